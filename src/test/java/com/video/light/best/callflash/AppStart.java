/*
 * Each screen goes through the same steps: build and resume the activity from the current intent,
 * settle it, show it, then select, settle and show every other tab of its outermost TabLayout. The
 * next screen comes from the activity's next recorded intent; intents with no component are
 * printed and skipped. The walk stops after five screens or when no activity was started. The shot
 * counter numbers the PNGs so they sort in the order taken.
 */
package com.video.light.best.callflash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.video.light.best.callflash.server.MaterialServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;


/**
 * The start: runs the manifest's LAUNCHER activity under the manifest's Application, with the
 * stand-in material server on 127.0.0.1 and AppPaths pointed at it, and follows the app as far as it
 * goes by itself. It prints what each shown screen says and writes a PNG of it under target/start.
 * Not part of the test run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * Serves the catalogue directory; start returns the base URL the app is pointed at.
     */
    private final MaterialServer server = new MaterialServer(new File("stubs/server/catalogue"));
    /**
     * Running count of screenshots, shared by every show call in one run.
     */
    private int shot;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        String base = server.start(0);
        // The URLs are set inside the callback, which runs before the application's onCreate.
        Application app = MainProcess.start(() -> MainProcess.useServer(base));
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
        // The first activity answering MAIN/LAUNCHER in this package is the first screen; an empty
        // list would throw here.
        intent.setClassName(app, launchers.get(0).activityInfo.name);
        // At most five screens are followed, so screens that keep opening each other still end the
        // walk.
        for (int i = 0; intent != null && i < 5; i++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            settle(activity);
            show(activity);
            TabLayout tabs = find(activity.getWindow().getDecorView(), TabLayout.class);
            // The selected tab was already shown above, so the inner loop skips it.
            int shown = tabs == null ? 0 : tabs.getSelectedTabPosition();
            for (int t = 0; tabs != null && t < tabs.getTabCount(); t++) {
                if (t == shown) {
                    continue;
                }
                tabs.getTabAt(t).select();
                settle(activity);
                show(activity);
            }
            intent = shadowOf(activity).getNextStartedActivity();
            // Intents without a component name can't be built as an activity here, so they are
            // printed and the next one is taken.
            while (intent != null && intent.getComponent() == null) {
                System.out.println("== the app hands on to the system: " + intent);
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    /** Lets the app's background loads come back, their posts run and its scrolls end (frame by frame). */
    private static void settle(Activity activity) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        // Width and height are at least 1 because createBitmap rejects a zero size, which a view
        // not yet laid out reports.
        Canvas frame = new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888));
        // 30 rounds of 100 ms looper time, a draw and 100 ms of real sleep: about three seconds on
        // both clocks, so background loads can finish while posted work and animations advance
        // frame by frame.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            root.draw(frame);
            Thread.sleep(100);
        }
        // A last idle runs what was posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> words = new ArrayList<>();
        texts(root, words);
        // The number comes first so the files sort in the order taken.
        String name = ++shot + "-" + activity.getClass().getSimpleName();
        System.out.println("== " + name + ": " + String.join(" | ", words));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        // PNG is lossless, so the quality value 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void texts(View view, List<String> words) {
        // A view that isn't shown, or has no part on screen, is skipped with all its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are left out, so the printed line holds only words.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            words.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), words);
            }
        }
    }

    /** The outermost view of the type, found breadth-first: the screen's own tabs, not a page's. */
    private static <T extends View> T find(View root, Class<T> type) {
        java.util.ArrayDeque<View> queue = new java.util.ArrayDeque<>();
        queue.add(root);
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (type.isInstance(view)) {
                return type.cast(view);
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                queue.add(((ViewGroup) view).getChildAt(i));
            }
        }
        return null;
    }
}
