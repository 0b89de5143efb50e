// Stands in for the app's own servers: the sky watchers' pages (home, a tag's pictures, the ranking, the tags), the stargazing page and the horoscope pages.
package example.server;

import static example.server.WeatherData.DAY;
import static example.server.WeatherData.HOUR;
import static example.server.WeatherData.ZONE;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sky watchers' pictures are the live view's photos published with type 11 (with the tags sent
 * with them) and a few held photos with tags; the stargazing page reads tonight's sky, wind and
 * air of the city and the moon's age; a sign's fortune follows from the sign and the local day.
 */
final class SkyPages {
    /** sky watchers' tags: id, English, Chinese */
    private static final Object[][] TAGS = {{1L, "Clouds", "云"}, {2L, "Sunrise and sunset", "日出日落"}, {3L, "Blue sky", "蓝天"}, {4L, "Night sky", "夜空"}};
    /** held photos of the live view that take part, with their tags */
    private static final Object[][] HELD = {{3001L, "3"}, {3003L, "2"}, {3004L, "1,3"}};
    /** signs by id (0 Capricorn to 11 Sagittarius): English, Chinese, dates */
    private static final String[][] SIGNS = {
            {"Capricorn", "摩羯座", "12.22-01.19"}, {"Aquarius", "水瓶座", "01.20-02.18"}, {"Pisces", "双鱼座", "02.19-03.20"},
            {"Aries", "白羊座", "03.21-04.19"}, {"Taurus", "金牛座", "04.20-05.20"}, {"Gemini", "双子座", "05.21-06.21"},
            {"Cancer", "巨蟹座", "06.22-07.22"}, {"Leo", "狮子座", "07.23-08.22"}, {"Virgo", "处女座", "08.23-09.22"},
            {"Libra", "天秤座", "09.23-10.23"}, {"Scorpio", "天蝎座", "10.24-11.22"}, {"Sagittarius", "射手座", "11.23-12.21"}};
    /** fortune kinds: English, Chinese, the trend's colour */
    private static final String[][] KINDS = {{"Overall", "综合运势", "#FF9C6B"}, {"Love", "爱情运势", "#FF6B9C"},
            {"Work", "事业运势", "#4294EA"}, {"Money", "财富运势", "#F5B83D"}, {"Health", "健康运势", "#4CC48C"}};
    /** what a level (1 to 5 stars) says, English and Chinese */
    private static final String[][] LEVEL_WORDS = {
            {"A slow day: take things one at a time.", "今天节奏偏慢，凡事一步一步来。"},
            {"Some bumps: keep plans simple.", "略有波折，计划宜简单。"},
            {"An even day: steady effort pays.", "平稳的一天，踏实努力会有回报。"},
            {"A good day: go ahead with what you planned.", "运势不错，按计划推进吧。"},
            {"A very good day: make the most of it.", "运势很好，把握机会。"}};
    private static final String[][] COLOURS = {{"Red", "红色"}, {"Blue", "蓝色"}, {"Green", "绿色"}, {"White", "白色"}, {"Yellow", "黄色"}, {"Purple", "紫色"}};
    private static final String[][] SKIES = {{"clear", "晴朗"}, {"partly cloudy", "多云"}, {"overcast", "阴天"}, {"rainy", "有雨"}, {"snowy", "有雪"}};

    private SkyPages() {
    }

    static Object answer(LocalServer.Request request) throws Exception {
        String path = request.path;
        JSONObject params = request.params;
        if (path.equals("/forum/weather/json/homepage")) {
            return home(request, SocialPages.number(params, "city_id", -1));
        } else if (path.equals("/forum/weather/json/tag_picture_flow")) {
            return tagPictures(request, SocialPages.number(params, "tag_id", 0));
        } else if (path.equals("/forum/weather/json/rank_list")) {
            return rank(request, SocialPages.number(params, "city_id", -1));
        } else if (path.equals("/forum/weather/json/tag_list")) {
            return SocialPages.ok().put("tag_list", tags(request, null)).put("h5_url", "");
        } else if (path.equals("/json/starrysky/get_starrysky_page")) {
            return starrySky(request, params.optInt("cityId"));
        } else if (path.equals("/json/fortune/get_fortune_page")) {
            return fortunePage(request, params.optInt("star_sign_type"), params.optInt("cycle_time_type"));
        } else if (path.equals("/json/fortune/get_constellations_fortunes")) {
            return signsOfDay(request, SocialPages.number(params, "time", request.now));
        }
        return null;
    }

