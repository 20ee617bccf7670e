/*
 * Mirrors an asset folder tree into a directory on disk: copyAssetDir walks the tree, recursing
 * into sub-folders, and hands each file not yet at its destination to copy, which writes it
 * through a temporary file.
 */
package app.core;

import android.content.res.AssetManager;

import com.video.light.best.callflash.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetUtils {
    /**
     * Copies each file of an asset folder, sub-folders included, into destDir. Files that already
     * exist are kept, so this is cheap after the first start. Errors are only logged.
     */
    public static void copyAssetDir(String assetDir, String destDir) {
        AssetManager assets = BaseApplication.getAppContext().getAssets();
        try {
            String[] names = assets.list(assetDir);
            if (names == null) {
                return;
            }
            new File(destDir).mkdirs();
            for (String name : names) {
                String assetPath = assetDir + "/" + name;
                File target = new File(destDir, name);
                // A non-empty listing marks a sub-folder; a path whose listing is empty is taken
                // for a file and copied.
                String[] children = assets.list(assetPath);
                if (children != null && children.length > 0) {
                    copyAssetDir(assetPath, target.getPath());
                } else if (!target.exists()) {
                    copy(assets.open(assetPath), target);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void copy(InputStream in, File target) throws IOException {
        // Writing to the ".tmp" file and renaming only after a full copy means an interrupted copy
        // leaves nothing under the target name, so the exists check retries it on the next start
        // instead of keeping a partial file.
        File tmp = new File(target.getPath() + ".tmp");
        OutputStream out = new FileOutputStream(tmp);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        tmp.renameTo(target);
    }
}
