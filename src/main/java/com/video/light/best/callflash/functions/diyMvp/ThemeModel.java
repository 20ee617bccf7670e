/*
 * Holds one ThemesBean and reports or records whether its video is the applied one. The shared
 * state is the application-wide applying path kept in BaseApplication.
 */
package com.video.light.best.callflash.functions.diyMvp;

import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.ThemesBean;

import app.core.PathUtils;

/**
 * 主题预览模块的Model实现类
 */
public class ThemeModel implements ThemePreviewContract.Model {
    
    private ThemesBean theme;
    private boolean applied = false;
    
    public ThemeModel(ThemesBean theme) {
        this.theme = theme;
    }
    
    @Override
    public ThemesBean getTheme() {
        return theme;
    }
    
    @Override
    public boolean isApplied() {
        // With no theme there is nothing to compare, so it counts as not applied.
        if (getTheme() == null) {
            return false;
        }
        return BaseApplication.getApplyingUriPath().equals(
                PathUtils.toUriPath(theme.getVideo_url(), 3));
    }
    
    @Override
    public void applyTheme() {
        BaseApplication.setApplyingUriPath(theme.getVideo_url(), 3);
    }
}
