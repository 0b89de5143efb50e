// Stands in for the app's own servers (the hosts under .example in the code), which can't be had:
// a small HTTP server on 127.0.0.1 that the app reaches as its HTTP proxy, and as its https proxy through TlsTunnel.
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
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import kotlin.Pair;
import okhttp3.Interceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the weather detail (protocol buffers, from {@link WeatherData}), the heat-stroke, allergy,
 * sunglow, snow-depth and rape-flower pages (from {@link IndexData}), the app store's tabs and apps
 * (from {@link StoreData}), the device registration, then asks its parts (sign-in by SMS code and the
 * account pages in {@link AccountPages}), and answers every other path with a well-formed "no data" JSON
 * status, so no membership or payment ever succeeds here. Requests arrive in absolute form (proxy), or
 * with their Host header from the https proxy ({@link TlsTunnel}), so the host is known.
 */
public final class LocalServer {
    /** the https hosts that the app's request classes name: each is answered here over http, as the https
     * switch of the app (UrlReplaceInterceptor) rewrites an address when its host list holds the pair */
    private static final String[] HTTPS_HOSTS = {
            "ad.api.skyapp.example", "ad.api.weatherapp.example", "aidx.api.dradenix.com", "aidx.api.example",
            "aidx.api.weatherapp.example", "alrg.api.weatherapp.example", "api.fortune.example", "api.forum.example",
            "api.weather-service.example", "app.store.example", "appstore.test.example", "assets.example",
            "avs.api.weatherapp.example", "ccs.api.weatherapp.example", "cdn.avatar-assets.example", "cdn.example",
            "cdn.skyapp002.example", "cdn.snow-app.example", "cdn.weather-app.example", "cdn.weather-images.example",
            "cdn.weather.example", "cdn.weatherapp.example", "cdn.weatherapp2.example", "config.example",
            "download.example", "download.weatherapp1.example", "ffds.api.weatherapp.example",
            "files.avatar-assets.example", "files.example", "fsapi.app.example", "fsms.api.example",
            "fsms.api.weatherapp.example", "gamepay.example", "h5.weather.example", "h5.weatherapp.example",
            "html5.weather.example", "idx.api.dradenix.com", "idx.api.weatherapp.example", "keyservice.api.example",
            "lbs.weatherapp.example", "m.weather.example", "m.weatherapp.example", "mall.example",
            "mall.weather.example", "mall.weatherapp.example", "mcs.api.example", "mme.api.example",
            "mme.api.weatherapp.example", "mmqn.api.weatherapp.example", "msg.api.weather.example",
            "msg.api.weatherapp.example", "oss.skins.example", "oss.skycast.example", "oss.weather.example",
            "oss4bpc.weatherapp.example", "payload.api.weather.example", "pc.weatherapp.example",
            "pcd.api.weather.example", "pcd.api.weatherapp.example", "promo.dradenix.com", "promo.example",
            "promo.vendor.example", "promo.weather-app.example", "promo.weather.example", "promo.weatherapp.example",
            "psnlz.api.weather.example", "rdimg.api.weatherapp.example", "read.example", "redleaf.api.example",
            "redleaf.api.weather.example", "redleaf.api.weatherapp.example", "reg.api.weatherapp.example",
            "rtn.api.weatherapp.example", "sci.api.weather.example", "sci.api.weatherapp.example", "share.example",
            "share.weather.example", "shareup.airsensor.example", "skinstore.weather.example",
            "snows.api.weather.example", "snows.api.weatherapp.example", "sns.api.weather.example",
            "sns.api.weatherapp.example", "snsup.dradenix.com", "snsup.weatherapp.example",
            "ssch.api.weatherapp.example", "ssfc.api.weatherapp.example", "sshow.api.weatherapp.example",
            "static.example", "static.weather.example", "thdr.api.weatherapp.example", "ugc-upload.example",
            "ugc.api.weatherapp.example", "ugcup.api.example", "ugcup.api.skycam.example",
            "ugcup.api.weather.example", "ugcup.api.weatherapp.example", "ugcup.weather-app.example",
            "upload.example", "upload.weather.example", "upt.api.weatherapp.example", "v1.weather.skyapp.example",
            "v1.weather.weatherapp.example", "wbs.api.weather.example", "wcard.api.weatherapp.example",
            "wcr.api.weatherapp.example", "weather.api.example", "weather.api.weatherapp.example",
            "www.skyapp.example", "www.weather-app.example", "www.weather.example", "www.weatherapp.example",
            "xm.api.skyapp.example", "xxm.api.skyapp.example", "xxm.api.weatherapp.example"};
    private static final byte[] NO_DATA = ("{\"rc\":{\"c\":404,\"p\":\"no data\"},\"code\":404,\"msg\":\"no data\","
            + "\"result\":{\"code\":404,\"msg\":\"no data\"}}").getBytes(StandardCharsets.UTF_8);
    private static HttpServer server;
    private static long registered;
    /** how far the server's clock stands from the real one: 0 unless a test set its time ({@link #setTime}) */
    private static volatile long clockShift;

