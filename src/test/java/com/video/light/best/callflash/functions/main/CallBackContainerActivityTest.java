/*
 * Opens the after-call screen with the extras of a finished call and checks what it shows. setUp
 * starts the material server, points the app's URLs at it, clears static singletons and starts the
 * application as its main process. await polls a condition with real sleeps and main-looper idles,
 * and afterCall builds, resumes and idles one screen per call. Tests that look at the gift first
 * wait for the application to have a current gift.
 */
package com.video.light.best.callflash.functions.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.color.call.flash.led.ringtone.wallpaper.R;
import com.video.light.best.callflash.MainProcess;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.server.MaterialServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import pl.droidsonroids.gif.GifDrawable;

/** The after-call screen, opened as PhoneStateReceiverForegroundService.startCallActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class CallBackContainerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MaterialServer server = new MaterialServer(new File("stubs/server/catalogue"));

    @Before
    public void setUp() throws Exception {
        // The URLs are set before MainProcess.start runs the application's onCreate.
        String base = server.start(0);
        MainProcess.useServer(base);
        // Clearing singletons before start lets onCreate build new ones against this test's
        // application.
        MainProcess.fresh();
        MainProcess.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about ten seconds: each sleep gives background work time, and
        // each idle runs what it posted to the main looper; the final assert fails if the
        // condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private ActivityController<CallBackContainerActivity> afterCall(boolean incoming, boolean accepted, long start, long end) {
        // Times are in milliseconds, and the answer time is set equal to the first call time.
        Intent intent = new Intent(app, CallBackContainerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("phoneNum", "13800000000").putExtra("isAcceptCall", accepted)
                .putExtra("mFirstCallTime", start).putExtra("mAnswerCallTime", start).putExtra("mEndCallTime", end)
                .putExtra("isIncomingCall", incoming);
        ActivityController<CallBackContainerActivity> screen = Robolectric.buildActivity(CallBackContainerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static String text(CallBackContainerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aMissedCallShowsNumberRingTimeAndTheLoadedGift() throws Exception {
        await(() -> BaseApplication.getCurrentGift() != null);
        // Incoming and not accepted, from 1000 to 8500 ms: the 7500 ms ring shows as 7 seconds, so
        // the remainder is dropped.
        CallBackContainerActivity activity = afterCall(true, false, 1000L, 8500L).get();
        assertEquals("13800000000", text(activity, R.id.number));
        assertEquals(app.getString(R.string.miss_call), text(activity, R.id.state));
        assertTrue(text(activity, R.id.detail).endsWith(",Ring 7 seconds"));
        assertEquals(app.getString(R.string.callback_trigger_desc), text(activity, R.id.tv_callback_gift_desc));
        ImageView gift = activity.findViewById(R.id.iv_callback_gift);
        // The gift image may be set later than the screen, so the check polls for it.
        await(() -> gift.getDrawable() instanceof GifDrawable);
    }

    @Test
    public void answeredAndOutgoingCallsTellTheirOwnState() {
        Calendar fivePastTwelve = Calendar.getInstance();
        fivePastTwelve.set(Calendar.HOUR_OF_DAY, 12);
        fivePastTwelve.set(Calendar.MINUTE, 5);
        // Today at 12:05 in the default time zone; the shown time has minutes only, so seconds
        // left in the calendar don't matter.
        long answeredAt = fivePastTwelve.getTimeInMillis();
        // 125900 ms shows as 125 seconds: the fraction is dropped, not rounded.
        CallBackContainerActivity answered = afterCall(true, true, answeredAt, answeredAt + 125900L).get();
        assertEquals(app.getString(R.string.accept_call), text(answered, R.id.state));
        assertEquals("12:05 PM,Calling 125 seconds", text(answered, R.id.detail));
        // An outgoing call with zero times hides the detail line.
        CallBackContainerActivity outgoing = afterCall(false, false, 0L, 0L).get();
        assertEquals(app.getString(R.string.outgoing_call), text(outgoing, R.id.state));
        assertEquals(View.GONE, outgoing.findViewById(R.id.detail).getVisibility());
    }

    @Test
    public void onlyTheHomeKeyClosesTheScreenAndTheNextOneBringsTheNextGift() throws Exception {
        await(() -> BaseApplication.getCurrentGift() != null);
        ActivityController<CallBackContainerActivity> screen = afterCall(true, false, 0L, 0L);
        // recentapps must leave the screen open; it finishes only after homekey.
        for (String reason : new String[]{"recentapps", "homekey"}) {
            assertFalse(screen.get().isFinishing());
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.get().isFinishing());
        // Once the screen is torn down the current gift moves on to the one named star.
        screen.pause().stop().destroy();
        await(() -> BaseApplication.getCurrentGift() != null && "star".equals(BaseApplication.getCurrentGift().getName()));
    }
}
