/*
 * Makes sure the attribution database file exists at a fixed path inside the app's data directory.
 * When it is absent, unzipDbInBackground copies the zipped asset into the cache on the calling
 * thread and unpacks it on a new thread. isDbAvailable only reports whether the final file exists
 * yet, and that is the only check the rest of the code uses.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DbFileManager {

    private static final String dbDir = "/data/data/com.color.call.flash.led.ringtone.wallpaper" + File.separator + "databases";
    private static final String dbPath = dbDir + File.separator + "addr.db";

    public static boolean isDbAvailable() {
        return isInnerDbPresent();
    }

    /**
     * Any exception from the file check, such as a SecurityException, counts as not present.
     */
    private static boolean fileExists(String path) {
        boolean exists = false;
        try {
            exists = new File(path).exists();
        } catch (Exception e) {
            exists = false;
        }
        return exists;
    }

    /**
     * Streams the asset in 1024-byte chunks until read returns zero or less, overwriting any
     * cached file of the same name. Nested finally blocks close both streams even when the copy
     * fails.
     */
    private static String copyAssetToCache(Context context, String assetName) {
        File target = new File(context.getCacheDir(), assetName);
        try {
            InputStream input = context.getAssets().open(assetName);
            try {
                FileOutputStream output = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = input.read(buffer);
                        if (read > 0) {
                            output.write(buffer, 0, read);
                        } else {
                            break;
                        }
                    }
                } finally {
                    output.close();
                }
            } finally {
                input.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return target.getAbsolutePath();
    }

    private static String getInnerDbPath() {
        return resolveDbDir(false);
    }

    /**
     * Returns dbDir whatever the flag is; a missing directory is only logged, not created.
     */
    private static String resolveDbDir(boolean useDbPath) {
        String dir = dbDir;
        if (dir.equals(dbDir) && !fileExists(dbDir)) {
            Log.e("DbOpenHelper", "No db file in this device !!, copy one to #DB_INNER_DIR");
        }
        Log.i("available db path", dir);
        return dir;
    }

    public static String getDbFilePath() {
        return resolveDbDir(true) + File.separator + "addr.db";
    }

    /**
     * 将assets中的压缩数据库复制到缓存目录，并在后台线程解压到数据库目录
     */
    public static void unzipDbInBackground(final Context context) {
        // The check runs before the copy, so no asset is read once the file exists.
        if (!isDbAvailable()) {
            final String zipPath = copyAssetToCache(context, "addr.db.zip");
            final StringBuilder destBuilder = new StringBuilder();
            // destDir ends with a separator, so the unpack folder is "databases/unzip", beside the
            // final file.
            destBuilder.append(getInnerDbPath()).append(File.separator);
            new Thread(new Runnable() {
                final String destDir = destBuilder.toString();

                @Override
                public void run() {
                    // Unpacks into a side folder and moves the file into place only when complete,
                    // so a partial file never counts as available.
                    if (ZipUtil.unzip(zipPath, destDir + "unzip")) {
                        new File(destDir + "unzip", "addr.db").renameTo(new File(dbPath));
                    }
                }
            }).start();
        }
    }

    private static boolean isInnerDbPresent() {
        return fileExists(dbPath);
    }
}
