/*
 * Drives the theme setting screen from a ThemeSettingContract.ThemeSource. It has the same
 * three-state button label, download-or-apply flow and two permission checks as
 * ThemePreviewPresenter. It differs in working on the source's gift: the preview path is derived
 * with a fixed kind, the in-use test is isInUse, applying goes through applyGift, and a finished
 * download also hides the voice chooser. Prompts go to showPermissionDialog, with 0 for the
 * AdController check and 1 for the notification listener.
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

public class ThemeSettingPresenter extends BasePresenter<ThemeSettingContract.ThemeSettingView> {
    private ThemeSettingContract.ThemeSource model;
    /**
     * Set when a permission dialog is raised; reset at the start of applyTheme and loadThemeFile,
     * and again once both checks pass.
     */
    private boolean permissionPending = false;

    public ThemeSettingPresenter(ThemeSettingContract.ThemeSource model) {
        this.model = model;
    }

    public void updateButtonText() {
        if (isViewAttached()) {
            if (model.isDownloaded()) {
                // Example: a downloaded gift that is not in use shows "Apply"; after onApplied it
                // shows "Applying", provided isInUse then reports true.
                if (model.isInUse()) {
                    getView().showButtonText("Applying");
                } else {
                    getView().showButtonText("Apply");
                }
            } else {
                getView().showButtonText("Download");
            }
        }
    }

    /**
     * The preview is shown only once the file is downloaded. Its URI is the path derived from the
     * video URL as a gift (kind 5).
     */
    public void updatePreview() {
        if (isViewAttached()) {
            if (model.isDownloaded()) {
                getView().setVideoVisible(true);
                getView().showAnimation(BounceAnimationFactory.createBounceTranslate(true));
                getView().showVideoUri(Uri.parse(PathUtils.toUriPath(model.getGift().getVideoUrl(), 5)));
            } else {
                getView().setVideoVisible(false);
            }
        }
    }

    public void applyTheme(boolean override) {
        permissionPending = false;

        if (model.isDownloaded()) {
            // A downloaded gift that is already in use falls through with no dialog and no change.
            if (!model.isInUse()) {
                boolean hasPermission = true;
                // Both checks always run, so when both fail the view gets dialog 0 and then dialog
                // 1 in one call.
                if (!AdController.hasPermission()) {
                    hasPermission = false;
                    permissionPending = true;
                    if (isViewAttached()) {
                        getView().showPermissionDialog(0);
                    }
                }

                // Below Lollipop only the AdController check can block.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (!isNotificationListenerEnabled()) {
                        hasPermission = false;
                        permissionPending = true;
                        if (isViewAttached()) {
                            getView().showPermissionDialog(1);
                        }
                    }
                }

                // Unlike ThemePreviewPresenter, setUseVideoVoice(false) runs only for voiceType 0,
                // right before onApplied.
                if (hasPermission) {
                    permissionPending = false;
                    // Voice themes skip onApplied here; for them only the voice chooser is shown.
                    if (model.getGift().getVoiceType() == 0) {
                        BaseApplication.setUseVideoVoice(false);
                        onApplied();
                    } else {
                        getView().showVoiceChooser();
                    }
                }
            }
        } else {
            // An empty URL leaves nothing to download, so the call returns without relabelling.
            if (TextUtils.isEmpty(model.getGift().getVideoUrl())) {
                return;
            }

            if (isViewAttached()) {
                getView().showButtonText("Loading...");
            }

            // On success the voice chooser is hidden and the label and preview are refreshed from
            // the model. On failure the label goes back to "Download" and the user is told.
            ThemeSettingModel.DownloadCallback callback = new ThemeSettingModel.DownloadCallback() {
                @Override
                public void onSuccess() {
                    if (isViewAttached()) {
                        getView().hideVoiceChooser();
                        updateButtonText();
                        updatePreview();
                    }
                }

                @Override
                public void onFailure() {
                    onDownloadFailed();
                }

                @Override
                public void onProgress(int progress) {
                    if (isViewAttached()) {
                        getView().showProgress(progress);
                    }
                }
            };

            model.download(callback);
        }
    }

    /**
     * Downloads only: it returns early when the file is already on disk, and it never applies or
     * prompts.
     */
    public void loadThemeFile() {
        permissionPending = false;

        if (model.isDownloaded()) {
            return;
        }

        if (TextUtils.isEmpty(model.getGift().getVideoUrl())) {
            return;
        }

        if (isViewAttached()) {
            getView().showButtonText("Loading...");
        }

        // Uses the same callbacks as the download branch of applyTheme, including hiding the voice
        // chooser on success.
        ThemeSettingModel.DownloadCallback callback = new ThemeSettingModel.DownloadCallback() {
            @Override
            public void onSuccess() {
                if (isViewAttached()) {
                    getView().hideVoiceChooser();
                    updateButtonText();
                    updatePreview();
                }
            }

            @Override
            public void onFailure() {
                onDownloadFailed();
            }

            @Override
            public void onProgress(int progress) {
                if (isViewAttached()) {
                    getView().showProgress(progress);
                }
            }
        };

        model.download(callback);
    }

    /**
     * Same check as ThemePreviewPresenter: a null setting means not enabled; otherwise the result
     * is a substring test for this package name.
     */
    public boolean isNotificationListenerEnabled() {
        String pkgName = BaseApplication.getAppContext().getPackageName();
        String flat = Settings.Secure.getString(BaseApplication.getAppContext().getContentResolver(),
                "enabled_notification_listeners");
        return flat != null && flat.contains(pkgName);
    }

    public void onApplied() {
        // applyGift runs before the label refresh so that isInUse already reflects the newly
        // applied gift.
        model.applyGift();
        updateButtonText();
        if (isViewAttached()) {
            getView().showGift(model.getGift());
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
