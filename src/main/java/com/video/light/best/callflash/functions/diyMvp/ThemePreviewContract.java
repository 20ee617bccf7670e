package com.video.light.best.callflash.functions.diyMvp;

import android.net.Uri;
import android.view.animation.Animation;

import com.video.light.best.callflash.bean.ThemesBean;

/**
 * 主题预览模块的MVP契约类
 */
public interface ThemePreviewContract {
    
    /**
     * Model层接口
     */
    interface Model {
        /**
         * 获取当前主题
         * @return 主题对象
         */
        ThemesBean getTheme();
        
        /**
         * 主题是否已应用
         * @return 是否已应用
         */
        boolean isApplied();
        
        /**
         * 应用主题
         */
        void applyTheme();
    }
    
    /**
     * View层接口
     */
    interface View {
        /**
         * 设置视频URI
         * @param uri 视频URI
         */
        void setVideoUri(Uri uri);
        
        /**
         * 显示或隐藏视频预览
         * @param show 是否显示
         */
        void setPreviewVisible(boolean show);
        
        /**
         * 设置按钮文本
         * @param text 按钮文本
         */
        void setButtonText(String text);
        
        /**
         * 开始动画
         * @param bounce 动画对象
         */
        void startAnimation(Animation bounce);
        
        /**
         * 显示权限提示
         * @param type 缺少的权限类型，1 表示通知使用权
         */
        void showPermissionPrompt(int type);
        
        /**
         * 所有权限已获取
         */
        void onAllPermissionsGranted();
        
        /**
         * 成功应用主题
         */
        void onThemeApplied();
    }
}
