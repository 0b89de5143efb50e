// Stands in for the app's own servers: the skiing pages (resorts, map, detail, feedback), the rainbow forecast, reports and
// share texts, the skiing and rainbow drawer cards and the precise forecast's travel spots.
package example.server;

import static example.server.WeatherData.DAY;
import static example.server.WeatherData.HOUR;
import static example.server.WeatherData.ZONE;

import com.dradenix.common.bean.spot.SpotMaps;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Skiing from a few held resorts: each resort's snow quality (sqi) and ski conditions (sri), 1 best to 4 worst, follow
 * its climate on the day (a mean at or below -8 °C excellent snow, -3 good, 1 fair, warmer poor) and the day's wind
 * (4 or more makes skiing one step worse); the nearby lists reach 300 km (distance type 1), farther resorts are type 2;
 * feedback is kept for the run. A rainbow is possible an hour before sunset, in the east, where a rainy day of a held
 * city is followed by a day without rain (the rain stops while the sun is still up): those of the next 24 hours are the
 * forecast, those of the past 24 hours the reports.
 */
final class SkiRainbowPages {
    /** resorts: id, name (Chinese, English), province id, province (Chinese, English), latitude, longitude,
     * the climate's annual mean and swing (°C), slopes, price (yuan a day), the way there (Chinese, English) */
    private static final Object[][] RESORTS = {
            {1, "南山滑雪场", "Nanshan Ski Resort", 11, "北京", "Beijing", 40.45, 116.85, 10.5, 15.5, 25, 380, "京承高速密云出口后20公里", "20 km from the Miyun exit of the Jingcheng Expressway"},
            {2, "军都山滑雪场", "Jundushan Ski Resort", 11, "北京", "Beijing", 40.25, 116.28, 11.0, 15.5, 12, 300, "京藏高速昌平西关出口后15公里", "15 km from the Changping exit of the Jingzang Expressway"},
            {3, "万龙滑雪场", "Wanlong Ski Resort", 13, "河北", "Hebei", 40.96, 115.40, 3.5, 16.0, 22, 480, "京张高铁太子城站乘摆渡车30分钟", "30 minutes by shuttle from Taizicheng station"},
            {4, "太舞滑雪小镇", "Thaiwoo Ski Resort", 13, "河北", "Hebei", 40.92, 115.46, 3.5, 16.0, 30, 520, "京张高铁太子城站乘摆渡车20分钟", "20 minutes by shuttle from Taizicheng station"},
            {5, "北大壶滑雪场", "Beidahu Ski Resort", 22, "吉林", "Jilin", 43.40, 126.60, 3.0, 19.0, 64, 560, "吉林市区驾车1小时", "an hour's drive from Jilin city"},
            {6, "长白山滑雪场", "Changbaishan Ski Resort", 22, "吉林", "Jilin", 42.15, 127.50, 2.0, 18.0, 43, 600, "长白山机场驾车20分钟", "20 minutes' drive from Changbaishan airport"},
            {7, "亚布力滑雪场", "Yabuli Ski Resort", 23, "黑龙江", "Heilongjiang", 44.78, 128.45, 2.0, 21.0, 37, 500, "亚布力西站乘摆渡车15分钟", "15 minutes by shuttle from Yabuli West station"},
            {8, "丝绸之路滑雪场", "Silk Road Ski Resort", 65, "新疆", "Xinjiang", 43.45, 87.28, 3.0, 19.0, 34, 450, "乌鲁木齐市区驾车1小时", "an hour's drive from Urumqi"},
            {9, "西岭雪山滑雪场", "Xiling Snow Mountain", 51, "四川", "Sichuan", 30.70, 103.20, 7.0, 8.5, 8, 280, "成都驾车2.5小时", "two and a half hours' drive from Chengdu"},
            {10, "神农架国际滑雪场", "Shennongjia Ski Resort", 42, "湖北", "Hubei", 31.45, 110.40, 8.0, 11.0, 7, 260, "神农架机场驾车40分钟", "40 minutes' drive from Shennongjia airport"},
            {11, "江南天池滑雪场", "Jiangnan Tianchi Ski Resort", 33, "浙江", "Zhejiang", 30.45, 119.55, 11.0, 11.0, 4, 220, "安吉县城驾车40分钟", "40 minutes' drive from Anji"},
    };
    private static final String[][] SRI_NAMES = {{"非常适宜", "适宜", "较不适宜", "不适宜"}, {"Very suitable", "Suitable", "Less suitable", "Not suitable"}};
    private static final String[][] SQI_NAMES = {{"优", "良", "一般", "差"}, {"Excellent", "Good", "Fair", "Poor"}};
    private static final int NEAR_KM = 300;
    /** the share card's titles and texts (Chinese, English) */
    private static final String[][][] DRAFTS = {
            {{"雨后彩虹", "风雨之后，总会有彩虹"}, {"After the rain", "After the storm there is always a rainbow"}},
            {{"抬头看天", "太阳低的时候，背对太阳找彩虹"}, {"Look up", "When the sun is low, turn your back to it to find a rainbow"}}};
    /** ski feedback given in this run */
    private static final List<JSONObject> FEEDBACK = new CopyOnWriteArrayList<>();

