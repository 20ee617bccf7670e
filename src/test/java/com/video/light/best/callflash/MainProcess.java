package com.video.light.best.callflash;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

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
        app.onCreate();
        return app;
    }
}
