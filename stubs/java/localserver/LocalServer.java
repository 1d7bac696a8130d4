// Local replacement for the services the app calls that can't be had here: each category's open-data list
// API, Kakao image/blog search, Naver blog search, the admin service of nearby tour spots and their images.
// Every answer is computed from the data file localserver/places.json on the class path.
package localserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.lang3.math.NumberUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class LocalServer {
    private static HttpServer server;
    private static JsonObject data;

    /** Starts the server on 127.0.0.1 at the port of system property localserver.port (default 18080). */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try (Reader in = new InputStreamReader(LocalServer.class.getResourceAsStream("places.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("localserver.port", 18080)), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", LocalServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String raw = ex.getRequestURI().getRawQuery();
        Map<String, String> q = new HashMap<>();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        String images = "http://" + ex.getRequestHeaders().getFirst("Host") + "/images/";
        String[] words = q.containsKey("query") ? q.get("query").trim().toLowerCase().split("\\s+") : new String[0];
        String type = "application/json;charset=UTF-8";
        String text = null;
        byte[] body = null;
        JsonObject out = new JsonObject();
        if (path.startsWith("/images/") && path.endsWith(".png")) {
            type = "image/png";
            body = png(path.substring(8, path.length() - 4).hashCode());
        } else if (path.startsWith("/api/")) {
            for (JsonElement c : data.getAsJsonArray("cats")) {
                if (s(c.getAsJsonObject(), "path").equals(path.substring(5))) {
                    out = list(c.getAsJsonObject(), n(q, "pageNo", 1), n(q, "numOfRows", 10), images);
                }
            }
            if (out.size() > 0 && "xml".equals(q.get("_type"))) {
                type = "application/xml;charset=UTF-8";
                StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                out.entrySet().forEach(e -> xml(sb, e.getKey(), e.getValue()));
                text = sb.toString();
            }
        } else if (path.equals("/kakao/v2/search/image")) {
            List<JsonObject> found = places();
            found.removeIf(p -> hits(p, words, "addr") == 0);
            found.sort(Comparator.comparingInt(p -> -hits(p, words, "addr")));
            List<JsonObject> docs = new ArrayList<>();
            for (JsonObject p : found) {
                for (String url : images(p, images)) {
                    docs.add(obj("image_url", url, "thumbnail_url", url, "display_sitename", s(p, "title")));
                }
            }
            // The reply holds documents only. Kakao also sends a meta object with total_count,
            // pageable_count and is_end.
            out.add("documents", page(docs, 0, 80));
        } else if (path.equals("/kakao/v2/search/blog")) {
            List<JsonObject> docs = new ArrayList<>();
            for (JsonObject b : blogs(words, "recency".equals(q.get("sort")))) {
                String date = s(b, "date");
                docs.add(obj("title", s(b, "title"), "contents", s(b, "text"), "url", s(b, "url"),
                        "blogname", s(b, "blog"), "thumbnail", b.has("thumb") ? images + s(b, "thumb") + ".png" : "",
                        "datetime", date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6) + "T09:00:00.000+09:00"));
            }
            // Page and size are ignored, so this is always the first 10 matching posts, with no
            // meta object. Kakao's blog search honours both parameters.
            out.add("documents", page(docs, 0, 10));
        } else if (path.equals("/naver/v1/search/blog.json")) {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject b : blogs(words, "date".equals(q.get("sort")))) {
                String url = s(b, "url");
                items.add(obj("title", s(b, "title"), "link", url, "description", s(b, "text"),
                        "bloggername", s(b, "blog"), "bloggerlink", url.substring(0, url.lastIndexOf('/')), "postdate", s(b, "date")));
            }
            out.add("items", page(items, n(q, "start", 1) - 1, n(q, "display", 10)));
        } else if (path.equals("/admin/near")) {
            double lat = Double.parseDouble(q.get("lat")), lng = Double.parseDouble(q.get("lng"));
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject p : places()) {
                if (!p.has("lat")) {
                    continue;
                }
                double pLat = p.get("lat").getAsDouble();
                double h = Math.pow(Math.sin(Math.toRadians(pLat - lat) / 2), 2) + Math.cos(Math.toRadians(lat))
                        * Math.cos(Math.toRadians(pLat)) * Math.pow(Math.sin(Math.toRadians(p.get("lng").getAsDouble() - lng) / 2), 2);
                long metres = Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
                String addr = s(p, "addr");
                int cut = addr.indexOf(" (");
                List<String> urls = images(p, images);
                if (metres >= 1) { // not the spot itself
                    items.add(obj("title", s(p, "title"), "firstimage", urls.isEmpty() ? "" : urls.get(0), "distance", String.valueOf(metres),
                            "addr1", cut < 0 ? addr : addr.substring(0, cut), "addr2", cut < 0 ? "" : addr.substring(cut + 1),
                            "overview", s(p, "text").replace("<br>", " ").replaceAll("<[^>]*>", ""), "mapx", s(p, "lng"), "mapy", s(p, "lat")));
                }
            }
            items.sort(Comparator.comparingLong(d -> d.get("distance").getAsLong()));
            out.add("items", page(items, 0, 10));
        }
        if (body == null) {
            body = (text != null ? text : new GsonBuilder().disableHtmlEscaping().create().toJson(out)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(out.size() == 0 && type.startsWith("application/json") ? 404 : 200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** One page of a category in the shape its paths describe: result code, items ("" past the end), paging. */
    private static JsonObject list(JsonObject cat, int pageNo, int rows, String images) {
        JsonArray all = cat.getAsJsonArray("items");
        JsonArray items = new JsonArray();
        for (int i = Math.max(0, (pageNo - 1) * rows); i < Math.min(all.size(), pageNo * rows); i++) {
            JsonObject p = all.get(i).getAsJsonObject();
            JsonObject item = p.deepCopy();
            item.remove("img");
            item.addProperty("cat", s(cat, "code"));
            List<String> urls = images(p, images);
            if (urls.isEmpty()) {
                // a place without images has no image fields
            } else if (s(cat, "img").equals("array")) {
                JsonArray a = new JsonArray();
                urls.forEach(a::add);
                item.add("images", a);
            } else if (s(cat, "img").equals("html")) {
                item.addProperty("imgtag", "<img src=\"" + urls.get(0) + "\" alt=\"" + s(p, "title") + "\">");
                item.addProperty("thumb", urls.get(0));
            } else {
                item.addProperty("firstimage", urls.get(0));
                item.addProperty("firstimage2", urls.get(0));
            }
            items.add(item);
        }
        JsonObject node = new JsonObject();
        String[] result = s(cat, "result").split("\\|");
        walk(node, result, result.length - 2).addProperty(result[result.length - 2], result[result.length - 1]);
        String[] list = s(cat, "list").split("\\|");
        JsonObject parent = walk(node, list, list.length - 1);
        if (items.size() > 0) {
            parent.add(list[list.length - 1], items);
        } else {
            parent.addProperty(list[list.length - 1], "");
        }
        node.addProperty("numOfRows", String.valueOf(rows));
        node.addProperty("pageNo", String.valueOf(pageNo));
        node.addProperty("totalCount", String.valueOf(all.size()));
        JsonObject tree = new JsonObject();
        tree.add(s(cat, "root"), node);
        return tree;
    }

    /** The object reached through keys[0 .. n-1], made where missing. */
    private static JsonObject walk(JsonObject o, String[] keys, int n) {
        for (int i = 0; i < n; i++) {
            if (!o.has(keys[i])) {
                o.add(keys[i], new JsonObject());
            }
            o = o.getAsJsonObject(keys[i]);
        }
        return o;
    }

    private static void xml(StringBuilder sb, String name, JsonElement v) {
        if (v.isJsonArray()) {
            v.getAsJsonArray().forEach(e -> xml(sb, name, e));
            return;
        }
        sb.append('<').append(name).append('>');
        if (v.isJsonObject()) {
            v.getAsJsonObject().entrySet().forEach(e -> xml(sb, e.getKey(), e.getValue()));
        } else {
            sb.append(v.getAsString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        }
        sb.append("</").append(name).append('>');
    }

    private static List<JsonObject> places() {
        List<JsonObject> all = new ArrayList<>();
        data.getAsJsonArray("cats").forEach(c -> c.getAsJsonObject().getAsJsonArray("items").forEach(p -> all.add(p.getAsJsonObject())));
        return all;
    }

    /** Image URLs of a place: its id and a number, as many as its "img" count. */
    private static List<String> images(JsonObject p, String base) {
        List<String> urls = new ArrayList<>();
        for (int i = 1; p.has("img") && i <= p.get("img").getAsInt(); i++) {
            urls.add(base + s(p, "id").toLowerCase() + "-" + i + ".png");
        }
        return urls;
    }

    /** Blog posts hitting any query word, most hits (or newest) first. */
    private static List<JsonObject> blogs(String[] words, boolean byDate) {
        List<JsonObject> found = new ArrayList<>();
        data.getAsJsonArray("blogs").forEach(b -> found.add(b.getAsJsonObject()));
        found.removeIf(b -> hits(b, words, "text") == 0);
        found.sort(byDate ? Comparator.comparing((JsonObject b) -> s(b, "date")).reversed() : Comparator.comparingInt(b -> -hits(b, words, "text")));
        return found;
    }

    /** How many of the words the title or the other field holds. */
    private static int hits(JsonObject o, String[] words, String field) {
        String text = (s(o, "title") + " " + s(o, field)).toLowerCase();
        int n = 0;
        for (String w : words) {
            n += !w.isEmpty() && text.contains(w) ? 1 : 0;
        }
        return n;
    }

    private static JsonArray page(List<JsonObject> list, int from, int size) {
        JsonArray a = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(list.size(), from + size); i++) {
            a.add(list.get(i));
        }
        return a;
    }

    private static JsonObject obj(String... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.addProperty(pairs[i], pairs[i + 1]);
        }
        return o;
    }

    private static int n(Map<String, String> q, String key, int def) {
        return NumberUtils.toInt(q.get(key), def);
    }

    private static String s(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    /** A 64x48 PNG of one solid colour taken from the bits of c. */
    private static byte[] png(int c) throws IOException {
        byte[] raw = new byte[48 * (64 * 3 + 1)];
        for (int i = 0; i < raw.length; i++) {
            int x = i % (64 * 3 + 1);
            raw[i] = (byte) (x == 0 ? 0 : 60 + ((c >> (8 * ((x - 1) % 3))) & 0x7f));
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[raw.length + 64];
        int n = deflater.deflate(buf);
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 64, 0, 0, 0, 48, 8, 2, 0, 0, 0}, 13);
        chunk(out, "IDAT", buf, n);
        chunk(out, "IEND", buf, 0);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] bytes, int len) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(bytes, 0, len);
        d.writeInt(len);
        d.writeBytes(type);
        d.write(bytes, 0, len);
        d.writeInt((int) crc.getValue());
    }
}
