package com.video.light.best.callflash.view;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;

import com.color.call.flash.led.ringtone.wallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyRoundProgressTest {
    /** Draws the ring at 88% and counts the fully covered pixels in its middle, where only the text is. */
    private static int textPixels(MyRoundProgress ring) {
        ring.layout(0, 0, 320, 320);
        ring.setProgerss(88);
        Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(bitmap));
        int n = 0;
        for (int x = 80; x < 240; x++) {
            for (int y = 80; y < 240; y++) {
                if (Color.alpha(bitmap.getPixel(x, y)) == 255) n++;
            }
        }
        return n;
    }

    @Test
    @Config(qualifiers = "xxxhdpi")
    public void theRingCanBeMadeInCodeAndFillsItsPercentage() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(textPixels(new MyRoundProgress(app)) > 0);
        // The download popup's ring (16sp text): filled glyphs cover many pixels, an outline next to none.
        assertTrue(textPixels(LayoutInflater.from(app).inflate(R.layout.round_progress, null)
                .findViewById(R.id.progress_num)) > 100);
    }
}
