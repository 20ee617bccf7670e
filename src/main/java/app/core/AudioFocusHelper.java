/*
 * Takes audio focus with speakerphone and communication mode on, copies the current ring volume
 * onto streamType and mutes the ring. When focus is released it puts back the saved mode and both
 * volumes. A single process-wide instance keeps those saved values between requestFocus and
 * abandonFocus, so calls are expected in request-then-abandon pairs. Every audio call sits inside
 * a catch that swallows exceptions, so failures are silent.
 */
package app.core;

import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

public class AudioFocusHelper {
    private static AudioFocusHelper instance;

    /**
     * Not synchronized. The first caller's application context is kept, and a missing AudioManager
     * is fetched again on later calls.
     */
    public static AudioFocusHelper getInstance(final Context context) {
        if (AudioFocusHelper.instance == null) {
            AudioFocusHelper.instance = new AudioFocusHelper(context.getApplicationContext());
        }
        if (AudioFocusHelper.instance.audioManager == null) {
            AudioFocusHelper.instance.audioManager = (AudioManager)context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        return AudioFocusHelper.instance;
    }

    private AudioFocusHelper(final Context appContext) {
        // The listener ignores every focus change, so losing focus to another app triggers no
        // restore here.
        this.focusListener = new AudioManager.OnAudioFocusChangeListener() {
            public void onAudioFocusChange(final int focusChange) {
            }
        };
        this.pendingVolume = 0;
        this.savedRingVolume = 0;
        this.savedStreamVolume = 0;
        // -1 marks that nothing is saved: abandonFocus then restores nothing, and the next
        // requestFocus saves the mode and volumes.
        this.savedMode = -1;
        this.appContext = appContext;
        this.audioManager = (AudioManager)this.appContext.getSystemService(Context.AUDIO_SERVICE);
    }

    private final Context appContext;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    private AudioFocusRequest focusRequest;
    private int pendingVolume;
    private int savedRingVolume;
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
            // From API 26 the stored AudioFocusRequest is needed to abandon focus, so it is
            // cleared once used. Older versions abandon by listener instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (this.focusRequest != null) {
                    this.audioManager.abandonAudioFocusRequest(this.focusRequest);
                    this.focusRequest = null;
                }
            }
            else {
                this.audioManager.abandonAudioFocus(this.focusListener);
            }
            // Speakerphone is turned off even when nothing was saved.
            this.audioManager.setSpeakerphoneOn(false);
            if (this.savedMode == -1) {
                return;
            }
            this.audioManager.setMode(this.savedMode);
            this.audioManager.setStreamVolume(AudioFocusHelper.streamType, this.savedStreamVolume, 0);
            this.audioManager.setStreamVolume(AudioManager.STREAM_RING, this.savedRingVolume, 0);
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Each call builds a new request and replaces the stored one, so only the latest
                // request is abandoned.
                this.focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setOnAudioFocusChangeListener(this.focusListener).build();
                this.audioManager.requestAudioFocus(this.focusRequest);
            }
            else {
                this.audioManager.requestAudioFocus(this.focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
            // Values are saved only by the first request after an abandon, so a second request
            // does not save the muted ring and the communication mode it set.
            final boolean saved = this.savedMode != -1;
            if (!saved) {
                this.savedMode = this.audioManager.getMode();
            }
            this.audioManager.setSpeakerphoneOn(true);
            this.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            if (!saved) {
                this.savedRingVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_RING);
                this.savedStreamVolume = this.audioManager.getStreamVolume(AudioFocusHelper.streamType);
            }
            // Worked example below API 23: ring 5 and alarm 3 are saved, alarm is set to 5 and
            // ring to 0. abandonFocus later sets alarm back to 3 and ring back to 5.
            this.audioManager.setStreamVolume(AudioFocusHelper.streamType, this.savedRingVolume, 0);
            this.audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        }
        catch (Exception ex) {}
    }

    static {
        // From API 23 the target is the ring stream itself, so the net effect is a muted ring.
        streamType = ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? AudioManager.STREAM_RING : AudioManager.STREAM_ALARM);
        enabled = false;
    }


    public static boolean enabled;
}
