/*
 * Tests the incoming-call overlay and the call flow around it: caller lookup and theme playback,
 * answer and refuse reaching the call, the in-call screen and its float ball, and the torch
 * blinking while the phone rings. Contacts is registered as the contacts provider and knows one
 * number. setUp grants phone, contacts and camera permissions and puts telephony in the ringing
 * state, and tearDown returns it to idle, clears running and flashing on each overlay built here,
 * and clears CallAudioController.activeCall so no call is left for the next test. requests
 * collects the actions asked of calls made by InCallTest.call.
 */
package com.video.light.best.callflash.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telecom.Call;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.color.call.flash.led.ringtone.wallpaper.R;
import com.ixvoro.colorcall.flashlight.SwitchController;
import com.ixvoro.colorcall.flashlight.torch.FlashLightManager;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.service.CallAudioController;
import com.video.light.best.callflash.service.InCallTest;
import com.video.light.best.callflash.service.PhoneCallService;
import com.video.light.best.callflash.ui.PhoneCallActivity;
import com.video.light.best.callflash.view.window.FloatBallManager;
import com.video.light.best.callflash.MainProcess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class OverLayActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Passed to InCallTest.call and checked for answerCall and disconnectCall after the overlay's
     * buttons are tapped.
     */
    private final List<String> requests = new ArrayList<>();
    /**
     * Each overlay built through the overlay helpers, so tearDown can reset their running and
     * flashing fields.
     */
    private final List<OverLayActivity> opened = new ArrayList<>();

    /** The phone's contacts, holding one: Alice on 13800000000. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Looks the number up by the last path segment: only the known number gets a row, and any
         * other gives an empty cursor with the requested columns.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // The row holds two values, so MatrixCursor.addRow throws if the projection has a
            // different number of columns.
            if (uri.getLastPathSegment().equals("13800000000")) cursor.addRow(new Object[]{"Alice", null});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() {
        MainProcess.fresh();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA);
        // Ringing is set before every test, since the overlay, answer and torch checks all run
        // during a ring.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
    }

    @After
    public void tearDown() {
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        for (OverLayActivity activity : opened) {
            // Set by reflection on each overlay this test opened.
            ReflectionHelpers.setField(activity, "running", false);
            ReflectionHelpers.setField(activity, "flashing", false);
        }
        // Refuse and the float ball read this static, so it is cleared to keep one test's call out
        // of the next.
        CallAudioController.activeCall = null;
    }

    private OverLayActivity overlay() {
        // The number that Contacts answers with a name.
        return overlay(new Intent().putExtra(Intent.EXTRA_PHONE_NUMBER, "13800000000"));
    }

    private OverLayActivity overlay(Intent intent) {
        OverLayActivity activity = Robolectric.buildActivity(OverLayActivity.class, intent).setup().get();
        opened.add(activity);
        return activity;
    }

    @Test
    public void showsCallerContactAndPlaysAppliedTheme() {
        // Registered under the contacts authority, so the overlay's caller lookup reaches
        // Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        OverLayActivity activity = overlay();
        assertEquals("Alice", ((TextView) activity.findViewById(R.id.overlay_caller_name)).getText().toString());
        assertEquals("13800000000", ((TextView) activity.findViewById(R.id.overlay_caller_number)).getText().toString());
        // Digs the player's media source out by reflection and compares its uri with the applying
        // path, which shows the overlay plays the applied theme.
        Object source = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "player"), "mediaSource");
        assertEquals(BaseApplication.getApplyingUriPath(), ReflectionHelpers.getField(source, "uri").toString());
    }

    @Test
    public void answeredCallCountsOnceUntilTheOtherSideHangsUpAndRefuseReachesTheCall() throws Exception {
        // A ringing call that records each request made on it into requests.
        Call call = InCallTest.call(Call.STATE_RINGING, requests);
        PhoneCallService service = Robolectric.buildService(PhoneCallService.class).create().get();
        // onCallAdded starts the overlay from the application, whose queued intent is taken next.
        service.onCallAdded(call);
        OverLayActivity activity = overlay(shadowOf(app).getNextStartedActivity());
        // Answer requests answerCall on the call, opens PhoneCallActivity marked CALL_IN and
        // finishes the overlay.
        activity.findViewById(R.id.overlay_answer).performClick();
        assertTrue(requests.contains("answerCall"));
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhoneCallActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(PhoneCallService.CallType.CALL_IN, screen.getSerializableExtra(Intent.EXTRA_MIME_TYPES));
        assertTrue(activity.isFinishing());

        ActivityController<PhoneCallActivity> callScreen = Robolectric.buildActivity(PhoneCallActivity.class, screen).setup();
        // Once the call is active the screen runs its timer, which shows 00:01 after a 300 ms wait
        // and an idle.
        shadowOf(call).triggerStateChanged(Call.STATE_ACTIVE);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        TextView time = callScreen.get().findViewById(R.id.tv_phone_calling_time);
        assertEquals("00:01", time.getText().toString());
        // Leaving the call screen shows the float ball; disconnect plus removal then finishes the
        // screen and hides the ball.
        callScreen.pause().stop();
        assertTrue(FloatBallManager.getInstance().isShowing());
        shadowOf(call).triggerStateChanged(Call.STATE_DISCONNECTED);
        service.onCallRemoved(call);
        assertTrue(callScreen.get().isFinishing());
        assertFalse(FloatBallManager.getInstance().isShowing());

        // Refuse acts on CallAudioController.activeCall, so a ringing call is placed there first.
        CallAudioController.activeCall = InCallTest.call(Call.STATE_RINGING, requests);
        overlay().findViewById(R.id.overlay_refuse).performClick();
        assertTrue(requests.contains("disconnectCall"));
    }

    @Test
    public void floatBallConsumesADragAndIgnoresATapWhileTheCallDisconnects() {
        FloatBallManager ball = FloatBallManager.getInstance();
        View view = new View(app);
        // Down at (100,100) then up at (100,200), a 100 px vertical move, which onTouch consumes
        // as a drag.
        ball.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertTrue(ball.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 200, 0)));
        // With the call disconnecting, a tap on the ball must start no activity.
        CallAudioController.activeCall = InCallTest.call(Call.STATE_DISCONNECTING, requests);
        ball.onClick(view);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void torchBlinksWhileRingingWhenEnabled() throws Exception {
        CameraManager cameras = app.getSystemService(CameraManager.class);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        // One camera, id 0, reporting that it has a flash.
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", characteristics);
        final AtomicInteger flashes = new AtomicInteger();
        // Counts each successful torch open, one per blink.
        FlashLightManager.getInstance(app).setListener(new SwitchController.SwitchListener() {
            @Override public void onOpenSuccess() { flashes.incrementAndGet(); }
            @Override public void onOpenFail(int errCode) { }
            @Override public void onCloseSuccess() { }
            @Override public void onCloseFail(int errCode) { }
        });
        PreferenceStore.getInstance(app).putBoolean("enable", true);
        OverLayActivity activity = overlay();
        // Waits up to about 1 s, 50 rounds of 20 ms, for at least three blinks.
        for (int i = 0; i < 50 && flashes.get() < 3; i++) Thread.sleep(20);
        assertTrue(flashes.get() >= 3);
        activity.finish();
        // After finish, 200 ms for the blinking to stop, then the torch must be off.
        Thread.sleep(200);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        // Reset so the enable flag does not carry over into later tests.
        PreferenceStore.getInstance(app).putBoolean("enable", false);
    }
}
