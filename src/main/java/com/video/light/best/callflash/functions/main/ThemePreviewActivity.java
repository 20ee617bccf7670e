/*
 * Shows a full-screen, looping video preview of a ThemesBean passed in the intent and lets the
 * user apply it. The theme is read while the presenter is built. initData then loads the
 * background image, asks the presenter to fill in the preview and the button text, and wires the
 * button to the permission flow in onDownloadClicked. The ThemePreviewView methods drive the
 * screen: setVideoUri starts playback, setButtonText switches the loading state, and showTheme
 * returns the theme as the result. The ExoPlayer instance is shared by initPlayer and
 * releasePlayer and follows the activity lifecycle, with start and stop points chosen by API
 * level.
 */
package com.video.light.best.callflash.functions.main;

import android.app.Activity;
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
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.Player;
import com.video.light.best.callflash.base.BaseActivity;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.ThemesBean;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import app.core.GuideHelper;
import com.bumptech.glide.request.target.ViewTarget;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.bumptech.glide.request.transition.Transition;

public class ThemePreviewActivity extends BaseActivity implements PlaybackPreparer, ThemePreviewContract.ThemePreviewView {

    private ThemesBean theme;

    /**
     * Null until initPlayer first runs and again after releasePlayer; initPlayer builds a new
     * player only while this is null.
     */
    private SimpleExoPlayer player;
    /**
     * Set by setVideoUri. While it is null, initPlayer returns at once, so lifecycle calls made
     * before a URI arrives start no playback.
     */
    private Uri videoUri;
    private boolean notificationPermissionRequested;
    private boolean systemPermissionRequested;

    @BindView(R.id.progressbar_theme_preview)
    ProgressBar progressBar;
    @BindView(video.best.libstickercamera.R.id.back)
    ImageView back;
    @BindView(R.id.is_voice)
    ImageView is_voice;
    @BindView(R.id.video_view)
    PlayerView mVideoView;
    @BindView(R.id.button_theme_preview)
    TextView mButton;
    @BindView(R.id.item_overlay_relative)
    RelativeLayout mBg;
    @BindView(R.id.voice_choose_layout)
    View voiceChooseLayout;
    @BindView(R.id.voice_choose_close)
    View voiceChooseClose;
    @BindView(R.id.voice_choose_system)
    View voiceChooseSystem;
    @BindView(R.id.voice_choose_video)
    View voiceChooseVideo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Object getPresenter() {
        // Each call builds a new presenter and reads the theme from the intent again.
        return newPresenter();
    }

