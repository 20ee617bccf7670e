/*
 * Builds the gallery's theme list and stores the flash switch. loadThemes puts two bundled themes
 * first and appends entries parsed from the launching activity's "json_list" intent extra. It then
 * passes the list to the callback within the same call. The switch lives in PreferenceStore under
 * the key "enable", so its value outlives this object.
 */
package com.video.light.best.callflash.functions.main;

import android.app.Activity;
import android.text.TextUtils;

import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.ThemesBean;

import app.core.AppPaths;
import app.core.PreferenceStore;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ThemeGalleryModel implements ThemeGalleryContract.GalleryModel {
    /**
     * The callback gets this same list object. loadThemes only appends to it, so a second call
     * adds the bundled themes again after the first batch.
     */
    List<ThemesBean> themes = new ArrayList<>();
    private ThemesLoadCallback listener;

    @Override
    public void loadThemes(ThemesLoadCallback listener, Activity activity) {
        ThemesBean theme1 = new ThemesBean();
        theme1.setVideo_url(AppPaths.video001Path);
        theme1.setSmall_image_url("file:///android_asset/theme/img/bg_001.jpg");
        theme1.setBig_image_url("file:///android_asset/theme/img/bg_001_item.png");
        theme1.setItem_name("video_001");
        theme1.setType(1);
        themes.add(theme1);

        ThemesBean theme2 = new ThemesBean();
        theme2.setVideo_url(AppPaths.video002Path);
        theme2.setBig_image_url("file:///android_asset/theme/img/bg_002.jpg");
        theme2.setSmall_image_url("file:///android_asset/theme/img/bg_002_item.png");
        theme2.setItem_name("video_002");
        theme2.setType(1);
        themes.add(theme2);

        this.listener = listener;

        // A missing or empty extra leaves just the two bundled themes.
        String json_list = activity.getIntent().getStringExtra("json_list");
        if (!TextUtils.isEmpty(json_list)) {
            try {
                JSONObject root = JSON.parseObject(json_list);
                // fastjson's getIntValue yields 0 for a missing "status", so only a present,
                // non-zero status leads to reading data[0].conf. For example,
                // {"status":1,"data":[{"conf":[a,b]}]} yields up to four themes in all.
                if (root.getIntValue("status") != 0) {
                    JSONArray conf = root.getJSONArray("data").getJSONObject(0).getJSONArray("conf");

                    for (int i = 0; i < conf.size(); i++) {
                        ThemesBean dataBean = ThemesBean.fromJsonNew(conf.getJSONObject(i));
                        // Entries for which ThemesBean.fromJsonNew returns null are dropped.
                        if (dataBean != null) {
                            themes.add(dataBean);
                        }
                    }
                }
            } catch (Exception ex) {
                // Any parse error or absent key ends up here. Themes added before it stay in the
                // list, and the callback still runs below.
                ex.printStackTrace();
            }
        }

        this.listener.onThemesLoaded(themes);
    }

    @Override
    public boolean isEnabled() {
        return PreferenceStore.getInstance(BaseApplication.getAppContext()).getBoolean("enable");
    }

    @Override
    public void setEnabled(Boolean enabled) {
        PreferenceStore.getInstance(BaseApplication.getAppContext()).putBoolean("enable", enabled);
    }

    interface ThemesLoadCallback {
        void onThemesLoaded(List list);
    }
}
