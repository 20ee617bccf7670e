/*
 * Full-screen incoming-call screen that appears over the lock screen. It loops the selected video
 * with ExoPlayer, shows the caller's number, name and avatar, and offers answer and refuse
 * buttons. Local broadcasts for call end and off-hook close it. A polling thread also closes it
 * once the telephony state stops being ringing. When the "enable" preference is set, a second
 * thread blinks the torch while the volatile flashing flag is true. Both finish and onDestroy
 * clear that flag and release the player.
 */
package com.video.light.best.callflash.view;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.color.call.flash.led.ringtone.wallpaper.R;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.video.light.best.callflash.base.BaseActivity;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.base.BasePresenter;
import com.video.light.best.callflash.bean.ContactInfo;
import com.video.light.best.callflash.service.PhoneCallService;
import com.video.light.best.callflash.service.PhoneStateReceiverForegroundService;
import com.video.light.best.callflash.ui.PhoneCallActivity;
import com.video.light.best.callflash.view.window.FloatBallManager;

import app.core.AdController;
import com.google.android.exoplayer2.util.Util;
import app.core.BounceAnimationFactory;
import app.core.AudioFocusHelper;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import app.core.FlashController;
import app.core.PreferenceStore;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

@RequiresApi(api = Build.VERSION_CODES.M)
public class OverLayActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rootLayout;
    private PlayerView videoView;
    private ImageView answerButton;
    private ImageView refuseButton;
    /**
     * Set by the buttons. Of these, only rejected is read again, in onDestroy, to decide whether
     * the floating ball is dismissed.
     */
    private boolean answered = false;
    private boolean refused = false;
    private boolean offhook = false;
    boolean rejected = false;
    /**
     * These are wall-clock millisecond times: when the call was first seen, when it went off hook,
     * and when it ended.
     */
    private long firstCallTime;
    private long offhookTime;
    private long endCallTime;
    private String phoneNumber;
    private String callerName;
    private String avatarUrl;
    private boolean started;
    private SimpleExoPlayer player;

    /**
     * Registered in initView and unregistered in onDestroy. It receives only broadcasts sent
     * inside the app through LocalBroadcastManager.
     */
    private BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Switching on a null String would throw NullPointerException, so a missing action is
            // ignored.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();

            switch (action) {
                case "com.video.light.best.callflash.ACTION_END_CALL":
                    if (!answered && !refused) {
                    }
                    flashing = false;
                    endCallTime = System.currentTimeMillis();
                    // Before closing, the ended call's number is handed to the service's static
                    // field.
                    PhoneStateReceiverForegroundService.currentPhoneNumber = phoneNumber;
                    finish();
                    break;
                case "com.video.light.best.callflash.ACTION_OFFHOOK_CALL":
                    // Off-hook means the line now has an active call. The overlay stops flashing
                    // and closes.
                    offhook = true;
                    flashing = false;
                    offhookTime = System.currentTimeMillis();
                    finish();
                    break;
            }
        }
    };

    @Override
    public Object getPresenter() {
        return newPresenter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The flags are reset after handleIntent, so each new screen starts with no answer or
        // refusal recorded.
        handleIntent(getIntent());
        answered = false;
        refused = false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any volume key silences the video but is still passed on, so the system volume changes
        // as usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_MUTE) {
            muteRingtone();
        }
        return super.dispatchKeyEvent(event);
    }

    public void muteRingtone() {
        if (player != null) {
            // Only the player's volume is zeroed; the video keeps playing.
            player.setVolume(0.0F);
        }
    }

    private FloatBallManager floatWindow;

    private void handleIntent(Intent intent) {
        // If the extra is absent, the first-call time is the moment the intent is handled.
        firstCallTime = intent.getLongExtra("mFirstCallTime", System.currentTimeMillis());
        phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);

        try {
            // With no number in the intent, it is taken from the active call's handle. For
            // example, "tel:5551234" yields "5551234". The contact's name and photo are looked up
            // here too. Any exception leaves the fields as they were.
            if (TextUtils.isEmpty(phoneNumber) && com.video.light.best.callflash.service.CallAudioController.activeCall != null) {
                phoneNumber = com.video.light.best.callflash.service.CallAudioController.activeCall.getDetails().getHandle().getSchemeSpecificPart();
                PhoneStateReceiverForegroundService.currentPhoneNumber = phoneNumber;
                ContactInfo contact = AdController.getContactInfo(getApplicationContext(), phoneNumber);
                callerName = contact.getName();
                avatarUrl = contact.getPhoto();
            }
        } catch (Exception e) {
        }

        Log.e("flashcall", "overlay:mPhoneNumber=" + phoneNumber);

        TextView number = findViewById(R.id.overlay_caller_number);
        if (!TextUtils.isEmpty(phoneNumber)) {
            number.setText(phoneNumber);
        }

        // The name lookup repeats only while the name is still empty. The avatar URL is only ever
        // set in the active-call branch above.
        if (TextUtils.isEmpty(callerName) && !TextUtils.isEmpty(phoneNumber)) {
            ContactInfo contact = AdController.getContactInfo(getApplicationContext(), phoneNumber);
            callerName = contact.getName();
        }

        TextView caller = findViewById(R.id.overlay_caller_name);
        if (!TextUtils.isEmpty(callerName)) {
            caller.setText(callerName);
        } else {
            caller.setText(getString(R.string.unkown_contract));
        }

        ImageView avatar = findViewById(R.id.overlay_caller_avatar);
        if (!TextUtils.isEmpty(avatarUrl)) {
            // The avatar is loaded with Glide only when a URL is known; otherwise the layout's
            // image stays.
            Glide.with(this).load(avatarUrl).into(avatar);
        }
    }


    @Override
    public void initView() {
        // This shared floating-ball manager is used again in onStop and onDestroy.
        floatWindow = FloatBallManager.getInstance();
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("com.video.light.best.callflash.ACTION_END_CALL");
        intentFilter.addAction("com.video.light.best.callflash.ACTION_OFFHOOK_CALL");
        LocalBroadcastManager.getInstance(this).registerReceiver(callReceiver, intentFilter);
        rootLayout = findViewById(R.id.overlay_relative);
        videoView = findViewById(R.id.video_view);
        try {
            // The video URI comes from application-wide settings. If building the player fails
            // before newSimpleInstance, player stays null, and muteRingtone and releasePlayer skip
            // it.
            Uri url = Uri.parse(BaseApplication.getApplyingUriPath());
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            player = ExoPlayerFactory.newSimpleInstance(getApplicationContext(), trackSelector);
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "BaseApplication"), bandwidthMeter);
            ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(url);
            player.setPlayWhenReady(true);
            // 2 is ExoPlayer's REPEAT_MODE_ALL, so the video loops.
            player.setRepeatMode(2);
            videoView.setUseController(false);

            // The video's sound is audible only if the user chose to use it; otherwise the video
            // plays silently.
            if (BaseApplication.isUseVideoVoice()) {
                player.setVolume(1.0F);
            } else {
                player.setVolume(0.0F);
            }
            player.prepare(videoSource);
            // Audio goes to the ring stream when AudioFocusHelper reports ring, otherwise to the
            // alarm stream, so it follows that stream's system volume.
            player.setAudioStreamType(AudioFocusHelper.streamType == AudioManager.STREAM_RING ? AudioManager.STREAM_RING : AudioManager.STREAM_ALARM);
            videoView.setPlayer(player);
            videoView.setBackgroundColor(Color.TRANSPARENT);
            // ZOOM fills the view and keeps the aspect ratio by cropping the edges.
            videoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        } catch (Exception e) {
            e.printStackTrace();
        }
        answerButton = findViewById(R.id.overlay_answer);
        answerButton.startAnimation(BounceAnimationFactory.createBounceTranslate(true));
        answerButton.setOnClickListener(this);
        refuseButton = findViewById(R.id.overlay_refuse);
        refuseButton.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        // started is true only between onStart and onStop.
        this.started = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        this.started = false;
        try {

            // When the screen leaves the foreground while an active call exists, the floating ball
            // is shown unless it is already visible.
            if (floatWindow != null && com.video.light.best.callflash.service.CallAudioController.activeCall != null)

                if ((!floatWindow.isShowing())) {
                    floatWindow.showWithTime(getApplicationContext(), 0);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clearing both flags ends the torch and polling loops. The floating ball is dismissed
        // only after a refusal; it stays after any other ending.
        super.onDestroy();
        flashing = false;
        running = false;
        releasePlayer();
        if (floatWindow != null) {
            if (rejected)
                floatWindow.dismiss();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(callReceiver);
    }

    /**
     * finish calls this first and onDestroy calls it again. By the second call player is already
     * null, so only the view is detached again.
     */
    public void releasePlayer() {
        try {
            if (videoView != null) {
                videoView.setPlayer(null);
                videoView.setPlaybackPreparer(null);
            }
            if (player != null) {
                player.setPlayWhenReady(false);
                player.setVolume(0.0F);
                player.stop();
                player.release();
                player = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onClick(View view) {
        // Answer uses the active call when one is held, otherwise the helper. answer(0) passes
        // VideoProfile.STATE_AUDIO_ONLY for an audio-only answer.
        switch (view.getId()) {
            case R.id.overlay_answer:
                answered = true;
                flashing = false;
                if (com.video.light.best.callflash.service.CallAudioController.activeCall != null) {
                    com.video.light.best.callflash.service.CallAudioController.activeCall.answer(0);
                } else {
                    AdController.acceptRingingCall(this);
                }

                // The in-call screen is started in a new task with the call type and number. The
                // overlay then finishes so it does not remain behind it.
                Intent phoneCallIntent = new Intent(OverLayActivity.this, PhoneCallActivity.class);
                phoneCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                phoneCallIntent.putExtra(Intent.EXTRA_MIME_TYPES, PhoneCallService.CallType.CALL_IN);
                phoneCallIntent.putExtra(Intent.EXTRA_PHONE_NUMBER, phoneNumber);
                startActivity(phoneCallIntent);

                Log.e("flashcall", "overlay anster isIncomingCall:" + PhoneStateReceiverForegroundService.isIncomingCall);
                finish();
                break;
            case R.id.overlay_refuse:
                refused = true;
                flashing = false;
                // rejected makes onDestroy dismiss the floating ball.
                rejected = true;
                if (com.video.light.best.callflash.service.CallAudioController.activeCall != null) {
                    com.video.light.best.callflash.service.CallAudioController.activeCall.disconnect();
                } else {
                    AdController.endCall(this);
                }
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected int getLayoutId() {
        // These window flags let the screen show over the keyguard, wake the device and stay on
        // while the call rings, besides returning the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        return R.layout.activity_overlay;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Flashing and the player are stopped before the activity closes, and the exit uses a fade
     * instead of the default transition.
     */
    @Override
    public void finish() {
        flashing = false;
        releasePlayer();
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public BasePresenter newPresenter() {
        return new BasePresenter();
    }

    private TelephonyManager telephonyManager;
    // Cleared on the UI thread and read by the poll thread, so it is volatile.
    private volatile boolean running = true;

    /**
     * The call state is checked before super.onCreate. If the phone is not ringing, the activity
     * finishes and running is cleared. The polling thread still starts but exits at its first loop
     * check. A null TelephonyManager takes the else branch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (telephonyManager != null && telephonyManager.getCallState() != TelephonyManager.CALL_STATE_RINGING) {
            finish();
            running = false;
        } else {
            try {
                // The torch blinks only when the stored "enable" flag is true; any exception is
                // logged.
                if (PreferenceStore.getInstance(this).getBoolean("enable", false)) {
                    flashing = true;
                    startFlashing();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Closes the overlay once the phone is no longer ringing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The state is checked once per second. As soon as ringing stops and the activity
                // is not already finishing, finish is posted to the UI thread and the loop is
                // stopped.
                while (running) {
                    SystemClock.sleep(1000);
                    if (telephonyManager != null && telephonyManager.getCallState() != TelephonyManager.CALL_STATE_RINGING && !isFinishing()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    OverLayActivity.this.finish();
                                } catch (Exception e) {

                                }
                                running = false;
                            }
                        });
                    }
                }
            }
        }).start();
        // super.onCreate runs last, after the state check and both threads have been decided.
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent re-reads the caller details into the same screen.
        handleIntent(intent);
    }

    Notification notification = null;

    // Cleared on the UI thread and read by the torch thread, so it is volatile.
    private volatile boolean flashing = false;


    // Blinks the flash light until the activity stops blinking or goes away.
    private void startFlashing() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean open = false;
                try {
                    // The loop runs while open too, so after flashing goes false one last pass
                    // turns the torch off. Each cycle is 10 ms on and 200 ms off; a failed toggle
                    // skips the sleep.
                    while (flashing || open) {
                        open = !open;
                        boolean toggled = FlashController.getInstance(OverLayActivity.this).setTorch(open);
                        if (toggled) {
                            if (open)
                                SystemClock.sleep(10);
                            else SystemClock.sleep(200);
                        }
                        // The blinking stops once the activity is finishing or destroyed. If the
                        // torch is lit, one more pass turns it off.
                        if (isFinishing()) {
                            flashing = false;
                        }
                        // isDestroyed exists only from API 17, hence the version check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                            flashing = false;
                        }
                    }
                    // The flash controller is released after the loop ends and again in the catch
                    // block, so an exception during toggling still releases it.
                    FlashController.getInstance(OverLayActivity.this).release();
                } catch (Exception e) {
                    try {
                        FlashController.getInstance(OverLayActivity.this).release();
                    } catch (Exception e1) {

                    }
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
