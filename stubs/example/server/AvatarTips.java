// Stands in for the avatar's part of the app's weather server (weather.api.example/data/detail): what the weather
// tab's avatar wears and says, from the city's weather of the day.
package example.server;

import static example.server.WeatherData.DAY;
import static example.server.WeatherData.HOUR;
import static example.server.WeatherData.ZONE;

import java.io.IOException;
import java.util.List;

/**
 * The condition's tips (the clothing index's level and advice) and the first warning in force (its title and
 * content); the avatar of the suit asked: its equipment and layers, the clothes of the day's clothing level (an
 * umbrella and rain boots on a wet day), and its words, each life index's level and advice of the day linked to
 * its index page; a star suit ({@link AdServer#SUITS}) says the same words (its advertisement's avatar).
 */
final class AvatarTips {
    /** the clothes of each clothing level (0 very hot to 6 very cold): head, upper, lower (Chinese, English) */
    private static final String[][][] CLOTHES = {
            {{"遮阳帽", "短袖", "短裤"}, {"Sun hat", "T-shirt", "Shorts"}},
            {{"", "短袖衬衫", "短裤"}, {"", "Shirt", "Shorts"}},
            {{"", "长袖T恤", "长裤"}, {"", "Long sleeves", "Trousers"}},
            {{"", "薄外套", "长裤"}, {"", "Light jacket", "Trousers"}},
            {{"", "夹克", "长裤"}, {"", "Jacket", "Trousers"}},
            {{"", "棉衣", "厚裤"}, {"", "Padded coat", "Warm trousers"}},
            {{"毛线帽", "羽绒服", "厚裤"}, {"Woolly hat", "Down coat", "Warm trousers"}}};
    /** what a wet day adds: hand, foot (Chinese, English) */
    private static final String[][] WET = {{"雨伞", "雨靴"}, {"Umbrella", "Rain boots"}};
    /** the abnormal weather (the app's avatar icons, 1 to 28) of each warning kind that WeatherData issues */
    private static final int[][] ABNORMAL = {{4, 20}, {7, 25}, {9, 5}, {11, 21}, {12, 17}, {13, 18}, {14, 8}, {18, 22}};

    private AvatarTips() {
    }

    /** Adds the tips and the first warning in force (WeatherData's alerts of the day) to the city's condition. */
    static void condition(WeatherData.Pb condition, Object[] c, int lang, long now) throws IOException {
        String[] clothing = WeatherPages.indexes(c, lang, WeatherPages.localDay(now)).get(0);
        condition.str(15, clothing[2] + "||" + clothing[1] + (lang == 0 ? "：" : ": ") + clothing[3]);
        List<Object[]> warnings = WeatherData.warnings(c, lang, Math.floorDiv(now + ZONE * HOUR - 6 * HOUR, DAY));
        if (!warnings.isEmpty()) {
            Object[] w = warnings.get(0);
            int abnormal = 0;
            for (int[] kind : ABNORMAL) {
                abnormal = kind[0] == (Integer) w[0] / 10 ? kind[1] : abnormal;
            }
            condition.str(20, (String) w[1]).str(21, (String) w[2]).i32(26, abnormal);
        }
    }

    /** Adds the avatar of the suit asked (avatarId) to the city's detail, and a star suit's words as its advertisement's avatar. */
    static WeatherData.Pb avatar(WeatherData.Pb detail, Object[] c, int lang, int avatarId, long now) throws IOException {
        long today = WeatherPages.localDay(now);
        WeatherData.Day day = new WeatherData.Day(c, today);
        int level = WeatherPages.indexLevel("20", c, today);
        String[] clothes = CLOTHES[level][lang];
        boolean wet = day.sky >= 3;
        // head, upper, hand, lower, foot; a layer a part worn: its position and its code (the position times 100
        // plus the clothing level, or the sky for what a wet day adds)
        String[] parts = {clothes[0], clothes[1], wet ? WET[lang][0] : "", clothes[2], wet ? WET[lang][1] : ""};
        long hourStart = now - Math.floorMod(now + ZONE * HOUR, HOUR);
        WeatherData.Pb avatar = new WeatherData.Pb().i32(1, avatarId).i64(3, hourStart);
        WeatherData.Pb equip = new WeatherData.Pb();
        for (int i = 0; i < parts.length; i++) {
            if (!parts[i].isEmpty()) {
                avatar.msg(5, new WeatherData.Pb().i32(1, i + 1).i32(2, (i + 1) * 100 + (wet && (i == 2 || i == 4) ? day.sky : level)));
                equip.str(i + 1, parts[i]);
            }
        }
        // a word a life index: its level and advice, linked to its page, which the button of a star suit's bubble opens
        WeatherData.Pb star = new WeatherData.Pb().i32(1, avatarId).i64(3, hourStart);
        int order = 0;
        for (String[] index : WeatherPages.indexes(c, lang, today)) {
            WeatherData.Pb word = new WeatherData.Pb().str(1, index[1] + "·" + index[2] + (lang == 0 ? "：" : ": ") + index[3])
                    .str(2, "http://idx.api.dradenix.com/index/" + index[0] + ".html?cityId=" + c[0] + "&lang=" + (lang == 0 ? "CN" : "EN"))
                    .str(3, index[1] + (lang == 0 ? "指数" : " index")).i32(4, ++order);
            avatar.msg(6, word);
            star.msg(6, word);
        }
        Object[] suit = AdServer.suit(avatarId);
        detail.msg(7, avatar.msg(9, equip));
        if (suit != null && (Integer) suit[1] == 2) {
            detail.msg(12, new WeatherData.Pb().i64(1, hourStart).msg(3, star));
        }
        return detail;
    }
}
