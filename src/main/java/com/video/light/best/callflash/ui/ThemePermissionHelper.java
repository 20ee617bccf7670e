/*
 * Opens a theme in ThemeFragment only after storage read and write permissions are granted. When a
 * request is needed, the chosen theme is parked in the static pendingRequest until handleResult
 * sees code 17. The parked request is granted on success and discarded either way.
 */
package com.video.light.best.callflash.ui;

import android.Manifest;

import com.video.light.best.callflash.bean.ThemesBean;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionUtils;

final class ThemePermissionHelper {

    private static final String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Holds at most one parked theme; a second request before the result replaces the first.
     */
    private static permissions.dispatcher.GrantableRequest pendingRequest;

    static void showThemeWithPermission(ThemeFragment callback, ThemesBean item) {
        if (PermissionUtils.hasSelfPermissions(callback.getActivity(), storagePermissions)) {
            callback.openThemePager(item);
        } else {
            pendingRequest = new PendingThemeRequest(callback, item);
            callback.requestPermissions(storagePermissions, 17);
        }
    }

    static void handleResult(ThemeFragment callback, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 17: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingRequest != null) {
                        pendingRequest.grant();
                    }
                }
                // Cleared whether or not the result was granted, so a denied theme is never opened
                // later.
                pendingRequest = null;
                break;
            }
        }
    }

    private static final class PendingThemeRequest implements permissions.dispatcher.GrantableRequest {
        /**
         * A weak reference, so a parked request does not keep a destroyed fragment alive; grant
         * then does nothing.
         */
        private final WeakReference<ThemeFragment> fragmentRef;
        private final ThemesBean theme;

        private PendingThemeRequest(ThemeFragment fragment, ThemesBean theme){
            fragmentRef = new WeakReference<>(fragment);
            this.theme = theme;
        }

        @Override
        public void grant() {
            ThemeFragment fragment = fragmentRef.get();
            if (fragment == null)
                return;
            fragment.openThemePager(theme);
        }
    }
}
