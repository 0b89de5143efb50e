// Stands in for the app's own servers: sign-in by SMS code, membership, family messages, credit, postcards, skin and avatar shops, app store details.
package example.server;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** Sign-in, membership and shop answers: nobody is a member and nothing is paid. */
final class AccountPages {
    private static final String ACCOUNT = "/sns/json/account/";
    /** the users signed up in this run, by mobile number: profile fields, session_id and access_token */
    private static final Map<String, JSONObject> USERS = new ConcurrentHashMap<>();
    /** the last SMS code sent to each mobile number and not used yet */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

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

    /** the SMS code last sent to the number and not used yet, as the phone shows it */
    static String smsCode(String mobile) {
        return CODES.get(mobile);
    }

    static Object answer(LocalServer.Request request) throws Exception {
        JSONObject params = request.params;
        String mobile = params.optString("mobile");
        switch (request.path) {
            case ACCOUNT + "get_validate_code":
                if (!mobile.matches("1\\d{10}")) {
                    return rc(1, request.lang == 0 ? "手机号格式不正确" : "The phone number is not valid");
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                CODES.put(mobile, code);
                System.out.println("SMS to " + mobile + ": your verification code is " + code);
                return rc(0, "");
            case ACCOUNT + "login_by_sms":
                if (!CODES.remove(mobile, params.optString("random_code"))) {
                    return rc(2, request.lang == 0 ? "验证码错误" : "The verification code is invalid");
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
                    return rc(3, request.lang == 0 ? "用户不存在" : "No such user");
                }
                JSONObject profile = new JSONObject(user.toString());
                profile.remove("session_id");
                profile.remove("access_token");
                return profile.put("rc", new JSONObject().put("c", 0).put("p", ""));
            case "/sns/json/profile/set_info":
                JSONObject me = signedIn(request);
                if (me == null) {
                    return rc(4, request.lang == 0 ? "请先登录" : "Please sign in first");
                }
                for (String key : new String[]{"nick", "face", "sex", "birth", "sign", "city", "email"}) {
                    if (params.has(key)) {
                        me.put(key, params.optString(key));
                    }
                }
                return rc(0, "");
            default:
                return null;
        }
    }

    /** Signs the number's user in with a new session, signing the user up on the first time. */
    private static synchronized JSONObject login(String mobile, long now) throws JSONException {
        JSONObject user = USERS.get(mobile);
        boolean first = user == null;
        if (first) {
            String snsId = String.valueOf(10000001 + USERS.size());
            user = new JSONObject().put("sns_id", snsId).put("user_id", snsId).put("sns_name", mobile).put("type", "1")
                    .put("status", "1").put("create_time", String.valueOf(now / 1000)).put("face", "").put("nick",
                            mobile.substring(0, 3) + "****" + mobile.substring(7)).put("background_url", "")
                    .put("email", "").put("mobile", mobile).put("sex", "0").put("birth", "").put("sign", "").put("city", "")
                    .put("member_level", "0").put("is_vip", "0").put("is_expire", "1").put("member_type", 0)
                    .put("pwd_status", 0).put("grade", 1).put("star", 1).put("inkrity", 10).put("ink_shell", 0)
                    .put("followed_count", "0").put("following_count", "0");
            USERS.put(mobile, user);
        }
        user.put("session_id", token()).put("access_token", token());
        return rc(0, "").put("sns_id", user.getString("sns_id")).put("session_id", user.getString("session_id"))
                .put("access_token", user.getString("access_token")).put("expire_time", String.valueOf(now / 1000 + 30 * 86400))
                .put("first_login", first ? 1 : 0).put("gift_result", 0).put("member_level", "0").put("is_vip", "0")
                .put("is_expire", "1");
    }

    private static String token() {
        return Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36);
    }

    /** a status answer in the "rc" form */
    private static JSONObject rc(int code, String text) throws JSONException {
        return new JSONObject().put("rc", new JSONObject().put("c", code).put("p", text));
    }
}
