/*
 * Base activity for the skin screens. onCreate applies the chosen language to resources when
 * needed, then runs the subclass setup hooks in a fixed order: window, arguments, action bar,
 * views, events and data.
 */
package com.dradenix.skinshop;

import android.os.Bundle;

import com.dradenix.appwidget.core.SkinLanguageUtil;
import com.dradenix.base.MJActivity;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.titlebar.MJTitleBar;

/**
 * 皮肤模块的基础Activity
 */
public abstract class SkinBaseFragmentActivity  extends MJActivity {

	protected MJTitleBar mTitleName;

	/**
	 * Looks up the title bar in the current layout, so call it only after initWindow has set the
	 * content view; onCreate doesn't call it.
	 */
	protected void initTitleBar(){
		mTitleName = (MJTitleBar)findViewById(R.id.feed_back_title_bar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ELanguage currentLanguage = SettingCenter.getInstance().getCurrentLanguage();
		if (!SkinLanguageUtil.isNewLanguage(currentLanguage)) {
			SkinLanguageUtil.updateResourcesConfig(null, currentLanguage.getLocale());
		}
		// initWindow runs first so that later hooks can find views in its layout.
		initWindow();
		initArgs();
		initActionBar();
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	protected void initArgs() {
	}

	protected abstract void initWindow();
	protected abstract void initEvent();
	protected abstract void initView();
	protected abstract void initData();

	protected void initActionBar() {
	}

}
