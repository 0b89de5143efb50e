// Stands in for the app's own servers: the member pages beside the member home (close ads, my functions, my codes, reminders), closing an account (the signed-in user's session ends), the beta test, the credit home's tasks, gifts (with the new user's gift's detail) and grade icons, and the postcards' addresses.
package example.server;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers from held goods, functions, achievements and gifts and what each signed-in user did in the run (check-ins and
 * shares, rewards and gifts received, functions saved, beta applications, postcard receivers): nobody is a member, so
 * ordering ad-free time, using a code or switching a member reminder is refused.
 */
final class MemberPages {
    /** ad-free goods: id, days, price (fen) */
    private static final int[][] AD_FREE = {{3001, 30, 600}, {3002, 90, 1500}, {3003, 365, 5000}};
    /** member functions: id, key, name, description, the page it opens (an id of assets/package.json), shown at first, icon colour */
    private static final Object[][] FUNCTIONS = {
            {101, "family", "亲友天气", "每天把家人所在城市的天气发给家人", "fm1", true, 0x4A90E2},
            {102, "postcard", "明信片", "把天气做成明信片寄出", "pc1", true, 0xF5A623},
            {103, "skin", "皮肤商店", "换一套天气皮肤", "m7", true, 0x7ED321},
            {104, "scene", "背景商店", "换一张天气背景", "m30", false, 0x9013FE},
            {105, "cloud", "观云识天", "拍下云朵认出云的种类", "cl1", false, 0x50E3C2},
            {106, "store", "应用商店", "天气相关的应用", "as1", false, 0xD0021B},
    };
    /** each user's functions as saved (by sns id): the shown keys and all keys, in order */
    private static final Map<String, String[]> SAVED_FUNCTIONS = new ConcurrentHashMap<>();
    /** the ink (inkrity) from which each grade (1 to 10) starts: the app's table (CreditConstant.DEFAULT_CREDIT_GRADE_INKRITY), which its grade cards show */
    private static final int[] GRADE_INK = {10, 210, 1700, 4250, 8750, 15200, 26800, 41700, 58500, 79000};
    /** achievements: task number, name, the daily task counted (its days done), the days needed, ink given (the first check-in's takes a new user to grade 2) */
    private static final Object[][] ACHIEVEMENTS = {
            {201, "首次签到", 10, 1, 200}, {202, "累计签到3天", 10, 3, 500}, {203, "累计签到7天", 10, 7, 1000}, {204, "首次分享天气", 11, 1, 50}};
    /** the achievements whose reward each user received, by sns id */
    private static final Map<String, Set<Integer>> REWARDED = new ConcurrentHashMap<>();
    /** the days of member trial a grade's gift holds, grade 1 first */
    private static final int[] GIFT_DAYS = {1, 3, 3, 7, 7, 15, 15, 30, 30, 60};
    /** how long a gift or code can be used after it was given */
    private static final long VALID = 30 * WeatherData.DAY;
    /** the grade gifts each user received, by sns id */
    private static final Map<String, Set<Integer>> GIFTS_RECEIVED = new ConcurrentHashMap<>();
    /** each user's member codes (from the gifts received), by sns id */
    private static final Map<String, List<JSONObject>> CODES = new ConcurrentHashMap<>();
    /** the users who applied for the beta test, by sns id */
    private static final Set<String> TESTERS = ConcurrentHashMap.newKeySet();
    /** each user's own family group (its owner's sns id, title, end of validity and members: phone, nick), by the owner's sns id */
    private static final Map<String, JSONObject> FAMILY_GROUPS = new ConcurrentHashMap<>();
    /** how many people a family group holds, its owner among them */
    private static final int FAMILY_GROUP_SIZE = 5;
    /** each user's postcard receivers, by sns id, and the orders whose receivers were taken in */
    private static final Map<String, List<JSONObject>> ADDRESSES = new ConcurrentHashMap<>();
    private static final Set<String> ORDERS_TAKEN = ConcurrentHashMap.newKeySet();
    private static long addressIds;

