// Stands in for the app's air-quality server (v1.weather .../aqi/json): the AQI page, the city
// ranking and the map's stations, from the air quality that WeatherData gives each city.
package example.server;

import static example.server.WeatherData.DAY;
import static example.server.WeatherData.HOUR;
import static example.server.WeatherData.ZONE;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AQI of a city is the day's AQI of its weather; its four stations (east, west, south, north
 * of the centre) read a share of it that varies by station and day; the pollutants are the
 * concentrations whose sub-indexes (China's HJ 633 breakpoints) are fixed shares of the AQI, PM2.5
 * leading. Levels and colours are the six AQI grades. The readings, the page's and the map's, are
 * those published at the start of the hour. A city outside the data set gets no result.
 */
final class AqiData {
    /** IAQI breakpoints and the concentrations at them: PM2.5, PM10, SO2, NO2 (µg/m³, 24 h), O3 (µg/m³, 1 h), CO (mg/m³, 24 h) */
    private static final double[] IAQI = {0, 50, 100, 150, 200, 300, 400, 500};
    private static final double[][] BREAKPOINTS = {
            {0, 35, 75, 115, 150, 250, 350, 500},
            {0, 50, 150, 250, 350, 420, 500, 600},
            {0, 50, 150, 475, 800, 1600, 2100, 2620},
            {0, 40, 80, 180, 280, 565, 750, 940},
            {0, 160, 200, 300, 400, 800, 1000, 1200},
            {0, 2, 4, 14, 24, 36, 48, 60}};
    /** each pollutant's sub-index as a share of the AQI */
    private static final double[] SHARES = {1, 0.8, 0.2, 0.6, 0.5, 0.3};
    private static final String[] POLLUTANTS = {"pm25", "pm10", "so2", "no2", "o3", "co"};
    /** what each pollutant's reading means at each of the six levels, the reading in place of %s */
    private static final String[][] DESCS = {
            {"At %s µg/m³, fine particles are few: the air is fine for everyone outdoors.",
                    "At %s µg/m³, fine particles from burning fuel and traffic are raised: unusually sensitive people may feel them.",
                    "At %s µg/m³, fine particles reach deep into the lungs: children, the elderly and people with heart or lung disease should cut long outdoor exertion.",
                    "At %s µg/m³, fine particles strain the heart and lungs: everyone should cut long outdoor exertion.",
                    "At %s µg/m³, fine particles worsen heart and lung symptoms: stay indoors and avoid exertion outdoors.",
                    "At %s µg/m³, fine particles are a serious risk to everyone: stay indoors with the windows closed."},
            {"At %s µg/m³, there is little dust in the air: no risk to health.",
                    "At %s µg/m³, dust from roads and building sites is raised: unusually sensitive people may cough.",
                    "At %s µg/m³, coarse dust irritates the nose and throat: people with asthma should cut outdoor exertion.",
                    "At %s µg/m³, coarse dust irritates the airways: everyone should cut long outdoor exertion.",
                    "At %s µg/m³, heavy dust worsens breathing problems: stay indoors with the windows closed.",
                    "At %s µg/m³, dust is a serious risk to everyone: avoid going outdoors."},
            {"At %s µg/m³, there is little sulphur dioxide from burning coal and oil: no risk to health.",
                    "At %s µg/m³, sulphur dioxide is raised: unusually sensitive people may feel their airways tighten.",
                    "At %s µg/m³, sulphur dioxide tightens the airways: people with asthma should cut outdoor exertion.",
                    "At %s µg/m³, sulphur dioxide irritates the eyes and throat: everyone should cut outdoor exertion.",
                    "At %s µg/m³, sulphur dioxide makes breathing hard for people with asthma or lung disease: stay indoors.",
                    "At %s µg/m³, sulphur dioxide is a serious risk to everyone: avoid going outdoors."},
            {"At %s µg/m³, there is little nitrogen dioxide from traffic and power plants: no risk to health.",
                    "At %s µg/m³, nitrogen dioxide is raised near busy roads: unusually sensitive people may feel it.",
                    "At %s µg/m³, nitrogen dioxide inflames the airways: children and people with asthma should keep away from busy roads.",
                    "At %s µg/m³, nitrogen dioxide irritates the airways: everyone should cut outdoor exertion near traffic.",
                    "At %s µg/m³, nitrogen dioxide worsens breathing problems: stay indoors and avoid exertion outdoors.",
                    "At %s µg/m³, nitrogen dioxide is a serious risk to everyone: avoid going outdoors."},
            {"At %s µg/m³, there is little ozone: no risk to health.",
                    "At %s µg/m³, ozone formed in sunshine from traffic and factory gases is raised: unusually sensitive people should avoid afternoon exertion.",
                    "At %s µg/m³, ozone peaks in the afternoon: children and people with asthma should cut outdoor exertion then.",
                    "At %s µg/m³, ozone causes coughing and chest pain: everyone should cut outdoor exertion in the afternoon.",
                    "At %s µg/m³, ozone harms the lungs: stay indoors in the afternoon and avoid exertion outdoors.",
                    "At %s µg/m³, ozone is a serious risk to everyone: avoid going outdoors."},
            {"At %s mg/m³, there is little carbon monoxide: no risk to health.",
                    "At %s mg/m³, carbon monoxide from traffic and burning is raised: no risk for most people.",
                    "At %s mg/m³, carbon monoxide lowers the oxygen the blood carries: people with heart disease should cut exertion.",
                    "At %s mg/m³, carbon monoxide can cause chest pain in heart patients: everyone should cut heavy exertion.",
                    "At %s mg/m³, carbon monoxide causes headaches and tiredness: keep away from traffic and avoid exertion outdoors.",
                    "At %s mg/m³, carbon monoxide is a serious risk to everyone: avoid going outdoors."}};
    private static final String[][] STATIONS = {{"城东监测站", "城西监测站", "城南监测站", "城北监测站"},
            {"East station", "West station", "South station", "North station"}};
    private static final double[][] STATION_OFFSETS = {{0, 0.07}, {0, -0.07}, {-0.06, 0}, {0.06, 0}};

    private AqiData() {
    }

    /** The hour at which the readings of a time were published (its hour's start). */
    private static long published(long now) {
        return now - Math.floorMod(now + ZONE * HOUR, HOUR);
    }

    private static int aqi(Object[] c, long day) {
        return new WeatherData.Day(c, day).aqi;
    }

    private static int stationAqi(Object[] c, int station, long day) {
        double share = 0.85 + 0.3 * Math.abs(Math.sin((Integer) c[0] * 7.1 + station * 3.7 + day * 0.9));
        return (int) Math.round(aqi(c, day) * share);
    }

    private static String levelName(int aqi, int lang) {
        return WeatherData.AQI_NAMES[lang][WeatherData.level(aqi) - 1];
    }

    /** The concentrations of the six pollutants for an AQI, with each one's level, words and colour. */
    private static JSONObject pollutants(int aqi, int lang) throws JSONException {
        JSONObject bean = new JSONObject();
        for (int p = 0; p < POLLUTANTS.length; p++) {
            double iaqi = Math.min(500, aqi * SHARES[p]);
            int k = 1;
            while (k < IAQI.length - 1 && iaqi > IAQI[k]) {
                k++;
            }
            double[] b = BREAKPOINTS[p];
            double value = b[k - 1] + (iaqi - IAQI[k - 1]) / (IAQI[k] - IAQI[k - 1]) * (b[k] - b[k - 1]);
            String shown = p == 5 ? String.valueOf(Math.round(value * 10) / 10.0) : String.valueOf(Math.round(value));
            int level = WeatherData.level((int) Math.round(iaqi));
            bean.put(POLLUTANTS[p], (int) Math.round(value)).put(POLLUTANTS[p] + "_value", shown).put(POLLUTANTS[p] + "_level", levelName((int) Math.round(iaqi), lang))
                    .put(POLLUTANTS[p] + "_desc", String.format(DESCS[p][level - 1], shown)).put(POLLUTANTS[p] + "_colour", level);
        }
        return bean;
    }

    /** The distance (km) between two places, flat-earth. */
    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        return 6371 * Math.hypot(dLat, dLon);
    }

    /** The cities by today's AQI, cleanest first. */
    private static List<Object[]> ranked(long day) {
        List<Object[]> cities = new ArrayList<>(java.util.Arrays.asList(WeatherData.CITIES));
        cities.sort((a, b) -> aqi(a, day) - aqi(b, day));
        return cities;
    }

    /**
     * getAqiPage: the city's AQI now with its rank, pollutants and the station nearest the place
     * sent (location cities), its stations (distances from that place or the centre), six days'
     * levels (yesterday to four days on) and their hourly values, and a warning above AQI 150.
     */
    static JSONObject page(JSONObject params, int lang, long now) throws JSONException {
        Object[] c = WeatherData.find(params.optInt("cityId"));
        JSONArray result = new JSONArray();
        JSONObject resp = WeatherPages.ok().put("update_timestamp", published(now)).put("result", result);
        if (c == null) {
            return resp.put("aqi_alert", "");
        }
        long today = WeatherPages.localDay(now);
        int value = aqi(c, today);
        double lat = params.has("latitude") ? params.optDouble("latitude") : (Double) c[3];
        double lon = params.has("longitude") ? params.optDouble("longitude") : (Double) c[4];
        JSONArray points = new JSONArray();
        String nearby = "";
        double nearest = Double.MAX_VALUE;
        for (int s = 0; s < STATIONS[lang].length; s++) {
            double sLat = (Double) c[3] + STATION_OFFSETS[s][0];
            double sLon = (Double) c[4] + STATION_OFFSETS[s][1];
            double km = distanceKm(lat, lon, sLat, sLon);
            int v = stationAqi(c, s, today);
            points.put(new JSONObject().put("name", STATIONS[lang][s]).put("distance", Math.round(km * 10) / 10.0 + "km").put("value", v)
                    .put("level", levelName(v, lang)).put("colour_level", WeatherData.level(v)).put("lat", sLat).put("lng", sLon));
            if (km < nearest) {
                nearest = km;
                nearby = STATIONS[lang][s];
            }
        }
        JSONArray days = new JSONArray();
        JSONArray hours = new JSONArray();
        for (long d = today - 1; d < today + 5; d++) {
            int v = aqi(c, d);
            long start = d * DAY - ZONE * HOUR;
            days.put(new JSONObject().put("time", start).put("level", levelName(v, lang)).put("colour_level", WeatherData.level(v)));
            for (int h = 0; h < 24; h++) {
                hours.put(new JSONObject().put("time", start + h * HOUR).put("value", v).put("level", levelName(v, lang)).put("colour_level", WeatherData.level(v)));
            }
        }
        JSONObject city = new JSONObject().put("name", c[1 + lang]).put("value", value).put("level", levelName(value, lang))
                .put("colour_level", WeatherData.level(value)).put("public_time", published(now))
                .put("latitude", c[3]).put("longitude", c[4]).put("rank", ranked(today).indexOf(c) + 1).put("total", WeatherData.CITIES.length)
                .put("nearby", params.has("latitude") ? nearby : "").put("aqi", pollutants(value, lang));
        result.put(new JSONObject().put("city_aqi", city).put("point_list", points).put("trend_forecast", days).put("trend_hour", hours));
        String alert = value > 150 ? (lang == 0 ? "空气质量" + levelName(value, lang) + "，建议减少户外活动" : "Air quality " + levelName(value, lang) + ": spend less time outdoors") : "";
        return resp.put("aqi_alert", alert);
    }

    /** rank: every city by today's AQI, cleanest first, the asked city marked. */
    static JSONObject rank(JSONObject params, int lang, long now) throws JSONException {
        long today = WeatherPages.localDay(now);
        JSONArray list = new JSONArray();
        for (Object[] c : ranked(today)) {
            int v = aqi(c, today);
            list.put(new JSONObject().put("city_id", c[0]).put("city_name", c[1 + lang]).put("province_name", c[10 + lang]).put("aqi", v)
                    .put("colour_level", WeatherData.level(v)).put("is_currentCity", (Integer) c[0] == params.optInt("cityId") ? 1 : 0));
        }
        return WeatherPages.ok().put("result", list);
    }

    /** getAqiPointMapV1: every station with its pollutants and distance from the place (or the asked city's centre), the nearest apart. */
    static JSONObject pointMap(JSONObject params, int lang, long now) throws JSONException {
        Object[] asked = WeatherData.find(params.optInt("cityId"));
        JSONArray list = new JSONArray();
        JSONObject resp = WeatherPages.ok().put("update_timestamp", published(now)).put("result", list);
        if (asked == null && !params.has("latitude")) {
            return resp;
        }
        double lat = params.has("latitude") ? params.optDouble("latitude") : (Double) asked[3];
        double lon = params.has("longitude") ? params.optDouble("longitude") : (Double) asked[4];
        long today = WeatherPages.localDay(now);
        JSONObject shortest = null;
        double nearest = Double.MAX_VALUE;
        for (Object[] c : WeatherData.CITIES) {
            for (int s = 0; s < STATIONS[lang].length; s++) {
                double sLat = (Double) c[3] + STATION_OFFSETS[s][0];
                double sLon = (Double) c[4] + STATION_OFFSETS[s][1];
                double km = distanceKm(lat, lon, sLat, sLon);
                int v = stationAqi(c, s, today);
                JSONObject station = new JSONObject().put("lat", sLat).put("lng", sLon).put("name", STATIONS[lang][s]).put("distance", Math.round(km * 10) / 10.0)
                        .put("city_name", c[1 + lang]).put("detail", pollutants(v, lang)).put("value", v).put("colour_level", WeatherData.level(v));
                list.put(station);
                if (km < nearest) {
                    nearest = km;
                    shortest = station;
                }
            }
        }
        return resp.put("shortest_detail", shortest);
    }
}
