/*
 * Hosts one settings screen chosen by the launching intent: the intent's data URI string selects a
 * fragment, and a "page" extra of "account_info" overrides it. The chosen fragment replaces the
 * container content in onCreate. Activity results are passed on over the bus as a BindSinaEvent
 * for listeners to handle. A back press with the "changeLanguage" extra set refills the app's
 * language before the activity closes.
 */
package com.dradenix.mjweather.setting.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.dradenix.bus.Bus;
import com.dradenix.mjweather.common.MJMVPActivity;
import com.dradenix.mjweather.me.DefaultPresenter;
import com.dradenix.mjweather.setting.event.BindSinaEvent;
import com.dradenix.mjweather.setting.fragment.AccountInfoFragment;
import com.dradenix.mjweather.setting.fragment.AccountInfoSupplementFragment;
import com.dradenix.mjweather.setting.fragment.AccountSettingCenterFragment;
import com.dradenix.mjweather.setting.fragment.SettingADControlFragment;
import com.dradenix.mjweather.setting.fragment.SettingDevelopConsoleFragment;
import com.dradenix.mjweather.setting.fragment.SettingFootPrintFragment;
import com.dradenix.mjweather.setting.fragment.SettingFragment;
import com.dradenix.mjweather.setting.fragment.SettingLauncherPluginSKinFragment;
import com.dradenix.mjweather.setting.fragment.SettingMessageNotificationFragment;
import com.dradenix.mjweather.setting.fragment.SettingPersonalityAssistFragment;
import com.dradenix.mjweather.setting.fragment.SettingPersonalityHealthyFragment;
import com.dradenix.mjweather.setting.fragment.SettingPersonalityInformationFragment;
import com.dradenix.mjweather.setting.fragment.SettingPersonalitySkinShopFragment;
import com.dradenix.mjweather.setting.fragment.SettingPersonalityWeatherBackgroundFragment;
import com.dradenix.mjweather.setting.fragment.SettingPersonalityWidgetFragment;
import com.dradenix.mjweather.setting.fragment.SettingWeatherAlertFragment;
import com.dradenix.mjweather.setting.fragment.SettingWeatherAutoUpdateFragment;
import com.dradenix.mjweather.setting.language.LanguageHelper;
import com.dradenix.router.annotation.Router;

import moji.com.mjweather.R;

@Router(path = "setting/main")
public class SettingActivity extends MJMVPActivity<DefaultPresenter> {
	@Override
	protected String getPageTag() {
		return "set_up";
	}

	/**
	 * Returns the whole data URI as a string, so a URI only matches a case label when its text
	 * equals that label exactly, for example "setting_item_message"; with no data the result is
	 * "default".
	 */
	private String getPageFromIntent(Intent intent) {
		String page = "default";
		if (intent == null) {
			return page;
		}
		if (intent.getData() != null) {
			page = intent.getData().toString();
		}
		return page;
	}

	/**
	 * 根据不同的page参数显示不同的标签页fragment
	 */
	private Fragment showPageFragment(Intent intent) {
		// A null intent throws instead of falling back to the default page.
		if (intent == null) {
			throw new IllegalStateException("请设置参数信息");
		}
		Fragment fr;
		String page = getPageFromIntent(intent);
		String pageBundle = intent.getStringExtra("page");
		// The extra takes priority over the data URI: with "account_info" the account info page
		// opens whatever URI was given.
		if (pageBundle != null && pageBundle.equals("account_info")) {
			page = "setting_person_info_detail";
		}
		switch (page) {
			case "setting_personality_widget": // 首页插件设置页面
				fr = new SettingPersonalityWidgetFragment();
				break;
			case "setting_item_launcher_widget":
				fr = new SettingLauncherPluginSKinFragment();
				break;
			case "setting_personality_information":
				fr = new SettingPersonalityInformationFragment();
				break;
			case "setting_personality_skin_shop": // 皮肤商城入口
				fr = new SettingPersonalitySkinShopFragment();
				break;
			case "setting_weather_background": // 默认天气背景设置
				fr = new SettingPersonalityWeatherBackgroundFragment();
				break;
			case "setting_personality_healthy": //健康
				fr = new SettingPersonalityHealthyFragment();
				break;
			case "setting_item_foot_print": //足迹
				fr = new SettingFootPrintFragment();
				break;
			case "setting_item_personality_assist":
				fr = new SettingPersonalityAssistFragment();
				break;
			case "setting_item_message"://消息通知
				fr = new SettingMessageNotificationFragment();
				break;
			case "setting_person_info_detail":// 个人信息
				fr = new AccountInfoFragment();
				break;
			case "setting_person_info_supplement":// 补充个人信息详情
				fr = new AccountInfoSupplementFragment();
				break;
			case "setting_item_account_manage": //我的账号
				fr = new AccountSettingCenterFragment();
				break;
			case "setting_item_desktop_helper": //桌面助手
				fr = new DeskHelperSettingFragment();
				break;
			case "setting_weather_alert": //天气预警
				fr = new SettingWeatherAlertFragment();
				break;
			case "setting_weather_auto_update": //后台自动更新
				fr = new SettingWeatherAutoUpdateFragment();
				break;
			case "setting_ad_control":
				fr = new SettingADControlFragment();
				break;
			case "setting_develop_console": //开发者控制台
				fr = new SettingDevelopConsoleFragment();
				break;
			// Any unmatched string, including a full URI with scheme or path, falls through to the
			// general settings fragment.
			case "default":
			default:
				fr = new SettingFragment();
				break;
		}
		// This runs on every onCreate without checking savedInstanceState, so a new fragment
		// always replaces whatever the container holds.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.fl_container, fr);
		ft.commit();
		return fr;
	}

	@Override
	protected DefaultPresenter instancePresenter() {
		return new DefaultPresenter(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_container);
		showPageFragment(getIntent());
	}

	/**
	 * Every result is posted under the "eventBindSina" key whatever its request code, so
	 * subscribers must filter by requestCode themselves.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		BindSinaEvent eventBindSina = new BindSinaEvent();
		eventBindSina.requestCode = requestCode;
		eventBindSina.resultCode = resultCode;
		eventBindSina.data = data;
		Bus.getInstance().post("eventBindSina", eventBindSina);
	}

	@Override
	public void onBackPressed() {
		// refillApp runs before super.onBackPressed so the language change is applied while this
		// activity is still active.
		Boolean changeLanguage = getIntent().getBooleanExtra("changeLanguage", false);
		if (changeLanguage) {
			LanguageHelper.refillApp(this);
		}
		super.onBackPressed();
	}
}
