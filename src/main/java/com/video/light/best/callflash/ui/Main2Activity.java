/*
 * Hosts three pages, a flashlight page, a selection page and a settings page, in a ViewPager with
 * custom tab views, and opens on the middle one. Intent extras, received at creation or through
 * onNewIntent, can switch pages or open the theme carousel centred on a named theme; the
 * carousel's result is passed down to theme fragments nested in the pages. Back presses first
 * offer up to two permission prompts, each at most once per instance, and otherwise leave for the
 * home screen on a second press within two seconds. The activity also finishes itself when the
 * LiveData from AdStateHolder emits false.
 */
package com.video.light.best.callflash.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvoro.colorcall.flashlight.camera2.FlashLightFragment;
import com.color.call.flash.led.ringtone.wallpaper.R;
import com.magicvideo.librate.RateDialogFragment;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.dialog.ThemeSetSucDialog;
import com.video.light.best.callflash.functions.main.PermissionGuideActivity;
import com.video.light.best.callflash.functions.main.ThemeGalleryActivity;

import app.core.AdController;
import app.core.AdStateHolder;
import app.core.AppInitializer;
import app.core.GuideHelper;
import app.core.ScreenUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class Main2Activity extends AppCompatActivity {

    private MainPagerAdapter pagerAdapter;

    private String channelName = "";

    private TabLayout tabLayout;

    private ViewPager viewPager;

    private int rateLaunchCount;

    /**
     * Static, so the value outlives this instance; it is set to 1 once onCreate runs.
     */
    private static int initState = 0;

    /**
     * Set by requestPermission as soon as the matching prompt opens; onBackPressed uses them so
     * each prompt is offered at most once.
     */
    private boolean firstPermissionShown;
    private boolean secondPermissionShown;
    private boolean firstPermissionTapped;
    private boolean secondPermissionTapped;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        com.magicvideo.librate.RateHelper.update(this);
    }

    /**
     * Opens the carousel under request code 35, on a window of the theme list around index built
     * by getCenteredThemes with the count 7. An index outside the list returns early, and any
     * exception ends the method without opening anything.
     */
    private void openThemeGallery(int index) {
        try {
            List<ThemesBean> themes = ThemesListHelper.getInstance(this).getThemes();
            if (index < 0 || index >= themes.size()) return;
            ThemesBean themesBean = themes.get(index);
            ArrayList<ThemesBean> centeredThemes = ThemeGalleryActivity.getCenteredThemes(themes, index, 7);
            // The position is taken inside the shortened list, since that list is what the
            // carousel receives.
            int themeShowIndex = centeredThemes.indexOf(themesBean);

            Intent intent = new Intent(this, ThemeGalleryActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("theme_beans_extra", centeredThemes);
            bundle.putInt("main_theme_show_index", themeShowIndex);
            intent.putExtra("intent_bundle", bundle);
            intent.putExtra("form", "result_page");
            startActivityForResult(intent, 35);
        } catch (Exception e) {

        }
    }

    /**
     * A result code of 1 for this request finishes the activity, as handled in onActivityResult.
     */
    private final int requestCode = 0x101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInitializer.init(this);
        rateLaunchCount = com.magicvideo.librate.RateHelper.update(this);
        setContentView(R.layout.activity_main2);
        getWindow().setBackgroundDrawable(null);
        channelName = ((BaseApplication) getApplication()).getUmengChannel();
        // A missing channel name becomes an empty string, so the field is never null.
        if (TextUtils.isEmpty(channelName)) {
            channelName = "";
        }
        initState = 1;

        screenWidth = ScreenUtils.getScreenWidth(this);

        viewPager = findViewById(video.best.libstickercamera.R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager(), viewPager);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps all three pages alive and attached once they are
        // created.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        tabLayout.setupWithViewPager(viewPager);
        // Runs after setupWithViewPager, which rebuilds the tabs from the adapter. A null view
        // from createTabView, returned when the context reference is cleared, leaves that tab with
        // its default content.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            assert tab != null;
            tab.setCustomView(pagerAdapter.createTabView(i, tabLayout));
        }
        findViewById(R.id.guide_click).setVisibility(View.GONE);
        String action = getIntent().getStringExtra("new_intent_action");
        // Deep link to a theme by name; a name the list does not contain gives -1 and opens
        // nothing.
        if ("jump_diversion_position".equals(action)) {
            String rx_theme_name = getIntent().getStringExtra("position_diversion_jump_name");
            int index = ThemesListHelper.getInstance(this).indexOfTheme(rx_theme_name);
            if (index != -1) {
                openThemeGallery(index);
            }

        }
        setupExtras();
        handleIntent(getIntent());
        // Selects the middle page even when the carousel was just launched, because the carousel
        // opens as a separate activity above this one.
        viewPager.setCurrentItem(1);
        PrivacyDialogActivity.start(this);
        // Observed with this activity as lifecycle owner, so values arrive only while it is
        // started, and observation stops when it is destroyed.
        AdStateHolder.getLiveData().observe(this, isActive -> {
            if (!isActive) {
                finish();
            }
        });
    }

    private void setupExtras() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent does not replace getIntent(), so onResume and clearHomeAdFlag keep working
        // on the intent that created the activity.
        String action = intent.getStringExtra("new_intent_action");
        if ("go_button_style_page".equals(action)) {
            //按键风格
            if (viewPager != null) {
                viewPager.setCurrentItem(1);
            }
        } else if ("jump_diversion_position".equals(action)) {
            String rx_theme_name = intent.getStringExtra("position_diversion_jump_name");
            int index = ThemesListHelper.getInstance(this).indexOfTheme(rx_theme_name);
            if (index != -1) {
                openThemeGallery(index);
            }
        }
        handleIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent().getBooleanExtra("show_home_back_ad", false)) {
            clearHomeAdFlag();
        }
        if (pagerAdapter != null) {
            pagerAdapter.refresh();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        if (firstPermissionShown){
            boolean flag = AdController.hasPermission();
        }
        if (secondPermissionShown){
            boolean flag = isNotificationListenerEnabled();
        }
        super.finish();
    }

    private boolean isNotificationListenerEnabled() {
        String pkgName = BaseApplication.getAppContext().getPackageName();
        // The setting holds the enabled listener components as one string. A substring match on
        // the package name counts any listener of this app as enabled, and a null setting gives
        // false.
        final String flat = Settings.Secure.getString(BaseApplication.getAppContext().getContentResolver(), "enabled_notification_listeners");
        if (flat != null) {
            return flat.contains(pkgName);
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Worked case: with both permissions missing on the first press, both prompts open and
        // their shown flags turn true while the tapped flags stay false, so the check below
        // returns without exiting. A later press re-prompts for neither, and since nothing was
        // prompted that time, it reaches exitOnDoubleBack.
        boolean firstSkipped = true;
        boolean secondSkipped = true;
        if (!firstPermissionShown && !AdController.hasPermission()) {
            requestPermission(0);
            firstSkipped = false;
        }
        if (!secondPermissionShown && Build.VERSION.SDK_INT >= 21 && !isNotificationListenerEnabled()) {
            requestPermission(1);
            secondSkipped = false;
        }
        // The tapped flags only record a tap on the prompt, not whether the permission was
        // actually given.
        if ((firstPermissionShown && !firstPermissionTapped) ||
                (secondPermissionShown && !secondPermissionTapped)){
            // 权限弹窗显示过但未点击时，只有本次没有再弹窗才走退出逻辑
            if (firstSkipped && secondSkipped){
                exitOnDoubleBack();
            }
            // Returns in both cases, so a press that raised a prompt neither exits nor arms the
            // double-press timer.
            return;
        }
        exitOnDoubleBack();
    }

    private void exitOnDoubleBack() {
        clearHomeAdFlag();
        long currentTime = System.currentTimeMillis();
        // Two presses less than 2000 ms apart send a HOME intent instead of finishing, so the
        // activity stays alive in the background; otherwise the press time is stored and a toast
        // asks for another press. Presses at 0 and 1500 ms go home, while presses at 0 and 2500 ms
        // only restart the timer.
        if ((currentTime - lastBackPressTime) < 2000L) {
            // 模拟系统的行为，回到桌面去
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startActivity(startMain);
        } else {
            lastBackPressTime = currentTime;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        }
    }

    long lastBackPressTime = 0;
    /**
     * type 0 prompts for the AdController permission and type 1 for notification access; the shown
     * flag is set before the user does anything. Tapping outside does not close the dialog, but
     * the back key still can. A tap on its content opens the matching settings, records the tap
     * and closes the dialog.
     */
    public void requestPermission(int type) {
        if (type == 0){
            firstPermissionShown = true;
        }
        else if (type == 1){
            secondPermissionShown = true;
        }
        final Dialog dialog = new Dialog(this, R.style.preview_permission_dialog);
        View view = View.inflate(this, R.layout.dialog_open_permission, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 0){
                    openPermissionGuide();
                    firstPermissionTapped = true;
                }else if (type == 1){
                    openNotificationSettings();
                    secondPermissionTapped = true;
                }
                dialog.cancel();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void openPermissionGuide() {
        GuideHelper.openPermissionSettings(BaseApplication.getAppContext());

        // The guide activity is started 200 ms after the settings screen, so the two launches
        // happen in that order.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Main2Activity.this, PermissionGuideActivity.class);
                startActivity(intent);
            }
        }, 200);
    }


    /**
     * Both settings launches use the application context, which needs FLAG_ACTIVITY_NEW_TASK. When
     * no activity handles the action, an explicit settings component is tried; if that fails too,
     * only the guide screen opens, 500 ms later.
     */
    private void openNotificationSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getAppContext().startActivity(intent);
        }catch (ActivityNotFoundException e){
            // 无法通过action跳转时，直接打开通知使用权设置页
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cName = new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity");
                intent.setComponent(cName);
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                BaseApplication.getAppContext().startActivity(intent);
            } catch (Exception ev) {
                ev.printStackTrace();
            }
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Main2Activity.this, PermissionGuideActivity.class);
                startActivity(intent);
            }
        }, 500);
    }


    /**
     * Writes false into the current intent, so later getIntent() reads, such as the check in
     * onResume, see the flag cleared.
     */
    public void clearHomeAdFlag() {
        synchronized (this) {
            Intent intent = getIntent();
            intent.putExtra("show_home_back_ad", false);
            setIntent(intent);
        }
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        intent.getBooleanExtra("from_wx", false);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Looks the rating dialog up by its class name as tag. dismissAllowingStateLoss is used
        // because onStop can come after state has been saved, when a plain dismiss would throw.
        DialogFragment rateDialogFragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag(RateDialogFragment.class.getName());
        if (rateDialogFragment != null) rateDialogFragment.dismissAllowingStateLoss();
    }

    private int pendingCount;

    private int screenWidth = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0x101 finishes on result code 1, 1009 with RESULT_OK shows the success
        // dialog, and 35 comes from openThemeGallery.
        if (requestCode == this.requestCode) {
            if (resultCode == 1) {
                finish();
            }
        } else if (requestCode == 1009 && resultCode == RESULT_OK) {
            showThemeSetSuccess();
        } else if (requestCode == 35) {
            // The carousel's result goes to the theme tabs, which scroll to the applied theme.
            for (Fragment page : getSupportFragmentManager().getFragments()) {
                // Only fragments one level below the pages are searched; a ThemeFragment added
                // directly as a page or nested deeper receives nothing.
                for (Fragment tab : page.getChildFragmentManager().getFragments()) {
                    if (tab instanceof ThemeFragment) tab.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    void showThemeSetSuccess() {
        ThemeSetSucDialog themeSetSucDialog = new ThemeSetSucDialog(this, org.dobest.instafilter.R.style.dialog);
        themeSetSucDialog.show();
    }

    /**
     * Context and pager are held through soft references, so either can come back null once
     * cleared, and each use checks for that.
     */
    static class MainPagerAdapter extends FragmentPagerAdapter {

        private SoftReference<Context> contextRef;
        private SoftReference<ViewPager> pagerRef;

        public MainPagerAdapter(Context context, FragmentManager supportFragmentManager, ViewPager viewPager) {
            super(supportFragmentManager);
            contextRef = new SoftReference<>(context);
            pagerRef = new SoftReference<>(viewPager);
        }

        @Override
        public Fragment getItem(int i) {
            // The settings shortcut on position 0 jumps to page 2. The page built for any position
            // other than 0 and 1 jumps back to page 1 with smooth scrolling.
            if (i == 0) {
                FlashLightFragment flashLightFragment = new FlashLightFragment();
                flashLightFragment.setSettingGetMoreClickListener(new FlashLightFragment.SettingClickListener() {
                    @Override
                    public void onSettingClicked() {
                        ViewPager pager = pagerRef.get();
                        if (pager != null) {
                            try {
                                pager.setCurrentItem(2);
                            } catch (Exception e) {

                            }
                        }
                    }
                });
                return flashLightFragment;
            } else if (i == 1) {
                return new SelectFragment();
            }
            else {
                SettingFragment fragment = new SettingFragment();
                if (pagerRef != null) {
                    // Resolved once while the page is built and then held strongly by the
                    // listener, whereas the listener for page 0 resolves the pager on each click.
                    ViewPager viewPager = pagerRef.get();
                    if (viewPager != null) {
                        fragment.setSettingGetMoreClickListener(new SettingFragment.SettingGetMoreListener() {
                            @Override
                            public void onGetMoreClicked(View view) {
                                viewPager.setCurrentItem(1, true);
                            }
                        });
                    }
                }
                return fragment;
            }
        }

        @Override
        public int getCount() {
            // getItem and createTabView treat every position other than 0 and 1 as the settings
            // page, so they must change together with this count.
            return 3;
        }

        public View createTabView(int position, ViewGroup container) {
            Context context = contextRef.get();
            View view = null;
            // With the context gone, null is returned and the tab keeps its default content.
            if (context != null) {
                view = LayoutInflater.from(context).inflate(R.layout.layout_main_tab_view, container, false);
                ImageView imageView = view.findViewById(org.litepal.R.id.image);
                TextView textView = view.findViewById(R.id.tab_txt);
                if (position == 0) {
                    imageView.setBackgroundResource(com.ixvoro.colorcall.flashlight.R.drawable.tab_flashlight_bg);
                    textView.setText(R.string.main_tab_flashlight);
                } else if (position == 1) {
                    imageView.setBackgroundResource(R.drawable.tab_select_bg);
                    textView.setText(R.string.main_tab0);
                } else {
                    imageView.setBackgroundResource(R.drawable.tab_user_bg);
                    textView.setText(R.string.main_tab3);
                }
            }
            return view;
        }

        public void refresh() {
        }

    }
}
