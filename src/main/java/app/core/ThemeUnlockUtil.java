package app.core;

import com.video.light.best.callflash.base.BaseApplication;

public class ThemeUnlockUtil {
    /**
     * True only when an unlock of this theme's URL is stored; nothing is unlocked by default.
     */
    public static boolean isUnlocked(String url) {
        return PreferenceStore.getInstance(BaseApplication.getAppContext()).getBoolean("unlocked_" + url, false);
    }
}
