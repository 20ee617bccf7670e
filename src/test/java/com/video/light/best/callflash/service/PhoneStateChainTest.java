/*
 * Follows a PHONE_STATE broadcast through the app to PhoneStateReceiverForegroundService, whose
 * work runs on the looper kept in its mServiceLooper field. phoneState sets the TelephonyManager
 * call state, sends the broadcast and checks which service it started. It then builds that service
 * from the same intent and drains the worker looper, then the main looper, before returning it.
 * The tests check the ringing notification and overlay, and the notification's buttons after the
 * service is destroyed. They also check that the number reaches the overlay when a second start
 * arrives during the wait, and that the after-call screen opens when an off-hook call goes idle.
 */
package com.video.light.best.callflash.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.functions.main.CallBackContainerActivity;
import com.video.light.best.callflash.view.OverLayActivity;
import com.video.light.best.callflash.MainProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PhoneStateChainTest {
    @Before
    public void freshProcess() {
        MainProcess.fresh();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends a PHONE_STATE broadcast to the app and runs the service it starts, worker included. */
    private PhoneStateReceiverForegroundService phoneState(String state, int callState, String number) {
        // The permission and the shadow's call state are set on every call, so the service reads
        // the state that matches the broadcast being sent.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(callState);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
        // The broadcast must have started exactly this service; its intent, with the number extra,
        // is reused to build it below.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PhoneStateReceiverForegroundService.class.getName(), started.getComponent().getClassName());
        ServiceController<PhoneStateReceiverForegroundService> service =
                Robolectric.buildService(PhoneStateReceiverForegroundService.class, started).create().startCommand(0, 1);
        // The worker looper is private, so it is read by reflection; idling it runs the queued
        // start work, and idling the main looper then runs whatever that work posted to the main
        // thread.
        Looper worker = ReflectionHelpers.getField(service.get(), "mServiceLooper");
        shadowOf(worker).idle();
        shadowOf(Looper.getMainLooper()).idle();
        return service.get();
    }

    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void ringingShowsNotificationAndOverlayWithTheNumber() {
        // The use-video-voice flag is on, which is the case the check at the end of this test is
        // about.
        BaseApplication.setUseVideoVoice(true);
        PhoneStateReceiverForegroundService service =
                phoneState(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.CALL_STATE_RINGING, "13800000000");
        // The foreground notification's small icon must be a mipmap resource; getResourceTypeName
        // returns the type part of its resource id.
        assertEquals("mipmap", app.getResources().getResourceTypeName(
                shadowOf(service).getLastForegroundNotification().getSmallIcon().getResId()));
        Intent overlay = nextActivity();
        assertEquals(OverLayActivity.class.getName(), overlay.getComponent().getClassName());
        assertEquals("13800000000", overlay.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
        // The idle broadcast ends the ringing call before the ringer stream is checked.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, TelephonyManager.CALL_STATE_IDLE, "13800000000");
        // The video's sound silenced this call's ringer only: the next call still rings.
        assertFalse(app.getSystemService(AudioManager.class).isStreamMute(AudioManager.STREAM_RING));
    }

    @Test
    public void ringingNotificationKeepsItsButtonsAfterTheServiceStops() {
        // This test makes the app the default dialer before the call rings.
        shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage(app.getPackageName());
        // onDestroy is called directly; notification 10001 must still be posted with two actions,
        // and a receiver for "accept" must still be registered.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.CALL_STATE_RINGING, "13800000000").onDestroy();
        Notification ringing = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(10001);
        assertEquals(2, ringing.actions.length);
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("accept")));
        // An idle broadcast ends the ringing state this test started.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, TelephonyManager.CALL_STATE_IDLE, null);
    }

    @Test
    public void overlayGetsTheRingingNumberWhenAnotherStartComesDuringTheWait() throws Exception {
        // The service is started directly, with no broadcast, and the number only in the first
        // intent; the second start, 200 ms later, carries an empty intent.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        ServiceController<PhoneStateReceiverForegroundService> service = Robolectric.buildService(PhoneStateReceiverForegroundService.class,
                new Intent().putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13800000000")).create().startCommand(0, 1);
        Thread.sleep(200);
        service.withIntent(new Intent()).startCommand(0, 2);
        // Only the worker looper is drained, and the overlay intent must still hold the number
        // from the first start.
        shadowOf((Looper) ReflectionHelpers.getField(service.get(), "mServiceLooper")).idle();
        assertEquals("13800000000", nextActivity().getStringExtra(Intent.EXTRA_PHONE_NUMBER));
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, TelephonyManager.CALL_STATE_IDLE, null);
    }

    @Test
    public void idleAfterOffhookOpensAfterCallScreenWithDurations() {
        // An idle broadcast first settles the call state, then the loop drains leftover started
        // activities so that nextActivity below sees only this call's screen.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, TelephonyManager.CALL_STATE_IDLE, null);
        while (nextActivity() != null) {
            // drops screens a call left by earlier tests
        }
        // Off-hook then idle with the same number is an answered call that ended, which opens
        // CallBackContainerActivity with the number and isAcceptCall set.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.CALL_STATE_OFFHOOK, "13800000000");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, TelephonyManager.CALL_STATE_IDLE, "13800000000");
        Intent after = nextActivity();
        assertEquals(CallBackContainerActivity.class.getName(), after.getComponent().getClassName());
        assertEquals("13800000000", after.getStringExtra("phoneNum"));
        assertTrue(after.getBooleanExtra("isAcceptCall", false));
        long answered = after.getLongExtra("mAnswerCallTime", 0);
        // The answer time must have been set, so it is above 0, and the end time must not be
        // earlier than it.
        assertTrue(answered > 0 && after.getLongExtra("mEndCallTime", 0) >= answered);
    }
}