    private SkiRainbowPages() {
    }

    static Object answer(LocalServer.Request request) throws Exception {
        JSONObject p = request.params;
        int lang = request.lang;
        switch (request.path) {
            case "/json/skiing/get_skiing_list":
                return skiList(p, lang, request.now, "http://" + request.host);
            case "/json/skiing/get_skiing_detail":
                Object[] resort = find(p.optInt("skiing_id"));
                return resort == null ? LocalServer.rc(-1, "no data") : skiDetail(resort, lang, request.now, "http://" + request.host);
            case "/json/skiing/get_skiing_map":
                return skiMap(lang);
            case "/json/skiing/feed_back":
                // nothing chosen is no feedback
                if (p.optInt("sri") <= 0 && p.optInt("sqi") <= 0) {
                    return LocalServer.rc(-1, lang == 0 ? "请选择" : "Choose an option");
                }
                FEEDBACK.add(new JSONObject(p.toString()).put("time", request.now));
                return LocalServer.rc(0, "");
            case "/json/rainbow/get_rainbow_page":
                return LocalServer.rc(0, "").put("rainbows", rainbows(lang, request.now, true, SocialPages.number(request.common, "current_city", 0)));
            case "/json/rainbow/get_rainbow_list":
                return LocalServer.rc(0, "").put("rainbows", rainbows(lang, request.now, false, SocialPages.number(request.common, "current_city", 0)));
            case "/forum/rainbow/json/get_share":
                // the banners are the newest rainbow photos; the texts in the request's language
                JSONArray images = new JSONArray();
                for (JSONObject photo : LivePages.rainbowPhotos(request)) {
                    images.put(photo.getString("path"));
                }
                JSONArray drafts = new JSONArray();
                for (String[][] draft : DRAFTS) {
                    drafts.put(new JSONObject().put("headTitle", draft[lang][0]).put("subTitle", draft[lang][1]));
                }
                return SocialPages.ok().put("images", images).put("drafts", drafts);
            default:
                return null;
        }
    }

    /**
     * get_skiing_list: query_type 1 the ski page (the resorts nearest the place first, and the provinces with
     * their resort counts); 2 the resorts within 300 km of the place (distance_type 1; when there are none the
     * farther ones, answered as distance_type 2) or beyond it (2); 3 the resorts of the province area_id;
     * page_length a page from page_cursor.
     */
    private static JSONObject skiList(JSONObject p, int lang, long now, String host) throws JSONException {
        double[] from = SeasonPages.point(p, "lat", "lon");
        List<Object[]> sorted = SeasonPages.byDistance(RESORTS, from, 6, 7);
        int type = p.optInt("query_type");
        JSONObject resp = LocalServer.rc(0, "");
        if (type == 1) {
            JSONArray list = new JSONArray();
            JSONArray areas = new JSONArray();
            List<Integer> provinces = new ArrayList<>();
            for (Object[] resort : sorted) {
                list.put(skiItem(resort, lang, now, from, host));
                if (!provinces.contains((Integer) resort[3])) {
                    provinces.add((Integer) resort[3]);
                    int count = 0;
                    for (Object[] r : RESORTS) {
                        count += r[3].equals(resort[3]) ? 1 : 0;
                    }
                    // type 0: the ski page's own rows take 1 to 5
                    areas.put(new JSONObject().put("provinceId", resort[3]).put("provinceName", resort[4 + lang]).put("num", count).put("type", 0));
                }
            }
            return resp.put("list", list).put("areas", areas);
        }
        int distanceType = p.optInt("distance_type", 1);
        List<Object[]> listed = new ArrayList<>();
        for (Object[] resort : sorted) {
            boolean near = SeasonPages.distance(resort, 6, 7, from) <= NEAR_KM;
            if (type == 3 ? (Integer) resort[3] == p.optInt("area_id") : near == (distanceType == 1)) {
                listed.add(resort);
            }
        }
        if (type == 2 && distanceType == 1 && listed.isEmpty() && !p.has("page_cursor")) {
            distanceType = 2;
            for (Object[] resort : sorted) {
                if (SeasonPages.distance(resort, 6, 7, from) > NEAR_KM) {
                    listed.add(resort);
                }
            }
        }
        int start = p.optString("page_cursor").matches("\\d+") ? Integer.parseInt(p.optString("page_cursor")) : 0;
        int end = Math.min(listed.size(), start + Math.max(1, p.optInt("page_length", 20)));
        JSONArray list = new JSONArray();
        for (int i = start; i < end; i++) {
            list.put(skiItem(listed.get(i), lang, now, type == 3 ? null : from, host));
        }
        return resp.put("list", list).put("has_more", end < listed.size() ? 1 : 0).put("page_cursor", String.valueOf(end))
                .put("distance_type", distanceType);
    }

