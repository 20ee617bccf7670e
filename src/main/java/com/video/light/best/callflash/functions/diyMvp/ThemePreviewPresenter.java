/*
 * Drives the theme preview screen: it shows the video preview, labels the apply button from the
 * model's applied state, and gates applying on two checks. checkPermissions asks the view to
 * prompt for each missing permission. Once both are present, it hands off to the attached view, or
 * applies directly when no view is attached. applyTheme stores the theme through the model, then
 * refreshes the label and tells the view.
 */
package com.video.light.best.callflash.functions.diyMvp;

import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.base.BasePresenter;

import app.core.BounceAnimationFactory;
import app.core.AdController;

/**
 * 主题预览模块的Presenter实现类
 */
public class ThemePreviewPresenter extends BasePresenter<ThemePreviewContract.View> {

    private ThemePreviewContract.Model model;

    public ThemePreviewPresenter(ThemePreviewContract.Model model) {
        this.model = model;
    }

    /**
     * 根据主题是否已应用来更新按钮文本
     */
    public void updateButtonText() {
        // Detached views are skipped; the label reads Applying only while the model reports this
        // theme as the stored one.
        if (isViewAttached()) {
            if (model.isApplied()) {
                getView().setButtonText("Applying");
            } else {
                getView().setButtonText("Apply");
            }
        }
    }
    
    /**
     * 显示预览模式
     */
    public void showPreview() {
        if (isViewAttached()) {
            // 显示视频预览
            getView().setPreviewVisible(true);
            
            // 开始动画
            getView().startAnimation(BounceAnimationFactory.createBounceTranslate(true));
            
            // 设置视频
            getView().setVideoUri(Uri.parse(model.getTheme().getVideo_url()));
        }
    }
    
    /**
     * 检查权限并应用主题
     */
    public void checkPermissions() {
        // An already applied theme needs no checks, so nothing happens then.
        if (!model.isApplied()) {
            int floatPermission = 0;
            if (!AdController.hasPermission()) {
                if (isViewAttached()) {
                    getView().showPermissionPrompt(0);
                }
            } else {
                floatPermission = 1;
            }
            
            int notificationAccess = 0;
            // Listener access is checked only on Lollipop and above; older releases count it as
            // present. Both prompts can be shown in one call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!isNotificationListenerEnabled()) {
                    if (isViewAttached()) {
                        getView().showPermissionPrompt(1);
                    }
                } else {
                    notificationAccess = 1;
                }
            } else {
                notificationAccess = 1;
            }
            
            // Example: AdController.hasPermission() is true (1) but listener access is missing
            // (0), so only prompt 1 shows and nothing is applied.
            if (floatPermission != 0 && notificationAccess != 0) {
                if (isViewAttached()) {
                    getView().onAllPermissionsGranted();
                } else {
                    applyTheme();
                }
            }
        }
    }
    
    /**
     * 检查通知使用权
     * 
     * @return 是否有通知使用权限
     */
    public boolean isNotificationListenerEnabled() {
        String pkgName = BaseApplication.getAppContext().getPackageName();
        final String flat = Settings.Secure.getString(
                BaseApplication.getAppContext().getContentResolver(), "enabled_notification_listeners");
        if (flat != null) {
            // The setting lists enabled listener component names, so a substring test on the
            // package name finds ours; a missing setting means none.
            return flat.contains(pkgName);
        }
        return false;
    }
    
    /**
     * 应用主题
     */
    public void applyTheme() {
        BaseApplication.setUseVideoVoice(false);
        model.applyTheme();
        
        // Runs after model.applyTheme, so the label now reads Applying.
        updateButtonText();
        
        // 回调View
        if (isViewAttached()) {
            getView().onThemeApplied();
        }
    }
}