    @Override
    public void showProgress(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    protected @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    int getLayoutId() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Hides the navigation bar now. The listener below re-applies the immersive flags whenever
        // the system changes UI visibility, for example after a swipe brings the bars back.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View
                .OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Sticky immersive mode exists from KitKat on; older versions use low-profile mode
                // together with the same hide and layout flags.
                int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View
                            .SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        : View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        });
        return R.layout.activity_theme_preview;
    }

    @Override
    protected void initView() {
        // Binding fills the @BindView fields, so they are null until initView has run.
        ButterKnife.bind(this);
        mVideoView.setUseController(false);
        mVideoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        // Lets the PlayerView ask for playback again through preparePlayback, which reruns
        // initPlayer.
        mVideoView.setPlaybackPreparer(this);
    }

    public ThemePreviewPresenter newPresenter() {
        // The theme arrives as a Parcelable under "theme" inside a bundle extra named "bunder"; if
        // the bundle or the theme is missing, the activity finishes.
        final Bundle bundle = getIntent().getBundleExtra("bunder");
        if (bundle != null) {
            theme = bundle.getParcelable("theme");
        }
        if (null == theme) {
            finish();
        }

        ThemePreviewDataModel dataModel = new ThemePreviewDataModel(theme);
        ThemePreviewPresenter presenter = new ThemePreviewPresenter(dataModel);
        presenter.onDestroy();
        return presenter;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without a theme, only the back button is wired; the image, the preview and the download
        // button stay unset.
        if (theme != null) {
            // An is_voice value of 0 hides the sound icon, and initPlayer mutes the player for the
            // same value.
            if (theme.getIs_voice() == 0) {
                is_voice.setVisibility(View.GONE);
            } else {
                is_voice.setVisibility(View.VISIBLE);
            }
            // The big image becomes the overlay's background rather than an ImageView source;
            // getCurrent() takes the drawable's current state.
            Glide.with(this)
                    .load(theme.getBig_image_url())
                    .into(new ViewTarget(mBg) {
                        @Override
                        public void onResourceReady(Object resource, Transition glideAnimation) {
                            setBackground((Drawable) resource, glideAnimation);
                        }

                        public void setBackground(Drawable resource, Transition<? super Drawable>
                                transition) {
                            view.setBackground(resource.getCurrent());
                        }
                    });

            ((ThemePreviewPresenter) presenter).updatePreview();
            ((ThemePreviewPresenter) presenter).updateButtonText();

            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The permission checks and the apply step all start from onDownloadClicked.
                    onDownloadClicked();
                }
            });
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code and the grant results go to the helper; the permission names are
        // not passed on.
        ThemePreviewPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void setAnimation(Animation anim) {
    }

    public void onDownloadClicked() {
        // API 26 and up goes through requestAnswerPermissions, and API 23 to 25 through
        // requestCallPermissions. Below API 23 there are no runtime permissions, so the theme is
        // applied at once; for example, on API 24 requestCallPermissions runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ThemePreviewPermissions.requestAnswerPermissions(this);
            } else {
                ThemePreviewPermissions.requestCallPermissions(this);
            }
        } else {
            if (null != presenter) {
                ((ThemePreviewPresenter) presenter).applyTheme(false);
            }
        }
    }

    public void resumeDownload() {
        // Only reloads the theme file through the presenter; with a null presenter this does
        // nothing.
        if (null != presenter) {
            ((ThemePreviewPresenter) presenter).loadThemeFile();
        }
    }

    /**
     * onCallPermissionsGranted and onAnswerPermissionsGranted both end in applyTheme(false), the
     * same call as the pre-M path of onDownloadClicked.
     */
    public void onCallPermissionsGranted() {
        if (null != presenter) {
            ((ThemePreviewPresenter) presenter).applyTheme(false);
        }
    }

    public @RequiresApi(api = Build.VERSION_CODES.O)
    void onAnswerPermissionsGranted() {
        if (null != presenter) {
            ((ThemePreviewPresenter) presenter).applyTheme(false);
        }
    }

    private void initPlayer() {
        // Needs both the view and a URI. Lifecycle calls that come before setVideoUri just return,
        // and setVideoUri calls this method again.
        if (mVideoView == null || videoUri == null) {
            return;
        }

        // Repeated calls reuse an existing player and only attach a new media source, so the error
        // listener is added once per player instance.
        boolean needNewPlayer = player == null;
        if (needNewPlayer) {
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory
                    videoTrackSelectionFactory =
                    new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(bandwidthMeter);
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            player = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(
                    getApplicationContext(), trackSelector);
            player.addListener(new Player.DefaultEventListener() {
                @Override
                public void onPlayerError(com.google.android.exoplayer2.ExoPlaybackException error) {
                    // A source error reruns the whole setup, which keeps the player (and this one
                    // listener) and attaches a fresh source. Any other error is left alone.
                    if (isSourceError(error)) {
                        initPlayer();
                    }
                }
            });
        }

        // The user agent is built from the context and the fixed name given; the null listener
        // means no transfer events are reported.
        DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(),
                Util.getUserAgent(getApplicationContext(),
                        "BaseApplication"), null);

        com.google.android.exoplayer2.source.ExtractorMediaSource mediaSource =
                new com.google.android.exoplayer2.source.ExtractorMediaSource.Factory(mediaDataSourceFactory).createMediaSource(videoUri);
        player.setPlayWhenReady(true);
        // The value 2 is Player.REPEAT_MODE_ALL, so the preview loops without end.
        player.setRepeatMode(2);
        // Reads theme directly, so theme must be set whenever a URI has been supplied.
        if (theme.getIs_voice() == 0) {
            player.setVolume(0.0F);
        } else {
            player.setVolume(1.0F);
        }
        mVideoView.setPlayer(player);
        // prepare comes after setPlayer and setPlayWhenReady(true), so playback starts as soon as
        // the source is ready.
        player.prepare(mediaSource);

    }

    /**
     * Only source errors with a BehindLiveWindowException somewhere in their cause chain count;
     * the loop follows getCause until null, so a wrapped exception is found at any depth.
     */
    private static boolean isSourceError(com.google.android.exoplayer2.ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        for (Throwable t = e.getSourceException(); t != null; t = t.getCause()) {
            if (t instanceof com.google.android.exoplayer2.source.BehindLiveWindowException) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        // Playback pauses on every pause, but the player is released here only up to API 23. Later
        // versions keep it until onStop, because a paused activity can still be visible in
        // multi-window mode.
        if (Build.VERSION.SDK_INT <= 23) {
            releasePlayer();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onStart: on API 24 and up, the player lives from onStart to onStop.
        if (Build.VERSION.SDK_INT > 23) {
            releasePlayer();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT > 23) {
            initPlayer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes a player that was kept across the pause, which is the normal case on API 24 and
        // up.
        if (player != null) {
            player.setPlayWhenReady(true);
        }
        // The extra is read on every resume and is not cleared here, so while it is true each
        // resume asks for storage permissions again.
        if (getIntent().getBooleanExtra("shouldDownload", false)) {
            ThemePreviewPermissions.requestStoragePermissions(this);
        }
        // Before API 24, this rebuilds the player that onPause released.
        if (Build.VERSION.SDK_INT <= 23) {
            initPlayer();
        }
    }

    @Override
    public void preparePlayback() {
        initPlayer();
    }

    public void releasePlayer() {
        // Detaching the view first keeps it from holding on to a released player.
        if (mVideoView != null) {
            mVideoView.setPlayer(null);
            mVideoView.setPlaybackPreparer(null);
        }
        if (player != null) {
            player.release();
            // Clearing the field makes the next initPlayer build a new player with a new listener.
            player = null;
        }
    }

    // type 0 leads to the permission guide, type 1 to the notification access settings
    @Override
    public void requestPermission(final int type) {
        if (type == 0) {
            systemPermissionRequested = true;
        } else if (type == 1) {
            notificationPermissionRequested = true;
        }
        // The whole inflated view is the click target: a tap opens the settings screen for the
        // type and cancels the dialog. For a type other than 0 or 1, a tap only cancels it. Taps
        // outside the dialog do not close it.
        final Dialog dialog = new Dialog(this, R.style.preview_permission_dialog);
        View view = View.inflate(this, R.layout.dialog_open_permission, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    openPermissionGuide();
                } else if (type == 1) {
                    openNotificationSettings();
                }
                dialog.cancel();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back finishes directly, without checking download or permission state.
        finish();
    }

    @Override
    public void showTheme(ThemesBean theme) {
        Intent intent = new Intent();
        // The caller gets the chosen theme back under the extra "theme_result_string" with
        // RESULT_OK; finish only schedules the close, so releasePlayer still runs on a live
        // activity.
        intent.putExtra("theme_result_string", theme);
        setResult(Activity.RESULT_OK, intent);
        finish();
        releasePlayer();
    }

    @Override
    public void setPreviewVisible(boolean visible) {
        if (visible) {
            mVideoView.setVisibility(View.VISIBLE);
        } else {
            mVideoView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showVoiceDialog() {
        // The listeners are set again on each call. Choosing system or video sound stores the
        // choice in BaseApplication and calls onApplied on the presenter; only the close button
        // hides the layout here.
        voiceChooseLayout.setVisibility(View.VISIBLE);
        voiceChooseClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceChooseLayout.setVisibility(View.GONE);
            }
        });

        voiceChooseSystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.setUseVideoVoice(false);
                ((ThemePreviewPresenter) presenter).onApplied();
            }
        });

        voiceChooseVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.setUseVideoVoice(true);
                ((ThemePreviewPresenter) presenter).onApplied();
            }
        });
    }

    @Override
    public void setVideoUri(Uri videoUri) {
        // Storing the URI before calling initPlayer also lets later lifecycle calls rebuild the
        // player from it.
        this.videoUri = videoUri;
        initPlayer();
    }

    @Override
    public void setButtonText(String text) {
        mButton.setText(text);
        // Only the exact text "Loading..." turns on loading mode: the button stops reacting, turns
        // transparent, and the progress bar shows from 0 of 100, so showProgress values are
        // percentages. Any other text restores the clickable button and hides the bar.
        if ("Loading...".equals(text)) {
            mButton.setClickable(false);
            mButton.setBackgroundColor(Color.TRANSPARENT);
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            mButton.setClickable(true);
            mButton.setBackground(getResources().getDrawable(R.drawable.shape_bg));
            progressBar.setVisibility(View.GONE);
        }
    }

    private void openPermissionGuide() {
        // Opens the system settings first, then starts PermissionGuideActivity from this activity
        // 200 ms later.
        GuideHelper.openPermissionSettings(BaseApplication.getAppContext());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ThemePreviewActivity.this, PermissionGuideActivity.class);
                startActivity(intent);
            }
        },200);
    }


    private void openNotificationSettings() {
        try {
            // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK,
            // because that context is not an Activity.
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no activity handles the action, the explicit settings component is tried next; a
            // failure there is only printed.
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity"));
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                BaseApplication.getAppContext().startActivity(intent);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        // The guide starts after 500 ms whether or not either settings launch worked.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ThemePreviewActivity.this, PermissionGuideActivity.class);
                startActivity(intent);
            }
        },500);
    }
}