    /** get_skiing_map, in protobuf (SpotMaps): every held resort's place, named in the request's language. */
    private static byte[] skiMap(int lang) {
        SpotMaps.spot_maps.spot_map_list.Builder list = SpotMaps.spot_maps.spot_map_list.newBuilder();
        for (Object[] resort : RESORTS) {
            list.addSpotMap(SpotMaps.spot_maps.spot_map.newBuilder().setSpotId((Integer) resort[0]).setSpotName((String) resort[1 + lang])
                    .setLat((Double) resort[6]).setLon((Double) resort[7]));
        }
        return SpotMaps.spot_maps.newBuilder().setCode(0).setSpotMapList(list).build().toByteArray();
    }

    /** One resort of a list; type 0, as SkiSpotAdapter draws a resort (1, 4 and 7 are its headers). */
    private static JSONObject skiItem(Object[] resort, int lang, long now, double[] from, String host) throws JSONException {
        int[] levels = levels(resort, localDay(now));
        return new JSONObject().put("type", 0).put("skiing_id", resort[0]).put("skiing_name", resort[1 + lang])
                .put("sri_name", SRI_NAMES[lang][levels[0] - 1]).put("sqi_name", SQI_NAMES[lang][levels[1] - 1])
                .put("distance", from == null ? 0 : Math.round(SeasonPages.distance(resort, 6, 7, from) * 10) / 10.0)
                .put("recommend", recommend(resort, levels)).put("url", host + "/season/ski/" + resort[0] + ".png");
    }

    /** get_skiing_detail: the resort, its levels today and the next six days, today's weather there. */
    private static JSONObject skiDetail(Object[] resort, int lang, long now, String host) throws JSONException {
        long today = localDay(now);
        int[] levels = levels(resort, today);
        JSONArray sri = new JSONArray();
        JSONArray sqi = new JSONArray();
        for (long d = today; d < today + 7; d++) {
            int[] day = levels(resort, d);
            sri.put(new JSONObject().put("index", day[0]).put("date", d * DAY - ZONE * HOUR));
            sqi.put(new JSONObject().put("index", day[1]).put("date", d * DAY - ZONE * HOUR));
        }
        double[] weather = weather(resort, today);
        String[] dirs = {"北风", "西北风", "西风", "东北风"};
        String[] dirsEn = {"N", "NW", "W", "NE"};
        int dir = (int) weather[2];
        String desc = lang == 0 ? resort[4] + "的滑雪场，雪道" + resort[10] + "条，今日雪质" + SQI_NAMES[0][levels[1] - 1] + "，" + SRI_NAMES[0][levels[0] - 1] + "滑雪"
                : "A ski resort in " + resort[5] + " with " + resort[10] + " slopes; snow today " + SQI_NAMES[1][levels[1] - 1].toLowerCase(Locale.ROOT)
                + ", skiing " + SRI_NAMES[1][levels[0] - 1].toLowerCase(Locale.ROOT);
        return LocalServer.rc(0, "").put("skiing_id", resort[0]).put("skiing_name", resort[1 + lang]).put("desc", desc)
                .put("slipWay_num", String.valueOf(resort[10])).put("price", (lang == 0 ? "¥" : "CNY ") + resort[11])
                .put("traffic", resort[12 + lang]).put("lat", resort[6]).put("lon", resort[7]).put("url", host + "/season/ski/" + resort[0] + ".png")
                .put("recommend", recommend(resort, levels)).put("operate", levels[1] < 4 ? 1 : 0).put("sri", levels[0]).put("sqi", levels[1])
                .put("sri_name", SRI_NAMES[lang][levels[0] - 1]).put("sqi_name", SQI_NAMES[lang][levels[1] - 1])
                .put("weather", new JSONObject().put("temperature", Math.round(weather[0])).put("wind_level", (int) weather[1])
                        .put("wind_speeds", (int) weather[1] * 3).put("wind_dir", lang == 0 ? dirs[dir] : dirsEn[dir]).put("update_time", now))
                .put("sri_list", sri).put("sqi_list", sqi).put("pic_list", new JSONArray().put(host + "/season/ski/" + resort[0] + ".png"));
    }

