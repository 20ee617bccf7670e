/*
 * Runs PermissionDialog's permission-gated actions. Each with-method calls the matching granted
 * callback at once when every permission in its group is held, and otherwise requests the group
 * from the fragment under a fixed code from 11 to 15. handleResult maps each code back to its
 * group. For codes 12 to 15 it sorts the outcome into granted, denied-but-askable and
 * never-ask-again, using shouldShowRequestPermissionRationale, which Android returns false for
 * once the user has blocked further prompts. Results must be routed here from the dialog's
 * onRequestPermissionsResult for any of this to resume.
 */
package com.video.light.best.callflash.ui;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

final class PermissionDialogHelper {

    /**
     * Used by withPhonePermission and code 11.
     */
    private static final String[] phoneContactsPermissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS};

    /**
     * Used by withCameraPermission and code 12.
     */
    private static final String[] cameraAudioPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /**
     * Used by withCallPermission and code 13.
     */
    private static final String[] callPhoneContactsPermissions = new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS};

    /**
     * Adds ANSWER_PHONE_CALLS, a permission introduced in Android 8.0 (API 26), to the call group.
     * Used by withCallAnswerPermission and code 14.
     */
    private static final String[] callAnswerPermissions = new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.ANSWER_PHONE_CALLS};

    /**
     * Used by withStoragePermission and code 15.
     */
    private static final String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Checks against the host activity but requests through the fragment, so the result comes back
     * to the fragment's own handler.
     */
    static void withCallPermission(PermissionDialog callback) {
        if (PermissionUtils.hasSelfPermissions(callback.getActivity(), callPhoneContactsPermissions)) {
            callback.onPhoneAccessGranted();
        } else {
            callback.requestPermissions(callPhoneContactsPermissions, 13);
        }
    }

    /**
     * The API 26 variant of withCallPermission; it reports through the Api26 callbacks under code
     * 14.
     */
    static void withCallAnswerPermission(PermissionDialog callback) {
        if (PermissionUtils.hasSelfPermissions(callback.getActivity(), callAnswerPermissions)) {
            callback.onPhoneAccessGrantedApi26();
        } else {
            callback.requestPermissions(callAnswerPermissions, 14);
        }
    }

    static void withStoragePermission(PermissionDialog callback) {
        if (PermissionUtils.hasSelfPermissions(callback.getActivity(), storagePermissions)) {
            callback.onStorageAccessGranted();
        } else {
            callback.requestPermissions(storagePermissions, 15);
        }
    }

    /**
     * Code 11 has no denial callback; handleResult acts on it only when it is granted.
     */
    static void withPhonePermission(PermissionDialog callback) {
        if (PermissionUtils.hasSelfPermissions(callback.getActivity(), phoneContactsPermissions)) {
            callback.onCallAccessGranted();
        } else {
            callback.requestPermissions(phoneContactsPermissions, 11);
        }
    }

    static void withCameraPermission(PermissionDialog callback) {
        if (PermissionUtils.hasSelfPermissions(callback.getActivity(), cameraAudioPermissions)) {
            callback.onCameraAccessGranted();
        } else {
            callback.requestPermissions(cameraAudioPermissions, 12);
        }
    }

    /**
     * Every result must be granted for the granted callback to fire. If the rationale check is
     * false for the whole group, the denial is treated as never-ask-again. Unknown codes are
     * ignored.
     */
    static void handleResult(PermissionDialog callback, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 11:
                if (PermissionUtils.verifyPermissions(grantResults)) callback.onCallAccessGranted();
                break;
            case 12:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    callback.onCameraAccessGranted();
                } else if (PermissionUtils.shouldShowRequestPermissionRationale(callback, cameraAudioPermissions)) {
                    callback.onCameraAccessDenied();
                } else {
                    callback.onCameraAccessNeverAskAgain();
                }
                break;
            case 13:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    callback.onPhoneAccessGranted();
                } else if (PermissionUtils.shouldShowRequestPermissionRationale(callback, callPhoneContactsPermissions)) {
                    callback.onPhoneAccessDenied();
                } else {
                    callback.onPhoneAccessNeverAskAgain();
                }
                break;
            case 14:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    callback.onPhoneAccessGrantedApi26();
                } else if (PermissionUtils.shouldShowRequestPermissionRationale(callback, callAnswerPermissions)) {
                    callback.onPhoneAccessDeniedApi26();
                } else {
                    callback.onPhoneAccessNeverAskAgainApi26();
                }
                break;
            case 15:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    callback.onStorageAccessGranted();
                } else if (PermissionUtils.shouldShowRequestPermissionRationale(callback, storagePermissions)) {
                    callback.onStorageAccessDenied();
                } else {
                    callback.onStorageAccessNeverAskAgain();
                }

                break;
        }
    }

}
