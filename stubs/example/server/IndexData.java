// Stands in for the app's life-index servers (heat-stroke risk, allergy, sunglow, snow depth,
// rape-flower bloom and map): computes each index from the weather or climate that WeatherData holds for the city.
package example.server;

import static example.server.WeatherData.DAY;
import static example.server.WeatherData.HOUR;
import static example.server.WeatherData.ZONE;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import javax.imageio.ImageIO;

import com.dradenix.common.bean.snow.SnowDepthMaps;
import com.dradenix.common.bean.spot.SpotMaps;

/**
 * JSON answers of the index pages for the cities of WeatherData ("rc" code -1 for a city outside
 * the data set, as the pages take it): the heat-stroke grades from the wet-bulb globe temperature
 * of the city's temperature and humidity, the allergy level from the pollen season, the city's
 * dryness, the day's rain and wind and the hour; the sunglow chance from the sky, humidity and air at
 * sunrise or sunset; the snow depth from the snow and thaw of the days before; the rape-flower bloom
 * from the climate of a few spots.
 */
final class IndexData {
    /** how many degrees of wet-bulb globe temperature each group (adult, senior and child, outdoor, pet) feels more */
    private static final double[] GROUP_SHIFT = {0, 2, 3, 1};
    static final String[][] HEAT_GRADES = {{"不易中暑", "可能中暑", "较易中暑", "容易中暑", "极易中暑"},
            {"Unlikely", "Possible", "Likely", "Very likely", "Extremely likely"}};
    private static final String[][] ALLERGY_TIPS = {{"花粉浓度低，适宜户外活动", "花粉浓度中等，易过敏人群外出注意防护",
            "花粉浓度较高，易过敏人群减少外出", "花粉浓度很高，易过敏人群避免外出"},
            {"Little pollen in the air.", "Some pollen: take care outdoors if you are allergic.",
                    "Much pollen: allergic people should go out less.", "Very much pollen: allergic people should stay in."}};
    /**
     * rape-flower spots: id, name, county and province (Chinese, English), the city of WeatherData whose climate it has,
     * latitude, longitude, the province's area id (its administrative code)
     */
    static final Object[][] SPOTS = {
            {1, "婺源篁岭", "Wuyuan Huangling", "婺源", "Wuyuan", "江西", "Jiangxi", 7, 29.25, 117.86, 36},
            {2, "汉中油菜花海", "Hanzhong fields", "汉中", "Hanzhong", "陕西", "Shaanxi", 11, 33.07, 107.03, 61},
            {3, "兴化千垛", "Xinghua Qianduo", "兴化", "Xinghua", "江苏", "Jiangsu", 9, 32.91, 119.85, 32},
            {4, "罗平金鸡峰", "Luoping Jinji Peaks", "罗平", "Luoping", "云南", "Yunnan", 4, 24.88, 104.31, 53},
    };
    /** how far (km) the nearby list's first part (distance_type 1) reaches; the rest are beyond */
    private static final double NEAR_KM = 300;
    private static final String[][] SNOW_LEVELS = {{"无降雪", "小雪", "中雪", "大雪", "暴雪"},
            {"No snow", "Light snow", "Moderate snow", "Heavy snow", "Snowstorm"}};
    private static final String[][] BLOOM_STAGES = {{"未开", "初花", "盛花", "末花", "已谢"},
            {"Not yet in bloom", "Early bloom", "Full bloom", "Late bloom", "Past bloom"}};

    private IndexData() {
    }

