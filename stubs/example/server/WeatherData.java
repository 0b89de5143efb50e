// Stands in for the app's own weather server (weather.api.example/data/detail): computes the weather
// of the cities of the app's city list from a base climate, the city id and the request time.
package example.server;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The weather response in the wire format that com.dradenix.weather.bean.protobuf.GarveNia reads
 * (a field's number is its place in that message's SPEC). Each city's weather follows its climate
 * (annual mean, annual swing, daily range, humidity, air quality), the season, the hour, and a
 * day-to-day variation drawn from the city id and the date.
 */
final class WeatherData {
    static final long HOUR = 3600_000L;
    static final long DAY = 24 * HOUR;
    static final int ZONE = 8;
    /** id, Chinese name, English name, latitude, longitude, annual mean, annual swing, daily range, humidity, aqi */
    private static final Object[][] CITIES = {
            {1, "北京", "Beijing", 39.90, 116.41, 12.9, 15.5, 10.0, 55, 80},
            {2, "上海", "Shanghai", 31.23, 121.47, 17.0, 12.0, 7.0, 75, 60},
            {3, "天津", "Tianjin", 39.13, 117.20, 12.9, 15.0, 9.0, 60, 85},
            {4, "重庆", "Chongqing", 29.56, 106.55, 18.3, 10.5, 6.0, 80, 65},
            {5, "广州", "Guangzhou", 23.13, 113.26, 22.5, 7.0, 7.0, 78, 50},
            {6, "深圳", "Shenzhen", 22.54, 114.06, 23.3, 6.5, 6.0, 77, 40},
            {7, "杭州", "Hangzhou", 30.27, 120.15, 17.3, 11.8, 8.0, 75, 60},
            {8, "宁波", "Ningbo", 29.87, 121.55, 17.0, 11.5, 7.0, 77, 55},
            {9, "南京", "Nanjing", 32.06, 118.80, 16.0, 12.5, 8.0, 72, 70},
            {10, "苏州", "Suzhou", 31.30, 120.58, 16.8, 12.0, 7.0, 74, 60},
            {11, "成都", "Chengdu", 30.57, 104.07, 16.5, 9.5, 7.0, 80, 75},
            {12, "武汉", "Wuhan", 30.59, 114.31, 17.0, 12.5, 8.0, 75, 75},
            {13, "西安", "Xi'an", 34.34, 108.94, 14.0, 13.5, 10.0, 60, 90},
    };
    private static final int[] ICONS = {0, 1, 2, 7, 14};
    private static final String[][] CONDITIONS = {{"晴", "多云", "阴", "小雨", "小雪"}, {"Sunny", "Cloudy", "Overcast", "Light rain", "Light snow"}};
    private static final String[][] WINDS = {{"北风", "东北风", "东风", "东南风", "南风", "西南风", "西风", "西北风"},
            {"N", "NE", "E", "SE", "S", "SW", "W", "NW"}};
    private static final String[][] AQI_NAMES = {{"优", "良", "轻度污染", "中度污染", "重度污染", "严重污染"},
            {"Good", "Moderate", "Unhealthy for some", "Unhealthy", "Very unhealthy", "Hazardous"}};

    private WeatherData() {
    }

    /**
     * The response to a list of requested cities: {"type":0,"id":..} a listed city, {"type":1,"lat":..,
     * "lon":..} the place located, answered with the nearest city of the data set. A city outside the
     * data set gets a detail with its id alone, which the app takes as failed.
     */
    static byte[] detail(JSONArray cities, String language, long now) throws IOException {
        int lang = LocalServer.lang(language);
        Pb weather = new Pb().i32(1, 0).str(3, language).i64(4, now);
        for (int i = 0; cities != null && i < cities.length(); i++) {
            JSONObject city = cities.optJSONObject(i) == null ? new JSONObject() : cities.optJSONObject(i);
            Object[] row = city.optInt("type") == 1 ? nearest(city.optDouble("lat"), city.optDouble("lon")) : find(city.optInt("id"));
            weather.msg(8, row == null ? new Pb().i64(9, city.optInt("id")) : city(row, lang, now));
        }
        return weather.bytes();
    }

