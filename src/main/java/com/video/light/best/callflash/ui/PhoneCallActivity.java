/*
 * Shows an in-call screen over the lock screen: caller name or number, number attribution, a
 * running duration, and controls for hang-up, mute, speaker and a DTMF keypad. Audio actions go
 * through a CallAudioController created in onCreate. The caller is read from the launch intent in
 * onResume and again in onNewIntent, falling back to the number of CallAudioController.activeCall.
 * The duration timer starts on resume for incoming calls, and for outgoing calls once a registered
 * PhoneCallReceiver reports STATE_ACTIVE; callTimerStarted keeps the two paths to one task. When
 * the screen stops during a call a floating ball takes over, and the next resume dismisses it.
 */
package com.video.light.best.callflash.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.color.call.flash.led.ringtone.wallpaper.R;
import com.video.light.best.callflash.bean.ContactInfo;
import com.video.light.best.callflash.receiver.PhoneCallReceiver;
import com.video.light.best.callflash.service.CallAudioController;
import com.video.light.best.callflash.service.PhoneCallService;
import com.video.light.best.callflash.service.PhoneStateReceiverForegroundService;
import com.video.light.best.callflash.view.window.FloatBallManager;

import app.core.ActivityStack;
import app.core.AdController;
import app.core.AttributionDbHelper;
import com.bumptech.glide.request.RequestOptions;
import app.core.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Requires Android M or later; the activity is its own receiver listener so that
 * onCallStateChanged can start the timer.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class PhoneCallActivity extends AppCompatActivity implements PhoneCallReceiver.CallStateListener{
    @BindView(R.id.tv_call_number)
    TextView tv_call_number;

    @BindView(R.id.tv_phone_calling_time)
    TextView tv_phone_calling_time;

    @BindView(R.id.contrct_touxiang)
    ImageView contrct_touxiang;

    /**
     * An empty or null name makes the screen show phoneNumber instead.
     */
    private String contactName = "";

    private String phoneNumber;

    @BindView(R.id.clear_voice)
    View clear_voice;

    @BindView(R.id.big_voice)
    View big_voice;

    @BindView(R.id.dial_function)
    View dial_function;

    private FloatBallManager floatWindow;

    @BindView(R.id.clear_num_view)
    ImageView clear_num_view;

    @BindView(R.id.clear_num)
    ImageView clear_num;

    @BindView(R.id.dial_num_parent)
    FrameLayout dial_num_parent;

    @BindView(R.id.num_belong)
    TextView num_belong;

    @BindView(R.id.rl_user_info)
    RelativeLayout rl_user_info;

    @BindView(R.id.view_phonenum)
    ViewPhoneNum mViewPhoneNum;

    private CallAudioController callController;

    /**
     * Created once in onCreate; after cancelCallTimer sets it to null, startCallTimer does
     * nothing.
     */
    private Timer callTimer;

    /**
     * Elapsed seconds, raised by one on each timer tick on the UI thread; onNewIntent can
     * overwrite it from the callingTime extra, and cancelCallTimer resets it to 0.
     */
    private int callDuration = 0;

    /** Set by the first schedule on callTimer, so that no later resume or broadcast adds a task. */
    private boolean callTimerStarted = false;

    /**
     * Replaced on every resume by the intent extra, which may be null.
     */
    PhoneCallService.CallType callType = PhoneCallService.CallType.CALL_IN;

    /**
     * Sets callRejected, which makes both this method and onDestroy dismiss the float window
     * instead of reactivating it, and makes onStop skip showing it.
     */
    @OnClick(R.id.tv_phone_hang_up)
    public void onRejectClick(){
        callController.disconnectCall();
        cancelCallTimer();
        callRejected = true;
        if(floatWindow != null) {
            if (callRejected) {
                Logger.log("zlh","onRejectClick");
                floatWindow.dismiss();
            } else {
                floatWindow.setActive(true);
            }
        }
        finish();
    }

    /**
     * The selected state of clear_voice mirrors the mute state: a tap flips both together,
     * starting from the state onCreate read from the controller.
     */
    @OnClick(R.id.clear_voice)
    void onClearVoiceClick(){
        if(clear_voice.isSelected()){
            clear_voice.setSelected(false);
            callController.setMicrophoneMuted(false);
        }else{
            clear_voice.setSelected(true);
            callController.setMicrophoneMuted(true);
        }
    }

    /**
     * The same toggle for the audio route: selected means speaker, unselected means earpiece.
     */
    @OnClick(R.id.big_voice)
    void onBigVoiceClick(){
        if(big_voice.isSelected()){
            big_voice.setSelected(false);
            callController.routeToEarpiece();
        }else{
            big_voice.setSelected(true);
            callController.routeToSpeaker();
        }
    }

    /**
     * Swaps the caller details for the keypad; rl_user_info becomes INVISIBLE rather than GONE, so
     * it still takes up its space.
     */
    @OnClick(R.id.outgoing_num)
    void OnOutGoingNumClick(){
        rl_user_info.setVisibility(View.INVISIBLE);
        dial_num_parent.setVisibility(View.VISIBLE);
        clear_num_view.setVisibility(View.VISIBLE);
        clear_num.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses OnOutGoingNumClick, restoring the visibility that onCreate sets.
     */
    @OnClick(R.id.clear_num_view)
    void onClearNumViewCLick(){
        rl_user_info.setVisibility(View.VISIBLE);
        dial_num_parent.setVisibility(View.GONE);
        clear_num_view.setVisibility(View.INVISIBLE);
        clear_num.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.clear_num)
    void onCLearNumClick(){
        mViewPhoneNum.clearNumber();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen plus the keyguard, show-when-locked, keep-on and turn-on flags let the call
        // screen appear over a locked device and keep the display lit.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_phone_call);
        // bind must follow setContentView because it finds views in the inflated layout, and the
        // bound fields are used right after.
        ButterKnife.bind(this);
        ActivityStack.getInstance().push(this);
        floatWindow = FloatBallManager.getInstance();
        callController = new CallAudioController(getApplicationContext());
        callTimer = new Timer();
        clear_num_view.setVisibility(View.INVISIBLE);
        clear_num.setVisibility(View.INVISIBLE);
        dial_num_parent.setVisibility(View.GONE);
        // Each key typed on the keypad is sent as a DTMF tone; pressing 5 sends '5' to the call.
        mViewPhoneNum.setOnNumChangeListener(new ViewPhoneNum.OnNumChangeListener() {
            @Override
            public void onNumChanged(char c) {
                if(callController != null)
                callController.sendDtmfTone(c);
            }
        });

        // The starting selections follow the controller's current mute and speaker state, so the
        // toggles begin in step with the audio.
        if(callController.isMicrophoneMuted()){
            clear_voice.setSelected(true);
        }else{
            clear_voice.setSelected(false);
        }

        if(callController.isSpeakerphoneOn()){
            big_voice.setSelected(true);
        }else{
            big_voice.setSelected(false);
        }
        // Created with this activity as listener. It is registered in the first onResume and
        // unregistered in onDestroy.
        phoneCallReceiver = new PhoneCallReceiver();
        phoneCallReceiver.setCallStateListener(this);
        Log.e("zlh","phonecall isIncomingCall:" + PhoneStateReceiverForegroundService.isIncomingCall );
    }

    PhoneCallReceiver phoneCallReceiver;

    /**
     * True once the user hangs up from this screen.
     */
    boolean callRejected = false;

    /**
     * Guards registration so that repeated onResume calls register the receiver only once.
     */
    private boolean receiverRegistered = false;

    /**
     * True while onStop may show the float ball; onStop sets it false after showing, and onResume
     * dismisses the ball and resets it.
     */
    private boolean canShowFloatWindow = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen after onStop showed the float ball hides the ball again.
        if(!canShowFloatWindow){
            if(floatWindow != null){
                floatWindow.dismiss();
                canShowFloatWindow = true;
            }
        }
        if(phoneCallReceiver == null){
            phoneCallReceiver = new PhoneCallReceiver();
        }
        // The receiver listens only for the app's own ACTIVE_ACTION broadcast.
        if(!receiverRegistered){
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.callflash.android.ACTIVE_ACTION");
            registerReceiver(phoneCallReceiver,filter);
            receiverRegistered = true;
        }
        if(getIntent() != null) {
            phoneNumber = getIntent().getStringExtra("android.intent.extra.PHONE_NUMBER");
            // With no number extra, the number comes from the active call's handle: for
            // tel:5551234 the scheme-specific part is 5551234. It is also stored in
            // PhoneStateReceiverForegroundService.currentPhoneNumber.
            if ((phoneNumber == null || phoneNumber.length() == 0) && CallAudioController.activeCall != null){
                phoneNumber = CallAudioController.activeCall.getDetails().getHandle().getSchemeSpecificPart();
                PhoneStateReceiverForegroundService.currentPhoneNumber = phoneNumber;
            }
            // Read on each resume, so a new intent set in onNewIntent can switch the timer branch
            // below.
            callType = (PhoneCallService.CallType) getIntent().getSerializableExtra("android.intent.extra.MIME_TYPES");
            ContactInfo contactInfo = AdController.getContactInfo(getApplicationContext(), phoneNumber);
            contactName = contactInfo.getName();
            // Glide shows the placeholder avatar until the contact photo loads.
            Glide.with(this).load(contactInfo.getPhoto())
                    .apply(new RequestOptions().placeholder(R.drawable.dialog_touxiang)).into(contrct_touxiang);
        }


        if (contactName != null && !contactName.equals("")) {
            tv_call_number.setText(contactName);
        } else {
            tv_call_number.setText(phoneNumber);
        }
        // Any exception from the attribution lookup leaves the label empty instead of failing the
        // resume.
        try{
            String phoneBelong = AttributionDbHelper.getInstance(getApplicationContext()).queryAttribution(phoneNumber);
            num_belong.setText(phoneBelong);
        }catch (Exception e){
            num_belong.setText("");
        }
        // A null callType, from a missing extra, takes the incoming branch and starts the timer,
        // unless it already runs. Outgoing calls show a label until onCallStateChanged reports
        // STATE_ACTIVE.
        if(callType == PhoneCallService.CallType.CALL_OUT ){
            tv_phone_calling_time.setText(R.string.outgoing);
        }else if(!callTimerStarted){
            callTimerStarted = true;
            // With delay 0 and period 1000 ms the first tick runs at once, so the label reads
            // 00:01 immediately and then advances each second. Ticks run on the Timer's thread, so
            // the count and text update are posted to the UI thread.
            callTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        @SuppressLint("SetTextI18n")
                        public void run() {
                            callDuration++;
                            tv_phone_calling_time.setText(formatCallDuration());
                        }
                    });
                }
            }, 0, 1000);
        }

    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the call screen is shown.
    }

    /**
     * Cancels and drops the timer and resets the count; an exception here is caught, so the
     * hang-up and onDestroy still go on.
     */
    private void cancelCallTimer(){
        try {
            if (callTimer != null) {
                callTimer.cancel();
                callTimer = null;
            }
            callDuration = 0;
        }catch (Exception e){

        }
    }

    /**
     * Pads minutes and seconds below 10 to two digits: 125 gives 2 and 5, so "02:05". Minutes are
     * not capped, so 3725 gives "62:05".
     */
    private String formatCallDuration(){
        int minute = callDuration / 60;
        int second = callDuration % 60;
        StringBuilder sb = new StringBuilder();
        sb.append(minute < 10 ? "0" + minute : Integer.valueOf(minute));
        sb.append(":");
        sb.append(second < 10 ? "0" + second: Integer.valueOf(second));
        return sb.toString();
    }

    /**
     * Runs when the receiver reports the call active. It schedules only while callTimer is still
     * set and has no task yet.
     */
    public void startCallTimer(){
        try{
            // callTimerStarted is shared with the schedule in onResume, so whichever path runs
            // first adds the only task.
            if(callTimer != null && !callTimerStarted) {
                callTimerStarted = true;
                callTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            @SuppressLint("SetTextI18n")
                            public void run() {
                                callDuration++;
                                tv_phone_calling_time.setText(formatCallDuration());
                            }
                        });
                    }
                }, 0, 1000);
            }
        }catch (Exception e){

        }
    }

    /**
     * Stops the timer, releases the audio controller and unregisters the receiver. It then
     * dismisses the float window after a hang-up from this screen, and otherwise sets the window
     * active.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelCallTimer();
        callController.release();
        if(phoneCallReceiver != null){
            unregisterReceiver(phoneCallReceiver);
        }
        if(floatWindow != null) {
            if (callRejected) {
                floatWindow.dismiss();
            }else{
                floatWindow.setActive(true);
            }
        }
    }

    /**
     * Only the exact string STATE_ACTIVE starts the timer; any other state is ignored.
     */
    @Override
    public void onCallStateChanged(String state) {
        if(state.equals("STATE_ACTIVE")){
            this.startCallTimer();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume, which follows, reads the call from getIntent().
        setIntent(intent);
        Logger.log("zlh","phonecall onNewIntent");
        if(intent != null) {
            // This is the same caller lookup as in onResume, which runs next and repeats it from
            // the stored intent.
            phoneNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
            if ((phoneNumber == null || phoneNumber.length() == 0) && CallAudioController.activeCall != null){
                phoneNumber = CallAudioController.activeCall.getDetails().getHandle().getSchemeSpecificPart();
                PhoneStateReceiverForegroundService.currentPhoneNumber = phoneNumber;
            }
            this.callType = (PhoneCallService.CallType) intent.getSerializableExtra("android.intent.extra.MIME_TYPES");
            ContactInfo contactInfo = AdController.getContactInfo(getApplicationContext(), phoneNumber);
            contactName = contactInfo.getName();
            Glide.with(this).load(contactInfo.getPhoto())
                    .apply(new RequestOptions().placeholder(R.drawable.dialog_touxiang)).into(contrct_touxiang);
        }
        if (contactName != null && !contactName.equals("")) {
            tv_call_number.setText(contactName);
        } else {
            tv_call_number.setText(phoneNumber);
        }
        try{
            String phoneBelong = AttributionDbHelper.getInstance(getApplicationContext()).queryAttribution(phoneNumber);
            num_belong.setText(phoneBelong);
        }catch (Exception e){
            num_belong.setText("");
        }
        // Restores the elapsed seconds passed in callingTime, so 75 shows 01:15 at once; a missing
        // extra resets the count to 0 and leaves the label unchanged until the next tick.
        this.callDuration = intent.getIntExtra("callingTime",0);
        if(callDuration > 0){
            tv_phone_calling_time.setText(formatCallDuration());
        }
    }

    /**
     * When the screen leaves the foreground during a live call that was not hung up here, shows
     * the float ball with the current seconds. It then clears canShowFloatWindow, so the ball is
     * shown once until a resume hides it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Logger.log("zlh","phonecall onStop");
        try{
            if(canShowFloatWindow) {
                if (floatWindow != null && CallAudioController.activeCall != null) {
                    if (!floatWindow.isShowing()) {
                        if(!callRejected) {
                            Logger.log("zlh","phonecall onStop show");
                            floatWindow.showWithTime(getApplicationContext(), callDuration);
                            canShowFloatWindow = false;
                        }
                    }
                }
            }
        }catch (Exception e){
            // Failures while showing the float ball are printed and do not interrupt onStop.
            e.printStackTrace();
        }
    }
}
