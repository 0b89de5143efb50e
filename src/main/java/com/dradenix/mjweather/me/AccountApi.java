/*
 * Maps each user-center account endpoint to one method. Most methods create an anonymous
 * AccountRequest whose type argument is the response bean, fill it with alternating key/value
 * pairs, and execute it with the caller's callback, which then receives the outcome. One-key login
 * instead copies its parameters from a JSONObject through with() before executing. The
 * find-password email and the avatar upload use other request classes with the full USER_CENTER
 * address, and getInfo and the profile setters have their own request classes, each setter sending
 * a single field. The class keeps no mutable state, so every call builds a fresh request.
 */
package com.dradenix.mjweather.me;

import com.dradenix.http.ugc.UCBaseHttpsRequest;
import com.dradenix.http.ugc.account.GetInfoRequest;
import com.dradenix.http.ugc.account.SetUserInfoRequest;
import com.dradenix.http.ugc.bean.account.BindMobileBean;
import com.dradenix.http.ugc.bean.account.LoginParams;
import com.dradenix.http.ugc.bean.account.LoginResultEntity;
import com.dradenix.http.ugc.bean.account.SMSCodeByUserIdResultEntity;
import com.dradenix.http.ugc.bean.account.UserInfoEntity;
import com.dradenix.http.ugc.bean.account.ValidateResultEntity;
import com.dradenix.http.upload.UploadImage;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJToStringRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.File;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 账号相关接口（用户中心）：登录、验证码、绑定手机和邮箱、密码、用户资料。
 * 调用方传入的密码已经加密
 */
public class AccountApi {

    /**
     * Absolute base address for the two requests that do not go through AccountRequest; endpoint
     * names are appended directly to it, so it has to keep its trailing slash.
     */
    private static final String USER_CENTER = "https://ugc.api.weatherapp.example/sns/json/account/";

    /**
     * 用户中心的一个接口，返回类型由匿名子类的类型参数确定
     */
    private abstract static class AccountRequest<M extends MJBaseRespRc> extends UCBaseHttpsRequest<M> {
        /**
         * Turns the varargs into parameters two at a time. Even positions are keys and must be
         * Strings or the cast throws ClassCastException; odd positions are values of any type, so
         * a long such as delay_time arrives boxed. The loop stops when no value follows a key, so
         * with three arguments only the first pair is added. The path gets the account directory
         * prefix before it reaches the base request.
         */
        AccountRequest(String path, Object... keyValues) {
            super("json/account/" + path);
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                addKeyValue((String) keyValues[i], keyValues[i + 1]);
            }
        }

