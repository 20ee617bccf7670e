/*
 * Watches media volume changes through a broadcast receiver and reports the new STREAM_MUSIC level
 * to one listener. register must run before any callback can arrive, and unregister removes both
 * the receiver and the listener. The same receiver also copies a custom broadcast's value into the
 * static unsilentVolume.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.lang.ref.WeakReference;

/**
 * 音量改变监听
 */

public class VolumeMonitor {
    /**
     * 未静音时的音量
     */
    public static int unsilentVolume;

    private Context context;
    private boolean registered = false;
    private AudioManager audioManager;
    private VolumeListener listener;
    private VolumeReceiver receiver;

    public VolumeMonitor(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 获取当前媒体音量
     */
    public int getVolume() {
        // -1 means there is no AudioManager. The receiver skips negative values, so listeners
        // never see it.
        return audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : -1;
    }

    /**
     * 设置音量大小
     * @param pVolume 音量大小
     */
    public void setVolume(int pVolume) {
        // FLAG_PLAY_SOUND asks the system to play its volume feedback sound on the change.
        if (audioManager != null)
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, pVolume, AudioManager.FLAG_PLAY_SOUND);
    }

    private static class VolumeReceiver extends BroadcastReceiver {
        /**
         * Held weakly so the registered receiver does not keep a dropped monitor alive. Once the
         * monitor is collected, volume broadcasts are ignored.
         */
        private WeakReference<VolumeMonitor> owner;

        public VolumeReceiver(VolumeMonitor owner) {
            this.owner = new WeakReference<VolumeMonitor>(owner);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only music-stream changes are passed on, and the volume comes from a fresh query
            // rather than from the intent.
            if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())
                    && intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1)
                    == AudioManager.STREAM_MUSIC){
                VolumeMonitor monitor = owner.get();
                if(monitor != null) {
                    VolumeListener listener = monitor.getListener();
                    if(listener != null) {
                        int volume = monitor.getVolume();
                        if (volume >= 0)
                            listener.onVolumeChanged(volume);
                    }
                }
            }else if(intent.getAction().equals("com.callflash.volume")){
                // Static and shared by every monitor. Set to 0 when the broadcast has no
                // "volume_unsilent" extra.
                unsilentVolume = intent.getIntExtra("volume_unsilent",0);
            }
        }
    }

    public VolumeListener getListener() {
        return listener;
    }

    public void setListener(VolumeListener listener) {
        this.listener = listener;
    }

    /**
     * 注册广播
     */
    public void register() {
        // Each call makes a new receiver and overwrites the field, so only the latest receiver can
        // be unregistered.
        receiver = new VolumeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        filter.addAction("com.callflash.volume");
        context.registerReceiver(receiver, filter);
        registered = true;
    }

    /**
     * 注销广播
     */
    public void unregister() {
        if (registered) {
            try{
                // The listener and the flag are cleared only when unregisterReceiver succeeds.
                context.unregisterReceiver(receiver);
                listener = null;
                registered = false;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 音量改变监听
     */
    public interface VolumeListener {
        /**
         * @param volume
         *            改变后的媒体音量
         */
        void onVolumeChanged(int volume);
    }
}
