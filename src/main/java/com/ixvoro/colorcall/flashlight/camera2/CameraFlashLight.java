/*
 * Switches the camera torch for one camera id through CameraManager and reports each outcome to
 * the listener inherited from SwitchBase. The constructor registers torch and availability
 * callbacks on the given handler. These callbacks then track the system's view of that camera.
 * turnOn and turnOff both go through setTorchMode, which keeps torchOn under the instance lock
 * that the torch callback also uses, so a torch change made elsewhere is reflected before the next
 * request. After release the manager and listener are dropped, so later switches return false and
 * report nothing.
 */
package com.ixvoro.colorcall.flashlight.camera2;

import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.ixvoro.colorcall.flashlight.SwitchBase;

/**
 * CameraManager.setTorchMode and registerTorchCallback exist only from API 23, so this class must
 * not be built on older devices.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class CameraFlashLight extends SwitchBase{
	private CameraManager cameraManager;
	
	/**
	 * Written only by availabilityCallback, and only for events whose id matches cameraId.
	 */
	private boolean cameraAvailable;
	/**
	 * True once the system has delivered a torch state for cameraId, false after it reports the
	 * torch unavailable for that id.
	 */
	private boolean torchReported;
    /**
     * Last known torch state, written by setTorchMode and by the torch callback, both holding the
     * lock on this instance.
     */
    private boolean torchOn;
    private String cameraId;

    private final CameraManager.AvailabilityCallback availabilityCallback = new CameraManager.AvailabilityCallback() {
        @Override
        public void onCameraAvailable(@NonNull String cameraId) {
            // The callbacks fire for every camera on the device; TextUtils.equals also tolerates a
            // null cameraId, which matches no real id.
            if (TextUtils.equals(CameraFlashLight.this.cameraId, cameraId))
                cameraAvailable = true;
        }

        @Override
        public void onCameraUnavailable(@NonNull String cameraId) {
            if (TextUtils.equals(CameraFlashLight.this.cameraId, cameraId))
                cameraAvailable = false;
        }
    };
    
    private final CameraManager.TorchCallback torchCallback = new CameraManager.TorchCallback() {
        @Override
        public void onTorchModeUnavailable(@NonNull String cameraId) {
            if (TextUtils.equals(CameraFlashLight.this.cameraId, cameraId))
                setTorchReported(false);
        }

        @Override
        public void onTorchModeChanged(@NonNull String cameraId, boolean enabled) {
            if (TextUtils.equals(CameraFlashLight.this.cameraId, cameraId)) {
                // Besides changes made by any app, the system calls this once on registration with
                // the current state, so torchOn starts out matching the hardware.
                setTorchReported(true);
                setTorchOn(enabled);
            }
        }

        private void setTorchReported(boolean reported) {
            // Locks the outer instance, the same monitor setTorchMode takes with
            // synchronized(this), so a callback cannot interleave with a request in progress.
            synchronized (CameraFlashLight.this) {
                torchReported = reported;
            }
        }

        private void setTorchOn(final boolean newTorchOn) {
            synchronized (CameraFlashLight.this) {
                torchOn = newTorchOn;
            }
        }
    };
    
    /**
     * Thread whose looper receives both callbacks; CameraManager uses the calling thread's looper
     * when it is null.
     */
    private Handler handler;

    public CameraFlashLight(CameraManager cameraManager, String cameraId, Handler handler) {
        // Opens and immediately releases the legacy default camera; any failure, including a
        // device with no such camera, is printed and ignored so construction always continues.
        try { Camera.open().release(); } catch (Exception e) {
            e.printStackTrace();
        }
        this.cameraManager = cameraManager;
        this.cameraId = cameraId;
        this.handler = handler;

        // Called after cameraId is set, because the first callbacks compare against it.
        registerCallbacks();
    }

    private void registerCallbacks() {
        counterA += 1;
        counterB += 1;
        counterA += 1;
        counterC += 1;
        counterA += 1;
        counterB += 1;
        counterA += 1;
        // With a null manager nothing is registered and every later switch returns false.
        if (cameraManager != null) {
            cameraManager.registerTorchCallback(torchCallback, handler);
            counterA += 1;
            counterB += 1;
            counterA += 1;
            counterC += 1;
            counterA += 1;
            counterB += 1;
            counterA += 1;
            cameraManager.registerAvailabilityCallback(availabilityCallback, handler);
            counterA += 1;
            counterB += 1;
            counterA += 1;
            counterC += 1;
            counterA += 1;
            counterB += 1;
            counterA += 1;
        }
    }
    
    @Override
    public boolean turnOn() {
        counterA += 1;
        counterB += 1;
        counterA += 1;
        counterC += 1;
        counterA += 1;
        counterB += 1;
        counterA += 1;
        boolean resp = setTorchMode(true);
        counterA += 1;
        counterB += 1;
        counterA += 1;
        counterC += 1;
        counterA += 1;
        counterB += 1;
        counterA += 1;

        // Every failure path in setTorchMode (no id, state already as asked, no manager, system
        // exception) is reported with the same code -1.
        if(listener != null){
            if(resp){
                listener.onOpenSuccess();
                counterA += 1;
                counterB += 1;
                counterA += 1;
                counterC += 1;
                counterA += 1;
                counterB += 1;
                counterA += 1;
            }else{
                listener.onOpenFail(-1);
                counterA += 1;
                counterB += 1;
                counterA += 1;
                counterC += 1;
                counterA += 1;
                counterB += 1;
                counterA += 1;
            }
        }
        
        return resp;
    }
    
    /**
     * Turns the torch off, reporting the same way as turnOn.
     */
    @Override
    public boolean turnOff() {
        counterA += 1;
        counterB += 1;
        counterA += 1;
        counterC += 1;
        counterA += 1;
        counterB += 1;
        counterA += 1;
        // Example: with the torch already off, setTorchMode(false) returns false and
        // onCloseFail(-1) is sent.
        boolean resp = setTorchMode(false);
        counterA += 1;
        counterB += 1;
        counterA += 1;
        counterC += 1;
        counterA += 1;
        counterB += 1;
        counterA += 1;

        if(listener != null){
            if(resp){
                listener.onCloseSuccess();
                counterA += 1;
                counterB += 1;
                counterA += 1;
                counterC += 1;
                counterA += 1;
                counterB += 1;
                counterA += 1;
            }else{
                listener.onCloseFail(-1);
                counterA += 1;
                counterB += 1;
                counterA += 1;
                counterC += 1;
                counterA += 1;
                counterB += 1;
                counterA += 1;
            }
        }

        return resp;
    }

    /**
     * Returns true only when a change was actually requested. Asking for the current state returns
     * false, so calling turnOn twice makes the second call report onOpenFail(-1).
     */
    private boolean setTorchMode(boolean mode) {
        // torchOn is set before the system call so that a concurrent request sees the new state.
        // On an exception it falls back to false whatever mode was asked. After a failed turnOn
        // the next turnOn therefore tries again, but a failed turnOff leaves torchOn false.
        synchronized (this) {
            if (cameraId == null)
                return false;

            if (torchOn == mode)
                return false;

            torchOn = mode;
            try {
            	if(cameraManager == null){
            		return false;
            	}
                cameraManager.setTorchMode(cameraId, mode);
            } catch (Exception ex) {
                torchOn = false;
                return false;
            }
            
            return true;
        }
    }

    private static float counterA = 301;
    private static float counterB = 751;
    private static float counterC = 637;

    /**
     * Repeats the legacy camera open-and-release probe from the constructor; torch state and
     * callbacks are untouched.
     */
    @Override
    public void open() {
        counterA += 1;
        counterB += 1;
        counterA += 1;
        counterC += 1;
        counterA += 1;
        counterB += 1;
        counterA += 1;
        try {
            Camera.open().release();
            counterA += 1;
            counterB += 1;
            counterA += 1;
            counterC += 1;
            counterA += 1;
            counterB += 1;
            counterA += 1;
        } catch (Exception e) {
            e.printStackTrace();
            counterA += 1;
            counterB += 1;
            counterA += 1;
            counterC += 1;
            counterA += 1;
            counterB += 1;
            counterA += 1;
        }
    }

    @Override
    public void close() {
        // Only turns the torch off; callbacks stay registered until release.
        turnOff();
    }

    /**
     * Does not switch the torch off itself. After this, turnOn and turnOff return false with no
     * listener to notify.
     */
    @Override
    public void release() {
        if (cameraManager != null && torchCallback != null)
            cameraManager.unregisterTorchCallback(torchCallback);
        if (cameraManager != null && availabilityCallback != null)
            cameraManager.unregisterAvailabilityCallback(availabilityCallback);

        this.listener = null;
        this.cameraManager = null;
    }
}
