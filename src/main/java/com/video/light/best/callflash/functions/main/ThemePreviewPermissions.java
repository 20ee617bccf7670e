/*
 * Gates three preview-screen actions behind runtime permissions: placing calls, answering calls
 * (the call set plus ANSWER_PHONE_CALLS), and external storage for downloads. Each request method
 * calls the activity straight away when every permission is held; otherwise it asks the system
 * with its own request code. onRequestPermissionsResult, forwarded by the activity, runs the same
 * activity method only if all were granted. Nothing is stored between request and result, so the
 * activity passed to the result is the one that gets called.
 */
package com.video.light.best.callflash.functions.main;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ThemePreviewPermissions {
    private static final String[] callPermissions = {"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS"};
    private static final String[] answerPermissions = {"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS", "android.permission.ANSWER_PHONE_CALLS"};
    private static final String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    static void requestStoragePermissions(ThemePreviewActivity themePreviewActivity) {
        if (PermissionUtils.hasSelfPermissions(themePreviewActivity, storagePermissions)) {
            themePreviewActivity.resumeDownload();
        } else {
            ActivityCompat.requestPermissions(themePreviewActivity, storagePermissions, 22);
        }
    }

    static void requestCallPermissions(ThemePreviewActivity themePreviewActivity) {
        if (PermissionUtils.hasSelfPermissions(themePreviewActivity, callPermissions)) {
            themePreviewActivity.onCallPermissionsGranted();
        } else {
            ActivityCompat.requestPermissions(themePreviewActivity, callPermissions, 20);
        }
    }

    static void requestAnswerPermissions(ThemePreviewActivity themePreviewActivity) {
        if (PermissionUtils.hasSelfPermissions(themePreviewActivity, answerPermissions)) {
            themePreviewActivity.onAnswerPermissionsGranted();
        } else {
            ActivityCompat.requestPermissions(themePreviewActivity, answerPermissions, 21);
        }
    }

    static void onRequestPermissionsResult(ThemePreviewActivity themePreviewActivity, int requestCode, int[] grantResults) {
        // Codes 20, 21 and 22 must match those passed in the request methods above; any other code
        // is ignored.
        switch (requestCode) {

            case 20:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    themePreviewActivity.onCallPermissionsGranted();
                }
                break;


            case 21:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    themePreviewActivity.onAnswerPermissionsGranted();
                }
                break;


            case 22:
                // A denial calls nothing, so resumeDownload runs only after a full grant.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    themePreviewActivity.resumeDownload();
                }
                break;
        }
    }
}
