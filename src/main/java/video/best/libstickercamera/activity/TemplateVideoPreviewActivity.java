/*
 * Shows a recorded video full screen on a loop and offers save, share and back, each of which
 * leaves for the screen from getNextActivityClass or a share screen. onCreate reads the intent
 * extras (path, size, ratio and the share screen's class name), and initViews wires the buttons.
 * onResume then builds the Handler, sizes the VideoView from the ratio and, 500 ms later, posts
 * message 4 to start playback. Save posts message 1 to that same Handler, so it relies on onResume
 * having run first. The saved flag, set by save or share, picks the back path: unsaved first
 * closes a showing popup or pauses playback via navigateBack.
 */
package video.best.libstickercamera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import app.core.ScreenUtils;

import java.io.File;

import video.best.libstickercamera.R;

public class TemplateVideoPreviewActivity extends AppCompatActivity {

    private int screenWidth;
    private int screenHeight;


    private PopupWindow popupWindow;

    private String videoPath;
    private String shareActivityName;
    private String shareVideoActivityName;


    private FrameLayout bottomToolLayout;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content; Android throws if
        // the order is reversed.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_stickervideopreview);

        screenWidth = ScreenUtils.getScreenWidth(this.getApplicationContext());
        screenHeight = ScreenUtils.getScreenHeight(this.getApplicationContext());
        shareActivityName = getIntent().getStringExtra("ShareActivity");
        shareVideoActivityName = getIntent().getStringExtra("ShareVideoActivity");

        videoPath = getIntent().getStringExtra("videopath");
        // Width and height fall back to the screen size, and a missing videoradio gives 0, which
        // onResume treats as the full-screen layout.
        videoWidth = getIntent().getIntExtra("videoW", ScreenUtils.getScreenWidth(this));
        videoHeight = getIntent().getIntExtra("videoH", ScreenUtils.getScreenHeight(this));
        videoRatio = getIntent().getIntExtra("videoradio", 0);

