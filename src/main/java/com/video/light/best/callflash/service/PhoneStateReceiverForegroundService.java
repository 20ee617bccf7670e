/*
 * Follows the phone's call state to drive the call-flash screens and a foreground notification.
 * Each start runs showCallNotification on the main thread and then queues the intent for
 * onHandleIntent on the worker thread. showCallNotification posts a generic notification (from API
 * 26), or one with answer and hang-up buttons when the app is the default dialer and a number is
 * given. In onHandleIntent the live TelephonyManager state picks a branch: ringing opens
 * OverLayActivity, off-hook records the answer, and idle opens CallBackContainerActivity and
 * resets. Call progress is kept in static fields because one call spans several service starts,
 * and notification buttons reach callActionReceiver, which accepts or ends the call.
 */
package com.video.light.best.callflash.service;

import android.Manifest;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.ContactInfo;
import com.video.light.best.callflash.functions.main.CallBackContainerActivity;
import com.video.light.best.callflash.functions.main.LaunchActivity;
import com.video.light.best.callflash.view.OverLayActivity;

import app.core.AdController;
import app.core.AudioFocusHelper;
import app.core.OverlayHelper;
import app.core.RomUtils;
import app.core.Logger;

import java.util.UUID;

public class PhoneStateReceiverForegroundService extends IntentService {

    /**
     * Statics here outlive any one service instance, since an IntentService stops once its queue
     * drains while a single call arrives as several starts. canHandleRing stays true until the
     * first RINGING of a call handles it, and OFFHOOK or resetCallState set it back.
     */
    private static boolean canHandleRing = true;

    private static final String EXTRA_CALL_ACTION_TOKEN = "call_action_token";
    /**
     * Generated once per process, so a notification button built in an earlier process carries a
     * different token and callActionReceiver ignores it.
     */
    private static final String CALL_ACTION_TOKEN = UUID.randomUUID().toString();

    public static boolean isIncomingCall = false;

    /**
     * True only after the ringing branch has silenced the ringer or requested audio focus; the
     * IDLE branch reads it to release that focus below API 23.
     */
    private static boolean overlayStarted = false;
    private Context context;
    private TelephonyManager telephonyManager = null;
    private String phonePhoto;
    private static boolean isOffHooked = false;
    private static boolean isOutgoingCall = false;
    private static String phoneName;
    /**
     * Epoch milliseconds from System.currentTimeMillis, where 0 means the stage was not reached,
     * as resetCallState restores. For example, ringing at 1000, answering at 4000 and hanging up
     * at 10000 sends 1000, 4000 and 10000 to CallBackContainerActivity, while a missed call sends
     * 0 as the answer time.
     */
    private static long firstCallTime = 0;
    private static long answerCallTime = 0;
    private static long endCallTime = 0;
    private static boolean isAcceptCall = false;
    /**
     * Static so that callActionReceiver, registered once for the application, can repost the
     * hang-up notification when accept is pressed; showCallNotification sets these in its
     * default-dialer branches.
     */
    public static NotificationManager notificationManager;
    public static Notification.Builder ringNotificationBuilder;
    public static Notification.Builder callNotificationBuilder;
    /**
     * Per instance and cleared in onCreate, so a new instance may post the generic notification
     * again.
     */
    private boolean isForeground;
    /** Set once showCallNotification detaches a call notification, which onDestroy then leaves. */
    private boolean notificationDetached;
    private boolean hasPendingState = false;
    // 当前电话号码
    public static String currentPhoneNumber;

