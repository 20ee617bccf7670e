package com.video.light.best.callflash.functions.diyMvp;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Each check runs its granted callback at once if all permissions are held; otherwise it asks for
 * them and the result callback decides.
 */
final class DiyThemePreviewPermissions {
  private static final String[] CALL_PERMISSIONS = {
      "android.permission.CALL_PHONE",
      "android.permission.READ_PHONE_STATE",
      "android.permission.READ_CONTACTS"};

  /**
   * Same as CALL_PERMISSIONS plus ANSWER_PHONE_CALLS.
   */
  private static final String[] CALL_SCREEN_PERMISSIONS = {
      "android.permission.CALL_PHONE",
      "android.permission.READ_PHONE_STATE",
      "android.permission.READ_CONTACTS",
      "android.permission.ANSWER_PHONE_CALLS"};

  /**
   * Distinct request codes let onRequestPermissionsResult pick which callback to run.
   */
  private static final int REQUEST_CALL = 2;

  private static final int REQUEST_CALL_SCREEN = 3;

  static void checkCallPermissions(DiyThemePreviewActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, CALL_PERMISSIONS)) {
      target.onCallPermissionsGranted();
    } else {
      ActivityCompat.requestPermissions(target, CALL_PERMISSIONS, REQUEST_CALL);
    }
  }

  static void checkCallScreenPermissions(DiyThemePreviewActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, CALL_SCREEN_PERMISSIONS)) {
      target.onCallScreenPermissionsGranted();
    } else {
      ActivityCompat.requestPermissions(target, CALL_SCREEN_PERMISSIONS, REQUEST_CALL_SCREEN);
    }
  }

  /**
   * If any permission is denied, nothing runs. Unknown request codes are ignored.
   */
  static void onRequestPermissionsResult(DiyThemePreviewActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CALL:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.onCallPermissionsGranted();
        }
        break;
      case REQUEST_CALL_SCREEN:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.onCallScreenPermissionsGranted();
        }
        break;
      default:
        break;
    }
  }
}
