// Stands in for the app's own weather server (weather.api.example/data/detail): computes the weather
// of the cities of the app's city list from a base climate, the city id and the request time.
package example.server;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The weather response in the wire format that com.dradenix.weather.bean.protobuf.GarveNia reads
 * (a field's number is its place in that message's SPEC). Each city's weather follows its climate
 * (annual mean, annual swing, daily range, humidity, air quality), the season, the hour, and a
 * day-to-day variation drawn from the city id and the date; its warnings are those that weather
 * warrants, and a located place also gets its next two hours' rain minute by minute.
 */
final class WeatherData {
    static final long HOUR = 3600_000L;
    static final long DAY = 24 * HOUR;
    static final int ZONE = 8;
    /** id, Chinese name, English name, latitude, longitude, annual mean, annual swing, daily range, humidity, aqi, province (Chinese, English) */
    static final Object[][] CITIES = {
            {1, "北京", "Beijing", 39.90, 116.41, 12.9, 15.5, 10.0, 55, 80, "北京", "Beijing"},
            {2, "上海", "Shanghai", 31.23, 121.47, 17.0, 12.0, 7.0, 75, 60, "上海", "Shanghai"},
            {3, "天津", "Tianjin", 39.13, 117.20, 12.9, 15.0, 9.0, 60, 85, "天津", "Tianjin"},
            {4, "重庆", "Chongqing", 29.56, 106.55, 18.3, 10.5, 6.0, 80, 65, "重庆", "Chongqing"},
            {5, "广州", "Guangzhou", 23.13, 113.26, 22.5, 7.0, 7.0, 78, 50, "广东", "Guangdong"},
            {6, "深圳", "Shenzhen", 22.54, 114.06, 23.3, 6.5, 6.0, 77, 40, "广东", "Guangdong"},
            {7, "杭州", "Hangzhou", 30.27, 120.15, 17.3, 11.8, 8.0, 75, 60, "浙江", "Zhejiang"},
            {8, "宁波", "Ningbo", 29.87, 121.55, 17.0, 11.5, 7.0, 77, 55, "浙江", "Zhejiang"},
            {9, "南京", "Nanjing", 32.06, 118.80, 16.0, 12.5, 8.0, 72, 70, "江苏", "Jiangsu"},
            {10, "苏州", "Suzhou", 31.30, 120.58, 16.8, 12.0, 7.0, 74, 60, "江苏", "Jiangsu"},
            {11, "成都", "Chengdu", 30.57, 104.07, 16.5, 9.5, 7.0, 80, 75, "四川", "Sichuan"},
            {12, "武汉", "Wuhan", 30.59, 114.31, 17.0, 12.5, 8.0, 75, 75, "湖北", "Hubei"},
            {13, "西安", "Xi'an", 34.34, 108.94, 14.0, 13.5, 10.0, 60, 90, "陕西", "Shaanxi"},
    };
    private static final int[] ICONS = {0, 1, 2, 7, 14};
    private static final String[][] CONDITIONS = {{"晴", "多云", "阴", "小雨", "小雪"}, {"Sunny", "Cloudy", "Overcast", "Light rain", "Light snow"}};
    private static final String[][] WINDS = {{"北风", "东北风", "东风", "东南风", "南风", "西南风", "西风", "西北风"},
            {"N", "NE", "E", "SE", "S", "SW", "W", "NW"}};
    static final String[][] AQI_NAMES = {{"优", "良", "轻度污染", "中度污染", "重度污染", "严重污染"},
            {"Good", "Moderate", "Unhealthy for some", "Unhealthy", "Very unhealthy", "Hazardous"}};

