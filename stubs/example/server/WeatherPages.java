// Stands in for the app's own servers: the weather pages' data (city search, drawer cards, tide, short-time rain, AQI, typhoon
// (get_typhoon_map, get_typhoon_detail, tyCondition, tyInfo), thunderstorm, correction, life index, scene store).
package example.server;

import static example.server.WeatherData.DAY;
import static example.server.WeatherData.HOUR;
import static example.server.WeatherData.ZONE;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The weather pages' answers, computed from the request and the cities of WeatherData: the city
 * search, the drawer's and the weather tab's service cards, the short-time rain and its radar
 * frames, the thunderstorm grid and the live view's photos near a place, the weather correction
 * (reports kept for the run), the life index pages and each index's web page; the tide, AQI, typhoon and scene store pages
 * come from their own data classes.
 * A city outside the data set gets the page's empty answer.
 */
final class WeatherPages {
    private static final String[] COUNTRY = {"中国", "China"};
    /** weather reports posted in this run: id, device uid, city id, forecast icon, reported icon, place, time, the signed-in user's sns id ("" for none) */
    private static final List<Object[]> REPORTS = new ArrayList<>();
    /** the correction activity's entries in this run: sns id, type (1 photo, 2 share, 3 lottery), time */
    private static final List<Object[]> ACTIVITY = new ArrayList<>();
    /** how many photo and share entries a day earn a lottery chance */
    private static final int DAY_FEEDS = 3;
    private static final int DAY_SHARES = 1;
    /** who asked for a city's correction page, and when: device uid, city id, time */
    private static final List<Object[]> ASKED = new ArrayList<>();

    private WeatherPages() {
    }

    static Object answer(LocalServer.Request request) throws Exception {
        String path = request.path;
        JSONObject params = request.params;
        long now = request.now;
        if (path.endsWith("/json/weather/city/search")) {
            return search(params.optString("search_word"), request.lang);
        } else if (path.endsWith("/json/weather/get_wcards")) {
            return drawerCards(WeatherData.find(params.optInt("city_id")), request.lang, now);
        } else if (path.endsWith("/json/weather/get_weather_cards")) {
            return serviceCards(WeatherData.find(params.optInt("city_id")), request.lang, now);
        } else if (path.endsWith("/tide/json/tidebrief")) {
            return TideData.brief(params, now);
        } else if (path.endsWith("/tide/json/tidedetail")) {
            return TideData.detail(params, request.lang, now);
        } else if (path.endsWith("/sfc/json/nowcast")) {
            return nowcast(params, request.lang, now);
        } else if (path.endsWith("/radar/json/getMapboxVector")) {
            return radarFrames(now);
        } else if (path.endsWith("/aqi/json/getAqiPage")) {
            return AqiData.page(params, request.lang, now);
        } else if (path.endsWith("/aqi/json/rank")) {
            return AqiData.rank(params, request.lang, now);
        } else if (path.endsWith("/aqi/json/getAqiPointMapV1")) {
            return AqiData.pointMap(params, request.lang, now);
        } else if (path.endsWith("/json/typhoon/get_typhoon_map")) {
            return TyphoonData.map(params.optString("typhoon_num"), request.lang);
        } else if (path.endsWith("/json/typhoon/get_typhoon_detail")) {
            return TyphoonData.detail(params, request.lang, now);
        } else if (path.endsWith("/json/typhoon/tyCondition")) {
            return TyphoonData.condition(params, request.lang, now);
        } else if (path.endsWith("/json/typhoon/tyInfo")) {
            return TyphoonData.info(params, request.lang, now);
        } else if (path.endsWith("/json/shower/get_shower_data")) {
            return showers(params.optDouble("latitude"), params.optDouble("longitude"), request.lang, now);
        } else if (path.endsWith("/forum/picture/json/side_base")) {
            return nearbyPhotos(request);
        } else if (path.endsWith("/weather_correct/json/correct/feedback")) {
            return report(request);
        } else if (path.endsWith("/weather_correct/json/correct/correct_info")) {
            return correctInfo(request);
        } else if (path.endsWith("/weather_correct/json/correct/the_charts")) {
            return contributionRank(request);
        } else if (path.equals("/json/correct/detail_list")) {
            return correctDetails(request);
        } else if (path.equals("/forum/alert/json/alert_operate_list")) {
            return alertOperations(request);
        } else if (path.matches("/forum/alert/\\d+\\.html")) {
            return alertGuide(request, path.substring(13, path.length() - 5));
        } else if (path.equals("/json/third/daily_detail")) {
            return dailyDetail(params, request.lang);
        } else if (path.equals("/radar/json/weatherCorrect")) {
            return nearbyReports(request);
        } else if (path.equals("/weather_correct/json/activity/get_activity_record")) {
            return activityRecord(request, 0);
        } else if (path.equals("/weather_correct/json/activity/take_part_in_activity")) {
            return activityRecord(request, params.optInt("type"));
        } else if (path.equals("/weather_correct/activity/lottery.html")) {
            return lotteryPage(request);
        } else if (path.endsWith("/json/index/index_page")) {
            return indexPage(params, request.lang, now);
        } else if (path.endsWith("/json/index/article_list")) {
            return articles(params, request.lang);
        } else if (path.matches("/index/\\d+\\.html")) {
            return indexHtml(request, path.substring(7, path.length() - 5));
        } else if (path.endsWith("/json/wbground/list") || path.endsWith("/json/wbground/detail") || path.startsWith("/scene/")) {
            return SceneStore.answer(request);
        }
        return null;
    }

    static JSONObject ok() throws JSONException {
        return LocalServer.rc(0, "");
    }

    static JSONObject failed() throws JSONException {
        return LocalServer.rc(-1, "no data");
    }

