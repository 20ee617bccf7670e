package com.video.light.best.callflash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.color.call.flash.led.ringtone.wallpaper.R;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.functions.main.ThemeGalleryActivity;
import com.video.light.best.callflash.functions.main.ThemeGalleryActivityTest;
import com.video.light.best.callflash.MainProcess;
import com.video.light.best.callflash.server.MaterialServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

import app.core.AppPaths;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityCarouselTest {

    @Test
    public void theCarouselsAppliedThemeIsScrolledToInTheAllTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LitePal.initialize(app);
        ThemeGalleryActivityTest.grantApplyPermissions();
        MaterialServer server = new MaterialServer(new File("stubs/server/catalogue"));
        String base = server.start(0);
        MainProcess.useServer(base);
        MainProcess.fresh();
        try {
            ThemesListHelper themes = ThemesListHelper.getInstance(app);
            themes.loadAll();
            // Waits up to 100 × 50 ms for at least two categories, the All tab and the served one,
            // before the home screen reads them; no assertion is made here.
            for (int i = 0; i < 100 && themes.getAllCategories().size() < 2; i++) Thread.sleep(50);

            // The home screen opens the carousel on the named theme (the fourth bundled one).
            Intent jump = new Intent(app, Main2Activity.class).putExtra("new_intent_action", "jump_diversion_position")
                    .putExtra("position_diversion_jump_name", app.getString(R.string.default_video_04));
            Main2Activity main = Robolectric.buildActivity(Main2Activity.class, jump).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult carousel;
            // Ordinary starts carry request code -1, so they are skipped until the first start
            // made for a result.
            do {
                carousel = shadowOf(main).getNextStartedActivityForResult();
            } while (carousel.requestCode == -1);
            assertEquals(35, carousel.requestCode);
            ThemeGalleryActivity gallery = Robolectric.buildActivity(ThemeGalleryActivity.class, carousel.intent).setup().get();
            // Applying from the carousel finishes it and makes the fourth bundled video the
            // applying theme.
            gallery.findViewById(R.id.bottom_panel).performClick();
            assertTrue(gallery.isFinishing());
            assertEquals(AppPaths.video004Path, BaseApplication.getApplyingUriPath());

            // Back home, the All tab scrolls to the applied theme: list index 3, card 4 behind the DIY card.
            Fragment select = null;
            // Keeps the last SelectFragment among the home screen's fragments; its first child
            // fragment is the All tab.
            for (Fragment page : main.getSupportFragmentManager().getFragments()) {
                if (page instanceof SelectFragment) select = page;
            }
            // Exact 1080×1920 measure specs give the page a real size so its child fragments'
            // views get laid out.
            select.getView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            select.getView().layout(0, 0, 1080, 1920);
            shadowOf(Looper.getMainLooper()).idle();
            ThemeFragment all = (ThemeFragment) select.getChildFragmentManager().getFragments().get(0);
            RecyclerView cards = all.getView().findViewById(R.id.recyclerView);
            // A 320×200 grid fits only the first rows, so before the result arrives the applied
            // card at adapter position 4 lies off screen.
            cards.measure(320, 200);
            cards.layout(0, 0, 320, 200);
            GridLayoutManager grid = (GridLayoutManager) cards.getLayoutManager();
            assertTrue(grid.findLastVisibleItemPosition() < 4);
            // Hands the carousel's result intent to the home screen as if the carousel returned.
            shadowOf(main).receiveResult(carousel.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
            // Advancing 200 ms lets the delayed scroll run; the second layout applies it, so
            // position 4 becomes visible.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            cards.layout(0, 0, 320, 200);
            assertTrue(grid.findLastVisibleItemPosition() >= 4);
        } finally {
            server.stop();
        }
    }
}