    private LocalServer() {
    }

    /**
     * Starts the server once and points the app at it: the JVM's HTTP and https proxy properties (read by the
     * default ProxySelector that OkHttp and HttpURLConnection use; https goes through {@link TlsTunnel}, whose
     * certificates the JVM trusts), the https switch off (DefaultPrefer, which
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
            AdServer.start();
            // ICU's Chinese calendar (the lunar date of the calendar card, WeatherPages.dailyDetail) loads its classes and
            // data on first use, seconds in a test JVM: done now, so that the first card is not near the app's 10 s read timeout
            Thread lunar = new Thread(() -> new android.icu.util.ChineseCalendar().get(android.icu.util.ChineseCalendar.MONTH), "local-server-lunar");
            lunar.setDaemon(true);
            lunar.start();
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(TlsTunnel.start(port)));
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
        TlsTunnel.stop();
        clockShift = 0;
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /**
     * Answers from now on as at that moment of city time (UTC+8, as "2027-01-17T12:00"), its clock running on from there:
     * for a test whose job needs a day that has it (snow, a warning). {@link #stop} puts the real clock back.
     */
    public static void setTime(String cityTime) {
        clockShift = java.time.LocalDateTime.parse(cityTime).toInstant(java.time.ZoneOffset.ofHours(WeatherData.ZONE)).toEpochMilli()
                - System.currentTimeMillis();
    }

    /** The server's clock: the real one, or the one a test set. */
    static long now() {
        return System.currentTimeMillis() + clockShift;
    }

    /** Whether the host is one of the app's own, which this server answers (over https too). */
    static boolean answers(String host) {
        return host.endsWith(".example") || Arrays.asList(HTTPS_HOSTS).contains(host);
    }

    /** The SMS code last sent to the mobile number and not used yet (null when none), as the phone would receive it. */
    public static String smsCode(String mobile) {
        return AccountPages.smsCode(mobile);
    }

    /** The city admin application that the user sent for the city in this run (null when none), as the server keeps it. */
    public static JSONObject adminApplication(long snsId, long city) {
        return CommunityPages.adminApplication(snsId, city);
    }

    /** One request as the parts of the stand-in read it. */
    static final class Request {
        final String method;
        final String host;
        final String path;
        /** the query string's parameters */
        final Map<String, String> query;
        /** the JSON body's "common" object (device, language, snsid ...), empty when there is none */
        final JSONObject common;
        /** the JSON body's "params" object, or the form fields of a form or multipart body */
        final JSONObject params;
        final byte[] body;
        final String contentType;
        final String language;
        /** 0 for Chinese, 1 for every other language */
        final int lang;
        final long now = now();

