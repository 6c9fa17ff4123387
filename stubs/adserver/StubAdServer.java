/*
 * STAND-IN FOR THE AD SERVER. This is not the real ad server: it is a small local replacement so
 * the SDK can be run and tested on this machine. It runs the JDK's HttpServer on a free loopback
 * port and answers:
 *   GET /ads?posId&count&width&height&types=1,2&...  ads of the inventory file whose "type" is in
 *       types, at most count of them: {"code":0,"data":[...]}; when nothing fits it answers the
 *       inventory's "noFillCode" (default 40004) with an empty data list.
 *   GET /report?id&code   keeps the report ("id:code") so a run can print it.
 *   GET /files/NAME       the bytes of NAME in the files folder, 404 when missing.
 * "{server}" in the inventory stands for this server's base URL.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubAdServer {
    private final File inventory;
    private final File filesDir;
    private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    private final List<Map<String, String>> adRequests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private HttpServer server;

    public StubAdServer(File inventory, File filesDir) {
        this.inventory = inventory;
        this.filesDir = filesDir;
    }

    public StubAdServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ads", this::serveAds);
        server.createContext("/report", exchange -> {
            Map<String, String> query = query(exchange);
            reports.add(query.get("id") + ":" + query.get("code"));
            send(exchange, 200, "{\"code\":0}".getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/files/", exchange -> {
            File file = new File(filesDir, new File(exchange.getRequestURI().getPath()).getName());
            if (file.isFile()) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /**
     * Reports received so far, each "id:code", in arrival order.
     */
    public List<String> getReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    /**
     * Query values of each /ads request received so far.
     */
    public List<Map<String, String>> getAdRequests() {
        synchronized (adRequests) {
            return new ArrayList<>(adRequests);
        }
    }

    private void serveAds(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = query(exchange);
            adRequests.add(query);
            JSONObject inv = new JSONObject(new String(Files.readAllBytes(inventory.toPath()), StandardCharsets.UTF_8)
                    .replace("{server}", getUrl()));
            List<String> types = List.of(query.getOrDefault("types", "").split(","));
            int count = Integer.parseInt(query.getOrDefault("count", "1"));
            JSONArray all = inv.optJSONArray("ads");
            JSONArray data = new JSONArray();
            for (int i = 0; all != null && i < all.length() && data.length() < count; i++) {
                if (types.contains(String.valueOf(all.getJSONObject(i).optInt("type")))) {
                    data.put(all.getJSONObject(i));
                }
            }
            int code = data.length() > 0 ? 0 : inv.optInt("noFillCode", 40004);
            send(exchange, 200, new JSONObject().put("code", code).put("msg", code == 0 ? "ok" : "no ad fits")
                    .put("data", data).toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 500, new byte[0]);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
