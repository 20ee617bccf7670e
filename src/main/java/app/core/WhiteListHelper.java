package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

public class WhiteListHelper {
    /**
     * Opens the battery optimisation list, where the app can be exempted, or the main settings
     * screen below M. A missing screen throws, and the caller catches it.
     */
    public static void openWhiteListSettings(Activity activity) {
        activity.startActivity(new Intent(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS : Settings.ACTION_SETTINGS));
    }
}
