/*
 * Builds JSON strings that describe the device, its identifiers and the signed-in account for H5
 * pages to read. Each method gathers values from device, preference and account helpers. It can
 * pass each value through DESUtil, then wraps the values under "data" with a numeric "code" and
 * returns the text. The only state is the Context given at construction, and only appMac reads it.
 * Failures are logged through MJLogger: appInformation then still returns a code-0 JSON body,
 * while the other methods return an empty string.
 */
package com.dradenix.webview.jsfunction;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.encode.DESUtil;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description app信息
 */
public class MojiBase {
    /**
     * Used only for DeviceTool.getMacAdress in appMac.
     */
    private Context context;
    public MojiBase(Context context) {
        this.context = context;
    }

    /**
     * 获取app信息
     */
    public String appInformation(Boolean ifEncode) {
        // json is the returned envelope holding "code" and "data"; value is the inner data object.
        JSONObject json = new JSONObject();
        JSONObject value = new JSONObject();

        String net = DeviceTool.getNetworkType();
        int width = DeviceTool.getScreenWidth();
        int height = DeviceTool.getScreenHeight();
        String type = Build.MODEL;
        Date date = new Date();
        // Milliseconds since the epoch, sent under the "unix" key.
        long time = date.getTime();
        try {
            // ifEncode is a boxed Boolean, so a null argument throws NullPointerException here;
            // the catch below handles it and the reply gets code 0.
            if (ifEncode) {
                value.put("platform", DESUtil.encrypt("android"));
                value.put("net", DESUtil.encrypt(net));
                // Numbers are turned into strings before encryption, so the encoded reply carries
                // width and height as strings while the plain branch keeps them as JSON numbers.
                value.put("device_width", DESUtil.encrypt(width+""));
                value.put("device_height", DESUtil.encrypt(height+""));
                value.put("device_type", DESUtil.encrypt(type));
                value.put("unix", DESUtil.encrypt(time+""));
                value.put("identifier", DESUtil.encrypt(DeviceTool.getIMEI()));
            }else{
                value.put("platform", "android");
                value.put("net", net);
                value.put("device_width", width);
                value.put("device_height", height);
                value.put("device_type", type);
                value.put("unix", time);
                value.put("identifier", DeviceTool.getIMEI());
            }
            json.put("data", value);
            json.put("code", 1);
        } catch (Exception e) {
            MJLogger.e("MojiBase",e);
            try
            {
                json.put("code", 0);
                json.putOpt("msg", "无法获取你想要的信息");
            } catch (JSONException localJSONException) {
                MJLogger.e("MojiBase",localJSONException);
            }
        }
        return json.toString();
    }

    /**
     * 获取app当前设备信息
     */
    public String appMac(boolean ifEncode) {
        // json1 is the inner data object; json is the envelope that is returned.
        JSONObject json1 = new JSONObject();
        JSONObject json = new JSONObject();
        String macAdress = DeviceTool.getMacAdress(context);//获取mac地址
        String imei = DeviceTool.getIMEI();//获取imei
        // Both identifiers empty (null or length 0) gives an empty string rather than a JSON error
        // body, so callers must handle "" as well as JSON.
        if (TextUtils.isEmpty(imei) && TextUtils.isEmpty(macAdress)) {
            return "";
        }

        try {
            if (ifEncode) {
                // If only one identifier is empty, it is still encoded and sent; only the case
                // where both are empty is rejected above.
                json1.put("mac",DESUtil.encrypt(macAdress));
                json1.put("identify",DESUtil.encrypt(imei));
            } else {
                json1.put("mac",macAdress);
                json1.put("identify",imei);
            }
            json.put("msg","获取成功");
            json.put("data", json1);
            if (!TextUtils.isEmpty(macAdress) || !TextUtils.isEmpty(imei)) {
                json.put("code",1);
            } else {
                json.put("code",0);
                json.put("msg","无法获取您想要的信息");
            }
        } catch (Exception ex) {
            // Any failure gives an empty string, not the code-0 body that appInformation returns.
            MJLogger.e("MojiBase",ex);
            return "";
        }
        return json.toString();
    }

