package com.video.light.best.callflash.functions.main;

import android.net.Uri;
import android.view.animation.Animation;

import com.video.light.best.callflash.bean.GiftBean;

/**
 * Contract between the gift preview screen and its presenter.
 */
public interface GiftPreviewContract {
    interface GiftPreviewView {
        //button text
        void showButtonText(String text);

        //show progress
        void showProgress(int progress);

        //show or hide the video
        void setVideoVisible(boolean visible);

        //show dialog
        void showPermissionDialog(int requestType);

        //show voice dialog
        void showVoiceChooser();

        void hideVoiceChooser();

        //set data
        void showGift(GiftBean giftBean);

        //set videoUri
        void showVideoUri(Uri uri);
        void showAnimation(Animation anim);
    }

    interface GiftPreviewModel {
        //download file
        void download(GiftPreviewModelImpl.DownloadListener listener);

        boolean isDownloaded();

        boolean isInUse();

        void applyGift();

        GiftBean getGift();
    }
}
