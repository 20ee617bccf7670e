/*
 * Backs the preview screen for a single theme. It starts the video download through the
 * VideoDownloader singleton and forwards its callbacks to the listener, checks whether the video
 * is present, and records the theme as the app-wide applied one in BaseApplication. Each check and
 * action returns early for a null theme.
 */
package com.video.light.best.callflash.functions.main;

import android.text.TextUtils;

import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.ThemesBean;

import app.core.AppPaths;
import app.core.PathUtils;
import app.core.VideoDownloader;

import java.io.File;

public class ThemePreviewDataModel implements ThemePreviewContract.ThemePreviewModel {
    private ThemesBean theme;
    private boolean loading = false;

    public ThemePreviewDataModel(ThemesBean theme) {
        this.theme = theme;
    }

    @Override
    public void loadVideo(ThemeDownloadListener listener) {
        // With no theme, no listener method is ever called.
        if (theme == null) {
            return;
        }

        VideoDownloader downloader = VideoDownloader.getInstance();
        VideoDownloader.Callback callback = new VideoDownloader.Callback() {
            @Override
            public void onSuccess(String s) {
                // The string the downloader passes is not forwarded; callers recompute the path
                // from the URL and type.
                listener.onDownloaded();
            }

            @Override
            public void onProgress(int progress) {
                listener.onProgress(progress);
            }

            @Override
            public void onFailure() {
                listener.onError();
            }
        };
        downloader.download(theme.getVideo_url(), callback);
    }

    @Override
    public boolean isDownloaded() {
        if (theme == null) {
            return false;
        }

        // When both the URL and the path derived from it are empty, there is nothing to look up.
        if (TextUtils.isEmpty(theme.getVideo_url())
                && TextUtils.isEmpty(PathUtils.toUriPath(theme.getVideo_url(), theme.getType()))) {
            return false;
        }

        // Without a URL only the bundled videos count as available
        if (TextUtils.isEmpty(theme.getVideo_url())) {
            return AppPaths.video001Path.equals(PathUtils.toUriPath(theme.getVideo_url(), theme.getType()))
                    || AppPaths.video002Path.equals(PathUtils.toUriPath(theme.getVideo_url(), theme.getType()));
        }

        // With a URL, the theme counts as downloaded only if a file exists at the path derived
        // from its URL and type.
        File file = new File(PathUtils.toUriPath(theme.getVideo_url(), theme.getType()));
        return file.exists();
    }

    @Override
    public boolean isApplied() {
        if (getTheme() == null) {
            return false;
        }
        // Uses the same URL-and-type derivation as isDownloaded, so a theme is applied when
        // BaseApplication's applying path equals that result.
        return BaseApplication.getApplyingUriPath().equals(PathUtils.toUriPath(theme.getVideo_url(), getTheme().getType()));
    }

    @Override
    public void apply() {
        if (theme == null) {
            return;
        }
        BaseApplication.setApplyingUriPath(theme.getVideo_url(), theme.getType());
    }

    @Override
    public ThemesBean getTheme() {
        return theme;
    }

    interface ThemeDownloadListener {
        void onDownloaded();

        void onError();

        void onProgress(int progress);
    }
}
