/*
 * Gets runtime permissions for GiftPreviewActivity: storage (write and read external storage),
 * phone, and phone with answer-calls. Each request method calls the activity's granted callback
 * directly when PermissionUtils finds the whole set held; otherwise it asks the system with
 * request code 8, 9 or 10. onRequestPermissionsResult maps those codes back to the same callbacks,
 * so a callback runs either at once or after the user grants every item.
 */
package com.video.light.best.callflash.functions.main;

import android.support.v4.app.ActivityCompat;

final class GiftPreviewPermissions {
    private static final String[] PHONE_PERMISSIONS = {"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS"};
    /**
     * This is PHONE_PERMISSIONS plus ANSWER_PHONE_CALLS, so once this set is granted,
     * requestPhonePermission's check also passes.
     */
    private static final String[] PHONE_ANSWER_PERMISSIONS = {"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS", "android.permission.ANSWER_PHONE_CALLS"};
    private static final String[] STORAGE_PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    static void requestStoragePermission(GiftPreviewActivity target) {
        if (permissions.dispatcher.PermissionUtils.hasSelfPermissions(target, STORAGE_PERMISSIONS)) {
            target.onStoragePermissionGranted();
        } else {
            ActivityCompat.requestPermissions(target, STORAGE_PERMISSIONS, 10);
        }
    }

    static void requestPhonePermission(GiftPreviewActivity target) {
        if (permissions.dispatcher.PermissionUtils.hasSelfPermissions(target, PHONE_PERMISSIONS)) {
            target.onPhonePermissionGranted();
        } else {
            ActivityCompat.requestPermissions(target, PHONE_PERMISSIONS, 8);
        }
    }

    static void requestPhoneAnswerPermission(GiftPreviewActivity target) {
        if (permissions.dispatcher.PermissionUtils.hasSelfPermissions(target, PHONE_ANSWER_PERMISSIONS)) {
            target.onPhoneAnswerPermissionGranted();
        } else {
            ActivityCompat.requestPermissions(target, PHONE_ANSWER_PERMISSIONS, 9);
        }
    }

    /**
     * Any code outside 8 to 10, or any denied entry in grantResults, ends with no callback, and
     * the activity is not told about the refusal.
     */
    static void onRequestPermissionsResult(GiftPreviewActivity target, int requestCode,
                                           int[] grantResults) {
        switch (requestCode) {
            case 8:
            if (permissions.dispatcher.PermissionUtils.verifyPermissions(grantResults)) {
                target.onPhonePermissionGranted();
            }
            break;
            case 9:
            if (permissions.dispatcher.PermissionUtils.verifyPermissions(grantResults)) {
                target.onPhoneAnswerPermissionGranted();
            }
            break;
            case 10:
            if (permissions.dispatcher.PermissionUtils.verifyPermissions(grantResults)) {
                target.onStoragePermissionGranted();
            }
            break;
            default:
            break;
        }
    }
}
