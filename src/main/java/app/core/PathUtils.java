package app.core;

import android.text.TextUtils;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * The one (url, type) to local video path function. Every "applied" and "downloaded" check and the
 * downloader go through it, so the same theme always gets the same path.
 */
public class PathUtils {
    /**
     * Remote themes (4) live under AppPaths.themeDir and gifts (5) under AppPaths.giftDir, named
     * by the MD5 of their URL; null when such a URL is empty. Bundled (1), DIY (3) and any other
     * type are local already, so the URL is returned as given.
     */
    public static String toUriPath(String url, int type) {
        if (type != 4 && type != 5) {
            return url;
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return (type == 4 ? AppPaths.themeDir : AppPaths.giftDir) + "/" + md5(url) + ".mp4";
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
