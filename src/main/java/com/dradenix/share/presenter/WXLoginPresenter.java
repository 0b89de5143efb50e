/*
 * Completes a WeChat login from an authorization code. handlerLoginResp exchanges the code for an
 * access token and openid, fetchWeixinUserInfo then requests the user's profile, and loginBack
 * passes the outcome to the login API through LoginBackCallback. Results use the codes 1 for
 * success, 2 for error and 3 for cancel, and dispatchLoginResult maps them to the login API's
 * callbacks. A failed request or a token response without the expected fields reports 2 with no
 * login info.
 */
package com.dradenix.share.presenter;

import android.app.Activity;

import com.dradenix.api.APIManager;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.share.IAPILogin;
import com.dradenix.share.entity.ShareNewConfig;
import com.dradenix.share.entity.ThirdLoginInfo;
import com.dradenix.share.http.GetAccessTokenForWX;
import com.dradenix.share.http.GetUserInfoForWX;
import com.dradenix.tool.log.MJLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 微信登录
 */
public class WXLoginPresenter {
    /**
     * Package-private because LoginBackCallback reads it to post results onto the UI thread.
     */
    Activity activity;

    public WXLoginPresenter(Activity pActivity) {
        activity = pActivity;
    }

    final void dispatchLoginResult(int pResult, ThirdLoginInfo pInfo, IAPILogin pLoginAPI) {
        switch (pResult) {
            case 1:
                pLoginAPI.onSuccess(pInfo);
                break;
            case 2:
                pLoginAPI.onError();
                break;
            case 3:
                pLoginAPI.onCancel();
                break;
            // Any code other than 1, 2 or 3 is ignored, and the login API is not notified.
            default:
                break;
        }
    }

    /**
     * 解析json，取得想要的东西
     */
    private String getJsonString(String pJsonString, String pArg) {
        // Falls back to an empty string when the response is not valid JSON or lacks the key, so
        // the profile fields are never null.
        String s = "";
        try {
            JSONObject json = new JSONObject(pJsonString);
            // JSONObject.getString also converts non-string values to text, so a numeric sex value
            // such as 1 becomes "1".
            s = json.getString(pArg);
        } catch (Exception e) {
            MJLogger.e("WEIXIN", e);
        }
        return s;
    }

    private void fetchWeixinUserInfo(final String accessToken,final  String openId) {
        new GetUserInfoForWX(accessToken, openId).execute(new MJBaseHttpCallback<String>() {
            @Override
            protected void onFailed(MJException e) {
                loginBack(2, null);

            }
            @Override
            protected void onSuccess(String response) {
                // Builds the login info from the token and openid captured from the first request,
                // plus profile fields taken from this response.
                ThirdLoginInfo pInfo = new ThirdLoginInfo();
                pInfo.access_token = accessToken;
                pInfo.login_name = openId;
                pInfo.login_pwd = "moji";
                pInfo.user_type = 6;
                pInfo.nick = getJsonString(response, "nickname");
                pInfo.face = getJsonString(response, "headimgurl");
                pInfo.sex = getJsonString(response, "sex");
                loginBack(1, pInfo);

            }
        });
    }

    public void handlerLoginResp(String pCode) {
        // Uses the OAuth grant type "authorization_code" with the app key and secret from
        // ShareNewConfig.
        new GetAccessTokenForWX(ShareNewConfig.getKeyWeixin(), ShareNewConfig.getKeyWeixinSecret(), pCode, "authorization_code").execute(new MJBaseHttpCallback<String>() {
            @Override
            protected void onFailed(MJException e) {
                loginBack(2, null);

            }

            @Override
            protected void onSuccess(String response) {
                MJLogger.i("WXLoginPresenter","wx result---  " +response);
                try {
                    JSONObject json = new JSONObject(response);
                    final String accessToken;
                    final String openId;
                    // Both fields are required; if either is missing, getString throws
                    // JSONException and the catch below reports an error.
                    accessToken = json.getString("access_token");
                    openId = json.getString("openid");
                    fetchWeixinUserInfo(accessToken,openId);
                } catch (JSONException e) {
                    MJLogger.e("WXLoginPresenter",e);
                    loginBack(2, null);
                }
            }
        });
    }

    public void loginBack(int pResult, ThirdLoginInfo pLoginInfo) {
        // The IAPILogin instance is fetched asynchronously, and LoginBackCallback keeps the result
        // until that instance is available.
        APIManager.getAsync(IAPILogin.class, new LoginBackCallback(this, pResult, pLoginInfo));
    }
}
