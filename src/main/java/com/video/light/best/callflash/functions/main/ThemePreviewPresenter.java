/*
 * Drives the theme preview screen from a ThemePreviewModel. The button label has three states,
 * Download, Apply and Applying, depending on whether the video is on disk and in use; the preview
 * video is shown only once it is on disk. applyTheme either downloads the missing video or, for a
 * downloaded theme not yet in use, checks two permissions and applies it. loadThemeFile runs just
 * the download. Download callbacks refresh the label, the preview and the progress.
 */
package com.video.light.best.callflash.functions.main;

import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.base.BasePresenter;

import app.core.AdController;
import app.core.BounceAnimationFactory;
import app.core.PathUtils;

public class ThemePreviewPresenter extends BasePresenter<ThemePreviewContract.ThemePreviewView> {
    private ThemePreviewContract.ThemePreviewModel model;
    /**
     * Set when a permission prompt is raised; reset at the start of applyTheme and loadThemeFile,
     * and again once both checks pass.
     */
    private boolean permissionPending = false;

    public ThemePreviewPresenter(ThemePreviewContract.ThemePreviewModel model) {
        this.model = model;
    }

    public void updateButtonText() {
        if (isViewAttached()) {
            // Example: a theme on disk whose derived path equals BaseApplication's applying path
            // shows "Applying"; the same theme shows "Apply" after another theme is applied.
            if (model.isDownloaded()) {
                if (model.isApplied()) {
                    getView().setButtonText("Applying");
                } else {
                    getView().setButtonText("Apply");
                }
            } else {
                getView().setButtonText("Download");
            }
        }
    }

    public void updatePreview() {
        if (isViewAttached()) {
            if (model.isDownloaded()) {
                if (model.getTheme() != null) {
                    getView().setPreviewVisible(true);
                    getView().setAnimation(BounceAnimationFactory.createBounceTranslate(true));
                    // The video URI is recomputed from the URL and type, the same derivation
                    // isDownloaded checked on disk.
                    getView().setVideoUri(Uri.parse(PathUtils.toUriPath(model.getTheme().getVideo_url(), model.getTheme().getType())));
                }
            } else {
                getView().setPreviewVisible(false);
            }
        }
    }

    /**
     * Same flow as ThemeSettingPresenter, except that setUseVideoVoice(false) runs for every theme
     * that passes both checks, voice or not. Only non-voice themes are applied here; a voice theme
     * gets the voice dialog. The override flag is not read.
     */
    public void applyTheme(boolean override) {
        permissionPending = false;

        if (model.isDownloaded()) {
            // A downloaded theme that is already in use falls through with no prompt and no
            // change.
            if (!model.isApplied()) {
                boolean hasPermission = true;
                // Both checks always run, so when both fail the view gets requestPermission(0) and
                // then requestPermission(1) in one call.
                if (!AdController.hasPermission()) {
                    hasPermission = false;
                    permissionPending = true;
                    if (isViewAttached()) {
                        getView().requestPermission(0);
                    }
                }

                // Below Lollipop the notification listener check is skipped, and only the
                // AdController check can block.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (!isNotificationListenerEnabled()) {
                        hasPermission = false;
                        permissionPending = true;
                        if (isViewAttached()) {
                            getView().requestPermission(1);
                        }
                    }
                }

                // With ThemePreviewDataModel, isDownloaded is false for a null theme, so
                // getTheme() is non-null in this branch.
                if (hasPermission) {
                    permissionPending = false;
                    BaseApplication.setUseVideoVoice(false);
                    if (model.getTheme().getIs_voice() == 0) {
                        onApplied();
                    } else {
                        getView().showVoiceDialog();
                    }
                }
            }
        } else {
            // A theme with no URL has nothing to download, so the call returns without
            // relabelling.
            if (model.getTheme() == null || TextUtils.isEmpty(model.getTheme().getVideo_url())) {
                return;
            }

            if (isViewAttached()) {
                getView().setButtonText("Loading...");
            }

            // On success the label and preview are refreshed. On error the label goes back to
            // "Download" and the user is told.
            ThemePreviewDataModel.ThemeDownloadListener callback = new ThemePreviewDataModel.ThemeDownloadListener() {
                @Override
                public void onDownloaded() {
                    if (isViewAttached()) {
                        updateButtonText();
                        updatePreview();
                    }
                }

                @Override
                public void onError() {
                    onDownloadFailed();
                }

                @Override
                public void onProgress(int progress) {
                    if (isViewAttached()) {
                        getView().showProgress(progress);
                    }
                }
            };

            model.loadVideo(callback);
        }
    }

    /**
     * Downloads only: it returns early when the video is already on disk, and it never applies or
     * asks for permissions.
     */
    public void loadThemeFile() {
        permissionPending = false;

        if (model.isDownloaded()) {
            return;
        }

        if (model.getTheme() == null || TextUtils.isEmpty(model.getTheme().getVideo_url())) {
            return;
        }

        if (isViewAttached()) {
            getView().setButtonText("Loading...");
        }

        ThemePreviewDataModel.ThemeDownloadListener callback = new ThemePreviewDataModel.ThemeDownloadListener() {
            @Override
            public void onDownloaded() {
                if (isViewAttached()) {
                    updateButtonText();
                    updatePreview();
                }
            }

            @Override
            public void onError() {
                onDownloadFailed();
            }

            @Override
            public void onProgress(int progress) {
                if (isViewAttached()) {
                    getView().showProgress(progress);
                }
            }
        };

        model.loadVideo(callback);
    }

    public boolean isNotificationListenerEnabled() {
        String pkgName = BaseApplication.getAppContext().getPackageName();
        // The secure setting lists the enabled notification listener components. A null value
        // counts as not enabled; otherwise the result is a substring test for this package name.
        String flat = Settings.Secure.getString(BaseApplication.getAppContext().getContentResolver(),
                "enabled_notification_listeners");
        return flat != null && flat.contains(pkgName);
    }

    public void onApplied() {
        // The label is refreshed after apply so that isApplied already sees the newly applied
        // theme.
        model.apply();
        updateButtonText();
        if (isViewAttached() && model.getTheme() != null) {
            getView().showTheme(model.getTheme());
        }
    }

    /**
     * A failed download puts the label back to "Download", so the user can try again, and says so.
     */
    private void onDownloadFailed() {
        if (isViewAttached()) {
            updateButtonText();
            Toast.makeText(BaseApplication.getAppContext(), "download Failed", Toast.LENGTH_SHORT).show();
        }
    }

    public void onDestroy() {
    }
}