        Request(HttpExchange exchange) throws IOException, JSONException {
            URI uri = exchange.getRequestURI();
            method = exchange.getRequestMethod();
            host = uri.getHost() != null ? uri.getHost() : String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
            path = uri.getPath() == null ? "/" : uri.getPath();
            query = LocalServer.query(uri.getRawQuery());
            body = readAll(exchange.getRequestBody());
            contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            JSONObject json = parse(body);
            common = json.optJSONObject("common") != null ? json.optJSONObject("common") : new JSONObject();
            JSONObject fields = json.optJSONObject("params");
            if (fields == null) {
                fields = contentType.startsWith("application/json") ? json : new JSONObject();
                if (contentType.startsWith("application/x-www-form-urlencoded")) {
                    for (Map.Entry<String, String> e : LocalServer.query(new String(body, StandardCharsets.UTF_8)).entrySet()) {
                        fields.put(e.getKey(), e.getValue());
                    }
                }
            }
            params = fields;
            language = common.optString("language", params.optString("language"));
            lang = lang(language);
        }

        /** The same request as asked of another host and path with these parameters (a path that two hosts answer alike). */
        Request(Request asked, String host, String path, JSONObject params) {
            method = asked.method;
            this.host = host;
            this.path = path;
            query = asked.query;
            body = asked.body;
            contentType = asked.contentType;
            common = asked.common;
            this.params = params;
            language = asked.language;
            lang = asked.lang;
        }

        /** the same request as asked of another path of its host with these parameters (a part that reads another's lists) */
        Request(Request base, String path, JSONObject params) {
            this(base, base.host, path, params);
        }
    }

    /** A part of the stand-in: its answer to a request (a JSONObject, a String page, or bytes), or null when the path is not its own. */
    interface Part {
        Object answer(Request request) throws Exception;
    }