    private MemberPages() {
    }

    static Object answer(LocalServer.Request request) throws Exception {
        JSONObject user = AccountPages.signedIn(request);
        JSONObject params = request.params;
        // the credit requests' paths may start with two slashes (a base address ending in one and a path starting with one)
        switch (request.path.replaceFirst("^/+", "/")) {
            case "/json/adver_free/adver_free_homepage":
                int member = Integer.MAX_VALUE;
                for (Object[] goods : AccountPages.GOODS) {
                    member = Math.min(member, (Integer) goods[6]);
                }
                return LocalServer.rc(0, "").put("adver_free_price", AD_FREE[0][2]).put("member_price", member);
            case "/json/adver_free/adver_free_list":
                JSONArray goods = new JSONArray();
                for (int[] row : AD_FREE) {
                    goods.put(new JSONObject().put("id", row[0]).put("price", row[2]).put("desc", row[1] + "天免广告"));
                }
                return LocalServer.rc(0, "").put("goods_list", goods);
            case "/json/adver_free/init_order":
                return user == null ? LocalServer.rc(11, "请先登录") : LocalServer.rc(12, "暂不支持支付，订单未创建");
            case "/json/member_facility/list":
                return functions(user, request.host);
            case "/json/member_facility/save":
                if (user == null) {
                    return LocalServer.rc(11, "请先登录");
                }
                SAVED_FUNCTIONS.put(user.getString("sns_id"), new String[]{params.optString("user_keys"), params.optString("all_keys")});
                return LocalServer.rc(0, "");
            case "/json/member/coupon_list":
                return user == null ? LocalServer.rc(11, "请先登录") : codes(user, request.now);
            case "/json/member/delete_coupon":
                if (user == null) {
                    return LocalServer.rc(11, "请先登录");
                }
                JSONArray deleted = params.optJSONArray("convert_code_list");
                List<JSONObject> held = CODES.computeIfAbsent(user.getString("sns_id"), k -> new ArrayList<>());
                synchronized (held) {
                    for (int i = 0; deleted != null && i < deleted.length(); i++) {
                        String info = deleted.optString(i);
                        held.removeIf(code -> code.optString("convertCodeInfo").equals(info));
                    }
                }
                return LocalServer.rc(0, "");
            case "/json/member/use_coupon":
                return user == null ? LocalServer.rc(11, "请先登录") : LocalServer.rc(12, "暂不支持开通会员");
            case "/json/member/coupon_detail":
            case "/json/member/lock_coupon":
                return user == null ? LocalServer.rc(11, "请先登录") : heldCode(params.optString("convert_code"), request.now, request.path.endsWith("lock_coupon"));
            case "/json/member/pay_order":
                // the app's report of a payment: nothing was paid, so no order is
                return user == null ? LocalServer.rc(11, "请先登录") : LocalServer.rc(12, "订单未支付");
            case "/json/pay/sign":
            case "/json/pay/pay_back":
                // the mall's payment signing and its pay report: no payment is signed, nothing is paid
                return LocalServer.rc(12, "暂不支持支付，订单未创建");
            case "/json/member_group/list":
            case "/json/member_group/detail":
            case "/json/member_group/add":
                return user == null ? LocalServer.rc(11, "请先登录") : familyGroup(user, request);
            case "/json/sceneremind/list_scene_remind_switch":
                return reminders(params.optInt("city_id"), request.now);
            case "/json/sceneremind/scene_remind_switch":
                return user == null ? LocalServer.rc(11, "请先登录") : LocalServer.rc(12, "会员专享，请先开通会员");
            case "/sns/json/account/close_account_info":
                return user == null ? LocalServer.rc(11, "请先登录") : closeInfo(user, request.now);
            case "/sns/json/account/close_account":
                if (user == null) {
                    return LocalServer.rc(11, "请先登录");
                }
                // the account is closed: its session ends (the tokens the app holds no longer match)
                user.put("session_id", AccountPages.token()).put("access_token", AccountPages.token());
                return LocalServer.rc(0, "").put("status", 0);
            case "/user/closedbeta/json/info":
                return LocalServer.rc(0, "").put("info", new JSONObject().put("key", "mj-beta").put("participant_str", String.valueOf(TESTERS.size()))
                        .put("picture_list", new JSONArray().put(new JSONObject().put("url", "http://" + request.host + "/closedbeta/1.png")
                                .put("width", 720).put("height", 960))));
            case "/user/closedbeta/json/apply":
                if (user == null) {
                    return LocalServer.rc(11, "请先登录");
                }
                TESTERS.add(user.getString("sns_id"));
                return LocalServer.rc(0, "").put("status", 0).put("info", new JSONObject().put("key", "mj-beta"));
            case "/ucrating/rating/growth_center":
                return user == null ? LocalServer.rc(11, "请先登录") : grade(LocalServer.rc(0, ""), user, "");
            case "/ucrating/rating/task_list":
                return user == null ? LocalServer.rc(11, "请先登录") : tasks(user, params.optJSONArray("type_list"), request.now);
            case "/ucrating/rating/receive_reward":
                return user == null ? LocalServer.rc(11, "请先登录") : reward(user, params.optInt("task_num"));
            case "/ucrating/rating/gift_list":
                return user == null ? LocalServer.rc(11, "请先登录") : gifts(user, request.now);
            case "/ucrating/rating/gift_detail":
                return user == null ? LocalServer.rc(11, "请先登录") : giftDetail(params.optLong("gift_id"), params.optInt("type"));
            case "/ucrating/rating/receive_gift":
                return user == null ? LocalServer.rc(11, "请先登录") : receiveGift(user, params.optInt("gift_id"), request.now);
            case "/address/get_address_list":
            case "/address/add_address":
            case "/address/del_address":
                return user == null ? LocalServer.rc(11, "请先登录") : addresses(user, request);
            default:
                return picture(request.path);
        }
    }

