// Stand-in for ExoPlayer 2.9's Player interface and its event listener types.
package com.google.android.exoplayer2;

public interface Player {

    interface EventListener {
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }
    }

    abstract class DefaultEventListener implements EventListener {
    }
}
