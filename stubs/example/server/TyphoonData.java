// Stands in for the app's typhoon server (json/typhoon/get_typhoon_map): a small held set of
// typhoon tracks, with the forecast and wind circles computed from each track's last fixes.
package example.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each held typhoon is a number, a name and its fixes every 12 hours (latitude, longitude, central
 * pressure hPa, maximum wind m/s); the map gets the fixes every 6 hours (halfway ones
 * interpolated), a forecast that carries on the last 12 hours' motion while the storm weakens,
 * and the wind circles of the last fix (force 7, 10 and 12 radii, wider to the north-east). An
 * unknown number gets "no data".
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

    private TyphoonData() {
    }

    /** The grade of a maximum wind (m/s), as the app names them. */
    private static String grade(double wind) {
        return wind < 17.2 ? "TD" : wind < 24.5 ? "TS" : wind < 32.7 ? "STS" : wind < 41.5 ? "TY" : wind < 51 ? "STY" : "SuperTY";
    }

    static JSONObject map(String number, int lang) throws JSONException {
        Object[] typhoon = null;
        for (Object[] t : TYPHOONS) {
            typhoon = t[0].equals(number) ? t : typhoon;
        }
        if (typhoon == null) {
            return null;
        }
        double[][] fixes = (double[][]) typhoon[4];
        long first = (Long) typhoon[3];
        JSONArray points = new JSONArray();
        for (int i = 0; i < fixes.length * 2 - 1; i++) {
            double[] a = fixes[i / 2];
            double[] b = fixes[Math.min(fixes.length - 1, (i + 1) / 2)];
            double[] fix = new double[4];
            for (int k = 0; k < 4; k++) {
                fix[k] = (a[k] + b[k]) / 2;
            }
            points.put(new JSONObject().put("time", first + i * TWELVE_HOURS / 2).put("latitude", fix[0]).put("longitude", fix[1])
                    .put("level", grade(fix[3])).put("center_pressure", String.valueOf(Math.round(fix[2])))
                    .put("center_wind_power", String.valueOf(Math.round(fix[3]))).put("speed", String.valueOf(Math.round(fix[3]))));
        }
        double[] last = fixes[fixes.length - 1];
        double[] before = fixes[fixes.length - 2];
        long lastTime = first + (fixes.length - 1) * TWELVE_HOURS;
        JSONArray forecast = new JSONArray();
        for (int step = 1; step <= 4; step++) {
            double wind = last[3] * Math.pow(0.85, step);
            forecast.put(new JSONObject().put("time_stamp", lastTime + step * TWELVE_HOURS)
                    .put("latitude", Math.round((last[0] + (last[0] - before[0]) * step) * 10) / 10.0)
                    .put("longitude", Math.round((last[1] + (last[1] - before[1]) * step) * 10) / 10.0)
                    .put("level", grade(wind)).put("center_pressure", String.valueOf(Math.round(last[2] + (1010 - last[2]) * (1 - Math.pow(0.85, step)))))
                    .put("speed", String.valueOf(Math.round(wind))));
        }
        JSONArray circles = new JSONArray();
        double[][] radii = {{30, 150 + (last[3] - 17.2) * 8, 17.2}, {50, 60 + (last[3] - 24.5) * 5, 24.5}, {64, 30 + (last[3] - 32.7) * 3, 32.7}};
        for (double[] r : radii) {
            if (last[3] >= r[2]) {
                int radius = (int) Math.round(r[1]);
                circles.put(new JSONObject().put("symbol", (int) r[0]).put("NE", Math.round(radius * 1.2)).put("ES", radius)
                        .put("WS", Math.round(radius * 0.8)).put("NW", radius));
            }
        }
        return WeatherPages.ok().put("typhoon_name", typhoon[1 + lang]).put("typhoon_latitude", last[0]).put("typhoon_longitude", last[1])
                .put("typhoon_point_info_list", points).put("typhoon_forecase_list", forecast).put("wind_circle_list", circles);
    }
}
