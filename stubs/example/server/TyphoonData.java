// Stands in for the app's typhoon server (json/typhoon/get_typhoon_map, get_typhoon_detail, tyCondition, tyInfo): a
// small held set of typhoon tracks, with the forecast and wind circles computed from each track's last fixes.
package example.server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each held typhoon is a number, a name and its fixes every 12 hours (latitude, longitude, central
 * pressure hPa, maximum wind m/s); the map gets the fixes every 6 hours (halfway ones
 * interpolated), a forecast that carries on the last 12 hours' motion while the storm weakens,
 * and the wind circles of the last fix (force 7, 10 and 12 radii, wider to the north-east). A
 * typhoon is active from its first fix until 12 hours after its last. The typhoon page lists the
 * years and typhoons held and those active near a place, and gets a typhoon's track (each fix
 * with its movement since the one before) and, while it is active, its forecast; its top card
 * gets each typhoon's fix now and its distance to the place. An unknown number gets "no data".
 */
final class TyphoonData {
    /** number, name (Chinese, English), first fix (UTC ms), fixes {lat, lon, hPa, m/s} every 12 h */
    private static final Object[][] TYPHOONS = {
            {"1904", "蓝鲸", "Blue Whale", 1561939200000L, new double[][]{
                    {14.0, 131.0, 1002, 15}, {14.8, 129.6, 998, 18}, {15.7, 128.1, 990, 23}, {16.6, 126.5, 980, 28},
                    {17.4, 124.8, 970, 33}, {18.3, 123.0, 960, 38}, {19.2, 121.2, 950, 42}, {20.1, 119.5, 955, 40},
                    {21.0, 117.8, 960, 36}, {21.9, 116.3, 970, 32}, {22.7, 114.9, 985, 25}}},
            {"2612", "白鹭", "Egret", 1789257600000L, new double[][]{
                    {18.0, 135.0, 1000, 17}, {19.2, 133.6, 994, 20}, {20.5, 132.2, 985, 26}, {21.9, 130.8, 970, 34},
                    {23.4, 129.4, 955, 43}, {25.0, 128.0, 945, 48}, {26.6, 126.7, 940, 52}, {28.2, 125.5, 950, 45},
                    {29.6, 124.4, 965, 38}, {30.9, 123.3, 980, 30}}},
    };
    private static final long TWELVE_HOURS = 12 * WeatherData.HOUR;
    private static final String[][] DIRECTIONS = {{"北", "东北", "东", "东南", "南", "西南", "西", "西北"},
            {"N", "NE", "E", "SE", "S", "SW", "W", "NW"}};

    private TyphoonData() {
    }

    /** The grade of a maximum wind (m/s), as the app names them. */
    private static String grade(double wind) {
        return wind < 17.2 ? "TD" : wind < 24.5 ? "TS" : wind < 32.7 ? "STS" : wind < 41.5 ? "TY" : wind < 51 ? "STY" : "SuperTY";
    }

    private static Object[] find(String number) {
        for (Object[] t : TYPHOONS) {
            if (t[0].equals(number)) {
                return t;
            }
        }
        return null;
    }

    private static double[][] fixes(Object[] typhoon) {
        return (double[][]) typhoon[4];
    }

    /** The time of the last fix. */
    private static long lastTime(Object[] typhoon) {
        return (Long) typhoon[3] + (fixes(typhoon).length - 1) * TWELVE_HOURS;
    }

    private static boolean active(Object[] typhoon, long now) {
        return now >= (Long) typhoon[3] && now <= lastTime(typhoon) + TWELVE_HOURS;
    }

    /** The direction (of eight) of the move from one fix to the next. */
    private static String direction(double[] from, double[] to, int lang) {
        double north = to[0] - from[0];
        double east = (to[1] - from[1]) * Math.cos(Math.toRadians(to[0]));
        return DIRECTIONS[lang][Math.floorMod((int) Math.round(Math.toDegrees(Math.atan2(east, north)) / 45), 8)];
    }

    /** The index of the latest fix at the time (the last one once the track has ended). */
    private static int fixNow(Object[] typhoon, long now) {
        return (int) Math.max(0, Math.min(fixes(typhoon).length - 1, (now - (Long) typhoon[3]) / TWELVE_HOURS));
    }

    /** The typhoons active at the time, each at its latest fix: {number, name, lat, lon, fix time, m/s}. */
    static List<Object[]> activeNow(int lang, long now) {
        List<Object[]> found = new ArrayList<>();
        for (Object[] t : TYPHOONS) {
            if (active(t, now)) {
                double[][] fixes = fixes(t);
                int i = fixNow(t, now);
                found.add(new Object[]{t[0], t[1 + lang], fixes[i][0], fixes[i][1], (Long) t[3] + i * TWELVE_HOURS, fixes[i][3]});
            }
        }
        return found;
    }

