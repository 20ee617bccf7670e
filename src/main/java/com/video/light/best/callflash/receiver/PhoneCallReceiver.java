package com.video.light.best.callflash.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by PhoneCallActivity for com.callflash.android.ACTIVE_ACTION, which PhoneCallService
 * sends when the call becomes active; it reports that to the listener as "STATE_ACTIVE".
 */
public class PhoneCallReceiver extends BroadcastReceiver {
    private CallStateListener callStateListener;

    public void setCallStateListener(CallStateListener listener) {
        this.callStateListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callStateListener != null && "com.callflash.android.ACTIVE_ACTION".equals(intent.getAction())) {
            callStateListener.onCallStateChanged("STATE_ACTIVE");
        }
    }

    public interface CallStateListener {
        void onCallStateChanged(String state);
    }
}
