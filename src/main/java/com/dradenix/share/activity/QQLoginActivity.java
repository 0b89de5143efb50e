/*
 * Starts QQ login on first creation and lets the SDK return its outcome through onActivityResult
 * into this activity's IUiListener methods. Each outcome is mapped to a code and passed to the
 * IAPILogin the login caller registered. The activity finishes right after reporting, and again
 * after handing over the result intent.
 */
package com.dradenix.share.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.dradenix.api.APIListener;
import com.dradenix.api.APIManager;
import com.dradenix.share.IAPILogin;
import com.dradenix.share.entity.ShareNewConfig;
import com.dradenix.share.entity.ThirdLoginInfo;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Transparent host for QQ login that reports the outcome through IAPILogin.
 */
public class QQLoginActivity extends FragmentActivity implements IUiListener {

    // resultCode: 1 = success, 2 = error, 3 = cancel
    private void notifyLoginResult(final int resultCode, final ThirdLoginInfo info) {
        // The registered IAPILogin is fetched asynchronously and called on the UI thread; if none
        // is found, onFailed drops the result.
        APIManager.getAsync(IAPILogin.class, new APIListener<IAPILogin>() {
            @Override
            public void onSuccess(final IAPILogin iLogin) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (resultCode) {
                            case 1:
                                iLogin.onSuccess(info);
                                break;
                            case 2:
                                iLogin.onError();
                                break;
                            case 3:
                                iLogin.onCancel();
                                break;
                            default:
                                break;
                        }
                    }
                });
            }

            @Override
            public void onFailed(int code) {
            }
        });
        // Called at once, not in the callback, so the result may reach IAPILogin after this
        // activity is gone.
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceTool.setTransparentStatusBar(getWindow());
        // Skipped on recreation so that a restored activity does not start a second login.
        if (savedInstanceState == null) {
            Tencent.createInstance(ShareNewConfig.getKeyQQ(), AppDelegate.getAppContext()).login(this, "all", this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK routes its callback through this result intent.
        if (data != null) {
            // The SDK calls onComplete, onError or onCancel from within this call, before the
            // finish below.
            Tencent.handleResultData(data, this);
        }
        finish();
    }

    /**
     * The SDK hands back a JSON object with access_token and openid; a reply without them is an
     * error.
     */
    @Override
    public void onComplete(Object o) {
        if (!(o instanceof JSONObject)) {
            notifyLoginResult(2, null);
            return;
        }
        JSONObject json = (JSONObject) o;
        ThirdLoginInfo info = new ThirdLoginInfo();
        info.access_token = json.optString("access_token");
        info.login_name = json.optString("openid");
        info.login_pwd = "weatherapp";
        info.user_type = 2;
        // optString gives "" for a missing key, so this also catches a reply without a token or
        // openid.
        if (info.access_token.isEmpty() || info.login_name.isEmpty()) {
            notifyLoginResult(2, null);
        } else {
            notifyLoginResult(1, info);
        }
    }

    @Override
    public void onError(UiError uiError) {
        notifyLoginResult(2, null);
    }

    @Override
    public void onCancel() {
        notifyLoginResult(3, null);
    }
}
