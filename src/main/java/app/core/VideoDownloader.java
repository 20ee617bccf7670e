/*
 * Fetches a URL with OkHttp and writes the body to a local file, relaying progress, success and
 * failure to the main thread through one Handler. download resolves the target path and builds the
 * request on the caller's thread, then enqueues the call; on response, save streams the body to a
 * temporary file on OkHttp's thread and renames it into place. A missing path, a malformed URL, a
 * network error or an IOException in save each end in onFailure.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a theme or gift video over HTTP to the path PathUtils.toUriPath gives for its URL and
 * type. Callbacks arrive on the main thread.
 */
public class VideoDownloader {
    /**
     * Created lazily by getInstance, so every download shares one OkHttpClient and one Handler.
     */
    private static VideoDownloader instance;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * OkHttp calls back on its own thread; posting here moves every Callback method onto the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onSuccess(String path);

        void onProgress(int progress);

        void onFailure();
    }

    /**
     * synchronized so two threads calling first at once cannot build two instances.
     */
    public static synchronized VideoDownloader getInstance() {
        if (instance == null) {
            instance = new VideoDownloader();
        }
        return instance;
    }

    /**
     * Downloads a remote theme (type 4).
     */
    public void download(String url, Callback callback) {
        download(url, callback, 4);
    }

    /**
     * The body goes to a ".tmp" file that is renamed only when complete, so a partial download
     * never counts as downloaded. Progress is in percent and only reported when the length is
     * known.
     */
    public void download(String url, final Callback callback, int type) {
        final String path = PathUtils.toUriPath(url, type);
        // No local destination for this URL and type: fails at once, without touching the network.
        if (path == null) {
            postFailure(callback);
            return;
        }
        final Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed URL or a scheme
            // other than http or https.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            postFailure(callback);
            return;
        }
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailure(callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Blocking file I/O runs here on OkHttp's thread; onSuccess is posted only
                    // after save returned.
                    save(response, new File(path), callback);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(path);
                        }
                    });
                } catch (IOException e) {
                    postFailure(callback);
                } finally {
                    // Releases the connection whether save finished or threw.
                    response.close();
                }
            }
        });
    }

    private void save(Response response, File target, final Callback callback) throws IOException {
        ResponseBody body = response.body();
        // A non-2xx status counts as failure, e.g. a 404 throws "HTTP 404".
        if (!response.isSuccessful() || body == null) {
            throw new IOException("HTTP " + response.code());
        }
        File dir = target.getParentFile();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File tmp = new File(target.getPath() + ".tmp");
        // contentLength is -1 when the server sends no length, and then percent stays -1 and
        // nothing is posted.
        long total = body.contentLength();
        long done = 0;
        int lastPercent = -1;
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(tmp);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                // done is a long, so done * 100 cannot overflow; 4,500,000 of 9,000,000 bytes
                // gives 50.
                final int percent = total > 0 ? (int) (done * 100 / total) : -1;
                // Posting only on change caps progress calls at about 101, not one per 8 KB read.
                if (percent != lastPercent && percent >= 0) {
                    lastPercent = percent;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(percent);
                        }
                    });
                }
            }
        } finally {
            // Closing before the rename makes sure every byte is written out first.
            out.close();
        }
        // If the rename fails the temporary file is removed and the download is reported as
        // failed.
        if (!tmp.renameTo(target)) {
            tmp.delete();
            throw new IOException("Cannot move to " + target);
        }
    }

    /**
     * Posts even when called from download's own thread, so onFailure never runs inside the
     * caller's download call.
     */
    private void postFailure(final Callback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure();
            }
        });
    }
}
