/*
 * Full-screen preview of one gift theme: it loops the theme's video and lets the user apply the
 * theme. createGiftPresenter reads a GiftBean from the "gift" extra and builds a
 * ThemeSettingPresenter around it, and this activity serves as that presenter's view through the
 * ThemeSettingView methods below. The ExoPlayer instance is built by initPlayer once showVideoUri
 * has supplied a URI. It is released and rebuilt in lifecycle pairs chosen by API level:
 * onResume/onPause up to 23, onStart/onStop above. The Apply button requests phone permissions
 * through GiftPreviewPermissions on M and later, and the public ...Granted methods then call the
 * presenter. The back button and the back key both open one reused exit dialog, whose wording
 * follows applySuccess.
 */
package com.video.light.best.callflash.functions.main;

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
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.video.light.best.callflash.base.BaseActivity;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.GiftBean;

import app.core.GuideHelper;
import com.google.android.exoplayer2.util.Util;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.bumptech.glide.request.target.ViewTarget;

public class GiftPreviewActivity extends BaseActivity implements PlaybackPreparer, ThemeSettingContract.ThemeSettingView {
	private final String adUnitId = "ca-app-pub-0000000000000000/0000000000";
	private boolean adLoaded = false;
	private boolean adShown = false;
	/**
	 * Null whenever no player exists. initPlayer builds it lazily, and releasePlayer releases it
	 * and nulls it, so the next initPlayer builds a fresh instance.
	 */
	private SimpleExoPlayer player;
	/**
	 * Assigned only in createGiftPresenter. It is null when the "gift" extra is missing, which
	 * initData checks for.
	 */
	private GiftBean giftBean;

	@BindView(R.id.progressbar_theme_preview)
	ProgressBar progressBar;

	@BindView(R.id.voice_choose_layout)
	View voiceChooseLayout;

	@BindView(R.id.voice_choose_close)
	View voiceChooseClose;

	@BindView(R.id.voice_choose_system)
	View voiceChooseSystem;

	@BindView(R.id.voice_choose_video)
	View voiceChooseVideo;

	@BindView(R.id.is_voice)
	ImageView is_voice;

	@BindView(R.id.back)
	ImageView back;

	@BindView(R.id.video_view)
	PlayerView mVideoView;

	@BindView(R.id.button_theme_preview)
	TextView mButton;

	@BindView(R.id.item_overlay_relative)
	RelativeLayout mBg;

	private boolean notifyPermissionTipShown;
	private boolean systemPermissionTipShown;
	/**
	 * Null until showVideoUri runs, and initPlayer returns early while it is null.
	 */
	private Uri videoUri;
	/**
	 * Built on the first showExitDialog and reused afterwards; the three view fields below point
	 * into its layout and are set only at that point.
	 */
	private Dialog backDialog;
	private TextView backConfirmButton;
	private TextView backDescText;
	private ImageView backImage;
	/**
	 * Selects the exit dialog's wording. showGift and showButtonText("Applying") set it to true;
	 * any other button text and initData reset it to false.
	 */
	private boolean applySuccess;
	/** Set by a permission answer; the resume that follows it asks for nothing. */
	private boolean permissionAnswered;