    /** The local day (days since the epoch, UTC+8) of a time. */
    static long localDay(long time) {
        return Math.floorDiv(time + ZONE * HOUR, DAY);
    }

    /**
     * city/search: the cities whose name or province holds the word (Chinese) or starts with it
     * (English, any case), named in the request's language; in English the Chinese names are the
     * local names. No match gives an empty list.
     */
    static JSONObject search(String word, int lang) throws JSONException {
        String key = word.trim().toLowerCase(Locale.ROOT);
        JSONArray list = new JSONArray();
        for (Object[] c : WeatherData.CITIES) {
            boolean match = !key.isEmpty() && (((String) c[1]).contains(key) || ((String) c[10]).contains(key)
                    || ((String) c[2]).toLowerCase(Locale.ROOT).startsWith(key) || ((String) c[11]).toLowerCase(Locale.ROOT).startsWith(key));
            if (match) {
                JSONObject city = new JSONObject().put("id", c[0]).put("newId", c[0]).put("name", c[1 + lang])
                        .put("pname", c[10 + lang]).put("counname", COUNTRY[lang]).put("city_lable", new JSONArray());
                if (lang != 0) {
                    city.put("localName", c[1]).put("localPname", c[10]).put("localCounname", COUNTRY[0]);
                }
                list.put(city);
            }
        }
        return ok().put("city_list", list);
    }

    /** One service card of a city today: its level (1 best), the level's words, a line of advice, the season flag. */
    private static final class Card {
        final String classify;
        final int level;
        final String levelDesc;
        final String draft;
        final int type;
        final boolean inSeason;

        Card(String classify, int level, String levelDesc, String draft, int type, boolean inSeason) {
            this.classify = classify;
            this.level = level;
            this.levelDesc = levelDesc;
            this.draft = draft;
            this.type = type;
            this.inSeason = inSeason;
        }
    }

    private static final String[][] CARD_TITLES = {{"跑步", "中暑", "过敏", "积雪预报"}, {"Running", "Heat stroke", "Allergy", "Snow depth"}};
    private static final String[][] CARD_SEASONS = {{"全年", "6月至9月", "3月至5月、8月至10月", "12月至2月"},
            {"all year", "June to September", "March to May, August to October", "December to February"}};
    private static final String[][] RUNNING_LEVELS = {{"适宜", "较适宜", "较不宜", "不宜"}, {"Good", "Fair", "Poor", "Bad"}};
    /** the page of each card's module, as assets/package.json names it: running, heat stroke, allergy, snow depth */
    private static final String[] CARD_PAGES = {"rn1", "hs1", "al1", "sn"};

    /** A card's link (type 2: a page of package.json): its module's page for the city, opened from a weather card. */
    private static String cardLink(int card, Object[] c) throws JSONException {
        return new JSONObject().put("ids", CARD_PAGES[card])
                .put("propertys", new JSONObject().put("city_id", c[0]).put("source", "weather_card")).toString();
    }

    /**
     * The four cards of a city now: running (temperature, air, wind and rain this hour), heat
     * stroke (the adult grade, in season from June to September), allergy (today's pollen level,
     * in the pollen seasons), snow depth (in winter where January freezes).
     */
    private static Card[] cards(Object[] c, int lang, long now) throws JSONException {
        long today = localDay(now);
        int month = java.time.LocalDate.ofEpochDay(today).getMonthValue();
        WeatherData.Day day = new WeatherData.Day(c, today);
        double temp = WeatherData.temperature(c, now);
        double badness = Math.abs(temp - 15) / 6 + Math.max(0, day.aqi - 75) / 50.0 + Math.max(0, day.wind - 2) + (day.sky >= 3 ? 2 : 0);
        int running = 1 + Math.min(3, (int) badness);
        String[][] advice = {{"有降水，建议室内运动", "空气较差，减少户外跑步", "天气寒冷，跑前充分热身", "天气炎热，注意补水防暑", "风力较大，注意防风", "天气不错，适合户外跑步"},
                {"Rain or snow: run indoors", "Poor air: run less outdoors", "Cold: warm up well", "Hot: drink enough water", "Windy: mind the wind", "Fine weather for a run"}};
        int reason = day.sky >= 3 ? 0 : day.aqi > 100 ? 1 : temp < 5 ? 2 : temp > 28 ? 3 : day.wind >= 3 ? 4 : 5;

        JSONObject heat = IndexData.sunstroke(new JSONObject().put("cityId", c[0]).put("type", 0), lang, now);
        int grade = heat.getInt("adult");
        String gradeDesc = heat.getJSONArray("gradeRelation").getJSONObject(grade - 1).getString("desc");

        JSONObject allergy = IndexData.allergy(new JSONObject().put("city_id", c[0]), lang, now);
        JSONObject allergyToday = allergy.getJSONArray("mWeekForecast").getJSONObject(0);
        int pollen = allergyToday.getInt("incident");
        String[][] pollenWords = {{"不易发", "较易发", "易发", "极易发"}, {"Unlikely", "Possible", "Likely", "Very likely"}};

        double depth = IndexData.snow(new JSONObject().put("city_id", c[0]), lang, now, false).getJSONObject("cityinfo").getDouble("snow_depth");
        boolean freezes = (Double) c[5] - (Double) c[6] < 0;
        return new Card[]{
                new Card("RUNNING", running, RUNNING_LEVELS[lang][running - 1], advice[lang][reason], 0, true),
                new Card("SIRIASIS", grade, gradeDesc, "", 0, month >= 6 && month <= 9),
                new Card("ALLERGY", pollen, pollenWords[lang][pollen - 1], allergy.getString("mDescription"), pollen > 1 ? 1 : 0,
                        month >= 3 && month <= 5 || month >= 8 && month <= 10),
                new Card("SNOW", depth > 0 ? 2 : 1, depth > 0 ? (lang == 0 ? "积雪深度" + depth + "厘米" : "Snow " + depth + " cm") : "",
                        lang == 0 ? "今日无积雪" : "No snow today", 0, freezes && (month == 12 || month <= 2))};
    }

