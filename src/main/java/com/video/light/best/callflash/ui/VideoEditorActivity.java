/*
 * Shows a chosen video muted and looping, lets the user pick a clip range on a RangeSeekBar, then
 * cuts that range into a new file and opens it as a DIY theme preview. The VideoBean arrives as
 * the "video" intent extra, and without a path the activity closes at once. Range callbacks keep
 * startPosition and endPosition in milliseconds and set rangeReady. The apply button is ignored
 * until rangeReady is set, and then it runs VideoCropper on an IO thread before handing the file
 * to openPreview. Player creation and release are split between onStart/onStop and
 * onResume/onPause depending on the SDK level.
 */
package com.video.light.best.callflash.ui;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.color.call.flash.led.ringtone.wallpaper.R;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.bean.VideoBean;
import com.video.light.best.callflash.functions.diyMvp.DiyThemePreviewActivity;

import app.core.DiyRepository;
import app.core.VideoCropper;
import app.core.ViewClickSource;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class VideoEditorActivity extends AppCompatActivity implements PlaybackPreparer, RangeSeekBar.RangeListener {
    private SimpleExoPlayer player;
    private PlayerView playerView;
    private RangeSeekBar rangeSeekBar;
    private TextView cutTimeText;

    private VideoBean video;
    private long startPosition;
    private long endPosition;

    private Disposable applyDisposable;
    private Disposable cropDisposable;
    /**
     * Set only by onRangeReset, so the apply button does nothing useful until the seek bar has
     * reported its first range.
     */
    private boolean rangeReady = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_editor);
        Intent intent = getIntent();
        if (intent != null) {
            video = intent.getParcelableExtra("video");
        }
        if (video == null || TextUtils.isEmpty(video.getPath())) {
            Toast.makeText(this, "video is not support", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        startPosition = 0;
        // Default range is the first 15 seconds, or the whole clip if shorter: a 40000 ms video
        // gives 0..15000, a 9000 ms video gives 0..9000.
        endPosition = video.getDuration() <= 15000 ? video.getDuration() : 15000;
        initViews();
    }

    /**
     * Builds the player only once, but every call builds a new media source from video.getPath()
     * and prepares it again, so each call restarts playback from the beginning.
     */
    private void initPlayer() {
        if (player == null) {
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            player = ExoPlayerFactory.newSimpleInstance(getApplicationContext(), trackSelector);
            // A source error caused by BehindLiveWindowException calls initPlayer again, which
            // prepares a fresh media source on the same player.
            player.addListener(new Player.DefaultEventListener() {
                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    if (isSourceError(error)) {
                        initPlayer();
                    }
                }
            });
        }
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "BaseApplication"), null);
        ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(video.getPath()));
        player.setPlayWhenReady(true);
        // Repeat mode 2 is Player.REPEAT_MODE_ALL, so the clip loops, and volume 0 mutes it while
        // the user picks a range.
        player.setRepeatMode(2);
        player.setVolume(0f);
        playerView.setPlayer(player);
        player.prepare(mediaSource);
    }

    /**
     * Walks the whole cause chain, so a BehindLiveWindowException wrapped several levels deep still counts.
     */
    private static boolean isSourceError(ExoPlaybackException error) {
        // Any error that is not a source error, such as a renderer failure, is never retried.
        if (error.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = error.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // With Util.SDK_INT above 23 the player lives from onStart to onStop. Otherwise it lives from
        // onResume to onPause, and onResume/onPause below cover that case.
        if (Util.SDK_INT > 23) {
            // releasePlayer sets player to null, so the null check in onResume or the next onStart
            // builds a new one.
            releasePlayer();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void initViews() {
        playerView = findViewById(R.id.player_view);
        // Without the controller, taps cannot seek or pause, and playback is driven only by
        // initPlayer.
        playerView.setUseController(false);
        playerView.setPlaybackPreparer(this);
        rangeSeekBar = findViewById(R.id.range_seek_bar);
        rangeSeekBar.setDuration(video.getDuration());
        rangeSeekBar.setDataSource(video.getPath());
        rangeSeekBar.setScaleStyle(ImageView.ScaleType.CENTER_CROP);
        rangeSeekBar.setRangeStateChangeListener(this);
        cutTimeText = findViewById(R.id.cut_time);

        TextView startTime = findViewById(R.id.video_start_time);
        startTime.setText("00:00");
        TextView endTime = findViewById(R.id.video_end_time);
        endTime.setText(formatTime(video.getDuration()));

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // throttleFirst passes the first click and drops any further clicks for the next 200 ms,
        // so a double tap starts only one crop.
        applyDisposable = Observable.create(new ViewClickSource(findViewById(R.id.apply)))
                .throttleFirst(200L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<View>() {
                    @Override
                    public void accept(View view) {
                        if (rangeReady) {
                            cropVideo();
                        } else {
                            Toast.makeText(VideoEditorActivity.this, "Please wait，loading video", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void cropVideo() {
        final String path = this.video.getPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The output keeps only the source extension: "/sdcard/DCIM/clip.mp4" gives name
        // "clip.mp4", extension ".mp4", and a file named after the current millisecond inside the
        // CALL_FLASH folder of external storage.
        int end = path.lastIndexOf("/");
        String name = path.substring(end + 1);
        final String fileName = Environment.getExternalStorageDirectory()
                + "/CALL_FLASH/" + Long.toString(System.currentTimeMillis())
                + name.substring(name.lastIndexOf("."));
        // Kept in a field so onDestroy can dispose it and the callbacks below do not run after the
        // activity is gone.
        cropDisposable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws IOException {
                // mkdirs creates the CALL_FLASH folder on first use and does nothing if it already
                // exists.
                new java.io.File(fileName).getParentFile().mkdirs();
                // Milliseconds are cut to whole seconds by integer division, so a range of
                // 2500..17500 ms is cropped as 2..17 s.
                VideoCropper.crop(path, fileName, startPosition / 1000, endPosition / 1000);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                // nothing is emitted, only completion matters
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                throwable.printStackTrace();
                Toast.makeText(VideoEditorActivity.this, "crop video failed", Toast.LENGTH_SHORT).show();
            }
        }, new Action() {
            @Override
            public void run() {
                // Completion is the only success signal, since nothing is emitted and the preview
                // opens once the file is written.
                openPreview(fileName);
            }
        });
    }

    /**
     * The media scan makes the new file visible to other apps, and DiyRepository records it. The
     * preview then gets a ThemesBean of type 3 that points at the file, and this editor finishes
     * so Back does not return to it.
     */
    private void openPreview(String fileName) {
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{fileName}, null, null);
        DiyRepository.saveDiy(fileName);
        Intent intent = new Intent(this, DiyThemePreviewActivity.class);
        ThemesBean themesBean = new ThemesBean();
        themesBean.setType(3);
        themesBean.setVideo_url(fileName);
        intent.putExtra("theme", themesBean);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (applyDisposable != null) {
            applyDisposable.dispose();
        }
        if (cropDisposable != null) {
            cropDisposable.dispose();
        }
        // Released here without nulling the field, because the activity will not use it again.
        if (player != null) {
            player.release();
        }
    }

    /**
     * Turns milliseconds into "mm:ss " with a trailing space, and minutes do not wrap at 60: 75000
     * gives "01:15 ", 3725000 gives "62:05 ".
     */
    String formatTime(long time) {
        int second = (int) (time / 1000);
        int minute = second / 60;
        second = second - minute * 60;
        return (minute < 10 ? Integer.toString(0) + Integer.toString(minute) : Integer.toString(minute)) + ":"
                + (second < 10 ? Integer.toString(0) + Integer.toString(second) : Integer.toString(second)) + " ";
    }

    /**
     * First range report from the seek bar, which stores the range and enables the apply button.
     */
    @Override
    public void onRangeReset(long startPosition, long endPosition) {
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        String text = formatTime(endPosition - startPosition);
        cutTimeText.setText(text);
        rangeReady = true;
    }

    @Override
    public void onRangeChanging(long startPosition, long endPosition) {
        String text = formatTime(endPosition - startPosition);
        cutTimeText.setText(text);
    }

    @Override
    public void onRangeReleased(long startPosition, long endPosition) {
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        String text = formatTime(endPosition - startPosition);
        cutTimeText.setText(text);
    }

    @Override
    public void onStart() {
        super.onStart();
        // On newer SDKs the player is created here and kept until onStop.
        if (Util.SDK_INT > 23) {
            initPlayer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On SDK 23 and below this is the only place that creates the player. On newer SDKs it
        // runs only if player is null, so playback that onStart has already prepared is not
        // restarted.
        if ((Util.SDK_INT <= 23 || player == null)) {
            initPlayer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the SDK 23 and below case in onResume, so the player is freed whenever the
        // activity leaves the foreground.
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    // Called by the player view when playback has to be prepared again
    @Override
    public void preparePlayback() {
        initPlayer();
    }
}