    /** get_siriasis_page: the four groups' grades now, the requested group's next 24 hours and 5 days (the grades' picture is {@link #gradesPicture}). */
    static JSONObject sunstroke(JSONObject params, int lang, long now) throws JSONException {
        Object[] c = WeatherData.find(params.optInt("cityId"));
        if (c == null) {
            return status(-1);
        }
        double shift = GROUP_SHIFT[Math.max(0, Math.min(3, params.optInt("type")))];
        long hourStart = now - Math.floorMod(now + ZONE * HOUR, HOUR);
        double wbgt = wbgt(c, hourStart);
        JSONObject resp = status(0).put("pubTime", hourStart / 1000).put("draft", "").put("imageUrl", "")
                .put("adult", heatGrade(wbgt + GROUP_SHIFT[0])).put("seniorchild", heatGrade(wbgt + GROUP_SHIFT[1]))
                .put("outdoor", heatGrade(wbgt + GROUP_SHIFT[2])).put("pet", heatGrade(wbgt + GROUP_SHIFT[3]));
        JSONArray grades = new JSONArray();
        for (int g = 1; g <= 5; g++) {
            grades.put(new JSONObject().put("grade", g).put("desc", HEAT_GRADES[lang][g - 1]).put("note", ""));
        }
        JSONArray hours = new JSONArray();
        for (long t = hourStart; t < hourStart + DAY; t += HOUR) {
            double w = wbgt(c, t);
            hours.put(new JSONObject().put("pubTime", t / 1000).put("grade", heatGrade(w + shift)).put("wbgt", Math.round(w * 10) / 10.0));
        }
        JSONArray days = new JSONArray();
        long today = Math.floorDiv(now + ZONE * HOUR, DAY);
        for (long d = today; d < today + 5; d++) {
            long start = d * DAY - ZONE * HOUR;
            days.put(new JSONObject().put("pubTime", start / 1000).put("grade", heatGrade(wbgt(c, start + 15 * HOUR) + shift)));
        }
        return resp.put("gradeRelation", grades).put("hourForecast", hours).put("dailyForecast", days);
    }