    /**
     * get_wcards: the drawer's cards of the city, in season first, each linked to its module's page, then the
     * skiing and rainbow cards when the city's weather calls for them (SkiRainbowPages);
     * the cards in season are offered to the home page too (isHome), whose icon shows the first by
     * sort; none for a city outside the data set.
     */
    static JSONObject drawerCards(Object[] c, int lang, long now) throws JSONException {
        JSONArray list = new JSONArray();
        if (c != null) {
            Card[] cards = cards(c, lang, now);
            for (int i = 0; i < cards.length; i++) {
                Card card = cards[i];
                JSONObject data = new JSONObject().put("type", card.type).put("level", card.level).put("levelDesc", card.levelDesc)
                        .put("draft", card.draft).put("location", c[1 + lang]).put("time", now);
                list.put(new JSONObject().put("cardId", i + 1).put("classify", card.classify).put("cardTitle", CARD_TITLES[lang][i])
                        .put("cardDesc", CARD_TITLES[lang][i]).put("buttonWords", CARD_SEASONS[lang][i]).put("sort", 40 - i * 10)
                        .put("isHome", card.inSeason ? 1 : 0).put("isRecommend", 0).put("isSeason", card.inSeason ? 1 : 0).put("createTime", now)
                        .put("linkType", "2").put("linkSubType", "0").put("linkParam", cardLink(i, c))
                        .put("cardData", new JSONArray().put(data)));
            }
            SkiRainbowPages.cards(c, lang, now, list);
        }
        return ok().put("cityID", c == null ? 0 : c[0]).put("cards", list);
    }

    /** get_weather_cards: the weather tab's running, allergy and heat-stroke cards of the city, each when in season, linked to its module's page. */
    static JSONObject serviceCards(Object[] c, int lang, long now) throws JSONException {
        JSONObject resp = ok();
        if (c == null) {
            return resp;
        }
        Card[] cards = cards(c, lang, now);
        String date = java.time.LocalDate.ofEpochDay(localDay(now)).toString();
        String[] keys = {"sport_card", "siriasis_card", "allergy_card"};
        for (int i = 0; i < keys.length; i++) {
            Card card = cards[i];
            if (card.inSeason) {
                resp.put(keys[i], new JSONObject().put("classify_name", card.classify).put("classify_no", String.valueOf(i + 1))
                        .put("card_title", CARD_TITLES[lang][i]).put("card_rate", 0).put("tod_level", card.level).put("tod_date", date)
                        .put("tod_desc", card.draft).put("tod_sub_desc", card.levelDesc).put("sort", 30 - i * 10).put("create_time", now)
                        .put("link_type", 2).put("link_sub_type", 0).put("link_param", cardLink(i, c))
                        .put("datas", new JSONArray().put(new JSONObject().put("type", 0).put("grade", card.level).put("desc", card.levelDesc))));
            }
        }
        return resp;
    }

    /** nowcast: the next two hours of rain or snow minute by minute at the city asked (or the one within two degrees of lon/lat). */
    static JSONObject nowcast(JSONObject params, int lang, long now) throws JSONException {
        Object[] c = params.has("city") ? WeatherData.find(params.optInt("city")) : null;
        if (c == null && params.has("lat") && params.has("lon")) {
            c = WeatherData.nearest(params.optDouble("lat"), params.optDouble("lon"));
            c = WeatherData.degrees(c, params.optDouble("lat"), params.optDouble("lon")) <= 2 ? c : null;
        }
        if (c == null) {
            return failed();
        }
        WeatherData.Nowcast cast = new WeatherData.Nowcast(c, lang, now);
        JSONArray percent = new JSONArray();
        for (int m = 0; m < cast.percent.length; m++) {
            percent.put(new JSONObject().put("percent", cast.percent[m]).put("timestamp", cast.start + m * 60_000L));
        }
        JSONObject radar = new JSONObject().put("content", cast.content).put("banner", cast.content).put("percent", percent)
                .put("timestamp", now).put("tips", "").put("rain", cast.rain).put("rcCode", 0).put("dataSource", 1)
                .put("type", cast.type).put("rcMsg", "");
        return ok().put("radarData", radar);
    }

    /** getMapboxVector: the radar frames of the last hour, one each six minutes, and where their tiles are. */
    static JSONObject radarFrames(long now) throws JSONException {
        long frame = now - Math.floorMod(now, 6 * 60_000L);
        JSONArray indexes = new JSONArray();
        JSONArray times = new JSONArray();
        java.time.format.DateTimeFormatter format = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
        for (int i = 0; i < 10; i++) {
            long t = frame - (9 - i) * 6 * 60_000L;
            indexes.put(i);
            times.put(java.time.Instant.ofEpochMilli(t).atOffset(java.time.ZoneOffset.ofHours(ZONE)).format(format));
        }
        JSONObject tiles = new JSONObject().put("tilejson", "2.2.0")
                .put("tiles", new JSONArray().put("http://rdimg.api.weatherapp.example/radar/tiles/" + frame / 1000 + "/{z}/{x}/{y}.pbf"))
                .put("bounds", new JSONArray().put(73).put(18).put(135).put(54)).put("minzoom", 3).put("maxzoom", 9);
        return ok().put("data", new JSONObject().put("tile_json", tiles).put("idx_list", indexes).put("times", times));
    }

