/*
 * Lists six permission items and marks each as done by showing open_sucN, hiding the open_perN
 * button and selecting item_perN. Tapping an open_perN button opens the matching system screen or
 * a guide dialog, and onResume checks every item again when the user returns. The finish button
 * only appears once every visible item is done. Both the back and finish handlers compute whether
 * overlay, write-settings and notification access are granted, and return that as the is_all_open
 * extra with RESULT_OK. The awaitingGuideReturn and firstResume flags make sure the whitelist
 * confirmation dialog only appears on a resume that follows a guide step.
 */
package com.video.light.best.callflash.ui;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.telecom.TelecomManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.magicvideo.librate.R;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.dialog.PermissionGuideDialog;
import com.video.light.best.callflash.dialog.SetWhiteLIstDialog;
import com.video.light.best.callflash.dialog.WhiteListDialog;
import com.video.light.best.callflash.functions.main.PermissionGuideActivity;

import app.core.OverlayHelper;
import app.core.PermissionChecker;
import app.core.WhiteListHelper;

import java.lang.reflect.Field;

public class PermissionsOpenActivity extends AppCompatActivity {
    private Context activity;
    @BindView(R.id.item_per1)
    FrameLayout item_per1;
    @BindView(R.id.item_per2)
    FrameLayout item_per2;
    @BindView(R.id.item_per3)
    FrameLayout item_per3;
    @BindView(R.id.item_per4)
    FrameLayout item_per4;
    @BindView(R.id.item_per5)
    FrameLayout item_per5;
    @BindView(R.id.item_per6)
    FrameLayout item_per6;
    @BindView(R.id.open_per1)
    TextView open_per1;
    @BindView(R.id.open_per2)
    TextView open_per2;
    @BindView(R.id.open_per3)
    TextView open_per3;
    @BindView(R.id.open_per4)
    TextView open_per4;
    @BindView(R.id.open_per5)
    TextView open_per5;
    @BindView(R.id.open_per6)
    TextView open_per6;
    @BindView(R.id.open_suc1)
    View open_suc1;
    @BindView(R.id.open_suc2)
    View open_suc2;
    @BindView(R.id.open_suc3)
    View open_suc3;
    @BindView(R.id.open_suc4)
    View open_suc4;
    @BindView(R.id.open_suc5)
    View open_suc5;
    @BindView(R.id.open_suc6)
    View open_suc6;
    @BindView(R.id.btn_over)
    TextView btn_over;
    @BindView(R.id.guide_tip1)
    TextView guide_tip1;
    @BindView(R.id.guide_tip2)
    TextView guide_tip2;
    /**
     * Set when the user confirms a guide dialog, or when the delayed whitelist screen starts. The
     * next onResume reads it and then clears it.
     */
    boolean awaitingGuideReturn = false;
    /**
     * Stays true until the first onResume finishes, so the whitelist confirmation never shows on
     * the resume right after onCreate.
     */
    boolean firstResume = true;

