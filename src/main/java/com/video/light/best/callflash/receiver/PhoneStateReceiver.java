/*
 * Forwards each phone-state broadcast to PhoneStateReceiverForegroundService. It copies all of the
 * broadcast's extras and its action, and adds the caller number and call state under the keys
 * "phone_number" and "call_state".
 */
package com.video.light.best.callflash.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.video.light.best.callflash.service.PhoneStateReceiverForegroundService;

import app.core.Logger;

public class PhoneStateReceiver extends BroadcastReceiver {
    private static boolean enabledFlag = true;
    private static boolean ringingFlag;
    private static boolean listeningFlag;
    private static boolean pendingCallFlag;
    private static boolean screenFlag;
    private TelephonyManager telephonyManager = null;
    private static String incomingNumber;


    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("dev", "PhoneStateReceiver onReceive");

        // The number is kept in a static field, so each broadcast overwrites the value left by the
        // one before. It is null when the broadcast carries no number.
        incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        String action = intent.getAction();
        Intent in = new Intent(context, PhoneStateReceiverForegroundService.class);
        in.putExtras(intent);
        in.putExtra("phone_number", incomingNumber);
        in.putExtra("call_state", state);
        in.setAction(action);

        // startForegroundService exists from API 26 (Android 8.0), where apps in the background
        // may not start plain services. Older versions use startService.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            context.startService(in); // Android版本低于8.0执行
        } else {
            context.startForegroundService(in); // Android版本8.0及以上执行
        }
    }

}