    /**
     * get_shower_data: a grid of 0.1° cells over the degree around the place; on a warm day (a high
     * of 20 °C or more) of the place's city a cell has showers now (4) where the city's hour rains
     * and the cell lies in the day's storm bands, later (2) where the next hour rains, and none (1)
     * elsewhere. No showers, or no city within two degrees, give an empty grid. The app reads a
     * cell corner's latitude from "lon" and its longitude from "lat".
     */
    static JSONObject showers(double lat, double lon, int lang, long now) throws JSONException {
        Object[] c = WeatherData.nearest(lat, lon);
        boolean warm = c != null && WeatherData.degrees(c, lat, lon) <= 2 && Math.round(new WeatherData.Day(c, localDay(now)).high) >= 20;
        boolean rainNow = warm && WeatherData.precipitation(c, now) > 0;
        boolean rainLater = warm && WeatherData.precipitation(c, now + HOUR) > 0;
        JSONArray grid = new JSONArray();
        for (int i = -10; (rainNow || rainLater) && i < 10; i++) {
            for (int j = -10; j < 10; j++) {
                double cellLat = Math.floor(lat * 10) / 10 + i * 0.1;
                double cellLon = Math.floor(lon * 10) / 10 + j * 0.1;
                double band = Math.sin(cellLat * 7 + cellLon * 5 + localDay(now));
                int level = rainNow && band > 0 ? 4 : rainLater && band > 0.3 ? 2 : 1;
                JSONArray corners = new JSONArray();
                double[][] offsets = {{0, 0}, {0, 0.1}, {0.1, 0.1}, {0.1, 0}};
                for (double[] o : offsets) {
                    corners.put(new JSONObject().put("lon", Math.round((cellLat + o[0]) * 100) / 100.0)
                            .put("lat", Math.round((cellLon + o[1]) * 100) / 100.0));
                }
                grid.put(new JSONObject().put("level", level).put("coordinate_list", corners));
            }
        }
        boolean any = grid.length() > 0;
        String desc = any ? (lang == 0 ? "附近有雷阵雨，注意防范" : "Showers nearby") : (lang == 0 ? "附近两小时内无雷阵雨" : "No showers nearby in two hours");
        return ok().put("shower_desc", desc).put("grid_point_list", grid);
    }

    /** photos within this distance (km) of a place are near it */
    private static final double NEARBY_KM = 50;

    /**
     * side_base (NearByPhoto), the thunderstorm page's nearby photos: the live view's photos, held
     * and published in this run, taken within 50 km of the place asked, nearest first, with their
     * distance in metres. A photo sent without a place is left out.
     */
    static JSONObject nearbyPhotos(LocalServer.Request request) throws JSONException {
        double lat = request.params.optDouble("latitude", 0);
        double lon = request.params.optDouble("longitude", 0);
        List<JSONObject> near = new ArrayList<>();
        for (JSONObject photo : LivePages.photos(request, 0, 0)) {
            double km = AqiData.distanceKm(lat, lon, photo.optDouble("latitude", 0), photo.optDouble("longitude", 0));
            if (photo.optDouble("latitude", 0) != 0 && km <= NEARBY_KM) {
                near.add(new JSONObject().put("id", photo.getLong("id")).put("path", photo.getString("path")).put("distance", Math.round(km * 1000)));
            }
        }
        near.sort((a, b) -> Long.compare(a.optLong("distance"), b.optLong("distance")));
        return ok().put("list", new JSONArray(near));
    }

    /** correct/feedback: keeps the report of what the weather really is and answers its id. */
    static JSONObject report(LocalServer.Request request) throws JSONException {
        JSONObject p = request.params;
        if (WeatherData.find(p.optInt("city_id")) == null) {
            return failed();
        }
        synchronized (REPORTS) {
            long id = REPORTS.size() + 1;
            REPORTS.add(new Object[]{id, request.common.optString("uid"), p.optInt("city_id"), p.optInt("source_icon"),
                    p.optInt("correct_icon"), p.optString("location"), request.now, request.common.optString("snsid")});
            return ok().put("id", id);
        }
    }

    /** The icon most reported in a city in the three hours before a time (the forecast's icon counting once), or -1. */
    private static int majority(int city, long time, int forecast) {
        int[] votes = new int[100];
        if (forecast >= 0 && forecast < votes.length) {
            votes[forecast]++;
        }
        for (Object[] r : REPORTS) {
            if ((Integer) r[2] == city && (Long) r[6] <= time && (Long) r[6] > time - 3 * HOUR && (Integer) r[4] < votes.length) {
                votes[(Integer) r[4]]++;
            }
        }
        int best = -1;
        for (int i = 0; i < votes.length; i++) {
            best = votes[i] > 0 && (best < 0 || votes[i] > votes[best]) ? i : best;
        }
        return best;
    }

