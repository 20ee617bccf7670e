/*
 * Checks through Robolectric that BaseApplication keeps a single applied path and that each source
 * compares against it in its own form: remote themes and gifts by a local path in their own
 * folder, bundled and DIY videos by the path itself. Each apply overwrites the last, so later
 * asserts depend on earlier applies.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.GiftBean;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.functions.main.GiftPreviewModelImpl;
import com.video.light.best.callflash.functions.main.ThemePreviewDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppliedPathTest {
    /**
     * Builds a bare theme with a video URL and a type number; other fields keep their defaults.
     */
    static ThemesBean theme(String url, int type) {
        ThemesBean theme = new ThemesBean();
        theme.setVideo_url(url);
        theme.setType(type);
        return theme;
    }

    @Test
    public void appliedRemoteThemeIsStoredAsItsLocalPathAndOnlyItMatches() {
        ThemePreviewDataModel applied = new ThemePreviewDataModel(theme("http://127.0.0.1/a.mp4", 4));
        // Applying a remote URL stores a path under themeDir rather than the URL, as the next
        // asserts check.
        applied.apply();
        assertTrue(applied.isApplied());
        assertTrue(BaseApplication.getApplyingUriPath().startsWith(AppPaths.themeDir + "/"));
        // A different URL maps to a different local path, so that theme is not applied.
        assertFalse(new ThemePreviewDataModel(theme("http://127.0.0.1/b.mp4", 4)).isApplied());
        // The same URL as a gift lives in the gift folder, so it is not the applied one.
        GiftBean gift = GiftBean.fromJson(JSON.parseObject("{\"video_url\":\"http://127.0.0.1/a.mp4\"}"));
        GiftPreviewModelImpl giftPresenter = new GiftPreviewModelImpl(gift);
        assertFalse(giftPresenter.isInUse());
        giftPresenter.applyGift();
        assertTrue(giftPresenter.isInUse());
        assertTrue(BaseApplication.getApplyingUriPath().startsWith(AppPaths.giftDir + "/"));
        // The gift's apply replaced the stored path, so the earlier theme no longer matches.
        assertFalse(applied.isApplied());
    }

    @Test
    public void bundledAndDiyVideosAreAppliedByTheirOwnPath() {
        ThemePreviewDataModel bundled = new ThemePreviewDataModel(theme(AppPaths.video002Path, 1));
        bundled.apply();
        // A bundled video's path is stored unchanged.
        assertEquals(AppPaths.video002Path, BaseApplication.getApplyingUriPath());
        assertTrue(bundled.isApplied());
        ThemePreviewDataModel diy = new ThemePreviewDataModel(theme("/sdcard/CALL_FLASH/1.mp4", 3));
        diy.apply();
        assertEquals("/sdcard/CALL_FLASH/1.mp4", BaseApplication.getApplyingUriPath());
        // Applying the DIY video overwrote the bundled path.
        assertFalse(bundled.isApplied());
    }
}
