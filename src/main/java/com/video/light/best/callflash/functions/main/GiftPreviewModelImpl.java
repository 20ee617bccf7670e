/*
 * Wraps one GiftBean for the gift preview: it starts the download of its video, reports whether
 * that video is already on disk, and reads or sets whether it is the applied one. download passes
 * VideoDownloader callbacks straight through to a DownloadListener. isDownloaded and isInUse both
 * map the video URL to a local path with PathUtils.toUriPath(url, 5), the same kind that applyGift
 * passes to BaseApplication.
 */
package com.video.light.best.callflash.functions.main;

import android.text.TextUtils;

import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.GiftBean;

import app.core.AppPaths;
import app.core.VideoDownloader;
import app.core.PathUtils;

import java.io.File;

public class GiftPreviewModelImpl implements ThemeSettingContract.ThemeSource {
    private boolean started = false;
    private GiftBean gift;

    public GiftPreviewModelImpl(GiftBean gift) {
        this.gift = gift;
    }

    @Override
    public void download(final DownloadListener listener) {
        // The file path given to onSuccess is dropped, so the listener learns only that the
        // download finished, not where the file went.
        VideoDownloader.getInstance().download(gift.getVideoUrl(), new VideoDownloader.Callback() {
            @Override
            public void onSuccess(String filePath) {
                listener.onSuccess();
            }

            @Override
            public void onProgress(int progress) {
                listener.onProgress(progress);
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }
        }, 5);
    }

    @Override
    public boolean isDownloaded() {
        // With a non-empty URL, the result is whether a file exists at its mapped path. With an
        // empty URL but a non-empty mapped path, it is true only when that path equals one of the
        // two AppPaths video paths. In every other case it is false.
        if (!TextUtils.isEmpty(gift.getVideoUrl()) || !TextUtils.isEmpty(PathUtils.toUriPath(gift.getVideoUrl(), 5))) {
            if (!TextUtils.isEmpty(gift.getVideoUrl())) {
                File path = new File(PathUtils.toUriPath(gift.getVideoUrl(), 5));
                if (!path.exists()) {
                    return false;
                }
                return true;
            } else {
                if (AppPaths.video001Path.equals(PathUtils.toUriPath(gift.getVideoUrl(), 5)) || AppPaths.video002Path.equals(PathUtils.toUriPath(gift.getVideoUrl(), 5))) {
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
        // getApplyingUriPath() is the receiver of equals, so its value must not be null here; a
        // null gift returns false before any path mapping happens.
        return BaseApplication.getApplyingUriPath().equals(PathUtils.toUriPath(gift.getVideoUrl(), 5));
    }

    @Override
    public void applyGift() {
        // Stores the URL as a gift (kind 5). isInUse later compares with the local path of the
        // same URL.
        BaseApplication.setApplyingUriPath(gift.getVideoUrl(), 5);
    }

    @Override
    public GiftBean getGift() {
        return gift;
    }

    /**
     * Receives the three VideoDownloader outcomes unchanged, except that the file path is left
     * out.
     */
    interface DownloadListener {
        void onSuccess();

        void onProgress(int progress);

        void onFailure();
    }
}