    /** /siriasis/grades.png: the five heat-stroke grades as bands of their colours, light green to red, at the picture's ratio of the introduction */
    static byte[] gradesPicture() throws IOException {
        int[] colours = {0xB7E4A8, 0x5CB85C, 0xF4D03F, 0xF39C12, 0xE74C3C};
        BufferedImage image = new BufferedImage(668, 492, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, colours[x * colours.length / image.getWidth()]);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * get_allergy_page: today's advice, 7 days' levels and allergens, 24 hours' levels, the share of each level that the
     * city's allergy feedbacks of today gave (with none, the share of each level over the week).
     */
    static JSONObject allergy(JSONObject params, int lang, long now) throws JSONException {
        Object[] c = WeatherData.find(params.optInt("city_id"));
        if (c == null) {
            return status(-1);
        }
        long today = Math.floorDiv(now + ZONE * HOUR, DAY);
        int[] count = new int[4];
        JSONArray week = new JSONArray();
        for (long d = today; d < today + 7; d++) {
            long start = d * DAY - ZONE * HOUR;
            int level = allergyLevel(c, start + 13 * HOUR);
            count[level - 1]++;
            WeatherData.Day day = new WeatherData.Day(c, d);
            String allergens = (level > 1 ? "1," : "") + (WeatherData.humidity(c, day, start + 13 * HOUR) >= 65 ? "2,3" : "2");
            week.put(new JSONObject().put("pub_time", start / 1000).put("incident", level).put("allergy", allergens));
        }
        long hourStart = now - Math.floorMod(now + ZONE * HOUR, HOUR);
        JSONArray hours = new JSONArray();
        for (long t = hourStart; t < hourStart + DAY; t += HOUR) {
            hours.put(new JSONObject().put("pub_time", t / 1000).put("incident", allergyLevel(c, t)));
        }
        // the shares are of the levels the city's users fed back today, when any did
        int[] felt = new int[4];
        int told = 0;
        for (JSONObject f : new ArrayList<>(SeasonPages.ALLERGY_FEEDBACK)) {
            int level = f.optInt("level");
            if (f.optInt("city_id") == params.optInt("city_id") && level >= 1 && level <= 4 && Math.floorDiv(f.optLong("time") + ZONE * HOUR, DAY) == today) {
                felt[level - 1]++;
                told++;
            }
        }
        JSONArray percent = new JSONArray();
        for (int i = 0; i < 4; i++) {
            percent.put(new JSONObject().put("percent", told > 0 ? felt[i] / (double) told : count[i] / 7.0));
        }
        return status(0).put("cityName", c[1 + lang]).put("mDescription", ALLERGY_TIPS[lang][week.getJSONObject(0).getInt("incident") - 1])
                .put("mWeekForecast", week).put("mHourForecast", hours).put("mIncidentPercent", percent);
    }

    /**
     * query_glow_page: the chance (pr) and quality (qlt) of the next glow of the type asked (1 sunrise,
     * 2 sunset) at the city nearest to lon/lat, from the sky of that day (broken cloud glows most,
     * clear sky little, overcast or rain hardly), the humidity at that sun time and the air quality.
     */
    static JSONObject glow(JSONObject params, long now) throws JSONException {
        boolean rise = params.optInt("type") != 2;
        Object[] c = WeatherData.nearest(params.optDouble("lat"), params.optDouble("lon"));
        long day = Math.floorDiv(now + ZONE * HOUR, DAY);
        if (rise && now > WeatherData.sun(c, day, true) + HOUR / 2) {
            day++;
        }
        long time = WeatherData.sun(c, day, rise);
        WeatherData.Day d = new WeatherData.Day(c, day);
        double chance = new double[]{0.35, 0.85, 0.3, 0.08, 0.05}[d.sky] * (1.3 - WeatherData.humidity(c, d, time) / 100.0);
        double clearness = 1.2 - Math.min(d.aqi, 200) / 200.0;
        return status(0).put("pr", Math.min(100, (int) Math.round(chance * 100)))
                .put("qlt", Math.min(100, (int) Math.round(chance * clearness * 100)))
                .put("image", "").put("boundary", new JSONArray()).put("activityId", 0).put("activityName", "");
    }

    /**
     * get_snows_detail and get_snows_page: the city's snow depth today and over the last 20 days, oldest first (the
     * curve draws today last); the page (ranked) adds the held cities with snow, deepest first, led by the city asked
     * about (local 1, seq its place) when it has snow.
     */
    static JSONObject snow(JSONObject params, int lang, long now, boolean ranked) throws JSONException {
        Object[] c = WeatherData.find(params.optInt("city_id"));
        if (c == null) {
            return status(-1);
        }
        long today = Math.floorDiv(now + ZONE * HOUR, DAY);
        JSONArray recent = snowDays(c, today, 0, 20);
        JSONArray histories = new JSONArray();
        for (int i = recent.length() - 1; i >= 0; i--) {
            histories.put(recent.get(i));
        }
        JSONArray ranks = new JSONArray();
        List<Object[]> snowy = new ArrayList<>();
        for (Object[] city : WeatherData.CITIES) {
            if (ranked && snowDepth(city, today) > 0) {
                snowy.add(city);
            }
        }
        snowy.sort(Comparator.comparingDouble((Object[] city) -> -snowDepth(city, today)));
        if (snowy.contains(c)) {
            ranks.put(snowRank(c, lang, now, today).put("local", 1).put("seq", snowy.indexOf(c) + 1));
        }
        for (Object[] city : snowy) {
            ranks.put(snowRank(city, lang, now, today));
        }
        return status(0).put("cityinfo", snowRank(c, lang, now, today).put("draft_type", 0).put("draft_type_str", ""))
                .put("histories", histories).put("ranks", ranks);
    }

    private static JSONObject snowRank(Object[] c, int lang, long now, long today) throws JSONException {
        return new JSONObject().put("city_id", c[0]).put("city_name", c[1 + lang]).put("province", c[10 + lang])
                .put("snow_depth", snowDepth(c, today)).put("pb_time", now);
    }

    /**
     * snow/detail: the snow today at the city nearest to lat/lon (snow_level, and snow_desc: the cover with today's fall
     * or the week's next snow day); type 0 (the snow map) adds each held city's level today, as cities (answer type 1).
     */
    static JSONObject snowDetail(JSONObject params, int lang, long now) throws JSONException {
        Object[] c = WeatherData.nearest(params.optDouble("lat"), params.optDouble("lon"));
        long today = Math.floorDiv(now + ZONE * HOUR, DAY);
        double fall = snowFall(new WeatherData.Day(c, today));
        double depth = snowDepth(c, today);
        String desc = String.format(lang == 0 ? "%s积雪%s厘米" : "%s: snow cover %s cm", c[1 + lang], depth == (long) depth ? String.valueOf((long) depth) : String.valueOf(depth));
        long next = today + 1;
        while (next < today + 7 && snowFall(new WeatherData.Day(c, next)) == 0) {
            next++;
        }
        java.time.LocalDate day = java.time.LocalDate.ofEpochDay(next);
        desc += fall > 0 ? String.format(lang == 0 ? "，今日新雪约%.1f厘米" : "; about %.1f cm of new snow today", fall)
                : next < today + 7 ? String.format(lang == 0 ? "，%d月%d日有雪" : "; snow on %d/%d", day.getMonthValue(), day.getDayOfMonth())
                : lang == 0 ? "，未来一周无降雪" : "; no snow in the coming week";
        JSONObject resp = status(0).put("snow_level", SNOW_LEVELS[lang][snowLevel(fall)]).put("snow_desc", desc);
        if (params.optInt("type") == 0) {
            JSONArray cities = new JSONArray();
            for (Object[] city : WeatherData.CITIES) {
                cities.put(new JSONObject().put("level", snowLevel(snowFall(new WeatherData.Day(city, today))))
                        .put("coordinate", new JSONObject().put("lat", city[3]).put("lon", city[4])));
            }
            resp.put("type", 1).put("city_list", cities);
        }
        return resp;
    }

    /** The snow (cm) that falls on a snow day: the more the colder it is; 0 on other days. */
    private static double snowFall(WeatherData.Day w) {
        return w.sky == 4 ? 2 + Math.max(0, -w.low) * 0.5 : 0;
    }

    /** 0 none, 1 light (under 3 cm), 2 moderate (under 5), 3 heavy (under 8), 4 a snowstorm */
    private static int snowLevel(double fall) {
        return fall == 0 ? 0 : fall < 3 ? 1 : fall < 5 ? 2 : fall < 8 ? 3 : 4;
    }

    /** get_snows_list: the city's daily snow depths of the last 90 days, newest first, page_length a page from page_cursor. */
    static JSONObject snowList(JSONObject params, long now) throws JSONException {
        Object[] c = WeatherData.find(params.optInt("city_id"));
        if (c == null) {
            return status(-1);
        }
        int from = params.optString("page_cursor").matches("\\d+") ? Integer.parseInt(params.optString("page_cursor")) : 0;
        int to = Math.min(90, from + Math.max(1, params.optInt("page_length", 50)));
        return status(0).put("list", snowDays(c, Math.floorDiv(now + ZONE * HOUR, DAY), from, to))
                .put("has_more", to < 90 ? 1 : 0).put("page_cursor", String.valueOf(to));
    }

    /** The depths of the days back from today (0 today), each at local noon. */
    private static JSONArray snowDays(Object[] c, long today, int from, int to) throws JSONException {
        JSONArray days = new JSONArray();
        for (int back = from; back < to; back++) {
            days.put(new JSONObject().put("snow_depth", snowDepth(c, today - back)).put("pb_time", (today - back) * DAY - ZONE * HOUR + 12 * HOUR)
                    .put("new_year", 0));
        }
        return days;
    }

    /**
     * Snow cover (cm) at the end of a local day from the 120 days before: each snow day adds more the
     * colder it is, each day melts 0.4 cm a degree of its high above 0 and rain 1 cm more.
     */
    private static double snowDepth(Object[] c, long day) {
        double depth = 0;
        for (long d = day - 120; d <= day; d++) {
            WeatherData.Day w = new WeatherData.Day(c, d);
            depth += snowFall(w);
            depth = Math.max(0, depth - Math.max(0, w.high) * 0.4 - (w.sky == 3 ? 1 : 0));
        }
        return Math.round(depth * 10) / 10.0;
    }

    /**
     * get_allergy_map: the held cities with their allergy level now (incident), with their place: by shape_id, every held
     * city (the one asked is selected by the page); by a place (lat, lon) and the map's level, those within (20 - level) x 100 km.
     */
    static JSONObject allergyMap(JSONObject params, int lang, long now) throws JSONException {
        boolean near = !params.has("shape_id");
        double[] from = {params.optDouble("lat"), params.optDouble("lon")};
        double reach = Math.max(1, 20 - params.optInt("level")) * 100;
        JSONArray cities = new JSONArray();
        for (Object[] c : WeatherData.CITIES) {
            if (near && SeasonPages.distance(c, 3, 4, from) > reach) {
                continue;
            }
            cities.put(new JSONObject().put("city_id", c[0]).put("city_name", c[1 + lang]).put("lat", c[3]).put("lon", c[4])
                    .put("incident", allergyLevel(c, now)));
        }
        return status(0).put("citys", cities);
    }

    /**
     * The allergy page's articles (get_article_list) and the heat-stroke page's (heatstroke_article_list): the feed's held
     * articles of a channel (FeedPages, whose detail opens them), each with a picture.
     */
    static JSONObject articles(int channel, LocalServer.Request request, boolean heat) throws JSONException {
        JSONArray list = new JSONArray();
        for (long id = 101; FeedPages.articleOf(id) != null; id++) {
            Object[] article = FeedPages.articleOf(id);
            if ((Integer) article[1] != channel) {
                continue;
            }
            String title = (String) article[4 - request.lang];
            String picture = "http://" + request.host + "/season/article/" + id + ".png";
            list.put(heat ? new JSONObject().put("id", id).put("title", title).put("source", article[5]).put("label", "").put("commentNum", 0)
                    .put("showType", 0).put("iconList", new JSONArray().put(new JSONObject().put("url", picture)))
                    : new JSONObject().put("id", id).put("title", title).put("source", article[5]).put("label", "").put("comment_num", 0)
                    .put("url", picture));
        }
        return status(0).put("article_list", list);
    }

    /** get_snows_map, in protobuf (SnowDepthMaps): each held city's snow cover today at its place, in thousandths of a cm, as SnowMapFragment reads it. */
    static byte[] snowMap(long now) {
        long today = Math.floorDiv(now + ZONE * HOUR, DAY);
        SnowDepthMaps.snow_depth_maps.snow_depth_map_list.Builder list = SnowDepthMaps.snow_depth_maps.snow_depth_map_list.newBuilder();
        for (Object[] city : WeatherData.CITIES) {
            list.addSowsDepthMapList(SnowDepthMaps.snow_depth_maps.snow_depth_map.newBuilder()
                    .setSnowDepth((int) Math.round(snowDepth(city, today) * 1000)).setLat((Double) city[3]).setLon((Double) city[4]));
        }
        return SnowDepthMaps.snow_depth_maps.newBuilder().setCode(0).setSowsDepthMaps(list).setPbTime(now).build().toByteArray();
    }

    /** get_rapeseed_detail: the spot's bloom this year (first flowers, full bloom, over) and today's stage. */
    static JSONObject rapeFlowers(JSONObject params, int lang, long now) throws JSONException {
        Object[] spot = null;
        for (Object[] row : SPOTS) {
            spot = (Integer) row[0] == params.optLong("spot_id") ? row : spot;
        }
        if (spot == null) {
            return status(-1);
        }
        java.time.LocalDate today = java.time.LocalDate.ofEpochDay(Math.floorDiv(now + ZONE * HOUR, DAY));
        int begin = bloomBegin(spot);
        java.time.format.DateTimeFormatter format = java.time.format.DateTimeFormatter.BASIC_ISO_DATE;
        return status(0).put("spot_id", spot[0]).put("spot_name", spot[1 + lang]).put("city_name", spot[3 + lang])
                .put("province_name", spot[5 + lang]).put("lat", spot[8]).put("lon", spot[9]).put("spot_state", BLOOM_STAGES[lang][bloomStage(begin, today)])
                .put("begin_date", today.withDayOfYear(begin).format(format)).put("best_date", today.withDayOfYear(begin + 10).format(format))
                .put("end_date", today.withDayOfYear(begin + 25).format(format)).put("spot_pic", "").put("pic_list", new JSONArray())
                .put("spot_desc", "").put("spot_traffic", "");
    }

    /** get_rapeseed_map, in protobuf (SpotMaps): every held spot's place, named in the request's language. */
    static byte[] rapeFlowerMap(int lang) {
        SpotMaps.spot_maps.spot_map_list.Builder list = SpotMaps.spot_maps.spot_map_list.newBuilder();
        for (Object[] spot : SPOTS) {
            list.addSpotMap(SpotMaps.spot_maps.spot_map.newBuilder().setSpotId((Integer) spot[0]).setSpotName((String) spot[1 + lang])
                    .setLat((Double) spot[8]).setLon((Double) spot[9]));
        }
        return SpotMaps.spot_maps.newBuilder().setCode(0).setSpotMapList(list).build().toByteArray();
    }

    /**
     * get_rapeseed_list: the spots nearest first from the place (lat/lon, else the city's), each with its stage today,
     * the next stage and its day, the distance (km); page_length a page from page_cursor. query_type 1 (the
     * rape-flower page) adds the provinces (areas) that have spots; query_type 2 (the nearby list) gives those within
     * NEAR_KM for distance_type 1, or, when none is, those beyond as distance_type 2 does; query_type 3 the spots of
     * the province area_id.
     */
    static JSONObject rapeFlowerList(JSONObject params, int lang, long now) throws JSONException {
        double[] place = SeasonPages.point(params, "lat", "lon");
        java.time.LocalDate today = java.time.LocalDate.ofEpochDay(Math.floorDiv(now + ZONE * HOUR, DAY));
        List<Object[]> spots = SeasonPages.byDistance(SPOTS, place, 8, 9);
        int queryType = params.optInt("query_type", 1);
        int distanceType = params.optInt("distance_type");
        if (queryType == 3) {
            spots.removeIf(spot -> (Integer) spot[10] != params.optInt("area_id"));
        } else if (queryType == 2) {
            boolean anyNear = spots.stream().anyMatch(spot -> SeasonPages.distance(spot, 8, 9, place) <= NEAR_KM);
            distanceType = distanceType == 1 && !anyNear ? 2 : distanceType;
            boolean near = distanceType == 1;
            spots.removeIf(spot -> (SeasonPages.distance(spot, 8, 9, place) <= NEAR_KM) != near);
        }
        SocialPages.Page<Object[]> page = new SocialPages.Page<>(spots, params, 20);
        JSONArray list = new JSONArray();
        for (Object[] spot : page.items) {
            int begin = bloomBegin(spot);
            int stage = bloomStage(begin, today);
            int[] starts = {begin, begin + 10, begin + 18, begin + 26};
            java.time.LocalDate next = stage < 4 ? today.withDayOfYear(starts[stage]) : today.plusYears(1).withDayOfYear(begin);
            long days = next.toEpochDay() - today.toEpochDay();
            String nextStage = BLOOM_STAGES[lang][stage < 4 ? stage + 1 : 1];
            list.put(new JSONObject().put("spot_id", spot[0]).put("spot_name", spot[1 + lang]).put("city_name", spot[3 + lang])
                    .put("province_name", spot[5 + lang]).put("spot_pic", "").put("spot_state", BLOOM_STAGES[lang][stage])
                    .put("spot_next_state", lang == 0 ? days + "天后" + nextStage : nextStage + " in " + days + " days")
                    .put("spot_next_state_time", next.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE))
                    .putOpt("distance", place == null ? null : Math.round(SeasonPages.distance(spot, 8, 9, place) * 10) / 10.0));
        }
        JSONObject answer = status(0).put("list", list).put("has_more", page.more ? 1 : 0).put("page_cursor", page.cursor())
                .put("distance_type", distanceType);
        if (queryType == 1) {
            JSONArray areas = new JSONArray();
            for (Object[] spot : SPOTS) {
                JSONObject area = null;
                for (int i = 0; i < areas.length(); i++) {
                    area = areas.getJSONObject(i).optInt("province_id") == (Integer) spot[10] ? areas.getJSONObject(i) : area;
                }
                if (area == null) {
                    areas.put(new JSONObject().put("province_id", spot[10]).put("province_name", spot[5 + lang]).put("num", 1));
                } else {
                    area.put("num", area.optInt("num") + 1);
                }
            }
            answer.put("areas", areas);
        }
        return answer;
    }