    /** the warning kinds that the weather here can warrant: kind (as the app's alert icons, 1 to 30), name and what it warns of (Chinese, English) */
    static final Object[][] ALERT_KINDS = {
            {4, "寒潮", "Cold wave", "未来48小时内最低气温将明显下降", "the lowest temperature will fall sharply within 48 hours"},
            {7, "高温", "Heat wave", "未来两天最高气温将达35℃以上", "the highest temperature will reach 35 °C or more in the next two days"},
            {9, "雷电", "Lightning", "未来6小时内可能发生雷电活动", "lightning is likely within 6 hours"},
            {11, "霜冻", "Frost", "未来24小时内地面最低温度将下降到0℃以下，对农业将产生影响",
                    "the ground temperature will fall below 0 °C within 24 hours"},
            {12, "大雾", "Heavy fog", "未来24小时内早晨将出现能见度小于500米的雾", "fog with visibility under 500 m is expected in the morning"},
            {13, "霾", "Haze", "未来24小时内将出现霾，空气质量较差", "haze and poor air quality are expected within 24 hours"},
            {14, "道路结冰", "Icy road", "路表温度低于0℃并出现降水，可能出现对交通有影响的道路结冰",
                    "precipitation on roads below 0 °C may form ice that hinders traffic"},
            {18, "森林火险", "Forest fire", "天气晴朗干燥，风力较大，森林火险等级较高，注意野外用火安全",
                    "dry, clear and windy weather raises the risk of forest fires: take care with fire outdoors"}};
    private static final String[][] ALERT_COLOURS = {{"蓝色", "黄色", "橙色", "红色"}, {" blue", " yellow", " orange", " red"}};

    private WeatherData() {
    }

