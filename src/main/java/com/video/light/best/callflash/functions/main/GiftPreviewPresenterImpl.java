package com.video.light.best.callflash.functions.main;

import android.text.TextUtils;

import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.GiftBean;

import app.core.AppPaths;
import app.core.Downloader;
import app.core.FilePaths;

import java.io.File;

public class GiftPreviewPresenterImpl implements GiftPreviewContract.GiftPreviewPresenter {
    private boolean started = false;
    private GiftBean gift;

    public GiftPreviewPresenterImpl(GiftBean gift) {
        this.gift = gift;
    }

    @Override
    public void download(final DownloadListener listener) {
        // Each Downloader callback is forwarded one-to-one, and the downloaded file path is
        // dropped. listener must not be null.
        Downloader.getInstance().download(gift.getUrl(), new Downloader.Callback() {
            @Override
            public void onDownloaded(String filePath) {
                listener.onSuccess();
            }

            @Override
            public void onProgress(int progress) {
                listener.onProgress(progress);
            }

            @Override
            public void onFailed() {
                listener.onFailure();
            }
        }, 5);
    }

    @Override
    public boolean isDownloaded() {
        // With a URL, the gift counts as downloaded only when its local file exists. Without one,
        // it counts only when its local path equals one of the two AppPaths video paths.
        if (!TextUtils.isEmpty(gift.getUrl()) || !TextUtils.isEmpty(FilePaths.getLocalPath(gift.getUrl(), gift.getName()))) {
            if (!TextUtils.isEmpty(gift.getUrl())) {
                File path = new File(FilePaths.getLocalPath(gift.getUrl(), gift.getName()));
                if (!path.exists()) {
                    return false;
                }
                return true;
            } else {
                if (AppPaths.video001Path.equals(FilePaths.getLocalPath(gift.getUrl(), gift.getName())) || AppPaths.video002Path.equals(FilePaths.getLocalPath(gift.getUrl(), gift.getName()))) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isInUse() {
        if (getGift() == null) {
            return false;
        }
        // Compares the globally applied path with this gift's local path. getApplyingUriPath must
        // not return null here.
        return (BaseApplication.getApplyingUriPath().equals(FilePaths.getLocalPath(gift.getUrl(), getGift().getName()))) ? true : false;
    }

    @Override
    public void applyGift() {
        // Stores the URL and name pair. isInUse later derives the local path from the same pair
        // for comparison.
        BaseApplication.setApplyingUriPath(gift.getUrl(), gift.getName());
    }

    @Override
    public GiftBean getGift() {
        return gift;
    }

    interface DownloadListener {
        void onSuccess();

        void onProgress(int progress);

        void onFailure();
    }
}
