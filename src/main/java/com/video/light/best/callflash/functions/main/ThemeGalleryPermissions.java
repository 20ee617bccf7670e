/*
 * Gates the gallery's panel refresh behind phone-call permissions. Each request method calls the
 * activity at once when every permission in its set is held; otherwise it remembers a pending
 * request and asks the system. onRequestPermissionsResult, which the activity must forward,
 * matches the request code and replays the remembered call only if every permission was granted.
 * There are two independent flows: the base call set leads to refreshPanel, and the set extended
 * with ANSWER_PHONE_CALLS leads to refreshPanelApi26.
 */
package com.video.light.best.callflash.functions.main;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class ThemeGalleryPermissions {
    private static final String[] callPermissions = {"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS"};
    private static final String[] answerPermissions = {"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS", "android.permission.ANSWER_PHONE_CALLS"};
    /**
     * These fields are static, so there is at most one pending request per flow; a new request
     * before the result arrives replaces the earlier position.
     */
    private static GrantableRequest pendingCallRequest;
    private static GrantableRequest pendingAnswerRequest;

    static void requestCallPermissions(ThemeGalleryActivity themeGalleryActivity, int position) {
        if (PermissionUtils.hasSelfPermissions(themeGalleryActivity, callPermissions)) {
            themeGalleryActivity.refreshPanel(position);
        } else {
            // The pending request keeps the position so that the grant replays the refresh for the
            // item the user picked.
            pendingCallRequest = new CallPermissionRequest(themeGalleryActivity, position);
            // Request code 18 must match its case in onRequestPermissionsResult; 19 plays the same
            // part for the answer flow.
            ActivityCompat.requestPermissions(themeGalleryActivity, callPermissions, 18);
        }
    }

    static void requestAnswerPermissions(ThemeGalleryActivity themeGalleryActivity, int position) {
        if (PermissionUtils.hasSelfPermissions(themeGalleryActivity, answerPermissions)) {
            themeGalleryActivity.refreshPanelApi26(position);
        } else {
            pendingAnswerRequest = new AnswerPermissionRequest(themeGalleryActivity, position);
            ActivityCompat.requestPermissions(themeGalleryActivity, answerPermissions, 19);
        }
    }

    static void onRequestPermissionsResult(ThemeGalleryActivity themeGalleryActivity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 18:
                // The pending request is cleared whether or not the grant succeeds. A denial
                // therefore drops the position, and a later result for code 18 does nothing.
                if (PermissionUtils.verifyPermissions(grantResults) && pendingCallRequest != null) {
                    pendingCallRequest.grant();
                }
                pendingCallRequest = null;
                break;
            case 19:
                if (PermissionUtils.verifyPermissions(grantResults) && pendingAnswerRequest != null) {
                    pendingAnswerRequest.grant();
                }
                pendingAnswerRequest = null;
                break;
        }
    }

    private static final class CallPermissionRequest implements GrantableRequest {
        /**
         * Held weakly so the static pending field does not keep a finished activity alive; once
         * the activity is collected, grant does nothing.
         */
        private final WeakReference<ThemeGalleryActivity> weakTarget;
        private final int position;

        private CallPermissionRequest(ThemeGalleryActivity themeGalleryActivity, int position) {
            this.weakTarget = new WeakReference<>(themeGalleryActivity);
            this.position = position;
        }

        @Override
        public void grant() {
            ThemeGalleryActivity themeGalleryActivity = this.weakTarget.get();
            if (themeGalleryActivity != null) {
                themeGalleryActivity.refreshPanel(this.position);
            }
        }
    }

    private static final class AnswerPermissionRequest implements GrantableRequest {
        private final WeakReference<ThemeGalleryActivity> weakTarget;
        private final int position;

        private AnswerPermissionRequest(ThemeGalleryActivity themeGalleryActivity, int position) {
            this.weakTarget = new WeakReference<>(themeGalleryActivity);
            this.position = position;
        }

        @Override
        public void grant() {
            ThemeGalleryActivity themeGalleryActivity = this.weakTarget.get();
            if (themeGalleryActivity != null) {
                themeGalleryActivity.refreshPanelApi26(this.position);
            }
        }
    }
}
