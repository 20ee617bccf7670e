package app.core;

import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

/**
 * Singleton that takes audio focus and switches to the speaker. It saves the mode and volumes so
 * abandonFocus can restore them.
 */
public class AudioFocusHelper {
    private static AudioFocusHelper instance;

    public static AudioFocusHelper getInstance(final Context context) {
        if (AudioFocusHelper.instance == null) {
            AudioFocusHelper.instance = new AudioFocusHelper(context.getApplicationContext());
        }
        // Fetches the AudioManager again if it is ever null.
        if (AudioFocusHelper.instance.audioManager == null) {
            AudioFocusHelper.instance.audioManager = (AudioManager)context.getApplicationContext().getSystemService("audio");
        }
        return AudioFocusHelper.instance;
    }

    private AudioFocusHelper(final Context appContext) {
        this.focusListener = new AudioManager.OnAudioFocusChangeListener() {
            public void onAudioFocusChange(final int focusChange) {
            }
        };
        this.pendingVolume = 0;
        this.savedCallVolume = 0;
        this.savedStreamVolume = 0;
        // -1 marks that nothing is saved: abandonFocus then restores nothing, and the next
        // requestFocus saves the mode and volumes.
        this.savedMode = -1;
        this.appContext = appContext;
        this.audioManager = (AudioManager)this.appContext.getSystemService("audio");
    }

    private final Context appContext;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    private AudioFocusRequest focusRequest;
    private int pendingVolume;
    private int savedCallVolume;
    private int savedMode;
    private int savedStreamVolume;
    public static final int streamType;

    /**
     * 释放音频焦点并恢复之前保存的模式与音量
     */
    public void abandonFocus() {
        try {
            if (this.audioManager == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= 26) {
                if (this.focusRequest != null) {
                    this.audioManager.abandonAudioFocusRequest(this.focusRequest);
                    this.focusRequest = null;
                }
            }
            else {
                this.audioManager.abandonAudioFocus(this.focusListener);
            }
            this.audioManager.setSpeakerphoneOn(false);
            if (this.savedMode == -1) {
                return;
            }
            // Restores in reverse order of requestFocus: mode first, then the target stream, then
            // the saved ring volume.
            this.audioManager.setMode(this.savedMode);
            this.audioManager.setStreamVolume(AudioFocusHelper.streamType, this.savedStreamVolume, 0);
            this.audioManager.setStreamVolume(2, this.savedCallVolume, 0);
            this.savedMode = -1;
        }
        catch (Exception ex) {}

    }

    /**
     * 获取音频焦点，打开扬声器，并把铃声音量转移到streamType后将铃声静音
     */
    public void requestFocus() {
        try {
            if (this.audioManager == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= 26) {
                this.focusRequest = new AudioFocusRequest.Builder(1).setOnAudioFocusChangeListener(this.focusListener).build();
                this.audioManager.requestAudioFocus(this.focusRequest);
            }
            else {
                this.audioManager.requestAudioFocus(this.focusListener, 3, 1);
            }
            // Values are saved only by the first request after an abandon, so a second request
            // does not save the muted ring and the communication mode it set.
            final boolean saved = this.savedMode != -1;
            if (!saved) {
                this.savedMode = this.audioManager.getMode();
            }
            this.audioManager.setSpeakerphoneOn(true);
            // 3 is MODE_IN_COMMUNICATION.
            this.audioManager.setMode(3);
            if (!saved) {
                this.savedCallVolume = this.audioManager.getStreamVolume(2);
                this.savedStreamVolume = this.audioManager.getStreamVolume(AudioFocusHelper.streamType);
            }
            // Example before API 23: ring 5 and alarm 2 become alarm 5 and ring 0, and
            // abandonFocus restores alarm 2 and ring 5.
            this.audioManager.setStreamVolume(AudioFocusHelper.streamType, this.savedCallVolume, 0);
            this.audioManager.setStreamVolume(2, 0, 0);
        }
        catch (Exception ex) {}
    }

    static {
        // 2 is STREAM_RING and 4 is STREAM_ALARM. From API 23 the target is the ring stream
        // itself, so the net effect is a muted ring.
        streamType = ((Build.VERSION.SDK_INT >= 23) ? 2 : 4);
        enabled = false;
    }


    public static boolean enabled;
}