    /** The resort's day: {mean temperature, wind level, wind direction (0 to 3)}, its climate with a variation drawn from the resort and the day. */
    private static double[] weather(Object[] resort, long day) {
        Random random = new Random((Integer) resort[0] * 7_919L + day);
        double mean = SeasonPages.mean((Double) resort[8], (Double) resort[9], WeatherData.dayOfYear(day)) + random.nextGaussian() * 2;
        return new double[]{mean, 1 + random.nextInt(5), random.nextInt(4)};
    }

    /** {ski conditions (sri), snow quality (sqi)} of the resort on the day, 1 best to 4 worst. */
    static int[] levels(Object[] resort, long day) {
        double[] weather = weather(resort, day);
        int sqi = weather[0] <= -8 ? 1 : weather[0] <= -3 ? 2 : weather[0] <= 1 ? 3 : 4;
        return new int[]{Math.min(4, sqi + (weather[1] >= 4 ? 1 : 0)), sqi};
    }

    /** stars 1 to 5: the ski conditions, one more for a resort of 30 slopes or more */
    private static int recommend(Object[] resort, int[] levels) {
        return Math.max(1, Math.min(5, 5 - levels[0] + ((Integer) resort[10] >= 30 ? 1 : 0)));
    }

    private static Object[] find(int id) {
        for (Object[] resort : RESORTS) {
            if ((Integer) resort[0] == id) {
                return resort;
            }
        }
        return null;
    }

    private static long localDay(long time) {
        return Math.floorDiv(time + ZONE * HOUR, DAY);
    }