    /** the parts asked in turn, after the pages of this class */
    private static final Part[] PARTS = {MessagePages::answer, VideoPages::answer, WeatherPages::answer, SeasonPages::answer, SocialPages::answer,
            AccountPages::answer, StoreData::answer, ShopPages::answer, SkiRainbowPages::answer, DisasterPages::answer,
            WalletPages::answer, SkyPages::answer, CommunityPages::answer, MemberPages::answer, VoicePages::answer,
            MeAccountPages::answer, SubscribePages::answer, PostcardPages::answer, FeedCommentPages::answer, MomentPages::answer, ForumPages::answer};

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Request request = new Request(exchange);
            String host = request.host;
            String path = request.path;
            JSONObject params = request.params;
            String language = request.language;
            Object answer = null;
            if (host.equals("weather.api.example") && path.equals("/data/detail")) {
                answer = WeatherData.detail(params.optJSONArray("city"), language, request.now);
            } else if (path.equals("/json/siriasis/get_siriasis_page")) {
                answer = IndexData.sunstroke(params, lang(language), request.now);
                if (((JSONObject) answer).has("imageUrl")) {
                    ((JSONObject) answer).put("imageUrl", "http://" + host + "/siriasis/grades.png");
                }
            } else if (path.equals("/siriasis/grades.png")) {
                answer = IndexData.gradesPicture();
            } else if (path.equals("/json/allergy/get_allergy_page")) {
                answer = IndexData.allergy(params, lang(language), request.now);
            } else if (path.equals("/json/glow/query_glow_page")) {
                answer = IndexData.glow(params, request.now);
            } else if (path.equals("/json/snows/get_snows_detail") || path.equals("/json/snows/get_snows_page")) {
                answer = IndexData.snow(params, lang(language), request.now, path.endsWith("page"));
            } else if (path.equals("/json/snow/detail")) {
                answer = IndexData.snowDetail(params, lang(language), request.now);
            } else if (path.equals("/json/snows/get_snows_list")) {
                answer = IndexData.snowList(params, request.now);
            } else if (path.equals("/json/rapeseed/get_rapeseed_detail")) {
                answer = IndexData.rapeFlowers(params, lang(language), request.now);
            } else if (path.equals("/json/rapeseed/get_rapeseed_list")) {
                answer = IndexData.rapeFlowerList(params, lang(language), request.now);
            } else if (path.equals("/json/rapeseed/get_rapeseed_map")) {
                answer = IndexData.rapeFlowerMap(lang(language));
            } else if (host.equals("app.store.example") && path.equals("/appstore/gettabs")) {
                answer = StoreData.tabs();
            } else if (host.equals("app.store.example") && path.equals("/appstore/getapps")) {
                answer = StoreData.apps(request.query);
            } else if (path.endsWith("/json/regAndroid")) {
                answer = register();
            } else if (host.equals("upt.api.weatherapp.example") && path.equals("/json/upgrade")) {
                answer = deviceConfig(request);
            }
            for (int i = 0; answer == null && i < PARTS.length; i++) {
                answer = PARTS[i].answer(request);
            }
            if (answer instanceof byte[]) {
                out = (byte[]) answer;
                String guessed = URLConnection.guessContentTypeFromName(path);
                type = guessed != null ? guessed : "application/x-protobuf";
            } else if (answer instanceof String) {
                out = ((String) answer).getBytes(StandardCharsets.UTF_8);
                type = ((String) answer).startsWith("<") ? "text/html; charset=utf-8" : type;
            } else if (answer != null) {
                out = answer.toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.matches(".*\\.(?!json$)[A-Za-z0-9]{2,5}$")) {
                // files (images, pages, archives) that no part holds
                status = 404;
                out = new byte[0];
            } else {
                out = NO_DATA;
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = new byte[0];
        }
        if (exchange.getRequestURI().getHost() == null) {
            // through the https proxy (a proxied http request names its host in the request line)
            System.out.println("local server: https " + exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host")
                    + exchange.getRequestURI().getPath() + " answered " + status + " (" + out.length + " bytes)");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    /** A new device id for each registration, numbered from the registration time. */
    private static synchronized JSONObject register() throws Exception {
        long now = now();
        registered = Math.max(registered + 1, now);
        JSONObject resp = rc(0, "");
        resp.put("status", 1);
        resp.put("udid", Long.toString(registered, 36));
        resp.put("udidRegTime", now / 1000);
        return resp;
    }

    /**
     * json/upgrade: no newer version; with "config" 1 the device configuration (basic_config) this
     * server holds: the weather tab's second floor for half of the devices (each draws its share),
     * the new card style with its drawer icon, the skin shop open, one-key sign-in off (no operator
     * service here), addresses in their http forms and the device id kept out of requests.
     * A run that sets -Dserver.newer=true (to try the update dialog) is offered the version after the
     * asking app's, with three notes; its package is not held.
     */
    private static JSONObject deviceConfig(Request request) throws JSONException {
        JSONObject params = request.params;
        JSONObject resp = rc(0, "");
        if (Boolean.getBoolean("server.newer")) {
            String[][] notes = {{"新版本", "天气更新更快\n预警更清楚\n修正了已知的问题"},
                    {"New version", "Faster weather updates\nClearer alerts\nKnown problems fixed"}};
            resp.put("upgrade_result", new JSONObject().put("code", request.common.optLong("app_version") + 1)
                    .put("title", notes[request.lang][0]).put("description", notes[request.lang][1])
                    .put("url", "http://upt.api.weatherapp.example/apk/update.apk").put("file_sign", ""));
        }
        if (params.optInt("config") == 1) {
            resp.put("basic_config", new JSONObject().put("floorPercent", new JSONArray().put("50")).put("newCard", new JSONArray().put("1"))
                    .put("skinShopOff", new JSONArray().put("0")).put("oneClickLogin", new JSONArray().put("0"))
                    .put("domainHttps", new JSONArray().put("0")).put("disableIMEI", new JSONArray().put("1")));
        }
        return resp;
    }

    /** 0 for Chinese, 1 for every other language */
    static int lang(String language) {
        return language.matches("(?i)(CN|TW|HK|zh).*") ? 0 : 1;
    }

    /** A status answer in the "rc" form of the app's own servers: code 0 with no text is success. */
    static JSONObject rc(int code, String text) throws JSONException {
        return new JSONObject().put("rc", new JSONObject().put("c", code).put("p", text));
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
