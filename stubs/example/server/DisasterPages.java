// Stands in for the app's own servers: the disaster map's disasters, details and notices (json/va/disasterList,
// disasterDetail, disasterNoticeDetail) and the places a user is reminded of (json/sceneremind/*).
package example.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The disasters are the warnings in force in the held cities (from {@link WeatherData}: type 4, at the
 * city, published at 06:00 of the warning's day) and the active typhoons at their latest fix (from
 * {@link TyphoonData}: type 1), newest first. A warning's id names its city, day and kind, so its detail
 * and its notice are computed again from them; a typhoon's id is its number. Each signed-in user's
 * reminded places are kept for the run: a place is its nearest held city (within two degrees), and
 * adding a city already kept answers is_repeat_sub 1. A guest is asked to sign in.
 */
final class DisasterPages {
    /** each signed-in user's reminded places {lat, lng, city_id}, by sns id */
    private static final Map<String, List<JSONObject>> REMINDS = new ConcurrentHashMap<>();

    private DisasterPages() {
    }

    static Object answer(LocalServer.Request request) throws Exception {
        switch (request.path) {
            case "/json/va/disasterList":
                JSONArray msgs = new JSONArray();
                for (JSONObject disaster : disasters(request.lang, request.now)) {
                    msgs.put(disaster.put("isNewest", msgs.length() == 0));
                }
                return LocalServer.rc(0, "").put("msgs", msgs);
            case "/json/va/disasterDetail":
            case "/json/va/disasterNoticeDetail":
                JSONObject found = find(request.params.optLong("id"), request.lang, request.now);
                if (found == null) {
                    return LocalServer.rc(1, SocialPages.text(request, "No such disaster", "没有这条灾情"));
                }
                Object content = found.remove("cnt");
                if (request.path.endsWith("/disasterDetail")) {
                    return LocalServer.rc(0, "").put("cnt", content).put("cntPics", new JSONArray()).put("briefMsg", found);
                }
                return LocalServer.rc(0, "").put("data", new JSONObject().put("type", found.get("type")).put("id", found.get("id"))
                        .put("title", found.get("title")).put("cnt", content).put("pubTime", found.get("pubTime")).put("cntPics", new JSONArray()));
            case "/json/sceneremind/scene_remind_list":
            case "/json/sceneremind/add_scene_remind":
            case "/json/sceneremind/del_scene_remind":
                return remind(request);
            default:
                return null;
        }
    }