    /** member_facility/list: the functions in the user's saved order (new ones last), those the user shows selected. */
    private static JSONObject functions(JSONObject user, String host) throws JSONException {
        String[] saved = user == null ? null : SAVED_FUNCTIONS.get(user.getString("sns_id"));
        List<Object[]> order = new ArrayList<>();
        for (String key : saved == null ? new String[0] : saved[1].split(",")) {
            for (Object[] f : FUNCTIONS) {
                if (f[1].equals(key) && !order.contains(f)) {
                    order.add(f);
                }
            }
        }
        for (Object[] f : FUNCTIONS) {
            if (!order.contains(f)) {
                order.add(f);
            }
        }
        List<String> shown = saved == null ? null : Arrays.asList(saved[0].split(","));
        JSONArray list = new JSONArray();
        for (Object[] f : order) {
            list.put(new JSONObject().put("id", f[0]).put("key", f[1]).put("name", f[2]).put("desc", f[3])
                    .put("native_params", new JSONObject().put("ids", f[4]).toString()).put("url", "http://" + host + "/member_facility/" + f[0] + ".png")
                    .put("width", 48).put("height", 48).put("is_selected", shown == null ? (Boolean) f[5] : shown.contains((String) f[1])));
        }
        return LocalServer.rc(0, "").put("facility_list", list);
    }

    /**
     * coupon_detail (and lock_coupon, which keeps the code for later): a code held in this run (a gift's code of any user),
     * while it can be used; an unknown or out-of-date code is refused. Its function 0 is a member code, as the app reads it.
     */
    private static JSONObject heldCode(String info, long now, boolean lock) throws JSONException {
        for (List<JSONObject> held : CODES.values()) {
            synchronized (held) {
                for (JSONObject code : held) {
                    if (code.optString("convertCodeInfo").equalsIgnoreCase(info.trim())) {
                        if (now >= code.getLong("endTime")) {
                            return LocalServer.rc(3, "兑换码已过期");
                        } else if (lock) {
                            code.put("locked", true);
                            return LocalServer.rc(0, "");
                        }
                        return LocalServer.rc(0, "").put("convertCode", new JSONObject().put("convertCodeInfo", code.get("convertCodeInfo"))
                                .put("codeSlaveDesc", code.get("codeSlaveDesc")).put("functionCode", 0));
                    }
                }
            }
        }
        return LocalServer.rc(2, "兑换码无效");
    }

