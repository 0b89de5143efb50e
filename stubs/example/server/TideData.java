// Stands in for the app's tide server (tide/json/tidebrief and tidedetail): computes the tide of the
// coastal cities' ports from the Moon and the Sun.
package example.server;

import static example.server.WeatherData.DAY;
import static example.server.WeatherData.HOUR;
import static example.server.WeatherData.ZONE;

import com.planit.ephemeris.LatLng;
import com.planit.ephemeris.MoonPhase;
import com.planit.ephemeris.SolarUtils;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tide of a port as its two main semidiurnal parts: the lunar one (period 12.42 h) following
 * the Moon's hour angle, the solar one (12 h) the Sun's, each high a port's lag after the transit;
 * they add up at new and full moon (spring tides) and cancel at the quarters (neap tides). Heights
 * in centimetres above the port's tide datum, which lies the port's mean level below mean sea
 * level. Cities without a port get no tide.
 */
final class TideData {
    /** city id, port name (Chinese, English), latitude, longitude, mean level (m), lunar and solar amplitude (m), lag (h) */
    private static final Object[][] PORTS = {
            {2, "吴淞", "Wusong", 31.39, 121.50, 2.10, 1.05, 0.45, 1.2},
            {3, "塘沽", "Tanggu", 38.98, 117.78, 2.50, 1.10, 0.32, 3.8},
            {5, "黄埔", "Huangpu", 23.09, 113.43, 1.60, 0.62, 0.25, 2.5},
            {6, "赤湾", "Chiwan", 22.47, 113.88, 1.30, 0.50, 0.20, 1.9},
            {8, "镇海", "Zhenhai", 29.95, 121.72, 1.90, 0.90, 0.35, 0.6},
    };
    private static final double SYNODIC_MONTH_MS = 29.530588861 * DAY;
    /** a new moon: 6 January 2000, 18:14 UTC */
    private static final long NEW_MOON = 947182440000L;
    private static final long STEP = 10 * 60_000L;
    private static final String[][] PHASES = {{"新月", "蛾眉月", "上弦月", "盈凸月", "满月", "亏凸月", "下弦月", "残月"},
            {"New moon", "Waxing crescent", "First quarter", "Waxing gibbous", "Full moon", "Waning gibbous", "Last quarter", "Waning crescent"}};

    private TideData() {
    }

    private static Object[] port(int cityId) {
        for (Object[] p : PORTS) {
            if ((Integer) p[0] == cityId) {
                return p;
            }
        }
        return null;
    }

    /** The height (cm above datum) at a time. */
    static double height(Object[] port, long time) {
        double solarHours = Math.floorMod(time + Math.round((Double) port[4] / 15 * HOUR), DAY) / (double) HOUR - 12;
        double elongation = Math.floorMod(time - NEW_MOON, (long) SYNODIC_MONTH_MS) / SYNODIC_MONTH_MS * 360;
        double sunAngle = solarHours * 15;
        double moonAngle = sunAngle - elongation;
        double lag = (Double) port[8] * 30;
        return 100 * ((Double) port[5] + (Double) port[6] * Math.cos(Math.toRadians(2 * moonAngle - lag))
                + (Double) port[7] * Math.cos(Math.toRadians(2 * sunAngle - lag)));
    }

    /** The highs and lows of a local day: time (ms) and height (cm), found on a ten-minute grid. */
    static List<long[]> extremes(Object[] port, long day) {
        List<long[]> found = new ArrayList<>();
        long start = day * DAY - ZONE * HOUR;
        for (long t = start; t < start + DAY; t += STEP) {
            double before = height(port, t - STEP);
            double here = height(port, t);
            double after = height(port, t + STEP);
            if (here > before && here >= after || here < before && here <= after) {
                found.add(new long[]{t, Math.round(here)});
            }
        }
        return found;
    }

    private static String date(long day) {
        return LocalDate.ofEpochDay(day).toString();
    }

    private static JSONArray ranges(Object[] port, long day, boolean withDate) throws JSONException {
        JSONArray list = new JSONArray();
        for (long[] e : extremes(port, day)) {
            JSONObject item = new JSONObject().put("timestamp", e[0] / 1000).put("level", e[1]);
            list.put(withDate ? item.put("date", date(day)) : item);
        }
        return list;
    }

    /**
     * tidebrief: each forecast day's highs and lows (yesterday to two weeks on, and a day more at each end
     * for a device whose zone dates the days otherwise) at the city's port; no days without a port.
     */
    static JSONObject brief(JSONObject params, long now) throws JSONException {
        Object[] port = port(params.optInt("cityId"));
        JSONObject days = new JSONObject();
        long today = WeatherPages.localDay(now);
        for (long day = today - 2; port != null && day <= today + 15; day++) {
            JSONArray range = ranges(port, day, true);
            days.put(date(day), new JSONObject().put("port", new JSONObject().put("name", port[1]).put("baseline", port[5]))
                    .put("counts", range.length()).put("range", range));
        }
        return WeatherPages.ok().put("ranges", days);
    }

    /**
     * tidedetail: the day asked (yyyy-MM-dd; today when none) at the city's port: the hourly
     * heights, the highs and lows, and the Moon's phase, rise and set; no ports without one.
     */
    static JSONObject detail(JSONObject params, int lang, long now) throws JSONException {
        Object[] port = port(params.optInt("cityId"));
        long day = WeatherPages.localDay(now);
        try {
            day = LocalDate.parse(params.optString("date")).toEpochDay();
        } catch (RuntimeException e) {
            // no date or another form: today
        }
        JSONArray details = new JSONArray();
        JSONObject resp = WeatherPages.ok().put("details", details);
        if (port == null) {
            return resp;
        }
        long start = day * DAY - ZONE * HOUR;
        JSONArray hours = new JSONArray();
        for (int h = 0; h < 24; h++) {
            hours.put(new JSONObject().put("hour", h).put("timestamp", (start + h * HOUR) / 1000).put("level", Math.round(height(port, start + h * HOUR))));
        }
        String seaLevel = lang == 0 ? "潮高基准面：在平均海平面下" + Math.round((Double) port[5] * 100) + "厘米"
                : "Tide datum " + Math.round((Double) port[5] * 100) + " cm below mean sea level";
        details.put(new JSONObject().put("port", new JSONObject().put("name", port[1 + lang]).put("seaLevel", seaLevel).put("baseline", port[5]))
                .put("tidehours", hours).put("tideranges", ranges(port, day, false)));
        LatLng place = new LatLng((Double) port[3], (Double) port[4]);
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        calendar.setTimeInMillis(start + 12 * HOUR);
        double phaseAngle = new SolarUtils().calculate(place, calendar).phase_angle;
        MoonPhase phase = MoonPhase.getMoonPhase(SolarUtils.getMoonPercentage(phaseAngle), phaseAngle);
        return resp.put("moonInfo", new JSONObject().put("moonPhase", PHASES[lang][phase.ordinal()])
                .put("moonRise", clock(new SolarUtils().moonrise(place, calendar))).put("moonSet", clock(new SolarUtils().moonset(place, calendar))));
    }

    /** "yyyy-MM-dd HH:mm:ss" in the port's time, or "" when the Moon doesn't rise or set that day. */
    private static String clock(Calendar time) {
        if (time == null) {
            return "";
        }
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return format.format(time.getTime());
    }
}
