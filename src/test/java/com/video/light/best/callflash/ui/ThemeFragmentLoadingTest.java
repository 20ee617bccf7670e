package com.video.light.best.callflash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.color.call.flash.led.ringtone.wallpaper.R;
import com.video.light.best.callflash.MainProcess;
import com.video.light.best.callflash.server.MaterialServer;

import org.dobest.lib.activity.ProcessDialogFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import app.core.AppPaths;
import app.core.NetworkUtils;

/** The All tab's try-load view, before the themes have loaded: a loading dialog while they load. */
@RunWith(RobolectricTestRunner.class)
public class ThemeFragmentLoadingTest {
    private static final String UNSTABLE = "the network is unstable. Please try again later...";
    private MaterialServer server;
    private int port;

    @Before
    public void setUp() throws Exception {
        LitePal.initialize(RuntimeEnvironment.getApplication());
        server = new MaterialServer(new File("stubs/server/catalogue"));
        String base = server.start(0);
        port = Integer.parseInt(base.substring(base.lastIndexOf(':') + 1));
        server.stop();
        AppPaths.groupFlashVideoUrl = base + MaterialServer.THEMES_PATH;
        MainProcess.fresh();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the main screen on the All tab, whose own load fails with the server down. */
    private ThemeFragment open() throws InterruptedException {
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ThemeFragment all = null;
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof SelectFragment) all = (ThemeFragment) page.getChildFragmentManager().getFragments().get(0);
        }
        if (NetworkUtils.isNetworkAvailable(main)) await(() -> UNSTABLE.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        return all;
    }

    private static void tapTryLoad(ThemeFragment page) {
        page.getView().findViewById(R.id.try_load).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the load answer on its own thread and its result reach the main thread. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void theLoadingDialogShowsWhileTheThemesLoad() throws Exception {
        ThemeFragment all = open();
        server.start(port);
        all.getView().findViewById(R.id.try_load).performClick();
        // Task by task, until the dialog is up: the load may answer before a full idle ends.
        for (int i = 0; i < 50 && (all.loadingDialog == null || !all.loadingDialog.isAdded()); i++) shadowOf(Looper.getMainLooper()).runOneTask();
        ProcessDialogFragment loading = all.loadingDialog;
        assertEquals(loading, all.getChildFragmentManager().findFragmentByTag("Loading..."));
        Dialog shown = loading.getDialog();
        assertTrue(shown.isShowing());
        assertEquals("Loading...", ((TextView) loading.getView().findViewById(org.dobest.instafilter.R.id.process_text)).getText());

        // The loaded categories rebuild the tabs, which take this page and its dialog away.
        await(() -> !loading.isAdded() && !shown.isShowing());
        assertEquals(2, ThemesListHelper.getInstance(all.getContext()).getAllCategories().size());
    }

    @Test
    public void aFailedOrImpossibleLoadHidesTheDialogWithAToast() throws Exception {
        ThemeFragment failed = open();
        tapTryLoad(failed);
        // The network is there but the server fails: "unstable".
        await(() -> UNSTABLE.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(failed.loadingDialog);

        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ThemeFragment offline = open();
        tapTryLoad(offline);
        assertNull(offline.loadingDialog);
        assertEquals("Sorry, unable to connect to the network!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLoadThatFailsAfterTheScreenIsGoneShowsNoToast() throws Exception {
        AtomicBoolean failed = new AtomicBoolean();
        // The server takes the requests and fails them only when it closes, after the screen is gone.
        try (ServerSocket silent = new ServerSocket(port)) {
            ActivityController<Main2Activity> main = Robolectric.buildActivity(Main2Activity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            // Told after the All tab's own listener, which posts its toast.
            ThemesListHelper.getInstance(main.get()).registerListener(new ThemesListHelper.LoadCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(boolean isNetworkAvailable) {
                    failed.set(true);
                }
            });
            main.pause().stop().destroy();
        }
        await(failed::get);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }
}