        /**
         * Copies every top-level entry of params with opt, so nested objects and arrays are added
         * as they are; a null params adds nothing. Returns this so it can sit between construction
         * and execute, as in loginByShanyan.
         */
        AccountRequest<M> with(JSONObject params) {
            if (params != null) {
                Iterator<String> keys = params.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    addKeyValue(key, params.opt(key));
                }
            }
            return this;
        }
    }

    /**
     * @param thirdparties 账号类型，1 为本应用账号
     */
    public void getInfo(int thirdparties, String userName, String token, MJBaseHttpCallback<UserInfoEntity> callback) {
        // Uses the separate GetInfoRequest instead of AccountRequest; the callback receives the
        // parsed UserInfoEntity.
        new GetInfoRequest(thirdparties, userName, token).execute(callback);
    }

    /**
     * @param from 登录入口，随请求上报
     */
    public void login(LoginParams params, String from, MJBaseHttpCallback<LoginResultEntity> callback) {
        // The trailing {} creates the anonymous subclass that the abstract AccountRequest
        // requires. Every LoginParams field is sent whatever the login type, followed by from,
        // giving ten key/value pairs.
        new AccountRequest<LoginResultEntity>("login",
                "access_token", params.access_token, "login_name", params.login_name, "login_pwd", params.login_pwd,
                "user_type", params.user_type, "nick", params.nick, "face", params.face, "sex", params.sex,
                "birth", params.birth, "sign", params.sign, "from", from) {
        }.execute(callback);
    }

    /**
     * 一键登录，参数为一键登录 SDK 返回的内容
     */
    public void loginByShanyan(JSONObject params, MJBaseHttpCallback<LoginResultEntity> callback) {
        // No fixed parameters: everything the one-key SDK returned is forwarded by with(), so its
        // keys become the request keys unchanged.
        new AccountRequest<LoginResultEntity>("login_by_onekey") {
        }.with(params).execute(callback);
    }

    /**
     * @param from 登录入口，随请求上报
     */
    public void loginBySMSCode(String mobile, String randomCode, String from, MJBaseHttpCallback<LoginResultEntity> callback) {
        new AccountRequest<LoginResultEntity>("login_by_sms",
                "mobile", mobile, "random_code", randomCode, "from", from) {
        }.execute(callback);
    }

    public void getValidateCode(String mobile, MJBaseHttpCallback<MJBaseRespRc> callback) {
        new AccountRequest<MJBaseRespRc>("get_validate_code", "mobile", mobile) {
        }.execute(callback);
    }

    /**
     * @param delayTime 距上次发送的间隔（毫秒），由服务器决定是否改用语音验证码
     */
    public void getValidateCode(String mobile, long delayTime, MJBaseHttpCallback<MJBaseRespRc> callback) {
        // Same endpoint and mobile parameter as the one-argument overload, plus delay_time sent as
        // a boxed long.
        new AccountRequest<MJBaseRespRc>("get_validate_code", "mobile", mobile, "delay_time", delayTime) {
        }.execute(callback);
    }

    /**
     * 按用户名（sns_id、手机号或邮箱）发送短信验证码
     */
    public void getSMSCodeBySnsId(String snsId, String sign, int type, int showRegister,
                                  MJBaseHttpCallback<SMSCodeByUserIdResultEntity> callback) {
        new AccountRequest<SMSCodeByUserIdResultEntity>("get_sms_code",
                "sns_id", snsId, "sign", sign, "type", type, "show_register", showRegister) {
        }.execute(callback);
    }

    /**
     * 账号（手机号或邮箱）是否已注册
     */
    public void validateAccount(String account, MJBaseHttpCallback<ValidateResultEntity> callback) {
        new AccountRequest<ValidateResultEntity>("validate_account", "account", account) {
        }.execute(callback);
    }

    /**
     * 用发到手机号的验证码校验手机号是否可用于该账号
     */
    public void validate(String mobile, String randomCode, int type, MJBaseHttpCallback<ValidateResultEntity> callback) {
        new AccountRequest<ValidateResultEntity>("validate_mobile", "mobile", mobile, "random_code", randomCode, "type", type) {
        }.execute(callback);
    }

    /**
     * @param secret 换绑时校验原手机号得到的 secret，首次绑定为空
     */
    public void bindPhone(String mobile, String randomCode, String secret, MJBaseHttpCallback<MJBaseRespRc> callback) {
        new AccountRequest<MJBaseRespRc>("bind_mobile", "mobile", mobile, "random_code", randomCode, "secret", secret) {
        }.execute(callback);
    }

    /**
     * 用验证码绑定手机号，返回设置密码用的 secret
     */
    public void bindSetPasPhone(String mobile, String randomCode, MJBaseHttpCallback<BindMobileBean> callback) {
        new AccountRequest<BindMobileBean>("bind_mobile_set_pass", "mobile", mobile, "random_code", randomCode) {
        }.execute(callback);
    }

    public void setPassword(String snsCode, String newPass, MJBaseHttpCallback<MJBaseRespRc> callback) {
        new AccountRequest<MJBaseRespRc>("set_password", "sns_code", snsCode, "new_pwd", newPass) {
        }.execute(callback);
    }

    public void resetPassword(String mobile, String newPass, String randomCode, MJBaseHttpCallback<MJBaseRespRc> callback) {
        new AccountRequest<MJBaseRespRc>("reset_password", "mobile", mobile, "new_pwd", newPass, "random_code", randomCode) {
        }.execute(callback);
    }

    public void modifyPassWord(String oldPass, String newPass, MJBaseHttpCallback<MJBaseRespRc> callback) {
        new AccountRequest<MJBaseRespRc>("modify_password", "old_pwd", oldPass, "new_pwd", newPass) {
        }.execute(callback);
    }

    /**
     * 发送找回密码邮件，返回服务器的原始应答
     */
    public void sendEmailForFindPass(final String email, MJBaseHttpCallback<String> callback) {
        // An anonymous MJToStringRequest rather than AccountRequest, so the address is the full
        // USER_CENTER path.
        new MJToStringRequest(USER_CENTER + "send_find_pass_email") {
            {
                // The instance initializer runs after the superclass constructor, so the request
                // exists before the email parameter is added; email is read from the enclosing
                // method, hence final.
                addKeyValue("email", email);
            }
        }.execute(callback);
    }

    /**
     * 上传头像，返回图片文件名
     */
    public void uploadUserFace(File file, MJBaseHttpCallback<String> callback) {
        // The file goes to UploadImage with the full address, and the callback receives the
        // response as a String.
        new UploadImage(file, USER_CENTER + "upload_face").execute(callback);
    }

    public void setUserEmail(String email, MJBaseHttpCallback<MJBaseRespRc> callback) {
        // Each setter below forwards its value under a single profile key through setUserInfo.
        setUserInfo("email", email, callback);
    }

    public void setUserNick(String nick, MJBaseHttpCallback<MJBaseRespRc> callback) {
        setUserInfo("nick", nick, callback);
    }

    public void setUserFace(String face, MJBaseHttpCallback<MJBaseRespRc> callback) {
        setUserInfo("face", face, callback);
    }

    public void setUserSex(String sex, MJBaseHttpCallback<MJBaseRespRc> callback) {
        setUserInfo("sex", sex, callback);
    }

    public void setUserBirth(String birth, MJBaseHttpCallback<MJBaseRespRc> callback) {
        setUserInfo("birth", birth, callback);
    }

    public void setUserSign(String sign, MJBaseHttpCallback<MJBaseRespRc> callback) {
        setUserInfo("sign", sign, callback);
    }

    /**
     * The value is sent under the key city, not cityId.
     */
    public void setUserCity(String cityId, MJBaseHttpCallback<MJBaseRespRc> callback) {
        setUserInfo("city", cityId, callback);
    }

    public void setUserConstel(String constel, MJBaseHttpCallback<MJBaseRespRc> callback) {
        setUserInfo("constel", constel, callback);
    }

    /**
     * Shared by all profile setters: one SetUserInfoRequest per field, so changing two fields
     * takes two requests, each with its own callback.
     */
    private void setUserInfo(String key, String value, MJBaseHttpCallback<MJBaseRespRc> callback) {
        new SetUserInfoRequest(key, value).execute(callback);
    }
}
