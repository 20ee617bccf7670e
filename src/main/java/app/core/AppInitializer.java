package app.core;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window setup for screens that do not extend BaseActivity. Call it before setContentView.
 */
public class AppInitializer {
    /**
     * Makes the window full screen, as BaseActivity.setFullScreen does for the other screens.
     */
    public static void init(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
