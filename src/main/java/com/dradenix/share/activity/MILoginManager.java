/*
 * Runs a Xiaomi account login through the Xiaomi OAuth SDK, reached only by reflection, and
 * reports the outcome to an IAPILogin obtained from APIManager. loginXiaoMi resolves the SDK
 * classes and constants, starts the access-token request on the activity, then waits for the token
 * future on a background task. On success it stores the token, MAC key and algorithm in miInfo and
 * calls requestUserProfile, which calls the profile open API and waits on that future the same
 * way. Profile fields go into the same miInfo, which buildLoginInfo turns into a ThirdLoginInfo.
 * Each checked failure ends in notifyLogin with code 2 and success with code 1, delivered on the
 * main thread.
 */
package com.dradenix.share.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.dradenix.api.APIListener;
import com.dradenix.api.APIManager;
import com.dradenix.share.IAPILogin;
import com.dradenix.share.entity.MiInfo;
import com.dradenix.share.entity.ThirdLoginInfo;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class MILoginManager {
	/**
	 * Used to start the token request, as the context for the profile call, and to post results to
	 * the UI thread; if it is null, a result produced off the main thread is not delivered.
	 */
	Activity activity;
	public static final String LOGIN_SUCCESS = "登录成功";
	public static final String LOGIN_FALED = "登录失败";
	public static final String XIAOMI_REQUEST_CANCEL = "取消登录";
	public static final String XIAOMI_REQUEST_FAILED = "授权失败";
	// placeholder for the Xiaomi open platform app id
	private static final long XIAOMI_APP_ID = 0L;
	/**
	 * Replaced on each loginXiaoMi call and filled in two stages: token fields after
	 * authorization, then nick, userId and icon after the profile call.
	 */
	private MiInfo miInfo;
	/**
	 * Default scope values, overwritten from the SDK constants when they can be read; static, so
	 * every instance shares and rewrites the same array before it is passed to setScope.
	 */
	private static final int scopes[] = {1, 3};
	private int scopeProfile = 1;
	private int scopeOpenId = 3;
	/**
	 * Kept unless OPEN_API_PATH_PROFILE is read from the SDK constants; passed to callOpenApi as
	 * the profile endpoint.
	 */
	private String openApiPathProfile = "/user/profile";
	/**
	 * Set in loginXiaoMi and null when Class.forName fails; the null checks in the other methods
	 * turn a missing class into a failed login.
	 */
	private Class<?> oauthorizeClass;
	private Class<?> oauthFutureClass;
	private Class<?> oauthResultsClass;
	private Class<?> oauthConstantsClass;

	public MILoginManager(Activity activity) {
		this.activity = activity;
	}

	// 1 = success, 2 = error, 3 = cancel
	final void dispatchResult(final int position,
	                          final ThirdLoginInfo thirdLoginInfo,
	                          final IAPILogin loginApi) {
		// 1 calls onSuccess, 2 onError, 3 onCancel; any other code matches no case and calls
		// nothing.
		switch (position) {
			case 1:
				loginApi.onSuccess(thirdLoginInfo);
				break;
			case 2:
				loginApi.onError();
				break;
			case 3:
				loginApi.onCancel();
				break;
		}
	}

	/**
	 * Reads miInfo only after both stages have filled it; a userId of 12345 becomes the login_name
	 * "12345".
	 */
	private ThirdLoginInfo buildLoginInfo() {
		ThirdLoginInfo thirdLoginInfo = new ThirdLoginInfo();
		MiInfo oauth = miInfo;
		thirdLoginInfo.access_token = oauth.getAccessToken();
		thirdLoginInfo.login_name = "" + oauth.getUserId();
		thirdLoginInfo.login_pwd = "skyapp";
		thirdLoginInfo.user_type = 8;
		thirdLoginInfo.nick = oauth.getMiliaoNick();
		thirdLoginInfo.face = oauth.getMiliaoIcon();
		return thirdLoginInfo;
	}

	private void requestUserProfile(final Context context, final String access_token, final String mac_key,
	                                final String mac_algorithm) {
		// Also null when loginXiaoMi never ran or the SDK class was not found.
		if (null == oauthorizeClass) {
			notifyLogin(2, null);
			return;
		}

		Object response = null;
		try {
			Object oauthorize = oauthorizeClass.newInstance();
			// The parameter types must match exactly (Context, long, then four Strings); otherwise
			// NoSuchMethodException is logged, response stays null and the login fails below.
			Method method = oauthorizeClass.getMethod("callOpenApi", Context.class, long.class, String.class, String.class, String.class, String.class);
			response = method.invoke(oauthorize, context, XIAOMI_APP_ID, openApiPathProfile, access_token, mac_key, mac_algorithm);
		} catch (InstantiationException e) {
			MJLogger.e("MiLogin", e);
		} catch (IllegalAccessException e) {
			MJLogger.e("MiLogin", e);
		} catch (NoSuchMethodException e) {
			MJLogger.e("MiLogin", e);
		} catch (InvocationTargetException e) {
			MJLogger.e("MiLogin", e);
		}

		if (null == response) {
			notifyLogin(2, null);
			return;
		}
		final Object futureData = response;
		new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {
			@Override
			protected Boolean doInBackground(Void... voids) {
				// fetchResult blocks until the SDK future completes, so it runs here off the UI
				// thread; the cast expects the open API result to be a JSON string.
				String result = (String) fetchResult(futureData);
				if (null != result) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// optJSONObject returns null when "data" is absent, which counts as a
						// failed login.
						JSONObject data = jsonObject.optJSONObject("data");
						if (null == data) {
							return Boolean.FALSE;
						}
						String miliaoNick = data.optString("miliaoNick", "");
						long userId = data.optLong("userId", 0);
						String miliaoIcon = data.optString("miliaoIcon", "");
						// All three fields are required; a missing userId reads as 0, so
						// {"data":{"miliaoNick":"a","miliaoIcon":"b"}} fails.
						if (TextUtils.isEmpty(miliaoNick) || 0 == userId || TextUtils.isEmpty(miliaoIcon)) {
							return Boolean.FALSE;
						}
						// Written on the background thread before onPostExecute runs, where
						// buildLoginInfo reads them.
						miInfo.setMiliaoNick(miliaoNick);
						miInfo.setUserId(userId);
						miInfo.setMiliaoIcon(miliaoIcon);
						return Boolean.TRUE;
					} catch (JSONException e) {
						MJLogger.e("MiLogin", e);
					}
					return Boolean.FALSE;
				}
				return Boolean.FALSE;
			}

			@Override
			protected void onPostExecute(Boolean success) {
				if (false == success) {
					notifyLogin(2, null);
				} else {
					ThirdLoginInfo info = buildLoginInfo();
					notifyLogin(1, info);
				}
			}
		}.execute(ThreadType.CPU_THREAD);
	}

	// Blocks on the SDK future and returns its result
	private Object fetchResult(final Object futureData) {
		// Returns null both when the future class is missing and on any reflection or SDK
		// exception; every caller treats null as failure.
		if (null == oauthFutureClass) {
			return null;
		}
		Object result = null;
		try {
			Method method = oauthFutureClass.getMethod("getResult");
			result = method.invoke(futureData);
		} catch (Exception e) {
			MJLogger.e("MiLogin", e);
		}
		return result;
	}

	private void notifyLogin(final int position, final ThirdLoginInfo thirdLoginInfo) {
		APIManager.getAsync(IAPILogin.class, new APIListener<IAPILogin>() {
			@Override
			public void onSuccess(final IAPILogin api) {
				// Already on the main looper, the listener is called directly; otherwise the call
				// is posted through the activity so that onSuccess, onError and onCancel always
				// run on the UI thread.
				if (Looper.getMainLooper() == Looper.myLooper()) {
					dispatchResult(position, thirdLoginInfo, api);
				} else {
					if (null != activity) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dispatchResult(position, thirdLoginInfo, api);
							}
						});
					}
				}
			}

			@Override
			public void onFailed(int i) {
			}
		});
	}

	// The Xiaomi OAuth SDK is accessed through reflection so it stays optional
	public void loginXiaoMi() {
		try {
			// Discards any profile data from an earlier call on this instance.
			miInfo = new MiInfo();
			oauthorizeClass = Class.forName("com.xiaomi.account.openauth.XiaomiOAuthorize");
			oauthFutureClass = Class.forName("com.xiaomi.account.openauth.XiaomiOAuthFuture");
			oauthResultsClass = Class.forName("com.xiaomi.account.openauth.XiaomiOAuthResults");
			oauthConstantsClass = Class.forName("com.xiaomi.account.openauth.XiaomiOAuthConstants");
			// getField throws NoSuchFieldException instead of returning null, so the first missing
			// constant skips the rest, and they keep their defaults.
			if (null != oauthConstantsClass) {
				Field fieldProfile = oauthConstantsClass.getField("SCOPE_PROFILE");
				if (null != fieldProfile) {
					// For a static field, getInt ignores the object argument.
					scopeProfile = fieldProfile.getInt(this.oauthConstantsClass);
					scopes[0] = scopeProfile;
				}
				Field fieldOpenId = oauthConstantsClass.getField("SCOPE_OPEN_ID");
				if (null != fieldOpenId) {
					scopeOpenId = fieldOpenId.getInt(this.oauthConstantsClass);
					scopes[1] = scopeOpenId;
				}
				Field fieldOpenApiPathProfile = oauthConstantsClass.getField("OPEN_API_PATH_PROFILE");
				if (null != fieldOpenApiPathProfile) {
					openApiPathProfile = fieldOpenApiPathProfile.get(this.oauthConstantsClass).toString();
				}
			}
		} catch (ClassNotFoundException e) {
			MJLogger.e("MiLogin", e);
		} catch (IllegalAccessException e) {
			MJLogger.e("MiLogin", e);
		} catch (NoSuchFieldException e) {
			MJLogger.e("MiLogin", e);
		}

		// When the SDK is absent the login ends as an error.
		if (null == oauthorizeClass) {
			notifyLogin(2, null);
			return;
		}
		Object requestObject = null;
		try {
			Object oauthorizeInstance = oauthorizeClass.newInstance();
			Method method = null;
			// Configuration runs in order (app id, redirect URL, scopes) before
			// startGetAccessToken, which opens the SDK authorization on the activity and returns
			// the future that is waited on below.
			method = oauthorizeClass.getMethod("setAppId", long.class);
			method.invoke(oauthorizeInstance, XIAOMI_APP_ID);
			method = oauthorizeClass.getMethod("setRedirectUrl", String.class);
			method.invoke(oauthorizeInstance, "https://www.skyapp.example");
			method = oauthorizeClass.getMethod("setScope", int[].class);
			method.invoke(oauthorizeInstance, scopes);
			method = oauthorizeClass.getMethod("startGetAccessToken", Activity.class);
			requestObject = method.invoke(oauthorizeInstance, this.activity);
		} catch (InstantiationException e) {
			MJLogger.e("MiLogin", e);
		} catch (IllegalAccessException e) {
			MJLogger.e("MiLogin", e);
		} catch (NoSuchMethodException e) {
			MJLogger.e("MiLogin", e);
		} catch (InvocationTargetException e) {
			MJLogger.e("MiLogin", e);
		}

		// If the request could not be started, the login ends as an error.
		if (null == requestObject) {
			notifyLogin(2, null);
			return;
		}

		final Object response = requestObject;
		// Waits for the authorization future in the background; the result is inspected on the UI
		// thread in onPostExecute.
		new MJAsyncTask<Void, Void, Object>(ThreadPriority.NORMAL) {
			@Override
			protected Object doInBackground(Void... voids) {
				return fetchResult(response);
			}

			@Override
			protected void onPostExecute(Object result) {
				if (null == result || null == oauthResultsClass) {
					notifyLogin(2, null);
					return;
				}
				// Starts as true, so if hasError cannot be read through reflection the login ends
				// as an error.
				Boolean hasError = true;
				String errorMessage = null;
				String access_token = null;
				String mac_key = null;
				String mac_algorithm = null;
				try {
					Method methodHasError = oauthResultsClass.getMethod("hasError");
					hasError = (Boolean) methodHasError.invoke(result);
					Method methodErrorMessage = oauthResultsClass.getMethod("getErrorMessage");
					errorMessage = (String) methodErrorMessage.invoke(result);
					Method methodAccessToken = oauthResultsClass.getMethod("getAccessToken");
					access_token = (String) methodAccessToken.invoke(result);
					Method methodMacKey = oauthResultsClass.getMethod("getMacKey");
					mac_key = (String) methodMacKey.invoke(result);
					Method methodMacAlgorithm = oauthResultsClass.getMethod("getMacAlgorithm");
					mac_algorithm = (String) methodMacAlgorithm.invoke(result);
				} catch (IllegalAccessException e) {
					MJLogger.e("MiLogin", e);
				} catch (NoSuchMethodException e) {
					MJLogger.e("MiLogin", e);
				} catch (InvocationTargetException e) {
					MJLogger.e("MiLogin", e);
				}
				if (hasError) {
					notifyLogin(2, null);
				} else {
					// Stored before the profile call because buildLoginInfo later reads the access
					// token from miInfo.
					miInfo.setAccessToken(access_token);
					miInfo.setMacKey(mac_key);
					miInfo.setMacAlgorithm(mac_algorithm);
					requestUserProfile(activity, access_token, mac_key, mac_algorithm);
				}
			}
		}.execute(ThreadType.CPU_THREAD);
	}
}