    /**
     * The response to a list of requested cities: {"type":0,"id":..} a listed city, {"type":1,"lat":..,
     * "lon":..} the place located, answered with the nearest city of the data set. A city outside the
     * data set gets a detail with its id alone, which the app takes as failed. A place located
     * within two degrees of its city also gets its next two hours' rain (the response's radar).
     */
    static byte[] detail(JSONArray cities, String language, long now) throws IOException {
        int lang = LocalServer.lang(language);
        Pb weather = new Pb().i32(1, 0).str(3, language).i64(4, now).str(5, VoicePages.DOMAIN);
        Object[] located = null;
        for (int i = 0; cities != null && i < cities.length(); i++) {
            JSONObject city = cities.optJSONObject(i) == null ? new JSONObject() : cities.optJSONObject(i);
            Object[] row = city.optInt("type") == 1 ? nearest(city.optDouble("lat"), city.optDouble("lon")) : find(city.optInt("id"));
            boolean near = row != null && degrees(row, city.optDouble("lat"), city.optDouble("lon")) <= 2;
            located = city.optInt("type") == 1 && near ? row : located;
            weather.msg(8, row == null ? new Pb().i64(9, city.optInt("id"))
                    : AvatarTips.avatar(city(row, lang, now).msg(14, VoicePages.voice(row, city.optJSONObject("voice"), now)),
                            row, lang, city.optInt("avatarId"), now));
        }
        if (located != null) {
            weather.msg(12, new Nowcast(located, lang, now).radar(now));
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

    /** How far a place is from a city, in degrees of latitude. */
    static double degrees(Object[] c, double lat, double lon) {
        return Math.hypot(lat - (Double) c[3], (lon - (Double) c[4]) * Math.cos(Math.toRadians(lat)));
    }

    static Object[] nearest(double lat, double lon) {
        Object[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Object[] row : CITIES) {
            double distance = degrees(row, lat, lon);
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
        AvatarTips.condition(condition, c, lang, now);
        Pb days = new Pb().i64(1, now);
        for (long d = today - 1; d <= today + 14; d++) {
            Day f = new Day(c, d);
            days.msg(2, new Pb().i32(1, ICONS[f.sky]).i32(2, ICONS[Math.min(f.sky, 2)])
                    .str(3, CONDITIONS[lang][f.sky]).str(4, CONDITIONS[lang][Math.min(f.sky, 2)])
                    .i32(5, round(f.high)).i32(6, round(f.low)).str(7, String.valueOf(f.wind))
                    .str(8, String.valueOf(Math.max(1, f.wind - 1))).str(9, WINDS[lang][f.dir]).str(10, WINDS[lang][f.dir])
                    .i64(11, sun(c, d, true)).i64(12, sun(c, d, false)).i64(13, d * DAY - ZONE * HOUR)
                    .i32(14, f.wind * 9).i32(15, Math.max(1, f.wind - 1) * 9).str(21, WINDS[lang][f.dir])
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
        Pb indexes = new Pb().i64(1, hourStart);
        for (String[] index : WeatherPages.indexes(c, lang, today)) {
            indexes.msg(2, new Pb().str(1, index[2]).str(2, index[1]).i32(3, Integer.parseInt(index[0]))
                    .str(4, "http://idx.api.dradenix.com/index/" + index[0] + ".html").str(6, index[3]));
        }
        return new Pb().msg(1, condition).msg(2, days).msg(3, hours).msg(4, indexes).msg(5, alerts(c, lang, Math.floorDiv(localNow - 6 * HOUR, DAY))).msg(6, aqi).i64(8, now)
                .i64(9, (Integer) c[0]).str(10, (String) c[1 + lang]).i32(11, ZONE).i32(16, 1).str(17, (String) c[1 + lang])
                .dbl(22, (Double) c[3]).dbl(23, (Double) c[4]).str(24, "Asia/Shanghai");
    }

    /**
     * The warnings that the day's and the next day's weather warrant, each from 06:00 that day for a
     * day (before 06:00 the warnings in force are those issued the day before): a
     * cold wave (the low falling 8 °C or more to 4 °C or less), heat (a high of 35, 37, 40 °C), road
     * icing (rain or snow with a low at or below 0 °C), frost (in spring or autumn, the low falling
     * to 0 °C or below), fog (a dry day with light wind and air near saturation at dawn), haze (AQI over 150,
     * 200), lightning (a warm rainy day from May to September) and forest fire (from October to May, a
     * clear windy afternoon with humidity at or below 40 %). An icon is the kind (1 to 30)
     * times ten plus the colour (1 blue to 4 red).
     */
    private static Pb alerts(Object[] c, int lang, long today) throws IOException {
        long publish = today * DAY - ZONE * HOUR + 6 * HOUR;
        Pb list = new Pb().i64(1, publish).i32(2, 0);
        for (Object[] w : warnings(c, lang, today)) {
            int icon = (Integer) w[0];
            list.msg(3, new Pb().str(1, String.valueOf(icon)).str(2, (String) w[2]).str(3, (String) w[1]).i32(4, icon % 10)
                    .i64(5, publish).i64(6, publish + DAY).str(7, (String) w[3]).str(8, (String) w[4])
                    .i64(9, (Long) w[5]).i32(11, icon));
        }
        return list;
    }

    /** The warnings of the day (see alerts), each published at 06:00 that day: {icon, title, content, sector, name, id}. */
    static List<Object[]> warnings(Object[] c, int lang, long today) {
        Day[] days = {new Day(c, today), new Day(c, today + 1), new Day(c, today + 2)};
        int month = java.time.LocalDate.ofEpochDay(today).getMonthValue();
        double drop = days[0].low - Math.min(days[1].low, days[2].low);
        double high = Math.max(days[0].high, days[1].high);
        int[] found = {
                drop >= 8 && Math.min(days[1].low, days[2].low) <= 4 ? 40 + (drop >= 16 ? 4 : drop >= 12 ? 3 : drop >= 10 ? 2 : 1) : 0,
                high >= 35 ? 70 + (high >= 40 ? 4 : high >= 37 ? 3 : 2) : 0,
                wetAndFreezing(days[0]) || wetAndFreezing(days[1]) ? 142 : 0,
                (month >= 3 && month <= 5 || month >= 9 && month <= 11) && days[0].low > 0 && days[1].low <= 0 ? 111 : 0,
                foggy(c, days[0], today) || foggy(c, days[1], today + 1) ? 122 : 0,
                days[0].aqi > 150 ? (days[0].aqi > 200 ? 133 : 132) : 0,
                month >= 5 && month <= 9 && (days[0].sky == 3 && days[0].high >= 28 || days[1].sky == 3 && days[1].high >= 28) ? 92 : 0,
                (month >= 10 || month <= 5) && days[0].sky == 0 && days[0].wind >= 3
                        && humidity(c, days[0], today * DAY - ZONE * HOUR + 14 * HOUR) <= 40 ? 182 : 0};
        List<Object[]> list = new ArrayList<>();
        for (int icon : found) {
            Object[] kind = null;
            for (Object[] row : ALERT_KINDS) {
                kind = (Integer) row[0] == icon / 10 ? row : kind;
            }
            if (kind != null) {
                String name = kind[1 + lang] + ALERT_COLOURS[lang][icon % 10 - 1];
                String title = lang == 0 ? name + "预警" : name + " warning";
                String sector = lang == 0 ? c[10] + "气象台" : c[11] + " Meteorological Observatory";
                String content = lang == 0 ? sector + "发布" + title + "：" + kind[3] + "，请注意防范。"
                        : sector + " issued a " + title + ": " + kind[4] + ". Take care.";
                list.add(new Object[]{icon, title, content, sector, name, ((Integer) c[0] * 100_000L + today % 10_000) * 1000 + icon});
            }
        }
        return list;
    }

    private static boolean wetAndFreezing(Day day) {
        return day.sky >= 3 && day.low <= 0;
    }

    private static boolean foggy(Object[] c, Day day, long date) {
        return day.sky <= 2 && day.wind <= 2 && humidity(c, day, date * DAY - ZONE * HOUR + 6 * HOUR) >= 90;
    }

    /** Rain or snow intensity (0 none to 1 heavy) at a time, from the sky of the city's day and the humidity of the hour. */
    static double precipitation(Object[] c, long time) {
        Day day = new Day(c, Math.floorDiv(time + ZONE * HOUR, DAY));
        if (day.sky < 3) {
            return 0;
        }
        return Math.max(0.15, Math.min(0.9, (humidity(c, day, time) - 60) / 45.0));
    }

    /**
     * The next two hours of a city minute by minute from its hourly weather: each hour's rain or
     * snow, ramping over the ten minutes after the hour starts, and the words for when it begins
     * or stops.
     */
    static final class Nowcast {
        final long start;
        final double[] percent = new double[120];
        final String content;
        final int rain;
        /** 1 rain, 2 snow */
        final int type;

        Nowcast(Object[] c, int lang, long now) {
            start = now - Math.floorMod(now, 60_000L);
            int begins = -1;
            int stops = -1;
            for (int m = 0; m < percent.length; m++) {
                long t = start + m * 60_000L;
                long hourStart = t - Math.floorMod(t + ZONE * HOUR, HOUR);
                double before = precipitation(c, hourStart - HOUR);
                double ramp = Math.min(1, (t - hourStart) / (10 * 60_000.0));
                percent[m] = Math.round((before + (precipitation(c, hourStart) - before) * ramp) * 100) / 100.0;
                begins = begins < 0 && percent[m] > 0 ? m : begins;
                stops = stops < 0 && begins >= 0 && percent[m] == 0 ? m : stops;
            }
            rain = begins >= 0 ? 1 : 0;
            type = new Day(c, Math.floorDiv(now + ZONE * HOUR, DAY)).sky == 4 ? 2 : 1;
            String what = lang == 0 ? (type == 2 ? "雪" : "雨") : (type == 2 ? "snow" : "rain");
            if (begins < 0) {
                content = lang == 0 ? "未来两小时不会下" + what : "No " + what + " in the next two hours";
            } else if (begins == 0) {
                content = stops < 0 ? (lang == 0 ? what + "将持续两小时以上" : "The " + what + " goes on for over two hours")
                        : (lang == 0 ? what + "将在" + stops + "分钟后停止" : "The " + what + " stops in " + stops + " minutes");
            } else {
                content = lang == 0 ? begins + "分钟后开始下" + what : "The " + what + " starts in " + begins + " minutes";
            }
        }

        /** The radar message of the weather response (GarveNia's Radar). */
        Pb radar(long now) throws IOException {
            Pb radar = new Pb().str(1, content).str(2, content).i32(8, rain).i32(9, type).i64(11, now).i32(12, 0);
            for (int m = 0; m < percent.length; m++) {
                radar.msg(14, new Pb().dbl(1, percent[m]).i64(2, start + m * 60_000L));
            }
            return radar;
        }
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

    static int level(int aqi) {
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
    static final class Pb {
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