    /** The day of the year when the spot's climate's mean passes 10 °C: its first flowers. */
    private static int bloomBegin(Object[] spot) {
        Object[] c = WeatherData.find((Integer) spot[7]);
        int begin = 1;
        while (begin < 365 && SeasonPages.mean((Double) c[5], (Double) c[6], begin) < 10) {
            begin++;
        }
        return begin;
    }

    /** 0 not yet, 1 first flowers (10 days), 2 full bloom (8 days), 3 late bloom (to day 25), 4 over */
    private static int bloomStage(int begin, java.time.LocalDate today) {
        int doy = today.getDayOfYear();
        return doy < begin ? 0 : doy < begin + 10 ? 1 : doy < begin + 18 ? 2 : doy <= begin + 25 ? 3 : 4;
    }

    /** Wet-bulb globe temperature in the shade (Bureau of Meteorology approximation) from temperature and humidity. */
    static double wbgt(Object[] c, long time) {
        WeatherData.Day day = new WeatherData.Day(c, Math.floorDiv(time + ZONE * HOUR, DAY));
        double temp = WeatherData.temperature(c, time);
        double vapour = WeatherData.humidity(c, day, time) / 100.0 * 6.105 * Math.exp(17.27 * temp / (237.7 + temp));
        return 0.567 * temp + 0.393 * vapour + 3.94;
    }

