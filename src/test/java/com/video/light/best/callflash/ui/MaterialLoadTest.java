package com.video.light.best.callflash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.video.light.best.callflash.bean.GiftBean;
import com.video.light.best.callflash.bean.ThemeCategory;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.MainProcess;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.server.MaterialServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.core.PreferenceStore;

/**
 * ThemesListHelper and GiftListLoader against the stand-in material server and its catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialLoadTest {
    /**
     * Supplies an empty directory; served as a catalogue, it gives the server nothing to list.
     */
    @Rule
    public TemporaryFolder emptyCatalogue = new TemporaryFolder();
    private Application app;
    private MaterialServer server;
    /**
     * Address of the server now running; served video urls are expected to begin with it.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LitePal.initialize(app);
        serve(new File("stubs/server/catalogue"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** (Re)starts the server and points a fresh process at it. */
    private void serve(File catalogue) throws Exception {
        // Stops the previous server before replacing it, so only one runs at a time.
        if (server != null) server.stop();
        server = new MaterialServer(catalogue);
        base = server.start(0);
        MainProcess.useServer(base);
        MainProcess.fresh();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times, 50 ms apart (about 10 s), then checks once more so a timeout
        // fails as an assertion.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }

    /** Runs loadAll until its listener reports success. */
    private ThemesListHelper loadThemes() throws Exception {
        ThemesListHelper helper = ThemesListHelper.getInstance(app);
        CountDownLatch success = new CountDownLatch(1);
        // The listener is added before loadAll so an early success is not missed. Failure is
        // ignored, so a failed load shows up as the 10 s wait running out.
        helper.addListener(new ThemesListHelper.LoadCallback() {
            @Override
            public void onSuccess() {
                success.countDown();
            }

            @Override
            public void onFailure(boolean isNetworkAvailable) {
            }
        });
        helper.loadAll();
        assertTrue(success.await(10, TimeUnit.SECONDS));
        return helper;
    }

    private static void assertServedCategories(ThemesListHelper helper, String base) {
        List<ThemeCategory> categories = helper.getAllCategories();
        // The catalogue gives two categories. "All" holds four bundled themes followed by the
        // first category's two, so index 4 is the first served theme, "aurora". The "Love"
        // category's first video url is the base plus its media path, with type 4.
        assertEquals(2, categories.size());
        // "All": four bundled themes, then the first category's two
        assertEquals(6, categories.get(0).getThemes().size());
        assertEquals("aurora", categories.get(0).getThemes().get(4).getItem_name());
        assertEquals("Love", categories.get(1).getName());
        ThemesBean heart = categories.get(1).getThemes().get(0);
        assertEquals(base + "/media/themes/Love/heart.mp4", heart.getVideo_url());
        assertEquals(4, heart.getType());
    }

    private List<GiftBean> loadGifts() throws Exception {
        GiftListLoader loader = GiftListLoader.getInstance(app);
        CountDownLatch success = new CountDownLatch(1);
        loader.loadGifts(new GiftListLoader.LoadCallback() {
            @Override
            public void onSuccess() {
                success.countDown();
            }

            @Override
            public void onFailure(boolean isNetOk) {
            }
        });
        assertTrue(success.await(10, TimeUnit.SECONDS));
        // Gifts are read only after the callback reports success.
        return loader.getAllGifts();
    }

    @Test
    public void themesComeFromTheServerAndWithinADayFromTheCache() throws Exception {
        ThemesListHelper helper = loadThemes();
        assertServedCategories(helper, base);
        // Waits until the helper records a fresh load, so the next load counts as within a day.
        await(() -> !helper.isCacheExpired());

        server.stop();
        MainProcess.fresh();
        ThemesListHelper next = ThemesListHelper.getInstance(app);
        // The categories are asserted straight after loadAll, without waiting, so with the server
        // stopped the cached data must already be in place when loadAll returns.
        next.loadAll();
        assertServedCategories(next, base);
    }

    @Test
    public void statusZeroAnswerFallsBackToTheCachedThemes() throws Exception {
        // The base is captured now because serve replaces it, while cached urls keep the first
        // server's address.
        String served = base;
        ThemesListHelper helper = loadThemes();
        await(() -> !helper.isCacheExpired());

        serve(emptyCatalogue.getRoot());
        // A zero last-load time makes the cache count as expired, so the helper asks the empty
        // server. It must then still report the cached categories with their old urls.
        PreferenceStore.getInstance(app).putLong("last_theme_load_time", 0L);
        assertServedCategories(loadThemes(), served);
    }

    @Test
    public void giftsComeFromTheServerAndWithoutServerFromTheCache() throws Exception {
        List<GiftBean> gifts = loadGifts();
        assertEquals(2, gifts.size());
        GiftBean rose = gifts.get(0);
        assertEquals("rose", rose.getName());
        assertEquals(1, rose.getVoiceType());
        // Gift video urls are built from the base plus the media path of their folder.
        assertEquals(base + "/media/gifts/Gifts/rose.mp4", rose.getVideoUrl());
        // loadGift is called only once the gift list has been written to preferences.
        await(() -> PreferenceStore.getInstance(app).getString("gift_json") != null);
        BaseApplication.loadGift();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BaseApplication.isGiftLoaded());

        server.stop();
        MainProcess.fresh();
        // Resetting the gift load time forces a new request; with the server stopped, the two
        // gifts must come from the cache.
        PreferenceStore.getInstance(app).putLong("last_gift_load_time", 0L);
        assertEquals(2, loadGifts().size());
    }
}
