/*
 * Hosts two hot-area setting pages, 4X2 at index 0 and 4X1 at index 1, in a ViewPager tied to a
 * TabHost through FragmentTabsAdapter, and keeps a radio group and a ScrollerControl indicator in
 * step with the pager. Radio clicks select a tab by tag, while page changes select the tab, check
 * the matching radio button and move the indicator. It also holds the app name and package arrays
 * that its fragments load once and share. initView must run before initEvent, because the
 * listeners are attached to views that initView looks up.
 */
package com.dradenix.skinshop;

import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.viewpager.widget.ViewPager;

import com.dradenix.FragmentTabsAdapter;
import com.dradenix.scrollview.ScrollerControl;
import com.dradenix.tool.DeviceTool;

/**
 * 半屏的配置界面，支持4X1和4X2样式
 * 
 */
public class WidgetHotAreaSettingActivity extends SkinBaseFragmentActivity implements
		RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

	public CharSequence[] getAppNameList() {
		return appNameList;
	}

	public CharSequence[] getAppPackageList() {
		return appPackageList;
	}

	private CharSequence[] appNameList;
	private CharSequence[] appPackageList;
	private RadioGroup tabGroup;
	private ViewPager viewPager;
	private ScrollerControl scrollerControl;

	/**
	 * Selected tab is from radio button, just pass the click to the tab host.
	 */
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
		// Tags must match those given in initTabs, spelled as they are there.
		if (checkId == R.id.radio_4x2) {
			tabHost.setCurrentTabByTag("Widgeht_4X2");
		} else if (checkId == R.id.radio_4x1) {
			tabHost.setCurrentTabByTag("Widgeht_4X1");
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Moves to a neighbouring page and back without animation, so the pager ends on the page
		// it showed before: from page 0 of 2 it goes to 1 then 0, from page 1 to 0 then 1, and
		// with a single page both calls use index 0.
		int lastPageIndex = viewPager.getCurrentItem();
		int newIndex;
		if (lastPageIndex == 0 && viewPager.getAdapter() != null
				&& viewPager.getAdapter().getCount() > 1) {
			newIndex = 1;
		} else if (lastPageIndex - 1 >= 0) {
			newIndex = 0;
		} else {
			newIndex = lastPageIndex;
		}
		viewPager.setCurrentItem(newIndex, false);
		viewPager.setCurrentItem(lastPageIndex, false);
	}

	@Override
	public void onPageScrolled(int postion, float positionOffset,
			int positionOffsetPixels) {
		// The indicator moves by half the swipe distance and is half the screen wide: on a 1080 px
		// screen at page 1 with a 200 px offset, xLeft is 540 and px is 100, giving position 640
		// and width 540.
		int px = positionOffsetPixels / 2;
		int windowWidth = DeviceTool.getScreenWidth();
		int xLeft = postion * windowWidth / 2;
		int halfWidth = windowWidth / 2;
		// 偏移量限制在半屏宽度以内
		if (px > halfWidth) {
			px = halfWidth;
		} else if (px < 0) {
			px = 0;
		}
		scrollerControl.setPosition(xLeft + px, halfWidth);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * As the view pager slided, we need set the selected tab and the radio
	 * group state.
	 */
	@Override
	public void onPageSelected(int position) {
		TabWidget widget = tabHost.getTabWidget();
		// Disable DescendantFocusability before setCurrentTab so that the event
		// will no be distributed to the tab indicator.
		int oldFocusability = widget.getDescendantFocusability();
		widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		tabHost.setCurrentTab(position);
		widget.setDescendantFocusability(oldFocusability);
		switch (position) {
		case 0:
			tabHost.setCurrentTabByTag("Widgeht_4X2");
			// When the checked button changes, this fires onCheckedChanged, which selects the same
			// tab again by tag.
			tabGroup.check(R.id.radio_4x2);
			break;
		case 1:
			tabHost.setCurrentTabByTag("Widgeht_4X1");
			tabGroup.check(R.id.radio_4x1);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private FragmentTabsAdapter tabsAdapter;
	private TabHost tabHost;

	/**
	 * Init all the tabs and view pager.
	 * 
	 */
	private void initTabs() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();

		tabsAdapter = new FragmentTabsAdapter(this, tabHost, viewPager);
		// Tabs are added in page order, so 4X2 is page 0 and 4X1 page 1, matching the cases in
		// onPageSelected and the two pages set on the indicator.
		tabsAdapter.addTab(tabHost.newTabSpec("Widgeht_4X2").setIndicator(getResources().getString(R.string.widget_4X2)),
				Widget4X2HotAreaFragment.class, null);
		tabsAdapter.addTab(tabHost.newTabSpec("Widgeht_4X1").setIndicator(getResources().getString(R.string.widget_4X1)),
				Widget4X1HotAreaFragment.class, null);
		tabGroup = (RadioGroup) findViewById(R.id.tab_group);

	}

	public boolean isLoadedAppName() {
		// An empty array counts as not loaded, so fragments start a new load instead of showing an
		// empty list.
		return null != appNameList && appNameList.length > 0;
	}

	public boolean isLoadedAppPackage() {
		return null != appPackageList && appPackageList.length > 0;
	}

	/**
	 * Called from a fragment's load callback; the array reference is stored as given and read by
	 * every fragment.
	 */
	public void setAppNameList(CharSequence[] appNameList) {
		this.appNameList = appNameList;
	}

	public void setAppPackageList(CharSequence[] appPackageList) {
		this.appPackageList = appPackageList;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initActionBar() {
		this.initTitleBar();
		this.mTitleName.setTitleText(R.string.hot_are_set_title);
	}

	@Override
	protected void initEvent() {
		tabGroup.setOnCheckedChangeListener(this);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	protected void initView() {
		viewPager = (ViewPager) findViewById(R.id.vp_pager);
		scrollerControl = (ScrollerControl) findViewById(R.id.tab_scrollercontrol);
		// Sized for the two tabs that initTabs adds.
		scrollerControl.setNumPages(2);
		// initTabs needs viewPager assigned first, because FragmentTabsAdapter receives it.
		initTabs();
	}

	@Override
	protected void initWindow() {
		setContentView(R.layout.layout_custom_hotarea);
	}

}
