/*
 * Copies the audio and video samples in a time range of a media file into a new MPEG-4 file,
 * passing each sample through unchanged. crop prepares the destination folder, maps extractor
 * tracks to muxer tracks, seeks to a key frame, then streams samples in file order until one lies
 * past the end time, shifting timestamps so the output starts near zero. MediaMuxer needs every
 * track added before start, and stop before release.
 */
package app.core;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Cuts a time range out of a video without re-encoding, through the platform's MediaExtractor and
 * MediaMuxer.
 */
public class VideoCropper {
    /**
     * Copies the audio and video samples from startSec up to endSec into an mp4 at dst, creating
     * its folder. The cut starts at the key frame at or before startSec.
     */
    public static void crop(String src, String dst, long startSec, long endSec) throws IOException {
        // The folder must exist before MediaMuxer opens dst; a dst with no parent skips this step.
        File parent = new File(dst).getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        // Extractor and muxer times are in microseconds, e.g. startSec 3 becomes 3,000,000.
        long startUs = startSec * 1000000L;
        long endUs = endSec * 1000000L;
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(src);
            muxer = new MediaMuxer(dst, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackCount = extractor.getTrackCount();
            // Maps each extractor track index to its muxer track, or -1 for tracks that are
            // neither audio nor video and so are not copied.
            int[] muxerTracks = new int[trackCount];
            // Starts at 1 MiB and grows to the largest KEY_MAX_INPUT_SIZE of a selected track, so
            // one sample always fits.
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                muxerTracks[i] = -1;
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    extractor.selectTrack(i);
                    muxerTracks[i] = muxer.addTrack(format);
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                }
            }
            // For startSec 3 with key frames at 0 and 2.5 s, reading starts at 2.5 s, so the first
            // video sample decodes on its own.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                info.size = extractor.readSampleData(buffer, 0);
                long time = extractor.getSampleTime();
                // A negative size means end of stream; samples of all tracks are interleaved, so
                // the first one past endUs ends every track.
                if (info.size < 0 || time > endUs) {
                    break;
                }
                int track = muxerTracks[extractor.getSampleTrackIndex()];
                if (track >= 0) {
                    info.offset = 0;
                    // Moves startUs to 0 and clamps earlier samples from the key-frame seek, e.g.
                    // 2.5 s becomes 0.
                    info.presentationTimeUs = Math.max(0, time - startUs);
                    // The extractor's sync flag becomes the muxer's key-frame flag, which the mp4
                    // sync table is built from.
                    info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                            ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                    muxer.writeSampleData(track, buffer, info);
                }
                extractor.advance();
            }
            // Finalises the mp4; an exception skips it, but the finally block still releases both
            // objects.
            muxer.stop();
        } finally {
            extractor.release();
            // muxer is still null when setDataSource or the MediaMuxer constructor threw.
            if (muxer != null) {
                muxer.release();
            }
        }
    }
}
