package com.video.light.best.callflash.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.color.call.flash.led.ringtone.wallpaper.R;
import com.video.light.best.callflash.adapter.ThemesRecyclerViewAdapter;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.bean.VideoBean;
import com.video.light.best.callflash.functions.diyMvp.DiyThemePreviewActivity;
import com.video.light.best.callflash.functions.main.ThemeGalleryActivityTest;
import com.video.light.best.callflash.MainProcess;
import com.video.light.best.callflash.server.MaterialServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import app.core.AppPaths;
import app.core.DiyRepository;
import app.core.PathUtils;

@RunWith(RobolectricTestRunner.class)
public class DiyFlowTest {

    /**
     * Gives the list a size and positions so RecyclerView creates and binds its view holders;
     * without this, findViewHolderForAdapterPosition has nothing to return. The same list is
     * returned so calls can chain.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Stands in for the device's media provider: it lists the rows the run inserts. */
    public static class Media extends ContentProvider {
        /**
         * Static, so every provider instance Robolectric creates sees the same rows; each insert
         * appends and nothing here ever removes a row.
         */
        static final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the uri, selection, arguments and order, and returns every stored row,
            // projected onto the caller's columns. A row lacking a column yields null in that
            // cell; for example, projection {DATA, DURATION} gives ("/sdcard/Movies/clip.mp4",
            // 8000).
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Keeps the values as given and hands back the table uri itself rather than a per-row
            // uri.
            rows.add(values);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Delete and update change nothing and report zero affected rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aVideoAddedToTheMediaStoreListsInTheGalleryTabAndOpensTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting camera, audio and storage permissions up front lets DiyActivity open straight
        // onto its tabs instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers Media under the MediaStore authority, so resolver calls on media uris,
        // including the insert below and the gallery's query, reach it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        ContentValues video = new ContentValues();
        video.put(MediaStore.Video.Media.DATA, "/sdcard/Movies/clip.mp4");
        video.put(MediaStore.Video.Media.DURATION, 8000L);
        video.put(MediaStore.Video.Media.DATE_ADDED, 1700000000L);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);

        DiyActivity tabs = Robolectric.buildActivity(DiyActivity.class).setup().get();
        // The gallery tab is the first fragment the activity's manager holds, and its list is the
        // first child of its root view.
        DiyGalleryFragment gallery = (DiyGalleryFragment) tabs.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = (RecyclerView) ((ViewGroup) gallery.getView()).getChildAt(0);
        // The gallery fills its adapter asynchronously, so poll up to 100 times, 50 ms apart,
        // idling the main looper so posted results get delivered, until at least one item is
        // listed.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        laidOut(list).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click should start the editor with the row's path carried in the parcelable "video"
        // extra.
        Intent editor = shadowOf(tabs).getNextStartedActivity();
        assertEquals(VideoEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("/sdcard/Movies/clip.mp4", ((VideoBean) editor.getParcelableExtra("video")).getPath());
    }

