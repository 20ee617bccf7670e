// Stand-in for the material server of app.core.AppPaths: serves a catalogue folder on 127.0.0.1.
package com.video.light.best.callflash.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The catalogue holds themes/CATEGORY/NAME.mp4 and gifts/GROUP/NAME.mp4, each with NAME.jpg (small
 * image), NAME_big.jpg (big image) and an optional NAME.properties of numbers (like, is_free,
 * is_hot, is_voice, is_outside for themes; voice_type for gifts). Folders are listed in name order.
 * A list is answered with status 1, or status 0 when its folder holds nothing. Files under the
 * catalogue are served from /media/..., with byte ranges.
 */
public class MaterialServer {
    public static final String THEMES_PATH = "/Material_library/public/V1/LaiDianDian/getGroupFlashVideo?statue=2";
    public static final String GIFTS_PATH = "/Material_library/public/V1/CallFlash/getGroupTrigger?statue=2";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private final File catalogue;
    private HttpServer server;
    private ExecutorService executor;

    public MaterialServer(File catalogue) {
        this.catalogue = catalogue;
    }

    /** Usage: MaterialServer PORT CATALOGUE_FOLDER */
    public static void main(String[] args) throws IOException {
        String base = new MaterialServer(new File(args[1])).start(Integer.parseInt(args[0]));
        System.out.println("material server at " + base);
    }

    /**
     * Starts on 127.0.0.1 (port 0 picks a free one) and returns the base URL, http://127.0.0.1:PORT;
     * the app's URLs are that base plus THEMES_PATH and GIFTS_PATH.
     */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/media/";
            if (THEMES_PATH.startsWith(path + "?")) {
                sendJson(ex, list("themes", base, true));
            } else if (GIFTS_PATH.startsWith(path + "?")) {
                sendJson(ex, list("gifts", base, false));
            } else if (path.startsWith("/media/")) {
                sendFile(ex, new File(catalogue, path.substring(7)));
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } finally {
            ex.close();
        }
    }

    /** Themes: {"name", "conf": {"material": [THEME...]}}; gifts: {"name", "conf": [{"material": GIFT}...]}. */
    private JSONObject list(String kind, String base, boolean themes) throws IOException {
        JSONArray data = new JSONArray();
        for (File group : sorted(new File(catalogue, kind))) {
            JSONArray items = new JSONArray();
            for (File video : sorted(group)) {
                String file = video.getName();
                if (!file.endsWith(".mp4")) continue;
                String name = file.substring(0, file.length() - 4);
                String url = base + kind + "/" + group.getName() + "/" + name;
                Properties properties = new Properties();
                File propertiesFile = new File(group, name + ".properties");
                if (propertiesFile.isFile()) {
                    try (InputStream in = new FileInputStream(propertiesFile)) {
                        properties.load(in);
                    }
                }
                JSONObject item = new JSONObject(true);
                if (themes) {
                    item.put("item_name", name);
                    item.put("video_url", url + ".mp4");
                    item.put("small_image_url", url + ".jpg");
                    item.put("big_image_url", url + "_big.jpg");
                    item.put("type", 4);
                    for (String key : new String[]{"like", "is_free", "is_hot", "is_voice", "is_outside"}) {
                        item.put(key, Integer.parseInt(properties.getProperty(key, "0")));
                    }
                    if (item.getIntValue("is_outside") == 1) {
                        item.put("small_out_img", url + ".jpg");
                        item.put("big_out_img", url + "_big.jpg");
                    }
                    items.add(item);
                } else {
                    item.put("name", name);
                    item.put("voice_type", Integer.parseInt(properties.getProperty("voice_type", "0")));
                    item.put("video_url", url + ".mp4");
                    item.put("small_image_url", url + ".jpg");
                    item.put("big_image_url", url + "_big.jpg");
                    items.add(new JSONObject().fluentPut("material", item));
                }
            }
            if (items.isEmpty()) continue;
            JSONObject entry = new JSONObject(true).fluentPut("name", group.getName());
            entry.put("conf", themes ? new JSONObject().fluentPut("material", items) : items);
            data.add(entry);
        }
        return new JSONObject(true).fluentPut("status", data.isEmpty() ? 0 : 1).fluentPut("data", data);
    }

    private static File[] sorted(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return new File[0];
        Arrays.sort(files);
        return files;
    }

    private static void sendJson(HttpExchange ex, JSONObject json) throws IOException {
        byte[] body = json.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
    }

    /** Answers the whole file, or 206 with the one range of a "Range: bytes=a-b" header. */
    private void sendFile(HttpExchange ex, File file) throws IOException {
        if (!file.getCanonicalPath().startsWith(catalogue.getCanonicalPath() + File.separator) || !file.isFile()) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        long length = file.length();
        long from = 0;
        long to = length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = RANGE.matcher(range == null ? "" : range.trim());
        boolean partial = m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty());
        if (partial) {
            if (m.group(1).isEmpty()) {
                from = Math.max(0, length - Long.parseLong(m.group(2)));
            } else {
                from = Long.parseLong(m.group(1));
                if (!m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2)));
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        String name = file.getName();
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        long count = to - from + 1;
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(partial ? 206 : 200, head || count == 0 ? -1 : count);
        if (head) return;
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(from);
            byte[] buf = new byte[8192];
            OutputStream out = ex.getResponseBody();
            while (count > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, count));
                if (n < 0) break;
                out.write(buf, 0, n);
                count -= n;
            }
        }
    }
}
