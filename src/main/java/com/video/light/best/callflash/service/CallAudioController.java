/*
 * Groups in-call controls: DTMF tones and hangup on the static activeCall, speaker or earpiece
 * routing through PhoneCallService.inCallService, and microphone mute through AudioManager.
 * activeCall is shared by all instances and set elsewhere, and release() clears it together with
 * the context and AudioManager.
 */
package com.video.light.best.callflash.service;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.telecom.Call;
import android.telecom.CallAudioState;

@RequiresApi(api = Build.VERSION_CODES.M)
public class CallAudioController {
    private Context context;
    private AudioManager audioManager;
    private int previousVolume = 0;

    public  static Call activeCall;

    public CallAudioController(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        this.previousVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean sendDtmfTone(char tone) {
        if (activeCall != null) {
            activeCall.playDtmfTone(tone);
            return true;
        } else {
            return false;
        }
    }

    public void disconnectCall() {
        if (activeCall != null) {
            activeCall.disconnect();
        }
    }

    /**
     * Skipped silently while PhoneCallService.inCallService is null, as is routeToEarpiece.
     */
    public void routeToSpeaker() {
        if(PhoneCallService.inCallService!=null){
            PhoneCallService.inCallService.setAudioRoute( CallAudioState.ROUTE_SPEAKER);
        }

    }

    public void routeToEarpiece() {
        if(PhoneCallService.inCallService!=null){
            PhoneCallService.inCallService.setAudioRoute( CallAudioState.ROUTE_WIRED_OR_EARPIECE);
        }
    }

    /**
     * Must not be called after release(), which nulls audioManager; isSpeakerphoneOn has the same
     * precondition, while setMicrophoneMuted checks for null.
     */
    public boolean isMicrophoneMuted() {
        return audioManager.isMicrophoneMute();
    }

    public void setMicrophoneMuted(boolean microphoneMuted) {
        if (audioManager != null) {
            audioManager.setMicrophoneMute(microphoneMuted);
        }
    }

    public boolean isSpeakerphoneOn() {
        return audioManager.isSpeakerphoneOn();
    }

    public void release() {
        activeCall = null;
        context = null;
        audioManager = null;
    }
}