    /**
     * correct_info: the share of each weather reported in the city in the last three hours (the
     * forecast counting as one report; three at least, the forecast's neighbours at 0 %), and the
     * asking device's last report, its count, the reports that agreed with the city's majority,
     * how many other devices asked for the city since, and its score.
     */
    static JSONObject correctInfo(LocalServer.Request request) throws JSONException {
        int city = request.params.optInt("city_id");
        int forecast = request.params.optInt("current_weather");
        String uid = request.common.optString("uid");
        if (WeatherData.find(city) == null) {
            return failed();
        }
        synchronized (REPORTS) {
            ASKED.add(new Object[]{uid, city, request.now});
            int[] votes = new int[100];
            int total = 1;
            votes[Math.max(0, Math.min(99, forecast))]++;
            for (Object[] r : REPORTS) {
                if ((Integer) r[2] == city && (Long) r[6] > request.now - 3 * HOUR && (Integer) r[4] < votes.length) {
                    votes[(Integer) r[4]]++;
                    total++;
                }
            }
            List<Integer> order = new ArrayList<>();
            for (int icon : new int[]{forecast, 0, 1, 2, 8, 15, 45}) {
                if (icon >= 0 && icon < votes.length && !order.contains(icon)) {
                    order.add(icon);
                }
            }
            for (int i = 0; i < votes.length; i++) {
                if (votes[i] > 0 && !order.contains(i)) {
                    order.add(i);
                }
            }
            order.sort((a, b) -> votes[b] - votes[a]);
            JSONArray shares = new JSONArray();
            for (int icon : order.subList(0, 3)) {
                shares.put(new JSONObject().put("weather_id", icon).put("correct_percent", Math.round(votes[icon] * 100.0 / total) + "%"));
            }
            JSONObject resp = ok().put("correct_info_list", shares);
            Object[] last = null;
            int count = 0;
            int adopted = 0;
            Set<String> helped = new HashSet<>();
            long current = 0;
            for (Object[] r : REPORTS) {
                if (r[1].equals(uid)) {
                    last = r;
                    count++;
                    adopted += majority((Integer) r[2], (Long) r[6] + 3 * HOUR, -1) == (Integer) r[4] ? 1 : 0;
                    Set<String> after = new HashSet<>();
                    for (Object[] a : ASKED) {
                        if (!a[0].equals(uid) && (Integer) a[1] == (Integer) r[2] && (Long) a[2] >= (Long) r[6]) {
                            after.add((String) a[0]);
                        }
                    }
                    helped.addAll(after);
                    current = after.size();
                }
            }
            if (last != null) {
                resp.put("location", last[5]).put("feedback_time", last[6]).put("from_weather_id", last[3]).put("to_weather_id", last[4]);
            }
            return resp.put("current", current).put("total", helped.size()).put("feedback_num", count).put("adoptNum", adopted)
                    .put("score", count * 10 + adopted * 20);
        }
    }

    /**
     * detail_list: the signed-in user's reports, newest first: computing (2) for three hours, then adopted (0) when the city's
     * majority of that time agreed, else not (1).
     */
    static JSONObject correctDetails(LocalServer.Request request) throws JSONException {
        JSONObject user = AccountPages.signedIn(request);
        if (user == null) {
            return LocalServer.rc(11, request.lang == 0 ? "请先登录" : "Please sign in first");
        }
        JSONArray list = new JSONArray();
        synchronized (REPORTS) {
            for (int i = REPORTS.size() - 1; i >= 0; i--) {
                Object[] r = REPORTS.get(i);
                if (r[7].equals(user.optString("sns_id"))) {
                    long time = (Long) r[6];
                    int adopted = request.now < time + 3 * HOUR ? 2 : majority((Integer) r[2], time + 3 * HOUR, -1) == (Integer) r[4] ? 0 : 1;
                    list.put(new JSONObject().put("correct_id", r[0]).put("from", r[3]).put("to", r[4]).put("location", r[5])
                            .put("create_time", time).put("is_adopt", adopted).put("photo_id", 0));
                }
            }
        }
        return ok().put("list", list);
    }

    /**
     * the_charts: the devices that reported in the city ranked by score (10 a report, 20 more when
     * it agreed with the city's majority), a page of rows (the first page is 1), and the asking
     * device's own counts.
     */
    static JSONObject contributionRank(LocalServer.Request request) throws JSONException {
        int city = request.params.optInt("city_id");
        Object[] c = WeatherData.find(city);
        if (c == null) {
            return failed();
        }
        String uid = request.common.optString("uid");
        List<String> users = new ArrayList<>();
        List<long[]> counts = new ArrayList<>();
        synchronized (REPORTS) {
            for (Object[] r : REPORTS) {
                if ((Integer) r[2] == city) {
                    if (!users.contains((String) r[1])) {
                        users.add((String) r[1]);
                        counts.add(new long[2]);
                    }
                    long[] n = counts.get(users.indexOf((String) r[1]));
                    n[0]++;
                    n[1] += majority(city, (Long) r[6] + 3 * HOUR, -1) == (Integer) r[4] ? 1 : 0;
                }
            }
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            order.add(i);
        }
        order.sort((a, b) -> Long.compare(score(counts.get(b)), score(counts.get(a))));
        int rows = Math.max(1, request.params.optInt("rows", 20));
        int from = Math.max(0, request.params.optInt("page") - 1) * rows;
        JSONArray list = new JSONArray();
        for (int i = from; i < Math.min(order.size(), from + rows); i++) {
            String user = users.get(order.get(i));
            list.put(new JSONObject().put("rank", i + 1).put("nick_name", (request.lang == 0 ? "用户" : "User ") + user.substring(Math.max(0, user.length() - 4)))
                    .put("head_portrait", "").put("score", score(counts.get(order.get(i)))).put("itemType", 0));
        }
        long[] own = users.contains(uid) ? counts.get(users.indexOf(uid)) : new long[2];
        return ok().put("parent_city_name", c[1 + request.lang]).put("list", list).put("user_info", new JSONObject()
                .put("score", score(own)).put("correct_num", own[0]).put("photo_correct_num", 0).put("adopt_num", own[1]));
    }

    private static long score(long[] counts) {
        return counts[0] * 10 + counts[1] * 20;
    }

