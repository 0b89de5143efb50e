// Stands in for the app's own servers: the account center's passwords, phone binding and third-party binding, the
// avatar, user-page background and feedback picture uploads, user reports, the login page's title, task points,
// the feedback's unread replies, the city search background, hot cities and the share backgrounds.
package example.server;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The users of {@link AccountPages} (signed up by SMS code): each user's password (as the app posts it, encrypted)
 * kept and checked, codes checked as the SMS sign-in checks them, a verified number's secret, a phone bound or
 * changed (the user's number becomes the new one); uploaded pictures kept and served; reports kept for the run.
 */
final class MeAccountPages {
    private static final String ACCOUNT = "/sns/json/account/";
    /** each user's password, by sns id */
    private static final Map<String, String> PASSWORDS = new ConcurrentHashMap<>();
    /** the code of each number that validate_mobile checked, which reset_password may still use */
    private static final Map<String, String> VERIFIED = new ConcurrentHashMap<>();
    /** secrets given for a verified number: secret to the number */
    private static final Map<String, String> SECRETS = new ConcurrentHashMap<>();
    /** uploaded pictures by their path on this server */
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    /** user reports: reporter's sns id, reported sns id, time */
    private static final List<Object[]> REPORTS = new CopyOnWriteArrayList<>();
    /** the task points each user got, by sns id: task type to the day (days since the epoch, UTC+8) */
    private static final Map<String, Map<Integer, Long>> POINTS = new ConcurrentHashMap<>();
    /** the point tasks' types (CreditTaskType: 1 sign-up login .. 14 daily praise) */
    private static final int POINT_TASKS = 14;
    /** the face address that the app makes of an upload_face answer (the file name) */
    private static final String FACE_PATH = "/images/sns_user_face/";
    /** where the user page finds a background of the name that UploadbackgroundPicture answered */
    private static final String BACKGROUND_PATH = "cdn.weather.example/images/background/";

    private MeAccountPages() {
    }

    static Object answer(LocalServer.Request request) throws Exception {
        JSONObject params = request.params;
        String mobile = params.optString("mobile");
        String path = request.path;
        if (FILES.containsKey(request.host + path)) {
            return FILES.get(request.host + path);
        }
        switch (path) {
            case ACCOUNT + "login":
                return login(request);
            case ACCOUNT + "validate_account":
                return LocalServer.rc(0, "").put("is_exist", holder(params.optString("account")) != null);
            case ACCOUNT + "get_sms_code":
                return smsCode(request);
            case ACCOUNT + "validate_mobile":
                return validate(request, mobile);
            case ACCOUNT + "bind_mobile":
            case ACCOUNT + "bind_mobile_set_pass":
                return bind(request, mobile);
            case ACCOUNT + "set_password":
                String number = SECRETS.remove(params.optString("sns_code"));
                JSONObject owner = number == null ? null : AccountPages.USERS.get(number);
                if (owner == null) {
                    return refused(request, 5, "The verification has expired, please try again", "验证已过期，请重新验证");
                }
                return setPassword(request, owner, params.optString("new_pwd"));
            case ACCOUNT + "reset_password":
                JSONObject user = AccountPages.USERS.get(mobile);
                if (user == null) {
                    return refused(request, 3, "Account does not exist", "账号不存在");
                }
                if (!VERIFIED.remove(mobile, params.optString("random_code")) && !AccountPages.useCode(mobile, params.optString("random_code"))) {
                    return refused(request, 2, "The verification code is invalid", "验证码错误");
                }
                return setPassword(request, user, params.optString("new_pwd"));
            case ACCOUNT + "modify_password":
                JSONObject me = AccountPages.signedIn(request);
                if (me == null) {
                    return refused(request, 4, "Please sign in first", "请先登录");
                }
                if (!params.optString("old_pwd").equals(PASSWORDS.get(me.getString("sns_id")))) {
                    return refused(request, 6, "The old password is wrong", "原密码错误");
                }
                return setPassword(request, me, params.optString("new_pwd"));
            case ACCOUNT + "send_find_pass_email":
                // the body is the code: 0 sent, 2 no such account
                String email = params.optString("email");
                return !email.isEmpty() && holder(email) != null ? "0" : "2";
            case ACCOUNT + "unbind_third":
                // nobody here has a third-party account bound (their sign-ins never succeed): 2, not bound
                return AccountPages.signedIn(request) == null ? refused(request, 4, "Please sign in first", "请先登录")
                        : LocalServer.rc(0, "").put("status", 2);
            case ACCOUNT + "bind_third":
                // the third party's token can't be checked here: 3, not bound
                return LocalServer.rc(0, "").put("status", 3);
            case ACCOUNT + "upload_face":
                // the app makes the face's address of the file name answered
                String name = SocialPages.newId() + ".jpg";
                return keep(request, "cdn.weather-app.example" + FACE_PATH + name) == null ? "" : name;
            case "/sns/UploadbackgroundPicture":
                // the user page makes the background's address of the name answered (BACKGROUND_PATH)
                String background = SocialPages.newId() + ".jpg";
                return keep(request, BACKGROUND_PATH + background) == null ? "" : background;
            case "/share/Upload":
                String kept = keep(request, request.host + "/share/file/" + SocialPages.newId() + ".jpg");
                return kept == null ? "" : "http://" + kept;
            case "/sns/json/profile/user_report":
                return report(request);
            case "/user/login/json/login_info":
                // the title and a greeting for the hour (UTC+8) of the time posted
                int hour = Instant.ofEpochMilli(params.optLong("time", request.now)).atOffset(ZoneOffset.ofHours(8)).getHour();
                String[][] greetings = {{"Good morning", "早上好"}, {"Good afternoon", "下午好"}, {"Good evening", "晚上好"}};
                String[] greeting = greetings[hour >= 5 && hour < 12 ? 0 : hour >= 12 && hour < 18 ? 1 : 2];
                return LocalServer.rc(0, "").put("login_info_bean", new JSONObject()
                        .put("title", SocialPages.text(request, "Log in to see more", "登录查看更多"))
                        .put("greeting", SocialPages.text(request, greeting[0], greeting[1])).put("words", "").put("banner_url", "")
                        .put("jump_type", 0).put("jump_params", ""));
            case "/point/json/add_point":
                return addPoint(request);
            case "/sns/json/feedback/unread":
                // the service's replies after last_id: it has not replied to any message here
                return LocalServer.rc(0, "").put("list", new JSONArray()).put("page_cursor", params.optString("last_id"));
            case "/sns/json/weather/city/get_hot_city":
                // the held cities in the three groups the app takes (sources 0, 1 and 2, at least 14 cities in all):
                // where users are located most (the municipalities), the cities they add most (the other held
                // cities) and the one searched most (the capital, the first held city)
                JSONArray[] hot = {new JSONArray(), new JSONArray(), new JSONArray()};
                for (Object[] city : WeatherData.CITIES) {
                    JSONObject item = new JSONObject().put("city_id", city[0]).put("city_name", city[1 + request.lang]);
                    hot[city[1].equals(city[10]) ? 0 : 1].put(item);
                    if (city == WeatherData.CITIES[0]) {
                        hot[2].put(item);
                    }
                }
                JSONArray groups = new JSONArray();
                for (int source = 0; source < hot.length; source++) {
                    groups.put(new JSONObject().put("hot_city_source", source).put("hot_city_data_list", hot[source]));
                }
                return LocalServer.rc(0, "").put("hot_city_list", groups);
            case "/sns/json/weather/city/get_background":
                // a picture's name: the add-city page loads it from its picture host's /images/simgs/ (AddAreaFragment)
                return LocalServer.rc(0, "").put("sns_id", "").put("nick", "").put("content", "").put("color", "#FF4A90E2")
                        .put("path", "city_search_background.png");
            case "/images/simgs/city_search_background.png":
                return SceneStore.image(0x4A90E2, "png", 720, 1280);
            case "/json/sharebg/get_sharebg":
                // no backgrounds of their own: the share cards keep their defaults
                return LocalServer.rc(0, "");
            default:
                return null;
        }
    }

    /** the user whose number or e-mail the account is, or null */
    private static JSONObject holder(String account) {
        for (JSONObject user : AccountPages.USERS.values()) {
            if (!account.isEmpty() && (account.equals(user.optString("mobile")) || account.equals(user.optString("email")))) {
                return user;
            }
        }
        return null;
    }

    /** sign-in by number or e-mail and password; a wrong password or an account without one is refused */
    private static JSONObject login(LocalServer.Request request) throws JSONException {
        JSONObject user = holder(request.params.optString("login_name"));
        String password = user == null ? null : PASSWORDS.get(user.getString("sns_id"));
        if (password == null || !password.equals(request.params.optString("login_pwd"))) {
            return refused(request, 7, "Wrong account or password", "账号或密码错误");
        }
        return AccountPages.login(user.getString("mobile"), request.now);
    }

    /** get_sms_code: whether the number (posted as sns_id or sign) is bound to another user; the code is asked for after */
    private static JSONObject smsCode(LocalServer.Request request) throws JSONException {
        String number = request.params.optString("sns_id");
        number = number.matches("1\\d{10}") ? number : request.params.optString("sign");
        if (!number.matches("1\\d{10}")) {
            return refused(request, 1, "The phone number is not valid", "手机号格式不正确");
        }
        JSONObject holder = AccountPages.USERS.get(number);
        JSONObject me = AccountPages.signedIn(request);
        int taken = holder != null && holder != me ? 1 : 0;
        return LocalServer.rc(0, "").put("is_binded", taken).put("is_registered", taken);
    }

    /**
     * validate_mobile: the code sent to the number, which must be a user's (type 0, finding the password) or the
     * signed-in user's (type 1, changing the phone): a secret for the next step.
     */
    private static JSONObject validate(LocalServer.Request request, String mobile) throws JSONException {
        JSONObject user = AccountPages.USERS.get(mobile);
        if (user == null || request.params.optInt("type") == 1 && user != AccountPages.signedIn(request)) {
            return refused(request, 3, "This phone number is not bound to the account", "该手机号未绑定此账号");
        }
        String code = request.params.optString("random_code");
        if (!AccountPages.useCode(mobile, code)) {
            return refused(request, 2, "The verification code is invalid", "验证码错误");
        }
        VERIFIED.put(mobile, code);
        String secret = AccountPages.token();
        SECRETS.put(secret, mobile);
        return LocalServer.rc(0, "").put("is_available", true).put("secret", secret);
    }

    /**
     * bind_mobile, bind_mobile_set_pass: the signed-in user's phone becomes the number the code was sent to; a user
     * with a phone must first have verified it (its secret). bind_mobile_set_pass answers a secret to set the password with.
     */
    private static synchronized JSONObject bind(LocalServer.Request request, String mobile) throws JSONException {
        JSONObject me = AccountPages.signedIn(request);
        if (me == null) {
            return refused(request, 4, "Please sign in first", "请先登录");
        }
        JSONObject holder = AccountPages.USERS.get(mobile);
        if (holder != null && holder != me) {
            return refused(request, 8, "This phone number is bound to another account", "该手机号已绑定其他账号");
        }
        String old = me.optString("mobile");
        String verified = SECRETS.get(request.params.optString("secret"));
        if (!old.isEmpty() && !old.equals(mobile) && !old.equals(verified)) {
            return refused(request, 5, "Please verify the current phone number first", "请先验证当前手机号");
        }
        if (!AccountPages.useCode(mobile, request.params.optString("random_code"))) {
            return refused(request, 2, "The verification code is invalid", "验证码错误");
        }
        SECRETS.remove(request.params.optString("secret"));
        AccountPages.USERS.remove(old);
        AccountPages.USERS.put(mobile, me.put("mobile", mobile).put("sns_name", mobile));
        JSONObject answer = LocalServer.rc(0, "");
        if (request.path.endsWith("_set_pass")) {
            String secret = AccountPages.token();
            SECRETS.put(secret, mobile);
            answer.put("secret", secret);
        }
        return answer;
    }

    private static JSONObject setPassword(LocalServer.Request request, JSONObject user, String password) throws JSONException {
        if (password.isEmpty()) {
            return refused(request, 1, "Please enter a new password", "请输入新密码");
        }
        PASSWORDS.put(user.getString("sns_id"), password);
        user.put("pwd_status", 1);
        return LocalServer.rc(0, "");
    }

    /** an address of a picture uploaded here in the form this server serves it (http), else the address as it is */
    static String held(String address) {
        String rest = address.replaceFirst("^https?://", "");
        return FILES.containsKey(rest) ? "http://" + rest : address;
    }

    /** the address of a user's page background (the profile's background_url, a name the upload answered), null for none */
    static String background(JSONObject user) {
        String name = user == null ? "" : user.optString("background_url");
        return name.isEmpty() ? null : name.contains("/") ? held(name) : held(BACKGROUND_PATH + name);
    }

    /** keeps the multipart body's picture under host + path; null when the body holds none */
    private static String keep(LocalServer.Request request, String address) {
        byte[] file = LivePages.filePart(request);
        if (file == null || file.length == 0) {
            return null;
        }
        FILES.put(address, file);
        return address;
    }

    /** sns/json/profile/user_report: the signed-in user's report of another user, once */
    private static JSONObject report(LocalServer.Request request) throws JSONException {
        JSONObject me = AccountPages.signedIn(request);
        String reported = request.params.optString("to_sns_id");
        if (me == null) {
            return refused(request, 4, "Please sign in first", "请先登录");
        }
        if (reported.isEmpty() || reported.equals(me.getString("sns_id"))) {
            return refused(request, 1, "This user can't be reported", "无法举报该用户");
        }
        for (Object[] report : REPORTS) {
            if (report[0].equals(me.getString("sns_id")) && report[1].equals(reported)) {
                return refused(request, 9, "You have reported this user", "你已举报过该用户");
            }
        }
        REPORTS.add(new Object[]{me.getString("sns_id"), reported, request.now});
        return LocalServer.rc(0, "");
    }

    /** point/json/add_point: a task's points for the signed-in user, once a day */
    private static synchronized JSONObject addPoint(LocalServer.Request request) throws JSONException {
        JSONObject me = AccountPages.signedIn(request);
        int type = request.params.optInt("type");
        if (me == null) {
            return refused(request, 4, "Please sign in first", "请先登录");
        }
        if (type < 1 || type > POINT_TASKS) {
            return refused(request, 1, "No such task", "没有这个任务");
        }
        long day = Math.floorDiv(request.now + WeatherData.ZONE * WeatherData.HOUR, WeatherData.DAY);
        Map<Integer, Long> done = POINTS.computeIfAbsent(me.getString("sns_id"), k -> new ConcurrentHashMap<>());
        if (Long.valueOf(day).equals(done.get(type))) {
            return refused(request, 10, "Done today", "今天已完成");
        }
        done.put(type, day);
        return LocalServer.rc(0, "");
    }

    private static JSONObject refused(LocalServer.Request request, int code, String english, String chinese) throws JSONException {
        return LocalServer.rc(code, SocialPages.text(request, english, chinese));
    }
}
