package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.video.light.best.callflash.functions.main.ThemePreviewDataModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class VideoDownloaderTest {
    private final byte[] video = new byte[100000];
    private HttpServer server;
    private final StringBuilder events = new StringBuilder();

    @After
    public void stop() {
        server.stop(0);
    }

    private String serve() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v.mp4", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, video.length);
                exchange.getResponseBody().write(video);
                exchange.close();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void download(String url) throws InterruptedException {
        events.setLength(0);
        VideoDownloader.getInstance().download(url, new VideoDownloader.Callback() {
            public void onSuccess(String path) { events.append("ok:").append(path); }
            public void onProgress(int progress) { if (progress == 100) events.append("100;"); }
            public void onFailure() { events.append("failed"); }
        });
        for (int i = 0; i < 500 && events.indexOf("ok") < 0 && events.indexOf("failed") < 0; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void servedVideoIsWrittenToTheThemesPathAndAMissingOneFails() throws Exception {
        video[5] = 42;
        String base = serve();
        String path = PathUtils.toUriPath(base + "/v.mp4", 4);
        download(base + "/v.mp4");
        assertEquals("100;ok:" + path, events.toString());
        assertArrayEquals(video, Files.readAllBytes(Paths.get(path)));
        assertTrue(new ThemePreviewDataModel(AppliedPathTest.theme(base + "/v.mp4", 4)).isDownloaded());

        download(base + "/missing.mp4");
        assertEquals("failed", events.toString());
        assertFalse(new ThemePreviewDataModel(AppliedPathTest.theme(base + "/missing.mp4", 4)).isDownloaded());
    }
}
