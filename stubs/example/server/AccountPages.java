// Stands in for the app's own servers: sign-in by SMS code, membership, family messages, credit, postcards, skin and avatar shops, app store details.
package example.server;

import java.io.IOException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Sign-in, membership and shop answers: nobody is a member and nothing is paid. */
final class AccountPages {
    private static final String ACCOUNT = "/sns/json/account/";
    /** the users signed up in this run, by mobile number: profile fields, session_id and access_token */
    static final Map<String, JSONObject> USERS = new ConcurrentHashMap<>();
    /** the last SMS code sent to each mobile number and not used yet */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** the ink a user gets at the sign-up (the new user's gift) */
    static final int SIGN_UP_INK = 10;
    /** member goods: id, name, description, cycle type (1 month, 2 year), cycle length, standard and sell price (fen), recommended */
    static final Object[][] GOODS = {
            {2001, "1个月", "连续30天会员", 1, 1, 1500, 1200, 0},
            {2002, "3个月", "连续90天会员", 1, 3, 4500, 3000, 0},
            {2003, "1年", "连续365天会员", 2, 1, 18000, 9800, 1},
    };
    /** member rights: type id, type title, then each right's id, title and description */
    private static final Object[][] RIGHTS = {
            {1, "天气权益", 101, "精准预报", "逐小时的出行、健康、运动和旅游预报", 102, "亲友天气短信", "每天把家人所在城市的天气发给家人"},
            {2, "专属权益", 201, "免广告", "去掉应用里的广告", 202, "会员皮肤", "使用会员专属的皮肤"},
    };
    /** how many relatives a user can add to the family weather messages */
    private static final int FAMILY_ALLOWED = 3;
    /** the relatives each user added, by sns id */
    private static final Map<String, List<JSONObject>> FAMILIES = new ConcurrentHashMap<>();
    private static long familyIds;
    /** the precise-forecast sections each user showed (1) or hid (0), by sns id: section type to show */
    private static final Map<String, Map<Integer, Integer>> SHOWN = new ConcurrentHashMap<>();
    /** credit tasks: number, name, ink (inkrity) given once a day */
    static final Object[][] TASKS = {{10, "每日签到", 5}, {11, "分享天气", 2}};
    /** the credit tasks each user did, by sns id: task number to the day (days since the epoch, UTC+8) */
    private static final Map<String, Map<Integer, Long>> TASKS_DONE = new ConcurrentHashMap<>();
    /** the days on which each user did each credit task, by sns id: task number to days */
    static final Map<String, Map<Integer, Set<Long>>> TASK_DAYS = new ConcurrentHashMap<>();
    /** postcard back templates: name, text colour, model type, member only, the colour of its picture */
    private static final Object[][] TEMPLATES = {{"晴空", "#333333", 1, 0, 0xCFE8FF}, {"雪夜", "#FFFFFF", 2, 0, 0x2B3A55}, {"金秋", "#5A3A1A", 3, 1, 0xF3C677}};
    /** the star signs in the order of the app's picker (its index is the id posted): Chinese and English name */
    private static final String[][] CONSTELS = {{"摩羯座", "Capricorn"}, {"水瓶座", "Aquarius"}, {"双鱼座", "Pisces"},
            {"白羊座", "Aries"}, {"金牛座", "Taurus"}, {"双子座", "Gemini"}, {"巨蟹座", "Cancer"}, {"狮子座", "Leo"},
            {"处女座", "Virgo"}, {"天秤座", "Libra"}, {"天蝎座", "Scorpio"}, {"射手座", "Sagittarius"}};
    /** a postcard's price (fen) */
    private static final int POSTCARD_FEE = 1990;
    /** postcard deliveries: id, company, how long it takes, postage (fen) */
    private static final Object[][] SHIP_TYPES = {{1, "平邮", "5至7天送达", 0}, {2, "快递", "2至3天送达", 1000}};
    /** the usual messages a postcard is offered */
    private static final String[] MESSAGES = {"见字如面，一切安好", "天冷了，记得添衣", "愿你每天都有好天气"};
    /** each user's postcard orders, newest first, by sns id */
    static final Map<String, List<JSONObject>> ORDERS = new ConcurrentHashMap<>();
    private static long orderNumbers;
    /** how long an order can be paid for after it is placed (ms) */
    private static final long PAY_TIME = 30 * 60_000L;
    /** the postcards' customer service: its phone and the key of its QQ group, given with each order's detail */
    private static final String SERVICE_TEL = "400-000-1990";
    private static final String SERVICE_QQ_KEY = "mjpostcardservice";
    /** postmarks: id, name, font colour, the colour of its picture */
    private static final Object[][] POSTMARKS = {{1, "天气邮戳", "#D0021B", 0xF8D7DA}, {2, "节气邮戳", "#1B6AD0", 0xD6E6FA}};

    private AccountPages() {
    }

    /** the user signed in with the request's sns id, or null for a guest */
    static JSONObject signedIn(LocalServer.Request request) {
        String sid = request.common.optString("sid");
        for (JSONObject user : USERS.values()) {
            if (!sid.isEmpty() && sid.equals(user.optString("session_id"))
                    && user.optString("sns_id").equals(request.common.optString("snsid"))) {
                return user;
            }
        }
        return null;
    }

    /** the user signed up in this run with that sns id, or null */
    static JSONObject user(long snsId) {
        for (JSONObject user : USERS.values()) {
            if (user.optString("sns_id").equals(String.valueOf(snsId))) {
                return user;
            }
        }
        return null;
    }

    /** the SMS code last sent to the number and not used yet, as the phone shows it */
    static String smsCode(String mobile) {
        return CODES.get(mobile);
    }

    /** whether the code is the one last sent to the number (it is used then) */
    static boolean useCode(String mobile, String code) {
        return CODES.remove(mobile, code);
    }

    static Object answer(LocalServer.Request request) throws Exception {
        JSONObject params = request.params;
        String mobile = params.optString("mobile");
        switch (request.path) {
            case ACCOUNT + "get_validate_code":
                if (!mobile.matches("1\\d{10}")) {
                    return LocalServer.rc(1, request.lang == 0 ? "手机号格式不正确" : "The phone number is not valid");
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                CODES.put(mobile, code);
                System.out.println("SMS to " + mobile + ": your verification code is " + code);
                return LocalServer.rc(0, "");
            case ACCOUNT + "login_by_sms":
                if (!useCode(mobile, params.optString("random_code"))) {
                    return LocalServer.rc(2, request.lang == 0 ? "验证码错误" : "The verification code is invalid");
                }
                return login(mobile, request.now);
            case "/sns/json/profile/get_info":
                String snsId = params.optString("sns_id");
                JSONObject user = snsId.isEmpty() ? signedIn(request) : null;
                for (JSONObject held : USERS.values()) {
                    if (snsId.isEmpty() ? held.optString("access_token").equals(params.optString("access_token"))
                            : held.optString("sns_id").equals(snsId)) {
                        user = held;
                    }
                }
                if (user == null) {
                    return LocalServer.rc(3, request.lang == 0 ? "用户不存在" : "No such user");
                }
                MemberPages.grade(new JSONObject(), user, ""); // the grade and star from the ink, as the credit home shows them
                JSONObject profile = new JSONObject(user.toString());
                profile.remove("session_id");
                profile.remove("access_token");
                return profile.put("rc", new JSONObject().put("c", 0).put("p", ""));
            case "/sns/json/profile/set_info":
                JSONObject me = signedIn(request);
                if (me == null) {
                    return LocalServer.rc(4, request.lang == 0 ? "请先登录" : "Please sign in first");
                }
                for (String key : new String[]{"nick", "face", "sex", "birth", "sign", "city", "email", "background_url"}) {
                    if (params.has(key)) {
                        me.put(key, MeAccountPages.held(params.optString(key)));
                    }
                }
                if (params.has("constel")) {
                    // the index in the app's list of signs, -1 for none; the profile carries its id and name
                    int sign = params.optInt("constel", -1);
                    me.put("constel", new JSONObject().put("id", sign >= 0 && sign < CONSTELS.length ? sign : -1)
                            .put("name", sign >= 0 && sign < CONSTELS.length ? CONSTELS[sign][request.lang] : ""));
                }
                return LocalServer.rc(0, "");
            case "/json/member_new/homepage_info":
                return memberHome(signedIn(request));
            case "/json/member/get_member_prices_v1":
                JSONArray prices = new JSONArray();
                for (Object[] goods : GOODS) {
                    prices.put(price(goods).put("goods_desc", goods[2]).put("price_type", 0).put("is_recommend", goods[7]));
                }
                return LocalServer.rc(0, "").put("member_price_list", prices);
            case "/json/member_new/right_list":
                return LocalServer.rc(0, "").put("right_type_list", rightTypes(true));
            case "/json/member_new/right_type_list":
                return LocalServer.rc(0, "").put("right_type_list", rightTypes(false));
            case "/json/member_new/init_order":
                return signedIn(request) == null ? LocalServer.rc(11, "请先登录") : LocalServer.rc(12, "暂不支持支付，订单未创建");
            case "/json/member_new/member_indexCity":
                JSONArray cities = new JSONArray();
                Object[] location = params.optInt("locationId") > 0 ? WeatherData.find(params.optInt("locationId"))
                        : params.optDouble("lat") != 0 ? WeatherData.nearest(params.optDouble("lat"), params.optDouble("lon")) : null;
                Object[] current = WeatherData.find(params.optInt("currentId"));
                List<Object[]> stored = new ArrayList<>();
                for (Object[] city : new Object[][]{location, current}) {
                    if (city != null && !stored.contains(city)) {
                        stored.add(city);
                        cities.put(new JSONObject().put("cityName", city[1 + request.lang]).put("cityId", city[0])
                                .put("city_type", 0).put("lat", city[3]).put("lon", city[4]));
                    }
                }
                return LocalServer.rc(0, "").put("cityList", cities);
            case "/json/member_new/member_index_info":
                return memberIndex(WeatherData.find(params.optInt("indexCid")), signedIn(request), request.now);
            case "/json/member_new/member_showIndex_save":
                JSONObject shower = signedIn(request);
                if (shower == null) {
                    return LocalServer.rc(11, "请先登录");
                }
                SHOWN.computeIfAbsent(shower.getString("sns_id"), k -> new ConcurrentHashMap<>()).put(params.optInt("indexType"), params.optInt("show"));
                return LocalServer.rc(0, "");
            case "/json/family_new/family_list":
            case "/json/family_new/family_add":
            case "/json/family_new/family_update":
            case "/json/family_new/family_delete":
                return family(request);
            case "/ucrating/convert/get_freelogin_url":
                JSONObject member = signedIn(request);
                return member == null ? LocalServer.rc(11, "请先登录") : LocalServer.rc(0, "").put("freelogin_url", "http://" + request.host
                        + "/ucrating/convert/sign.html?uid=" + member.getString("sns_id") + "&type=" + params.optInt("type"));
            case "/ucrating/convert/sign.html":
                JSONObject visitor = USERS.values().stream().filter(u -> u.optString("sns_id").equals(request.query.get("uid")))
                        .findFirst().orElse(null);
                return visitor == null ? "<html><body><p>请先登录</p></body></html>" : "<html><head><title>签到</title></head><body><p>"
                        + visitor.optString("nick") + "</p><p>墨值 " + visitor.optInt("inkrity") + "</p><p>"
                        + (done(visitor, 10, request.now) ? "今日已签到" : "今日未签到") + "</p></body></html>";
            case "/ucrating/rating/task_status_list":
            case "/ucrating/rating/accomplish_task":
                return credit(request);
            case "/config/get_config_information_v1":
                // the home's promotion: the templates' pictures
                JSONArray promotion = new JSONArray();
                for (int i = 0; i < TEMPLATES.length; i++) {
                    promotion.put(new JSONObject().put("url", "http://" + request.host + "/bg/" + (i + 1) + ".png").put("width", 592).put("height", 394));
                }
                return LocalServer.rc(0, "").put("total_fee", POSTCARD_FEE).put("total_copywriting", "¥19.9").put("original_copywriting", "原价 ¥29.9")
                        .put("picture_size_threshold", 2048).put("idea_back_url", "").put("promotion_picture_list", promotion);
            case "/config/bg_list_v1":
                JSONArray templates = new JSONArray();
                for (int i = 0; i < TEMPLATES.length; i++) {
                    templates.put(new JSONObject().put("name", TEMPLATES[i][0]).put("url", "http://" + request.host + "/bg/" + (i + 1) + ".png")
                            .put("color", TEMPLATES[i][1]).put("model_type", TEMPLATES[i][2]).put("is_vip", TEMPLATES[i][3]));
                }
                return LocalServer.rc(0, "").put("bg_list", templates);
            case "/postmark/get_postmark_list":
                JSONArray postmarks = new JSONArray();
                for (Object[] postmark : POSTMARKS) {
                    String picture = "http://" + request.host + "/postmark/" + postmark[0] + ".png";
                    postmarks.put(new JSONObject().put("id", postmark[0]).put("name", postmark[1]).put("font_color", postmark[2])
                            .put("url", picture).put("template_url", picture));
                }
                return LocalServer.rc(0, "").put("postmark_list", postmarks);
            case "/config/get_content_list":
                return LocalServer.rc(0, "").put("content_list", new JSONArray(MESSAGES));
            case "/ship/get_shiptype_list":
                JSONArray ships = new JSONArray();
                for (Object[] ship : SHIP_TYPES) {
                    ships.put(new JSONObject().put("id", ship[0]).put("ship_company", ship[1]).put("ship_desc", ship[2]).put("postage_fee", ship[3])
                            .put("postage_desc", (Integer) ship[3] == 0 ? "包邮" : "运费¥" + (Integer) ship[3] / 100).put("use_threshold", 0));
                }
                return LocalServer.rc(0, "").put("shiptype_list", ships);
            case "/promo/coupon_list":
                return LocalServer.rc(0, "").put("use_coupon_list", new JSONArray()).put("unused_coupon_list", new JSONArray());
            case "/address/get_lately_ship_address":
            case "/order/init_order_v1":
            case "/order/order_list":
            case "/order/order_info":
                return orders(request);
            default:
                return picture(request.path);
        }
    }

    /**
     * A signed-in user's postcard orders: the receiver and sender of the last one (get_lately_ship_address), a new order of
     * the cards posted, at their price and the delivery's postage, or the order named again (init_order_v1: to pay,
     * with no payment to sign, so it stays unpaid), the orders of a status (-1 all, 0 to pay, 2 closed: unpaid after the pay
     * window) a page at a time, or one order's detail (order_info: a card's price, the postage, the time left to pay, the customer service's phone and
     * QQ-group key; an unknown number is refused).
     */
    private static synchronized JSONObject orders(LocalServer.Request request) throws JSONException {
        List<JSONObject> orders = kept(ORDERS, request);
        if (orders == null) {
            return LocalServer.rc(11, "请先登录");
        }
        JSONObject params = request.params;
        if (request.path.endsWith("/get_lately_ship_address")) {
            JSONObject last = orders.isEmpty() ? null : orders.get(0);
            return last == null ? LocalServer.rc(0, "") : LocalServer.rc(0, "").put("send_name", last.optString("send_name"))
                    .put("send_mobile", last.optString("send_mobile")).put("address", new JSONObject().put("id", 1)
                            .put("receive_name", last.get("receive_name")).put("receive_mobile", last.get("receive_mobile"))
                            .put("receive_city_name", last.get("receive_city_name")).put("receive_address", last.get("receive_address")));
        } else if (request.path.endsWith("/order_list")) {
            int status = params.optInt("order_status", -1);
            List<JSONObject> shown = new ArrayList<>();
            for (JSONObject order : orders) {
                int shownStatus = status(order, request.now);
                if (status == -1 || shownStatus == status) {
                    shown.add(new JSONObject(order.toString()).put("order_status", shownStatus));
                }
            }
            int size = Math.max(1, params.optInt("page_size", 10));
            int from = Math.min(shown.size(), (Math.max(1, params.optInt("page_no", 1)) - 1) * size);
            return LocalServer.rc(0, "").put("order_list", new JSONArray(shown.subList(from, Math.min(shown.size(), from + size))));
        }
        JSONObject order = orders.stream().filter(o -> o.optString("order_no").equals(params.optString("order_no"))).findFirst().orElse(null);
        if (request.path.endsWith("/order_info")) {
            return order == null ? LocalServer.rc(3, "订单不存在") : LocalServer.rc(0, "").put("order", new JSONObject(order.toString())
                    .put("total_fee", POSTCARD_FEE).put("postage_fee", order.getInt("order_fee") - order.getJSONArray("postcard_list").length() * POSTCARD_FEE)
                    .put("create_time", Instant.ofEpochMilli(order.getLong("create_time")).atOffset(ZoneOffset.ofHours(WeatherData.ZONE))
                            .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")))
                    .put("expire_time", payLeft(order, request.now)).put("help_mobile", SERVICE_TEL).put("android_qq_key", SERVICE_QQ_KEY));
        }
        if (order == null) {
            JSONArray cards = params.optJSONArray("postcard_list");
            Object[] ship = SHIP_TYPES[0];
            for (Object[] type : SHIP_TYPES) {
                ship = (Integer) type[0] == params.optInt("ship_type_id") ? type : ship;
            }
            if (cards == null || cards.length() == 0 || params.optString("receive_name").isEmpty() || params.optString("receive_address").isEmpty()
                    || !params.optString("receive_mobile").matches("1\\d{10}")) {
                return LocalServer.rc(2, "请填写完整的收件信息");
            }
            JSONArray list = new JSONArray();
            JSONArray fronts = new JSONArray();
            for (int i = 0; i < cards.length(); i++) {
                JSONObject card = cards.getJSONObject(i);
                String template = "";
                for (Object[] row : TEMPLATES) {
                    template = (Integer) row[2] == card.optInt("postcard_template") ? (String) row[0] : template;
                }
                list.put(new JSONObject().put("bg_name", template).put("postcard_front_url", card.optString("postcard_front_url"))
                        .put("post_mark", card.optString("post_mark")).put("postcard_receive_name", card.optString("postcard_receive_name"))
                        .put("postcard_send_name", card.optString("postcard_send_name")));
                fronts.put(card.optString("postcard_front_url"));
            }
            int fee = cards.length() * POSTCARD_FEE + (Integer) ship[3];
            order = new JSONObject().put("order_no", String.format("PC%d%04d", request.now / 1000, ++orderNumbers)).put("postcard_id", orderNumbers)
                    .put("order_status", 0).put("order_body", cards.length() + "张明信片").put("total_fee", fee).put("order_fee", fee)
                    .put("create_time", request.now).put("ship_company", ship[1]).put("is_can_look_ship_info", 0).put("ship_no", "")
                    .put("postcard_list", list).put("postcard_front_url_list", fronts);
            for (String key : new String[]{"receive_name", "receive_mobile", "receive_city_name", "receive_address", "send_name", "send_mobile"}) {
                order.put(key, params.optString(key));
            }
            orders.add(0, order);
        }
        return LocalServer.rc(0, "").put("postcard_order_info", new JSONObject().put("order_no", order.get("order_no"))
                .put("postcard_id", order.get("postcard_id")).put("pay_sign", ""));
    }

    /** the time left to pay an order (ms), 0 once its pay window has passed */
    private static long payLeft(JSONObject order, long now) throws JSONException {
        return Math.max(0, order.getLong("create_time") + PAY_TIME - now);
    }

    /** an order's status: an unpaid one whose pay window has passed is closed (2), as its detail shows it */
    private static int status(JSONObject order, long now) throws JSONException {
        int status = order.getInt("order_status");
        return status == 0 && payLeft(order, now) == 0 ? 2 : status;
    }

    /** /bg/<n>.png and /postmark/<n>.png: a template's or postmark's picture, one plain colour each. */
    private static byte[] picture(String path) throws IOException {
        Matcher m = Pattern.compile("/(bg|postmark)/(\\d+)\\.png").matcher(path);
        Object[][] rows = !m.matches() ? new Object[0][] : m.group(1).equals("bg") ? TEMPLATES : POSTMARKS;
        int n = rows.length == 0 ? 0 : Integer.parseInt(m.group(2));
        if (n < 1 || n > rows.length) {
            return null;
        }
        Object[] row = rows[n - 1];
        return rows == TEMPLATES ? SceneStore.image((Integer) row[4], "png", 592, 394) : SceneStore.image((Integer) row[3], "png", 200, 190);
    }

    /** homepage_info: the signed-in user (none for a guest), the rights, the recommended price; no member rights, banners or plus goods */
    private static JSONObject memberHome(JSONObject user) throws JSONException {
        JSONObject home = LocalServer.rc(0, "").put("right_type_list", rightTypes(true)).put("my_right_list", new JSONArray())
                .put("activity_list", new JSONArray());
        JSONArray products = new JSONArray();
        for (Object[] goods : GOODS) {
            products.put(new JSONObject().put("title", goods[1]).put("origin_price", "¥" + (Integer) goods[5] / 100)
                    .put("vip_price", "¥" + (Integer) goods[6] / 100));
            if ((Integer) goods[7] == 1) {
                home.put("member_price_info", price(goods));
            }
        }
        home.put("product_list", products);
        if (user != null) {
            home.put("user_member_info", new JSONObject().put("sns_id", Long.parseLong(user.getString("sns_id")))
                    .put("nick", user.optString("nick")).put("face", user.optString("face")).put("is_family_member", MemberPages.familyMember(user)));
        }
        return home;
    }

    private static JSONObject price(Object[] goods) throws JSONException {
        return new JSONObject().put("goods_id", goods[0]).put("goods_name", goods[1]).put("cycle_type", goods[3])
                .put("cycle_value", goods[4]).put("standard_price", goods[5]).put("sell_price", goods[6]);
    }

    /**
     * member_index_info: the city's next 24 hours from its weather: the trip levels (rain 0 to 4, umbrella, shoes,
     * bike and car from the rain, the wind speed), health (allergy 61, heat stroke 71), jogging (11); the travel spots'
     * seasons of the coming days (SkiRainbowPages.travelIndex);
     * the sections the user shows (1 trip, 2 health, 3 travel, 4 sport, all shown until the user hides one).
     */
    private static JSONObject memberIndex(Object[] c, JSONObject user, long now) throws JSONException {
        if (c == null) {
            return LocalServer.rc(0, "");
        }
        long start = now - Math.floorMod(now, WeatherData.HOUR);
        JSONArray rain = new JSONArray(), rainy = new JSONArray(), stormy = new JSONArray(), zero = new JSONArray(), wind = new JSONArray();
        JSONArray allergy = new JSONArray(), heat = new JSONArray(), jogging = new JSONArray();
        for (int h = 0; h < 24; h++) {
            long time = start + h * WeatherData.HOUR;
            double mm = WeatherData.precipitation(c, time);
            int level = mm <= 0 ? 0 : mm < 2.5 ? 1 : mm < 8 ? 2 : mm < 16 ? 3 : 4;
            int grade = IndexData.heatGrade(IndexData.wbgt(c, time));
            rain.put(level);
            rainy.put(level >= 3 ? 2 : 0);
            stormy.put(level >= 4 ? 2 : 0);
            zero.put(0);
            wind.put(new WeatherData.Day(c, Math.floorDiv(time + WeatherData.ZONE * WeatherData.HOUR, WeatherData.DAY)).wind * 2.5);
            allergy.put(IndexData.allergyLevel(c, time));
            heat.put(grade);
            jogging.put(Math.max(1, Math.max(level, grade - 1)));
        }
        JSONObject trip = new JSONObject().put("pbTime", now).put("startTime", start).put("interval", WeatherData.HOUR)
                .put("rain", rain).put("umbrella", rain).put("walk", stormy).put("shoes", rainy).put("bike", rainy).put("car", stormy)
                .put("vis", zero).put("wdsp", wind);
        JSONObject index = new JSONObject().put("tripIndex", trip)
                .put("healthIndex", new JSONObject().put("list", new JSONArray().put(hours(61, allergy, start)).put(hours(71, heat, start))))
                .put("sportIndex", new JSONObject().put("list", new JSONArray().put(hours(11, jogging, start))))
                .put("travelIndex", SkiRainbowPages.travelIndex(c, now));
        JSONObject shown = new JSONObject();
        for (int type = 1; type <= 4; type++) {
            shown.put(String.valueOf(type), user == null ? 1 : SHOWN.getOrDefault(user.getString("sns_id"), new HashMap<>()).getOrDefault(type, 1));
        }
        return LocalServer.rc(0, "").put("member_index", index).put("showMap", shown);
    }

    private static JSONObject hours(int type, JSONArray levels, long start) throws JSONException {
        return new JSONObject().put("type", type).put("arr", levels).put("startTime", start).put("interval", WeatherData.HOUR);
    }

    /** the right types, each with its rights when asked (right_list), or only its id and title (the order page) */
    private static JSONArray rightTypes(boolean withRights) throws JSONException {
        JSONArray types = new JSONArray();
        for (Object[] type : RIGHTS) {
            JSONObject item = new JSONObject().put("id", type[0]).put("title", type[1]);
            if (withRights) {
                JSONArray rights = new JSONArray();
                for (int i = 2; i + 2 < type.length; i += 3) {
                    rights.put(new JSONObject().put("id", type[i]).put("title", type[i + 1]).put("desc", type[i + 2]));
                }
                item.put("right_list", rights);
            }
            types.put(item);
        }
        return types;
    }

    /** the signed-in user's list kept in the map (made on the first use), or null for a guest */
    private static List<JSONObject> kept(Map<String, List<JSONObject>> lists, LocalServer.Request request) {
        JSONObject user = signedIn(request);
        return user == null ? null : lists.computeIfAbsent(user.optString("sns_id"), k -> new ArrayList<>());
    }

    /** The signed-in user's relatives: listed, added (up to FAMILY_ALLOWED), changed or removed by f_id. */
    private static synchronized JSONObject family(LocalServer.Request request) throws JSONException {
        List<JSONObject> family = kept(FAMILIES, request);
        if (family == null) {
            return LocalServer.rc(11, "请先登录");
        }
        JSONObject params = request.params;
        JSONObject relative = family.stream().filter(f -> f.optLong("f_id") == params.optLong("f_id")).findFirst().orElse(null);
        if (request.path.endsWith("/family_list")) {
            return LocalServer.rc(0, "").put("family_list", new JSONArray(family)).put("user_info", new JSONObject()
                    .put("family_num", family.size()).put("allow_num", FAMILY_ALLOWED).put("sms_num", 0));
        } else if (request.path.endsWith("/family_delete")) {
            family.remove(relative);
            return relative == null ? LocalServer.rc(2, "没有这位亲友") : LocalServer.rc(0, "");
        } else if (params.has("phone") && !params.optString("phone").matches("1\\d{10}")) {
            return LocalServer.rc(2, "手机号格式不正确");
        } else if (request.path.endsWith("/family_add")) {
            if (family.size() >= FAMILY_ALLOWED) {
                return LocalServer.rc(2, "最多添加" + FAMILY_ALLOWED + "位亲友");
            }
            relative = new JSONObject().put("f_id", ++familyIds).put("is_td", 0);
            family.add(relative);
        } else if (relative == null) {
            return LocalServer.rc(2, "没有这位亲友");
        }
        for (String key : new String[]{"member_name", "member_role", "phone", "city_id", "location", "receive_time"}) {
            if (params.has(key)) {
                relative.put(key, params.get(key));
            }
        }
        return LocalServer.rc(0, "").put("f_id", relative.getLong("f_id"));
    }

    /** Credit tasks of the signed-in user: their state today, and those done now (each gives its ink once a day). */
    private static synchronized JSONObject credit(LocalServer.Request request) throws JSONException {
        JSONObject user = signedIn(request);
        if (user == null) {
            return LocalServer.rc(11, "请先登录");
        }
        JSONArray asked = request.params.optJSONArray("task_list");
        JSONArray list = new JSONArray();
        JSONArray doneList = new JSONArray();
        int ink = 0;
        for (Object[] task : TASKS) {
            boolean wasDone = done(user, (Integer) task[0], request.now);
            for (int i = 0; !wasDone && asked != null && i < asked.length(); i++) {
                if (asked.optInt(i) == (Integer) task[0]) {
                    TASKS_DONE.computeIfAbsent(user.getString("sns_id"), k -> new HashMap<>())
                            .put((Integer) task[0], Math.floorDiv(request.now + WeatherData.ZONE * WeatherData.HOUR, WeatherData.DAY));
                    TASK_DAYS.computeIfAbsent(user.getString("sns_id"), k -> new ConcurrentHashMap<>()).computeIfAbsent((Integer) task[0],
                            k -> ConcurrentHashMap.newKeySet()).add(Math.floorDiv(request.now + WeatherData.ZONE * WeatherData.HOUR, WeatherData.DAY));
                    ink += (Integer) task[2];
                }
            }
            if (done(user, (Integer) task[0], request.now)) {
                doneList.put(task[0]);
            }
            list.put(new JSONObject().put("task_num", task[0]).put("name", task[1]).put("inkrity", task[2])
                    .put("ink_shell", 0).put("status", done(user, (Integer) task[0], request.now) ? 1 : 0));
        }
        user.put("inkrity", user.optInt("inkrity") + ink);
        if (request.path.endsWith("/task_status_list")) {
            return LocalServer.rc(0, "").put("list", list);
        }
        return LocalServer.rc(0, "").put("done_list", doneList).put("show", ink > 0).put("inkrity", ink).put("ink_shell", 0)
                .put("copy_writer", ink > 0 ? "完成任务，获得" + ink + "墨值" : "");
    }

    /** whether the user did the credit task today */
    static boolean done(JSONObject user, int task, long now) {
        Long day = TASKS_DONE.getOrDefault(user.optString("sns_id"), new HashMap<>()).get(task);
        return day != null && day == Math.floorDiv(now + WeatherData.ZONE * WeatherData.HOUR, WeatherData.DAY);
    }

    /** Signs the number's user in with a new session, signing the user up on the first time. */
    static synchronized JSONObject login(String mobile, long now) throws JSONException {
        JSONObject user = USERS.get(mobile);
        boolean first = user == null;
        if (first) {
            String snsId = String.valueOf(10000001 + USERS.size());
            user = new JSONObject().put("sns_id", snsId).put("user_id", snsId).put("sns_name", mobile).put("type", "1")
                    .put("status", "1").put("create_time", String.valueOf(now / 1000)).put("face", "").put("nick",
                            mobile.substring(0, 3) + "****" + mobile.substring(7)).put("background_url", "")
                    .put("email", "").put("mobile", mobile).put("sex", "0").put("birth", "").put("sign", "").put("city", "")
                    .put("member_level", "0").put("is_vip", "0").put("is_expire", "1").put("member_type", 0)
                    .put("pwd_status", 0).put("inkrity", SIGN_UP_INK).put("ink_shell", 0)
                    .put("followed_count", "0").put("following_count", "0");
            USERS.put(mobile, user);
        }
        user.put("session_id", token()).put("access_token", token());
        return LocalServer.rc(0, "").put("sns_id", user.getString("sns_id")).put("session_id", user.getString("session_id"))
                .put("access_token", user.getString("access_token")).put("expire_time", String.valueOf(now / 1000 + 30 * 86400))
                .put("first_login", first ? 1 : 0).put("gift_result", 0).put("member_level", "0").put("is_vip", "0")
                .put("is_expire", "1");
    }

    static String token() {
        return Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36);
    }

}