    /** The year (UTC+8) of the first fix. */
    private static int year(Object[] typhoon) {
        return LocalDate.ofEpochDay(WeatherPages.localDay((Long) typhoon[3])).getYear();
    }

    /** The fixes every 6 hours, the halfway ones interpolated: {lat, lon, hPa, m/s}. */
    private static double[][] sixHourly(double[][] fixes) {
        double[][] points = new double[fixes.length * 2 - 1][4];
        for (int i = 0; i < points.length; i++) {
            double[] a = fixes[i / 2];
            double[] b = fixes[Math.min(fixes.length - 1, (i + 1) / 2)];
            for (int k = 0; k < 4; k++) {
                points[i][k] = (a[k] + b[k]) / 2;
            }
        }
        return points;
    }

    /** The forecast every 12 hours after the last fix: the last 12 hours' motion carried on, the wind weakening by 15 % a step: {lat, lon, hPa, m/s}. */
    private static double[][] forecast(double[][] fixes) {
        double[] last = fixes[fixes.length - 1];
        double[] before = fixes[fixes.length - 2];
        double[][] steps = new double[4][];
        for (int step = 1; step <= steps.length; step++) {
            double weaken = Math.pow(0.85, step);
            steps[step - 1] = new double[]{Math.round((last[0] + (last[0] - before[0]) * step) * 10) / 10.0,
                    Math.round((last[1] + (last[1] - before[1]) * step) * 10) / 10.0, Math.round(last[2] + (1010 - last[2]) * (1 - weaken)), last[3] * weaken};
        }
        return steps;
    }

    /** The wind circles of a maximum wind: {symbol (force 7, 10, 12 in knots), radius km} for each force it reaches. */
    private static int[][] circles(double wind) {
        double[][] radii = {{30, 150 + (wind - 17.2) * 8, 17.2}, {50, 60 + (wind - 24.5) * 5, 24.5}, {64, 30 + (wind - 32.7) * 3, 32.7}};
        List<int[]> reached = new ArrayList<>();
        for (double[] r : radii) {
            if (wind >= r[2]) {
                reached.add(new int[]{(int) r[0], (int) Math.round(r[1])});
            }
        }
        return reached.toArray(new int[0][]);
    }

    static JSONObject map(String number, int lang) throws JSONException {
        Object[] typhoon = find(number);
        if (typhoon == null) {
            return null;
        }
        double[][] fixes = fixes(typhoon);
        long first = (Long) typhoon[3];
        JSONArray points = new JSONArray();
        double[][] sixHourly = sixHourly(fixes);
        for (int i = 0; i < sixHourly.length; i++) {
            double[] fix = sixHourly[i];
            points.put(new JSONObject().put("time", first + i * TWELVE_HOURS / 2).put("latitude", fix[0]).put("longitude", fix[1])
                    .put("level", grade(fix[3])).put("center_pressure", String.valueOf(Math.round(fix[2])))
                    .put("center_wind_power", String.valueOf(Math.round(fix[3]))).put("speed", String.valueOf(Math.round(fix[3]))));
        }
        double[] last = fixes[fixes.length - 1];
        long lastTime = lastTime(typhoon);
        JSONArray forecast = new JSONArray();
        double[][] steps = forecast(fixes);
        for (int step = 1; step <= steps.length; step++) {
            double[] f = steps[step - 1];
            forecast.put(new JSONObject().put("time_stamp", lastTime + step * TWELVE_HOURS).put("latitude", f[0]).put("longitude", f[1])
                    .put("level", grade(f[3])).put("center_pressure", String.valueOf(Math.round(f[2]))).put("speed", String.valueOf(Math.round(f[3]))));
        }
        JSONArray circles = new JSONArray();
        for (int[] c : circles(last[3])) {
            circles.put(new JSONObject().put("symbol", c[0]).put("NE", Math.round(c[1] * 1.2)).put("ES", c[1])
                    .put("WS", Math.round(c[1] * 0.8)).put("NW", c[1]));
        }
        return WeatherPages.ok().put("typhoon_name", typhoon[1 + lang]).put("typhoon_latitude", last[0]).put("typhoon_longitude", last[1])
                .put("typhoon_point_info_list", points).put("typhoon_forecase_list", forecast).put("wind_circle_list", circles);
    }

