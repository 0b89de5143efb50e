/*
 * Static helpers that build Intents and start this app's screens. The many SettingActivity helpers
 * differ only in the token they pass as the Intent's data Uri. gotoActivityByJsonConfig instead
 * takes a JSON description naming a class and typed extras, using the private parse probes to
 * choose each extra's type. Several helpers cast their Context to Activity to set a bottom-in
 * transition, so callers must pass an Activity there. The public key constants are shared by the
 * account screens' extras.
 */
package com.dradenix.mjweather;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.dradenix.mjweather.alert.WeatherAlertActivity;
import com.dradenix.mjweather.me.activity.ActivityCenterActivity;
import com.dradenix.mjweather.me.activity.BindEmailActivity;
import com.dradenix.mjweather.me.activity.BindMobileActivity;
import com.dradenix.mjweather.me.activity.FindPassUseEmailActivity;
import com.dradenix.mjweather.me.activity.FindPassUsePhoneActivity;
import com.dradenix.mjweather.me.activity.InputSnsCodeActivity;
import com.dradenix.mjweather.me.activity.LoginBySnsCodeActivity;
import com.dradenix.mjweather.me.activity.ModifyPassActivity;
import com.dradenix.mjweather.me.activity.ResetPassActivity;
import com.dradenix.mjweather.me.activity.ResultForBindPhoneActivity;
import com.dradenix.mjweather.me.activity.UpdateEmailActivity;
import com.dradenix.mjweather.setting.activity.SettingActivity;
import com.dradenix.skinshop.SkinSelectorActivity;
import com.dradenix.skinshop.SkinSettingActivity;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.user.message.MsgCenterActivity;
import com.dradenix.user.message.MsgDetailActivity;
import com.dradenix.webview.BrowserActivity;
import com.garvenia.area.AreaManageActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import moji.com.mjweather.R;

public class NavigationManager {