    /**
     * Below M the overlay and write-settings checks count as granted, and below Lollipop the
     * notification check counts as granted. Items 2 and 6 do not affect the result. For example,
     * an M device with overlay granted but write settings denied gives per3 false, so allOpen is
     * false.
     */
    @OnClick(R.id.per_back)
    void onBackClick() {
        boolean per1 = true;
        boolean per3 = true;
        boolean per4 = true;
        boolean allOpen = true;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(PermissionsOpenActivity.this))
                per1 = false;
        }

        // Any exception from canWrite counts as not granted.
        try {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(PermissionsOpenActivity.this))
                    per3 = false;
            }
        } catch (Exception e) {
            per3 = false;
            e.printStackTrace();

        }
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!OverlayHelper.isNotificationListenerEnabled()) {
                per4 = false;
            }
        }
            if (!per1 || !per3 || !per4 )
                allOpen = false;
        // The result code is always RESULT_OK; callers must read the is_all_open extra to tell the
        // outcomes apart.
        Intent data = new Intent();
        data.putExtra("is_all_open", allOpen);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Does the same check as onBackClick and returns the same result extra.
     */
    @OnClick(R.id.btn_over)
    void onOverClick() {
        boolean per1 = true;
        boolean per3 = true;
        boolean per4 = true;
        boolean allOpen = true;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(PermissionsOpenActivity.this))
                per1 = false;
        }

        try {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(PermissionsOpenActivity.this))
                    per3 = false;
            }
        } catch (Exception e) {
            per3 = false;
            e.printStackTrace();

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!OverlayHelper.isNotificationListenerEnabled()) {
                per4 = false;
            }
        }
        if (!per1 || !per3 || !per4 )
            allOpen = false;
        Intent data = new Intent();
        data.putExtra("is_all_open", allOpen);
        setResult(RESULT_OK, data);
        finish();
    }

    @OnClick(R.id.open_per1)
    void onPer1Click() {
        // On M and above, the ACTION_MANAGE_OVERLAY_PERMISSION constant is read through reflection
        // and used to open the overlay screen for this package, given as a package: URI. Any
        // failure shows a long toast instead. Below M the request goes to PermissionChecker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Field field = null;
            try {
                field = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
                String Settings_ACTION_MANAGE_OVERLAY_PERMISSION = field.get(null).toString();
                Intent intent = new Intent(Settings_ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("package:" + getPackageName()));
                PermissionsOpenActivity.this.startActivity(intent);

            } catch (Exception e) {
                Toast.makeText(PermissionsOpenActivity.this,"请在悬浮窗管理中打开权限",Toast.LENGTH_LONG).show();
            }
        } else {
            PermissionChecker.requestOverlayPermission(this);
        }
    }

    @OnClick(R.id.open_per2)
    void onPer2Click() {
        {
            // The manufacturer is compared in lower case against three names. The first two only
            // show a guide dialog. The third also opens the top-level Settings screen on confirm.
            // All other devices open WhiteListHelper's settings and, 500 ms later, the
            // WhiteListDialog activity.
            String deviceInfo = Build.MANUFACTURER;
            if (deviceInfo.toLowerCase().equals("vivo")) {
                PermissionGuideDialog dialog = new PermissionGuideDialog(PermissionsOpenActivity.this, R.style.DialogTheme, new PermissionGuideDialog.OnConfirmListener() {
                    @Override public void onConfirm() {
                        // Setting the flag makes the next onResume offer SetWhiteLIstDialog if
                        // item 2 is still not marked.
                        awaitingGuideReturn = true;
                    }
                });
                dialog.show();
                dialog.setGuideText(com.color.call.flash.led.ringtone.wallpaper.R.string.vivo_guide1);

            } else if (deviceInfo.toLowerCase().equals("oppo")) {
                PermissionGuideDialog dialog = new PermissionGuideDialog(PermissionsOpenActivity.this, R.style.DialogTheme, new PermissionGuideDialog.OnConfirmListener() {
                    @Override public void onConfirm() {
                        awaitingGuideReturn = true;
                    }
                });
                dialog.show();
                dialog.setGuideText(com.color.call.flash.led.ringtone.wallpaper.R.string.oppo_guide1);

            } else if (deviceInfo.toLowerCase().equals("xiaomi")) {
                PermissionGuideDialog dialog = new PermissionGuideDialog(PermissionsOpenActivity.this, R.style.DialogTheme, new PermissionGuideDialog.OnConfirmListener() {
                    @Override public void onConfirm() {
                        awaitingGuideReturn = true;
                        // FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the
                        // application context.
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BaseApplication.getAppContext().startActivity(intent);
                    }
                });
                dialog.show();
                dialog.setGuideText(com.color.call.flash.led.ringtone.wallpaper.R.string.xiaomi_guide1);
            } else {
                // Any exception from opening the whitelist settings is swallowed, so the flag is
                // never set and no confirmation follows.
                try {
                    WhiteListHelper.openWhiteListSettings(PermissionsOpenActivity.this);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override public void run() {
                            // The flag is set inside the delayed task, together with the
                            // WhiteListDialog start, not when the settings screen opens.
                            awaitingGuideReturn = true;
                            Intent intent = new Intent(PermissionsOpenActivity.this, WhiteListDialog.class);
                            startActivity(intent);
                        }
                    }, 500);
                } catch (Exception e) {
                }

            }

        }
    }

    @OnClick(R.id.open_per3)
    void onPer3Click() {
        PermissionChecker.requestWriteSettings(this);
    }

    //通知工具
    @OnClick(R.id.open_per4)
    void onPer4Click() {
        try {
            // Uses the standard settings action first, then falls back to the Settings app's
            // notification-access component. After 500 ms PermissionGuideActivity starts whether
            // or not either launch worked.
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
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
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                Intent intent = new Intent(PermissionsOpenActivity.this, PermissionGuideActivity.class);
                startActivity(intent);
            }
        }, 500);
    }

    @OnClick(R.id.open_per5)
    void onPer5Click() {

        // Item 5 is hidden in onCreate, so this handler only runs if that item is shown again. It
        // passes a drawable id to setGuideText for two manufacturers and does nothing on any other
        // device.
        String deviceInfo = Build.MANUFACTURER;
        if (deviceInfo.toLowerCase().equals("vivo")) {
            PermissionGuideDialog dialog = new PermissionGuideDialog(this);
            dialog.show();
            dialog.setGuideText(com.color.call.flash.led.ringtone.wallpaper.R.drawable.guidevivo1);

        } else if (deviceInfo.toLowerCase().equals("oppo")) {
            PermissionGuideDialog dialog = new PermissionGuideDialog(this);
            dialog.show();
            dialog.setGuideText(com.color.call.flash.led.ringtone.wallpaper.R.drawable.guideoppo1);

        }
    }

    @OnClick(R.id.open_per6)
    void onPer6Click() {
        requestDefaultDialer();
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.color.call.flash.led.ringtone.wallpaper.R.layout.activity_open_permissions);
        // ButterKnife.bind must follow setContentView, because it looks the annotated views up in
        // the inflated layout.
        ButterKnife.bind(this);
        activity = this;
        item_per5.setVisibility(View.GONE);

    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any permission result re-checks only the overlay item.
        if (PermissionChecker.canDrawOverlays(PermissionsOpenActivity.this)) {
            open_suc1.setVisibility(View.VISIBLE);
            open_per1.setVisibility(View.INVISIBLE);
            item_per1.setSelected(true);
        }

    }

    @Override protected void onResume() {
        super.onResume();

        // Below M the overlay and write-settings items are marked granted without checking,
        // because both grants only exist from M onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean permission = PermissionChecker.canDrawOverlays(PermissionsOpenActivity.this);
            if (permission) {
                open_suc1.setVisibility(View.VISIBLE);
                open_per1.setVisibility(View.INVISIBLE);
                item_per1.setSelected(true);
            }
        } else {
            {
                open_suc1.setVisibility(View.VISIBLE);
                open_per1.setVisibility(View.INVISIBLE);
                item_per1.setSelected(true);
            }
        }

        // If canWriteSettings throws, the exception is printed and item 3 stays unmarked.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionChecker.canWriteSettings(this)) {
                    open_suc3.setVisibility(View.VISIBLE);
                    open_per3.setVisibility(View.INVISIBLE);
                    item_per3.setSelected(true);

                }
            } else {
                {
                    open_suc3.setVisibility(View.VISIBLE);
                    open_per3.setVisibility(View.INVISIBLE);
                    item_per3.setSelected(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
         // Below Lollipop item 4 is never marked, so the finish-button condition below cannot pass
         // there.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && OverlayHelper.isNotificationListenerEnabled()) {
            open_suc4.setVisibility(View.VISIBLE);
            open_per4.setVisibility(View.INVISIBLE);
            item_per4.setSelected(true);
        }
        // isDefaultDialer is always false below M, so item 6 is hidden there and the finish-button
        // condition skips it.
        if (isDefaultDialer()) {
            open_suc6.setVisibility(View.VISIBLE);
            open_per6.setVisibility(View.INVISIBLE);
            item_per6.setSelected(true);
        } else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            item_per6.setVisibility(View.GONE);
        }

        // If item 2 is not whitelisted and the user has just returned from a guide step,
        // SetWhiteLIstDialog asks them to confirm. Confirming records the whitelisting through
        // OverlayHelper and marks the item right away.
        if (OverlayHelper.isWhiteListed(this)) {
            open_suc2.setVisibility(View.VISIBLE);
            open_per2.setVisibility(View.INVISIBLE);
            item_per2.setSelected(true);
        } else if (!firstResume && awaitingGuideReturn) {
            SetWhiteLIstDialog dialog = new SetWhiteLIstDialog(PermissionsOpenActivity.this, R.style.DialogTheme, new SetWhiteLIstDialog.OnConfirmListener() {
                @Override public void onConfirm() {
                    OverlayHelper.setWhiteListed(PermissionsOpenActivity.this);
                    open_suc2.setVisibility(View.VISIBLE);
                    open_per2.setVisibility(View.INVISIBLE);
                    item_per2.setSelected(true);


                }
            });
            dialog.show();
        }
        // Both flags are cleared on every resume, so the confirmation is offered at most once per
        // guide step.
        firstResume = false;
        awaitingGuideReturn = false;

        // The finish button appears only when all visible items show as granted. Item 5 is
        // excluded because it is hidden, and so is item 6 once it is hidden below M.
        if (open_suc1.getVisibility() == View.VISIBLE &&
                open_suc2.getVisibility() == View.VISIBLE &&
                open_suc3.getVisibility() == View.VISIBLE &&
                open_suc4.getVisibility() == View.VISIBLE &&
                (open_suc6.getVisibility() == View.VISIBLE || item_per6.getVisibility() == View.GONE)) {
            // All required items are done, so the closing tip text is shown and the finish button
            // becomes visible.
            guide_tip1.setText(com.color.call.flash.led.ringtone.wallpaper.R.string.set_first3);
            guide_tip2.setText(com.color.call.flash.led.ringtone.wallpaper.R.string.set_first4);
            btn_over.setVisibility(View.VISIBLE);
        }else{
            guide_tip1.setText(com.color.call.flash.led.ringtone.wallpaper.R.string.set_first);
            guide_tip2.setText(com.color.call.flash.led.ringtone.wallpaper.R.string.set_first2);
            btn_over.setVisibility(View.INVISIBLE);
        }
    }



    /**
     * Compares the system default dialer package with this app's package. Returns false when
     * TelecomManager or the package is null, and always below M.
     */
    public boolean isDefaultDialer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TelecomManager telecomManager = (TelecomManager) getSystemService(TELECOM_SERVICE);
            if (telecomManager == null || telecomManager.getDefaultDialerPackage() == null) {
                return false;
            }
            return telecomManager.getDefaultDialerPackage().equals(getPackageName());
        } else {
            return false;
        }
    }

    /**
     * On M and above, opens the system prompt to make this package the default dialer. Below M it
     * does nothing, and any exception is swallowed. The result shows up in onResume through
     * isDefaultDialer.
     */
    public void requestDefaultDialer() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
                intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, getPackageName());
                startActivity(intent);
            }
        } catch (Exception ex) {
        }
    }

}
