package com.video.light.best.callflash.ui;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.color.call.flash.led.ringtone.wallpaper.R;
import com.google.android.exoplayer2.af;
import com.google.android.exoplayer2.h;
import com.google.android.exoplayer2.j;
import com.google.android.exoplayer2.source.b;
import com.google.android.exoplayer2.source.f;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.a.a_2;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.x;
import com.google.android.exoplayer2.y;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.bean.VideoBean;
import com.video.light.best.callflash.functions.diyMvp.DiyThemePreviewActivity;

import app.core.DiyRepository;
import app.core.VideoCropper;
import app.core.ViewClickSource;

import app.core.aea;
import app.core.aeb;
import app.core.aec;
import app.core.aei;
import app.core.ael;
import app.core.aev;
import app.core.aez;
import app.core.agp;
import app.core.xc;
import app.core.xe;
import app.core.yl;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Shows a video, lets the user pick a range on the seek bar and crops that range to a new file,
 * then opens the preview. It is also the player view's playback preparer.
 */
public class VideoEditorActivity extends AppCompatActivity implements x, RangeSeekBar.RangeListener {
    private af player;
    private PlayerView playerView;
    private RangeSeekBar rangeSeekBar;
    private TextView cutTimeText;

    private VideoBean video;
    private long startPosition;
    private long endPosition;

    private ael applyDisposable;
    private ael cropDisposable;
    private boolean rangeReady = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_editor);
        Intent intent = getIntent();
        if (intent != null) {
            video = intent.getParcelableExtra("video");
        }
        // Without a video path the screen closes at once, so later code can rely on video and its
        // path being non-null.
        if (video == null || TextUtils.isEmpty(video.getPath())) {
            Toast.makeText(this, "video is not support", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        startPosition = 0;
        // The first range is capped at 15000 ms: a 40000 ms video starts as 0..15000, and a 9000
        // ms one as 0..9000.
        endPosition = video.getDuration() <= 15000 ? video.getDuration() : 15000;
        initViews();
    }

    private void initPlayer() {
        // The player instance is reused when one exists, and only the media source is rebuilt.
        if (player == null) {
            xc bandwidthMeter = new xc();
            a_2 videoTrackSelectionFactory = new a_2(bandwidthMeter);
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            player = j.a(getApplicationContext(), trackSelector);
        }
        xe dataSourceFactory = new xe(this, yl.a(this, "BaseApplication"), null);
        f mediaSource = new f.a(dataSourceFactory).a(Uri.parse(video.getPath()));
        player.a(true);
        player.a(2);
        player.a(0f);
        player.a(new y.a() {
            @Override
            public void a(h error) {
                // Only source errors rebuild the player with a fresh source. Other errors leave it
                // as it is.
                if (isSourceError(error)) {
                    initPlayer();
                }
            }
        });
        playerView.setPlayer(player);
        player.a(mediaSource);
    }

    /**
     * Walks the whole cause chain, so a b wrapped several levels deep still counts.
     */
    private static boolean isSourceError(h error) {
        // type 0 marks an error raised by the media source
        if (error.type != 0) {
            return false;
        }
        Throwable cause = error.getSourceException();
        while (cause != null) {
            if (cause instanceof b) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // With yl.a above 23 the player lives from onStart to onStop. Otherwise it lives from
        // onResume to onPause, and onResume/onPause below cover that case.
        if (yl.a > 23) {
            releasePlayer();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.i();
            // Cleared so that the next initPlayer builds a new instance.
            player = null;
        }
    }

    private void initViews() {
        playerView = findViewById(R.id.player_view);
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
        applyDisposable = aea.a(new ViewClickSource(findViewById(R.id.apply)))
                .a(200L, TimeUnit.MILLISECONDS)
                .a(new aez<View>() {
                    @Override
                    public void a(View view) {
                        // The range is valid only after the seek bar's first onRangeReset. Until
                        // then, applying only shows a message.
                        if (rangeReady) {
                            cropVideo();
                        } else {
                            Toast.makeText(VideoEditorActivity.this, "Please wait，loading video", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void cropVideo() {
        // The source file name must contain a dot, because the output keeps the suffix from its
        // last dot.
        final String path = this.video.getPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        String pre = path;
        String after = path;
        int end = path.lastIndexOf("/");
        after = path.substring(0, end + 1);
        pre = path.substring(end + 1);
        // For "/sdcard/Movies/clip.mp4" this gives "<external storage>/CALL_FLASH/<current
        // millis>.mp4".
        final String fileName = Environment.getExternalStorageDirectory()
                + "/CALL_FLASH/" + Long.toString(System.currentTimeMillis())
                + pre.substring(pre.lastIndexOf("."));
        cropDisposable = aea.a(new aec<Object>() {
            @Override
            public void a(aeb<Object> e) throws IOException {
                // Positions are in ms and go in as whole seconds, truncated: 12500 becomes 12.
                VideoCropper.crop(path, fileName, startPosition / 1000, endPosition / 1000);
                e.onComplete();
            }
        }).b(agp.b()).a(aei.a()).a(new aez<Object>() {
            @Override
            public void a(Object o) {
                // nothing is emitted, only completion matters
            }
        }, new aez<Throwable>() {
            @Override
            public void a(Throwable throwable) {
                throwable.printStackTrace();
                Toast.makeText(VideoEditorActivity.this, "crop video failed", Toast.LENGTH_SHORT).show();
            }
        }, new aev() {
            @Override
            public void a() {
                openPreview(fileName);
            }
        });
    }

    private void openPreview(String fileName) {
        // The new file is scanned so media queries can find it, then saved to the DIY list before
        // the preview opens.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{fileName}, null, null);
        DiyRepository.saveDiy(fileName);
        Intent intent = new Intent(this, DiyThemePreviewActivity.class);
        ThemesBean themesBean = new ThemesBean();
        themesBean.setType(3);
        themesBean.setVideo_url(fileName);
        intent.putExtra("theme", (Parcelable) themesBean);
        startActivity(intent);
        // The editor closes, so going back from the preview skips it.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (applyDisposable != null) {
            applyDisposable.dispose();
        }
        if (player != null) {
            player.i();
        }
    }

    /**
     * Formats ms as "mm:ss " with a trailing space. For example, 75000 gives "01:15 ".
     */
    String formatTime(long time) {
        int second = (int) (time / 1000);
        int minute = second / 60;
        second = second - minute * 60;
        if (second == 0) {
            second = 1;
        }
        return (minute < 10 ? Integer.toString(0) + Integer.toString(minute) : Integer.toString(minute)) + ":"
                + (second < 10 ? Integer.toString(0) + Integer.toString(second) : Integer.toString(second)) + " ";
    }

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
        // This only updates the label while dragging. The stored range changes only on reset or
        // release, so a crop uses the last released range.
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
        if (yl.a > 23) {
            initPlayer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if ((yl.a <= 23 || player == null)) {
            initPlayer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (yl.a <= 23) {
            releasePlayer();
        }
    }

    // Called by the player view when playback has to be prepared again
    @Override
    public void a() {
        initPlayer();
    }
}
