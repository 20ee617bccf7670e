/*
 * Keeps one floating ball over other apps during a call, shows the running call time on it, lets
 * the user drag it, and reopens a call screen when it is tapped. showWithTime builds the overlay
 * window and ball, seeds callSeconds and schedules a once-a-second timer whose ticks run on the
 * main thread and redraw the time. dismiss removes the window and stops the timer, which also
 * zeroes the count. The touch listener moves the window by rewriting its layout params, and the
 * click listener builds an intent from the active call's state, number and elapsed time.
 */
package com.video.light.best.callflash.view.window;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.telecom.Call;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.service.CallAudioController;
import com.video.light.best.callflash.service.PhoneCallService;
import com.video.light.best.callflash.ui.PhoneCallActivity;
import com.video.light.best.callflash.view.OverLayActivity;

import app.core.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class FloatBallManager implements View.OnClickListener, View.OnTouchListener {
    /**
     * Created lazily by getInstance; the shared instance owns at most one ball window at a time,
     * since only showWithTime creates one and only when none is held.
     */
    private static FloatBallManager instance;
    private FloatWindow floatWindow;
    private BallFloatView ballView;
    private WindowManager windowManager;
    private boolean enabled = false;
    private boolean showing = false;
    private boolean timerRunning = false;
    private Timer timer;
    /**
     * Elapsed call time in seconds, formatted for the ball and passed to the reopened screen as
     * callingTime.
     */
    private int callSeconds = 0;

    private FloatBallManager() {
    }

    public static FloatBallManager getInstance() {
        if (instance == null) {
            instance = new FloatBallManager();
        }
        return instance;
    }

    /**
     * Pads minutes and seconds to two digits: 125 seconds is 2 min 5 s, shown as 02:05. Minutes
     * are not capped, so 6000 seconds shows as 100:00.
     */
    private String formatCallTime() {
        int min = callSeconds / 60;
        int sec = callSeconds % 60;
        return
                (min < 10 ? ("0" + min) : min) + ":" +
                        (sec < 10 ? ("0" + sec) : sec)
                ;
    }

    /**
     * A fresh Timer is made on each call because a cancelled Timer cannot schedule again. The ball
     * is sized to its content, right-aligned and vertically centred, and gets both click and touch
     * listeners before the window is added.
     */
    private FloatWindow showBall(Context context) {
        showing = true;
        timer = new Timer();
        FloatWindow window = new FloatWindow(context);
        ballView = new BallFloatView(context);
        // A starting time of zero schedules no ticks, so the count does not advance on this ball.
        if (callSeconds != 0) {
            startTimer();
        }
        ballView.setOnClickListener(this);
        window.setView(ballView);

        // 获取WindowManager服务
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //初始化WindowManager.LayoutParams参数
        WindowManager.LayoutParams layoutParams = window.createLayoutParams();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With RIGHT gravity, layoutParams.x counts inward from the right screen edge, which is
        // why onTouch subtracts horizontal finger movement.
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        window.setLayoutParams(layoutParams);
        ballView.setOnTouchListener(this);

        window.show();
        return window;
    }

    /**
     * Dialing or connecting calls and active incoming calls reopen PhoneCallActivity; a ringing or
     * held call opens OverLayActivity instead. Each intent carries the call type, the number and
     * the elapsed seconds.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void reopenCallScreen(Context context, Call call) {
        Logger.log("zlh", "--onCallAdded--" + call.getState());

        PhoneCallService.CallType callType = null;

        // Dialing or connecting is treated as an outgoing call; ringing, active or holding as an
        // incoming one. A tap in any other state, such as disconnecting, is ignored.
        if (call.getState() == Call.STATE_DIALING || call.getState() == Call.STATE_CONNECTING) {
            callType = PhoneCallService.CallType.CALL_OUT;
        } else if (call.getState() == Call.STATE_RINGING || call.getState() == Call.STATE_ACTIVE || call.getState() == Call.STATE_HOLDING) {
            callType = PhoneCallService.CallType.CALL_IN;
        } else {
            return;
        }

        if (callType != null) {
            Call.Details details = call.getDetails();
            if (details == null || details.getHandle() == null) {
                return;
            }
            // The handle is a URI such as tel:123, whose scheme-specific part is the bare number
            // 123.
            String phoneNum = details.getHandle().getSchemeSpecificPart();

            if (callType == PhoneCallService.CallType.CALL_OUT) {
                Intent dialIntent = new Intent(
                        context,
                        PhoneCallActivity.class);
                dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                dialIntent.putExtra(Intent.EXTRA_MIME_TYPES, callType);
                dialIntent.putExtra(Intent.EXTRA_PHONE_NUMBER, phoneNum);
                dialIntent.putExtra("callingTime", callSeconds);
                dialIntent.putExtra("fromType", "FloatBallManager");

                Logger.log("zlh", "callType" + callType + "\nphoneNumber" + phoneNum + "\ncallTime" + callSeconds);

                // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent for
                // this activity and replaces its extras, so the newest number and time are
                // delivered.
                PendingIntent dialPendingIntent = PendingIntent.getActivity(context, 0, dialIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    dialPendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    Logger.log("zlh", "PendingIntent CanceledException");
                    e.printStackTrace();
                }
            } else if (callType == PhoneCallService.CallType.CALL_IN && call.getState() == Call.STATE_ACTIVE) {
                Intent acceptIntent = new Intent(
                        context,
                        PhoneCallActivity.class);
                acceptIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                acceptIntent.putExtra(Intent.EXTRA_MIME_TYPES, callType);
                acceptIntent.putExtra(Intent.EXTRA_PHONE_NUMBER, phoneNum);
                acceptIntent.putExtra("callingTime", callSeconds);
                acceptIntent.putExtra("fromType", "FloatBallManager");

                Logger.log("zlh", "callType" + callType + "\nphoneNumber" + phoneNum + "\ncallTime" + callSeconds);

                PendingIntent acceptPendingIntent = PendingIntent.getActivity(context, 0, acceptIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    acceptPendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    Logger.log("zlh", "PendingIntent CanceledException");
                    e.printStackTrace();
                }
            } else {
                Intent reacceptIntent = new Intent(
                        context,
                        OverLayActivity.class);
                reacceptIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                reacceptIntent.putExtra(Intent.EXTRA_MIME_TYPES, callType);
                reacceptIntent.putExtra(Intent.EXTRA_PHONE_NUMBER, phoneNum);
                reacceptIntent.putExtra("callingTime", callSeconds);
                reacceptIntent.putExtra("fromType", "FloatBallManager");

                Logger.log("zlh", "callType" + callType + "\nphoneNumber" + phoneNum + "\ncallTime" + callSeconds);

                PendingIntent reacceptPendingIntent = PendingIntent.getActivity(context, 0, reacceptIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    reacceptPendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    Logger.log("zlh", "PendingIntent CanceledException");
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Cancelling drops all pending ticks, and callSeconds is zeroed so no count from the ended
     * call carries over.
     */
    private void stopTimer() {
        Logger.log("zlh", "fball stopTimer");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        callSeconds = 0;
    }

    private void startTimer() {
        if (timer != null) {
            timerRunning = true;
            // The first tick runs at once and then every 1000 ms, so showWithTime with 65 shows
            // 01:06 immediately and 01:07 a second later.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Timer tasks run on the Timer's own thread; the update is posted to the main
                    // handler because views may only be changed on the main thread.
                    BaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.log("zlh", "fball run");
                            callSeconds++;
                            ballView.setCallTime(formatCallTime());
                        }
                    });
                }
            }, 0, 1000);
        }
    }

    /**
     * With no window shown it still stops the timer and resets the count.
     */
    public void dismiss() {
        if (floatWindow != null) {
            showing = false;
            floatWindow.dismiss();
            floatWindow = null;
        }
        stopTimer();
    }

    public boolean isShowing() {
        return showing;
    }

    public void setActive(boolean active) {
        enabled = active;
    }

    /**
     * A call while a ball is already shown is ignored, time included, so a second overlay is never
     * added.
     */
    public void showWithTime(Context context, int time) {
        if (floatWindow == null) {
            callSeconds = time;
            floatWindow = showBall(context);
        }
    }

    float lastX; // 上次触摸的x坐标
    float lastY; // 上次触摸的y坐标

    /**
     * Does nothing without an active call. The application context is passed, which works because
     * every intent built there carries FLAG_ACTIVITY_NEW_TASK.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onClick(View v) {
        if (CallAudioController.activeCall != null) {
            reopenCallScreen(BaseApplication.getAppContext(), CallAudioController.activeCall);
        }
    }


    /**
     * Raw screen coordinates of the finger at ACTION_DOWN, kept to tell a drag from a tap on
     * release.
     */
    float downX;
    float downY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        WindowManager.LayoutParams layoutParams;
        final int action = event.getAction();
        float x = event.getRawX();
        float y = event.getRawY();
        // Every branch except a release returns false, so the view's own touch handling still runs
        // and can turn a short press into a click.
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                lastX = x;
                lastY = y;
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                Logger.log("zlh", "startX:" + lastX + ",startY:" + lastY);
                // 当前手指的坐标
                Logger.log("zlh", "x:" + x + ",y:" + y);
                // 获取手指按下的距离与移动后的距离的差值
                layoutParams = floatWindow.getLayoutParams();
                // Each move shifts the window by the finger's change since the last event: from x
                // 500 to 520 the right-edge offset drops by 20, moving the ball 20 px right. The
                // cast drops fractions of a pixel on each step.
                layoutParams.x -= (int) (x - lastX);
                layoutParams = floatWindow.getLayoutParams();
                // y is an offset from the vertical centre and grows as the finger moves down.
                layoutParams.y += (int) (y - lastY);
                Logger.log("zlh", "layoutParams.x:" + layoutParams.x + ",layoutParams.y:" + layoutParams.y);

                // The params are edited in place, so this call is what actually moves the window
                // on screen.
                windowManager.updateViewLayout(ballView, floatWindow.getLayoutParams()); // 刷新视图

                // 将结束的坐标设置成开始，不断刷新视图
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                lastX = x;
                lastY = y;
                // A lift 30 px or more from the down point ends a drag: it is consumed, so it does
                // not also count as a click.
                if (Math.abs(lastX - downX) < 30) {
                    // Horizontal travel stayed under 30 px, so vertical travel alone decides: down
                    // at y 100 and up at y 140 is 40 px and is consumed as a drag.
                    return Math.abs(lastY - downY) >= 30;
                }
                return true;
            default:
                break;
        }


        return false;
    }
}
