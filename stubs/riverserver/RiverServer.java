// Stand-in for the River servers: the one HTTP server on loopback that every route of the stand-in hangs on.
package riverserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the River servers (passport, pay, web pages, Facebook apps host): one small HTTP
 * server on 127.0.0.1 that the manifest's RiverSDK.SLD points the SDK at. Each area registers its
 * paths (CoreRoutes, AccountRoutes, BindRoutes, PurchaseRoutes, PageRoutes, ShareRoutes); a route
 * reads the form and query
 * parameters and answers JSON {"result":1|0,"msg":...,"data":{...}} or a plain HTML page.
 */
public final class RiverServer {

    /** The port in the manifest's RiverSDK.SLD. */
    public static final int PORT = 18765;
    public static final String BASE = "http://127.0.0.1:" + PORT;

    public interface Route {
        /** Answers a JSONObject (sent as JSON) or a String (sent as an HTML page). */
        Object handle(Map<String, String> params) throws Exception;
    }

    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    private static HttpServer server;

    private RiverServer() {
    }

    public static void route(String path, Route route) {
        ROUTES.put(path, route);
    }

    /**
     * Starts the server once on 127.0.0.1:PORT with every area's routes. Robolectric loads this
     * class once per sandbox: a server that another sandbox's copy started (kept in the JVM-wide
     * system properties) is stopped first, so the port answers with this copy's routes and store.
     */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        Object other = System.getProperties().get(RiverServer.class.getName());
        if (other instanceof HttpServer) {
            ((HttpServer) other).stop(0);
        }
        CoreRoutes.register();
        AccountRoutes.register();
        BindRoutes.register();
        PurchaseRoutes.register();
        PageRoutes.register();
        ShareRoutes.register();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", RiverServer::serve);
        server.start();
        System.getProperties().put(RiverServer.class.getName(), server);
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            System.getProperties().remove(RiverServer.class.getName());
            server = null;
        }
    }

    public static JSONObject ok(String msg, JSONObject data) throws Exception {
        return new JSONObject().put("result", 1).put("msg", msg).put("data", data == null ? new JSONObject() : data);
    }

    public static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("result", 0).put("msg", msg);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        Route route = ROUTES.get(exchange.getRequestURI().getPath());
        int status = 200;
        String type = "application/json; charset=utf-8";
        String body;
        try {
            Object answer = route == null ? null : route.handle(params);
            if (answer == null) {
                status = 404;
                body = fail("no such path").toString();
            } else if (answer instanceof String) {
                type = "text/html; charset=utf-8";
                body = (String) answer;
            } else {
                body = answer.toString();
            }
        } catch (Exception e) {
            status = 500;
            body = "{\"result\":0,\"msg\":\"" + e + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
