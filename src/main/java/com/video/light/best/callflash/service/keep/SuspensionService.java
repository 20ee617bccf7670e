package com.video.light.best.callflash.service.keep;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keep-alive service BaseApplication starts below Android 8: it does no work and asks to be
 * restarted, so the process stays up to receive phone-state broadcasts.
 */
public class SuspensionService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
