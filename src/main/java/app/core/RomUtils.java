package app.core;

import android.os.Build;

/**
 * Tells the vendor ROMs apart by manufacturer. The call service waits longer before its overlay on
 * the slow ones.
 */
public class RomUtils {
    public static boolean isMiui() {
        return is("xiaomi");
    }

    public static boolean isSlowRom() {
        return is("vivo");
    }

    public static boolean isDelayedRom() {
        return is("oppo");
    }

    public static boolean isLaggyRom() {
        return is("huawei");
    }

    private static boolean is(String manufacturer) {
        return manufacturer.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
