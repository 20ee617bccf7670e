package com.video.light.best.callflash.service;

import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.telecom.Call;
import android.telecom.InCallService;

import com.video.light.best.callflash.ui.PhoneCallActivity;
import com.video.light.best.callflash.view.OverLayActivity;
import com.video.light.best.callflash.view.window.FloatBallManager;

import app.core.ActivityStack;

/**
 * The InCallService Android binds while this app is the default dialer. The live call is kept in
 * CallAudioController.activeCall; a ringing call opens OverLayActivity, any other new call opens
 * PhoneCallActivity, as incoming when it is already active or holding and else as outgoing. An
 * outgoing call turning active is broadcast as ACTIVE_ACTION; a removed call closes its screen.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class PhoneCallService extends InCallService {
    public static InCallService inCallService;

    public enum CallType {
        CALL_IN, CALL_OUT
    }

    private final Call.Callback callCallback = new Call.Callback() {
        @Override
        public void onStateChanged(Call call, int state) {
            if (state == Call.STATE_ACTIVE) {
                Intent intent = new Intent("com.callflash.android.ACTIVE_ACTION");
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        inCallService = this;
    }

    @Override
    public void onCallAdded(Call call) {
        super.onCallAdded(call);
        CallAudioController.activeCall = call;
        int state = call.getState();
        boolean incoming = state == Call.STATE_ACTIVE || state == Call.STATE_HOLDING;
        Intent intent;
        if (state == Call.STATE_RINGING) {
            intent = new Intent(this, OverLayActivity.class);
        } else {
            intent = new Intent(this, PhoneCallActivity.class);
            intent.putExtra(Intent.EXTRA_MIME_TYPES, incoming ? CallType.CALL_IN : CallType.CALL_OUT);
            if (!incoming) {
                call.registerCallback(callCallback);
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (call.getDetails() != null && call.getDetails().getHandle() != null) {
            intent.putExtra(Intent.EXTRA_PHONE_NUMBER, call.getDetails().getHandle().getSchemeSpecificPart());
        }
        startActivity(intent);
    }

    @Override
    public void onCallRemoved(Call call) {
        super.onCallRemoved(call);
        call.unregisterCallback(callCallback);
        if (CallAudioController.activeCall == call) {
            CallAudioController.activeCall = null;
            ActivityStack.getInstance().finishAllOf(PhoneCallActivity.class);
            FloatBallManager.getInstance().dismiss();
        }
    }

    @Override
    public void onDestroy() {
        inCallService = null;
        super.onDestroy();
    }
}