    /** 1 to 5 at the usual limits 21, 25, 28 and 31 °C. */
    static int heatGrade(double wbgt) {
        return wbgt < 21 ? 1 : wbgt < 25 ? 2 : wbgt < 28 ? 3 : wbgt < 31 ? 4 : 5;
    }

    /**
     * Pollen: the tree season (peak mid-April) and the weed season (peak early September), more in dry
     * air and wind, washed out by rain or snow, most in the early afternoon. 1 to 4.
     */
    static int allergyLevel(Object[] c, long time) {
        long local = time + ZONE * HOUR;
        WeatherData.Day day = new WeatherData.Day(c, Math.floorDiv(local, DAY));
        int doy = WeatherData.dayOfYear(Math.floorDiv(local, DAY));
        double season = Math.max(Math.exp(-Math.pow((doy - 105) / 25.0, 2)), 0.7 * Math.exp(-Math.pow((doy - 250) / 20.0, 2)));
        double dryness = (110 - WeatherData.humidity(c, day, time)) / 50.0;
        double hour = Math.floorMod(local, DAY) / (double) HOUR;
        double pollen = season * dryness * (0.7 + 0.15 * day.wind) * (day.sky >= 3 ? 0.3 : 1)
                * (0.6 + 0.4 * Math.cos(2 * Math.PI * (hour - 13) / 24));
        return pollen < 0.15 ? 1 : pollen < 0.4 ? 2 : pollen < 0.8 ? 3 : 4;
    }

    private static JSONObject status(int code) throws JSONException {
        return LocalServer.rc(code, code == 0 ? "" : "no data");
    }
}