    /**
     * The family groups of a signed-in user: the user's own (owner, type 1; it holds up to FAMILY_GROUP_SIZE people,
     * the owner among them, for VALID from its first asking) and each group that added the user's phone (type 0);
     * member_group/add adds a phone to the user's own group (not the owner's, not twice, not beyond its size).
     */
    private static synchronized JSONObject familyGroup(JSONObject user, LocalServer.Request request) throws JSONException {
        own(user, request.now);
        JSONObject params = request.params;
        if (request.path.endsWith("/list")) {
            JSONArray list = new JSONArray();
            for (JSONObject group : groups(user)) {
                list.put(new JSONObject().put("group_id", group.get("group_id")).put("group_title", group.get("group_title"))
                        .put("type", group.getString("owner").equals(user.getString("sns_id")) ? 1 : 0).put("is_expire", request.now >= group.getLong("end")));
            }
            return LocalServer.rc(0, "").put("group_list", list);
        }
        JSONObject group = null;
        for (JSONObject g : groups(user)) {
            group = g.getLong("group_id") == params.optLong("group_id") ? g : group;
        }
        if (group == null) {
            return LocalServer.rc(2, "亲友团不存在");
        }
        boolean owner = group.getString("owner").equals(user.getString("sns_id"));
        JSONArray members = group.getJSONArray("members");
        if (request.path.endsWith("/detail")) {
            return LocalServer.rc(0, "").put("group_info", new JSONObject().put("group_id", group.get("group_id")).put("group_title", group.get("group_title"))
                    .put("group_background", "").put("member_type", owner ? 1 : 0).put("is_expire", request.now >= group.getLong("end"))
                    .put("expire_time", java.time.Instant.ofEpochMilli(group.getLong("end")).atOffset(java.time.ZoneOffset.ofHours(WeatherData.ZONE)).toLocalDate().toString())
                    .put("limit_person_num", FAMILY_GROUP_SIZE)).put("member_list", members);
        }
        String phone = params.optString("phone");
        String refused = !owner ? "只有团主可以邀请" : !phone.matches("1\\d{10}") ? "手机号格式不正确"
                : phone.equals(user.optString("mobile")) ? "不能邀请自己" : members.length() >= FAMILY_GROUP_SIZE ? "亲友团已满员" : null;
        for (int i = 0; refused == null && i < members.length(); i++) {
            refused = members.getJSONObject(i).optString("phone").equals(phone) ? "已在亲友团中" : null;
        }
        if (refused != null) {
            return LocalServer.rc(0, "").put("errorMessage", refused);
        }
        JSONObject added = AccountPages.USERS.get(phone);
        JSONObject member = new JSONObject().put("phone", phone).put("nick", added == null ? phone.substring(0, 3) + "****" + phone.substring(7) : added.optString("nick"))
                .put("member_type", 0).put("join_time", request.now);
        members.put(member);
        return LocalServer.rc(0, "").put("member_info", member);
    }

