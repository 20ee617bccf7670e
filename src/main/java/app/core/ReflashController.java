package app.core;

import android.Manifest;

import com.video.light.best.callflash.base.BaseApplication;

public class ReflashController {
    /**
     * True when the call screen can read the call state and the caller's contact.
     */
    public static boolean isEnabled() {
        return OverlayHelper.hasPermissions(BaseApplication.getAppContext(),
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
    }
}
