/*
 * Gates DiyActivity's video recording and view pager setup behind camera, microphone and storage
 * permissions. Both arrays hold the same four permissions and differ only in request code: 0 leads
 * to openVideoRecord and 1 to setupViewPager. The activity must pass its permission results to
 * handleResult so that a granted request resumes the step it was guarding.
 */
package com.video.light.best.callflash.ui;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class DiyPermissionHelper {

    private static final String[] diyPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final String[] cameraStoragePermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Sets up the pager at once if all four permissions are held; otherwise it asks for them with
     * code 1 and leaves the rest to handleResult.
     */
    static void withCameraStoragePermission(DiyActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, cameraStoragePermissions)) {
            target.setupViewPager();
        } else {
            ActivityCompat.requestPermissions(target, cameraStoragePermissions, 1);
        }
    }

    static void withMediaPermission(DiyActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, diyPermissions)) {
            target.openVideoRecord();
        } else {
            ActivityCompat.requestPermissions(target, diyPermissions, 0);
        }

    }

    /**
     * Resumes an action only when every result is granted; a denial or an unknown code does
     * nothing.
     */
    static void handleResult(DiyActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openVideoRecord();
                }
                break;
            case 1:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.setupViewPager();
                }

        }
    }

}
