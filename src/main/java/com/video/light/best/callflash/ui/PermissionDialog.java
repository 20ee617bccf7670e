/*
 * Shows a dimmed, full-screen dialog with four permission panels (phone, storage, call flash with
 * notification access, and camera) and draws each one in a granted or a denied style. The view
 * fields are found in onCreateView, the tap listeners are bound in onActivityCreated, and every
 * panel is re-checked in onResume, so the panels stay current after the user comes back from a
 * system screen. Tapping a denied panel either passes this fragment to PermissionDialogHelper or
 * opens system settings. Permission results go back through onRequestPermissionsResult to the same
 * helper. The public on* callbacks then redraw one panel, or open settings followed by
 * PermissionGuideActivity.
 */
package com.video.light.best.callflash.ui;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.color.call.flash.led.ringtone.wallpaper.R;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.functions.main.PermissionGuideActivity;

import app.core.GuideHelper;
import app.core.ReflashController;
import permissions.dispatcher.PermissionUtils;

public class PermissionDialog extends DialogFragment {

  /**
   * Each panel follows one pattern: a container, a title, a tip, an "access" view shown when
   * granted and a "cancel" view shown when denied. Only the cancel view takes taps.
   */
  private View closeButton;
  private View phonePanel;
  private TextView phoneTitle;
  private TextView phoneTip;
  private View phoneAccess;
  private View phoneCancel;
  private View storagePanel;
  private TextView storageTitle;
  private TextView storageTip;
  private View storageAccess;
  private View storageCancel;
  private View callPanel;
  private TextView callTitle;
  private View callAccess;
  private View callCancel;
  private TextView callTip;
  private View cameraPanel;
  private TextView cameraTitle;
  private TextView cameraTip;
  private View cameraAccess;
  private View cameraCancel;
  /**
   * Set in onAttach and used for the permission checks and the guide intents. It is null until the
   * fragment is attached.
   */
  private Context context;

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {

    // requestFeature only works before content is added to the window, so the window is set up
    // here, before the layout is inflated and returned.
    Window window = getDialog().getWindow();
    assert window != null;
    window.requestFeature(Window.FEATURE_NO_TITLE);
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    WindowManager.LayoutParams lp = window.getAttributes();
    // With FLAG_DIM_BEHIND added below, everything behind the dialog is darkened by 85%.
    lp.dimAmount = 0.85f;
    window.setAttributes(lp);
    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    // Whenever system UI visibility changes, for example when a touch brings back the navigation
    // bar, the immersive flags are applied again so the bars hide.
    window.getDecorView()
        .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
          @Override public void onSystemUiVisibilityChange(int visibility) {
            int uiOptions = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
              uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            } else {
              // Before KitKat there is no sticky immersive mode, so low-profile mode is used
              // instead. uiOptions is still 0 here, so plain assignment gives the same result as
              // OR.
              uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
            }
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getDialog().getWindow().getDecorView().setSystemUiVisibility(uiOptions);
          }
        });
    // attachToRoot is false because the DialogFragment attaches the returned view itself.
    View root = inflater.inflate(R.layout.layout_permission_guide_df, container, false);
    closeButton = root.findViewById(R.id.close);
    phonePanel = root.findViewById(R.id.phonePanel);
    phoneTitle = root.findViewById(R.id.phoneTitle);
    phoneTip = root.findViewById(R.id.phoneTip);
    phoneAccess = root.findViewById(R.id.phoneAccess);
    phoneCancel = root.findViewById(R.id.phoneCancel);
    storagePanel = root.findViewById(R.id.storagePanel);
    storageTitle = root.findViewById(R.id.storageTitle);
    storageTip = root.findViewById(R.id.storageTip);
    storageAccess = root.findViewById(R.id.storageAccess);
    storageCancel = root.findViewById(R.id.storageCancel);
    callPanel = root.findViewById(R.id.callPanel);
    callTitle = root.findViewById(R.id.callTitle);
    callAccess = root.findViewById(R.id.callAccess);
    callCancel = root.findViewById(R.id.callCancel);
    callTip = root.findViewById(R.id.callTip);
    cameraPanel = root.findViewById(R.id.cameraPanel);
    cameraTitle = root.findViewById(R.id.cameraTitle);
    cameraTip = root.findViewById(R.id.cameraTip);
    cameraAccess = root.findViewById(R.id.cameraAccess);
    cameraCancel = root.findViewById(R.id.cameraCancel);
    return root;
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
  }

  /**
   * The listeners are bound here because the view fields are only assigned in onCreateView, which
   * runs first.
   */
  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    bindClickListeners();
  }

  /**
   * This runs on every resume, including a return from system settings or the guide activity, so
   * each panel shows the permission state at that moment.
   */
  @Override public void onResume() {
    super.onResume();
    refreshPhoneState();
    refreshStorageState();
    refreshCallState();
    refreshCameraState();
  }

  private void bindClickListeners() {
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // dismissAllowingStateLoss also works after the host has saved its state, where a plain
        // dismiss would throw.
        dismissAllowingStateLoss();
      }
    });
    phoneCancel.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // On API 26 and above a different helper entry is used. This matches refreshPhoneState,
        // which adds ANSWER_PHONE_CALLS from 26 onward.
        if (Build.VERSION.SDK_INT >= 26) {
          PermissionDialogHelper.withCallAnswerPermission(PermissionDialog.this);
        } else {
          PermissionDialogHelper.withCallPermission(PermissionDialog.this);
        }
      }
    });
    storageCancel.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        PermissionDialogHelper.withStoragePermission(PermissionDialog.this);
      }
    });
    callCancel.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        String[] permission = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS
        };
        // The READ_PHONE_STATE and READ_CONTACTS grants and notification-listener access are
        // checked separately. For example, if phone is granted and the listener is off, only the
        // notification settings open. If both are missing, both launches run, and each schedules
        // its own guide activity (after 200 ms and after 500 ms).
        boolean allPhone = PermissionUtils.hasSelfPermissions(context, permission);
        boolean allNotification = isNotificationListenerEnabled();
        if (allPhone && allNotification) {
          PermissionDialogHelper.withPhonePermission(PermissionDialog.this);
        } else {
          //show setting page
          if (!allPhone) {
            launchGuideActivityDelayed();
          }
          if (!allNotification) {
            openNotificationSettings();
          }
        }
      }
    });
    cameraCancel.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        PermissionDialogHelper.withCameraPermission(PermissionDialog.this);
      }
    });
  }

  @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only the request code and grant results go to the helper; the permission names are not
    // passed on.
    PermissionDialogHelper.handleResult(this, requestCode, grantResults);
  }

  /**
   * The panel counts as granted only when every listed permission is granted. One missing
   * permission shows the whole panel as denied.
   */
  private void refreshPhoneState() {
    if (Build.VERSION.SDK_INT >= 26) {
      String[] permission = {
          Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
          Manifest.permission.READ_CONTACTS, Manifest.permission.ANSWER_PHONE_CALLS
      };
      boolean allPhone = PermissionUtils.hasSelfPermissions(context, permission);
      if (allPhone) {
        showPhoneGranted();
      } else {
        showPhoneDenied();
      }
    } else {
      String[] permission = {
          Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
          Manifest.permission.READ_CONTACTS
      };
      boolean allPhone = PermissionUtils.hasSelfPermissions(context, permission);
      if (allPhone) {
        showPhoneGranted();
      } else {
        showPhoneDenied();
      }
    }
  }

  private void refreshStorageState() {
    String[] permission = {
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
    };
    boolean allStorage = PermissionUtils.hasSelfPermissions(context, permission);
    if (allStorage) {
      showStorageGranted();
    } else {
      showStorageDenied();
    }
  }

  /**
   * Below Lollipop the notification-listener check is skipped and counts as enabled, so only
   * ReflashController.isEnabled decides the result.
   */
  private void refreshCallState() {
    boolean allEnabled = ReflashController.isEnabled();
    boolean allNotifyEnabled = true;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      allNotifyEnabled = isNotificationListenerEnabled();
    }
    if (allEnabled && allNotifyEnabled) {
      showCallGranted();
    } else {
      showCallDenied();
    }
  }

  /**
   * CAMERA and RECORD_AUDIO must both be granted.
   */
  private void refreshCameraState() {
    String[] permission = {
        Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
    };
    boolean allCamera = PermissionUtils.hasSelfPermissions(context, permission);
    if (allCamera) {
      showCameraGranted();
    } else {
      showCameraDenied();
    }
  }

  /**
   * These callbacks are public so code outside the fragment can call them. The granted ones only
   * redraw their panel without checking again.
   */
  public void onPhoneAccessGranted() {
    showPhoneGranted();
  }

  @RequiresApi(api = Build.VERSION_CODES.O)
  public void onPhoneAccessGrantedApi26() {
    showPhoneGranted();
  }

  public void onStorageAccessGranted() {
    showStorageGranted();
  }

  public void onCallAccessGranted() {
    showCallGranted();
  }

  public void onCameraAccessGranted() {
    showCameraGranted();
  }

  /**
   * Denial and never-ask-again are handled the same way: open settings, then the guide.
   */
  public void onCameraAccessDenied() {
    launchGuideActivityDelayed();
  }

  public void onCameraAccessNeverAskAgain() {
    launchGuideActivityDelayed();
  }

  public void onStorageAccessDenied() {
    launchGuideActivityDelayed();
  }

  public void onStorageAccessNeverAskAgain() {
    launchGuideActivityDelayed();
  }

  public void onPhoneAccessDenied() {
    launchGuideActivityDelayed();
  }

  public void onPhoneAccessNeverAskAgain() {
    launchGuideActivityDelayed();
  }

  @RequiresApi(api = Build.VERSION_CODES.O)
  public void onPhoneAccessDeniedApi26() {
    launchGuideActivityDelayed();
  }

  @RequiresApi(api = Build.VERSION_CODES.O)
  public void onPhoneAccessNeverAskAgainApi26() {
    launchGuideActivityDelayed();
  }

  public void showPhoneGranted() {
    // The selected state is set together with the cancel/access swap. INVISIBLE, rather than GONE,
    // keeps the space reserved, so the panel does not change size between states.
    phonePanel.setSelected(true);
    phoneCancel.setVisibility(View.INVISIBLE);
    phoneAccess.setVisibility(View.VISIBLE);
    phoneTitle.setTextColor(Color.WHITE);
    phoneTip.setTextColor(Color.WHITE);
  }

  public void showPhoneDenied() {
    phonePanel.setSelected(false);
    phoneCancel.setVisibility(View.VISIBLE);
    phoneAccess.setVisibility(View.INVISIBLE);
    // The denied style uses opaque dark grey for the title and a lighter opaque grey for the tip.
    // The granted style uses white for both.
    phoneTitle.setTextColor(0xFF333333);
    phoneTip.setTextColor(0xFF999999);
  }

  public void showStorageGranted() {
    storagePanel.setSelected(true);
    storageCancel.setVisibility(View.INVISIBLE);
    storageAccess.setVisibility(View.VISIBLE);
    storageTitle.setTextColor(Color.WHITE);
    storageTip.setTextColor(Color.WHITE);
  }

  public void showStorageDenied() {
    storagePanel.setSelected(false);
    storageCancel.setVisibility(View.VISIBLE);
    storageAccess.setVisibility(View.INVISIBLE);
    storageTitle.setTextColor(0xFF333333);
    storageTip.setTextColor(0xFF999999);
  }

  public void showCallGranted() {
    callPanel.setSelected(true);
    callCancel.setVisibility(View.INVISIBLE);
    callAccess.setVisibility(View.VISIBLE);
    callTitle.setTextColor(Color.WHITE);
    callTip.setTextColor(Color.WHITE);
  }

  public void showCallDenied() {
    callPanel.setSelected(false);
    callCancel.setVisibility(View.VISIBLE);
    callAccess.setVisibility(View.INVISIBLE);
    callTitle.setTextColor(0xFF333333);
    callTip.setTextColor(0xFF999999);
  }

  public void showCameraGranted() {
    cameraPanel.setSelected(true);
    cameraCancel.setVisibility(View.INVISIBLE);
    cameraAccess.setVisibility(View.VISIBLE);
    cameraTitle.setTextColor(Color.WHITE);
    cameraTip.setTextColor(Color.WHITE);
  }

  public void showCameraDenied() {
    cameraPanel.setSelected(false);
    cameraCancel.setVisibility(View.VISIBLE);
    cameraAccess.setVisibility(View.INVISIBLE);
    cameraTitle.setTextColor(0xFF333333);
    cameraTip.setTextColor(0xFF999999);
  }

  public boolean isNotificationListenerEnabled() {
    // The secure setting enabled_notification_listeners lists the enabled listener components. It
    // is null when none are set, which returns false. Otherwise this app counts as enabled when
    // the list contains its package name anywhere.
    String pkgName = BaseApplication.getAppContext().getPackageName();
    final String flat = Settings.Secure.getString(BaseApplication.getAppContext().getContentResolver(),
        "enabled_notification_listeners");
    return flat != null && flat.contains(pkgName);
  }

  //=================== helper functions ============
  private void launchGuideActivityDelayed() {
    // The permission settings open first, through the application context. After 200 ms
    // PermissionGuideActivity starts from this fragment, which needs the fragment to still be
    // attached at that point. new Handler() uses the calling thread's looper, which is the main
    // thread for click and permission callbacks.
    GuideHelper.openPermissionSettings(BaseApplication.getAppContext());
    Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        Intent intent = new Intent(context, PermissionGuideActivity.class);
        startActivity(intent);
      }
    }, 200);
  }

  private void openNotificationSettings() {
    // Uses the standard notification-listener settings action. FLAG_ACTIVITY_NEW_TASK is required
    // because the start goes through the application context, not an activity.
    try {
      Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      BaseApplication.getAppContext().startActivity(intent);
    } catch (ActivityNotFoundException e) {
      // If no activity handles the standard action, the Settings app's notification-access screen
      // is opened by explicit component. If that fails too, the error is only printed.
      try {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName cn = new ComponentName("com.android.settings",
            "com.android.settings.Settings$NotificationAccessSettingsActivity");
        intent.setComponent(cn);
        intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
        BaseApplication.getAppContext().startActivity(intent);
      } catch (Exception e1) {
        e1.printStackTrace();
      }
    }
    // The guide activity is scheduled after 500 ms whether or not either settings launch worked.
    Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        Intent intent = new Intent(context, PermissionGuideActivity.class);
        startActivity(intent);
      }
    }, 500);
  }
}
