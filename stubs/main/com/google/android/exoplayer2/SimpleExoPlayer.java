// Stand-in for ExoPlayer 2.9's SimpleExoPlayer: keeps the state callers set; decodes nothing.
package com.google.android.exoplayer2;

import android.media.AudioManager;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements Player {
    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private ExtractorMediaSource mediaSource;
    private boolean playWhenReady;
    private int repeatMode;
    private float volume = 1f;
    private int audioStreamType = AudioManager.STREAM_MUSIC;
    private boolean released;

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setAudioStreamType(int streamType) {
        this.audioStreamType = streamType;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    /**
     * Only stores the source: unlike ExoPlayer, nothing is loaded and no listener is ever told of
     * a state change or an error.
     */
    public void prepare(ExtractorMediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void stop() {
        mediaSource = null;
    }

    public void release() {
        stop();
        listeners.clear();
        released = true;
    }
}
