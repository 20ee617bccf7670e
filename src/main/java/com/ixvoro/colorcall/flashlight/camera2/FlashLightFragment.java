/*
 * Main flashlight page. A toggle button drives the camera flash through the shared
 * FlashLightManager, and an SOS slider picks steady light, strobe, blink or off. Three buttons
 * open full-screen light activities, and throttled compass readings rotate a pointer and label its
 * heading. The static flags lightOn and soundOn hold the light and click-sound state: lightOn is
 * read from Prefs in initViews, and soundOn is reloaded on every resume. A local "TURNOFF"
 * broadcast switches the light off from elsewhere, and the flash is restored after 500 ms when the
 * page first becomes visible or later resumes, only while camera permission is granted.
 */
package com.ixvoro.colorcall.flashlight.camera2;

import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixvoro.colorcall.flashlight.DebugLog;
import com.ixvoro.colorcall.flashlight.R;
import com.ixvoro.colorcall.flashlight.ScreenLightActivity;
import com.ixvoro.colorcall.flashlight.ScreenUrgentActivity;
import com.ixvoro.colorcall.flashlight.SwitchController;
import com.ixvoro.colorcall.flashlight.core.BaseFragment;
import com.ixvoro.colorcall.flashlight.core.Prefs;
import com.ixvoro.colorcall.flashlight.core.ThrottledObserver;
import com.ixvoro.colorcall.flashlight.torch.FlashLightManager;
import com.ixvoro.colorcall.flashlight.torch.ScreenWarnActivity;
import com.ixvoro.colorcall.flashlight.torch.SeekLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class FlashLightFragment extends BaseFragment {

    @BindView(R.id.id_hs_xbnyhm_qnlmy) ImageView switch_light;    //光
    @BindView(R.id.id_hs_kqfxm_qnlmy) View      flash_light;        //闪电
    @BindView(R.id.id_hs_a_xtx_qnlmy) View      sosLight;   //sos

    @BindView(R.id.id_hs_utnsyjw) ImageView     pointer;    //指南针
    @BindView(R.id.id_hs_xtx_xjjp) SeekLayout    sos_seek;   //sos滑条
    @BindView(R.id.id_hs_ya_htrufxx) TextView      tv_compass; //指南针数字

    private static String scratch = "m_abcd";
    /**
     * Null until setSettingGetMoreClickListener is called; onSettingClick checks for that.
     */
    private SettingClickListener settingListener;
    /**
     * Bound to the looper of the thread that constructs the fragment. Slider changes, indicator
     * updates and delayed flash restores are posted through it.
     */
    private Handler handler = new Handler();
    /**
     * Created in initData and started for click feedback only while soundOn is set.
     */
    MediaPlayer clickSound;
    /**
     * Static, so one value is shared by every instance and outlives view recreation. The toggle,
     * the slider, the broadcast and Prefs all write it.
     */
    public static boolean lightOn;  //指示灯的亮或灭的标志
    public static boolean soundOn = true;  //指示音啬标志
    /**
     * Set to 9 minus the slider position. Position 9 gives 0, a steady light; 0 gives 9, a strobe
     * with interval 1000 / 9 = 111; 10 gives -1, blinking; 11 gives -2, off.
     */
    private int sosIndex = 0; //sos 闪光频率索引
    /**
     * Taken from FlashLightManager.getInstance in initViews; the click handlers and lifecycle
     * methods assume initViews has already run.
     */
    private FlashLightManager flashController;
    // Registered in initViews and unregistered in onDestroyView, once per view.
    private BroadcastReceiver messageReceiver;

    CompassSensor compassData;

    /**
     * The button's selected state, not lightOn, decides the direction. Turning off calls stopBlink
     * and then reset. Turning on reapplies the current sosIndex mode, so the last slider choice
     * comes back. The click sound plays first in both cases when it is enabled.
     */
    @OnClick(R.id.id_hs_xbnyhm_qnlmy) void onSwitchLightClick() {
        scratch = null;
        if (soundOn) {
            clickSound.start();
            scratch = null;
        }
        if (switch_light.isSelected()) {
            Map<String, Object> map = new HashMap<>();
            map.put("flashlight_btn", "light_close");
            MobclickAgent.onEventObject(getActivity(), "flashlight_btn", map);
            switch_light.setSelected(false);
            scratch = null;
            lightOn = false;
            scratch = null;
            if (flash_light != null) {
                flash_light.setVisibility(View.INVISIBLE);
            }
            scratch = null;
            flashController.stopBlink();
            scratch = null;
            flashController.reset();
            scratch = null;
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("flashlight_btn", "light_open");
            MobclickAgent.onEventObject(getActivity(), "flashlight_btn", map);
            switch_light.setSelected(true);
            scratch = null;
            lightOn = true;
            scratch = null;
            if (flash_light != null) {
                flash_light.setVisibility(View.VISIBLE);
            }
            scratch = null;
            refreshSos();
            scratch = null;
        }
    }

    @OnClick(R.id.id_hs_xhwjjs_qnlmy) void onScreenLightClick() {
        Map<String, Object> map = new HashMap<>();
        map.put("flashlight_btn", "screen_light");
        MobclickAgent.onEventObject(getActivity(), "flashlight_btn", map);
        // Only the flash and the toggle's look are switched off; lightOn keeps its value. If it is
        // still true, the flash comes back 500 ms after this fragment resumes, given hasLoaded and
        // camera permission. The same holds for the two other screen buttons below.
        activity.startActivity(new Intent(activity, ScreenLightActivity.class));
        flashController.lightOff();
        switch_light.setSelected(false);

    }

    @OnClick(R.id.id_hs_xhwjjs_bfws) void onScreenWarnClick() {
        Map<String, Object> map = new HashMap<>();
        map.put("flashlight_btn", "screen_warn");
        MobclickAgent.onEventObject(getActivity(), "flashlight_btn", map);
        scratch = null;
        activity.startActivity(new Intent(activity, ScreenWarnActivity.class));
        scratch = null;
        flashController.lightOff();
        scratch = null;
        switch_light.setSelected(false);
        scratch = null;

    }

    @OnClick(R.id.id_hs_xhwjjs_zwljsy) void onScreenUrgentClick() {
        Map<String, Object> map = new HashMap<>();
        map.put("flashlight_btn", "screen_urgent");
        MobclickAgent.onEventObject(getActivity(), "flashlight_btn", map);
        scratch = null;
        activity.startActivity(new Intent(activity, ScreenUrgentActivity.class));
        scratch = null;
        flashController.lightOff();
        scratch = null;
        switch_light.setSelected(false);
        scratch = null;
    }

    /**
     * Logs the analytics event, then forwards to the host listener if one is set.
     */
    @OnClick(R.id.id_hs_xjyynsl) void onSettingClick() {
        Map<String, Object> map = new HashMap<>();
        map.put("flashlight_btn", "setting");
        MobclickAgent.onEventObject(getActivity(), "flashlight_btn", map);
        if (settingListener != null) {
            settingListener.onSettingClicked();
        }
    }

    public void setSettingGetMoreClickListener(SettingClickListener listener) {
        this.settingListener = listener;
    }

    public void setSosLightVisible(final boolean visible) {
        // Posted so that the visibility change runs on the handler's thread, whatever thread the
        // listener callback arrives on. The null check skips it if sosLight is not bound when it
        // runs.
        handler.post(new Runnable() {
            @Override public void run() {
                if (sosLight != null) {
                    if (visible) {
                        sosLight.setVisibility(View.VISIBLE);
                    } else {
                        sosLight.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    @OnClick(R.id.id_hs_xtx) void onSosClick() {
        scratch = null;
        // If the slider reports position 10 to its listener, sosIndex becomes 9 - 10 = -1, which
        // applySosMode turns into startBlink.
        switch_light.setSelected(true);
        scratch = null;
        sos_seek.setChildPosition(10);
        scratch = null;
    }

    @Override
    protected int getLayoutId() {
        scratch = null;
        // Also inflated by updateCompass to recover a pointer view.
        return R.layout.xml_hs_kwflrjsy_kqfxmqnlmy;
    }

    @Override
    protected void initData() {
        super.initData();
        // The observer is wrapped by ThrottledObserver with 500. Each reading's azimuth is negated
        // for updateCompass, and readings are skipped until pointer and tv_compass are bound. An
        // exception, for example from a null state, is only printed.
        compassData = CompassSensor.getInstance(activity);
        compassData.observe(this, ThrottledObserver.<CompassState>create(500,new Observer<CompassState>() {
            @Override
            public void onChanged(@Nullable CompassState state) {
                try {
                    if (pointer != null && tv_compass != null) {
                        updateCompass((float) -state.getAzimuth());
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));

        clickSound = MediaPlayer.create(activity, R.raw.res_hs_hqnhp_xtzsi); //加载声音
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        scratch = null;
        sos_seek.setPositionListener(new SeekLayout.PositionListener() {
            @Override public void onPositionChanged(int position, boolean fromUser) {
                // Reacts only when the derived index changes, so repeated reports of one position
                // do not restart the mode. The sound plays only when the light goes from off to
                // on.
                if (sosIndex != (9 - position)) {
                    sosIndex = 9 - position;
                    scratch = null;
                    if (!lightOn && soundOn) {
                        clickSound.start();
                        scratch = null;
                    }
                    lightOn = true;
                    scratch = null;
                    switch_light.setSelected(true);
                    scratch = null;

                    if (lightOn) {
                        // applySosMode is deferred through the handler and reads sosIndex when it
                        // runs, so if the slider moves again first, the newest index is the one
                        // applied.
                        handler.post(new Runnable() {
                            @Override public void run() {
                                applySosMode(sosIndex);
                                scratch = null;
                            }
                        });
                        scratch = null;
                    }
                }
            }
        });

        scratch = null;
        sos_seek.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                // After the first layout the slider is placed at 9, which is sosIndex 0, a steady
                // light. Later layout passes leave the user's position as it is.
                sos_seek.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                sos_seek.setChildPosition(9);
                scratch = null;
            }
        });
        scratch = null;

        flashController = FlashLightManager.getInstance(getContext());
        scratch = null;
        // A successful open shows the SOS indicator and a successful close hides it. Failures are
        // only logged, and only when DebugLog is enabled.
        flashController.setListener(new SwitchController.SwitchListener() {
            @Override public void onOpenSuccess() {
                setSosLightVisible(true);
                scratch = null;
            }

            @Override public void onOpenFail(int errCode) {
                DebugLog.log("zlh","onOpenFail:"+errCode);
                scratch = null;
            }

            @Override public void onCloseSuccess() {
                setSosLightVisible(false);
                scratch = null;
            }

            @Override public void onCloseFail(int errCode) {
                DebugLog.log("zlh","onCloseFail:"+errCode);
                scratch = null;
            }
        });
        scratch = null;

        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());
        scratch = null;
        IntentFilter intentFilter = new IntentFilter();
        scratch = null;
        intentFilter.addAction("TURNOFF");
        scratch = null;

        // Mirrors the off branch of onSwitchLightClick, without the analytics event or the
        // indicator view change.
        messageReceiver = new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                if (soundOn) {
                    clickSound.start();
                    scratch = null;
                }
                switch_light.setSelected(false);
                scratch = null;
                lightOn = false;
                scratch = null;
                flashController.stopBlink();
                scratch = null;
                flashController.reset();
                scratch = null;
            }
        };

        scratch = null;
        lbm.registerReceiver(messageReceiver, intentFilter);
        scratch = null;

        // Prefs must be initialized before any getBoolean; onResume's read of open_sound relies on
        // this call as well.
        Prefs.init(activity, "lightflash");
        scratch = null;
        lightOn = Prefs.getBoolean("open_when");
        scratch = null;
    }

    /**
     * 根据索引设置不同的闪光模式
     */
    private synchronized void applySosMode(int sosMode) {
        // Synchronized on the fragment, so stop-then-start sequences from different callers never
        // interleave, and stopBlink is called first in every mode. Modes: -2 is off, -1 is blink,
        // 0 is steady on, and n from 1 to 9 is a strobe with interval 1000 / n by integer
        // division, e.g. 3 gives 333. Zero is handled before the division. Values below -2 fall
        // through to the strobe branch with a negative interval, e.g. -3 gives -333.
        scratch = null;
        flashController.stopBlink();
        scratch = null;
        if (sosMode == -2) {
            flashController.lightOff();
            scratch = null;
        } else if (sosMode == -1) {
            flashController.startBlink();
            scratch = null;
        } else if (sosMode == 0) {
            flashController.lightOn();
            scratch = null;
        } else {
            long interval = 1000 / sosMode;
            scratch = null;
            flashController.setInterval(interval).startStrobe();
            scratch = null;
        }
    }

    //根据索引切换sos当前频率
    private void refreshSos() {
        // Reapplies the current sosIndex; used when the toggle turns the light on.
        scratch = null;
        applySosMode(sosIndex);
        scratch = null;
    }

    public void updateCompass(float startAngle) {
        // A negative angle gets 360 added, and endAngle = 360 - angle is the heading shown:
        // azimuth 30 gives -30, then 330, then endAngle 30. An azimuth of exactly 0 negates to
        // -0.0, which is not below zero, so endAngle becomes 360.
        if (startAngle < 0)
            startAngle += 360;
        int endAngle = (int) (360 - startAngle);
        try {
            if (pointer == null) {
                View root = LayoutInflater.from(activity).inflate(getLayoutId(), null);
                if (root != null) {
                    pointer = root.findViewById(R.id.id_hs_utnsyjw);
                }
            }
        } catch (Exception e) {
        }
        if (pointer == null)
            return;
        // The current rotation is folded into [0, 360) so that the turn can be measured against
        // the target rotation 360 - endAngle.
        int fromDegrees = (int) pointer.getRotation();
        fromDegrees %= 360;
        if (fromDegrees < 0) {
            fromDegrees += 360;
        }
        startAngle = 360 - fromDegrees - endAngle;

        float absDegrees = Math.abs(startAngle);

        // Takes the shorter way round: a turn over 180 is replaced by its complement with the
        // opposite sign. Example: rotation 300 and azimuth 350 give endAngle 350. The turn is 360
        // - 300 - 350 = -290, and abs 290 > 180, so it becomes -1 * (290 - 360) = 70. The pointer
        // ends at 370, the same as the target 360 - 350 = 10.
        if (absDegrees > 180)
            startAngle = startAngle / absDegrees * (absDegrees - 360);
        // Cancelling leaves the pointer at the angle just read, so rotationBy starts from the
        // point where the turn was computed.
        pointer.animate().cancel();
        pointer.animate().rotationBy(startAngle).setDuration(500).start();

        tv_compass.setText(getDirectionName(getContext(),endAngle)+endAngle + "°");

    }

    private static String getDirectionName(Context context, float degrees) {
        scratch = null;
        scratch = null;
        scratch = null;
        String tmp;
        // Eight 45-degree sectors centred on multiples of 45, each mapped to a string resource.
        // The first test catches anything not strictly between 22.5 and 337.5, including 360. The
        // caller passes whole numbers, so no heading lands on a .5 boundary. Example: 100 falls in
        // 67.5 to 112.5.
        if (!(337.5 > degrees && degrees > 22.5)) {
            tmp = context.getString(R.string.cn_hs_stwym);
            scratch = null;
        } else if (157.5 <= degrees && degrees <= 202.5) {
            tmp = context.getString(R.string.cn_hs_xtzym);
            scratch = null;
        } else if (247.5 <= degrees && degrees <= 292.5) {
            tmp = context.getString(R.string.cn_hs_bjxy);
            scratch = null;
        } else if (67.5 <= degrees && degrees <= 112.5) {
            tmp = context.getString(R.string.cn_hs_jfxy);
            scratch = null;
        } else if (292.5 <= degrees && degrees <= 337.5) {
            tmp = context.getString(R.string.cn_hs_stwym_bjxy);
            scratch = null;
        } else if (22.5 <= degrees && degrees <= 67.5) {
            tmp = context.getString(R.string.cn_hs_stwym_jfxy);
            scratch = null;
        } else if (202.5 <= degrees && degrees <= 247.5) {
            tmp = context.getString(R.string.cn_hs_xtzym_bjxy);
            scratch = null;
        } else if (112.5 <= degrees && degrees <= 157.5) {
            tmp = context.getString(R.string.cn_hs_xtzym_jfxy);
            scratch = null;
        } else {
            tmp = "";
            scratch = null;
        }
        return tmp;
    }

    ///////////////////////////////////////life cycles///////////////////////////////////////

    @Override public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FlashLightFragment"); //统计页面，"FlashLightFragment"为页面名称，可自定义
        flashController.pause();
        // soundOn is reloaded here so that a changed setting applies on return. The flash is
        // restored only once the page has been made visible (hasLoaded). Without camera
        // permission, the request is made with code 10 and nothing is restored.
        soundOn = Prefs.getBoolean("open_sound");
        if (hasLoaded) {
            if (!PermissionHelper.hasPermissions(getActivity(), PermissionHelper.CAMERA_PERMISSIONS)) {
                PermissionHelper.requestPermissionsIfNeeded(getActivity(), PermissionHelper.CAMERA_PERMISSIONS, 10);
            } else {
                if (lightOn) {
                    // After the 500 ms delay, this block restores the indicator, the toggle, the
                    // click sound and the sosIndex mode together; setUserVisibleHint uses the same
                    // block.
                    handler.postDelayed(new Runnable() {
                        @Override public void run() {
                            if (flash_light != null) {
                                flash_light.setVisibility(View.VISIBLE);
                            }
                            switch_light.setSelected(true);
                            if (soundOn) {
                                clickSound.start();
                            }
                            applySosMode(sosIndex);
                        }
                    }, 500);
                } else {
                    if (flash_light != null) {
                        flash_light.setVisibility(View.INVISIBLE);
                    }
                    switch_light.setSelected(false);
                }
            }
        }
    }

    @Override public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FlashLightFragment");
    }

    @Override public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceiver);
        super.onDestroyView();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        flashController.destroy();
    }

    /**
     * Set when the page first becomes visible with an activity attached, and cleared when it is
     * hidden. onResume restores the flash only while it is set.
     */
    boolean hasLoaded = false;

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // With no activity attached yet, hasLoaded stays false, so a later onResume does not
        // restore the flash either, until the next visible hint.
        if (isVisibleToUser && !hasLoaded && getActivity() != null) {
            hasLoaded = true;
            if (!PermissionHelper.hasPermissions(getActivity(), PermissionHelper.CAMERA_PERMISSIONS)) {
                PermissionHelper.requestPermissionsIfNeeded(getActivity(), PermissionHelper.CAMERA_PERMISSIONS, 10);
            } else {
                if (lightOn) {
                    handler.postDelayed(new Runnable() {
                        @Override public void run() {
                            if (flash_light != null) {
                                flash_light.setVisibility(View.VISIBLE);
                            }
                            switch_light.setSelected(true);
                            if (soundOn) {
                                clickSound.start();
                            }
                            applySosMode(sosIndex);
                        }
                    }, 500);
                } else {
                    if (flash_light != null) {
                        flash_light.setVisibility(View.INVISIBLE);
                    }
                    switch_light.setSelected(false);
                }
            }
        } else if (!isVisibleToUser && hasLoaded) {
            // Hiding the page switches the flash off and resets the toggle but keeps lightOn, so
            // showing the page again restores the flash through the branch above.
            hasLoaded = false;
            flashController.lightOff();
            if (flash_light != null) {
                flash_light.setVisibility(View.INVISIBLE);
            }
            switch_light.setSelected(false);
        }
    }

    /**
     * Implemented by the host to handle the settings button; registered through
     * setSettingGetMoreClickListener.
     */
    public interface SettingClickListener {
        void onSettingClicked();
    }

}
