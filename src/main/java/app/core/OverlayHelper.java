package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.telecom.TelecomManager;

import com.video.light.best.callflash.base.BaseApplication;

/**
 * Permission and access checks of the theme and permission screens and the call service.
 */
public class OverlayHelper {
    public static final String[] STORAGE_PERMISSION = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * True when this app's notification listener is enabled in the system settings.
     */
    public static boolean isNotificationListenerEnabled() {
        Context context = BaseApplication.getAppContext();
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /**
     * The system cannot report a vendor's white list, so the user's own confirmation is stored.
     */
    public static boolean isWhiteListed(Context context) {
        return PreferenceStore.getInstance(context).getBoolean("white_listed", false);
    }

    public static void setWhiteListed(Context context) {
        PreferenceStore.getInstance(context).putBoolean("white_listed", true);
    }

    /**
     * Only from M can an app be the default dialer.
     */
    public static boolean isDefaultDialer(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        return telecomManager != null
                && context.getPackageName().equals(telecomManager.getDefaultDialerPackage());
    }
}