    /** index types: id, name (Chinese, English), the levels (best first) in both languages, advice for each level */
    private static final Object[][] INDEXES = {
            {"20", "穿衣", "Clothing",
                    new String[][]{{"炎热", "热", "舒适", "较舒适", "较冷", "冷", "寒冷"}, {"Very hot", "Hot", "Comfortable", "Mild", "Cool", "Cold", "Very cold"}},
                    new String[][]{{"短袖短裤，注意防晒", "短袖衬衫、薄裙", "单层长袖或T恤", "薄外套、长袖衬衫", "夹克、薄毛衣", "棉衣、厚毛衣", "羽绒服、帽子手套"},
                            {"Shorts and a T-shirt, and sun care", "Light shirts or dresses", "A single long-sleeved layer", "A light jacket",
                                    "A jacket or a sweater", "A padded coat", "A down coat, hat and gloves"}}},
            {"7", "防晒", "Sun protection",
                    new String[][]{{"最弱", "弱", "中等", "强", "很强"}, {"Lowest", "Low", "Moderate", "High", "Very high"}},
                    new String[][]{{"无需防晒", "外出可涂SPF12以上的防晒霜", "外出涂SPF15以上的防晒霜，戴帽子", "涂SPF20以上的防晒霜，避免正午外出", "涂SPF30以上的防晒霜，尽量不在户外"},
                            {"No sun protection needed", "SPF 12 or more outdoors", "SPF 15 or more and a hat", "SPF 20 or more, avoid noon",
                                    "SPF 30 or more, stay in the shade"}}},
            {"28", "钓鱼", "Fishing",
                    new String[][]{{"适宜", "较适宜", "不宜"}, {"Good", "Fair", "Poor"}},
                    new String[][]{{"天气平稳，鱼儿活跃，适合垂钓", "天气尚可，可以垂钓", "天气不佳，不宜垂钓"},
                            {"Calm weather, fish are active", "Fishing is possible", "Poor weather for fishing"}}}};

    /** The life indexes of a city's local day as the index page gives them: {type, name, level, advice} each. */
    static List<String[]> indexes(Object[] c, int lang, long day) {
        List<String[]> out = new ArrayList<>();
        for (Object[] type : INDEXES) {
            int level = indexLevel((String) type[0], c, day);
            out.add(new String[]{(String) type[0], (String) type[1 + lang], ((String[][]) type[3])[lang][level], ((String[][]) type[4])[lang][level]});
        }
        return out;
    }

    /** An index's page (a life index's link on the weather tab): its level and advice today in the city (cityId), as index_page gives them; null (404) for another index or city. */
    private static String indexHtml(LocalServer.Request request, String type) {
        Object[] c = WeatherData.find((int) SocialPages.parseLong(request.query.get("cityId"), 0));
        int lang = LocalServer.lang(request.query.getOrDefault("lang", ""));
        for (String[] index : c == null ? new ArrayList<String[]>() : indexes(c, lang, localDay(request.now))) {
            if (index[0].equals(type)) {
                return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + index[1] + "</title></head><body><h1>" + index[1]
                        + " · " + index[2] + "</h1><p>" + index[3] + "</p></body></html>";
            }
        }
        return null;
    }

    /** an index's article region is this number plus the index type */
    private static final int ARTICLE_REGION = 1000;

    private static Object[] indexType(String id) {
        for (Object[] row : INDEXES) {
            if (row[0].equals(id)) {
                return row;
            }
        }
        return null;
    }

    /** The level (0 best) of an index on a local day of a city: clothing from the mean temperature, sun from the UV, fishing from rain, wind and warmth. */
    static int indexLevel(String type, Object[] c, long day) {
        WeatherData.Day d = new WeatherData.Day(c, day);
        double mean = (d.high + d.low) / 2;
        switch (type) {
            case "20":
                double[] limits = {28, 24, 21, 18, 10, 0};
                int level = 0;
                while (level < limits.length && mean < limits[level]) {
                    level++;
                }
                return level;
            case "7":
                return d.uvi <= 2 ? 0 : d.uvi <= 4 ? 1 : d.uvi <= 6 ? 2 : d.uvi <= 9 ? 3 : 4;
            default:
                return d.sky >= 3 || d.wind >= 4 || mean < 0 || mean > 32 ? 2 : d.wind == 3 || mean < 8 ? 1 : 0;
        }
    }

    /**
     * index_page: the index of the type on the day asked (today, tomorrow or the day after) in the
     * city: its level and advice, the UV or pressure behind it, and the levels of the next two days.
     */
    static JSONObject indexPage(JSONObject params, int lang, long now) throws JSONException {
        Object[] c = WeatherData.find(params.optInt("city_id"));
        Object[] type = indexType(params.optString("index_type"));
        JSONArray regions = new JSONArray();
        JSONObject resp = ok().put("index_region_list", regions);
        if (c == null || type == null) {
            return resp;
        }
        long today = localDay(now);
        long day = today + ("tomorrow".equals(params.optString("date")) ? 1 : "dayaftertomorrow".equals(params.optString("date")) ? 2 : 0);
        String[] levels = ((String[][]) type[3])[lang];
        int level = indexLevel((String) type[0], c, day);
        regions.put(new JSONObject().put("region_id", 2).put("region_type", 2).put("region_name", type[1 + lang])
                .put("index_content_list", new JSONArray().put(new JSONObject().put("content_id", 1).put("content_sub_name", levels[level])
                        .put("content_name", ((String[][]) type[4])[lang][level]).put("link_type", 0))));
        WeatherData.Day d = new WeatherData.Day(c, day);
        if (type[0].equals("7")) {
            regions.put(new JSONObject().put("region_id", 11).put("region_type", 11).put("region_name", lang == 0 ? "紫外线" : "UV")
                    .put("index_client_return", new JSONObject().put("client_return_value", "UV " + d.uvi)
                            .put("client_return_content", levels[level]).put("client_return_color", level >= 3 ? "#F25D7C" : "#2E8DF0")));
        } else if (type[0].equals("28")) {
            long noon = day * DAY - ZONE * HOUR + 12 * HOUR;
            int pressure = (int) Math.round(1013 - (WeatherData.temperature(c, noon) - 15) * 0.6);
            regions.put(new JSONObject().put("region_id", 10).put("region_type", 10).put("region_name", lang == 0 ? "气压" : "Pressure")
                    .put("index_client_return", new JSONObject().put("client_return_value", pressure + "hPa")
                            .put("client_return_content", levels[level]).put("client_return_color", level == 2 ? "#F25D7C" : "#2E8DF0")));
        }
        regions.put(articleRegion(type, level, lang));
        return resp.put("level_data", new JSONObject().put("tomorrow", levels[indexLevel((String) type[0], c, today + 1)])
                .put("dayaftertomorrow", levels[indexLevel((String) type[0], c, today + 2)]));
    }