    /** the user's own family group, made on its first asking */
    private static JSONObject own(JSONObject user, long now) throws JSONException {
        String snsId = user.getString("sns_id");
        return FAMILY_GROUPS.computeIfAbsent(snsId, k -> {
            try {
                return new JSONObject().put("group_id", Long.parseLong(snsId)).put("owner", snsId).put("group_title", user.optString("nick") + "的亲友团")
                        .put("end", now + VALID).put("members", new JSONArray().put(new JSONObject().put("phone", user.optString("mobile"))
                                .put("nick", user.optString("nick")).put("member_type", 1).put("join_time", now)));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** the family groups the user is in: the own one first, then those that added the user's phone */
    private static List<JSONObject> groups(JSONObject user) throws JSONException {
        List<JSONObject> groups = new ArrayList<>();
        for (JSONObject group : FAMILY_GROUPS.values()) {
            JSONArray members = group.getJSONArray("members");
            for (int i = 0; i < members.length(); i++) {
                if (members.getJSONObject(i).optString("phone").equals(user.optString("mobile"))) {
                    groups.add(group.getString("owner").equals(user.getString("sns_id")) ? 0 : groups.size(), group);
                    break;
                }
            }
        }
        return groups;
    }

    /** 1 for a signed-in user, who is in a family group (the own one at least): the member home then shows its entry */
    static synchronized int familyMember(JSONObject user) throws JSONException {
        if (user == null) {
            return 0;
        }
        own(user, LocalServer.now());
        return groups(user).isEmpty() ? 0 : 1;
    }

    /** member/coupon_list: the user's codes, usable (0) until their end, then out of date (3) */
    private static JSONObject codes(JSONObject user, long now) throws JSONException {
        JSONArray list = new JSONArray();
        List<JSONObject> held = CODES.computeIfAbsent(user.getString("sns_id"), k -> new ArrayList<>());
        synchronized (held) {
            for (JSONObject code : held) {
                list.put(new JSONObject(code.toString()).put("status", now < code.getLong("endTime") ? 0 : 3));
            }
        }
        return LocalServer.rc(0, "").put("convert_code_list", list);
    }

    /**
     * list_scene_remind_switch: the city's reminders, all off (only members switch them on), the personal ones
     * between the city's sunrise and sunset today.
     */
    private static JSONObject reminders(int cityId, long now) throws JSONException {
        Object[] c = WeatherData.find(cityId);
        if (c == null) {
            return LocalServer.rc(2, "城市不存在");
        }
        long day = Math.floorDiv(now + WeatherData.ZONE * WeatherData.HOUR, WeatherData.DAY);
        JSONArray personal = new JSONArray();
        for (int type = 1; type <= 5; type++) {
            personal.put(new JSONObject().put("remind_type", type).put("remind_switch", 0));
        }
        return LocalServer.rc(0, "").put("personal_remind_info", new JSONObject().put("start_time", clock(WeatherData.sun(c, day, true)))
                .put("end_time", clock(WeatherData.sun(c, day, false))).put("remind_info_list", personal))
                .put("general_remind_list", new JSONArray().put(new JSONObject().put("remind_type", 6).put("remind_switch", 0)));
    }

    /** HH:mm of a time, local (UTC+8) */
    private static String clock(long time) {
        long minutes = Math.floorMod(time + WeatherData.ZONE * WeatherData.HOUR, WeatherData.DAY) / 60000;
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    /** close_account_info: what the user would lose: the account, its ink and grade, codes and postcard orders */
    private static JSONObject closeInfo(JSONObject user, long now) throws JSONException {
        int grade = gradeOf(user.optInt("inkrity"));
        int codes = codes(user, now).getJSONArray("convert_code_list").length();
        List<JSONObject> orders = AccountPages.ORDERS.get(user.getString("sns_id"));
        JSONArray lose = new JSONArray()
                .put(item("账号信息", "昵称“" + user.optString("nick") + "”、绑定的手机"
                        + user.optString("mobile").replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2") + "和个人资料"))
                .put(item("墨值与等级", "墨值" + user.optInt("inkrity") + "，等级Lv" + grade))
                .put(item("兑换码", codes + "张兑换码"))
                .put(item("明信片订单", (orders == null ? 0 : orders.size()) + "个订单"));
        return LocalServer.rc(0, "").put("will_lose_list", lose);
    }

    private static JSONObject item(String title, String content) throws JSONException {
        return new JSONObject().put("title", title).put("content", content);
    }

    /** the grade (1 to 10) of an ink */
    private static int gradeOf(int ink) {
        int grade = 1;
        while (grade < GRADE_INK.length && ink >= GRADE_INK[grade]) {
            grade++;
        }
        return grade;
    }

    /**
     * The user's grade from the ink: five stars a grade, the ink still needed for the next star and grade, the share of the
     * run's users with less ink (rank); the fields named with the prefix (cur_ for a reward's answer). The profile's
     * (AccountPages' get_info, the Me tab's head) grade and star come from here too.
     */
    /** The grade and star of a user (sns id) from their ink, as the profile, the credit home and a user's page give them; a held user has none. */
    static JSONObject grade(long snsId) throws JSONException {
        JSONObject runUser = AccountPages.user(snsId);
        return grade(new JSONObject(), runUser == null ? new JSONObject() : runUser, "");
    }

    static JSONObject grade(JSONObject resp, JSONObject user, String prefix) throws JSONException {
        int ink = user.optInt("inkrity");
        int grade = gradeOf(ink);
        int low = GRADE_INK[grade - 1];
        int high = grade < GRADE_INK.length ? GRADE_INK[grade] : low;
        int star = high == low ? 5 : Math.min(5, 1 + 5 * (ink - low) / (high - low));
        int nextStar = high == low ? ink : low + (int) Math.ceil(star * (high - low) / 5.0);
        int below = 0;
        for (JSONObject other : AccountPages.USERS.values()) {
            below += other.optInt("inkrity") < ink ? 1 : 0;
        }
        user.put("grade", grade).put("star", star);
        return resp.put(prefix + "grade", grade).put(prefix + "star", star).put(prefix + "inkrity", ink)
                .put(prefix + "ink_shell", user.optInt("ink_shell")).put(prefix + "rank", Math.round(100.0 * below / AccountPages.USERS.size()) + "%")
                .put("next_grade_value", high).put("upgrade_value", high - ink).put("grade_difference", Math.max(1, high - low))
                .put("upstar_value", Math.max(0, nextStar - ink));
    }

    /**
     * task_list: the lists asked (1 daily, 2 achievements): a daily task done today is received (its ink came when it was done),
     * an achievement counts the days its daily task was done: reached (1) until its reward is received (2).
     */
    private static JSONObject tasks(JSONObject user, JSONArray types, long now) throws JSONException {
        String snsId = user.getString("sns_id");
        JSONArray daily = new JSONArray();
        JSONArray achievements = new JSONArray();
        boolean dailyDone = true;
        boolean achieved = true;
        for (Object[] task : AccountPages.TASKS) {
            boolean done = AccountPages.done(user, (Integer) task[0], now);
            dailyDone &= done;
            daily.put(task((Integer) task[0], (String) task[1], "每天一次", done ? 2 : 0, (Integer) task[2], done ? 1 : 0, 1));
        }
        for (Object[] a : ACHIEVEMENTS) {
            int days = AccountPages.TASK_DAYS.getOrDefault(snsId, Map.of()).getOrDefault((Integer) a[2], Set.of()).size();
            int status = REWARDED.getOrDefault(snsId, Set.of()).contains((Integer) a[0]) ? 2 : days >= (Integer) a[3] ? 1 : 0;
            achieved &= status == 2;
            achievements.put(task((Integer) a[0], (String) a[1], "完成后可领取" + a[4] + "墨值", status, (Integer) a[4], days, (Integer) a[3]));
        }
        JSONObject resp = LocalServer.rc(0, "").put("daily_done", dailyDone).put("daily_reward_received", dailyDone)
                .put("achievement_done", achieved).put("achievement_reward_received", achieved);
        Set<Integer> asked = new HashSet<>(types == null ? List.of(1, 2) : List.of());
        for (int i = 0; types != null && i < types.length(); i++) {
            asked.add(types.optInt(i));
        }
        resp.put("daily_list", asked.contains(1) ? daily : new JSONArray());
        resp.put("achievement_list", asked.contains(2) ? achievements : new JSONArray());
        return resp;
    }

    private static JSONObject task(int number, String name, String desc, int status, int ink, int done, int total) throws JSONException {
        return new JSONObject().put("task_num", number).put("name", name).put("desc", desc).put("status", status).put("inkrity", ink)
                .put("ink_shell", 0).put("process_cur", Math.min(done, total)).put("process_total", total).put("link_text", "").put("is_new", false);
    }

    /** receive_reward: a reached achievement's ink, once; the user's grade after it (upgrade when it rose, with that grade's gift) */
    private static synchronized JSONObject reward(JSONObject user, int taskNum) throws JSONException {
        String snsId = user.getString("sns_id");
        for (Object[] a : ACHIEVEMENTS) {
            int days = AccountPages.TASK_DAYS.getOrDefault(snsId, Map.of()).getOrDefault((Integer) a[2], Set.of()).size();
            if ((Integer) a[0] == taskNum && days >= (Integer) a[3] && REWARDED.computeIfAbsent(snsId, k -> new HashSet<>()).add(taskNum)) {
                int before = gradeOf(user.optInt("inkrity"));
                user.put("inkrity", user.optInt("inkrity") + (Integer) a[4]);
                boolean upgrade = gradeOf(user.optInt("inkrity")) > before;
                return grade(LocalServer.rc(0, ""), user, "cur_").put("upgrade", upgrade).put("has_gift", upgrade);
            }
        }
        return LocalServer.rc(2, "任务未完成或奖励已领取");
    }

    /**
     * gift_list: a gift for each grade the user reached (its days of member trial), received or not, then the new user's
     * gift (type 1, given at the sign-up: its ink); all usable for 30 days after the sign-up
     */
    private static JSONObject gifts(JSONObject user, long now) throws JSONException {
        JSONArray list = new JSONArray();
        long left = Math.max(0, (user.optLong("create_time") * 1000 + VALID - now) / 1000);
        Set<Integer> received = GIFTS_RECEIVED.getOrDefault(user.getString("sns_id"), Set.of());
        for (int grade = gradeOf(user.optInt("inkrity")); grade >= 1; grade--) {
            list.put(new JSONObject().put("gift_id", 100 + grade).put("grade", grade).put("star", 1).put("name", "Lv" + grade + "等级礼包")
                    .put("desc", GIFT_DAYS[grade - 1] + "天会员体验券").put("use_status", received.contains(100 + grade) ? 1 : 0)
                    .put("expire_seconds", left).put("type", 2));
        }
        list.put(new JSONObject().put("gift_id", 0).put("name", "新人礼包").put("desc", "注册赠送" + AccountPages.SIGN_UP_INK + "墨值")
                .put("use_status", 1).put("expire_seconds", left).put("type", 1));
        return LocalServer.rc(0, "").put("gift_list", list);
    }

    /** gift_detail: what the new user's gift (gift 0 of type 1) held: the sign-up's ink, given; another gift is refused */
    private static JSONObject giftDetail(long giftId, int type) throws JSONException {
        if (giftId != 0 || type != 1) {
            return LocalServer.rc(2, "没有这个礼包");
        }
        return LocalServer.rc(0, "").put("present_list", new JSONArray().put(new JSONObject().put("present_id", 1).put("type", 2)
                .put("name", "墨值").put("desc", "新人礼包：注册即送").put("use_status", 2)
                .put("expand_param", new JSONObject().put("value", String.valueOf(AccountPages.SIGN_UP_INK)).put("value_desc", "已发放到账户").toString())));
    }

    /** receive_gift: a reached grade's gift, once: its member trial code goes to the user's codes */
    private static synchronized JSONObject receiveGift(JSONObject user, int giftId, long now) throws JSONException {
        String snsId = user.getString("sns_id");
        int grade = giftId - 100;
        if (grade < 1 || grade > gradeOf(user.optInt("inkrity")) || !GIFTS_RECEIVED.computeIfAbsent(snsId, k -> new HashSet<>()).add(giftId)) {
            return LocalServer.rc(2, "礼包不可领取");
        }
        int days = GIFT_DAYS[grade - 1];
        List<JSONObject> held = CODES.computeIfAbsent(snsId, k -> new ArrayList<>());
        synchronized (held) {
            held.add(0, new JSONObject().put("codeName", days + "天会员体验券").put("codeMasterDesc", "Lv" + grade + "等级礼包：兑换后可享" + days + "天会员")
                    .put("codeSlaveDesc", days + "天会员体验券").put("convertCodeInfo", String.format("LV%d%s%04d", grade, snsId, Math.floorMod(now, 10000)))
                    .put("createTime", now).put("startTime", now).put("endTime", now + VALID).put("functionCode", "member")
                    .put("useCycleType", 1).put("useCycleValue", days));
        }
        return LocalServer.rc(0, "");
    }

    /**
     * The user's postcard receivers: those of the user's orders (taken in once each, when new) and those added;
     * add_address changes the one named by address_id or adds one; del_address removes one.
     */
    private static synchronized JSONObject addresses(JSONObject user, LocalServer.Request request) throws JSONException {
        List<JSONObject> list = ADDRESSES.computeIfAbsent(user.getString("sns_id"), k -> new ArrayList<>());
        List<JSONObject> orders = AccountPages.ORDERS.getOrDefault(user.getString("sns_id"), List.of());
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject order = orders.get(i);
            if (ORDERS_TAKEN.add(order.optString("order_no")) && list.stream().noneMatch(a -> same(a, order))) {
                list.add(0, receiver(new JSONObject().put("id", ++addressIds), order));
            }
        }
        JSONObject params = request.params;
        JSONObject named = list.stream().filter(a -> a.optLong("id") == params.optLong("address_id")).findFirst().orElse(null);
        if (request.path.endsWith("/del_address")) {
            return list.remove(named) ? LocalServer.rc(0, "") : LocalServer.rc(2, "没有这个地址");
        } else if (request.path.endsWith("/add_address")) {
            if (params.optString("receive_name").isEmpty() || params.optString("receive_address").isEmpty()
                    || !params.optString("receive_mobile").matches("1\\d{10}")) {
                return LocalServer.rc(2, "请填写完整的收件信息");
            }
            if (named == null) {
                named = new JSONObject().put("id", ++addressIds);
                list.add(0, named);
            }
            receiver(named, params);
            return LocalServer.rc(0, "").put("address_id", named.getLong("id"));
        }
        return LocalServer.rc(0, "").put("address_list", new JSONArray(list));
    }

    private static JSONObject receiver(JSONObject address, JSONObject from) throws JSONException {
        for (String key : new String[]{"receive_name", "receive_mobile", "receive_city_name", "receive_address"}) {
            address.put(key, from.optString(key));
        }
        return address;
    }

    private static boolean same(JSONObject a, JSONObject b) {
        for (String key : new String[]{"receive_name", "receive_mobile", "receive_city_name", "receive_address"}) {
            if (!a.optString(key).equals(b.optString(key))) {
                return false;
            }
        }
        return true;
    }

    /** /member_facility/<id>.png (a function's icon), /closedbeta/1.png (the beta test's poster) and /2019/04/18/<grade>[_<star>].png (a credit grade's icon, its star badge), one plain colour each */
    private static byte[] picture(String path) throws IOException {
        Matcher g = Pattern.compile("/2019/04/18/(\\d+)(_[1-5])?\\.png").matcher(path);
        int grade = g.matches() ? Integer.parseInt(g.group(1)) : 0;
        if (grade >= 1 && grade <= GRADE_INK.length) {
            // the grade's hue; its star badge smaller, in the opposite hue
            int size = g.group(2) == null ? 48 : 16;
            return SceneStore.image(Color.HSBtoRGB(grade / 10f + (g.group(2) == null ? 0 : 0.5f), 0.6f, 0.9f) & 0xFFFFFF, "png", size, size);
        }
        Matcher m = Pattern.compile("/member_facility/(\\d+)\\.png").matcher(path);
        for (Object[] f : FUNCTIONS) {
            if (m.matches() && Integer.parseInt(m.group(1)) == (Integer) f[0]) {
                return SceneStore.image((Integer) f[6], "png", 96, 96);
            }
        }
        return path.equals("/closedbeta/1.png") ? SceneStore.image(0xE3EEFA, "png", 720, 960) : null;
    }
}
