package app.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class AssetBitmaps {
    /**
     * Decodes an image from the assets; null when it is missing or not an image.
     */
    public static Bitmap load(Resources resources, String assetPath) {
        try {
            InputStream in = resources.getAssets().open(assetPath);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
