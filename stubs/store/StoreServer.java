/*
 * Stand-in for the app store's servers (the category server and the app store's list, search,
 * image and APK hosts), which cannot be reached here. A small HTTP server on 127.0.0.1 that
 * computes every answer from a catalogue file. While it runs it is the JVM's HTTP proxy, so the
 * app's URLs stay as written. The catalogue is the system property "store.catalogue", by default
 * stubs/catalogue.json; the images it names are PNG files beside it.
 */
package store;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StoreServer implements HttpHandler {
    public static final int SEARCH_PAGE_SIZE = 2;

    private final File catalogueFile;
    private final JSONObject catalogue;
    private final HttpServer server;
    /** The absolute URL of every request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private StoreServer(String cataloguePath) throws IOException {
        catalogueFile = new File(cataloguePath);
        catalogue = JSON.parseObject(new String(Files.readAllBytes(catalogueFile.toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public static StoreServer start() throws IOException {
        return start(System.getProperty("store.catalogue", "stubs/catalogue.json"));
    }

    public static StoreServer start(String cataloguePath) throws IOException {
        StoreServer store = new StoreServer(cataloguePath);
        store.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(store.server.getAddress().getPort()));
        return store;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    /** The bytes served for an app's apkUrl. */
    public static byte[] apkBytes(String pkgName) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 2000; i++) {
            sb.append(pkgName).append(' ').append(i).append('\n');
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        requests.add(uri.toString());
        Map<String, String> query = parseQuery(uri.getRawQuery());
        String path = uri.getPath();
        byte[] body = null;
        String type = "application/json; charset=utf-8";
        if (path.endsWith("/mapp_catelist_qq")) {
            JSONArray cates = catalogue.getJSONObject("categories").getJSONArray(query.get("type"));
            JSONObject answer = new JSONObject();
            answer.put("code", cates == null ? -1 : 0);
            answer.put("cateList", cates);
            body = (answer.toJSONString() + ";").getBytes(StandardCharsets.UTF_8);
        } else if (path.endsWith("/cate/appList.htm")) {
            List<JSONObject> apps = new ArrayList<JSONObject>();
            for (JSONObject app : apps()) {
                if (query.get("categoryId").equals(app.getString("categoryId"))) {
                    apps.add(app);
                }
            }
            int from = Math.min(toInt(query.get("pageContext")), apps.size());
            List<JSONObject> page = apps.subList(from, Math.min(from + toInt(query.get("pageSize")), apps.size()));
            JSONObject answer = new JSONObject();
            answer.put("success", true);
            answer.put("msg", "success");
            answer.put("count", page.size());
            // A page past the end has no offset for a next page.
            answer.put("pageContext", page.isEmpty() ? null : String.valueOf(from + page.size()));
            answer.put("obj", page);
            body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        } else if (path.endsWith("/searchAjax.htm")) {
            List<JSONObject> found = new ArrayList<JSONObject>();
            String keyword = query.get("kw");
            for (JSONObject app : apps()) {
                if (keyword != null && app.getString("appName").contains(keyword)) {
                    found.add(app);
                }
            }
            int pageNumber = toInt(query.get("pns"));
            int from = Math.min(pageNumber * SEARCH_PAGE_SIZE, found.size());
            List<JSONObject> page = found.subList(from, Math.min(from + SEARCH_PAGE_SIZE, found.size()));
            JSONObject answer = new JSONObject();
            answer.put("success", !page.isEmpty());
            if (!page.isEmpty()) {
                JSONObject obj = new JSONObject();
                obj.put("appDetails", page);
                obj.put("pageNumberStack", String.valueOf(pageNumber + 1));
                answer.put("obj", obj);
            }
            body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        } else {
            String url = uri.toString();
            for (JSONObject app : apps()) {
                if (url.equals(app.getString("apkUrl"))) {
                    body = apkBytes(app.getString("pkgName"));
                    type = "application/vnd.android.package-archive";
                } else if (url.equals(app.getString("iconUrl")) || app.getJSONArray("images").contains(url)) {
                    body = Files.readAllBytes(new File(catalogueFile.getAbsoluteFile().getParentFile(),
                            url.substring(url.lastIndexOf('/') + 1)).toPath());
                    type = "image/png";
                }
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    private List<JSONObject> apps() {
        return catalogue.getJSONArray("apps").toJavaList(JSONObject.class);
    }

    private static int toInt(String value) {
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }
}