    @Test
    public void applyInTheEditorCropsTheRangeToANewDiyVideoThatThePreviewApplies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LitePal.initialize(app);
        ThemeGalleryActivityTest.grantApplyPermissions();
        // The chosen video: one video track of one sample.
        byte[] sample = {0, 0, 0, 1, 101, 42};
        // Registers one H.264 track of a single six-byte sample for the clip's path, so the
        // extractor the editor opens on that path reads this data.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/sdcard/Movies/clip.mp4"),
                MediaFormat.createVideoFormat("video/avc", 320, 240), sample);
        VideoBean video = new VideoBean();
        video.setPath("/sdcard/Movies/clip.mp4");
        video.setDuration(8000L);
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class,
                new Intent(app, VideoEditorActivity.class).putExtra("video", video)).setup().get();
        // Apply waits for the seek bar's frames, which set the first range, 0..8 s.
        TextView cutTime = editor.findViewById(R.id.cut_time);
        // The trailing space in "00:08 " matches the label text exactly once the 8000 ms range is
        // set.
        for (int i = 0; i < 100 && !"00:08 ".contentEquals(cutTime.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        editor.findViewById(R.id.apply).performClick();
        Intent previewIntent = null;
        // Cropping runs off the main thread, so keep idling until the editor starts its next
        // activity; getNextStartedActivity consumes the intent it returns.
        for (int i = 0; i < 100 && previewIntent == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            previewIntent = shadowOf(editor).getNextStartedActivity();
        }
        assertEquals(DiyThemePreviewActivity.class.getName(), previewIntent.getComponent().getClassName());
        File cropped = new File(((ThemesBean) previewIntent.getParcelableExtra("theme")).getVideo_url());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "CALL_FLASH"), cropped.getParentFile());
        // The whole 0..8 s range covers the single sample, so the cropped file must hold exactly
        // its six bytes.
        assertArrayEquals(sample, Files.readAllBytes(cropped.toPath()));
        assertTrue(DiyRepository.existsDiy(cropped.getPath()));
        assertTrue(editor.isFinishing());

        DiyThemePreviewActivity preview = Robolectric.buildActivity(DiyThemePreviewActivity.class, previewIntent).setup().get();
        // Pressing the preview's button should make the cropped file the applying theme.
        preview.findViewById(R.id.button_theme_preview).performClick();
        assertEquals(cropped.getPath(), BaseApplication.getApplyingUriPath());
    }

    @Test
    public void theEditorsPlayerPreparedAgainKeepsOneErrorListener() {
        VideoBean video = new VideoBean();
        video.setPath("/sdcard/Movies/clip.mp4");
        video.setDuration(8000L);
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoEditorActivity.class).putExtra("video", video)).setup().get();
        // Setup has already prepared playback once; calling it again must not register a second
        // listener on the player.
        editor.preparePlayback();
        // Both the player and its listener set are private, so they are read by reflection.
        Object player = ReflectionHelpers.getField(editor, "player");
        assertEquals(1, ((Set<?>) ReflectionHelpers.getField(player, "listeners")).size());
    }

    @Test
    public void leavingTheEditorWhileItCropsOpensNoPreview() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LitePal.initialize(app);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/sdcard/Movies/clip.mp4"),
                MediaFormat.createVideoFormat("video/avc", 320, 240), new byte[]{0, 0, 0, 1, 101, 42});
        VideoBean video = new VideoBean();
        video.setPath("/sdcard/Movies/clip.mp4");
        video.setDuration(8000L);
        ActivityController<VideoEditorActivity> controller = Robolectric.buildActivity(VideoEditorActivity.class,
                new Intent(app, VideoEditorActivity.class).putExtra("video", video)).setup();
        TextView cutTime = controller.get().findViewById(R.id.cut_time);
        for (int i = 0; i < 100 && !"00:08 ".contentEquals(cutTime.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Destroying right after Apply ends the activity while the crop is still running.
        controller.get().findViewById(R.id.apply).performClick();
        controller.destroy();
        // Idles about 1 s (20 × 50 ms) so the crop can complete; its result must then start
        // nothing for the destroyed editor.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    /**
     * Type 4 marks themes that came from the server, as the loaded categories in MaterialLoadTest
     * show; an empty list gives false.
     */
    private static boolean hasRemoteTheme(ArrayList<ThemesBean> themes) {
        for (ThemesBean theme : themes) {
            if (theme.getType() == 4) return true;
        }
        return false;
    }

    @Test
    public void theGridsDiyCardLeadsToTheDiyTabsWhoseVideosThePreviewDeletes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LitePal.initialize(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MaterialServer server = new MaterialServer(new File("stubs/server/catalogue"));
        // The returned base is the address the app is pointed at. The finally block stops the
        // server even when an assertion fails.
        String base = server.start(0);
        MainProcess.useServer(base);
        // A fresh helper, as a new process would build it, asks this server.
        MainProcess.fresh();
        try {
            // The "All" tab (group 0) shows the DIY card after its first two themes.
            ArrayList<ThemesBean> themes = new ArrayList<>();
            // Three bundled themes plus one DIY theme; a path starting with "/diy" gets type 3,
            // the rest type 1.
            for (String path : new String[]{AppPaths.video001Path, AppPaths.video002Path, AppPaths.video003Path, "/diy/own.mp4"}) {
                ThemesBean theme = new ThemesBean();
                theme.setType(path.startsWith("/diy") ? 3 : 1);
                theme.setVideo_url(path);
                themes.add(theme);
            }
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            ThemeFragment grid = ThemeFragment.newInstance(themes, 0, "All");
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid).commitNow();
            RecyclerView cards = laidOut(grid.getView().findViewById(R.id.recyclerView));
            // Four themes plus the DIY card inserted after the first two give five items. The
            // order is 0 and 1 bundled, 2 the DIY card, 3 bundled, and 4 the "/diy/own.mp4" theme.
            assertEquals(5, cards.getAdapter().getItemCount());
            // A DIY theme's card is named from its position.
            assertEquals("Diy1", ((TextView) cards.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.theme_name)).getText().toString());
            // Position 2 is the DIY card itself.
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
            // Advancing the clock 100 ms lets the pager settle on tab 1 and the Mine tab's delayed
            // fill run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(1, pager.getCurrentItem());
            MineDiyFragment mine = (MineDiyFragment) tabs.getSupportFragmentManager().getFragments().get(1);
            RecyclerView mineList = laidOut((RecyclerView) ((ViewGroup) mine.getView()).getChildAt(0));
            assertEquals(1, mineList.getAdapter().getItemCount());

            // The card's preview deletes it through the confirmation, and the first bundled video takes over.
            mineList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_relative).performClick();
            Intent previewIntent = shadowOf(tabs).getNextStartedActivity();
            DiyThemePreviewActivity preview = Robolectric.buildActivity(DiyThemePreviewActivity.class, previewIntent).setup().get();
            preview.findViewById(R.id.delete).performClick();
            // Idling lets the confirmation dialog show before its confirm button is pressed.
            shadowOf(Looper.getMainLooper()).idle();
            preview.findViewById(R.id.dialog_sure).performClick();
            assertFalse(DiyRepository.existsDiy(video.getPath()));
            // With the applied DIY video gone, the applying path falls back to the first bundled
            // video in uri form with type 1.
            assertEquals(PathUtils.toUriPath(AppPaths.video001Path, 1), BaseApplication.getApplyingUriPath());
            assertTrue(preview.isFinishing());

            // Meanwhile the grid, whose categories were missing, fetched them and shows the server's themes.
            for (int i = 0; i < 100 && !hasRemoteTheme(themes); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(hasRemoteTheme(themes));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aDiyCardClickedWhileItHasNoPositionOpensNothing() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ThemesBean diy = new ThemesBean();
        diy.setType(3);
        diy.setVideo_url("/diy/own.mp4");
        // The adapter is built directly, with no RecyclerView, so the holder made below is never
        // bound.
        ThemesRecyclerViewAdapter cards = new ThemesRecyclerViewAdapter(host, new ArrayList<>(Arrays.asList(diy)), false);
        // A card in no list, as while its item is removed, has adapter position -1.
        cards.onCreateViewHolder(new FrameLayout(host), 3).itemView.findViewById(R.id.video_relative).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void theMineTabLeftWithin100msOfItsResumeShowsNothing() {
        LitePal.initialize(RuntimeEnvironment.getApplication());
        // A fresh process state gives the Mine tab its own helpers, independent of earlier tests.
        MainProcess.fresh();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineDiyFragment mine = new MineDiyFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        // The root view is kept before removal so its children can still be checked afterwards.
        ViewGroup container = (ViewGroup) mine.getView();
        host.getSupportFragmentManager().beginTransaction().remove(mine).commitNow();
        // Advancing 100 ms lets any delayed fill run; it must leave the removed fragment's
        // container empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void theGalleryListCanDropItsAdapter() {
        // EmptyRecyclerView must accept a null adapter and report null afterwards.
        EmptyRecyclerView list = new EmptyRecyclerView(RuntimeEnvironment.getApplication());
        list.setAdapter(null);
        assertNull(list.getAdapter());
    }
}