    /**
     * get_typhoon_detail (TyphoonDetailList) of the typhoons named (typhoon_num, several joined by
     * commas), each at its latest fix now: its place, strength, movement since the fix before and
     * wind circles, and its distance from the place (latitude, longitude) or else from the city
     * (city_id) asked; the typhoons not held are left out.
     */
    static JSONObject detail(JSONObject params, int lang, long now) throws JSONException {
        Object[] city = WeatherData.find(params.optInt("city_id"));
        boolean located = params.has("latitude") && params.has("longitude");
        double lat = located ? params.optDouble("latitude") : city == null ? 0 : (Double) city[3];
        double lon = located ? params.optDouble("longitude") : city == null ? 0 : (Double) city[4];
        String place = city != null ? (String) city[1 + lang] : lang == 0 ? "您" : "you";
        String[][] grades = {{"热带低压", "热带风暴", "强热带风暴", "台风", "强台风", "超强台风"},
                {"tropical depression", "tropical storm", "severe tropical storm", "typhoon", "severe typhoon", "super typhoon"}};
        List<String> gradeCodes = Arrays.asList("TD", "TS", "STS", "TY", "STY", "SuperTY");
        JSONArray list = new JSONArray();
        for (String number : params.optString("typhoon_num").split(",")) {
            Object[] typhoon = find(number.trim());
            if (typhoon == null) {
                continue;
            }
            double[][] fixes = fixes(typhoon);
            int i = fixNow(typhoon, now);
            double[] fix = fixes[i];
            boolean ended = now > lastTime(typhoon) + TWELVE_HOURS;
            String grade = grades[lang][gradeCodes.indexOf(grade(fix[3]))];
            String desc = lang == 0
                    ? String.format(Locale.ROOT, "%s“%s”（%s级）中心位于北纬%.1f度、东经%.1f度，中心附近最大风速%.0f米/秒，中心气压%.0f百帕",
                    ended ? "已停编台风" : "台风", typhoon[1], grade, fix[0], fix[1], fix[3], fix[2])
                    : String.format(Locale.ROOT, "%s %s (%s) is centred at %.1f°N, %.1f°E, with maximum winds of %.0f m/s near its centre and a central pressure of %.0f hPa",
                    ended ? "Former typhoon" : "Typhoon", typhoon[2], grade, fix[0], fix[1], fix[3], fix[2]);
            if (city != null || located) {
                long km = Math.round(AqiData.distanceKm(lat, lon, fix[0], fix[1]));
                desc += lang == 0 ? "，距" + place + "约" + km + "公里。" : ", about " + km + " km from " + place + ".";
            } else {
                desc += lang == 0 ? "。" : ".";
            }
            String move = "";
            if (i > 0) {
                double[] before = fixes[i - 1];
                String direction = direction(before, fix, lang);
                long speed = Math.round(AqiData.distanceKm(before[0], before[1], fix[0], fix[1]) / 12);
                move = lang == 0 ? "过去12小时以每小时约" + speed + "公里的速度向" + direction + "方向移动"
                        : "In the past 12 hours it moved " + direction + " at about " + speed + " km/h";
            }
            JSONArray circles = new JSONArray();
            for (int[] c : circles(fix[3])) {
                circles.put(new JSONObject().put("symbol", c[0]).put("NE", Math.round(c[1] * 1.2)).put("ES", c[1])
                        .put("WS", Math.round(c[1] * 0.8)).put("NW", c[1]));
            }
            JSONObject info = new JSONObject().put("typhoon_num", typhoon[0]).put("typhoon_name", typhoon[1 + lang])
                    .put("typhoon_desc", desc).put("typhoo_oper_desc", move).put("update_time", (Long) typhoon[3] + i * TWELVE_HOURS)
                    .put("typhoon_latitude", fix[0]).put("typhoon_longitude", fix[1]).put("wind_circle_list", circles);
            if (city != null || located) {
                info.put("user_latitude", lat).put("user_longitude", lon);
            }
            list.put(info);
        }
        return WeatherPages.ok().put("typhoon_resbean_list", list);
    }