    /**
     * The rainbows of the held cities, the current city's first: forecast, those of the next 24 hours, soonest first;
     * else the reports, those of the past 24 hours, newest first, yesterday's marked.
     */
    static JSONArray rainbows(int lang, long now, boolean forecast, long current) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        long today = localDay(now);
        for (Object[] c : WeatherData.CITIES) {
            for (long d = today - 2; d <= today + 1; d++) {
                long time = rainbow(c, d);
                if (time > 0 && (forecast ? time >= now && time < now + DAY : time < now && time >= now - DAY)) {
                    found.add(new JSONObject().put("province", c[10 + lang]).put("cityName", c[1 + lang]).put("direction", 0)
                            .put("fcTime", time).put("isYesterday", localDay(time) < today ? 1 : 0).put("cityId", c[0]));
                }
            }
        }
        found.sort(Comparator.comparing((JSONObject r) -> r.optLong("cityId") != current)
                .thenComparingLong(r -> r.optLong("fcTime") * (forecast ? 1 : -1)));
        return new JSONArray(found);
    }

    /** When the city may see a rainbow on the day: an hour before sunset when the day rains and the next does not; else 0. */
    private static long rainbow(Object[] c, long day) {
        boolean stops = new WeatherData.Day(c, day).sky == 3 && new WeatherData.Day(c, day + 1).sky < 3;
        return stops ? WeatherData.sun(c, day, false) - HOUR : 0;
    }

    /**
     * The drawer cards that the city's weather calls for, added to get_wcards' cards: skiing where it is cold (a mean
     * at or below 2 °C today) and a resort within 300 km has snow, fair or better (its ski conditions as the card's
     * level, 4 best); a rainbow where one was seen in the past 24 hours or may come in the next.
     */
    static void cards(Object[] c, int lang, long now, JSONArray list) throws JSONException {
        long today = localDay(now);
        double[] from = {(Double) c[3], (Double) c[4]};
        Object[] nearest = SeasonPages.byDistance(RESORTS, from, 6, 7).get(0);
        int[] levels = levels(nearest, today);
        double mean = SeasonPages.mean((Double) c[5], (Double) c[6], WeatherData.dayOfYear(today));
        if (mean <= 2 && levels[1] <= 3 && SeasonPages.distance(nearest, 6, 7, from) <= NEAR_KM) {
            list.put(card(5, "SKIING", lang == 0 ? "滑雪预报" : "Skiing", "ski", c, now, new JSONObject().put("type", 0)
                    .put("level", 5 - levels[0]).put("levelDesc", SRI_NAMES[lang][levels[0] - 1]).put("draft", SQI_NAMES[lang][levels[1] - 1])
                    .put("location", nearest[1 + lang]).put("time", now)));
        }
        JSONObject seen = null;
        for (JSONArray rainbows : new JSONArray[]{rainbows(lang, now, false, 0), rainbows(lang, now, true, 0)}) {
            for (int i = 0; seen == null && i < rainbows.length(); i++) {
                seen = rainbows.getJSONObject(i).getInt("cityId") == (Integer) c[0] ? rainbows.getJSONObject(i) : null;
            }
        }
        if (seen != null) {
            list.put(card(6, "RAINBOW", lang == 0 ? "彩虹" : "Rainbow", "rb", c, now, new JSONObject().put("type", seen.getInt("isYesterday"))
                    .put("level", 1).put("levelDesc", "").put("draft", "").put("location", seen.getString("cityName")).put("time", seen.getLong("fcTime"))));
        }
    }

    /** A drawer card in get_wcards' form, in season and on the home page, linked to its page of assets/package.json. */
    private static JSONObject card(int id, String classify, String title, String page, Object[] c, long now, JSONObject data) throws JSONException {
        return new JSONObject().put("cardId", id).put("classify", classify).put("cardTitle", title).put("cardDesc", title)
                .put("buttonWords", "").put("sort", 10 - id).put("isHome", 1).put("isRecommend", 0).put("isSeason", 1).put("createTime", now)
                .put("linkType", "2").put("linkSubType", "0")
                .put("linkParam", new JSONObject().put("ids", page).put("propertys", new JSONObject().put("city_id", c[0]).put("source", "weather_card")).toString())
                .put("cardData", new JSONArray().put(data));
    }

    /**
     * member_index_info's travelIndex: from today, day by day for 90 days, the city's sakura (5), rape flowers (10), red
     * leaves (3) and skiing (9), each state 0 (none) to 3 (best), skiing to 4; a type only when its season falls in those days.
     * Sakura and rape flowers bloom as the seasonal pages compute (first flowers when the mean reaches 11 and 10 °C), the
     * leaves turn as theirs do, skiing follows how cold the city's climate is.
     */
    static JSONObject travelIndex(Object[] c, long now) throws JSONException {
        long today = localDay(now);
        JSONArray list = new JSONArray();
        int sakuraBegin = firstDay(c, 11);
        int rapeBegin = firstDay(c, 10);
        for (int type : new int[]{5, 10, 3, 9}) {
            JSONArray days = new JSONArray();
            boolean inSeason = false;
            for (int i = 0; i < 90; i++) {
                long d = today + i;
                int doy = WeatherData.dayOfYear(d);
                double mean = SeasonPages.mean((Double) c[5], (Double) c[6], doy);
                int state;
                if (type == 5) {
                    int since = doy - sakuraBegin;
                    state = since < 0 || since >= 14 ? 0 : since < 4 ? 2 : since < 10 ? 3 : 1;
                } else if (type == 10) {
                    int since = doy - rapeBegin;
                    state = since < 0 || since > 25 ? 0 : since < 10 ? 2 : since < 18 ? 3 : 1;
                } else if (type == 3) {
                    state = doy < 200 ? 0 : mean > 15 ? 0 : mean > 12 ? 1 : mean > 9 ? 2 : mean > 5 ? 3 : 0;
                } else {
                    state = mean <= -6 ? 4 : mean <= -3 ? 3 : mean <= 0 ? 2 : mean <= 2 ? 1 : 0;
                }
                inSeason |= state > 0;
                days.put(new JSONObject().put("seq", i).put("state", state).put("tm", d * DAY - ZONE * HOUR));
            }
            if (inSeason) {
                list.put(new JSONObject().put("type", type).put("list", days));
            }
        }
        return new JSONObject().put("list", list);
    }

    /** The first day of the year when the climate's mean reaches the temperature. */
    private static int firstDay(Object[] c, double temperature) {
        int day = 1;
        while (day < 365 && SeasonPages.mean((Double) c[5], (Double) c[6], day) < temperature) {
            day++;
        }
        return day;
    }
}
