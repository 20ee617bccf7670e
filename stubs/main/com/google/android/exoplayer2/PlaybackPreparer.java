// Stand-in for ExoPlayer 2.9's PlaybackPreparer: what a PlayerView calls to prepare playback again.
package com.google.android.exoplayer2;

public interface PlaybackPreparer {
    void preparePlayback();
}
