/*
 * Drives the launch and privacy-consent flow under Robolectric against a local MaterialServer that
 * serves files from stubs/server/catalogue. setUp starts the server, hands its base address to
 * MainProcess and only then calls fresh(); tearDown stops the server after each test.
 * privacyDialogOf drains the intents a home screen started and picks out the privacy dialog, and
 * consent reads the stored answer, so each test can check both the chain of screens and what was
 * saved. The tests cover agreeing, declining and leaving a splash screen early.
 */
package com.video.light.best.callflash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.color.call.flash.led.ringtone.wallpaper.R;
import com.video.light.best.callflash.MainProcess;
import com.video.light.best.callflash.bean.GiftBean;
import com.video.light.best.callflash.functions.main.GiftLaunchActivity;
import com.video.light.best.callflash.functions.main.InAppLaunchActivity;
import com.video.light.best.callflash.functions.main.LaunchActivity;
import com.video.light.best.callflash.server.MaterialServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import app.core.AdStateHolder;
import app.core.UseTimeStore;

@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {
    /**
     * A new server per test instance. start(0) in setUp returns the base address that
     * MainProcess.useServer receives.
     */
    private final MaterialServer server = new MaterialServer(new File("stubs/server/catalogue"));
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LitePal.initialize(app);
        // The server is started and its address handed over before fresh() runs.
        String base = server.start(0);
        MainProcess.useServer(base);
        MainProcess.fresh();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the home screen and returns the privacy dialog it opens, or null. */
    private static Intent privacyDialogOf(Activity main) {
        // Idling the main looper first runs the work the new home screen posted, so any dialog it
        // starts is queued before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Each getNextStartedActivity call removes one intent, so the loop consumes everything up
        // to and including the dialog and drops any other started screens; an empty queue ends the
        // loop and gives null.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            // Intents without a component are skipped rather than dereferenced.
            if (next.getComponent() != null
                    && next.getComponent().getClassName().equals(PrivacyDialogActivity.class.getName())) {
                return next;
            }
        }
        return null;
    }

    private static String consent(Context context) {
        // Gives null while the privacy key was never written, which is what the decline test
        // expects; agreeing stores the string yes.
        return context.getSharedPreferences("sys", Context.MODE_PRIVATE).getString("privacy", null);
    }

    @Test
    public void theLauncherHandsOnHomeWhichAsksForConsentOnceAgreed() {
        // setup() creates, starts and resumes the launcher, after which it has started home and is
        // finishing.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent home = shadowOf(launch).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), home.getComponent().getClassName());
        assertTrue(launch.isFinishing());
        // A single launch counts one use and records an install time in the librate preferences.
        assertEquals(1, UseTimeStore.getUseTime(app));
        assertTrue(app.getSharedPreferences("librate", Context.MODE_PRIVATE).contains("install_time"));

        // Home is built from the exact intent the launcher started.
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class, home).setup().get();
        PrivacyDialogActivity dialog = Robolectric.buildActivity(PrivacyDialogActivity.class, privacyDialogOf(main))
                .setup().get();
        // Tapping the agree button finishes the dialog, stores yes and leaves home open.
        dialog.findViewById(R.id.btn_use).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isFinishing());
        assertEquals("yes", consent(app));
        assertFalse(main.isFinishing());

        // The next start finds the consent and opens no dialog.
        Main2Activity again = Robolectric.buildActivity(Main2Activity.class, home).setup().get();
        // A new home instance from the same intent finds the stored consent, so the drained queue
        // holds no dialog.
        assertNull(privacyDialogOf(again));
        // After a start with consent, AdStateHolder's live data holds TRUE.
        assertEquals(Boolean.TRUE, AdStateHolder.getLiveData().getValue());
        assertFalse(again.isFinishing());
    }

    @Test
    public void declineClosesHomeAndTheNextStartAsksAgain() {
        // Built with no intent at all; home still asks because no consent is stored.
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        PrivacyDialogActivity dialog = Robolectric.buildActivity(PrivacyDialogActivity.class, privacyDialogOf(main))
                .setup().get();
        // Declining closes both the dialog and home and stores no answer, so the next build asks
        // again.
        dialog.findViewById(R.id.btn_unuse).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isFinishing());
        assertTrue(main.isFinishing());
        assertNull(consent(app));

        Main2Activity again = Robolectric.buildActivity(Main2Activity.class).setup().get();
        assertTrue(privacyDialogOf(again) != null);
    }

    /** Back on either splash before its six seconds are up: nothing opens afterwards. */
    @Test
    public void aSplashLeftEarlyOpensNothingLater() {
        // fluentPut returns the JSONObject itself, so the gift, id 2 and name star, is built in
        // one expression.
        GiftBean gift = GiftBean.fromJson(new JSONObject().fluentPut("id", 2).fluentPut("name", "star"));
        // Both splash screens go through the same steps; the gift splash gets the gift as an
        // extra.
        for (ActivityController<?> splash : Arrays.asList(Robolectric.buildActivity(InAppLaunchActivity.class),
                Robolectric.buildActivity(GiftLaunchActivity.class, new Intent(app, GiftLaunchActivity.class).putExtra("gift", gift)))) {
            // Back is pressed right after setup, before any delayed work has run.
            splash.setup().get().onBackPressed();
            splash.pause().stop().destroy();
            // Advancing the main looper by six seconds lets any delayed launch fire; the destroyed
            // splash must still have started nothing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertNull(shadowOf(splash.get()).getNextStartedActivity());
        }
    }
}
