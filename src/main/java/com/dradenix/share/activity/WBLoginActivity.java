/*
 * Runs Weibo SSO login in a transparent activity and reports the outcome to the IAPILogin service.
 * onCreate installs the SDK and creates the SsoHandler; on a fresh launch it starts client SSO.
 * The answer comes back in onActivityResult and goes through authorizeCallBack into this class's
 * WbAuthListener methods. A valid token goes to handleAccessToken, which fetches the profile on an
 * IO thread and reports success with a filled ThirdLoginInfo. A null or invalid token or a cancel
 * reports code 3, and a failure reports code 2.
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
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.net.HttpManager;
import com.sina.weibo.sdk.net.WeiboParameters;

import org.json.JSONObject;

public class WBLoginActivity extends FragmentActivity implements WbAuthListener {
	private SsoHandler ssoHandler;
	private ThirdLoginInfo loginInfo;
	/**
	 * The first resume is the launch itself; a later resume means the user returned from the Weibo
	 * client, and onResume finishes the activity.
	 */
	private boolean firstResume = true;

	/**
	 * Reports cancel without finishing; onActivityResult or onResume closes the activity.
	 */
	@Override
	public void cancel() {
		notifyLoginResult(3, null);
	}


	private void startSsoLogin() {
		ssoHandler.authorizeClientSso(this);
	}

	private void handleAccessToken(Oauth2AccessToken accessToken) {
		// Token, uid and user type are set before the network call, so success still carries them
		// if the profile request fails.
		loginInfo = new ThirdLoginInfo();
		loginInfo.access_token = accessToken.getToken();
		loginInfo.login_name = accessToken.getUid();
		loginInfo.login_pwd = "weatherapp";
		loginInfo.user_type = 1;
		new MJAsyncTask<Void, Void, Void>(ThreadPriority.REAL_TIME) {

			@Override
			protected Void doInBackground(Void... voids) {
				String userInfo;
				try {
					userInfo = requestUserInfo(loginInfo.access_token, loginInfo.login_name);
					loginInfo.nick = getStringFromJSON(userInfo, "screen_name");
					loginInfo.face = getStringFromJSON(userInfo, "profile_image_url");
					String sex = getStringFromJSON(userInfo, "gender");
					// "m" maps to "1" and "f" to "2"; any other value, such as "n", leaves sex
					// unset.
					if (!Utils.isEmptyWithCheckNull(sex)) {
						if (sex.equals("m")) {
							loginInfo.sex = "1";
						}
						if (sex.equals("f")) {
							loginInfo.sex = "2";
						}
					}
					loginInfo.sign = getStringFromJSON(userInfo, "description");
				} catch (Exception e) {
					MJLogger.e("WBLoginActivity", e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				notifyLoginResult(1, loginInfo);
			}
		}.execute(ThreadType.IO_THREAD);

	}

	/**
	 * Blocking HTTP GET for the user's profile JSON, built from the Sina app key, uid and token;
	 * it is called only from doInBackground.
	 */
	private String requestUserInfo(String accessToekn, String loginName) throws Exception {
		WeiboParameters mAccessTokenParameters = new WeiboParameters(ShareNewConfig.getKeySina());
		mAccessTokenParameters.put("uid", loginName);
		mAccessTokenParameters.put("access_token", accessToekn);
		String resultString = HttpManager
				.openUrl(AppDelegate.getAppContext(), "https://api.weibo.com/2/users/show.json", "GET", mAccessTokenParameters);
		return resultString;
	}

	// resultCode: 1 = success, 2 = error, 3 = cancel
	private void notifyLoginResult(final int resultCode, final ThirdLoginInfo info) {
		// onFailed ignores its code, so no login callback runs when IAPILogin cannot be obtained.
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
	}

	/**
	 * Returns "" on a parse error or a missing key. For example, a reply without "description"
	 * gives an empty sign instead of an exception.
	 */
	public String getStringFromJSON(String jsonData, String param) {
		String ret = "";
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			ret = jsonObject.getString(param);
		} catch (Exception e) {
			MJLogger.e("SINA", e);

		}


		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			/**
			 * 使用 SSO 授权流程，重写 onActivityResult。
			 * 如果使用 SSO 登录，该方法必须实现。
			 */
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		} catch (Throwable e) {
			MJLogger.e("WBLoginActivity", e);
			notifyLoginResult(2, null);
		}
		finish();

	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DeviceTool.setTransparentStatusBar(getWindow());
		if (ssoHandler == null) {
			WbSdk.install(this, new AuthInfo(this, ShareNewConfig.getKeySina(), "http://www.weatherapp.example",
					"email,follow_app_official_microblog"));
			ssoHandler = new SsoHandler(this);
		}
		// A recreated activity does not restart authorization; it only keeps the handler to
		// receive the answer.
		if (savedInstanceState == null) {
			startSsoLogin();
		}
	}

	@Override
	public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
		notifyLoginResult(2, null);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (firstResume) {
			firstResume = false;
		} else {
			finish();
		}
	}

	@Override
	public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
		// A null token and an invalid session are both reported as cancel (3), not as error.
		if (oauth2AccessToken != null) {
			if (oauth2AccessToken.isSessionValid()) {
				handleAccessToken(oauth2AccessToken);
			} else {
				notifyLoginResult(3, null);
			}
		} else {
			notifyLoginResult(3, null);
		}
	}
}