	/**
	 * Parse probes used by gotoActivityByJsonConfig; the parsed value is thrown away, and only
	 * whether a NumberFormatException was raised decides the answer.
	 */
	private static boolean isDouble(String str) {
		try {
			Double.parseDouble(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static boolean isFloat(String str) {
		try {
			Float.parseFloat(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Only values within int range pass, so "2147483648" fails here and falls through to the
	 * isLong probe.
	 */
	private static boolean isInteger(String str) {
		try {
			Integer.parseInt(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static boolean isLong(String str) {
		try {
			Long.parseLong(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * The bare token travels as the Intent data Uri, the same scheme the other setting helpers and
	 * gotoSettingActivityWithData use.
	 */
	public static void gotoAccountInfoFragment(Context context) {
		Intent intent = new Intent(context, SettingActivity.class);
		intent.setData(Uri.parse("setting_person_info_detail"));
		context.startActivity(intent);
	}

	public static void gotoAccountInfoSupplementFragment(Context context) {
		Intent intent = new Intent(context, SettingActivity.class);
		intent.setData(Uri.parse("setting_person_info_supplement"));
		context.startActivity(intent);
	}

	/**
	 * Expects {"activityName": class name, "extra": [ {key: value}, ... ]}, for example
	 * {"activityName":"a.b.C","extra":[{"id":"5"},{"name":"abc"}]}, which puts int 5 under "id"
	 * and the String "abc" under "name". A missing field or a bad JSON string is logged and
	 * nothing starts.
	 */
	public static void gotoActivityByJsonConfig(Context context, String jsonConfig) {
		try {
			JSONObject jsonObject = new JSONObject(jsonConfig);
			String activityStr = jsonObject.getString("activityName");
			// An exact "MainActivity" name returns without navigating.
			if ("MainActivity".equals(activityStr)) {
				return;
			}
			// The name is used as the class name inside the calling context's package, so it must
			// be the full class name.
			ComponentName cn = new ComponentName(context, activityStr);
			Intent intent = new Intent();
			JSONArray jsonArray = jsonObject.getJSONArray("extra");
			for (int i = 0; i < jsonArray.length(); i++) {
				// The outer object is no longer needed, so the variable is reused for each array
				// element.
				jsonObject = jsonArray.getJSONObject(i);
				// Only the first key each element's iterator yields is read, so each element is
				// meant to hold one key, and an empty object has no key to read.
				String key = jsonObject.keys().next();
				String value = jsonObject.getString(key);
				// Probes run from narrowest to widest: "5" becomes an int, "3000000000" fails
				// isInteger and becomes a long, "1.5" becomes a double, and anything unparsable
				// stays a String.
				if (isInteger(value)) {
					intent.putExtra(key, Integer.parseInt(value));
				} else if (isLong(value)) {
					intent.putExtra(key, Long.parseLong(value));
				} else if (isDouble(value)) {
					intent.putExtra(key, Double.parseDouble(value));
				} else if (isFloat(value)) {
					intent.putExtra(key, Float.parseFloat(value));
				} else {
					intent.putExtra(key, value);
				}
			}
			intent.setComponent(cn);
			context.startActivity(intent);
		} catch (JSONException e) {
			MJLogger.e("NavigationManager", e);
		}
	}

	public static void gotoActivityCenterActivity(Context context) {
		context.startActivity(new Intent(context, ActivityCenterActivity.class));
	}
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context. "caller" carries the
	 * MAIN ordinal, and "child" picks which alert fragment to show.
	 */
	public static void gotoAlertActivity(Context context, int whichFragment) {
		Intent intent = new Intent(context, WeatherAlertActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("caller", WeatherAlertActivity.CALLER.MAIN.ordinal());
		intent.putExtra("child", whichFragment);
		context.startActivity(intent);
	}

	/**
	 * A null activity is ignored. The result comes back to the activity's onActivityResult under
	 * requestCode, and the top-in animation is applied right after the start.
	 */
	public static void gotoAreaManageActivity(Activity activity, int fromtwhere, int requestCode) {
		if (activity == null)
			return;
		try {
			Intent intent = new Intent(activity, AreaManageActivity.class);
			intent.putExtra("caller", fromtwhere);
			activity.startActivityForResult(intent, requestCode);
			activity.overridePendingTransition(com.garvenia.area.R.anim.activity_open_top_in, com.garvenia.area.R.anim.empty_instead);

		} catch (ClassCastException e) {
			MJLogger.e("NavigationManager", e);
			activity.startActivityForResult(new Intent(activity, AreaManageActivity.class), requestCode);
			activity.overridePendingTransition(com.garvenia.area.R.anim.activity_open_top_in, com.garvenia.area.R.anim.empty_instead);
		}
	}

	public static void gotoAssistShopSettingFrag(Context context) {
		gotoSettingActivityWithData(context, "setting_item_personality_assist");
	}

	public static void gotoBindEmailActivity(Context context, String bindEmailTitle) {
		Intent intent = new Intent(context, BindEmailActivity.class);
		intent.putExtra("bindEmailTitle", bindEmailTitle);
		context.startActivity(intent);
	}

	public static void gotoBindPhoneActivity(Context context) {
		context.startActivity(new Intent(context, BindMobileActivity.class));
	}

	public static void gotoFindPassUseEmailActivity(Context context) {
		// The cast requires an Activity context; the bottom-in transition set just after the start
		// applies to this launch.
		context.startActivity(new Intent(context, FindPassUseEmailActivity.class));
		((Activity) context).overridePendingTransition(R.anim.open_activity_bottom_in, R.anim.empty_instead_time_0);
	}

	public static void gotoFindPassUsePhoneActivity(Context context) {
		context.startActivity(new Intent(context, FindPassUsePhoneActivity.class));
		((Activity) context).overridePendingTransition(R.anim.open_activity_bottom_in, R.anim.empty_instead_time_0);
	}

	/**
	 * Extra key for the action type, shared by the InputSnsCodeActivity and
	 * ResultForBindPhoneActivity launches.
	 */
	public static final String EXTRA_DATA_TYPE = "extra_data_type";

	public static void gotoInputSnsCodeActivity(Context context, String mobile, int actionType) {
		Intent intent = new Intent(context, InputSnsCodeActivity.class);
		intent.putExtra("mobile", mobile);
		intent.putExtra(EXTRA_DATA_TYPE, actionType);
		context.startActivity(intent);
	}

	public static void gotoLoginByMessageActivity(Context context) {
		context.startActivity(new Intent(context, LoginBySnsCodeActivity.class));
		((Activity) context).overridePendingTransition(R.anim.open_activity_bottom_in, R.anim.empty_instead_time_0);
	}

	/**
	 * Opens the message detail screen with owner message type 1.
	 */
	public static void gotoMoMessage(Context context) {
		NavigationManager.gotoMsgDetailActivity(context, 1);
	}

	public static void gotoModifyPassActivity(Context context, String mobile, String snsCode) {
		Intent intent = new Intent(context, ModifyPassActivity.class);
		intent.putExtra("mobile", mobile);
		intent.putExtra("sns_code", snsCode);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.open_activity_bottom_in, R.anim.empty_instead_time_0);
	}

	public static void gotoMsgCenterActivity(Context context) {
		Intent it = new Intent();
		it.setClass(context, MsgCenterActivity.class);
		context.startActivity(it);
	}

	public static void gotoMsgDetailActivity(Context context, int type) {
		Intent it = new Intent(context, MsgDetailActivity.class);
		// The capacity of 3 only sizes the Bundle; a single entry is stored.
		Bundle bundle = new Bundle(3);
		bundle.putInt("OwnerMessageTypes", type);
		it.putExtras(bundle);
		context.startActivity(it);
	}

	/**
	 * Opens the system app-details page for this package, where permissions can be changed; the
	 * result returns under requestCode. If no activity handles the action, the error is only
	 * logged.
	 */
	public static void gotoPermissionSetting(Activity activity, int requestCode) {
		try {
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri uri = Uri.parse("package:" + activity.getPackageName());
			intent.setData(uri);
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			MJLogger.e("NavigationManager", e);
		}
	}

	/**
	 * This overload passes the mobile number and SMS code; the one-argument overload further down
	 * passes only a secret under "key_secret".
	 */
	public static void gotoResetassActivity(Context context, String mobile, String sns_code) {
		Intent intent = new Intent(context, ResetPassActivity.class);
		intent.putExtra("mobile", mobile);
		intent.putExtra("sns_code", sns_code);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.open_activity_bottom_in, R.anim.empty_instead_time_0);
	}


	/**
	 * The title is stored under the "intent_mobile" key, and finishCurrent is stored under
	 * CLOSE_AFTER_BIND.
	 */
	public static void gotoResultForBindPhoneActivity(Context context, String title ,int actionType, boolean finishCurrent) {
		Intent intent = new Intent(context, ResultForBindPhoneActivity.class);
		intent.putExtra("intent_mobile", title);
		intent.putExtra(EXTRA_DATA_TYPE, actionType);
		intent.putExtra(CLOSE_AFTER_BIND, finishCurrent);
		context.startActivity(intent);
	}

	public static void gotoSettingAccountFragmentWithClear(Context context) {
		Intent intent = new Intent(context, SettingActivity.class);
		intent.setData(Uri.parse("setting_item_account_manage"));
		// FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing SettingActivity in the
		// task before the account page opens.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void gotoSettingActivity(Context context) {
		context.startActivity(new Intent(context, SettingActivity.class));
	}

	/**
	 * Generic form of the fixed-token setting helpers; uri is any token string, parsed as-is.
	 */
	public static void gotoSettingActivityWithData(Context context, String uri) {
		Intent intent = new Intent(context, SettingActivity.class);
		intent.setData(Uri.parse(uri));
		context.startActivity(intent);
	}

	public static void gotoSettingDevelopConsoleFragment(Context context) {
		Intent intent = new Intent(context, SettingActivity.class);
		intent.setData(Uri.parse("setting_develop_console"));
		context.startActivity(intent);
	}

	public static void gotoSettingItemDesktopFragment(Context context) {
		Intent intent = new Intent(context, SettingActivity.class);
		intent.setData(Uri.parse("setting_item_desktop_helper"));
		context.startActivity(intent);
	}

	public static void gotoSettingItemMessageFragment(Context context) {
		Intent intent = new Intent(context, SettingActivity.class);
		intent.setData(Uri.parse("setting_item_message"));
		context.startActivity(intent);
	}

	public static void gotoSettingPersonalityFragment(Context context) {
		Intent intent = new Intent(context, SettingActivity.class);
		intent.setData(Uri.parse("setting_personality_widget"));
		context.startActivity(intent);
	}

	public static void gotoSettingSKinShop(Context context) {
		context.startActivity(new Intent(context, SkinSelectorActivity.class));
	}

	public static void gotoSettingWeatherAlertFragment(Context context) {
		Intent intent = new Intent(context, SettingActivity.class);
		intent.setData(Uri.parse("setting_weather_alert"));
		context.startActivity(intent);
	}

	public static void gotoSkinSetting(Context context, String title) {
		Intent intent = new Intent(context, SkinSettingActivity.class);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	public static void gotoSkinTeacher(Context context) {
		Intent intent = new Intent(context, BrowserActivity.class);
		intent.putExtra("title", DeviceTool.getStringById(R.string.setting_personality_function_skin_shop_how_add));
		intent.putExtra("target_url", "http://cdn.weather-app.example/webpush/h5/app/skinintro/skinshops.html");
		// The start happens only if some activity resolves the Intent, checked through the
		// application context's package manager; otherwise the call does nothing.
		if (intent.resolveActivity(AppDelegate.getAppContext().getPackageManager()) != null) {
			context.startActivity(intent);
		}
	}

	public static void gotoSnsCodeLoginActivity(Context context) {
		context.startActivity(new Intent(context, LoginBySnsCodeActivity.class));
	}

	public static void gotoSolveSkinCarsh(Context context) {
		Intent intent = new Intent(context, BrowserActivity.class);
		// setFlags replaces any earlier flags. NEW_TASK allows a non-Activity caller, and
		// NO_USER_ACTION keeps the activity being paused from getting onUserLeaveHint.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.putExtra("target_url", "http://share.weather-app.example/clockhelp/index.html");
		intent.putExtra("title", DeviceTool.getStringById(R.string.setting_personality_function_skin_shop_solve));
		context.startActivity(intent);
	}

	public static void gotoUpdateEmailActivity(Context context, String email) {
		Intent intent = new Intent(context, UpdateEmailActivity.class);
		intent.putExtra("email", email);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.open_activity_bottom_in, R.anim.empty_instead_time_0);
	}

	/**
	 * Extra key read with gotoResultForBindPhoneActivity's finishCurrent flag.
	 */
	public static final String CLOSE_AFTER_BIND = "close_after_bind";

	/**
	 * @param titleName 标题名称
	 */
	public static void gotoBindPhoneActivity(Context context, String titleName) {
		// This is one of four gotoBindPhoneActivity overloads. They differ only in which extras
		// they set: none, "titleName", "titleName" plus "secret", or "titleName" plus
		// "key_type_action".
		Intent intent = new Intent(context, BindMobileActivity.class);
		intent.putExtra("titleName", titleName);
		context.startActivity(intent);
	}

	/**
	 * @param mobile  手机号码
	 * @param type    短信类型
	 * @param secret   校验值
	 */
	public static void gotoInputSnsCodeActivity(Context context, String mobile, int type, String secret) {
		// Same as the two-extra overload, plus the secret under "secret".
		Intent intent = new Intent(context, InputSnsCodeActivity.class);
		intent.putExtra("mobile", mobile);
		intent.putExtra(EXTRA_DATA_TYPE, type);
		intent.putExtra("secret", secret);
		context.startActivity(intent);

	}

	/**
	 * @param titleName 标题名称
	 * @param secret 校验值
	 */
	public static void gotoBindPhoneActivity(Context context, String titleName, String secret) {
		Intent intent = new Intent(context, BindMobileActivity.class);
		intent.putExtra("titleName", titleName);
		intent.putExtra("secret", secret);
		context.startActivity(intent);
		
	}

	/**
	 * 重置密码
	 * @param secret  校验码
	 */
	public static void gotoResetassActivity(Context context, String secret) {
		Intent intent = new Intent(context, ResetPassActivity.class);
		intent.putExtra("key_secret", secret);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.open_activity_bottom_in, R.anim.empty_instead_time_0);

	}

	/**
	 * @param titleName 标题名称
	 * @param actionType    短信类型
	 */
    public static void gotoBindPhoneActivity(Context context, String titleName, int actionType) {
	// The action type goes under "key_type_action", not EXTRA_DATA_TYPE, unlike the SMS-code and
	// result screens.
	Intent intent = new Intent(context, BindMobileActivity.class);
	intent.putExtra("titleName", titleName);
	intent.putExtra("key_type_action", actionType);
	context.startActivity(intent);
	
   }

}
