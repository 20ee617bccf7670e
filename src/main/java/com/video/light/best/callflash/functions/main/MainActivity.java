/*
 * Runs the main screen: a two-column grid of themes, a drawer with share and about entries, and a
 * toggle that turns the flash feature on or off. ThemeGalleryPresenter, built on a
 * ThemeGalleryModel, loads the themes and supplies the grid's adapter through setAdapter. The
 * toggle reports changes to the presenter, and the presenter pushes state back through
 * setFlashEnabled. initView wires the listeners and may show the rating dialog, and onResume asks
 * the presenter to refresh and redraws the grid. On back, the screen can first offer a dialog for
 * each missing permission; each dialog leads to system settings, followed by
 * PermissionGuideActivity.
 */
package com.video.light.best.callflash.functions.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.color.call.flash.led.ringtone.wallpaper.R;
import com.magicvideo.librate.RateDialogFragment;
import com.video.light.best.callflash.base.BaseActivity;
import com.video.light.best.callflash.base.BaseApplication;

import app.core.AdController;
import app.core.ScreenUtils;
import app.core.GuideHelper;
import app.core.IntentHelper;
import app.core.ShareDialogHelper;

public class MainActivity extends BaseActivity implements ThemeGalleryContract.GalleryView {


    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.main_recyclerView)
    RecyclerView mainRecycle;
    @BindView(R.id.main_drawerlayout)
    DrawerLayout mainDrawerlayout;
    private boolean  permissionChecked = false;

    @Override
    public Object getPresenter() {
        return createMainPresenter();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @BindView(R.id.switch_enable_flash)
    ToggleButton mSwitchEnableFlash;
    @BindView(R.id.main_share)
    LinearLayout share;
    @BindView(R.id.main_about)
    LinearLayout about;

    /**
     * getPresenter calls this, and each call builds a new presenter with its own model.
     */
    public ThemeGalleryPresenter createMainPresenter() {
        return new ThemeGalleryPresenter(new ThemeGalleryModel());
    }


    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {

        // Binding must come first, because every @BindView field used below is null until this
        // call fills it.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        // The settings button toggles the drawer from the start edge: it closes the drawer if it
        // is open and opens it otherwise.
        findViewById(R.id.main_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mainDrawerlayout.isDrawerOpen(Gravity.START)) {
                    mainDrawerlayout.openDrawer(Gravity.START);
                } else {
                    mainDrawerlayout.closeDrawer(Gravity.START);
                }
            }
        });

        // With two spans per row, even adapter positions form the left column and odd positions
        // the right, and the decoration below relies on that.
        mainRecycle.setLayoutManager(new GridLayoutManager(this, 2));
        mainRecycle.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int itemEdging = ScreenUtils.dpToPx(getApplicationContext(), 11);
                int middleEdging = ScreenUtils.dpToPx(getApplicationContext(), 7) / 2;
                outRect.set(middleEdging, middleEdging, middleEdging, middleEdging);
                if (parent.getChildAdapterPosition(view) == 0 || parent.getChildAdapterPosition(view) == 1) {
                    outRect.top = itemEdging;
                }
                // Only the bottom row gets the outer gap. With 4 items, positions 3 and 2 qualify.
                // With 5 items, only position 4 qualifies, because the last row then holds a
                // single item.
                if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1 || (parent.getAdapter().getItemCount() % 2 == 0 && parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 2)) {
                    outRect.bottom = itemEdging;
                }


                // Even positions sit in the left column and get the wide left edge; odd positions
                // get the wide right edge.
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.left = itemEdging;
                } else {
                    outRect.right = itemEdging;
                }

            }
        });

        ((ThemeGalleryPresenter) presenter).loadThemes(this);
        // setFlashEnabled() calls setChecked(), so a programmatic state change also reaches
        // onEnabledChanged().
        mSwitchEnableFlash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((ThemeGalleryPresenter) presenter).onEnabledChanged(MainActivity.this, isChecked);
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.shareApp(MainActivity.this);
            }
        });
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });
        // All three values are read before update() runs, so the check below uses them as they
        // stood before that call.
        int launchCount = com.magicvideo.librate.RateHelper.getLaunchCount(getApplicationContext());
        boolean shouldAskRate = com.magicvideo.librate.RateHelper.shouldAskRate(getApplicationContext());
        int installDay = com.magicvideo.librate.RateHelper.getInstallDays(getApplicationContext());
        // update() runs on every launch past day 5, whether or not the dialog is shown.
        if (installDay >5) {
            com.magicvideo.librate.RateHelper.update(getApplicationContext());
        }
        // A negative launchCount gives a remainder of -1, so the dialog never shows for it.
        if (installDay > 5 && shouldAskRate && launchCount % 2 == 1) {
            // The fragment is created once and kept in rateDialog, so later passes reuse the same
            // instance and its listener.
            if (rateDialog == null) {
                createRateDialog();
            }
            // show() commits its transaction asynchronously. Flushing pending transactions first
            // makes isAdded() reflect an earlier show(), so the same fragment is not added twice.
            getSupportFragmentManager().executePendingTransactions();

            if (!rateDialog.isAdded()) {
                rateDialog.show(getSupportFragmentManager(), RateDialogFragment.class.getName());
            }
        }

    }


    /**
     * Each of the three buttons dismisses the dialog after its action. Feedback opens an email
     * draft. Only the rate button also passes false to setRateEnabled before opening the store
     * listing for this package.
     */
    private void createRateDialog() {
        rateDialog = new RateDialogFragment();
        rateDialog.setOnRateDialogFragmentClickListener(new RateDialogFragment.OnRateDialogFragmentClickListener() {
            @Override
            public void onFeedbackClick() {
                IntentHelper.sendEmail(MainActivity.this, new String[]{"feedback@app.example"}, "call flash feedback");

                rateDialog.dismiss();
            }

            @Override
            public void onRateClick() {
                com.magicvideo.librate.RateHelper.setRateEnabled(getApplicationContext(), false);
                IntentHelper.openMarket(MainActivity.this, getPackageName(), "");
                rateDialog.dismiss();
            }

            @Override
            public void onCloseClick() {
                rateDialog.dismiss();

            }
        });
    }

    /**
     * This method is static, so any Activity can use it. The share text ends with the package name
     * read from the activity's ApplicationInfo, so it follows whichever package is installed.
     */
    public static void shareApp(Activity activity) {
        activity.getResources();
        String shareBody = "Call Flash";
        String shareContent = ":Bring you most super cool call effects. get it from Google play: https://play.google.com/store/apps/details?id=" + activity.getApplicationInfo().packageName;


        ShareDialogHelper.share(activity, null, shareBody, shareContent);

    }



    @Override
    protected void onResume() {
        // The null checks cover a resume that comes before any adapter has arrived.
        // notifyDataSetChanged rebinds every visible item, so changes made while the screen was
        // hidden show up.
        super.onResume();
        ((ThemeGalleryPresenter) presenter).refreshEnabled();
        if (mainRecycle != null && mainRecycle.getAdapter() != null) {
            mainRecycle.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void finish() {
        super.finish();

    }

    private RateDialogFragment rateDialog;


    @Override
    public void onBackPressed() {
        // An open drawer consumes the back press, and nothing else happens on that press.
        if (mainDrawerlayout.isDrawerOpen(Gravity.START)) {
            mainDrawerlayout.closeDrawer(Gravity.START);
            return;
        }

        // Ask once for each missing permission before letting the user leave
        boolean guidePromptSkipped = true;
        boolean notificationPromptSkipped = true;
        // showPermissionDialog sets the shown flag immediately, so each dialog is offered at most
        // once per activity instance. If both permissions are missing, both dialogs open on the
        // same press.
        if (!guideDialogShown && !AdController.hasPermission()) {
            showPermissionDialog(0);
            guidePromptSkipped = false;
        }
        if (!notificationDialogShown && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isNotificationListenerEnabled()) {
            showPermissionDialog(1);
            notificationPromptSkipped = false;
        }


        // The user leaves here only when every dialog shown so far was also tapped through to its
        // settings. A dialog shown on this very press has just set its shown flag without being
        // opened, so that press fails this check.
        if (!guideDialogShown || guideOpened) {
            if (!notificationDialogShown || notificationSettingsOpened) {
                super.onBackPressed();
                return;
            }
        }

        // Otherwise the user leaves only if this press showed no dialog. For example, a first
        // press with both permissions missing shows two dialogs and stays; a second press shows
        // none, so it leaves here even if neither dialog was tapped.
        if (guidePromptSkipped && notificationPromptSkipped) {
            super.onBackPressed();
        }

    }

    /**
     * The secure setting lists the enabled listener components as one colon-separated string. A
     * substring match on this package name counts as enabled, and a missing value means no
     * listener is enabled.
     */
    private boolean isNotificationListenerEnabled() {
        String pkgName = BaseApplication.getAppContext().getPackageName();
        final String flat = Settings.Secure.getString(BaseApplication.getAppContext().getContentResolver(),
                "enabled_notification_listeners");
        if (flat != null) {
            return flat.contains(pkgName);
        }
        return false;
    }


    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        mainRecycle.setAdapter(adapter);
    }

    @Override
    public void setFlashEnabled(boolean enabled) {
        this.mSwitchEnableFlash.setChecked(enabled);
    }

    /**
     * These flags are set when a dialog is shown, not when it is tapped, and nothing resets them.
     */
    private boolean guideDialogShown, notificationDialogShown;

    /**
     * Type 0 is the permission guide and type 1 is notification access. Any other value shows the
     * dialog without setting a flag, and tapping it only closes it. A tap anywhere on the content
     * view opens the matching settings. Touches outside the dialog do not close it, but the back
     * key still cancels it.
     */
    public void showPermissionDialog(final int type) {
        if (type == 0) {
            guideDialogShown = true;
        } else if (type == 1) {
            notificationDialogShown = true;
        }

        Dialog dialog = new Dialog(this, R.style.preview_permission_dialog);
        View dialogView = View.inflate(this, R.layout.dialog_open_permission, null);
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 0) {
                    startPermissionGuide();
                    guideOpened = true;
                } else if (type == 1) {
                    openNotificationSettings();
                    notificationSettingsOpened = true;
                }
                dialog.cancel();
            }
        });
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    /**
     * Only a tap in the matching dialog sets these, and onBackPressed reads them to decide whether
     * to let the user leave.
     */
    private boolean guideOpened;
    private boolean notificationSettingsOpened;

    /**
     * Settings open through the application context. The guide screen is posted 200 ms later on
     * this thread's Handler, so its launch comes after the settings launch.
     */
    private void startPermissionGuide() {
        GuideHelper.openPermissionSettings(BaseApplication.getAppContext());

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainActivity.this, PermissionGuideActivity.class);
                startActivity(intent);
            }
        }, 200);
    }

    /**
     * Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK. If the
     * standard listener-settings action has no handler, an explicit Settings component with a
     * fragment extra is tried, and any failure there is printed and dropped. The guide is posted
     * after 500 ms in every case, even when neither launch worked.
     */
    private void openNotificationSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity");
                intent.setComponent(cn);
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                BaseApplication.getAppContext().startActivity(intent);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainActivity.this, PermissionGuideActivity.class);
                startActivity(intent);
            }
        }, 500);
    }

}
