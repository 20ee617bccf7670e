/*
 * Gates SettingFragment's flash refresh behind camera and microphone permissions. Code 16 ties the
 * request to handleResult, which refreshes only when both are granted.
 */
package com.video.light.best.callflash.ui;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

final class SettingPermissionHelper {
    private static final String[] cameraAudioPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    static void withCameraPermission(SettingFragment callback) {
        if (PermissionUtils.hasSelfPermissions(callback.getActivity(), cameraAudioPermissions)) {
            callback.refreshFlash();
        } else {
            callback.requestPermissions(cameraAudioPermissions, 16);
        }
    }

    /**
     * A denial or any other code does nothing, so the setting stays unrefreshed.
     */
    static void handleResult(SettingFragment callback, int requestCode, int[] grantResults){
        switch (requestCode){
            case 16: {
                if(PermissionUtils.verifyPermissions(grantResults)){
                    callback.refreshFlash();
                }
                break;
            }
        }
    }

}