    /** The articles of an index type for a level: one on the level's advice and one on each other level. */
    private static JSONObject articleRegion(Object[] type, int level, int lang) throws JSONException {
        String[] levels = ((String[][]) type[3])[lang];
        String[] advice = ((String[][]) type[4])[lang];
        JSONArray list = new JSONArray();
        for (int i = 0; i < levels.length; i++) {
            int shown = (level + i) % levels.length;
            list.put(new JSONObject().put("content_id", shown + 1).put("content_name", type[1 + lang] + (lang == 0 ? "指数" : " index") + " · " + levels[shown])
                    .put("content_sub_name", advice[shown]).put("source", lang == 0 ? "生活指数" : "Life index").put("tag", levels[shown])
                    .put("comment_num", 0).put("picture_path_list", new JSONArray()).put("link_type", 0));
        }
        return new JSONObject().put("region_id", ARTICLE_REGION + Integer.parseInt((String) type[0])).put("region_type", 1)
                .put("region_name", lang == 0 ? "相关文章" : "Articles")
                .put("index_content_list", list);
    }

    /**
     * article_list: the articles of an index's article region (its id in "level", as the articles
     * page sends it) for the level named in "index_id" (the first level when it names none).
     */
    static JSONObject articles(JSONObject params, int lang) throws JSONException {
        Object[] type = indexType(String.valueOf(params.optInt("level") - ARTICLE_REGION));
        Object[] c = WeatherData.find(params.optInt("city_id"));
        JSONArray regions = new JSONArray();
        if (type != null && c != null) {
            int level = java.util.Arrays.asList(((String[][]) type[3])[lang]).indexOf(params.optString("index_id"));
            regions.put(articleRegion(type, Math.max(0, level), lang));
        }
        return ok().put("index_region_list", regions);
    }

    /** alert_operate_list: for each alert asked (alert_ids: their type ids, comma separated) its kind's protection guide entry, a page of what it warns of. */
    static JSONObject alertOperations(LocalServer.Request request) throws JSONException {
        JSONArray operations = new JSONArray();
        for (String id : request.params.optString("alert_ids").split(",")) {
            for (Object[] kind : WeatherData.ALERT_KINDS) {
                // an alert's type id is its icon: the kind, then its colour's digit
                if (id.trim().matches("\\d+") && (Integer) kind[0] == Integer.parseInt(id.trim()) / 10) {
                    operations.put(new JSONObject().put("alert_id", Long.parseLong(id.trim()))
                            .put("title", request.lang == 0 ? kind[1] + "防御指南" : kind[2] + " protection guide")
                            .put("url", "http://" + request.host + "/season/alert/" + kind[0] + ".png").put("width", 96).put("height", 96)
                            .put("h5_url", "http://" + request.host + "/forum/alert/" + kind[0] + ".html"));
                }
            }
        }
        return ok().put("operate_list", operations).put("native_list", new JSONArray());
    }

    /** /forum/alert/<kind>.html: the protection guide page of an alert kind. */
    private static String alertGuide(LocalServer.Request request, String id) {
        for (Object[] kind : WeatherData.ALERT_KINDS) {
            if (String.valueOf(kind[0]).equals(id)) {
                int lang = LocalServer.lang(request.query.getOrDefault("lang", request.language));
                return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + kind[1 + lang] + "</title></head><body><h1>"
                        + kind[1 + lang] + "</h1><p>" + kind[3 + lang] + "</p></body></html>";
            }
        }
        return null;
    }

    /**
     * daily_detail: the calendar card of the day asked (calendar_day, ms): its date, weekday (0 Sunday), lunar date and
     * festival, and what the almanac holds the day good and bad for (a cycle of the day's stem).
     */
    static JSONObject dailyDetail(JSONObject params, int lang) throws JSONException {
        long time = params.optLong("calendar_day");
        if (time <= 0) {
            return failed();
        }
        java.time.LocalDate day = java.time.LocalDate.ofEpochDay(localDay(time));
        // the lunar date of the city's day, in its time zone as the day above
        android.icu.util.ChineseCalendar lunar = new android.icu.util.ChineseCalendar(android.icu.util.TimeZone.getTimeZone("GMT+" + ZONE), android.icu.util.ULocale.CHINA);
        lunar.setTimeInMillis(time);
        int month = lunar.get(android.icu.util.ChineseCalendar.MONTH);
        int date = lunar.get(android.icu.util.ChineseCalendar.DAY_OF_MONTH);
        boolean leap = lunar.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1;
        String[] months = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
        String[] tens = {"初", "十", "廿", "三"};
        String[] digits = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        String dayName = date == 10 ? "初十" : date == 20 ? "二十" : date == 30 ? "三十" : tens[date / 10] + digits[date % 10];
        String special = month == 0 && date == 1 && !leap ? "春节" : month == 0 && date == 15 ? "元宵节" : month == 4 && date == 5 ? "端午节"
                : month == 6 && date == 7 ? "七夕" : month == 7 && date == 15 ? "中秋节" : month == 8 && date == 9 ? "重阳节"
                : month == 11 && date == 8 ? "腊八节" : day.getMonthValue() == 1 && day.getDayOfMonth() == 1 ? "元旦"
                : day.getMonthValue() == 10 && day.getDayOfMonth() == 1 ? "国庆节" : "";
        String[][] good = {{"嫁娶", "出行", "祭祀"}, {"开市", "交易", "立券"}, {"修造", "动土", "入宅"}, {"会友", "求医", "沐浴"}, {"祈福", "纳采", "栽种"}};
        String[][] bad = {{"动土", "破土"}, {"嫁娶", "安葬"}, {"出行", "开仓"}, {"词讼", "伐木"}, {"开市", "作灶"}};
        int stem = Math.floorMod(day.toEpochDay() + 6, 10) / 2;
        return ok().put("source", lang == 0 ? "万年历" : "Almanac").put("calendar", new JSONObject()
                .put("day", String.valueOf(day.getDayOfMonth())).put("week_day", day.getDayOfWeek().getValue() % 7)
                .put("lunar_day", (leap ? "闰" : "") + months[month] + "月" + dayName).put("special_day", special)
                .put("suitable", String.join(" ", good[stem])).put("bogey", String.join(" ", bad[stem])));
    }

