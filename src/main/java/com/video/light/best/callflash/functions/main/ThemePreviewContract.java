/*
 * Declares the preview screen's roles: a model for one theme that downloads its video, reports
 * on-disk and in-use state and applies it, and a view for the label, preview, progress and
 * dialogs.
 */
package com.video.light.best.callflash.functions.main;

import android.net.Uri;
import android.view.animation.Animation;

import com.video.light.best.callflash.bean.ThemesBean;

public interface ThemePreviewContract {
    interface ThemePreviewModel {
        void loadVideo(ThemePreviewDataModel.ThemeDownloadListener callback);
        boolean isDownloaded();
        boolean isApplied();
        void apply();
        ThemesBean getTheme();
    }

    interface ThemePreviewView {
        void setAnimation(Animation animation);
        void setButtonText(String text);
        void setPreviewVisible(boolean visible);
        void showProgress(int progress);
        void setVideoUri(Uri uri);
        /**
         * ThemePreviewPresenter passes 0 when AdController.hasPermission() fails and 1 when the
         * notification listener is not enabled.
         */
        void requestPermission(int type);
        void showTheme(ThemesBean theme);
        void showVoiceDialog();
    }
}