    static Object[] find(int id) {
        for (Object[] row : CITIES) {
            if ((Integer) row[0] == id) {
                return row;
            }
        }
        return null;
    }

    static Object[] nearest(double lat, double lon) {
        Object[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Object[] row : CITIES) {
            double distance = Math.hypot(lat - (Double) row[3], (lon - (Double) row[4]) * Math.cos(Math.toRadians(lat)));
            if (distance < bestDistance) {
                best = row;
                bestDistance = distance;
            }
        }
        return best;
    }

    private static Pb city(Object[] c, int lang, long now) throws IOException {
        long localNow = now + ZONE * HOUR;
        long today = Math.floorDiv(localNow, DAY);
        long hourStart = now - Math.floorMod(localNow, HOUR);
        Day day = new Day(c, today);
        double temp = temperature(c, hourStart);
        int humidity = humidity(c, day, hourStart);
        int wind = day.wind;
        Pb condition = new Pb().i32(1, ICONS[day.sky]).str(2, CONDITIONS[lang][day.sky]).i32(3, round(temp))
                .i32(4, round(temp + (humidity - 60) / 20.0 - wind * 0.7)).i32(5, humidity)
                .i32(6, round(1013 - (temp - 15) * 0.6)).i32(7, wind).str(8, WINDS[lang][day.dir])
                .str(9, String.valueOf(day.uvi)).i64(10, sun(c, today, true)).i64(11, sun(c, today, false))
                .i32(13, round(temp - (100 - humidity) / 5.0)).i64(14, hourStart).dbl(17, wind * 2.5);
        Pb days = new Pb().i64(1, now);
        for (long d = today - 1; d <= today + 14; d++) {
            Day f = new Day(c, d);
            days.msg(2, new Pb().i32(1, ICONS[f.sky]).i32(2, ICONS[Math.min(f.sky, 2)])
                    .str(3, CONDITIONS[lang][f.sky]).str(4, CONDITIONS[lang][Math.min(f.sky, 2)])
                    .i32(5, round(f.high)).i32(6, round(f.low)).str(7, String.valueOf(f.wind))
                    .str(8, String.valueOf(Math.max(1, f.wind - 1))).str(9, WINDS[lang][f.dir]).str(10, WINDS[lang][f.dir])
                    .i64(11, sun(c, d, true)).i64(12, sun(c, d, false)).i64(13, d * DAY - ZONE * HOUR)
                    .i32(14, f.wind * 9).i32(15, Math.max(1, f.wind - 1) * 9)
                    .str(25, AQI_NAMES[lang][level(f.aqi) - 1]).i32(26, level(f.aqi)).i32(27, f.aqi));
        }
        Pb hours = new Pb().i64(1, now).i32(2, 1);
        for (int h = 0; h < 24; h++) {
            long time = hourStart + h * HOUR;
            Day f = new Day(c, Math.floorDiv(time + ZONE * HOUR, DAY));
            double t = temperature(c, time);
            int hum = humidity(c, f, time);
            hours.msg(3, new Pb().i32(1, ICONS[f.sky]).str(2, CONDITIONS[lang][f.sky]).i32(3, round(t))
                    .i32(4, round(t + (hum - 60) / 20.0 - f.wind * 0.7)).i32(5, hum).i32(6, round(1013 - (t - 15) * 0.6))
                    .str(7, String.valueOf(f.wind)).str(8, WINDS[lang][f.dir]).str(9, String.valueOf(f.uvi))
                    .i64(12, time).i32(13, f.wind * 9).str(14, AQI_NAMES[lang][level(f.aqi) - 1])
                    .i32(15, level(f.aqi)).i32(16, f.aqi));
        }
        Pb aqi = new Pb().str(1, AQI_NAMES[lang][level(day.aqi) - 1]).i32(3, level(day.aqi)).i64(4, hourStart).i32(5, day.aqi);
        return new Pb().msg(1, condition).msg(2, days).msg(3, hours).msg(6, aqi).i64(8, now)
                .i64(9, (Integer) c[0]).str(10, (String) c[1 + lang]).i32(11, ZONE).str(17, (String) c[1 + lang])
                .dbl(22, (Double) c[3]).dbl(23, (Double) c[4]).str(24, "Asia/Shanghai");
    }

