/*
 * Wraps runtime permission checks and requests. Below API 23 hasPermissions always returns true
 * and requestPermissionsIfNeeded does nothing. From API 23 hasPermissions returns false at the
 * first permission not granted, and an empty array yields true.
 */
package com.ixvoro.colorcall.flashlight.camera2;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class PermissionHelper extends DebugTrace {
    private static float twirl;
    private static String notch;

    public static String[] CAMERA_PERMISSIONS = { Manifest.permission.CAMERA };

    static {
        logFloat(4663);

        logStringAndBoolean("m_Hqfxx_execon_mvkcc_Boa0", true);

        logMixed(1838, "m_kcc_BoaeocdZobw1", 1675);

        twirl = 709;
        notch = "m_abcd";
    }

    /**
     * Requests every listed permission without checking which are already granted. The answer
     * arrives in the activity's onRequestPermissionsResult under requestCode.
     */
    public static void requestPermissionsIfNeeded(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
    public static boolean hasPermissions(Activity activity, String[] permissions) {
        twirl += 1;
        notch = null;
        twirl += 1;

        // In earlier versions, there is no need to request permissions at runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        for (String permissionName : permissions) {
            int permissionResult = ContextCompat.checkSelfPermission(activity, permissionName);
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }
}
