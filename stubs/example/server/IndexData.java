// Stands in for the app's life-index servers (heat-stroke risk, allergy): computes each index from
// the weather that WeatherData computes for the city.
package example.server;

import static example.server.WeatherData.DAY;
import static example.server.WeatherData.HOUR;
import static example.server.WeatherData.ZONE;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON answers of the index pages for the cities of WeatherData ("rc" code -1 for a city outside
 * the data set, as the pages take it): the heat-stroke grades from the wet-bulb globe temperature
 * of the city's temperature and humidity, the allergy level from the pollen season, the city's
 * dryness, the day's rain and wind and the hour.
 */
final class IndexData {
    /** how many degrees of wet-bulb globe temperature each group (adult, senior and child, outdoor, pet) feels more */
    private static final double[] GROUP_SHIFT = {0, 2, 3, 1};
    private static final String[][] HEAT_GRADES = {{"不易中暑", "可能中暑", "较易中暑", "容易中暑", "极易中暑"},
            {"Unlikely", "Possible", "Likely", "Very likely", "Extremely likely"}};
    private static final String[][] ALLERGY_TIPS = {{"花粉浓度低，适宜户外活动", "花粉浓度中等，易过敏人群外出注意防护",
            "花粉浓度较高，易过敏人群减少外出", "花粉浓度很高，易过敏人群避免外出"},
            {"Little pollen in the air.", "Some pollen: take care outdoors if you are allergic.",
                    "Much pollen: allergic people should go out less.", "Very much pollen: allergic people should stay in."}};

    private IndexData() {
    }

    /** get_siriasis_page: the four groups' grades now, the requested group's next 24 hours and 5 days. */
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

    /** get_allergy_page: today's advice, 7 days' levels and allergens, 24 hours' levels, the share of each level over the week. */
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
        JSONArray percent = new JSONArray();
        for (int n : count) {
            percent.put(new JSONObject().put("percent", n / 7.0));
        }
        return status(0).put("cityName", c[1 + lang]).put("mDescription", ALLERGY_TIPS[lang][week.getJSONObject(0).getInt("incident") - 1])
                .put("mWeekForecast", week).put("mHourForecast", hours).put("mIncidentPercent", percent);
    }

    /** Wet-bulb globe temperature in the shade (Bureau of Meteorology approximation) from temperature and humidity. */
    private static double wbgt(Object[] c, long time) {
        WeatherData.Day day = new WeatherData.Day(c, Math.floorDiv(time + ZONE * HOUR, DAY));
        double temp = WeatherData.temperature(c, time);
        double vapour = WeatherData.humidity(c, day, time) / 100.0 * 6.105 * Math.exp(17.27 * temp / (237.7 + temp));
        return 0.567 * temp + 0.393 * vapour + 3.94;
    }

    /** 1 to 5 at the usual limits 21, 25, 28 and 31 °C. */
    private static int heatGrade(double wbgt) {
        return wbgt < 21 ? 1 : wbgt < 25 ? 2 : wbgt < 28 ? 3 : wbgt < 31 ? 4 : 5;
    }

    /**
     * Pollen: the tree season (peak mid-April) and the weed season (peak early September), more in dry
     * air and wind, washed out by rain or snow, most in the early afternoon. 1 to 4.
     */
    private static int allergyLevel(Object[] c, long time) {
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
        return new JSONObject().put("rc", new JSONObject().put("c", code).put("p", code == 0 ? "" : "no data"));
    }
}