    /** Season (coldest in mid-January), the day's variation, and the daily cycle (warmest at 15:00). */
    static double temperature(Object[] c, long time) {
        long local = time + ZONE * HOUR;
        Day day = new Day(c, Math.floorDiv(local, DAY));
        double hour = Math.floorMod(local, DAY) / (double) HOUR;
        return (day.high + day.low) / 2 + (day.high - day.low) / 2 * Math.cos(2 * Math.PI * (hour - 15) / 24);
    }

    static int humidity(Object[] c, Day day, long time) {
        double hour = Math.floorMod(time + ZONE * HOUR, DAY) / (double) HOUR;
        double value = (Integer) c[8] + (day.sky - 1.5) * 8 + 10 * Math.cos(2 * Math.PI * (hour - 4) / 24);
        return Math.max(10, Math.min(100, round(value)));
    }

    /** Sunrise or sunset (ms) of a local day, from the declination and the hour angle. */
    static long sun(Object[] c, long day, boolean rise) {
        double declination = Math.toRadians(23.44) * Math.sin(2 * Math.PI * (284 + dayOfYear(day)) / 365);
        double cos = -Math.tan(Math.toRadians((Double) c[3])) * Math.tan(declination);
        double halfDay = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos)))) / 15;
        double noon = 12 - ((Double) c[4] - ZONE * 15) / 15;
        double hour = rise ? noon - halfDay : noon + halfDay;
        return day * DAY - ZONE * HOUR + Math.round(hour * HOUR);
    }

    static int dayOfYear(long day) {
        return java.time.LocalDate.ofEpochDay(day).getDayOfYear();
    }

    private static int level(int aqi) {
        int[] limits = {50, 100, 150, 200, 300};
        int level = 1;
        while (level <= limits.length && aqi > limits[level - 1]) {
            level++;
        }
        return level;
    }

    private static int round(double value) {
        return (int) Math.round(value);
    }

    /** One local day of a city: sky, high and low, wind, air quality. */
    static final class Day {
        final int sky;
        final double high;
        final double low;
        final int wind;
        final int dir;
        final int aqi;
        final int uvi;

        Day(Object[] c, long day) {
            Random random = new Random((Integer) c[0] * 1_000_003L + day);
            double mean = (Double) c[5] - (Double) c[6] * Math.cos(2 * Math.PI * (dayOfYear(day) - 15) / 365.25)
                    + random.nextGaussian() * 2;
            double wet = random.nextDouble() * 100 + ((Integer) c[8] - 65) / 2.0;
            int sky = wet < 40 ? 0 : wet < 65 ? 1 : wet < 85 ? 2 : 3;
            this.sky = sky == 3 && mean < 1 ? 4 : sky;
            double range = (Double) c[7] * (1.2 - sky * 0.2);
            high = mean + range / 2;
            low = mean - range / 2;
            wind = 1 + random.nextInt(4);
            dir = random.nextInt(8);
            aqi = Math.max(10, round((Integer) c[9] * (0.6 + random.nextDouble() * 0.8) * (sky == 3 ? 0.6 : 1) / (0.6 + wind * 0.2)));
            uvi = Math.max(1, round((3 - sky) * (2 + 2 * Math.sin(2 * Math.PI * (dayOfYear(day) - 80) / 365.25))));
        }
    }

    /** A message being written. */
    private static final class Pb {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private final CodedOutputStream out = CodedOutputStream.newInstance(bytes);

        Pb i32(int number, int value) throws IOException {
            out.writeInt32(number, value);
            return this;
        }

        Pb i64(int number, long value) throws IOException {
            out.writeInt64(number, value);
            return this;
        }

        Pb dbl(int number, double value) throws IOException {
            out.writeDouble(number, value);
            return this;
        }

        Pb str(int number, String value) throws IOException {
            out.writeString(number, value);
            return this;
        }

        Pb msg(int number, Pb message) throws IOException {
            out.writeBytes(number, ByteString.copyFrom(message.bytes()));
            return this;
        }

        byte[] bytes() throws IOException {
            out.flush();
            return bytes.toByteArray();
        }
    }
}
