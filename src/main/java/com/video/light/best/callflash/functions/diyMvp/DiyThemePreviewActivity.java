/*
 * Plays a DIY theme's video muted and looping over the theme's large image, and lets the user
 * apply or delete that theme. The theme comes from the "theme" intent extra, read each time the
 * presenter is created. setVideoUri, setButtonText and setPreviewVisible take state from outside,
 * and preparePlayer plays whatever videoUri holds at that moment. The apply button walks a
 * permission chain chosen by SDK level through DiyThemePreviewPermissions. That chain may show a
 * prompt dialog leading to settings screens. The ExoPlayer instance is built and released in step
 * with the lifecycle, split at API 23.
 */
package com.video.light.best.callflash.functions.diyMvp;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.color.call.flash.led.ringtone.wallpaper.R;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.video.light.best.callflash.base.BaseActivity;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.functions.main.PermissionGuideActivity;
import com.video.light.best.callflash.ui.DiyDialogFragment;
import com.video.light.best.callflash.ui.Main2Activity;

import app.core.AppPaths;
import app.core.DiyRepository;
import app.core.GuideHelper;
import app.core.AdController;
import app.core.PathUtils;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

/**
 * Full-screen preview of a DIY theme video that applies the theme once permissions are granted.
 * The activity is also the player view's playback preparer, via preparePlayback().
 */
public class DiyThemePreviewActivity extends BaseActivity implements PlaybackPreparer, ThemePreviewContract.View {
    private boolean closeOnBack = true;

    /**
     * Filled by ButterKnife.bind in initView and used by onCreate right after super.onCreate
     * returns.
     */
    @BindView(R.id.item_overlay_relative)
    RelativeLayout mBg;
    @BindView(R.id.button_theme_preview)
    TextView mButton;
    @BindView(R.id.video_view)
    PlayerView mVideoView;
    /**
     * back's id comes from the video.best.libstickercamera R class, unlike the ids of the other
     * views here.
     */
    @BindView(video.best.libstickercamera.R.id.back)
    ImageView back;
    @BindView(R.id.delete)
    ImageView delete;
    @BindView(R.id.progressbar_theme_preview)
    ProgressBar progressBar;
    /**
     * Null whenever no player is live; preparePlayer builds one on demand and releasePlayer sets
     * it back to null.
     */
    private SimpleExoPlayer player;
    /**
     * Only stored here; a new value takes effect on the next preparePlayer call, so setting it
     * while a player runs does not switch the video.
     */
    private Uri videoUri;
    /**
     * Assigned in createPresenter from the intent; initData and the delete confirmation read it.
     */
    private ThemesBean theme;

    /**
     * These flags record which prompt types were shown, 0 and 1. finish checks them to call
     * AdController.hasPermission or the presenter's isNotificationListenerEnabled on the way out.
     */
    private boolean permissionGuideShown;
    private boolean notificationAccessRequested;

    @Override
    public Object getPresenter() {
        // Each call creates a fresh ThemePreviewPresenter and reassigns theme from the current
        // intent.
        return createPresenter();
    }

    public ThemePreviewPresenter createPresenter() {
        // getParcelableExtra returns null when the extra is absent, which initData checks before
        // loading the image.
        theme = getIntent().getParcelableExtra("theme");
        return new ThemePreviewPresenter(new ThemeModel(theme));
    }

    /**
     * Last step of the permission chain, and the only place in this class where the presenter's
     * applyTheme is called.
     */
    @Override
    public void onAllPermissionsGranted() {
        ((ThemePreviewPresenter)presenter).applyTheme();
    }

