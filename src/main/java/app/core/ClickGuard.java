package app.core;

import android.os.SystemClock;
import android.view.View;

/**
 * Drops repeated taps: a tap on the same view within 500 ms of the last allowed one is refused.
 */
public class ClickGuard {
    private static final long INTERVAL = 500;
    private static int lastViewId = View.NO_ID;
    private static long lastTime;

    public static synchronized boolean isClickAllowed(View view) {
        long now = SystemClock.elapsedRealtime();
        if (view.getId() == lastViewId && now - lastTime < INTERVAL) {
            return false;
        }
        lastViewId = view.getId();
        lastTime = now;
        return true;
    }
}
