/*
 * Shows a strip of twelve thumbnails taken from a video at even time steps. setDataSource waits
 * until the view has been laid out, then uses its width and height to set up a FrameExtractor. The
 * extractor runs on an IO thread and emits one FrameItem per slot. Each FrameItem is placed into
 * the ImageView at its index on the main thread. onFramesLoaded is an empty hook that runs when
 * extraction completes or fails.
 */
package com.video.light.best.callflash.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.ref.SoftReference;

import video.best.libstickercamera.R;

public class VideoFrameView extends ConstraintLayout {

    /**
     * Order sets slot order: the bitmap for index i goes to the view with frameIds[i]. The array
     * must hold exactly as many ids as frameViews has slots, because initChildViews reads one id
     * per slot.
     */
    private int[] frameIds = new int[]{R.id.img_1, R.id.img_2, R.id.img_3,
            com.color.call.flash.led.ringtone.wallpaper.R.id.img_4,
            com.color.call.flash.led.ringtone.wallpaper.R.id.img_5,
            com.color.call.flash.led.ringtone.wallpaper.R.id.img_6,
            com.color.call.flash.led.ringtone.wallpaper.R.id.img_7,
            com.color.call.flash.led.ringtone.wallpaper.R.id.img_8,
            com.color.call.flash.led.ringtone.wallpaper.R.id.img_9,
            com.color.call.flash.led.ringtone.wallpaper.R.id.img_10,
            com.color.call.flash.led.ringtone.wallpaper.R.id.img_11,
            com.color.call.flash.led.ringtone.wallpaper.R.id.img_12};
    private ImageView[] frameViews = new ImageView[12];

    public VideoFrameView(Context context) {
        super(context);
        initChildViews();
    }

    public VideoFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChildViews();
    }

    public VideoFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initChildViews();
    }

    private void initChildViews() {
        // With attachToRoot true, inflate returns this layout itself, so the lookups below search
        // the inflated children.
        View frameLayout = LayoutInflater.from(getContext())
                .inflate(com.color.call.flash.led.ringtone.wallpaper.R.layout.layout_video_frame, this, true);
        for (int i = 0; i < frameViews.length; i++) {
            frameViews[i] = frameLayout.findViewById(frameIds[i]);
        }
    }

    /**
     * Safe to call any time after construction, because every constructor fills frameViews first.
     */
    public void setScaleStyle(ImageView.ScaleType style) {
        for (ImageView view : frameViews) {
            view.setScaleType(style);
        }
    }

    public void setDataSource(final String path) {
        // Posting delays the work until after layout, when the measured size is known. Each
        // thumbnail is one twelfth of the width at full height, so a view 1080 px wide asks for 90
        // px frames.
        post(new Runnable() {
            @Override
            @SuppressLint("CheckResult")
            public void run() {
                int width = getMeasuredWidth();
                int height = getMeasuredHeight();
                FrameExtractor frameExtractor = new FrameExtractor();
                frameExtractor.configure(path, frameViews.length, width / frameViews.length, height);
                Observable.create(frameExtractor).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<FrameItem>() {
                            @Override
                            public void accept(FrameItem frameItem) {
                                // A soft reference may already be cleared, and in that case the
                                // slot keeps its previous image.
                                ImageView frameView = frameViews[frameItem.index];
                                if (frameItem.bitmap.get() != null) {
                                    frameView.setImageBitmap(frameItem.bitmap.get());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // A failure ends the stream like completion does, so
                                // onFramesLoaded runs either way and frames already shown stay.
                                onFramesLoaded();
                            }
                        }, new Action() {
                            @Override
                            public void run() {
                                onFramesLoaded();
                            }
                        });
            }
        });
    }

    // Called once frame loading has finished or failed
    public void onFramesLoaded() {

    }

    /**
     * One extracted thumbnail and the slot index it belongs to. The soft reference lets the bitmap
     * be reclaimed before it is displayed.
     */
    static class FrameItem {
        int index;
        SoftReference<Bitmap> bitmap;
    }

    /**
     * configure must be called before subscribing, because subscribe reads the path, count and
     * size that it stores.
     */
    static class FrameExtractor implements ObservableOnSubscribe<FrameItem> {

        private int frameCount;
        private String sourcePath;
        private int frameWidth;
        private int frameHeight;

        @Override
        public void subscribe(ObservableEmitter<FrameItem> e) throws IOException {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(sourcePath);
                String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // A missing duration becomes 0, which makes the interval 0, so every slot shows
                // the frame at time zero.
                long duration = durationStr == null ? 0 : Long.parseLong(durationStr);
                // MediaMetadataRetriever frame times are in microseconds. A 12000 ms clip becomes
                // 12000000 µs, which gives a 1000000 µs interval and frames at 0 s, 1 s, up to 11
                // s.
                duration *= 1000;
                long interval = duration / frameCount;
                for (int i = 0; i < frameCount; i++) {
                    FrameItem frameItem = new FrameItem();
                    frameItem.index = i;
                    Bitmap bitmap = extractFrame(mmr, i * interval, frameWidth, frameHeight);
                    frameItem.bitmap = new SoftReference<Bitmap>(bitmap);
                    e.onNext(frameItem);
                }
            } finally {
                // The retriever is released even when extraction throws, and onComplete is reached
                // only when all frames were emitted.
                mmr.release();
            }
            e.onComplete();
        }

        public void configure(String sourcePath, int frameCount, int width, int height) {
            this.sourcePath = sourcePath;
            this.frameCount = frameCount;
            this.frameWidth = width;
            this.frameHeight = height;
        }

        /**
         * Tries the nearest sync frame first and falls back to the exact closest frame, returning
         * null if neither exists. Above Android O the platform scales the frame directly. Older
         * versions take a full-size frame, scale it, then recycle the full-size copy to free its
         * memory.
         */
        public synchronized Bitmap extractFrame(MediaMetadataRetriever mmr, long time, int width, int height) {
            Bitmap frame = null;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                frame = mmr.getScaledFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, width, height);
                if (frame == null) {
                    frame = mmr.getScaledFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST, width, height);
                }
            } else {
                Bitmap bitmap = mmr.getFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (bitmap == null) {
                    bitmap = mmr.getFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST);
                }
                if (bitmap != null) {
                    // The false flag turns off bilinear filtering, which is faster, and fine for
                    // small thumbnails.
                    frame = Bitmap.createScaledBitmap(bitmap, width, height, false);
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
            return frame;
        }
    }
}
