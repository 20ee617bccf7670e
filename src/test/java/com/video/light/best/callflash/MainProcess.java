package com.video.light.best.callflash;

import android.app.Application;
import android.support.v4.content.LocalBroadcastManager;

import com.ixvoro.colorcall.flashlight.camera2.CompassSensor;
import com.ixvoro.colorcall.flashlight.torch.FlashLightManager;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.server.MaterialServer;
import com.video.light.best.callflash.ui.GiftListLoader;
import com.video.light.best.callflash.ui.ThemesListHelper;
import com.video.light.best.callflash.view.window.FloatBallManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import app.core.AppPaths;
import app.core.AttributionDbHelper;
import app.core.AudioFocusHelper;
import app.core.PreferenceStore;
import app.core.VideoDownloader;

/**
 * The host's part for BaseApplication.getProcessName(): on a device /proc/&lt;pid&gt;/cmdline of the
 * app's main process holds its package name. Robolectric's pid has no such entry, so the manifest's
 * Application first starts as a side process, which sets only its context. A helper process named
 * after the package then stands in for the main process, and the Application's onCreate runs as on
 * a device. Settings that need the context but must be in place before the main process starts
 * (AppPaths' server URLs) go in between.
 */
public final class MainProcess {
    private static Process process;

    private MainProcess() {
    }

    /**
     * Drops the app's singletons, as a new process of the app starts without them: Robolectric gives
     * each test a new Application but keeps static fields.
     */
    public static void fresh() {
        for (Class<?> type : new Class<?>[]{PreferenceStore.class, VideoDownloader.class, AudioFocusHelper.class,
                AttributionDbHelper.class, ThemesListHelper.class, GiftListLoader.class, FloatBallManager.class,
                FlashLightManager.class, CompassSensor.class}) {
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /** Points AppPaths' two URLs at a material server (stubs/server) whose base URL is given. */
    public static void useServer(String base) {
        AppPaths.groupFlashVideoUrl = base + MaterialServer.THEMES_PATH;
        AppPaths.groupTriggerUrl = base + MaterialServer.GIFTS_PATH;
    }

    public static Application start() {
        return start(() -> { });
    }

    public static synchronized Application start(Runnable settings) {
        Application app = RuntimeEnvironment.getApplication();
        settings.run();
        try {
            if (process == null || !process.isAlive()) {
                process = new ProcessBuilder("bash", "-c", "exec -a " + app.getPackageName() + " cat").start();
                Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        ShadowProcess.setPid((int) process.pid());
        awaitName(app.getPackageName());
        app.onCreate();
        return app;
    }

    /** Until bash has exec'd, the app's own reading of the helper's cmdline gives null or bash. */
    private static void awaitName(String name) {
        for (long end = System.nanoTime() + 5_000_000_000L; System.nanoTime() < end; ) {
            if (name.equals(BaseApplication.getProcessName())) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        throw new IllegalStateException("helper process never took the name " + name);
    }
}
