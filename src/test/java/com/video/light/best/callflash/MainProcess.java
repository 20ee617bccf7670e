package com.video.light.best.callflash;

import org.robolectric.shadows.ShadowProcess;

/**
 * The host's part for BaseApplication.getProcessName(): on a device /proc/&lt;pid&gt;/cmdline of the
 * app's main process holds its package name. Here a helper process named so stands in for it, and
 * Robolectric's pid points at it. Use with @LazyApplication(LazyApplication.LazyLoad.ON) and call
 * before the application is first touched.
 */
public final class MainProcess {
    private static Process process;

    private MainProcess() {
    }

    public static synchronized void become(String packageName) {
        try {
            if (process == null || !process.isAlive()) {
                process = new ProcessBuilder("bash", "-c", "exec -a " + packageName + " cat").start();
                Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            }
            ShadowProcess.setPid((int) process.pid());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
