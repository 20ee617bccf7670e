package com.video.light.best.callflash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.color.call.flash.led.ringtone.wallpaper.R;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.functions.diyMvp.DiyThemePreviewActivity;
import com.video.light.best.callflash.functions.diyMvp.DiyThemePreviewActivity_ViewBinding;
import com.video.light.best.callflash.server.MaterialServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import app.core.AppPaths;
import app.core.DiyRepository;
import app.core.PathUtils;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DiyFlowTest {
    /** ButterKnife finds it by name; naming it puts it in the test build. */
    static final Class<?> BINDING = DiyThemePreviewActivity_ViewBinding.class;

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void theGridsDiyCardLeadsToTheDiyTabsWhoseVideosThePreviewDeletes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LitePal.initialize(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MaterialServer server = new MaterialServer(new File("stubs/server/catalogue"));
        String base = server.start(0);
        AppPaths.groupFlashVideoUrl = base + MaterialServer.THEMES_PATH;
        AppPaths.groupTriggerUrl = base + MaterialServer.GIFTS_PATH;
        try {
            // The "All" tab (group 0) shows the DIY card after its first two themes.
            ArrayList<ThemesBean> themes = new ArrayList<>();
            for (String path : new String[]{AppPaths.video001Path, AppPaths.video002Path, AppPaths.video003Path}) {
                ThemesBean theme = new ThemesBean();
                theme.setType(1);
                theme.setVideo_url(path);
                themes.add(theme);
            }
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            ThemeFragment grid = ThemeFragment.newInstance(themes, 0, "All");
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid).commitNow();
            RecyclerView cards = laidOut((RecyclerView) grid.getView().findViewById(R.id.recyclerView));
            assertEquals(4, cards.getAdapter().getItemCount());
            cards.findViewHolderForAdapterPosition(2).itemView.performClick();
            Intent diy = shadowOf(host).getNextStartedActivity();
            assertEquals(DiyActivity.class.getName(), diy.getComponent().getClassName());

            // With the permissions held DiyActivity opens on its two tabs; the Mine tab lists the saved video.
            File video = new File(app.getFilesDir(), "diy.mp4");
            new FileOutputStream(video).close();
            DiyRepository.saveDiy(video.getPath());
            BaseApplication.setApplyingUriPath(video.getPath(), 3);
            DiyActivity tabs = Robolectric.buildActivity(DiyActivity.class, diy).setup().get();
            ViewPager pager = tabs.findViewById(R.id.view_pager);
            assertEquals(2, pager.getAdapter().getCount());
            tabs.openTab(1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(1, pager.getCurrentItem());
            MineDiyFragment mine = (MineDiyFragment) tabs.getSupportFragmentManager().getFragments().get(1);
            RecyclerView mineList = laidOut((RecyclerView) ((android.view.ViewGroup) mine.getView()).getChildAt(0));
            assertEquals(1, mineList.getAdapter().getItemCount());

            // The card's preview deletes it through the confirmation, and the first bundled video takes over.
            mineList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_relative).performClick();
            Intent previewIntent = shadowOf(tabs).getNextStartedActivity();
            DiyThemePreviewActivity preview = Robolectric.buildActivity(DiyThemePreviewActivity.class, previewIntent).setup().get();
            preview.findViewById(R.id.delete).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            preview.findViewById(R.id.dialog_sure).performClick();
            assertFalse(DiyRepository.existsDiy(video.getPath()));
            assertEquals(PathUtils.toUriPath(AppPaths.video001Path, 1), BaseApplication.getApplyingUriPath());
            assertTrue(preview.isFinishing());
        } finally {
            server.stop();
        }
    }
}