    @Override
    protected int getLayoutId() {
        // fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_diy_theme_preview;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without a theme no background image is requested, but the presenter calls below still
        // run.
        if (theme != null) {
            // A ViewTarget rather than an ImageView target, so the loaded drawable becomes mBg's
            // background; getCurrent takes the drawable's current state.
            Glide.with(this).load(theme.getBig_image_url()).into(new ViewTarget<View, Drawable>(mBg) {
                @Override
                public void onResourceReady(@NonNull Drawable drawable, Transition<? super Drawable> transition) {
                    showDrawable(drawable, transition);
                }

                public void showDrawable(Drawable resource, Transition<? super Drawable> transition) {
                    view.setBackground(resource.getCurrent());
                }
            });
        }
        ((ThemePreviewPresenter)presenter).showPreview();
        ((ThemePreviewPresenter)presenter).updateButtonText();

        // The apply button starts the permission chain; setButtonText makes it unclickable while
        // it reads "Loading...".
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiyThemePreviewActivity.this.requestPermission();
            }
        });

        delete.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The confirmation is added into frame_layout_dialog; commitAllowingStateLoss lets
                // the transaction go through even after the activity's state has been saved.
                DiyDialogFragment dialog = new DiyDialogFragment();
                dialog.setOnClickListener(new DiyDialogFragment.OnDialogClickListener(){

                    @Override
                    public void onConfirm() {
                        // The file is deleted before the comparison. The applying path is compared
                        // with the theme's path converted by PathUtils.toUriPath, so a match
                        // depends on both using that converted form.
                        DiyRepository.deleteDiy(theme.getVideo_url());
                        // fall back to the default theme if the deleted one is in use
                        if (BaseApplication.getApplyingUriPath().equals(PathUtils.toUriPath(theme.getVideo_url(), theme.getType()))){
                            BaseApplication.setApplyingUriPath(AppPaths.video001Path, 1);
                        }
                        // This goes through the overridden finish, so the prompt flags are checked
                        // here too.
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        // Cancel only removes the fragment; the theme and its file are left
                        // untouched.
                        getSupportFragmentManager().beginTransaction()
                                .remove(dialog)
                                .commitAllowingStateLoss();
                    }
                });
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.frame_layout_dialog,dialog, DiyDialogFragment.class.getName())
                        .show(dialog)
                        .commitAllowingStateLoss();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeOnBack)
                {
                    finish();
                }
                else
                {
                    finish();
                }
            }
        });
    }

    /**
     * The super call runs first. DiyThemePreviewPermissions then receives every request code and
     * grant result, together with this activity, to decide what follows.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DiyThemePreviewPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * API 26 and up starts with the call-screen permission set, and API 23 to 25 with the call
     * permission set. Older releases, which grant at install time, go straight to
     * checkPermissions. For example, SDK 24 takes the checkCallPermissions branch.
     */
    public void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                DiyThemePreviewPermissions.checkCallScreenPermissions(this);
            } else {
                DiyThemePreviewPermissions.checkCallPermissions(this);
            }
        } else {
            ((ThemePreviewPresenter)this.presenter).checkPermissions();
        }
    }

    /**
     * Both permission-granted callbacks continue to the presenter's checkPermissions, the same
     * step pre-M devices reach directly.
     */
    public void onCallPermissionsGranted() {
        ((ThemePreviewPresenter)presenter).checkPermissions();
    }

    @RequiresApi(
            api = Build.VERSION_CODES.O
    )
    public void onCallScreenPermissionsGranted() {
        ((ThemePreviewPresenter)presenter).checkPermissions();
    }

    /**
     * Type 0 leads to the permission guide and type 1 to notification listener settings. Any other
     * value shows a dialog whose click only cancels it. Each flag is set as soon as the prompt is
     * shown, not when the user acts on it.
     */
    @Override
    public void showPermissionPrompt(final int type) {
        if (type == 0) {
            this.permissionGuideShown = true;
        } else if (type == 1) {
            this.notificationAccessRequested = true;
        }

        // A click anywhere on the inflated view acts and then cancels; touches outside do not
        // close the dialog, though the back key still can.
        final Dialog dialog = new Dialog(this, R.style.preview_permission_dialog);
        View view = View.inflate(this, R.layout.dialog_open_permission, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    DiyThemePreviewActivity.this.openPermissionGuide();
                } else if (type == 1) {
                    DiyThemePreviewActivity.this.openNotificationSettings();
                }

                dialog.cancel();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Runs the follow-up checks for prompts shown during this visit before the activity actually
     * finishes. The back button, onBackPressed and the delete confirmation all end here.
     */
    @Override
    public void finish() {
        if (this.permissionGuideShown) {
            AdController.hasPermission();
        }

        if (this.notificationAccessRequested) {
            ((ThemePreviewPresenter)this.presenter).isNotificationListenerEnabled();
        }

        super.finish();
    }

    /**
     * Returns to Main2Activity after the theme is applied; SINGLE_TOP reuses it if it is already
     * on top, and this activity is not finished here.
     */
    @Override
    public void onThemeApplied() {
        Intent intent = new Intent(this, Main2Activity.class);
        // single top, no animation
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.startActivity(intent);
    }

    /**
     * Calls the overridden finish directly instead of the default back handling, so the prompt
     * flags are still checked.
     */
    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public void setPreviewVisible(boolean visible) {
        if (!visible) {
            mVideoView.setVisibility(View.GONE);
        } else {
            mVideoView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setVideoUri(Uri uri) {
        videoUri = uri;
    }

    /**
     * The current player is released and the intent is swapped. theme is not re-read here; it
     * changes only when createPresenter runs again.
     */
    @Override
    public void onNewIntent(Intent intent) {
        releasePlayer();
        clearState();
        setIntent(intent);
    }

    private void releasePlayer() {
        // The preparer and player are detached from the view before release, so the view never
        // holds a released player. A repeated call only clears the view again, since player is
        // already null.
        if (mVideoView != null) {
            mVideoView.setPlaybackPreparer(null);
            mVideoView.setPlayer(null);
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void clearState() {

    }

    /**
     * Configures the player view once: no controls, a transparent background, zoom to fill, and
     * this activity as preparer.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVideoView.setUseController(false);
        mVideoView.setBackgroundColor(Color.TRANSPARENT);
        mVideoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        mVideoView.setPlaybackPreparer(this);
    }

    /**
     * On API 24 and up the player lives from onStart to onStop, matching the multi-window
     * behaviour of those releases; on 23 and below it lives from onResume to onPause.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23) {
            preparePlayer();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // For example, on SDK 26 onStart already built the player, so this skips; on SDK 23
        // onStart did nothing, so this builds it.
        if (Util.SDK_INT <= 23 || player == null) {
            preparePlayer();
        }
    }

    private void preparePlayer() {
        // Builds the player only when none exists, then always builds a new media source from
        // videoUri and prepares it. Repeated calls therefore restart the current video on the same
        // player.
        if (player == null) {
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory trackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(bandwidthMeter);
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
            player = ExoPlayerFactory.newSimpleInstance(this.getApplicationContext(), trackSelector);
            // The error listener is added once, when the player is built.
            player.addListener(new Player.DefaultEventListener() {

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    // Only a behind-live-window source error triggers a retry, which reuses the
                    // same player with a fresh source; other errors get no handling here.
                    if (isBehindLiveWindowError(error)) {
                        clearState();
                        preparePlayer();
                    }
                }
            });
        }

        // The user agent is built from the fixed name "BaseApplication" and the app's version
        // info, and no bandwidth listener is passed.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "BaseApplication"), null);
        ExtractorMediaSource mediaSource = (new ExtractorMediaSource.Factory(dataSourceFactory)).createMediaSource(videoUri);

        player.setPlayWhenReady(true);
        // Repeat mode 2 is Player.REPEAT_MODE_ALL, so the single video loops; volume 0 keeps the
        // preview silent.
        player.setRepeatMode(2);
        player.setVolume(0.0F);

        mVideoView.setPlayer(player);
        player.prepare(mediaSource);
    }

    private static boolean isBehindLiveWindowError(ExoPlaybackException error) {
        // Returns true only for a source-type error whose cause chain contains
        // BehindLiveWindowException at any depth; other error types return false at once.
        if (error.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        } else {
            for(Throwable cause = error.getSourceException(); cause != null; cause = cause.getCause()) {
                if (cause instanceof com.google.android.exoplayer2.source.BehindLiveWindowException) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }

    }

    /**
     * Releases a player still held at destroy; unlike releasePlayer, it neither detaches the view
     * nor clears the field.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.player != null){
            this.player.release();
        }
    }

    @Override
    public void setButtonText(String text) {
        mButton.setText(text);
        // The exact string "Loading..." switches the button to a busy state: not clickable,
        // transparent, with a progress bar of max 100 reset to 0 and shown. Any other text
        // restores the clickable shape_bg button and hides the bar.
        if("Loading...".equals(text)) {
            mButton.setClickable(false);
            mButton.setBackgroundColor(Color.TRANSPARENT);
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            mButton.setClickable(true);
            mButton.setBackground(this.getResources().getDrawable(R.drawable.shape_bg));
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the system permission settings through GuideHelper with the application context, then
     * starts PermissionGuideActivity 200 ms later.
     */
    private void openPermissionGuide() {
        GuideHelper.openPermissionSettings(BaseApplication.getAppContext());
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(DiyThemePreviewActivity.this, PermissionGuideActivity.class);
                DiyThemePreviewActivity.this.startActivity(intent);
            }
        }, 200L);
    }

    /**
     * Tries the public notification listener settings action first. If no activity handles it, it
     * falls back to an explicit Settings component with a fragment extra, and any failure there is
     * only printed. PermissionGuideActivity is started after 500 ms whether or not either launch
     * succeeded.
     */
    private void openNotificationSettings() {
        try {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            // FLAG_ACTIVITY_NEW_TASK, started from the application context
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity"));
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                BaseApplication.getAppContext().startActivity(intent);
            } catch (Exception fallbackError) {
                fallbackError.printStackTrace();
            }
        }

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(DiyThemePreviewActivity.this, PermissionGuideActivity.class);
                DiyThemePreviewActivity.this.startActivity(intent);
            }
        }, 500L);
    }

    /**
     * The player view calls this to ask for playback again; it takes the same path as the
     * lifecycle, keeping an existing player and preparing a fresh source.
     */
    @Override
    public void preparePlayback() {
        preparePlayer();
    }

    @Override
    public void startAnimation(Animation animation) {
    }
}