	@Override
	public Object getPresenter() {
		// Building the presenter also loads giftBean as a side effect, so initData only sees the
		// bean after this has run.
		return createGiftPresenter();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public ThemeSettingPresenter createGiftPresenter() {
		giftBean = getIntent().getParcelableExtra("gift");
		return new ThemeSettingPresenter(new GiftPreviewModelImpl(giftBean));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((ThemeSettingPresenter) presenter).onDestroy();
	}

	@Override
	@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
	protected int getLayoutId() {
		// Besides returning the layout, this puts the window into full screen and hides the
		// navigation bar before the content is inflated.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		// Whenever the system bars come back, for example after a swipe, the hide flags are
		// applied again.
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
				new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						int uiOptions ;
						// IMMERSIVE_STICKY exists from KitKat and lets the bars auto-hide again;
						// older releases fall back to LOW_PROFILE.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
							uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_FULLSCREEN
									| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
									| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
						} else {
							uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_FULLSCREEN
									| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
									| View.SYSTEM_UI_FLAG_LOW_PROFILE;
						}

						getWindow().getDecorView().setSystemUiVisibility(uiOptions);
					}
				});
		return R.layout.activity_preview_gift;
	}


	@Override
	protected void initView() {
		ButterKnife.bind(this);

		// No playback controls; ZOOM fills the view and crops the video rather than letterboxing
		// it. Registering as the PlaybackPreparer lets the view request a new preparation through
		// preparePlayback.
		mVideoView.setUseController(false);
		mVideoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
		mVideoView.setPlaybackPreparer(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		if(giftBean != null){
			// Voice type 0 means silent: the voice icon is hidden here, and initPlayer mutes the
			// player to match.
			if (giftBean.getVoiceType() == 0) {
				is_voice.setVisibility(View.GONE);
			} else {
				is_voice.setVisibility(View.VISIBLE);
			}
			// The big image is loaded into a ViewTarget so it lands as mBg's background rather
			// than in an ImageView. getCurrent takes the drawable's current state.
			Glide.with(this).load(giftBean.getBigImageUrl()).into(new ViewTarget(mBg) {
				@Override
				public void onResourceReady(Object resource, Transition transition) {
					applyBackground((Drawable)resource, transition);

				}
				public void applyBackground(Drawable resource, Transition<? super Drawable> transition) {
					this.view.setBackground(resource.getCurrent());
				}
			});
		}

		((ThemeSettingPresenter) presenter).updatePreview();
		((ThemeSettingPresenter) presenter).updateButtonText();
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onApplyClick();
			}
		});
		// Every screen entry starts in the not-applied state until the presenter reports
		// otherwise.
		applySuccess = false;
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showExitDialog();
			}
		});
	}


	/**
	 * Does nothing until showVideoUri has supplied a URI. The player is built once, with its one
	 * error listener, and reused. A new media source is created and prepared on every call.
	 */
	private void initPlayer() {
		if (mVideoView == null || videoUri==null) {
			return;
		}
		if (player == null) {
			// An adaptive track selector driven by a bandwidth meter picks the video track
			// quality.
			DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
			AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
					new AdaptiveTrackSelection.Factory(bandwidthMeter);
			DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
			player = ExoPlayerFactory.newSimpleInstance(getApplicationContext(), trackSelector);
			player.addListener(new Player.EventListener() {
				@Override
				public void onPlayerError(ExoPlaybackException e) {
					// When playback falls behind a live window, calling initPlayer again reuses
					// this player and prepares a fresh media source; every other error is ignored.
					if (isBehindLiveWindow(e)) {
						initPlayer();
					}
				}
			});
		}
		// The user agent is built from the fixed name "BaseApplication"; passing null means no
		// transfer listener is attached.
		DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(),
				Util.getUserAgent(getApplicationContext(), "BaseApplication"), null);
		ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);
		player.setPlayWhenReady(true);
		// Repeat mode 2 is Player.REPEAT_MODE_ALL, so the preview loops without end.
		player.setRepeatMode(2);
		if (giftBean.getVoiceType() == 0) {
			player.setVolume(0.0F);
		} else {
			player.setVolume(1.0F);
		}
		mVideoView.setPlayer(player);
		// prepare comes last, so playWhenReady, repeat mode and volume are already set when the
		// source starts loading.
		player.prepare(mediaSource);
	}

	private static boolean isBehindLiveWindow(ExoPlaybackException e) {
		// only source errors can be caused by falling behind the live window
		if (e.type != ExoPlaybackException.TYPE_SOURCE) {
			return false;
		}
		Throwable cause = e.getSourceException();
		// Walks the whole cause chain. For example, an IOException that wraps a
		// BehindLiveWindowException still returns true.
		while (cause != null) {
			if (cause instanceof BehindLiveWindowException) {
				return true;
			}
			cause = cause.getCause();
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// From API 24 a paused activity can stay visible in multi-window mode, so those versions
		// keep playing until onStop; older versions release in onPause.
		if (Build.VERSION.SDK_INT <= 23) {
			releasePlayer();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (Build.VERSION.SDK_INT > 23) {
			releasePlayer();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Pairs with the release in onStop for API 24 and later.
		if (Build.VERSION.SDK_INT > 23 ) {
			initPlayer();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Storage permission is requested on each resume while the "shouldDownload" extra is
		// true, except the one right after a permission answer, so a denied prompt stays closed.
		if (getIntent().getBooleanExtra("shouldDownload", false) && !permissionAnswered) {
			GiftPreviewPermissions.requestStoragePermission(this);
		}
		// Cleared after every resume, so only the single resume that follows a permission answer
		// skips the request.
		permissionAnswered = false;
		// Pairs with the release in onPause for API 23 and below.
		if (Build.VERSION.SDK_INT <= 23) {
			initPlayer();
		}
	}

	@Override
	public void preparePlayback() {
		initPlayer();
	}

	public void releasePlayer() {
		// Detaches both the player and the preparer from the view before the player is released.
		if (mVideoView != null) {
			mVideoView.setPlayer(null);
			mVideoView.setPlaybackPreparer(null);
		}

		if (player != null) {
			// Releasing frees the decoders; nulling the field makes the next initPlayer build a
			// new instance.
			player.release();
			player = null;
		}
	}

	@Override
	public void onBackPressed() {
		// The back key never finishes the screen directly; the exit dialog decides.
		showExitDialog();
	}

	private void showExitDialog() {
		// The first call builds the dialog and wires its buttons. Later calls only refresh the
		// wording, and do nothing while the dialog is already showing.
		if (backDialog == null) {
			backDialog = new Dialog(this, R.style.preview_permission_dialog);
			View view = View.inflate(this, R.layout.dialog_gift_download_back, null);
			backConfirmButton = view.findViewById(R.id.gift_back_yes);
			backDescText = view.findViewById(R.id.gift_back_desc);
			backImage = view.findViewById(R.id.gift_back_img);
			if (applySuccess) {
				backConfirmButton.setText("Exit");
				backDescText.setText("Apply successed!");
				backImage.setImageResource(R.drawable.gift_back_fatmoji_x);
			} else {
				backConfirmButton.setText("Yes");
				backDescText.setText("Are you sure exit?");
				backImage.setImageResource(R.drawable.gift_back_fatmoji_k);
			}

			backConfirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// "Yes"/"Exit" closes the dialog and this screen.
					backDialog.dismiss();
					GiftPreviewActivity.this.finish();
				}
			});
			view.findViewById(R.id.gift_back_no).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// "No" opens LaunchActivity, which moves on to Main2Activity, and then
							// finishes this screen.
							backDialog.dismiss();
							Intent intent = new Intent(GiftPreviewActivity.this, LaunchActivity.class);
							GiftPreviewActivity.this.startActivity(intent);
							GiftPreviewActivity.this.finish();
						}
					});

			backDialog.setContentView(view);
			// Touches outside the dialog don't close it; only its two buttons or the back key do.
			backDialog.setCanceledOnTouchOutside(false);
			backDialog.show();
		} else {
			if (!backDialog.isShowing()) {
				if (applySuccess) {
					backConfirmButton.setText("Exit");
					backDescText.setText("Apply successed!");
					backImage.setImageResource(R.drawable.gift_back_fatmoji_x);
				} else {
					backConfirmButton.setText("Yes");
					backDescText.setText("Are you sure exit?");
					backImage.setImageResource(R.drawable.gift_back_fatmoji_k);
				}
				backDialog.show();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The flag is set before delegating, so the onResume that follows the system permission
		// prompt skips the storage request.
		permissionAnswered = true;
		GiftPreviewPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	/**
	 * Called when the Apply button is clicked.
	 */
	public void onApplyClick() {
		// From M, permissions are requested at runtime. O and later use the answer-phone variant,
		// since ANSWER_PHONE_CALLS exists from API 26. Below M, permissions are granted at install
		// time, so the theme is applied at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				GiftPreviewPermissions.requestPhoneAnswerPermission(this);
			} else {
				GiftPreviewPermissions.requestPhonePermission(this);
			}
		} else {
			if (presenter != null) {
				((ThemeSettingPresenter) presenter).applyTheme(false);
			}
		}
	}



	/**
	 * Once storage access is granted, the presenter loads the theme file.
	 */
	public void onStoragePermissionGranted() {
		if (presenter != null) {
			((ThemeSettingPresenter) presenter).loadThemeFile();
		}
	}

	/**
	 * Applies the theme, the same as onPhoneAnswerPermissionGranted.
	 */
	public void onPhonePermissionGranted() {
		if (presenter != null) {
			((ThemeSettingPresenter) presenter).applyTheme(false);
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.O)
	public void onPhoneAnswerPermissionGranted() {
		if (presenter != null) {
			((ThemeSettingPresenter) presenter).applyTheme(false);
		}
	}

	/*
	  ThemeSettingView methods.
	 */

	@Override
	public void showAnimation(Animation animation) {

	}

	@Override
	public void showVoiceChooser() {
		// Shows the voice chooser. Each call sets its three listeners again, replacing the earlier
		// ones.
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
				// Records whether the theme uses the system sound (here) or the video's own sound
				// (below), then tells the presenter the apply is done.
				BaseApplication.setUseVideoVoice(false);
				((ThemeSettingPresenter) presenter).onApplied();
			}
		});
		voiceChooseVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseApplication.setUseVideoVoice(true);
				((ThemeSettingPresenter) presenter).onApplied();
			}
		});
	}

	@Override
	public void showProgress(int progress) {
		// The bar's maximum is set to 100 when the button shows "Loading...", so progress is read
		// as a percentage.
		progressBar.setProgress(progress);
	}


	@Override
	public void showPermissionDialog(int type) {
		// Type 0 leads to the permission guide and type 1 to notification-listener settings. Any
		// other type shows a dialog whose tap only closes it.
		if (type == 0) {
			systemPermissionTipShown = true;
		} else if (type == 1) {
			notifyPermissionTipShown = true;
		}

		final Dialog dialog = new Dialog(this,
				R.style.preview_permission_dialog);
		View view = View.inflate(this, R.layout.dialog_open_permission, null);
		// A tap anywhere on the dialog's view runs the action for its type and then closes the
		// dialog.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (type == 0) {
					openPermissionGuide();
				} else if (type == 1) {
					openNotificationListener();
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
	public void showGift(GiftBean bean) {
		// The bean is not read. Success is recorded, and the screen hands over to
		// GiftApplyBackActivity.
		applySuccess = true;
		startApplyBack();
	}

	private void startApplyBack() {
		// Marks the launch as coming from this preview, then finishes so back does not return
		// here.
		Intent intent = new Intent(this, GiftApplyBackActivity.class);
		intent.putExtra(GiftApplyBackActivity.EXTRA_KEY_FROM, GiftApplyBackActivity.FROM_VALUE_PREVIEW);
		startActivity(intent);
		finish();
	}

	@Override
	public void setVideoVisible(boolean visible) {
		if (!visible) {
			mVideoView.setVisibility(View.GONE);
		} else {
			mVideoView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hideVoiceChooser() {
		// Only forces the shared ThemesListHelper to refresh; voiceChooseLayout keeps its
		// visibility.
		com.video.light.best.callflash.ui.ThemesListHelper.getInstance(this).forceRefresh();
	}


	@Override
	public void showVideoUri(Uri videoUri) {
		// Stores the URI first, because initPlayer returns without doing anything while it is
		// null.
		this.videoUri = videoUri;
		initPlayer();
	}

	@Override
	public void showButtonText(String text){
		mButton.setText(text);
		// An "Applying" label already counts as success for the exit dialog's wording.
		if ("Applying".equals(text)) {
			applySuccess = true;
		} else {
			applySuccess = false;
		}

		// "Loading..." disables the button, clears its background and shows a progress bar at 0 of
		// 100. Any other text restores the button and hides the bar.
		if ("Loading...".equals(text)){
			mButton.setClickable(false);
			mButton.setBackgroundColor(Color.TRANSPARENT);
			progressBar.setMax(100);
			progressBar.setProgress(0);
			progressBar.setVisibility(View.VISIBLE);
		}else {
			mButton.setClickable(true);
			mButton.setBackground(getResources().getDrawable(R.drawable.shape_bg));
			progressBar.setVisibility(View.GONE);
		}
	}

	private void openPermissionGuide() {
		GuideHelper.openPermissionSettings(BaseApplication.getAppContext());
		// The guide opens 200 ms after GuideHelper.openPermissionSettings.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(GiftPreviewActivity.this,
						PermissionGuideActivity.class);
				startActivity(intent);
			}
		}, 200);
	}

	private void openNotificationListener() {
		try {
			// Started from the application context, so FLAG_ACTIVITY_NEW_TASK is needed because
			// the context is not an activity.
			Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			BaseApplication.getAppContext().startActivity(intent);
		} catch (ActivityNotFoundException localActivityNotFoundException) {
			// If the settings action has no handler, the Settings app's notification-access screen
			// is addressed directly; a failure here is only logged.
			try {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(new ComponentName("com.android.settings",
						"com.android.settings.Settings$NotificationAccessSettingsActivity"));
				intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
				BaseApplication.getAppContext().startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The guide activity opens 500 ms later, whether or not either settings launch succeeded.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(GiftPreviewActivity.this,
						PermissionGuideActivity.class);
				startActivity(intent);
			}
		}, 500);

	}


}
