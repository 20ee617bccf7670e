package app.core;

import android.graphics.Bitmap;

import java.io.File;

/**
 * A sticker of the sticker camera: its icon and the folder its content is downloaded to.
 */
public class Sticker extends ResourceItem {
    private final String iconUriPath;
    private final String contentDir;

    public Sticker(String iconFileName, IconType iconType, String iconUriPath, String contentDir) {
        super(iconFileName, iconType);
        this.iconUriPath = iconUriPath;
        this.contentDir = contentDir;
    }

    public String getIconUriPath() {
        return iconUriPath;
    }

    /**
     * The icon last saved to BitmapCache under this sticker's icon file name, or null.
     */
    public Bitmap getIconBitmap() {
        return BitmapCache.get(getIconFileName());
    }

    public boolean isContentExist(String fileName) {
        return contentDir != null && new File(contentDir, fileName).exists();
    }
}
