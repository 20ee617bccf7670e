package app.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The overlay and write-settings grants, which are given on system screens, not by request.
 */
public class PermissionChecker {
    /**
     * Below M the grant comes with the install.
     */
    public static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean canWriteSettings(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

    /**
     * From M opens this app's overlay page; below M the app's details page.
     */
    public static void requestOverlayPermission(Activity activity) {
        openForPackage(activity, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? Settings.ACTION_MANAGE_OVERLAY_PERMISSION : Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    }

    /**
     * Does nothing below M, where the grant comes with the install.
     */
    public static void requestWriteSettings(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            openForPackage(activity, Settings.ACTION_MANAGE_WRITE_SETTINGS);
        }
    }

    static void openForPackage(Activity activity, String action) {
        try {
            activity.startActivity(new Intent(action, Uri.parse("package:" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