    /**
     * 获取app当前的用户信息
     */
    public String appUserId(boolean ifEncode) {
        JSONObject json = new JSONObject();
        JSONObject value = new JSONObject();
        // The user id comes from ProcessPrefer, the social id and session from AccountProvider,
        // and the login type from DefaultPrefer with -1 as the default, so user_type is "-1" when
        // no login type is stored.
        String userId = new ProcessPrefer().getUserID();
        String snsId = AccountProvider.getInstance().getSnsId();
        String userType = String.valueOf(new DefaultPrefer().getInt(DefaultPrefer.KeyConstant.LOGIN_TYPE, -1));
        UserInfo userInfo = AccountProvider.getInstance().getCurrentUserInfo();
        Gson gson = new Gson();
        // Gson serialises the whole current UserInfo; a null user becomes the text "null".
        String userInfoStr = gson.toJson(userInfo);
        try {
            if (ifEncode) {
                value.put("user_type", DESUtil.encrypt(userType));
                value.put("user_id", DESUtil.encrypt(userId));
                value.put("sns_id", DESUtil.encrypt(snsId));
                value.put("usr_info",DESUtil.encrypt(userInfoStr));
                String session = AccountProvider.getInstance().getSessionId();
                value.put("s_id",DESUtil.encrypt(session));
            }else{
                value.put("user_type", userType);
                value.put("user_id", userId);
                value.put("sns_id", snsId);
                value.put("usr_info",userInfoStr);
                String session = AccountProvider.getInstance().getSessionId();
                value.put("s_id",session);
            }
            json.put("data", value);

            // Success needs a user id or a social id; the session and user info alone do not
            // count, and data is sent in either case.
            if (!TextUtils.isEmpty(userId) || !TextUtils.isEmpty(snsId)) {
                json.put("code",1);
            } else {
                json.put("code",0);
                json.put("msg","无法获取您想要的信息");
            }
        } catch (Exception e) {
            MJLogger.e("MojiBase",e);
            return "";
        }
        return json.toString();
    }

    /**
     * 获取app当前的用户信息,并且加密
     */
    public String appUserIdSecret(String key) {
        // Uses Gson's tree model, which lets the serialised UserInfo be parsed back and given an
        // extra field.
        JsonObject jsonObject = new JsonObject();
        JsonObject value = new JsonObject();
        UserInfo userInfo = AccountProvider.getInstance().getCurrentUserInfo();
        // One timestamp feeds both the plain time_stamp and the time_stamp_secret field inside the
        // encrypted payload, so the two carry the same value.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // With no signed-in user the reply still has code 1, an empty usr_info and the timestamp,
        // and nothing is encrypted.
        if(userInfo == null){
            value.addProperty("usr_info","");
            value.addProperty("time_stamp",timeStamp);
            jsonObject.add("data", value);
            jsonObject.addProperty("code",1);
            return jsonObject.toString();
        }
        Gson gson = new Gson();
        String userInfoStr = gson.toJson(userInfo);
        try {
            JsonParser parser = new JsonParser();  //创建JSON解析器  
            JsonObject userInfoObject = parser.parse(userInfoStr).getAsJsonObject();  //创建JsonObject对象
            userInfoObject.addProperty("time_stamp_secret",timeStamp);
            // Encrypts with the caller's key through the two-argument DESUtil.encrypt, unlike the
            // other methods.
            value.addProperty("usr_info", DESUtil.encrypt(userInfoObject.toString(),key));
            value.addProperty("time_stamp",timeStamp);
            jsonObject.add("data", value);
            jsonObject.addProperty("code",1);
        } catch (Exception e) {
            MJLogger.e("MojiBase",e);
            return "";
        }
        return jsonObject.toString();
    }
}
