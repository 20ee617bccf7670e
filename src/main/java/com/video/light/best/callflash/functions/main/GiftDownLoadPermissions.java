/*
 * Gets the phone-call, phone-state and contacts permissions a GiftDownLoadActivity needs, with or
 * without the answer-calls permission, and then calls back into the activity. Each request method
 * first checks the whole set with PermissionUtils. If every permission is already held, it calls
 * the matching activity callback at once; otherwise it asks the system with its own request code.
 * The activity must route its onRequestPermissionsResult here, where that code selects the same
 * callback. The phone and call variants use the same permission lists and differ only in request
 * code and callback.
 */
package com.video.light.best.callflash.functions.main;

import android.support.v4.app.ActivityCompat;

final class GiftDownLoadPermissions {
    /**
     * PHONE_PERMISSIONS matches CALL_PERMISSIONS entry for entry, and PHONE_ANSWER_PERMISSIONS
     * matches CALL_ANSWER_PERMISSIONS; the answer sets only add ANSWER_PHONE_CALLS.
     */
    private static final String[] PHONE_PERMISSIONS = {"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS"};
    private static final String[] PHONE_ANSWER_PERMISSIONS = {"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS", "android.permission.ANSWER_PHONE_CALLS"};
    private static final String[] CALL_PERMISSIONS = {"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS"};
    private static final String[] CALL_ANSWER_PERMISSIONS = {"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS", "android.permission.ANSWER_PHONE_CALLS"};

    static void requestCallPermission(GiftDownLoadActivity target) {
        if (permissions.dispatcher.PermissionUtils.hasSelfPermissions(target, CALL_PERMISSIONS)) {
            target.onCallPermissionGranted();
        } else {
            // Request code 6 must match the case below that calls onCallPermissionGranted; each of
            // the codes 4 to 7 belongs to exactly one request method.
            ActivityCompat.requestPermissions(target, CALL_PERMISSIONS, 6);
        }
    }

    static void requestCallAnswerPermission(GiftDownLoadActivity target) {
        if (permissions.dispatcher.PermissionUtils.hasSelfPermissions(target, CALL_ANSWER_PERMISSIONS)) {
            target.onCallPermissionGrantedO();
        } else {
            ActivityCompat.requestPermissions(target, CALL_ANSWER_PERMISSIONS, 7);
        }
    }

    static void requestPhonePermission(GiftDownLoadActivity target) {
        if (permissions.dispatcher.PermissionUtils.hasSelfPermissions(target, PHONE_PERMISSIONS)) {
            target.onPhonePermissionGranted();
        } else {
            ActivityCompat.requestPermissions(target, PHONE_PERMISSIONS, 4);
        }
    }

    static void requestPhoneAnswerPermission(GiftDownLoadActivity target) {
        if (permissions.dispatcher.PermissionUtils.hasSelfPermissions(target, PHONE_ANSWER_PERMISSIONS)) {
            target.onPhonePermissionGrantedO();
        } else {
            ActivityCompat.requestPermissions(target, PHONE_ANSWER_PERMISSIONS, 5);
        }
    }

    /**
     * Only codes 4 to 7 are handled, and a callback runs only when verifyPermissions finds every
     * result granted. On any denial, or for any other code, nothing is called and the activity
     * gets no notice.
     */
    static void onRequestPermissionsResult(GiftDownLoadActivity target, int requestCode,
                                           int[] grantResults) {
        switch (requestCode) {
            case 4:
            if (permissions.dispatcher.PermissionUtils.verifyPermissions(grantResults)) {
                target.onPhonePermissionGranted();
            }
            break;
            case 5:
            if (permissions.dispatcher.PermissionUtils.verifyPermissions(grantResults)) {
                target.onPhonePermissionGrantedO();
            }
            break;
            case 6:
            if (permissions.dispatcher.PermissionUtils.verifyPermissions(grantResults)) {
                target.onCallPermissionGranted();
            }
            break;
            case 7:
            if (permissions.dispatcher.PermissionUtils.verifyPermissions(grantResults)) {
                target.onCallPermissionGrantedO();
            }
            break;
            default:
            break;
        }
    }

}