    /**
     * Only this no-argument constructor builds the two receivers; the String constructor leaves
     * them null.
     */
    public PhoneStateReceiverForegroundService() {
        super("PhoneStateReceiverForegroundService");
        homeKeyReceiver = new BroadcastReceiver() {
            String SYSTEM_HOME_KEY = "homekey";
            String SYSTEM_RECENT_APPS = "recentapps";
            String SYSTEM_REASON = "reason";

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only logs on each close-system-dialogs broadcast.
                if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reason = intent.getStringExtra(SYSTEM_REASON);
                    Logger.log("dev", "mHomeKeyEventReceiver");
                }
            }
        };
        callActionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Drops any hangup or accept broadcast whose token differs from this process's
                // CALL_ACTION_TOKEN, which createCallActionIntent puts on the notification
                // buttons.
                if (!CALL_ACTION_TOKEN.equals(intent.getStringExtra(EXTRA_CALL_ACTION_TOKEN))) {
                    return;
                }
                String action = intent.getAction();
                if (action.equals("hangup")) {
                    handleCallAction(context, false);
                } else if (action.equals("accept")) {
                    // Before answering, reposts the hang-up-only call notification under 10001,
                    // replacing the ring notification with its reject and accept buttons.
                    if(notificationManager!=null && callNotificationBuilder!=null) {
                        notificationManager.notify(10001, callNotificationBuilder.build());
                    }
                    handleCallAction(context, true);
                }
            }
        };
    }

    public PhoneStateReceiverForegroundService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isForeground = false;
        // The home-key receiver is this instance's own and is unregistered in onDestroy. The call
        // action receiver is registered once per application and stays.
        registerCallActionReceiver();
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        Logger.log("dev", "CallShowService onStartCommand");

        String state = "";
        String phoneNumber = "";
        Logger.log("dev", "CallShowService onStartCommand");
        // A null intent leaves state and phoneNumber empty, so showCallNotification takes its
        // generic branch.
        if (intent != null) {
            state = intent.getStringExtra("call_state");
            phoneNumber = intent.getStringExtra("phone_number");
            // Shared with the worker thread, which may be reading or writing it in onHandleIntent
            // at the same time.
            currentPhoneNumber = phoneNumber;
            Log.e("dev","eeeeee:    "+state+"       "+phoneNumber);
        }
        showCallNotification(phoneNumber, state);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // startCallActivity builds its intent from this field, so it works only after
        // onHandleIntent has run.
        context = this;
        String action = intent.getAction();
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Logger.log("dev", "action=" + action);
        //监听去电行为
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
            currentPhoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            isOutgoingCall = true;
            Logger.log("dev", "action ACTION_NEW_OUTGOING_CALL=");
        } else {
            if (telephonyManager != null) {
                // Reads the live call state rather than the intent's call_state extra, so a queued
                // intent acts on the state at the time it is processed.
                switch (telephonyManager.getCallState()) {
                    //没电话的时候发送空闲消息
                    case TelephonyManager.CALL_STATE_IDLE:
                        Logger.log("dev", "callstate=CALL_STATE_IDLE");

                        // Sent through LocalBroadcastManager, so only receivers in this process
                        // see it; the ringing and off-hook branches do the same.
                        Intent callEndIntent = new Intent("com.video.light.best.callflash.ACTION_END_CALL");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(callEndIntent);
                        endCallTime = System.currentTimeMillis();
                        if (overlayStarted) {
                            try {
                                Thread.sleep(200);
                            } catch (Exception e) {
                            }
                            // Releases the audio focus taken in the ringing branch below API 23.
                            // From 23 only the ringer was silenced, which needs no undoing.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                AudioFocusHelper.getInstance(context).abandonFocus();
                            }
                        }
                        // Branches are tried in order, so an incoming call wins over the outgoing
                        // flag and the off-hook case is used only when neither is set. Each runs
                        // startCallActivity before resetCallState below, which would otherwise
                        // zero the times and flags it sends.
                        if (isIncomingCall) {  //接来电 挂断 (例如未接来电,或者接了电话)
                            Logger.log("dev", "incomingCall");
                            startCallActivity();
                            isOffHooked = false;
                            currentPhoneNumber = "";
                        } else if (isOutgoingCall) { //主动拨打电话后挂断
                            Logger.log("dev", "outgoingCall");
                            isOutgoingCall = false;
                            startCallActivity();
                            isOffHooked = false;
                            currentPhoneNumber = "";
                        } else if (isOffHooked) {  // 接通后挂断
                            Logger.log("dev", "isOffHooked");
                            currentPhoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                            if (!TextUtils.isEmpty(currentPhoneNumber)) {
                                startCallActivity();
                                isOffHooked = false;
                            }
                            currentPhoneNumber = "";
                        }
                        // isOffHooked and isOutgoingCall are not reset here; the branches above
                        // clear them.
                        resetCallState();
                        break;
                    //来电只有铃声 + 我未接听
                    case TelephonyManager.CALL_STATE_RINGING:
                        Logger.log("dev", "callstate=CALL_STATE_RINGING");
                        // Repeated RINGING intents for the same call are ignored until OFFHOOK or
                        // IDLE sets canHandleRing back to true.
                        if (canHandleRing) {
                            // Runs at most once per call and only when
                            // BaseApplication.isUseVideoVoice() is true.
                            if (!overlayStarted && BaseApplication.isUseVideoVoice()) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    AdController.muteRingtone(this);
                                } else {
                                    AudioFocusHelper.getInstance(context).requestFocus();
                                }

                                overlayStarted = true;
                            }
                            // isAcceptCall stays false unless an OFFHOOK follows, which is how a
                            // missed call reaches CallBackContainerActivity.
                            isIncomingCall = true;
                            canHandleRing = false;
                            isAcceptCall = false;
                            Intent callStartIntent = new Intent("com.video.light.best.callflash.ACTION_INCOMING_CALL");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(callStartIntent);
                            //来电的开始时间
                            firstCallTime = System.currentTimeMillis();
                            String incomingNum = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                            currentPhoneNumber = incomingNum;

                            Log.e("eee", "fgs:incomingNum=" + incomingNum);

                            // A null result leaves phoneName and phonePhoto as they were.
                            ContactInfo contactInfo = AdController.getContactInfo(context, currentPhoneNumber);
                            if (contactInfo != null) {
                                phonePhoto = contactInfo.getPhoto();
                                phoneName = contactInfo.getName();
                            }

                            // 部分系统需要等待更久再弹出来电界面
                            if (RomUtils.isSlowRom() || RomUtils.isDelayedRom() || RomUtils.isLaggyRom()) {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            //弹出来电界面
                            Intent overlayIntent = new Intent(context, OverLayActivity.class);
                            overlayIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The number read above: onStartCommand may overwrite the static one
                            // on the main thread during the pause.
                            overlayIntent.putExtra(Intent.EXTRA_PHONE_NUMBER, incomingNum);
                            // phoneName is static while phonePhoto belongs to this instance; both
                            // come from the contact lookup above.
                            overlayIntent.putExtra("mFirstCallTime", firstCallTime);
                            overlayIntent.putExtra("phoneName", phoneName);
                            overlayIntent.putExtra("phonePhoto", phonePhoto);
                            context.startActivity(overlayIntent);
                            Log.e("eee", "ring isIncomingCall:" + isIncomingCall);
                        }
                        break;
                    //接电话 已接听
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        Logger.log("dev", "callstate=CALL_STATE_OFFHOOK");
                        Log.e("eee", "offhook isIncomingCall:" + isIncomingCall);
                        Intent intentStart = new Intent("com.video.light.best.callflash.ACTION_OFFHOOK_CALL");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intentStart);
                        //接通电话时间
                        isAcceptCall = true;
                        answerCallTime = System.currentTimeMillis();

                        canHandleRing = true;
                        isOffHooked = true;
                        // Null when this intent carries no incoming number.
                        currentPhoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                        break;
                }
            }
        }
    }

    //重置 电话状态
    private void resetCallState() {
        // Returns the flags and times to their no-call values once the IDLE branch has launched
        // its activity.
        canHandleRing = true;
        overlayStarted = false;
        isIncomingCall = false;
        isAcceptCall = false;
        firstCallTime = 0;
        answerCallTime = 0;
        endCallTime = 0;
    }

    /**
     * Must run after onHandleIntent has set context and before resetCallState, because every extra
     * comes from the static call state.
     */
    public void startCallActivity() {
        Intent intent = new Intent(context, CallBackContainerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("phoneNum", currentPhoneNumber);
        intent.putExtra("isAcceptCall", isAcceptCall);
        intent.putExtra("mFirstCallTime", firstCallTime);
        intent.putExtra("mAnswerCallTime", answerCallTime);
        intent.putExtra("mEndCallTime", endCallTime);
        intent.putExtra("isIncomingCall", isIncomingCall);
        Log.e("dev", "intent isIncomingCall:" + isIncomingCall);
        context.startActivity(intent);
    }

    private BroadcastReceiver homeKeyReceiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        isForeground = false;
        // From API 26 the foreground notification is removed with the service unless
        // showCallNotification detached it to keep its buttons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !notificationDetached) {
            stopForeground(true);
            Log.d("PhoneStateReceiverFore", "onDestroy is invoke");
        }
        if (homeKeyReceiver != null)
            unregisterReceiver(homeKeyReceiver);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    private BroadcastReceiver callActionReceiver;
    private static Context callActionContext;

    /**
     * Registers on the application context, once per application: the notification's buttons must
     * reach a receiver for the whole call, while this service stops as soon as its queue empties.
     */
    private void registerCallActionReceiver() {
        // Returns early when the application context already holds the receiver, so later
        // instances neither register again nor register their own callActionReceiver; the first
        // instance's receiver serves the whole process.
        if (callActionContext == getApplicationContext()) {
            return;
        }
        callActionContext = getApplicationContext();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("hangup");
        intentFilter.addAction("accept");
        callActionContext.registerReceiver(callActionReceiver, intentFilter);
    }

    /**
     * Every notification posted here uses id 10001, so each one replaces the last.
     */
    private void showCallNotification(String phoneNumber, String state) {
        Logger.log("dev", "startBackGround s=" + phoneNumber);
        // Generic branch when the app is not the default dialer or no number is given;
        // isForeground makes it post once per instance, and below API 26 it posts nothing.
        if (!OverlayHelper.isDefaultDialer(BaseApplication.getAppContext()) || TextUtils.isEmpty(phoneNumber)) {
            if (isForeground) {
                return;
            }
            // 显示前台通知
            Intent intent = new Intent(this, LaunchActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId="call_phone_notification";
                // IMPORTANCE_LOW with lights, vibration and sound off keeps the notification
                // silent.
                NotificationChannel notefationChannel = new NotificationChannel(channelId, "前台服务", NotificationManager.IMPORTANCE_LOW);
                notefationChannel.enableLights(false);//如果使用中的设备支持通知灯，则说明此通知通道是否应显示灯
                notefationChannel.enableVibration(false);//是否启用或禁用此通知的振动
                long vibrationPattern[]={0};
                notefationChannel.setVibrationPattern(vibrationPattern);
                Uri uri = null;
                notefationChannel.setSound(uri, null);
                NotificationManager nm=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                nm.createNotificationChannel(notefationChannel);
                Notification notification = new NotificationCompat.Builder(this, channelId)
                        .setContentTitle("来电闪闪守护")
                        .setContentText("正在为您的通话保驾护航")
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(
                                com.color.call.flash.led.ringtone.wallpaper.R.mipmap.ic_launcher)
                        .setVibrate(vibrationPattern)
                        .setSound(uri)
                        .setDefaults(NotificationCompat.FLAG_ONLY_ALERT_ONCE)
                        .setLargeIcon(BitmapFactory.decodeResource(
                                getResources(), com.color.call.flash.led.ringtone.wallpaper.R.mipmap.ic_launcher))
                        .setContentIntent(pendingIntent)
                        .setFullScreenIntent(PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT), false)
                        .build();
                startForeground(10001, notification);
            }
        } else {
            Logger.log("dev", "default app s=" + phoneNumber);
            // When RomUtils.isMiui() is true, a single group-summary notification is posted,
            // titled by state, with no buttons.
            if (RomUtils.isMiui()) {
                Logger.log("dev", "ismiui");
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                callNotificationBuilder = createNotificationBuilder();
                callNotificationBuilder.setGroupSummary(true);
                callNotificationBuilder.setGroup("callshow");
                // Only EXTRA_STATE_RINGING counts as incoming; any other state, idle included, is
                // titled as dialing.
                if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                    callNotificationBuilder.setContentTitle(phoneNumber + " 来电");
                } else {
                    callNotificationBuilder.setContentTitle(phoneNumber + " 拨号中");
                }
                startForeground(10001, callNotificationBuilder.build());
                isForeground = true;
            } else {
                Logger.log("dev", "not miui");
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                callNotificationBuilder = createNotificationBuilder();
                // Two builders are made each time: the ring one carries reject and accept, the
                // call one only hang up.
                ringNotificationBuilder = createNotificationBuilder();
                // Both buttons use request code 1 yet stay distinct PendingIntents because their
                // intent actions differ; FLAG_UPDATE_CURRENT refreshes the token extra when one is
                // reused.
                ringNotificationBuilder.addAction(com.color.call.flash.led.ringtone.wallpaper.R.mipmap.ic_launcher, "拒接", PendingIntent.getBroadcast(getApplicationContext(), 1, createCallActionIntent("hangup"), PendingIntent.FLAG_UPDATE_CURRENT))
                        .addAction(com.color.call.flash.led.ringtone.wallpaper.R.mipmap.ic_launcher, "接听", PendingIntent.getBroadcast(getApplicationContext(), 1, createCallActionIntent("accept"), PendingIntent.FLAG_UPDATE_CURRENT));
                callNotificationBuilder.addAction(com.color.call.flash.led.ringtone.wallpaper.R.mipmap.ic_launcher, "挂断", PendingIntent.getBroadcast(getApplicationContext(), 1, createCallActionIntent("hangup"), PendingIntent.FLAG_UPDATE_CURRENT));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Tints both notifications with the accent color from API 21.
                    ringNotificationBuilder.setColor(getResources().getColor(com.ixvoro.colorcall.flashlight.R.color.colorAccent));
                    callNotificationBuilder.setColor(getResources().getColor(com.ixvoro.colorcall.flashlight.R.color.colorAccent));
                }
                if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                    Logger.log("dev", "not miui ring");
                    ringNotificationBuilder.setContentTitle(phoneNumber + " 来电");
                    startForeground(10001, ringNotificationBuilder.build());
                } else {
                    Logger.log("dev", "not miui call out");
                    callNotificationBuilder.setContentTitle(phoneNumber + " 拨号中");
                    startForeground(10001, callNotificationBuilder.build());
                }
                isForeground = true;
                // Detached so that the buttons stay after this service stops. From API 26 the idle
                // start always posts its own notification under 10001, which replaces this one and
                // goes with its service.
                if (!TelephonyManager.EXTRA_STATE_IDLE.equals(state) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    stopForeground(STOP_FOREGROUND_DETACH);
                    notificationDetached = true;
                }
            }
        }
    }

    private Intent createCallActionIntent(String action) {
        // The action string is also the receiver filter's action; setPackage limits delivery to
        // this app, and the token is checked on receipt.
        Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_CALL_ACTION_TOKEN, CALL_ACTION_TOKEN);
        return intent;
    }

    /**
     * On API 26 and up this creates its channel through the static notificationManager, so callers
     * must set that field first, as showCallNotification does. Below 26 a tap opens
     * OverLayActivity; from 26 it is a full-screen intent without high priority.
     */
    public Notification.Builder createNotificationBuilder() {
        Intent fullScreenIntent = new Intent(this, OverLayActivity.class);
        //调起 界面
        Notification.Builder builder = new Notification.Builder(getApplicationContext())
                .setWhen(System.currentTimeMillis())
                .setVibrate(new long[]{0})
                .setSound(null)
                .setDefaults(Notification.FLAG_ONLY_ALERT_ONCE)
                .setSmallIcon(BaseApplication.getAppContext().getApplicationInfo().icon);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setContentIntent(PendingIntent.getActivity(this, 0, fullScreenIntent, 0));
        } else {
            builder.setFullScreenIntent(PendingIntent.getActivity(this, 0, fullScreenIntent, PendingIntent.FLAG_UPDATE_CURRENT), false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Same channel id as the generic notification, so both kinds share one channel.
            String id = "call_phone_notification";
            NotificationChannel mChannel = new NotificationChannel(id,
                    "来电通知服务", NotificationManager.IMPORTANCE_LOW);
            mChannel.enableLights(false);
            mChannel.enableVibration(false);
            long vibrationPattern[] = {0};
            mChannel.setVibrationPattern(vibrationPattern);
            Uri uri = null;
            mChannel.setSound(uri, null);
            notificationManager.createNotificationChannel(mChannel);
            builder.setChannelId(id);
        }
        return builder;
    }


    /**
     * Accept uses TelecomManager from API 26 and hang-up only above API 28; older devices go
     * through AdController. Exceptions are printed and dropped, so the receiver returns normally.
     */
    private void handleCallAction(Context context, boolean accept) {
        if (accept) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    acceptCall();
                } else {
                    AdController.acceptRingingCall(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    endCall();
                } else {
                    AdController.endCall(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Answers through TelecomManager only if ANSWER_PHONE_CALLS or MODIFY_PHONE_STATE is granted;
     * without either, nothing happens.
     */
    public void acceptCall() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ContextCompat.checkSelfPermission(BaseApplication.getAppContext(), Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(BaseApplication.getAppContext(), Manifest.permission.MODIFY_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelecomManager telecomManager = (TelecomManager) BaseApplication.getAppContext().getSystemService(Context.TELECOM_SERVICE);
                telecomManager.acceptRingingCall();
            }
        }
    }

    /**
     * Same permission rule as acceptCall, but active only above API 28, matching the branch in
     * handleCallAction.
     */
    public void endCall() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            if (ContextCompat.checkSelfPermission(BaseApplication.getAppContext(), Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(BaseApplication.getAppContext(), Manifest.permission.MODIFY_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelecomManager telecomManager = (TelecomManager) BaseApplication.getAppContext().getSystemService(Context.TELECOM_SERVICE);
                telecomManager.endCall();
            }
        }
    }
}