    /**
     * tyCondition (TyphoonCondition): type 1 the years of the held typhoons, newest first; type 2
     * the typhoons of the year asked; type 3 those active now, nearest the place (lon, lat) first.
     * Each typhoon with its number, name, its order in its year (seq) and its distance (km) from
     * the place, 0 when none was sent.
     */
    static JSONObject condition(JSONObject params, int lang, long now) throws JSONException {
        int type = params.optInt("type");
        double lat = params.optDouble("lat", 0);
        double lon = params.optDouble("lon", 0);
        TreeSet<Integer> years = new TreeSet<>(Collections.reverseOrder());
        List<JSONObject> list = new ArrayList<>();
        for (Object[] t : TYPHOONS) {
            years.add(year(t));
            double[] last = fixes(t)[fixes(t).length - 1];
            double distance = lat == 0 && lon == 0 ? 0 : Math.round(AqiData.distanceKm(lat, lon, last[0], last[1]));
            if (type == 2 && year(t) == params.optInt("year") || type == 3 && active(t, now)) {
                list.add(new JSONObject().put("typhoon_code", t[0]).put("typhoon_name", t[1 + lang])
                        .put("seq", Integer.parseInt(((String) t[0]).substring(2))).put("distance", distance));
            }
        }
        list.sort((a, b) -> type == 3 ? Double.compare(a.optDouble("distance"), b.optDouble("distance")) : a.optInt("seq") - b.optInt("seq"));
        return WeatherPages.ok().put("list", new JSONArray(list)).put("years", type == 1 ? new JSONArray(years) : new JSONArray());
    }

    /**
     * tyInfo (TyphoonDetail) of a typhoon's number ("code"): its fixes every 6 hours as tracks
     * (grade, place, wind, pressure, speed and direction of its movement since the fix before,
     * the wind circles on the last), the forecast while it is active, and on the live page (type 1)
     * a line on how far it is from the place (lon, lat) of the city named.
     */
    static JSONObject info(JSONObject params, int lang, long now) throws JSONException {
        Object[] typhoon = find(params.optString("code"));
        if (typhoon == null) {
            return null;
        }
        long first = (Long) typhoon[3];
        double[][] points = sixHourly(fixes(typhoon));
        JSONArray tracks = new JSONArray();
        for (int i = 0; i < points.length; i++) {
            double[] p = points[i];
            JSONObject track = new JSONObject().put("typhoon_type", grade(p[3])).put("update_time", first + i * TWELVE_HOURS / 2)
                    .put("lat", p[0]).put("lon", p[1]).put("cent_speed", Math.round(p[3] * 10) / 10.0).put("mslp", Math.round(p[2]));
            if (i > 0) {
                double[] before = points[i - 1];
                track.put("move_speed", Math.round(AqiData.distanceKm(before[0], before[1], p[0], p[1]) / 6))
                        .put("move_direction", direction(before, p, lang));
            }
            if (i == points.length - 1) {
                JSONArray circles = new JSONArray();
                for (int[] c : circles(p[3])) {
                    circles.put(new JSONObject().put("symbol", c[0]).put("ne", Math.round(c[1] * 1.2)).put("se", c[1])
                            .put("sw", Math.round(c[1] * 0.8)).put("nw", c[1]));
                }
                track.put("wind_circles", circles);
            }
            tracks.put(track);
        }
        JSONArray forecasts = new JSONArray();
        double[][] steps = active(typhoon, now) ? forecast(fixes(typhoon)) : new double[0][];
        for (int step = 1; step <= steps.length; step++) {
            double[] f = steps[step - 1];
            int[][] circles = circles(f[3]);
            forecasts.put(new JSONObject().put("typhoon_type", grade(f[3])).put("update_time", lastTime(typhoon) + step * TWELVE_HOURS)
                    .put("lat", f[0]).put("lon", f[1]).put("mslp", Math.round(f[2])).put("speed", Math.round(f[3] * 10) / 10.0)
                    .put("symbol", circles.length == 0 ? 0 : circles[circles.length - 1][0]));
        }
        double[] last = points[points.length - 1];
        String draf = "";
        if (params.optInt("type") == 1 && params.has("lat")) {
            long km = Math.round(AqiData.distanceKm(params.optDouble("lat"), params.optDouble("lon"), last[0], last[1]));
            String place = params.optString("city_name");
            draf = lang == 0 ? "台风“" + typhoon[1] + "”中心距" + (place.isEmpty() ? "您" : place) + "约" + km + "公里"
                    : "Typhoon " + typhoon[2] + " is about " + km + " km from " + (place.isEmpty() ? "you" : place);
        }
        String updated = Instant.ofEpochMilli(lastTime(typhoon)).atOffset(ZoneOffset.ofHours(WeatherData.ZONE))
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        return WeatherPages.ok().put("typhoon_name", typhoon[1 + lang]).put("typhoon_code", typhoon[0]).put("draf", draf)
                .put("update_time", updated).put("forecasts", forecasts).put("tracks", tracks);
    }
}
