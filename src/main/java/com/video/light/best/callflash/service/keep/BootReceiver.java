package com.video.light.best.callflash.service.keep;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Keep-alive receiver: declared for boot and registered by BaseApplication from Android 8, where it
 * stands in for SuspensionService; below 8 it starts that service again.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                context.startService(new Intent(context, SuspensionService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