    /**
     * radar weatherCorrect: the weather reports posted in this run in the last hour at the held cities within the
     * map's reach of the place asked (level: the map's metres a pixel, 300 px of it, 50 km at least), newest first.
     */
    static JSONObject nearbyReports(LocalServer.Request request) throws JSONException {
        JSONObject p = request.params;
        double reach = Math.max(50, p.optInt("level") * 300 / 1000.0);
        JSONArray list = new JSONArray();
        synchronized (REPORTS) {
            for (int i = REPORTS.size() - 1; i >= 0; i--) {
                Object[] r = REPORTS.get(i);
                Object[] c = WeatherData.find((Integer) r[2]);
                if (c == null || (Long) r[6] < request.now - HOUR
                        || SeasonPages.distance(c, 3, 4, new double[]{p.optDouble("lat"), p.optDouble("lon")}) > reach) {
                    continue;
                }
                list.put(new JSONObject().put("correctId", r[0]).put("correctUserId", r[1]).put("correctTime", r[6]).put("correctType", 1)
                        .put("sourceIcon", r[3]).put("sourceDesc", (request.lang == 0 ? "预报" : "Forecast ") + weatherName((Integer) r[3], request.lang))
                        .put("correctIcon", r[4]).put("correctDesc", (request.lang == 0 ? "实况" : "Reported ") + weatherName((Integer) r[4], request.lang))
                        .put("latitude", c[3]).put("longitude", c[4]));
            }
        }
        return ok().put("data", list);
    }

    private static String weatherName(int icon, int lang) {
        String[][] names = {{"晴", "多云", "阴", "雨", "雪", "雾", "霾", "天气"}, {"sunny", "cloudy", "overcast", "rain", "snow", "fog", "haze", "weather"}};
        // 204 and 205: the correction form's rain and snow groups (a report of rain or snow of no size named)
        int kind = icon == 0 || icon == 30 ? 0 : icon == 1 || icon == 31 ? 1 : icon == 2 ? 2 : icon >= 3 && icon <= 12 || icon == 204 ? 3
                : icon >= 13 && icon <= 17 || icon == 205 ? 4 : icon == 18 || icon == 32 ? 5 : icon == 45 || icon == 46 ? 6 : 7;
        return names[lang][kind];
    }

    /**
     * get_activity_record and take_part_in_activity (type 1 a photo, 2 a share, 3 a lottery): the user's entries in this run.
     * A day's first three photos and first share each earn a lottery chance; a lottery with no chance left is refused.
     */
    static JSONObject activityRecord(LocalServer.Request request, int type) throws JSONException {
        String snsId = request.params.optString("snsId");
        if (snsId.isEmpty() || "null".equals(snsId)) {
            return LocalServer.rc(11, request.lang == 0 ? "请先登录" : "Please sign in first");
        }
        synchronized (ACTIVITY) {
            int[] counts = activityCounts(snsId, request.now);
            if (type == 3 && counts[3] <= 0) {
                return failed();
            }
            if (type >= 1 && type <= 3) {
                ACTIVITY.add(new Object[]{snsId, type, request.now});
                counts = activityCounts(snsId, request.now);
            }
            return ok().put("record", new JSONObject().put("sns_id", Long.parseLong(snsId.replaceAll("\\D", "0")))
                    .put("day_feed_left", Math.max(0, DAY_FEEDS - counts[0])).put("day_share_left", Math.max(0, DAY_SHARES - counts[1]))
                    .put("left_num", counts[3]).put("total", counts[2]));
        }
    }

    /** /weather_correct/activity/lottery.html: the correction's lucky draw, as its entrance links it: how a chance is earned. */
    private static String lotteryPage(LocalServer.Request request) {
        int lang = LocalServer.lang(request.query.getOrDefault("lang", request.language));
        String title = lang == 0 ? "天气纠错抽奖" : "Weather report lucky draw";
        String rule = lang == 0 ? "每天前" + DAY_FEEDS + "张天气照片和前" + DAY_SHARES + "次分享各得一次抽奖机会。"
                : "Each of the day's first " + DAY_FEEDS + " weather photos and first " + DAY_SHARES + " share earns a draw.";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + rule + "</p></body></html>";
    }

    /** {photos today, shares today, entries of every kind, lottery chances left} of a user. */
    private static int[] activityCounts(String snsId, long now) {
        int[] counts = new int[4];
        int earned = 0;
        int used = 0;
        java.util.Map<String, Integer> perDay = new java.util.HashMap<>();
        for (Object[] a : ACTIVITY) {
            if (!a[0].equals(snsId)) {
                continue;
            }
            counts[2]++;
            long d = localDay((Long) a[2]);
            int kind = (Integer) a[1];
            int before = perDay.merge(kind + "/" + d, 1, Integer::sum) - 1;
            earned += kind == 1 && before < DAY_FEEDS || kind == 2 && before < DAY_SHARES ? 1 : 0;
            used += kind == 3 ? 1 : 0;
            if (d == localDay(now) && kind <= 2) {
                counts[kind - 1]++;
            }
        }
        counts[3] = earned - used;
        return counts;
    }
}
