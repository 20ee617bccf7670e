/*
 * Adapts the library's sticker camera screen to this app. It hides one switch view and shows a
 * transition view for a second before revealing the root layout, and it names VideoGalleryActivity
 * as the album screen. After a recording, putExtras receives the path, registers the file with the
 * media scanner, wraps it in a type 3 ThemesBean and adds a bottom bar. Apply saves the path and
 * opens the theme preview; cancel restarts this activity with cancelreturn set, so the transition
 * is skipped.
 */
package com.video.light.best.callflash.ui;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.color.call.flash.led.ringtone.wallpaper.R;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.functions.diyMvp.DiyThemePreviewActivity;
import com.video.light.best.callflash.view.DiyRecordTrans;

import app.core.DiyRepository;
import app.core.ScreenUtils;

import video.best.libstickercamera.activity.TemplateStickerCameraActivity;

public class VideoRecordActivity extends TemplateStickerCameraActivity {
    private DiyRecordTrans transView;
    private ViewGroup rootView;
    private View bottomView;
    private ThemesBean theme = null;
    /**
     * Hides the transition view and shows the root; posted with a one-second delay from onCreate
     * and removed in onDestroy.
     */
    private Runnable hideTransRunnable = new Runnable() {
        @Override
        public void run() {
            if (transView != null) {
                transView.setVisibility(View.GONE);
            }
            if (rootView != null) {
                rootView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.starswitchview_id).setVisibility(View.GONE);
        rootView = findViewById(com.magicvideo.librate.R.id.root);
        transView = findViewById(R.id.trans_view);
        // A restart from the cancel button shows the camera at once instead of playing the
        // one-second transition.
        if (getIntent().getBooleanExtra("cancelreturn", false)) {
            if (transView != null) {
                transView.setVisibility(View.GONE);
            }
            if (rootView != null) {
                rootView.setVisibility(View.VISIBLE);
            }
        } else {
            // The delay is posted on transView, so onDestroy removes it from the same view.
            transView.postDelayed(hideTransRunnable, 1000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending runnable so it does not change views after the activity is
        // destroyed.
        if (transView != null && hideTransRunnable != null) {
            transView.removeCallbacks(hideTransRunnable);
        }
    }

    @Override
    public void logEvent(String event) {
        super.logEvent(event);
    }

    @Override
    public void logPageEvent(String page) {
        super.logPageEvent(page);
    }

    @Override
    public Class getAlbumActivityClass() {
        return VideoGalleryActivity.class;
    }

    /**
     * The recorded file's path arrives in the bundle under key.
     */
    @Override
    public void putExtras(Bundle extras, String key, String path) {
        // The same path feeds the media scan and the theme that apply later saves.
        String videoPath = extras.getString(key);
        // Tell the media scanner about the new file so that it is immediately available to the user.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{videoPath}, null, null);
        theme = new ThemesBean();
        theme.setVideo_url(videoPath);
        theme.setType(3);

        bottomView = getLayoutInflater().inflate(R.layout.layout_bottom_video_record, null);
        int bottom = ScreenUtils.dpToPx(this, 140F);
        // The bar is full width and 140dp tall, pinned to the bottom.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottom);
        params.gravity = Gravity.BOTTOM;
        bottomView.setLayoutParams(params);
        // The bar is added only once a recording exists, since putExtras is where it is built.
        rootView.addView(bottomView);

        bottomView.findViewById(R.id.apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiyRepository.saveDiy(theme.getVideo_url());
                Intent intent = new Intent(VideoRecordActivity.this, DiyThemePreviewActivity.class);
                intent.putExtra("theme", theme);
                startActivity(intent);
                finish();
            }
        });

        bottomView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarting without animation and finishing this instance resets the screen for
                // another take while skipping the transition.
                Intent intent = new Intent(VideoRecordActivity.this, VideoRecordActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("cancelreturn", true);
                startActivity(intent);
                finish();
            }
        });

        // Brought to the front so the bar draws above the root's other children.
        rootView.bringChildToFront(bottomView);
    }

}