    /** The disasters in force, newest first. */
    private static List<JSONObject> disasters(int lang, long now) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        long day = warningDay(now);
        for (Object[] city : WeatherData.CITIES) {
            for (Object[] warning : WeatherData.warnings(city, lang, day)) {
                list.add(warning(city, warning, lang, day));
            }
        }
        for (Object[] typhoon : TyphoonData.activeNow(lang, now)) {
            list.add(typhoon(typhoon, lang));
        }
        list.sort((a, b) -> Long.compare(b.optLong("pubTime"), a.optLong("pubTime")));
        return list;
    }

    /** The disaster of an id: a warning (city, day and kind) of a day up to today, or an active typhoon; null when none. */
    private static JSONObject find(long id, int lang, long now) throws JSONException {
        long today = warningDay(now);
        Object[] city = WeatherData.find((int) (id / 100_000_000L));
        if (city != null) {
            long day = today - Math.floorMod(today - id / 1000 % 100_000, 10_000);
            for (Object[] warning : WeatherData.warnings(city, lang, day)) {
                if ((Long) warning[5] == id) {
                    return warning(city, warning, lang, day);
                }
            }
        }
        for (Object[] typhoon : TyphoonData.activeNow(lang, now)) {
            if (String.valueOf(id).equals(typhoon[0])) {
                return typhoon(typhoon, lang);
            }
        }
        return null;
    }

    /** the day whose warnings are in force (they are issued at 06:00) */
    private static long warningDay(long now) {
        return Math.floorDiv(now + WeatherData.ZONE * WeatherData.HOUR - 6 * WeatherData.HOUR, WeatherData.DAY);
    }

    private static JSONObject warning(Object[] city, Object[] warning, int lang, long day) throws JSONException {
        String name = (String) city[1 + lang];
        String province = (String) city[10 + lang];
        return disaster(4, (Long) warning[5], day * WeatherData.DAY - WeatherData.ZONE * WeatherData.HOUR + 6 * WeatherData.HOUR,
                lang == 0 ? name + warning[1] : name + " " + warning[1], (Integer) city[0], name,
                province.equals(name) ? name : lang == 0 ? province + name : name + ", " + province,
                (Double) city[3], (Double) city[4], 50, (String) warning[2]);
    }

    /** {number, name, lat, lon, fix time, m/s} */
    private static JSONObject typhoon(Object[] typhoon, int lang) throws JSONException {
        double lat = (Double) typhoon[2];
        double lon = (Double) typhoon[3];
        String place = lang == 0 ? String.format("北纬%.1f° 东经%.1f°", lat, lon) : String.format("%.1f°N %.1f°E", lat, lon);
        String title = lang == 0 ? "台风" + typhoon[1] : "Typhoon " + typhoon[1];
        String content = lang == 0 ? String.format("%s中心位于%s，中心附近最大风速%.0f米/秒。", title, place, (Double) typhoon[5])
                : String.format("%s is centred at %s with maximum winds of %.0f m/s near its centre.", title, place, (Double) typhoon[5]);
        return disaster(1, Long.parseLong((String) typhoon[0]), (Long) typhoon[4], title, 0, "", place, lat, lon, 300, content);
    }

    private static JSONObject disaster(int type, long id, long pubTime, String title, int regionCode, String regionName, String address,
                                       double lat, double lon, int radius, String content) throws JSONException {
        return new JSONObject().put("type", type).put("id", id).put("pubTime", pubTime).put("title", title).put("regionCode", regionCode)
                .put("regionName", regionName).put("address", address).put("lat", lat).put("lon", lon).put("msgPics", new JSONArray())
                .put("scopeName", new JSONArray().put(regionName.isEmpty() ? address : regionName)).put("radius", radius).put("cnt", content);
    }

    /** A signed-in user's reminded places: listed, added (at the nearest held city) or removed by city id. */
    private static synchronized JSONObject remind(LocalServer.Request request) throws JSONException {
        JSONObject user = AccountPages.signedIn(request);
        if (user == null) {
            return LocalServer.rc(11, SocialPages.text(request, "Please sign in first", "请先登录"));
        }
        List<JSONObject> places = REMINDS.computeIfAbsent(user.getString("sns_id"), k -> new ArrayList<>());
        JSONObject params = request.params;
        if (request.path.endsWith("/scene_remind_list")) {
            return LocalServer.rc(0, "").put("scene_remind_list", new JSONArray(places));
        }
        long cityId = params.optLong("city_id");
        JSONObject kept = places.stream().filter(p -> p.optLong("city_id") == cityId).findFirst().orElse(null);
        if (request.path.endsWith("/del_scene_remind")) {
            places.remove(kept);
            return kept == null ? LocalServer.rc(2, SocialPages.text(request, "This place is not reminded", "没有这个提醒地点")) : LocalServer.rc(0, "");
        }
        double lat = params.optDouble("lat");
        double lng = params.optDouble("lng");
        Object[] city = cityId > 0 ? WeatherData.find((int) cityId) : WeatherData.nearest(lat, lng);
        if (city == null || cityId <= 0 && WeatherData.degrees(city, lat, lng) > 2) {
            return LocalServer.rc(3, SocialPages.text(request, "No reminders are served for this place", "这里暂不支持提醒"));
        }
        int id = (Integer) city[0];
        boolean repeat = places.stream().anyMatch(p -> p.optLong("city_id") == id);
        if (!repeat) {
            places.add(new JSONObject().put("lat", lat).put("lng", lng).put("city_id", id));
        }
        return LocalServer.rc(0, "").put("city_id", id).put("city_name", city[1 + request.lang]).put("is_repeat_sub", repeat ? 1 : 0)
                .put("city_type", 0).put("lat", lat).put("lng", lng);
    }
}
