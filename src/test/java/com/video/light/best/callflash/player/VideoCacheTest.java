package com.video.light.best.callflash.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;
import com.video.light.best.callflash.base.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VideoCacheTest {
    private final byte[] video = "not really an mp4".getBytes();
    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void networkVideoIsStreamedFirstThenPlayedFromTheCache() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, video.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(video);
            }
        });
        server.start();
        String url = "http://localhost:" + server.getAddress().getPort() + "/themes/ocean_waves_theme_01.mp4";
        Application app = RuntimeEnvironment.getApplication();

        // Not cached yet: the original URL is played while the download runs.
        assertEquals(url, BaseApplication.getVideoCache(app).getProxyUrl(url));

        File cached = new File(new File(app.getCacheDir(), "video-cache"), new UrlCacheKeyGenerator().generate(url));
        String proxied = url;
        for (int i = 0; i < 100 && proxied.equals(url); i++) {
            Thread.sleep(50);
            proxied = BaseApplication.getVideoCache(app).getProxyUrl(url);
        }
        assertEquals(Uri.fromFile(cached).toString(), proxied);
        assertArrayEquals(video, Files.readAllBytes(cached.toPath()));
    }
}
