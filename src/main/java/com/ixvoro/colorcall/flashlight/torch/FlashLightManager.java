package com.ixvoro.colorcall.flashlight.torch;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.ixvoro.colorcall.flashlight.SwitchController;
import com.ixvoro.colorcall.flashlight.camera2.CameraFlashLight;

/**
 * The app's one torch driver. Steady light goes straight to CameraFlashLight; SOS blink and strobe
 * run as on/off patterns on a main-thread Handler.
 */
public class FlashLightManager {
    private static final long DEFAULT_INTERVAL = 100;
    /** SOS in Morse: pairs of on and off times in ms, for S, O and S and the pause after. */
    private static final long[] SOS = {200, 200, 200, 200, 200, 600, 600, 200, 600, 200, 600, 600,
            200, 200, 200, 200, 200, 1400};

    private static FlashLightManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SwitchController flashLight;
    private long interval = DEFAULT_INTERVAL;
    private long[] pattern;
    private int step;

    private final Runnable blinkTask = new Runnable() {
        @Override
        public void run() {
            setTorch(step % 2 == 0);
            handler.postDelayed(this, pattern[step]);
            step = (step + 1) % pattern.length;
        }
    };

    public static synchronized FlashLightManager getInstance(Context context) {
        if (instance == null) {
            instance = new FlashLightManager(context.getApplicationContext());
        }
        return instance;
    }

    private FlashLightManager(Context context) {
        // The camera2 torch needs API 23; below it every request fails quietly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            flashLight = new CameraFlashLight(cameraManager, findFlashCamera(cameraManager), handler);
        }
    }

    private static String findFlashCamera(CameraManager cameraManager) {
        try {
            for (String id : cameraManager.getCameraIdList()) {
                if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    return id;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setListener(SwitchController.SwitchListener listener) {
        if (flashLight != null) {
            ((CameraFlashLight) flashLight).setListener(listener);
        }
    }

    private boolean setTorch(boolean on) {
        if (flashLight == null) {
            return false;
        }
        return on ? flashLight.turnOn() : flashLight.turnOff();
    }

    public boolean lightOn() {
        return setTorch(true);
    }

    /** Stops any blink or strobe too, so the torch stays dark. */
    public boolean lightOff() {
        stopBlink();
        return setTorch(false);
    }

    public void startBlink() {
        start(SOS);
    }

    public void stopBlink() {
        handler.removeCallbacks(blinkTask);
    }

    public FlashLightManager setInterval(long ms) {
        interval = ms;
        return this;
    }

    /** On for the interval, then off for the interval, until stopped. */
    public void startStrobe() {
        start(new long[]{interval, interval});
    }

    private void start(long[] pattern) {
        stopBlink();
        this.pattern = pattern;
        step = 0;
        handler.post(blinkTask);
    }

    public void reset() {
        lightOff();
        interval = DEFAULT_INTERVAL;
    }

    public void pause() {
        lightOff();
    }

    /** Releases the camera; the next getInstance builds a fresh manager. */
    public void destroy() {
        lightOff();
        if (flashLight != null) {
            flashLight.release();
        }
        synchronized (FlashLightManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
