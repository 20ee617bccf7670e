/*
 * Stores the paths of user-made videos through LitePal and reads them back as themes.
 * loadDiyThemes skips rows whose file is gone, and deleteDiy removes at most one row per call.
 */
package app.core;

import android.database.Cursor;
import android.text.TextUtils;

import com.video.light.best.callflash.bean.DiyBean;
import com.video.light.best.callflash.bean.ThemesBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class DiyRepository {
    public static boolean saveDiy(String path) {
        DiyBean diyBean = new DiyBean();
        diyBean.setPath(path);
        return diyBean.save();
    }

    /**
     * 读取本地文件仍存在的DIY视频，转换为主题
     */
    public static List<ThemesBean> loadDiyThemes() {
        List<ThemesBean> diyThemes = new ArrayList<>();
        List<DiyBean> diyBeans = LitePal.findAll(DiyBean.class);
        for (DiyBean diyBean : diyBeans) {
            String path = diyBean.getPath();
            // Rows with empty paths or deleted files stay in the table and are only skipped. Each
            // kept row becomes a type 3 theme carrying its path as the video URL.
            if (!TextUtils.isEmpty(path) &&
                    new File(path).exists()) {
                ThemesBean theme = new ThemesBean();
                theme.setType(3);
                theme.setVideo_url(path);
                diyThemes.add(theme);
            }
        }
        return diyThemes;
    }

    public static boolean existsDiy(String path) {
        List<DiyBean> list = LitePal.where("path = ?", path)
                .find(DiyBean.class);
        // True when at least one non-null row matches, so duplicate rows still count as present.
        return !(list == null || list.size() == 0 || list.get(0) == null);
    }

    public static boolean deleteDiy(String path) {
        // Only the first matching id is deleted, so duplicate rows for one path need repeated
        // calls. True means a row was found.
        String sql = "select id from diybean where path = ?";
        Cursor cursor = LitePal.findBySQL(sql, path);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                LitePal.delete(DiyBean.class, cursor.getLong(0));
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }
}
