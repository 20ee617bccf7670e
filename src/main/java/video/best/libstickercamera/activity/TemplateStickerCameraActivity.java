package video.best.libstickercamera.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import video.best.libstickercamera.R;

/**
 * Video camera screen: the record button starts and stops a clip, the switch view changes camera
 * and the album button opens getAlbumActivityClass(). A finished clip goes to putExtras, which by
 * default opens TemplateVideoPreviewActivity.
 */
public class TemplateStickerCameraActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    /**
     * Static, so the next camera screen opens the same camera.
     */
    public static int lastCameraId = 0;

    private Camera camera;
    private MediaRecorder recorder;
    private SurfaceHolder surfaceHolder;
    private ImageView recordButton;
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_sticker_camera);
        surfaceHolder = ((SurfaceView) findViewById(R.id.camera_surface)).getHolder();
        surfaceHolder.addCallback(this);
        recordButton = findViewById(R.id.camera_record);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recorder == null) {
                    startRecording();
                } else {
                    stopRecording();
                }
            }
        });
        findViewById(R.id.starswitchview_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });
        View albumButton = findViewById(R.id.camera_album);
        albumButton.setVisibility(getAlbumActivityClass() == null ? View.GONE : View.VISIBLE);
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logEvent("camera_album");
                startActivity(new Intent(TemplateStickerCameraActivity.this, getAlbumActivityClass()));
            }
        });
        logPageEvent("camera");
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    /**
     * A clip still recording is dropped, and the camera is freed for other apps.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (recorder != null) {
            releaseRecorder();
            new File(videoPath).delete();
        }
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    private void openCamera() {
        try {
            camera = Camera.open(lastCameraId);
            camera.setDisplayOrientation(90);
            startPreview();
        } catch (RuntimeException e) {
            // The camera is missing or held by another app.
            Log.e("StickerCamera", "open camera " + lastCameraId, e);
            camera = null;
        }
    }

    private void startPreview() {
        if (camera == null || surfaceHolder.getSurface() == null || !surfaceHolder.getSurface().isValid()) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            Log.e("StickerCamera", "start preview", e);
        }
    }

    private void switchCamera() {
        int count = Camera.getNumberOfCameras();
        if (recorder != null || count < 2) {
            return;
        }
        logEvent("camera_switch");
        if (camera != null) {
            camera.release();
        }
        lastCameraId = (lastCameraId + 1) % count;
        openCamera();
    }

    private void startRecording() {
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), "VID_" + System.currentTimeMillis() + ".mp4");
        videoPath = file.getAbsolutePath();
        recorder = new MediaRecorder();
        if (camera != null) {
            camera.unlock();
            recorder.setCamera(camera);
        }
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(videoPath);
        recorder.setPreviewDisplay(surfaceHolder.getSurface());
        try {
            recorder.prepare();
            recorder.start();
            recordButton.setImageResource(android.R.drawable.ic_media_pause);
            logEvent("camera_record");
        } catch (Exception e) {
            Log.e("StickerCamera", "start recording", e);
            releaseRecorder();
        }
    }

    /**
     * Hands the clip to putExtras under the key "videopath". A clip too short to hold any frame
     * makes stop() throw; it is deleted instead.
     */
    private void stopRecording() {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            releaseRecorder();
            new File(videoPath).delete();
            return;
        }
        releaseRecorder();
        Bundle extras = new Bundle();
        extras.putString("videopath", videoPath);
        putExtras(extras, "videopath", videoPath);
    }

    private void releaseRecorder() {
        recorder.release();
        recorder = null;
        if (camera != null) {
            camera.lock();
        }
        recordButton.setImageResource(android.R.drawable.ic_media_play);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * Hook for an action on this screen; does nothing here.
     */
    public void logEvent(String event) {
    }

    /**
     * Hook for the screen being shown; does nothing here.
     */
    public void logPageEvent(String page) {
    }

    /**
     * Gallery the album button opens; with none, the button is hidden.
     */
    public Class getAlbumActivityClass() {
        return null;
    }

    /**
     * Receives a finished clip, whose path is in extras under key. Here it opens the preview with
     * these extras and leaves the camera.
     */
    public void putExtras(Bundle extras, String key, String path) {
        Intent intent = new Intent(this, TemplateVideoPreviewActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
        finish();
    }
}
