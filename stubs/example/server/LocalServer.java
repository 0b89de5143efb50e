// Stands in for the app's own servers (the hosts under .example in the code), which can't be had:
// a small HTTP server on 127.0.0.1 that the app reaches as its HTTP proxy.
package example.server;

import com.dradenix.https.UrlReplaceInterceptor;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.requestcore.RequestManagerCenter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import kotlin.Pair;
import okhttp3.Interceptor;

import org.json.JSONObject;

/**
 * Answers the weather detail (protocol buffers, from {@link WeatherData}), the heat-stroke, allergy,
 * sunglow, snow-depth and rape-flower pages (from {@link IndexData}), the app store's tabs and apps
 * (from {@link StoreData}), the device registration, and every other path with a well-formed
 * "no data" JSON status, so no membership, payment or sign-in ever succeeds here. Requests arrive in
 * absolute form (proxy), so the host is known.
 */
public final class LocalServer {
    /** https hosts answered here that the https-to-http host list of the app lacks */
    private static final String[] HTTPS_HOSTS = {"weather.api.example", "reg.api.weatherapp.example", "aidx.api.dradenix.com",
            "snows.api.weather.example", "app.store.example"};
    private static final byte[] NO_DATA = ("{\"rc\":{\"c\":404,\"p\":\"no data\"},\"code\":404,\"msg\":\"no data\","
            + "\"result\":{\"code\":404,\"msg\":\"no data\"}}").getBytes(StandardCharsets.UTF_8);
    private static HttpServer server;
    private static long registered;

    private LocalServer() {
    }

    /**
     * Starts the server once and points the app at it: the JVM's HTTP proxy properties (read by the
     * default ProxySelector that OkHttp uses), the https switch off (DefaultPrefer, which
     * UrlReplaceInterceptor reads) and the http forms of the hosts it lacks in its host list.
     * Must run after the Application was created. Returns the port.
     */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", LocalServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "local-server");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        new DefaultPrefer().setDomainHttpsPercent(0);
        for (Interceptor interceptor : RequestManagerCenter.getInstance().getClient().interceptors()) {
            if (interceptor instanceof UrlReplaceInterceptor) {
                List<Pair<String, String>> domains = ((UrlReplaceInterceptor) interceptor).getMHttpsHelper().getDomainList();
                for (String host : HTTPS_HOSTS) {
                    Pair<String, String> pair = new Pair<>("http://" + host, "https://" + host);
                    if (!domains.contains(pair)) {
                        domains.add(pair);
                    }
                }
            }
        }
        return port;
    }

    /** Stops the server and removes the proxy properties. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
        String path = uri.getPath() == null ? "/" : uri.getPath();
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            JSONObject request = parse(readAll(exchange.getRequestBody()));
            JSONObject params = request.optJSONObject("params") != null ? request.optJSONObject("params") : new JSONObject();
            String language = request.optJSONObject("common") == null ? "" : request.optJSONObject("common").optString("language");
            if (host.equals("weather.api.example") && path.equals("/data/detail")) {
                out = WeatherData.detail(params.optJSONArray("city"), language, System.currentTimeMillis());
                type = "application/x-protobuf";
            } else if (path.equals("/json/siriasis/get_siriasis_page")) {
                out = IndexData.sunstroke(params, lang(language), System.currentTimeMillis()).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/json/allergy/get_allergy_page")) {
                out = IndexData.allergy(params, lang(language), System.currentTimeMillis()).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/json/glow/query_glow_page")) {
                out = IndexData.glow(params, System.currentTimeMillis()).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/json/snows/get_snows_detail")) {
                out = IndexData.snow(params, lang(language), System.currentTimeMillis()).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/json/snows/get_snows_list")) {
                out = IndexData.snowList(params, System.currentTimeMillis()).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/json/rapeseed/get_rapeseed_detail")) {
                out = IndexData.rapeFlowers(params, lang(language), System.currentTimeMillis()).toString().getBytes(StandardCharsets.UTF_8);
            } else if (host.equals("app.store.example") && path.equals("/appstore/gettabs")) {
                out = StoreData.tabs().toString().getBytes(StandardCharsets.UTF_8);
            } else if (host.equals("app.store.example") && path.equals("/appstore/getapps")) {
                out = StoreData.apps(query(uri.getRawQuery())).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/json/regAndroid")) {
                out = register().getBytes(StandardCharsets.UTF_8);
            } else if (path.matches(".*\\.(?!json$)[A-Za-z0-9]{2,5}$")) {
                // files (images, pages, archives) are not held here
                status = 404;
                out = new byte[0];
            } else {
                out = NO_DATA;
            }
        } catch (Exception e) {
            status = 500;
            out = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    /** A new device id for each registration, numbered from the registration time. */
    private static synchronized String register() throws Exception {
        long now = System.currentTimeMillis();
        registered = Math.max(registered + 1, now);
        JSONObject resp = new JSONObject();
        resp.put("rc", new JSONObject().put("c", 0).put("p", ""));
        resp.put("status", 1);
        resp.put("udid", Long.toString(registered, 36));
        resp.put("udidRegTime", now / 1000);
        return resp.toString();
    }

    /** 0 for Chinese, 1 for every other language */
    static int lang(String language) {
        return language.matches("(?i)(CN|TW|HK|zh).*") ? 0 : 1;
    }

    /** The parameters of a query string (GET requests) */
    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static JSONObject parse(byte[] body) {
        try {
            return new JSONObject(new String(body, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
