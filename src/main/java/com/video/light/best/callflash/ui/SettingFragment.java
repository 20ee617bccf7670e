/*
 * Runs a settings screen whose click panels either start another screen, open a rate or share
 * dialog, or pass the click to a host-supplied SettingGetMoreListener. The flash switch writes its
 * state to PreferenceStore under "enable", and onResume reads that back each time the screen
 * returns. onResume also shows a default-dialer switch only on API 23 and above and only while the
 * app is not the default dialer; toggling that switch opens the system prompt. Permission results
 * go to SettingPermissionHelper, and blinkFlash pulses the torch on a background thread.
 */
package com.video.light.best.callflash.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.telecom.TelecomManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.color.call.flash.led.ringtone.wallpaper.R;
import com.magicvideo.librate.RateDialog;
import com.video.light.best.callflash.base.BaseApplication;

import app.core.FlashController;
import app.core.PreferenceStore;
import app.core.ShareDialogHelper;

public class SettingFragment extends Fragment {
    View defaultCallPanel;
    ToggleButton defaultCallToggle;
    View lineView;
    View feedPanel;
    View settingsButton;
    TextView showTipText;
    View questionPanel;
    View servicePanel;
    private View sharePanel;
    private View aboutPanel;
    private View permissionPanel;
    private ConstraintLayout settingRoot;
    private ToggleButton flashToggle;
    /**
     * Compared with BaseApplication.getApplyingUriPath() in onActivityCreated to pick the tip
     * text.
     */
    private String emptyText = "";
    /**
     * Stays true until the flash switch first changes after this fragment is created. Only a
     * change to on while it is still true runs the camera-permission step.
     */
    private boolean firstToggle = true;
    /**
     * Null until the host calls setSettingGetMoreClickListener; until then, clicks on
     * settingsButton are ignored.
     */
    private SettingGetMoreListener getMoreListener;

