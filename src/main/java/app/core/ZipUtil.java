/*
 * Extracts a zip archive into a folder by reading its entries in order from one ZipInputStream and
 * copying each through a reused buffer. Returns true only after the last entry is written.
 */
package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {
    /**
     * Unpacks every entry of the zip file into destDir, creating destDir and sub-folders as needed.
     * Returns false when the zip cannot be read or a file cannot be written.
     */
    public static boolean unzip(String zipPath, String destDir) {
        File dir = new File(destDir);
        // The result is ignored: if the folder cannot be made, the first FileOutputStream throws
        // and unzip returns false.
        dir.mkdirs();
        ZipInputStream in = null;
        try {
            in = new ZipInputStream(new FileInputStream(zipPath));
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            // getNextEntry moves to the next entry's data; read then returns -1 at the end of that
            // entry, not of the archive.
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Archives that list files without directory entries still get their parent
                // folders.
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
            return true;
        } catch (IOException e) {
            // Stops at the first IOException; files already written stay on disk.
            e.printStackTrace();
            return false;
        } finally {
            if (in != null) {
                try {
                    // The result is already decided, so a failing close is ignored.
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