    /** The tag ids of a sky watchers' photo: those sent with a photo of type 11, a held photo's; null for any other photo. */
    static List<Long> tagIds(JSONObject photo) {
        String ids = photo.optLong("type") == 11 ? photo.optString("tag_ids") : null;
        for (Object[] held : HELD) {
            ids = (Long) held[0] == photo.optLong("id") ? (String) held[1] : ids;
        }
        if (ids == null) {
            return null;
        }
        List<Long> out = new ArrayList<>();
        for (String id : ids.split(",")) {
            long n = SocialPages.parseLong(id.trim(), -1);
            if (n >= 0) {
                out.add(n);
            }
        }
        return out;
    }

    /** The sky watchers' photos of a city (0 or less: all), newest first. */
    private static List<JSONObject> pictures(LocalServer.Request request, long city) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject photo : LivePages.photos(request, Math.max(0, city), 0)) {
            if (tagIds(photo) != null) {
                out.add(photo);
            }
        }
        return out;
    }

    /** The tags (all, or those of the ids) as SkyWatchersTag objects. */
    private static JSONArray tags(LocalServer.Request request, List<Long> ids) throws JSONException {
        JSONArray out = new JSONArray();
        for (Object[] tag : TAGS) {
            if (ids == null || ids.contains((Long) tag[0])) {
                out.put(new JSONObject().put("id", tag[0]).put("title", SocialPages.text(request, (String) tag[1], (String) tag[2])));
            }
        }
        return out;
    }

    /** The posters of photos, the most photos first: sns id to {nick, face, count}. */
    private static Map<Long, Object[]> posters(List<JSONObject> photos) {
        Map<Long, Object[]> posters = new LinkedHashMap<>();
        for (JSONObject photo : photos) {
            Object[] poster = posters.computeIfAbsent(photo.optLong("sns_id"), id -> new Object[]{photo.optString("nick"), photo.optString("face"), 0});
            poster[2] = (Integer) poster[2] + 1;
        }
        List<Map.Entry<Long, Object[]>> sorted = new ArrayList<>(posters.entrySet());
        sorted.sort((a, b) -> (Integer) b.getValue()[2] - (Integer) a.getValue()[2]);
        Map<Long, Object[]> out = new LinkedHashMap<>();
        for (Map.Entry<Long, Object[]> e : sorted) {
            out.put(e.getKey(), e.getValue());
        }
        return out;
    }

    /** weather/json/homepage: the tags, who took part, the numbers of the city's pictures and posters (all when the city is unknown), the camera entrance. */
    private static JSONObject home(LocalServer.Request request, long city) throws JSONException {
        List<JSONObject> photos = pictures(request, city);
        Map<Long, Object[]> posters = posters(photos);
        JSONArray attend = new JSONArray();
        for (Map.Entry<Long, Object[]> poster : posters.entrySet()) {
            if (attend.length() < 5) {
                attend.put(new JSONObject().put("sns_id", poster.getKey()).put("face", poster.getValue()[1]));
            }
        }
        JSONObject weather = new JSONObject().put("take_title", SocialPages.text(request, "Take a picture of the sky", "拍下天空"))
                .put("is_show_camera", 1).put("picture_num", String.valueOf(photos.size())).put("person_num", String.valueOf(posters.size()))
                .put("banner_pre", "").put("banner_background", "").put("h5_url", "");
        // nobody is paid a subsidy
        return SocialPages.ok().put("tag_list", tags(request, null)).put("attend_list", attend).put("weather_bean", weather)
                .put("sibsidy_list", new JSONArray());
    }

    /** weather/json/tag_picture_flow: the photos of a tag, newest first, page by page. */
    private static JSONObject tagPictures(LocalServer.Request request, long tag) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject photo : pictures(request, 0)) {
            List<Long> ids = tagIds(photo);
            if (ids.contains(tag)) {
                list.add(new JSONObject().put("id", photo.getLong("id")).put("location", photo.optString("location"))
                        .put("path", photo.getString("path")).put("width", photo.getInt("width")).put("height", photo.getInt("height"))
                        .put("is_subsidy", false).put("tag_list", tags(request, ids)));
            }
        }
        SocialPages.Page<JSONObject> page = new SocialPages.Page<>(list, request.params, 20);
        return SocialPages.ok().put("picture_list", new JSONArray(page.items)).put("page_cursor", page.cursor()).put("has_more", page.more);
    }

    /** weather/json/rank_list: the city's posters ranked by their pictures (all cities when the city is unknown). */
    private static JSONObject rank(LocalServer.Request request, long city) throws JSONException {
        List<JSONObject> photos = pictures(request, city);
        List<JSONObject> ranks = new ArrayList<>();
        for (Map.Entry<Long, Object[]> poster : posters(photos).entrySet()) {
            ranks.add(new JSONObject().put("rank_num", ranks.size() + 1).put("sns_id", poster.getKey()).put("nick", poster.getValue()[0])
                    .put("face", poster.getValue()[1]).put("offical_type", 0).put("offical_title", "").put("pic_num", poster.getValue()[2])
                    .put("is_vip", false));
        }
        Object[] c = WeatherData.find((int) city);
        SocialPages.Page<JSONObject> page = new SocialPages.Page<>(ranks, request.params, 20);
        return SocialPages.ok().put("rank_list", new JSONArray(page.items)).put("page_cursor", page.cursor()).put("has_more", page.more)
                .put("picture_num", String.valueOf(photos.size())).put("person_num", String.valueOf(ranks.size()))
                .put("city_name", c == null ? "" : (String) c[1 + request.lang]);
    }

    /** The moon's age in days (0 new, about 14.8 full) at a time. */
    static double moonAge(long time) {
        double synodic = 29.530588853;
        // a new moon: 2000-01-06 18:14 UTC
        return Math.floorMod(time - 947182440000L, (long) (synodic * DAY)) / (double) DAY;
    }

    /**
     * json/starrysky/get_starrysky_page: tonight's stargazing in the city: an index (0 to 100) from
     * the sky, the moonlight and the air, and the words for it; the next days' indexes; the trend
     * picture and the news row's picture (one colour each) and its article (the feed's sky news).
     */
    private static JSONObject starrySky(LocalServer.Request request, int cityId) throws JSONException {
        Object[] c = WeatherData.find(cityId);
        if (c == null) {
            return SocialPages.refused(request, 404, "No data for this city", "该城市暂无数据");
        }
        long today = Math.floorDiv(request.now + ZONE * HOUR, DAY);
        WeatherData.Day tonight = new WeatherData.Day(c, today);
        long dark = WeatherData.sun(c, today, false) + HOUR + HOUR / 2;
        double age = moonAge(dark);
        int lit = (int) Math.round(50 * (1 - Math.cos(2 * Math.PI * age / 29.530588853)));
        int index = starIndex(tonight, lit);
        String name = (String) c[1 + request.lang];
        String sky = SKIES[tonight.sky][1 - request.lang];
        String title = request.lang == 0
                ? name + "今夜" + (index >= 70 ? "适合观星" : index >= 40 ? "可以观星" : "不宜观星")
                : "Tonight in " + name + ": " + (index >= 70 ? "good for stargazing" : index >= 40 ? "fair for stargazing" : "poor for stargazing");
        String content = request.lang == 0
                ? "天空" + sky + "，月面亮度" + lit + "%，空气质量指数" + tonight.aqi + "，观星指数" + index + "。"
                : "The sky is " + sky + ", the moon " + lit + "% lit, the AQI " + tonight.aqi + ": stargazing index " + index + ".";
        JSONArray days = new JSONArray();
        for (long d = today; d < today + 7; d++) {
            WeatherData.Day w = new WeatherData.Day(c, d);
            long evening = WeatherData.sun(c, d, false) + HOUR;
            int moon = (int) Math.round(50 * (1 - Math.cos(2 * Math.PI * moonAge(evening) / 29.530588853)));
            int i = starIndex(w, moon);
            days.put(new JSONObject().put("tm", d * DAY - ZONE * HOUR).put("timeStr", java.time.LocalDate.ofEpochDay(d).toString().substring(5))
                    .put("index", i).put("x", i >= 70 ? 2 : i >= 40 ? 1 : 0));
        }
        return SocialPages.ok().put("cityId", cityId).put("startTime", dark).put("endTime", WeatherData.sun(c, today + 1, true) - HOUR)
                .put("title", title).put("content", content).put("titleImg", CommunityPages.pictureUrl("starry_news"))
                .put("url", FeedPages.articleUrl(request, FeedPages.articleOf(FeedPages.SKY_NEWS))).put("subState", 0)
                .put("image", CommunityPages.pictureUrl("starry_trend_" + cityId)).put("todayIndex", index).put("darkTmStr", java.time.Instant.ofEpochMilli(dark).atOffset(java.time.ZoneOffset.ofHours(ZONE)).toLocalTime().withSecond(0).withNano(0).toString())
                .put("index", days);
    }

    /** 0 to 100: clear skies, a dark moon and clean air make for good stargazing. */
    private static int starIndex(WeatherData.Day day, int moonLit) {
        int[] skies = {100, 60, 20, 5, 5};
        return Math.max(0, Math.min(100, skies[day.sky] - moonLit * 3 / 10 - Math.max(0, day.aqi - 50) / 5));
    }

    /** A sign's level (1 to 5) of a fortune kind on a local day. */
    private static int level(int sign, int kind, long day) {
        return 1 + new Random(sign * 7919L + day * 104729L + kind).nextInt(5);
    }

    private static JSONObject constellation(LocalServer.Request request, int sign) throws JSONException {
        return new JSONObject().put("id", sign).put("icon", "").put("date", SIGNS[sign][2]).put("name", SIGNS[sign][1 - request.lang])
                .put("en_name", SIGNS[sign][0]);
    }

    /**
     * json/fortune/get_fortune_page: a sign's fortune today (cycle 1: each kind's stars and words,
     * the lucky colour, number and sign, a summary) or its seven days' trend (cycle 6: a score a day of each kind).
     */
    private static JSONObject fortunePage(LocalServer.Request request, int sign, int cycle) throws JSONException {
        if (sign < 0 || sign >= SIGNS.length || cycle != 1 && cycle != 6) {
            return SocialPages.refused(request, 400, "No such fortune", "没有该运势");
        }
        long today = Math.floorDiv(request.now + ZONE * HOUR, DAY);
        String source = SocialPages.text(request, "Worked out from the sign and the day", "由星座与日期推算");
        JSONObject resp = SocialPages.ok().put("constellation", constellation(request, sign)).put("source", source).put("url", "");
        if (cycle == 6) {
            JSONArray trends = new JSONArray();
            for (int kind = 0; kind < 4; kind++) {
                JSONArray points = new JSONArray();
                for (long d = today; d < today + 7; d++) {
                    int score = 20 * level(sign, kind, d) - new Random(sign * 31L + d).nextInt(10);
                    points.put(new JSONObject().put("score", score).put("publish_time", d * DAY - ZONE * HOUR).put("x", 0).put("y", 0));
                }
                trends.put(new JSONObject().put("fortune_type", kind + 1).put("fortune_type_str", KINDS[kind][1 - request.lang])
                        .put("fortune_type_color", KINDS[kind][2]).put("day_trend", points));
            }
            return resp.put("trends", trends);
        }
        JSONArray fortunes = new JSONArray();
        for (int kind = 0; kind < KINDS.length; kind++) {
            int level = level(sign, kind, today);
            fortunes.put(new JSONObject().put("fortune_type_str", KINDS[kind][1 - request.lang]).put("level", level)
                    .put("content", LEVEL_WORDS[level - 1][request.lang == 0 ? 1 : 0]).put("icon", ""));
        }
        Random random = new Random(sign * 131L + today);
        String[] colour = COLOURS[random.nextInt(COLOURS.length)];
        int match = random.nextInt(SIGNS.length);
        JSONArray lucks = new JSONArray()
                .put(new JSONObject().put("lucky_title", SocialPages.text(request, "Lucky colour", "幸运颜色")).put("lucky_value", colour[1 - request.lang]))
                .put(new JSONObject().put("lucky_title", SocialPages.text(request, "Lucky number", "幸运数字")).put("lucky_value", String.valueOf(1 + random.nextInt(9))))
                .put(new JSONObject().put("lucky_title", SocialPages.text(request, "Matching sign", "速配星座")).put("lucky_value", SIGNS[match][1 - request.lang]));
        int overall = level(sign, 0, today);
        return resp.put("fortunes", fortunes).put("lucks", lucks).put("summary", LEVEL_WORDS[overall - 1][request.lang == 0 ? 1 : 0]);
    }

    /** json/fortune/get_constellations_fortunes: the twelve signs' overall fortune on the local day of the time asked (now without one). */
    private static JSONObject signsOfDay(LocalServer.Request request, long time) throws JSONException {
        long day = Math.floorDiv(time + ZONE * HOUR, DAY);
        JSONArray fortunes = new JSONArray();
        for (int sign = 0; sign < SIGNS.length; sign++) {
            fortunes.put(new JSONObject().put("id", sign).put("name", SIGNS[sign][1 - request.lang]).put("date", SIGNS[sign][2])
                    .put("level", level(sign, 0, day)).put("level_name", KINDS[0][1 - request.lang]).put("has_level", 1));
        }
        return SocialPages.ok().put("title", SocialPages.text(request, "Today's horoscope", "今日星座运势")).put("fortunes", fortunes);
    }
}
