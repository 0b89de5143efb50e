// Stands in for the app's own servers: the service entrances of the app's pages (the me tab's and others), the personal cards order (protocol buffers), the feedback messages and the push settings of each terminal.
package example.server;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The entrances of the pages' regions (the me tab's tools, services and permission bulb, the sakura page's
 * member banner and subscribe guide, with their plain-colour pictures, the short-time page's snow
 * alerts, the settings' close-ads entry, the weather correction's lucky draw, the AQI page's advice tips); each signed-in user's cards order (MojiConcern.ConcernInfo: myConf
 * in the user's order, sysConf the others), kept when updated; the feedback messages of a user or
 * device with the service's greeting, kept when sent; each push terminal's settings (its city, switches and the
 * day reminders' two times), kept when synced.
 */
final class MePages {
    /** regions: number (page code and region), English, Chinese, style type */
    private static final Object[][] REGIONS = {
            {"my#0", "Tools", "工具区", 0},
            {"my#6", "Services", "我的服务", 0},
            {"w6#5", "Snow alerts", "降雪提醒", 0},
            {"sk1#1", "Members", "会员", 0},
            {"sk1#6", "Subscribe guide", "订阅引导", 0},
            {"my#14", "Permissions", "权限", 0},
            {"w#6", "Horoscope", "星座运势", 0},
            {"w4#3", "Horoscope", "星座运势", 0},
            {"star0#3", "The twelve signs", "十二星座", 0},
            {"m8#2", "Close ads", "去广告", 0},
            {"fb0#3", "Lucky draw", "抽奖", 0},
            {"w22#1", "Advice", "生活建议", 0},
    };
    /** entrances: region, id, English, Chinese, link sub type, link param (an ids of assets/package.json and its propertys,
     * or a web page's address), and for some their picture (/entrance/<id>.png): colour, width, height */
    private static final Object[][] ENTRANCES = {
            {"my#0", 846, "Today's news", "今日资讯", 10, "{\"ids\":\"f\",\"propertys\":{\"city_id\":\"\"}}"},
            {"my#0", 855, "Skin store", "皮肤商店", 16, "{\"ids\":\"m7\"}"},
            {"my#0", 1014, "Backgrounds", "背景商店", 40, "{\"ids\":\"m30\"}"},
            {"my#6", 2001, "Family weather", "亲友天气", 0, "{\"ids\":\"fm1\"}"},
            {"my#6", 2002, "Postcards", "明信片", 0, "{\"ids\":\"pc1\"}"},
            {"my#6", 2003, "App store", "应用商店", 0, "{\"ids\":\"as1\"}"},
            {"my#6", 2004, "Clothing index", "穿衣指数", 0, "{\"ids\":\"w5\",\"propertys\":{\"index_type\":\"20\",\"title\":\"穿衣\"}}"},
            {"my#6", 2005, "Thunderstorms", "雷电", 0, "{\"ids\":\"w10\"}"},
            {"my#6", 2006, "Cloud ID", "观云识天", 0, "{\"ids\":\"cl1\"}"},
            {"my#6", 2007, "Stargazing", "观星", 0, "{\"ids\":\"star0\"}"},
            {"my#6", 2039, "Bills", "账单", 0, "{\"ids\":\"wb1\"}"},
            {"w6#5", 3001, "Snow alerts", "降雪提醒", 0, "{\"ids\":\"sn1\",\"propertys\":{\"open_from\":\"1\"}}"},
            {"sk1#1", 4001, "Sakura alerts for members", "会员赏樱提醒", 0, "", 0xF7C6D9, 690, 160},
            {"sk1#6", 4002, "How to subscribe", "订阅说明", 0, "", 0xFCE4EC, 720, 1080},
            {"my#14", 4003, "Turn on permissions", "开启权限", 0, "", 0xFFD54F, 48, 48},
            // the horoscope cards show while their entrance is named "1"
            {"w#6", 3101, "1", "1", 0, "{\"ids\":\"zd1\"}"},
            {"w4#3", 3102, "1", "1", 0, "{\"ids\":\"zd1\"}"},
            {"star0#3", 3103, "The twelve signs", "十二星座", 0, "{\"ids\":\"zd1\"}"},
            {"m8#2", 5001, "Close ads", "去广告", 0, ""},
            // the weather correction's lucky draw (a photo or a share earns a chance), its rules page
            {"fb0#3", 5101, "Weather report lucky draw", "天气纠错抽奖", 1, "http://wcr.api.weatherapp.example/weather_correct/activity/lottery.html"},
            // the AQI page's advice tips
            {"w22#1", 6001, "Sensitive to the air? See the allergy forecast", "敏感人群请关注过敏预报", 0, "{\"ids\":\"al1\"}", 0x81C784, 48, 48},
            {"w22#1", 6002, "Dress for today before going out", "出门前看看穿衣指数", 0, "{\"ids\":\"w5\",\"propertys\":{\"index_type\":\"20\",\"title\":\"穿衣\"}}", 0x4FC3F7, 48, 48},
    };
    /** cards: code, English, Chinese, chosen at first, the id of the page the card opens (assets/package.json) */
    private static final Object[][] CARDS = {
            {1, "Air quality", "空气质量", true, "w22"},
            {2, "Allergy", "过敏", true, "al1"},
            {3, "Sunglow", "朝霞晚霞", true, "sg1"},
            {4, "Snow depth", "积雪", false, "sn"},
            {5, "Heat stroke", "中暑", false, "hs1"},
            {6, "Moon phase", "月相", false, "moon"},
    };
    /** each signed-in user's cards in their order */
    private static final Map<Long, List<Integer>> CHOSEN = new ConcurrentHashMap<>();
    /** feedback sent in this run: {key (user or device), FeedBackData} */
    private static final List<Object[]> FEEDBACK = new CopyOnWriteArrayList<>();
    /** each push terminal's (client id's) settings, as it last synced them */
    private static final Map<String, JSONObject> TERMINALS = new ConcurrentHashMap<>();

    private MePages() {
    }

    static Object answer(LocalServer.Request request) throws Exception {
        String path = request.path;
        if (path.equals("/json/entrance/list")) {
            return entrances(request);
        } else if (path.equals("/personal/msg/confList")) {
            SocialPages.Poster poster = SocialPages.poster(request);
            return concern(request, poster != null ? CHOSEN.get(poster.snsId) : null);
        } else if (path.equals("/personal/msg/concernData")) {
            SocialPages.Poster poster = SocialPages.poster(request);
            return concernData(request, chosen(poster != null ? CHOSEN.get(poster.snsId) : null), WeatherData.find(request.params.optInt("cityId")));
        } else if (path.equals("/personal/msg/updateConcern")) {
            return updateConcern(request);
        } else if (path.equals("/sns/json/feedback/new_feedback")) {
            return newFeedback(request);
        } else if (path.equals("/sns/json/feedback/get")) {
            return feedback(request);
        } else if (path.equals("/push/json/push/sync_terminal")) {
            return syncTerminal(request);
        } else if (path.matches("/entrance/\\d+\\.png")) {
            for (Object[] entrance : ENTRANCES) {
                if (entrance.length > 6 && path.equals("/entrance/" + entrance[1] + ".png")) {
                    return SceneStore.image((Integer) entrance[6], "png", (Integer) entrance[7], (Integer) entrance[8]);
                }
            }
        }
        return null;
    }

    /** json/entrance/list: the regions of the page asked (page_no), or only the region asked (region_no), each with its entrances. */
    private static JSONObject entrances(LocalServer.Request request) throws JSONException {
        String page = request.params.optString("page_no");
        String region = request.params.isNull("region_no") ? "" : request.params.optString("region_no");
        JSONArray regions = new JSONArray();
        for (int r = 0; r < REGIONS.length; r++) {
            String number = (String) REGIONS[r][0];
            if (!number.startsWith(page + "#") || !region.isEmpty() && !region.equals(number)) {
                continue;
            }
            JSONArray list = new JSONArray();
            for (Object[] entrance : ENTRANCES) {
                if (entrance[0].equals(number)) {
                    list.put(new JSONObject().put("entrance_id", entrance[1]).put("entrance_name", SocialPages.text(request, (String) entrance[2], (String) entrance[3]))
                            .put("link_type", ((String) entrance[5]).startsWith("http") ? 1 : 2).put("link_sub_type", entrance[4]).put("link_param", entrance[5])
                            .put("picture_path", entrance.length > 6 ? "http://" + request.host + "/entrance/" + entrance[1] + ".png" : "")
                            .put("sort", list.length() + 1));
                }
            }
            regions.put(new JSONObject().put("region_no", number).put("region_name", SocialPages.text(request, (String) REGIONS[r][1], (String) REGIONS[r][2]))
                    .put("style_type", REGIONS[r][3]).put("sort", (r + 1) * 100).put("column_show_number", 0).put("row_show_number", 0)
                    .put("entrance_res_list", list));
        }
        return SocialPages.ok().put("entrance_region_res_list", regions);
    }

    /** personal/msg/updateConcern: a signed-in user's cards (confList, codes in order) are kept and read back. */
    private static Object updateConcern(LocalServer.Request request) throws IOException {
        SocialPages.Poster poster = SocialPages.poster(request);
        if (poster == null) {
            return null;
        }
        List<Integer> chosen = new ArrayList<>();
        for (long code : SocialPages.numbers(request.params, "confList")) {
            if (code >= 1 && code <= CARDS.length && !chosen.contains((int) code)) {
                chosen.add((int) code);
            }
        }
        CHOSEN.put(poster.snsId, chosen);
        return concern(request, chosen);
    }

    /** the cards chosen in order, or the first choice when none was kept */
    private static List<Integer> chosen(List<Integer> chosen) {
        if (chosen == null) {
            chosen = new ArrayList<>();
            for (Object[] card : CARDS) {
                if ((Boolean) card[3]) {
                    chosen.add((Integer) card[0]);
                }
            }
        }
        return chosen;
    }

    /** ConcernInfo: myConf (field 4) the chosen cards in order (null: the first choice), sysConf (field 5) the others. */
    private static byte[] concern(LocalServer.Request request, List<Integer> chosen) throws IOException {
        chosen = chosen(chosen);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        out.writeString(1, String.valueOf(chosen.hashCode()));
        for (int code : chosen) {
            card(request, out, 4, CARDS[code - 1], null, 0);
        }
        for (Object[] card : CARDS) {
            if (!chosen.contains((Integer) card[0])) {
                card(request, out, 5, card, null, 0);
            }
        }
        out.flush();
        return bytes.toByteArray();
    }

    /**
     * concernData: the second floor's cards (data, field 3), the chosen ones in order, each with what
     * the city's weather gives it now (the air quality and its level, the pollen level, the heat-stroke
     * risk) and its page; md5 the hash of all that. No city held: no cards.
     */
    private static byte[] concernData(LocalServer.Request request, List<Integer> chosen, Object[] city) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        StringBuilder shown = new StringBuilder();
        WeatherData.Day day = city == null ? null : new WeatherData.Day(city, WeatherPages.localDay(request.now));
        for (int code : day == null ? new ArrayList<Integer>() : chosen) {
            String desc = code == 1 ? day.aqi + " " + WeatherData.AQI_NAMES[request.lang][WeatherData.level(day.aqi) - 1]
                    : code == 2 ? SocialPages.text(request, "Pollen level ", "花粉等级 ") + IndexData.allergyLevel(city, request.now)
                    : code == 5 ? IndexData.HEAT_GRADES[request.lang][IndexData.heatGrade(IndexData.wbgt(city, request.now)) - 1] : "";
            shown.append(code).append(desc);
            card(request, out, 3, CARDS[code - 1], desc, (Integer) city[0]);
        }
        out.writeString(1, String.valueOf(shown.toString().hashCode()));
        out.flush();
        return bytes.toByteArray();
    }

    /** A card (Concern) in the field: its code, title, icon and state, and with a city its description and the link to its page. */
    private static void card(LocalServer.Request request, CodedOutputStream out, int field, Object[] card, String desc, int city) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream message = CodedOutputStream.newInstance(bytes);
        message.writeInt32(1, (Integer) card[0]);
        message.writeString(2, SocialPages.text(request, (String) card[1], (String) card[2]));
        // each card has its icon (pictures are not held: the list shows its placeholder)
        message.writeString(3, "http://psnlz.api.weather.example/personal/icon/" + card[0] + ".png");
        if (desc != null) {
            message.writeString(4, desc);
        }
        message.writeInt32(6, 1);
        if (city > 0) {
            ByteArrayOutputStream link = new ByteArrayOutputStream();
            CodedOutputStream linkOut = CodedOutputStream.newInstance(link);
            linkOut.writeInt32(1, 2);
            linkOut.writeString(3, "{\"ids\":\"" + card[4] + "\",\"propertys\":{\"city_id\":\"" + city + "\"}}");
            linkOut.flush();
            message.writeBytes(8, ByteString.copyFrom(link.toByteArray()));
        }
        message.flush();
        out.writeTag(field, 2);
        out.writeRawVarint32(bytes.size());
        out.writeRawBytes(bytes.toByteArray());
    }

    /** whose feedback a request is: the signed-in user, or the device */
    private static String key(LocalServer.Request request) {
        SocialPages.Poster poster = SocialPages.poster(request);
        return poster != null ? "user " + poster.snsId : "device " + request.common.optString("identifier") + "/" + request.common.optString("uid");
    }

    /** sns/json/feedback/new_feedback: a message (content or img_url) is kept; a picture's message holds its address as its content, as the app reads it. */
    private static JSONObject newFeedback(LocalServer.Request request) throws JSONException {
        String content = request.params.optString("content").trim();
        String image = request.params.optString("img_url").trim();
        if (content.isEmpty() && image.isEmpty()) {
            return SocialPages.refused(request, 400, "The message is empty", "反馈内容为空");
        }
        SocialPages.Poster poster = SocialPages.poster(request);
        FEEDBACK.add(new Object[]{key(request), new JSONObject().put("id", String.valueOf(SocialPages.newId()))
                .put("from_sns_id", poster != null ? String.valueOf(poster.snsId) : "").put("content", image.isEmpty() ? content : image).put("img_url", image)
                .put("type", image.isEmpty() ? "0" : "1").put("reply_type", "0").put("create_time", request.now)});
        return SocialPages.ok();
    }

    /**
     * push/json/push/sync_terminal: the terminal's settings (its city, the switches and the day reminders' times,
     * minutes after midnight) are kept for the run; a terminal with no id or a city of none is refused.
     */
    private static JSONObject syncTerminal(LocalServer.Request request) throws JSONException {
        String terminal = request.params.optString("terminal");
        if (terminal.isEmpty() || request.params.optInt("alert_cityids") <= 0 || request.params.optInt("subscribe_cityids") <= 0) {
            return SocialPages.refused(request, 400, "No terminal or city", "缺少终端或城市");
        }
        TERMINALS.put(terminal, new JSONObject(request.params.toString()));
        return SocialPages.ok();
    }

    /** sns/json/feedback/get: the service's greeting and the messages kept, a page of the newest in time order, older pages after. */
    private static JSONObject feedback(LocalServer.Request request) throws JSONException {
        String key = key(request);
        List<JSONObject> messages = new ArrayList<>();
        messages.add(new JSONObject().put("id", "1").put("from_sns_id", "").put("type", "0").put("reply_type", "1").put("create_time", request.now - 86_400_000L)
                .put("content", SocialPages.text(request, "Hello, tell us what you think of the app.", "你好，欢迎告诉我们你对应用的意见。")));
        for (Object[] message : FEEDBACK) {
            if (message[0].equals(key)) {
                messages.add((JSONObject) message[1]);
            }
        }
        int end = messages.size() - SocialPages.start(request.params);
        int begin = Math.max(0, end - (int) Math.max(1, SocialPages.number(request.params, "page_length", 15)));
        return SocialPages.ok().put("list", new JSONArray(messages.subList(begin, Math.max(begin, end))))
                .put("page_cursor", String.valueOf(messages.size() - begin));
    }
}