    public void setSettingGetMoreClickListener(SettingGetMoreListener getMoreListener) {
        this.getMoreListener = getMoreListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup,
                             @Nullable Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.layout_setting_fragment, viewGroup, false);
        sharePanel = view.findViewById(R.id.share_panel);
        aboutPanel = view.findViewById(R.id.about_panel);
        permissionPanel = view.findViewById(R.id.permission_panel);
        flashToggle = view.findViewById(R.id.switch_enable_flash);
        settingRoot = view.findViewById(R.id.setting_root);
        lineView = view.findViewById(R.id.line0);
        defaultCallPanel = view.findViewById(R.id.default_call_fl);
        defaultCallToggle = view.findViewById(R.id.switch_enable_defaultcall);
        feedPanel = view.findViewById(R.id.feed_panel);
        settingsButton = view.findViewById(R.id.set_set);
        showTipText = view.findViewById(R.id.set_show_tip);
        questionPanel = view.findViewById(R.id.question_panel);
        servicePanel = view.findViewById(R.id.service_panel);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered before onResume, so the setChecked there fires this listener whenever the
        // stored value differs from the switch's current state.
        flashToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                onFlashToggled(getContext(), isChecked);

            }
        });
        sharePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp(getActivity());

            }
        });
        aboutPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One WebViewActivity serves two pages, chosen by the intent action: "policy" here
                // and "agreement" for the service panel.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.setAction("policy");
                startActivity(intent);
            }
        });

        permissionPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), PermissionsOpenActivity.class));
            }
        });
        feedPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RateDialog rateDialog = new RateDialog(getActivity());
                rateDialog.show();
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getMoreListener != null)
                        getMoreListener.onGetMoreClicked(view);
            }
        });
        // An applying path equal to emptyText selects set_noshow, and any other value selects
        // set_moreshow. The text is set only here, so onResume does not update it.
        if (BaseApplication.getApplyingUriPath().equals(emptyText)) {
            showTipText.setText(R.string.set_noshow);
        } else {
            showTipText.setText(R.string.set_moreshow);
        }
        questionPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), QuestionActivity.class);
                getActivity().startActivity(intent);
            }
        });
        servicePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.setAction("agreement");
                startActivity(intent);
            }
        });
    }

    /**
     * Static, so it works with any activity. The message joins a fixed sentence with the package
     * name from the activity's application info and is handed to ShareDialogHelper.
     */
    public static void shareApp(Activity activity) {
        activity.getResources();
        ShareDialogHelper.share(activity, null, "Call Flash", "" + ":Bring you most super cool call effects. get it from Google play: https://play.google.com/store/apps/details?id="
                + activity.getApplicationInfo().packageName + "");
    }

    /**
     * The state is saved first, so the preference is written even when the permission step
     * follows. For example, if the stored value is false and the user turns the switch on,
     * "enable" becomes true and, since this is the first change, withCameraPermission runs;
     * turning it off and on again later only saves.
     */
    private void onFlashToggled(Context context, boolean checked) {
        saveEnableState(checked);
        if (checked) {
            if (firstToggle) {
                SettingPermissionHelper.withCameraPermission(SettingFragment.this);
            }
        }
        firstToggle = false;
    }

    /**
     * Stored under the key that onResume reads to restore the switch.
     */
    public void saveEnableState(Boolean checked) {
        PreferenceStore.getInstance(getContext()).putBoolean("enable", checked);
    }

    public void refreshFlash() {
        blinkFlash();
    }

    @Override
    public void onRequestPermissionsResult(int request, @NonNull String[] permissions, @NonNull int[] results) {
        super.onRequestPermissionsResult(request, permissions, results);
        // Results are handed to the helper along with this fragment and the request code.
        SettingPermissionHelper.handleResult(this, request, results);
    }

    /**
     * Runs on a new thread because SystemClock.sleep blocks. Each of the four passes calls
     * setTorch(signal), and signal flips only when that call returns true. If every call succeeds,
     * the torch goes on for 10 ms, off for 50 ms, on for 10 ms and off for 50 ms, giving two short
     * flashes. A failed call uses up a pass without sleeping.
     */
    public void blinkFlash() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean signal = true;
                    for (int i = 0; i < 4; i++) {
                        if (FlashController.getInstance(getContext()).setTorch(signal)) {
                            if (signal) {
                                SystemClock.sleep(10);   // 10ms.
                            } else {
                                SystemClock.sleep(50);   // 50ms.
                            }
                            signal = !signal;
                        }
                    }
                    FlashController.getInstance(getContext()).release();
                } catch (Exception e) {
                    // The controller is released on the error path as well, and a failure of that
                    // release is swallowed so the first exception's stack trace still prints.
                    try {
                        FlashController.getInstance(getContext()).release();
                    } catch (Exception e2) {
                    }
                    e.printStackTrace();
                }
            }
        }).start();
    }


    @Override
    public void onResume() {
        super.onResume();
        // If the stored value differs from the switch, this fires the listener set in
        // onActivityCreated, which writes the same value back and may run the camera-permission
        // step on the first change.
        flashToggle.setChecked(PreferenceStore.getInstance(this.getContext()).getBoolean("enable"));
        // There are three cases. If the app is already the default dialer, the panel and divider
        // are hidden. On API 23 and above otherwise, they are shown. On older versions they are
        // hidden, because the default-dialer calls need API 23.
        if (isDefaultDialer()) {
            lineView.setVisibility(View.GONE);
            defaultCallPanel.setVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 23) {
            lineView.setVisibility(View.VISIBLE);
            defaultCallPanel.setVisibility(View.VISIBLE);
            // The switch is always shown off. The listener is replaced on every resume, and any
            // checked change by the user starts the system prompt.
            defaultCallToggle.setOnCheckedChangeListener(null);
            defaultCallToggle.setChecked(false);
            defaultCallToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    requestDefaultDialer();
                }
            });
        } else {
            lineView.setVisibility(View.GONE);
            defaultCallPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns true only on API 23 and above when TelecomManager reports this app's package as the
     * default dialer. A missing service or a null default package gives false.
     */
    public boolean isDefaultDialer() {
        if (Build.VERSION.SDK_INT >= 23) {
            TelecomManager telecomManager = (TelecomManager) getActivity().getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager == null) {
                return false;
            }
            if (telecomManager.getDefaultDialerPackage() != null && telecomManager.getDefaultDialerPackage().equals(getActivity().getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the system to make this app the default dialer by putting its own package name in the
     * intent extra. Below API 23 nothing happens, and any exception from starting the activity is
     * discarded.
     */
    public void requestDefaultDialer() {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
                intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, getActivity().getPackageName());
                startActivity(intent);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Implemented by the host to handle the settings button, and the clicked view is passed
     * through.
     */
    interface SettingGetMoreListener {
        void onGetMoreClicked(View view);
    }
}