        initViews();
    }

    private View saveButton;
    private ImageView backImage;
    private ImageView shareImage;
    private View shareButton;

    private void initViews() {
        saveButton = findViewById(R.id.img_save);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                trackClick("videopreview_bt_save");

                // Saving runs in the Handler's message 1 branch, so this click relies on onResume
                // having already created the Handler.
                handler.sendEmptyMessage(1);
            }
        });

        backImage = findViewById(R.id.img_back);
        shareImage = findViewById(R.id.img_share);
        findViewById(R.id.ly_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unsaved: the first press only closes a showing popup, and a later press leaves
                // through navigateBack, which also pauses playback.
                if (!saved) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    } else {
                        navigateBack();
                    }
                } else {
                    trackClick("videopreview_bt_back");
                    // Saved: go straight to the next screen; finish plus
                    // overridePendingTransition(0, 0) removes both the enter and exit animations.
                    Intent intent = new Intent(TemplateVideoPreviewActivity.this, getNextActivityClass());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        });

        shareButton = findViewById(R.id.ly_share);
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                trackClick("videopreview_bt_share");
                shareVideo();
            }
        });

        videoView = this.findViewById(R.id.vv_main_vedio);
        bottomToolLayout = this.findViewById(R.id.bottom_tool);

    }

    /**
     * The body is empty, so the event names passed in have no effect unless a subclass overrides
     * this method.
     */
    public void trackClick(String actionName) {

    }

    /**
     * Called from onResume only when videoRatio is non-zero, switching the back and share icons
     * and labels to black for the 4:3 layout.
     */
    private void setupIcons() {
        Bitmap closeIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.camera_btn_back_black);
        Bitmap shareIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.camera_btn_share_black);

        backImage.setImageBitmap(closeIcon);
        shareImage.setImageBitmap(shareIcon);

        TextView back = this.findViewById(R.id.text_back);
        back.setTextColor(Color.BLACK);
        TextView share = this.findViewById(R.id.text_share);
        share.setTextColor(Color.BLACK);
    }

    /**
     * Makes the file visible to the media scanner, then starts the screen whose class name came in
     * the ShareVideoActivity extra, passing the path as "uri" with request code 0x110.
     */
    protected void shareVideo() {

        if (videoPath != null) {
            if (videoPath != null) {
                File file = new File(videoPath);
                if (file.exists()) {
                    Uri uri = Uri.fromFile(file);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    this.sendBroadcast(intent);
                }
            }

            Class clickClass;
            try {
                clickClass = Class.forName(shareVideoActivityName);
                Intent intent = new Intent(this, clickClass);
                intent.putExtra("uri", videoPath);
                this.startActivityForResult(intent, 0x110);
                // Set only after the share screen starts, so a later back press skips
                // navigateBack; if the class lookup fails, saved keeps its earlier value.
                saved = true;
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
        }


    }

    private VideoView videoView;
    private Handler handler;
    private Boolean saved = false;
    private int pendingStatus = 0;
    private int retryCount = 0;

    protected void onResume() {
        super.onResume();
        loadData();
        // A new Handler is made on every resume, bound to the main thread's looper, so its
        // branches can touch views and start activities.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    saved = true;
                    if (videoPath != null) {
                        File file = new File(videoPath);
                        // A missing file still leaves saved true, but shows no toast and stays on
                        // this screen.
                        if (!file.exists()) {
                            return;
                        }
                        Uri uri = Uri.fromFile(file);
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(intent);

                        Toast.makeText(TemplateVideoPreviewActivity.this, R.string.preview_save_done, Toast.LENGTH_SHORT).show();

                        // finish() drops this preview from the back stack after the next screen is
                        // opened.
                        Intent nextIntent = new Intent(TemplateVideoPreviewActivity.this, getNextActivityClass());
                        nextIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(nextIntent);
                        finish();
                    }
                } else if (msg.what == 4) {
                    setupVideoPlayer();
                }
            }
        };

        // Ratio 0 fills the screen; otherwise the view is screen width wide and 4:3 tall, e.g.
        // width 1080 gives height 1080 * 4 / 3 = 1440.
        if (this.videoRatio == 0) {
            videoView.getLayoutParams().height = ScreenUtils.getScreenHeight(this);
            videoView.getLayoutParams().width = ScreenUtils.getScreenWidth(this);
        } else {
            videoView.getLayoutParams().width = ScreenUtils.getScreenWidth(this);
            videoView.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth(this) * 4f / 3);
            setupIcons();
        }

        // start playback shortly after the activity is shown
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    handler.sendEmptyMessage(4);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Loads the path into the VideoView; once prepared, playback starts and loops, and on
     * completion the path is reloaded and started again.
     */
    private void setupVideoPlayer() {

        videoView.setVideoPath(videoPath);

        final MediaController mediaController = new MediaController(this);
        videoView.setMediaController(null);
        mediaController.setMediaPlayer(videoView);


        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.setVideoPath(videoPath);
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d("xlb", "video view ERROr:" + what + "   extra:" + extra);
                return true;
            }
        });
    }


    /**
     * Empty; onResume calls it before building the Handler and sizing the view.
     */
    public void loadData() {

    }

    private int videoWidth;
    private int videoHeight;
    private int videoRatio;

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void navigateBack() {
        // Pauses first so playback stops before this screen is finished.
        if (videoView.isPlaying()) {
            videoView.pause();
        }

        Intent intent = new Intent(TemplateVideoPreviewActivity.this, getNextActivityClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }


    /**
     * Supplies the screen opened after back or save: the camera, to record again.
     */
    public Class getNextActivityClass() {
        return TemplateStickerCameraActivity.class;
    }

    /**
     * The back key repeats the back button's logic without the click tracking, and returns false
     * in every case.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!saved) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                } else {
                    navigateBack();
                }
            } else {
                Intent intent = new Intent(TemplateVideoPreviewActivity.this, getNextActivityClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }

        }
        return false;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A share screen that returns result code 0x111 also closes this preview; the request code
        // is not checked.
        if (resultCode == 0x111) {
            finish();
        }
    }
}
