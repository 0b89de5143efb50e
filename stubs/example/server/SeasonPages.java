// Stands in for the app's own servers: the seasonal modules' data (snow subscriptions, sakura, red leaves, sunglow photos, sunstroke subscriptions and feedback).
package example.server;

import static example.server.WeatherData.DAY;
import static example.server.WeatherData.HOUR;
import static example.server.WeatherData.ZONE;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The seasonal modules' answers, computed from the request, the held spots and what the app posted in this run.
 * Sakura bloom follows each spot's climate (first flowers the day its mean reaches 11 °C, full bloom 4 days
 * later, petals falling from day 10, over from day 14); red leaves follow the climate of the spot in
 * autumn (turning below a mean of 15 °C, best between 9 and 5 °C, fallen below 5 °C). Subscriptions (each
 * signed-in user's own; a guest's are the device's) and the heat-stroke feedback are kept in memory, one device a
 * run; the app's own membership gates decide who reaches them. No photo is posted to the sunglow endpoints, so their lists are empty.
 */
final class SeasonPages {
    /** sakura spots: id, name (Chinese, English), address (Chinese, English), spot type (0 China, 1 Japan), latitude, longitude,
     * the climate's annual mean and swing (°C), opening hours, ticket */
    static final Object[][] SAKURA = {
            {1, "武汉大学", "Wuhan University", "湖北 武汉", "Wuhan, Hubei", 0, 30.54, 114.37, 17.0, 12.5, "07:00-22:00", "¥0"},
            {2, "玄武湖公园", "Xuanwu Lake Park", "江苏 南京", "Nanjing, Jiangsu", 0, 32.07, 118.80, 16.0, 12.5, "06:00-22:00", "¥0"},
            {3, "鼋头渚", "Yuantouzhu", "江苏 无锡", "Wuxi, Jiangsu", 0, 31.52, 120.23, 16.5, 12.0, "07:30-17:30", "¥90"},
            {4, "顾村公园", "Gucun Park", "上海 宝山", "Baoshan, Shanghai", 0, 31.35, 121.37, 16.8, 12.0, "06:00-18:00", "¥15"},
            {5, "玉渊潭公园", "Yuyuantan Park", "北京 海淀", "Haidian, Beijing", 0, 39.92, 116.32, 12.9, 15.5, "06:00-21:00", "¥2"},
            {6, "太子湾公园", "Taiziwan Park", "浙江 杭州", "Hangzhou, Zhejiang", 0, 30.23, 120.15, 17.3, 11.8, "00:00-24:00", "¥0"},
            {7, "上野公园", "Ueno Park", "东京 台东", "Taito, Tokyo", 1, 35.71, 139.77, 15.8, 10.7, "05:00-23:00", "¥0"},
            {8, "吉野山", "Mount Yoshino", "奈良 吉野", "Yoshino, Nara", 1, 34.37, 135.86, 13.5, 11.5, "00:00-24:00", "¥0"},
            {9, "弘前公园", "Hirosaki Park", "青森 弘前", "Hirosaki, Aomori", 1, 40.61, 140.46, 10.6, 12.5, "07:00-21:00", "¥320"},
            {10, "醍醐寺", "Daigo-ji", "京都 伏见", "Fushimi, Kyoto", 1, 34.95, 135.82, 16.2, 11.5, "09:00-17:00", "¥1500"},
    };
    /** red-leaf attractions: id, name (Chinese, English), address (Chinese, English), the climate's annual mean and swing (°C),
     * latitude, longitude, country (0 China, 3 Japan) */
    static final Object[][] LEAVES = {
            {1, "香山公园", "Fragrant Hills Park", "北京 海淀", "Haidian, Beijing", 12.9, 15.5, 39.99, 116.19, 0},
            {2, "八达岭长城", "Badaling Great Wall", "北京 延庆", "Yanqing, Beijing", 12.9, 15.5, 40.36, 116.02, 0},
            {3, "栖霞山", "Qixia Mountain", "江苏 南京", "Nanjing, Jiangsu", 16.0, 12.5, 32.15, 118.95, 0},
            {4, "天平山", "Tianping Mountain", "江苏 苏州", "Suzhou, Jiangsu", 16.8, 12.0, 31.26, 120.50, 0},
            {5, "九溪烟树", "Jiuxi Misty Woods", "浙江 杭州", "Hangzhou, Zhejiang", 17.3, 11.8, 30.20, 120.12, 0},
            {6, "翠华山", "Cuihua Mountain", "陕西 西安", "Xi'an, Shaanxi", 14.0, 13.5, 33.98, 109.00, 0},
            {7, "岚山", "Arashiyama", "京都 右京", "Ukyo, Kyoto", 16.2, 11.5, 35.01, 135.68, 3},
            {8, "高尾山", "Mount Takao", "东京 八王子", "Hachioji, Tokyo", 14.5, 11.0, 35.63, 139.24, 3},
            {9, "日光伊吕波山道", "Irohazaka, Nikko", "栃木 日光", "Nikko, Tochigi", 10.5, 12.5, 36.74, 139.55, 3},
            {10, "奥入濑溪流", "Oirase Gorge", "青森 十和田", "Towada, Aomori", 8.5, 12.5, 40.55, 140.95, 3},
    };
    /** how far (km) the nearby sakura lists reach: search scope 0, 1, 2; the home page uses the last */
    private static final int[] NEAR_KM = {50, 100, 300};
    /** how far (km) the red-leaf nearby lists reach: within it distance type 1, beyond it 2 (the app's labels: "附近300km", "300km以外") */
    private static final int LEAF_KM = 300;
    private static final String[] NO_RANK = {"暂无排名", "No rank"};
    private static final DateTimeFormatter DATE = DateTimeFormatter.BASIC_ISO_DATE;

    /** what the app posted in this run */
    private static final Map<Integer, JSONObject> SNOW_PUSH = new LinkedHashMap<>();
    /** each user's sakura, red-leaf and heat-stroke subscriptions, by sns id ("" a guest's on this device) */
    private static final Map<String, Map<String, Object[]>> SAKURA_SUBS = new HashMap<>();
    private static final Map<String, List<Integer>> LEAF_SUBS = new HashMap<>();
    private static final Map<String, Map<String, JSONObject>> SUNSTROKE_SUBS = new HashMap<>();
    private static final List<JSONObject> SUNSTROKE_FEEDBACK = new ArrayList<>();
    private static int sunstrokeIds;
    /** the bloom, leaf, rape-flower and allergy reports posted in this run, each with its time */
    private static final List<JSONObject> SAKURA_FEEDBACK = new ArrayList<>();
    private static final List<JSONObject> LEAF_FEEDBACK = new ArrayList<>();
    private static final List<JSONObject> RAPE_FEEDBACK = new ArrayList<>();
    static final List<JSONObject> ALLERGY_FEEDBACK = new ArrayList<>();

    private SeasonPages() {
    }

    static Object answer(LocalServer.Request request) throws Exception {
        JSONObject p = request.params;
        int lang = request.lang;
        LocalDate today = LocalDate.ofEpochDay(Math.floorDiv(request.now + ZONE * HOUR, DAY));
        if (request.path.startsWith("/season/leafmap/")) {
            return leafPicture(request.path, today);
        }
        if (request.path.startsWith("/season/")) {
            return picture(request.path);
        }
        synchronized (SeasonPages.class) {
            String owner = owner(request);
            Map<String, Object[]> sakuraSubs = SAKURA_SUBS.computeIfAbsent(owner, k -> new LinkedHashMap<>());
            List<Integer> leafSubs = LEAF_SUBS.computeIfAbsent(owner, k -> new ArrayList<>());
            Map<String, JSONObject> sunstrokeSubs = SUNSTROKE_SUBS.computeIfAbsent(owner, k -> new LinkedHashMap<>());
            switch (request.host + request.path) {
                case "snows.api.weather.example/json/snow/is_subscribe":
                    return rc(0).put("is_sub_push", SNOW_PUSH.containsKey(p.optInt("type")) ? 1 : 0)
                            .put("detail_url", "http://" + request.host + "/season/snow/" + p.optInt("type") + ".png");
                case "snows.api.weather.example/json/snow/subscribe_push":
                    SNOW_PUSH.put(p.optInt("type"), new JSONObject().put("address", p.optString("address"))
                            .put("lat", p.optDouble("lat")).put("lon", p.optDouble("lon")).put("status", 0));
                    return rc(0);
                case "snows.api.weather.example/json/snow/cancel_subscribe_push":
                    // closing the alert keeps the place, with its push off (status 1)
                    if (!SNOW_PUSH.containsKey(p.optInt("type"))) {
                        return rc(-1);
                    }
                    SNOW_PUSH.get(p.optInt("type")).put("status", 1);
                    return rc(0);
                case "aidx.api.weatherapp.example/json/sakura/sakura_feedback":
                    // how the user finds the bloom (sakura_status) at a spot, or in the city
                    return keep(SAKURA_FEEDBACK, p, p.has("sakura_status") && (p.has("spot_id") || p.has("city_id")), request.now);
                case "redleaf.api.example/json/leaf/attraction_feed_back":
                    // how the user finds the leaves (result_number, result_name) where they are
                    return keep(LEAF_FEEDBACK, p, p.has("result_number") && (p.has("city_id") || p.has("latitude")), request.now);
                case "redleaf.api.weatherapp.example/json/rapeseed/feed_back":
                    // the rape flowers' state (spot_status, from 1) at a spot, or in the city
                    return keep(RAPE_FEEDBACK, p, p.optInt("spot_status") > 0 && (p.has("spot_id") || p.has("city_id")), request.now);
                case "alrg.api.weatherapp.example/json/allergy/get_allergy_map":
                    return IndexData.allergyMap(p, lang, request.now);
                case "alrg.api.weatherapp.example/json/allergy/get_article_list":
                    return IndexData.articles(4, request, false);
                case "alrg.api.weatherapp.example/json/allergy/save_feedback":
                    // how the user's allergy is (level, type) in the city
                    return keep(ALLERGY_FEEDBACK, p, WeatherData.find(p.optInt("city_id")) != null && (p.optInt("level") > 0 || p.optInt("type") > 0), request.now);
                case "idx.api.dradenix.com/index/json/index/heatstroke_article_list":
                    return p.optInt("page_no", 1) <= 1 ? IndexData.articles(2, request, true) : rc(0).put("article_list", new JSONArray());
                case "snows.api.weather.example/json/snows/get_snows_map":
                    return IndexData.snowMap(request.now);
                case "snows.api.weather.example/json/snow/subscribe_detail":
                    return rc(0).putOpt("sub_push", SNOW_PUSH.get(p.optInt("type")));
                case "aidx.api.weatherapp.example/json/sakura/get_sakura_page":
                    return sakuraPage(p, lang, today, "http://" + request.host, sakuraSubs);
                case "aidx.api.weatherapp.example/json/sakura/get_sakura_spot":
                case "aidx.api.weatherapp.example/json/sakura/search_sakura_spot":
                case "aidx.api.weatherapp.example/json/sakura/get_sakura_list":
                    return sakuraList(p, lang, today, "http://" + request.host, request.path.endsWith("get_sakura_list"));
                case "aidx.api.weatherapp.example/json/sakura/get_sakura_spot_citys":
                    return sakuraCities(p, lang);
                case "aidx.api.weatherapp.example/json/sakura/get_sakura_spot_detail":
                    return sakuraDetail(p, lang, today, "http://" + request.host, sakuraSubs);
                case "aidx.api.weatherapp.example/json/sakura/add_sub":
                    Object[] spot = find(SAKURA, p.optInt("spot_id"));
                    if (spot == null) {
                        return rc(-1);
                    }
                    sakuraSubs.put(String.valueOf(spot[0]), spot);
                    return rc(0);
                case "aidx.api.weatherapp.example/json/sakura/cancel_sub":
                    return rc(sakuraSubs.remove(p.optString("spot_id")) != null ? 0 : -1);
                case "aidx.api.weatherapp.example/json/sakura/sub_list":
                    JSONArray subscribed = new JSONArray();
                    for (Object[] s : sakuraSubs.values()) {
                        subscribed.put(sakuraItem(s, lang, today, null, "http://" + request.host));
                    }
                    return rc(0).put("spot_list", subscribed);
                case "redleaf.api.example/json/leaf/get_attraction_info":
                    return leafInfo(p, lang, today, "http://" + request.host, leafSubs);
                case "redleaf.api.example/json/leaf/get_attraction_detail":
                    return leafDetail(p, lang, today, "http://" + request.host, leafSubs);
                case "redleaf.api.example/json/leaf/get_more_attraction":
                    return leafMore(p, lang, today, "http://" + request.host, leafSubs);
                case "redleaf.api.example/json/leaf/get_map_data":
                    return leafMap(p, lang, "http://" + request.host);
                case "redleaf.api.example/json/attraction/list":
                    double[] from = point(p, "latitude", "longitude");
                    JSONArray leaves = new JSONArray();
                    for (int id : leafSubs) {
                        leaves.put(leafItem(find(LEAVES, id), lang, today, from, "http://" + request.host, leafSubs));
                    }
                    return rc(0).put("attractions", leaves);
                case "redleaf.api.example/json/attraction/add":
                    if (find(LEAVES, p.optInt("attraction_id")) == null) {
                        return rc(-1);
                    }
                    leafSubs.remove((Integer) p.optInt("attraction_id"));
                    leafSubs.add(p.optInt("attraction_id"));
                    return rc(0);
                case "redleaf.api.example/json/attraction/del":
                    return rc(leafSubs.remove((Integer) p.optInt("attraction_id")) ? 0 : -1);
                case "sns.api.dradenix.com/forum/glow/picture_list":
                    return rc(0).put("picture_list", new JSONArray()).put("page_cursor", "");
                case "sns.api.dradenix.com/forum/glow/city_rank":
                    return rc(0).put("city_rank", NO_RANK[lang]).put("list", new JSONArray());
                case "aidx.api.dradenix.com/json/siriasis/get_citys":
                    // the cities a heat-stroke alert can be set for: the held cities, each with its province
                    JSONArray citys = new JSONArray();
                    for (Object[] c : WeatherData.CITIES) {
                        citys.put(new JSONObject().put("cityId", c[0]).put("cityName", c[1 + lang]).put("province", c[10 + lang]));
                    }
                    return rc(0).put("citys", citys);
                case "aidx.api.dradenix.com/json/siriasis/sub_list":
                    return rc(0).put("mSubInfoList", new JSONArray(sunstrokeSubs.values()));
                case "aidx.api.dradenix.com/json/siriasis/add_sub":
                    String id = String.valueOf(++sunstrokeIds);
                    sunstrokeSubs.put(id, sunstrokeSub(id, p, lang));
                    return rc(0);
                case "aidx.api.dradenix.com/json/siriasis/edit_sub":
                    if (!sunstrokeSubs.containsKey(p.optString("subId"))) {
                        return rc(-1);
                    }
                    sunstrokeSubs.put(p.optString("subId"), sunstrokeSub(p.optString("subId"), p, lang));
                    return rc(0);
                case "aidx.api.dradenix.com/json/siriasis/save_feedback":
                    // how the user feels the heat (feel, and for some groups outDoor and type) in the city
                    SUNSTROKE_FEEDBACK.add(new JSONObject(p.toString()));
                    return rc(0);
                case "aidx.api.dradenix.com/json/siriasis/cancel_sub":
                    // the cancel names no id: the subscription of that city, group and rank goes
                    for (Map.Entry<String, JSONObject> e : sunstrokeSubs.entrySet()) {
                        JSONObject s = e.getValue();
                        if (s.getInt("cityId") == p.optInt("cityId") && s.getInt("type") == p.optInt("type") && s.getInt("rank") == p.optInt("rank")) {
                            sunstrokeSubs.remove(e.getKey());
                            return rc(0);
                        }
                    }
                    return rc(-1);
                default:
                    return null;
            }
        }
    }

    /**
     * get_sakura_page: the home page of a tab (sakura_type 0 China, 1 Japan): its picture, whether a spot is
     * subscribed, the spots within the last nearby reach of the place (China only) and the tab's four most popular
     * spots (the page shows one as its card and three in rows).
     */
    private static JSONObject sakuraPage(JSONObject p, int lang, LocalDate today, String host, Map<String, Object[]> subs) throws JSONException {
        int tab = p.optInt("sakura_type");
        double[] from = point(p, "lat", "lon");
        JSONArray nearby = new JSONArray();
        JSONArray hot = new JSONArray();
        for (Object[] spot : byDistance(SAKURA, from, 6, 7)) {
            if ((Integer) spot[5] == tab && tab == 0 && distance(spot, 6, 7, from) <= NEAR_KM[NEAR_KM.length - 1]) {
                nearby.put(sakuraItem(spot, lang, today, from, host));
            }
        }
        for (Object[] spot : SAKURA) {
            if ((Integer) spot[5] == tab && hot.length() < 4) {
                hot.put(sakuraItem(spot, lang, today, from, host));
            }
        }
        return rc(0).put("sakura_static_pic_url", host + "/season/sakura/" + (100 + tab) + ".png")
                .put("is_sub", !subs.isEmpty()).put("nearby_spot_list", nearby).put("hot_spot_list", hot);
    }

    /**
     * The spot lists, page_size a page from page (0 first), page_end 1 on the last: get_sakura_spot
     * (search_type 0 the spots of spot_type within the search_scope's reach of the place, nearest first;
     * 1 the popular spots in the state sakura_state, 0 any), search_sakura_spot (the spots of spot_type in
     * the province given, in the state given) and the members' get_sakura_list (the spots in flower on the
     * month and day given).
     */
    private static JSONObject sakuraList(JSONObject p, int lang, LocalDate today, String host, boolean byDate) throws JSONException {
        double[] from = point(p, "lat", "lon");
        boolean nearby = !byDate && p.optInt("search_type") == 0 && p.has("search_scope");
        int reach = NEAR_KM[Math.max(0, Math.min(NEAR_KM.length - 1, p.optInt("search_scope")))];
        int state = p.optInt("sakura_state");
        LocalDate asked = byDate && p.has("month") ? LocalDate.of(today.getYear(), p.optInt("month"), 1).plusDays(Math.max(1, p.optInt("day", 1)) - 1) : today;
        List<Object[]> listed = new ArrayList<>();
        for (Object[] spot : nearby ? byDistance(SAKURA, from, 6, 7) : Arrays.asList(SAKURA)) {
            int stage = (Integer) bloom(spot, asked)[0];
            boolean fits = byDate ? stage >= 2 && stage <= 4 : (Integer) spot[5] == p.optInt("spot_type")
                    && (nearby ? distance(spot, 6, 7, from) <= reach : state == 0 || stage == state);
            if (fits && ((String) spot[3 + lang]).contains(p.optString("province"))) {
                listed.add(spot);
            }
        }
        int size = Math.max(1, p.optInt("page_size", 20));
        int start = Math.max(0, p.optInt("page")) * size;
        JSONArray page = new JSONArray();
        for (int i = start; i < Math.min(listed.size(), start + size); i++) {
            page.put(sakuraItem(listed.get(i), lang, asked, from, host));
        }
        return rc(0).put("spot_list", page).put("page_end", start + size >= listed.size() ? 1 : 0);
    }

    /** get_sakura_spot_citys: the provinces (prefectures) that have spots of the spot type, as the country page filters by them */
    private static JSONObject sakuraCities(JSONObject p, int lang) throws JSONException {
        List<String> names = new ArrayList<>();
        for (Object[] spot : SAKURA) {
            String province = ((String) spot[3 + lang]).split(lang == 0 ? " " : ", ")[lang];
            if ((Integer) spot[5] == p.optInt("spot_type") && !names.contains(province)) {
                names.add(province);
            }
        }
        return rc(0).put("citys", new JSONArray(names));
    }

    /** get_sakura_spot_detail: the spot's bloom this year (first flowers, full bloom, over, yyyyMMdd), today's state, whether it is subscribed */
    private static JSONObject sakuraDetail(JSONObject p, int lang, LocalDate today, String host, Map<String, Object[]> subs) throws JSONException {
        Object[] spot = find(SAKURA, p.optInt("spot_id"));
        if (spot == null) {
            return rc(-1);
        }
        Object[] bloom = bloom(spot, today);
        LocalDate begin = (LocalDate) bloom[3];
        boolean subscribed = subs.containsKey(String.valueOf(spot[0]));
        return rc(0).put("spot_id", spot[0]).put("spot_name", spot[1 + lang]).put("spot_pic_url", host + "/season/sakura/" + spot[0] + ".png")
                .put("spot_state", String.valueOf(bloom[0])).put("is_sub", subscribed ? 1 : 0).put("sub_number", subscribed ? 1 : 0)
                .put("spot_lat", spot[6]).put("spot_lon", spot[7]).put("spot_address", spot[3 + lang]).put("spot_type", spot[5])
                .put("spot_open_time", spot[10]).put("spot_door_state", spot[11]).put("blossom_date", begin.format(DATE))
                .put("best_date", begin.plusDays(4).format(DATE)).put("blossom_fail_date", begin.plusDays(14).format(DATE));
    }

    /** One spot of a list: its state now, the next state and its day, the distance (km) from the place asked about. */
    private static JSONObject sakuraItem(Object[] spot, int lang, LocalDate day, double[] from, String host) throws JSONException {
        Object[] bloom = bloom(spot, day);
        LocalDate begin = (LocalDate) bloom[3];
        return new JSONObject().put("spot_id", String.valueOf(spot[0])).put("spot_name", spot[1 + lang]).put("spot_address", spot[3 + lang])
                .put("spot_type", String.valueOf(spot[5])).put("spot_pic_url", host + "/season/sakura/" + spot[0] + ".png")
                .put("spot_state", String.valueOf(bloom[0])).put("spot_next_state", String.valueOf(bloom[1]))
                .put("spot_next_state_time", ((LocalDate) bloom[2]).format(DATE))
                .put("spot_search_draft", begin.getMonthValue() + "/" + begin.getDayOfMonth() + "-" + begin.plusDays(14).getMonthValue() + "/" + begin.plusDays(14).getDayOfMonth())
                .putOpt("distance", from == null ? null : String.format(Locale.ROOT, "%.1f", distance(spot, 6, 7, from)));
    }

    /**
     * The spot's bloom on the day: {state (1 budding, 2 first flowers, 3 full bloom, 4 petals falling, 5 over),
     * next state, the day it comes, this year's first flowers}; after this year's bloom the next is next year's.
     */
    private static Object[] bloom(Object[] spot, LocalDate day) {
        int begin = 1;
        while (begin < 365 && mean((Double) spot[8], (Double) spot[9], begin) < 11) {
            begin++;
        }
        LocalDate first = day.withDayOfYear(begin);
        int[] starts = {0, 4, 10, 14};
        int state = 1;
        while (state <= starts.length && !day.isBefore(first.plusDays(starts[state - 1]))) {
            state++;
        }
        if (state > starts.length) {
            return new Object[]{5, 2, day.plusYears(1).withDayOfYear(begin), first};
        }
        return new Object[]{state, state + 1, first.plusDays(starts[state - 1]), first};
    }

    /**
     * get_attraction_info: the city's leaves today (cityinfo: state 1 to 5 and the best days), the best-coloured
     * attractions of the country (ranks: type 3 Japan's, else China's) and the attractions within 300 km of the place, nearest first,
     * page_length a page from page_cursor. A city outside the data set has no cityinfo and no attractions.
     */
    private static JSONObject leafInfo(JSONObject p, int lang, LocalDate today, String host, List<Integer> subs) throws JSONException {
        Object[] city = WeatherData.find(p.optInt("city_id"));
        double[] from = point(p, "latitude", "longitude");
        JSONArray ranks = new JSONArray();
        List<Object[]> best = new ArrayList<>(Arrays.asList(LEAVES));
        best.sort(Comparator.comparingInt((Object[] spot) -> Math.abs(4 - leafLevel(spot, today))));
        for (Object[] spot : best) {
            if ((Integer) spot[9] == (p.optInt("type") == 3 ? 3 : 0)) {
                ranks.put(leafItem(spot, lang, today, from, host, subs));
            }
        }
        JSONArray nearby = new JSONArray();
        int start = p.optString("page_cursor").matches("\\d+") ? Integer.parseInt(p.optString("page_cursor")) : 0;
        int passed = 0;
        for (Object[] spot : byDistance(LEAVES, from, 7, 8)) {
            if (distance(spot, 7, 8, from) <= LEAF_KM && passed++ >= start && nearby.length() < Math.max(1, p.optInt("page_length", 20))) {
                nearby.put(leafItem(spot, lang, today, from, host, subs));
            }
        }
        JSONObject resp = rc(0).put("ranks", ranks).put("attractions", nearby).put("page_cursor", String.valueOf(start + nearby.length()));
        if (city != null) {
            resp.put("cityinfo", new JSONObject().put("city_name", city[1 + lang]).put("best_date", leafBestDays(city, today))
                    .put("city_attraction_state", leafLevel(city, today)));
        }
        return resp;
    }

    /**
     * get_map_data: type 2 the leaf-colour map of the country (country 3 Japan, else China) drawn for the day; other types
     * the country's attractions, with the place asked about (city_lat/city_lon: the coordinates given, else the city's).
     */
    private static JSONObject leafMap(JSONObject p, int lang, String host) throws JSONException {
        int country = p.optInt("country") == 3 ? 3 : 0;
        if (p.optInt("type") == 2) {
            return rc(0).put("maple_leaf_dye_pic", host + "/season/leafmap/" + country + ".png");
        }
        JSONArray points = new JSONArray();
        for (Object[] spot : LEAVES) {
            if ((Integer) spot[9] == country) {
                points.put(new JSONObject().put("attractionId", spot[0]).put("attractionName", spot[1 + lang])
                        .put("attractionPicNum", 0).put("lat", spot[7]).put("lon", spot[8]));
            }
        }
        double[] place = point(p, "lat", "lon");
        JSONObject resp = rc(0).put("attraction_list", points);
        return place == null ? resp : resp.put("city_lat", place[0]).put("city_lon", place[1]);
    }

    /**
     * /season/leafmap/<country>.png: the country's attractions placed by latitude and longitude on a pale ground, each a
     * dot of its leaves' colour on the day (green, yellow, orange, red, brown for levels 1 to 5).
     */
    private static byte[] leafPicture(String path, LocalDate today) throws IOException {
        int country = path.endsWith("/3.png") ? 3 : 0;
        int[] colours = {0x43A047, 0xFDD835, 0xFB8C00, 0xD32F2F, 0x795548};
        double[] box = {90, -90, 180, -180};
        for (Object[] spot : LEAVES) {
            if ((Integer) spot[9] == country) {
                box = new double[]{Math.min(box[0], (Double) spot[7]), Math.max(box[1], (Double) spot[7]),
                        Math.min(box[2], (Double) spot[8]), Math.max(box[3], (Double) spot[8])};
            }
        }
        BufferedImage image = new BufferedImage(750, 600, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xFFF8E1));
        g.fillRect(0, 0, 750, 600);
        for (Object[] spot : LEAVES) {
            if ((Integer) spot[9] == country) {
                int x = 60 + (int) (630 * ((Double) spot[8] - box[2]) / Math.max(1, box[3] - box[2]));
                int y = 540 - (int) (480 * ((Double) spot[7] - box[0]) / Math.max(1, box[1] - box[0]));
                g.setColor(new Color(colours[leafLevel(spot, today) - 1]));
                g.fillOval(x - 24, y - 24, 48, 48);
            }
        }
        g.dispose();
        return png(image);
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** get_attraction_detail: the attraction's leaves today (state 1 to 5), its best days, the distance from the place, whether it is subscribed */
    private static JSONObject leafDetail(JSONObject p, int lang, LocalDate today, String host, List<Integer> subs) throws JSONException {
        Object[] spot = find(LEAVES, p.optInt("attraction_id"));
        if (spot == null) {
            return rc(-1);
        }
        JSONObject item = leafItem(spot, lang, today, point(p, "lat", "lon"), host, subs);
        return rc(0).put("attraction_id", spot[0]).put("attraction_name", spot[1 + lang]).put("attraction_addr", spot[3 + lang])
                .put("pic_url", item.get("pic_url")).put("state", String.valueOf(leafLevel(spot, today)))
                .put("lat", spot[7]).put("lon", spot[8]).putOpt("distance", item.opt("distance")).put("best_date", item.get("best_date"))
                .put("sub_state", item.get("sub_state")).put("attraction_pic_list", new JSONArray());
    }

    /**
     * get_more_attraction: the attractions whose name holds key_word, within 300 km of the place (distance_type 1),
     * farther (2) or anywhere, nearest first; page_size a page of page_no (1 first).
     */
    private static JSONObject leafMore(JSONObject p, int lang, LocalDate today, String host, List<Integer> subs) throws JSONException {
        double[] from = point(p, "lat", "lon");
        int type = p.optInt("distance_type", -1);
        List<Object[]> listed = new ArrayList<>();
        for (Object[] spot : byDistance(LEAVES, from, 7, 8)) {
            double km = distance(spot, 7, 8, from);
            boolean inReach = type == 1 ? km <= LEAF_KM : type != 2 || km > LEAF_KM;
            if (inReach && (((String) spot[1]).contains(p.optString("key_word")) || ((String) spot[2]).contains(p.optString("key_word")))) {
                listed.add(spot);
            }
        }
        int size = Math.max(1, p.optInt("page_size", 20));
        int start = (Math.max(1, p.optInt("page_no", 1)) - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = start; i < Math.min(listed.size(), start + size); i++) {
            page.put(leafItem(listed.get(i), lang, today, from, host, subs));
        }
        return rc(0).put("attractions", page).put("isMore", start + size < listed.size());
    }

    /** One attraction of a list: state 0 unsure, 1 not turned, 2 turning, 3 turned; sub_state 0 subscribed, 1 not */
    private static JSONObject leafItem(Object[] spot, int lang, LocalDate today, double[] from, String host, List<Integer> subs) throws JSONException {
        int level = leafLevel(spot, today);
        boolean subscribed = subs.contains((Integer) spot[0]);
        return new JSONObject().put("attraction_id", spot[0]).put("attraction_name", spot[1 + lang])
                .put("pic_url", host + "/season/leaf/" + spot[0] + ".png").put("best_date", leafBestDays(spot, today))
                .put("attraction_state", level == 1 ? 1 : level <= 3 ? 2 : 3).put("sub_state", subscribed ? 0 : 1).put("push_status", subscribed ? 1 : 0)
                .put("type", 2).putOpt("distance", from == null ? null : String.format(Locale.ROOT, "%.1f", distance(spot, 7, 8, from)));
    }

    /** The leaves of a climate (a spot's or a city's: mean and swing in columns 5 and 6) on the day: 1 green, 2 first red, 3 turning, 4 best, 5 fallen; green until late July. */
    private static int leafLevel(Object[] city, LocalDate day) {
        if (day.getDayOfYear() < 200) {
            return 1;
        }
        double mean = mean((Double) city[5], (Double) city[6], day.getDayOfYear());
        return mean > 15 ? 1 : mean > 12 ? 2 : mean > 9 ? 3 : mean > 5 ? 4 : 5;
    }

    /** The autumn days of this year when the city's mean is between 9 and 5 °C, as "M/d-M/d"; empty where it never is. */
    private static String leafBestDays(Object[] city, LocalDate today) {
        LocalDate first = null;
        LocalDate last = null;
        for (int d = 200; d <= today.lengthOfYear(); d++) {
            double mean = mean((Double) city[5], (Double) city[6], d);
            if (mean <= 9 && mean > 5) {
                first = first == null ? today.withDayOfYear(d) : first;
                last = today.withDayOfYear(d);
            }
        }
        return first == null ? "" : first.getMonthValue() + "/" + first.getDayOfMonth() + "-" + last.getMonthValue() + "/" + last.getDayOfMonth();
    }

    /** A heat-stroke subscription: the city, the group (type), the rank asked and the grades it is told of (that rank and above). */
    private static JSONObject sunstrokeSub(String id, JSONObject p, int lang) throws JSONException {
        JSONArray levels = new JSONArray();
        for (int rank = Math.max(1, p.optInt("rank")); rank <= 5; rank++) {
            levels.put(new JSONObject().put("rank", rank).put("desc", IndexData.HEAT_GRADES[lang][rank - 1]));
        }
        return new JSONObject().put("id", id).put("cityId", p.optInt("cityId")).put("cityName", p.optString("cityName"))
                .put("type", p.optInt("type")).put("rank", p.optInt("rank")).put("levels", levels);
    }

    /** The climate's mean temperature on a day of the year (coldest in mid-January), as WeatherData's days follow it. */
    static double mean(double annual, double swing, int dayOfYear) {
        return annual - swing * Math.cos(2 * Math.PI * (dayOfYear - 15) / 365.25);
    }

    /** The place asked about: the coordinates given, else the city's (city_id), else null. */
    static double[] point(JSONObject p, String latKey, String lonKey) {
        double lat = p.optDouble(latKey);
        double lon = p.optDouble(lonKey);
        // absent (NaN), the app's "no coordinate" -11111 and 0,0 are no place
        if (Math.abs(lat) <= 90 && Math.abs(lon) <= 180 && (lat != 0 || lon != 0)) {
            return new double[]{lat, lon};
        }
        Object[] city = WeatherData.find(p.optInt("city_id"));
        return city == null ? null : new double[]{(Double) city[3], (Double) city[4]};
    }

    /** Great-circle distance (km) of a row's latitude and longitude columns from the place; unbounded when there is no place. */
    static double distance(Object[] row, int latColumn, int lonColumn, double[] from) {
        if (from == null) {
            return Double.MAX_VALUE;
        }
        double lat1 = Math.toRadians((Double) row[latColumn]);
        double lat2 = Math.toRadians(from[0]);
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2)
                * Math.pow(Math.sin(Math.toRadians(from[1] - (Double) row[lonColumn]) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    static List<Object[]> byDistance(Object[][] rows, double[] from, int latColumn, int lonColumn) {
        List<Object[]> sorted = new ArrayList<>(Arrays.asList(rows));
        sorted.sort(Comparator.comparingDouble((Object[] row) -> distance(row, latColumn, lonColumn, from)));
        return sorted;
    }

    /** whose subscriptions a request reads and changes: the signed-in user's sns id, else "" (a guest on this device) */
    private static String owner(LocalServer.Request request) {
        JSONObject user = AccountPages.signedIn(request);
        return user == null ? "" : user.optString("sns_id");
    }

    private static Object[] find(Object[][] rows, int id) {
        for (Object[] row : rows) {
            if ((Integer) row[0] == id) {
                return row;
            }
        }
        return null;
    }

    /**
     * /season/<kind>/<n>.png: a picture drawn for the page (snow: the alert's tall introduction; alert: a protection
     * guide's icon, at the 96x96 that alert_operate_list names; sakura, leaf: a spot or the home page): a sky of the
     * kind's colours with flakes, petals or leaves scattered by n.
     */
    private static byte[] picture(String path) throws IOException {
        String[] parts = path.split("/");
        if (parts.length != 4 || !parts[3].matches("\\d+\\.png")) {
            return null;
        }
        Object[] look = parts[2].equals("snow") ? new Object[]{620, 2626, 0x9EC9F0, 0xFFFFFF, 0xFFFFFF}
                : parts[2].equals("alert") ? new Object[]{96, 96, 0x4294EA, 0x1565C0, 0xFFFFFF}
                : parts[2].equals("leaf") ? new Object[]{750, 500, 0xFFE0B2, 0xE65100, 0xB71C1C}
                : new Object[]{750, 592, 0xE3F2FD, 0xF8BBD0, 0xFFFFFF};
        int width = (Integer) look[0];
        int height = (Integer) look[1];
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(new GradientPaint(0, 0, new Color((Integer) look[2]), 0, height, new Color((Integer) look[3])));
        g.fillRect(0, 0, width, height);
        g.setColor(new Color((Integer) look[4]));
        Random random = new Random(path.hashCode());
        for (int i = 0; i < height / 12; i++) {
            int r = 6 + random.nextInt(18);
            g.fillOval(random.nextInt(width), random.nextInt(height), r, r);
        }
        g.dispose();
        return png(image);
    }

    /** Keeps a report the app posted (its parameters and time) when it names what it reports; else refuses it. */
    private static JSONObject keep(List<JSONObject> reports, JSONObject params, boolean complete, long now) throws JSONException {
        if (!complete) {
            return rc(-1);
        }
        reports.add(new JSONObject(params.toString()).put("time", now));
        return rc(0);
    }

    private static JSONObject rc(int code) throws JSONException {
        return LocalServer.rc(code, code == 0 ? "" : "no data");
    }
}
