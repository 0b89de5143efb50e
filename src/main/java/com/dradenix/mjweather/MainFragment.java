/*
 * Runs the main screen's bottom tab bar and a left-edge drawer, and routes tab-level "blocking" ad
 * data to the weather, live-view, me/property and feed child fragments. onCreateView inflates the
 * layout, sizes the drawer to the full screen width and calls setupTabs, which builds each tab
 * indicator, records its icon and label in parallel lists, and fires the first ad request.
 * requestTabAd is gated by location permission, an 800 ms throttle and splash visibility; its
 * listener stores the reply in mAdTabAndBlocking and hands it to the show method for the tab that
 * is current at that moment. onTabChanged keeps currentTab, the cached child fragments, page
 * statistics, video state and open blocking dialogs in step as the user switches tabs. Bus events
 * for login, logout, config change and splash dismissal update the same shared fields.
 */
package com.dradenix.mjweather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.api.APIManager;
import com.dradenix.appupdate.AppUpdateDialogManager;
import com.dradenix.appupdate.BasicConfigChangeEvent;
import com.dradenix.badge.BadgeBuilder;
import com.dradenix.badge.BadgeType;
import com.dradenix.badge.BadgeView;
import com.dradenix.badge.RedPointData;
import com.dradenix.base.MJFragment;
import com.dradenix.base.MJFragmentTabHost;
import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.card.lastscreen.LastScreenFragment;
import com.dradenix.card.lastscreen.XDrawerLayout;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.iapi.floatball.IFloatBallManager;
import com.dradenix.imageview.TabImageView;
import com.dradenix.mjad.MojiAdRequest;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.reddot.data.AdRedDot;
import com.dradenix.mjad.reddot.db.RedDotDbManager;
import com.dradenix.mjad.tab.OnBindDataListener;
import com.dradenix.mjad.tab.SplashDismissEvent;
import com.dradenix.mjad.tab.TabAdRequestManager;
import com.dradenix.mjad.tab.blocking.TabAdBlockFragment;
import com.dradenix.mjad.tab.data.AdTabAndBlocking;
import com.dradenix.mjad.tab.db.BlockingDbManager;
import com.dradenix.mjweather.tabfeed.TabFeedFragment;
import com.dradenix.mjweather.tabme.TabMeFragment;
import com.dradenix.mjweather.tabmember.TabMemberFragment;
import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.mjweather.weather.window.AvatarWindowManager;
import com.dradenix.mjweather.weathercorrect.CurrentWeatherType;
import com.dradenix.newliveview.channel.ChannelPopActivity;
import com.dradenix.novice.guide.GuideShowManager;
import com.dradenix.novice.preference.UserGuidePrefence;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.FunctionStat;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends MJFragment implements MJFragmentTabHost.OnMJTabChangeListener {

	/**
	 * requestTabAd passes the whole array to EasyPermissions.hasPermissions, and no tab ad request
	 * is made unless this check passes.
	 */
	public static final String[] LOCATION_GROUP = {"android.permission.ACCESS_FINE_LOCATION",
			"android.permission.ACCESS_COARSE_LOCATION"};
	/**
	 * Assigned only in onCreateView, so public entry points such as animatedTab, scrollTab and
	 * selectTab test it for null before touching it.
	 */
	@Nullable
	private MJFragmentTabHost tabHost;
	/**
	 * Latest ad data from requestTabAd's listener; it stays null until the first onBindData and
	 * can be replaced by null, so every reader checks it and the sub-object it needs first.
	 */
	public AdTabAndBlocking mAdTabAndBlocking;
	/**
	 * Filled by createTabView in tab-creation order with the feed tab left out; the three lists
	 * share indices, and refreshWeatherTabIcon treats index 0 as the weather tab.
	 */
	private List<TabImageView> tabIconViews = new ArrayList<>();
	private List<TextView> tabTextViews = new ArrayList<>();
	private List<Integer> tabIconResIds = new ArrayList<>();

	/**
	 * Besides being passed to the ad request, this view's post queue is used to retry
	 * tab-selection handling until a child fragment is attached.
	 */
	private ImageView tabIconView;
	/**
	 * Created only for the tab whose icon is weather_tab_me_selector; onBindData switches its
	 * style between 11 and 12, and the login and logout handlers change its type only while the
	 * style is 11.
	 */
	private BadgeView meBadgeView;
	/**
	 * Child fragment references are filled lazily by tag lookup or from the fragment passed to
	 * onTabChanged, so each may be null until its tab has been selected.
	 */
	private TabWeatherFragment weatherFragment;
	private TabFragment liveViewFragment;
	private TabMemberFragment memberFragment;
	private TabFeedFragment feedFragment;
	private TabMeFragment meFragment;
	private TabPropertyFragment propertyFragment;
	/**
	 * Set in onCreateView from the language setting; when true the me tab is served by meFragment,
	 * otherwise by propertyFragment, and the weather blocking overlay is shown only when it is
	 * true.
	 */
	private boolean isChineseLanguage = true;
	/**
	 * Mirrors the slide state set by animatedTab so repeated calls with the same value do nothing
	 * and canShowGuide knows the bar is off screen.
	 */
	private boolean isTabHidden = false;
	/**
	 * Set on logout; onLoadDragBtnSuccess uses it to re-show the current tab's blocking once and
	 * then clears it, and loginSuccess also clears it.
	 */
	private boolean isLoggedOut = false;
	/**
	 * True only after a reply that carries all four tab icons; while it is true
	 * changeWeatherTabIcon leaves the weather icon alone.
	 */
	private boolean isTabAdLoaded = false;
	/**
	 * Lets the first me-tab selection skip updateData2; later selections refresh the me fragment.
	 */
	private boolean isMeTabInitialized = false;
	/**
	 * Last city state applied by changeWeatherTabIcon, compared by reference so a repeated state
	 * returns early.
	 */
	private CITY_STATE cityState = null;
	/**
	 * Zero until the first onPause, which is why onResume checks for zero before measuring time
	 * away.
	 */
	private long lastPauseTime;
	private TAB_TYPE currentTab = TAB_TYPE.WEATHER_TAB;
	/**
	 * Static, so the throttle is shared by every instance of this fragment; onSplashDismissEvent
	 * resets it to zero to let the next request through.
	 */
	private static long lastAdRequestTime;
	/**
	 * Nullable because it comes from findViewById, but updateDrawerLockMode, openDrawer and
	 * return2TopWhenFeed use it without a check and need onCreateView to have run.
	 */
	@Nullable
	private XDrawerLayout drawerLayout;
	/**
	 * Widened to the screen width in onCreateView; its width drives the content offset in
	 * onDrawerSlide.
	 */
	private FrameLayout drawerView;
	/**
	 * Container that hosts the tab fragments; onTabChanged asks it for a new layout after every
	 * switch.
	 */
	@Nullable
	private ViewGroup mainContentView;
	/**
	 * Custom weather tab icon from onSyncWeatherBlockTabIcon; null means the default icon from
	 * tabIconResIds and the label shown.
	 */
	private Drawable weatherTabIconDrawable;

	/**
	 * Returns null before onCreateView has run.
	 */
	public MJFragmentTabHost getTabHost() {
		return tabHost;
	}

	/**
	 * Only an accepted call moves lastAdRequestTime. Example: accepted at 10,000 ms; a call at
	 * 10,500 gives 500 < 800 and is rejected with the base unchanged; a call at 11,000 gives 1,000
	 * and is accepted as the new base. Being static synchronized, callers on different threads
	 * cannot both read the old base and both pass.
	 */
	private static synchronized boolean isRequestThrottled() {
		long currentRequestTime = System.currentTimeMillis();
		// 800ms 内的所有请求忽略掉
		long throttleInterval = 800;
		long timeInterval = currentRequestTime - lastAdRequestTime;
		if (timeInterval < throttleInterval) {
			return true;
		} else {
			lastAdRequestTime = currentRequestTime;
			return false;
		}
	}

	/**
	 * The cast holds because every assignment to liveViewFragment in this class stores a
	 * TabNewLiveViewFragment.
	 */
	private void notifyLiveViewTabClick() {
		if (liveViewFragment != null) {
			((TabNewLiveViewFragment) liveViewFragment).onTabClick();
		}
	}

	/**
	 * Returns true only when a request was actually built; onTabChanged passes that result to
	 * onMeTabSelected, so a sent request stops the login gift dialog from being shown there at
	 * once.
	 */
	private boolean requestTabAd() {
		// 没有定位权限，不请求广告
		if (!EasyPermissions.hasPermissions(AppDelegate.getAppContext(), LOCATION_GROUP)) {
			MJLogger.d("AdTab", "---无定位权限，不请求广告");
			return false;
		}
		// Checked after the permission test, so a call denied for lack of permission does not move
		// the throttle base.
		if (isRequestThrottled()) {
			return false;
		}
		// No request while the splash screen is showing; onSplashDismissEvent makes the request
		// once it closes.
		if (TabAdRequestManager.INSTANCE.isTableScreenOnShow()) {
			MJLogger.d("zdxblock", "---splash正在展示，不请求广告");
			return false;
		}

		TabAdRequestManager.INSTANCE.updateTabAdRequestStatus(true);

		// The value depends only on the tab current when the request is built: live view gives 2,
		// me gives 3, and weather, member and feed all give 1.
		int autoGPSType;
		switch (currentTab) {
			case LIVE_VIEW_TAB: {
				autoGPSType = 2;
				break;
			}
			case ME_TAB: {
				autoGPSType = 3;
				break;
			}
			default: {
				autoGPSType = 1;
				break;
			}
		}
		// The request gets all tab icon and label views and the current ad data; the listener
		// methods below run later and read currentTab at that time, not the tab current now.
		new MojiAdRequest(getContext())
				.setTabAdInfo(tabIconViews, tabTextViews, tabIconResIds, tabIconView, mAdTabAndBlocking, autoGPSType,
						new OnBindDataListener() {
							@Override
							public void onBindData(AdTabAndBlocking adTabAndBlocking) {
								// Stored before dispatching so the show methods read this reply; a
								// null reply makes them hide overlays or fall back to the login
								// gift dialog.
								mAdTabAndBlocking = adTabAndBlocking;
								// Member and feed tabs have no branch here, so a reply arriving on
								// those tabs only updates the stored data and the badge.
								if (currentTab == TAB_TYPE.LIVE_VIEW_TAB) {
									showLiveViewBlocking();
								} else if (currentTab == TAB_TYPE.ME_TAB) {
									changeBlockingMeTab();
								} else if (currentTab == TAB_TYPE.WEATHER_TAB) {
									changeBlockingWeatherTab();
								}
								// Off the me tab, the badge uses style 12 with no type when the ad
								// wants a red dot and the user has no messages of the
								// login-dependent type; otherwise it returns to style 11 with that
								// type. Example: logged in, red dot wanted, MESSAGE_TOTAL count 0
								// gives style 12; with count 3 it gives style 11 and
								// MESSAGE_TOTAL.
								if (adTabAndBlocking != null && adTabAndBlocking.adRedDot != null) {
									if (currentTab != TAB_TYPE.ME_TAB) {
										if (meBadgeView != null) {
											BadgeType badgeType = AccountProvider.getInstance()
													.isLogin() ? BadgeType.MESSAGE_TOTAL : BadgeType.MESSAGE_XIAOMO_COUNT;

											if (adTabAndBlocking.adRedDot.isShowRedDot) {
												if (RedPointData.getInstance().getMsgNumByType(badgeType) == 0) {
													meBadgeView.changeStyle(12);
													meBadgeView.setType(null);
												} else if (meBadgeView.getStyle() != 11) {
													meBadgeView.changeStyle(11);
													meBadgeView.setType(badgeType);
												}
											} else if (meBadgeView.getStyle() != 11) {
												meBadgeView.changeStyle(11);
												meBadgeView.setType(badgeType);
											}
										}
									} else if (adTabAndBlocking.adRedDot.isShowRedDot) {
										AdRedDot data = new RedDotDbManager().getData(5001);
										if (data != null && !data.isClick) {
											new RedDotDbManager().setClickData(5001);
										}
									}
								}
								// All four tab ad icons must be present; one missing icon leaves
								// the flag false, so city-state icon changes still apply.
								isTabAdLoaded = adTabAndBlocking != null
										&& adTabAndBlocking.mAdTab != null
										&& adTabAndBlocking.mAdTab.tabHome != null
										&& adTabAndBlocking.mAdTab.tabLive != null
										&& adTabAndBlocking.mAdTab.tabMember != null
										&& adTabAndBlocking.mAdTab.tabMy != null;
							}


							@Override
							public void onSyncWeatherBlockTabIcon(Drawable drawable) {
								// Stored first so refreshWeatherTabIcon and later
								// changeWeatherTabIcon calls both use the new drawable.
								MainFragment.this.weatherTabIconDrawable = drawable;
								refreshWeatherTabIcon();
							}

							@Override
							public void onMeBlockFailed() {
								// When the me blocking ad cannot be shown, the login gift dialog
								// is offered in its place.
								if (meFragment != null) {
									meFragment.showLoginGiftDialog();
								}
							}

							@Override
							public void onLoadDragBtnSuccess() {
								// Only after a logout, and only if me or weather blocking data
								// exists, the current tab's blocking is shown again; clearing the
								// flag makes this happen once per logout.
								if (isLoggedOut && mAdTabAndBlocking != null
										&& (mAdTabAndBlocking.mAdMeBlocking != null
										|| mAdTabAndBlocking.mAdWeatherBlocking != null)) {

									if (currentTab == TAB_TYPE.LIVE_VIEW_TAB) {
										showLiveViewBlocking();
									} else if (currentTab == TAB_TYPE.ME_TAB) {
										changeBlockingMeTab();
									} else if (currentTab == TAB_TYPE.WEATHER_TAB) {
										changeBlockingWeatherTab();
									}
									isLoggedOut = false;
								}
							}
						});
		return true;
	}

	/**
	 * If the live fragment is not attached yet, the call is re-posted through tabIconView and
	 * repeats each pass until getContext is non-null; the click is recorded only when the blocking
	 * ad shows its tab icon.
	 */
	private void onLiveViewTabSelected() {
		if (liveViewFragment == null) {
			return;
		}
		if (liveViewFragment.getContext() == null) {
			tabIconView.post(new Runnable() {
				@Override
				public void run() {
					onLiveViewTabSelected();
				}
			});
			return;
		}
		if ((mAdTabAndBlocking != null
				&& mAdTabAndBlocking.mAdLiveViewBlocking != null
				&& mAdTabAndBlocking.mAdLiveViewBlocking.tabIconShow)) {
			mAdTabAndBlocking.mAdLiveViewBlocking.mBlockingTabControl.recordClick();
		}
		showLiveViewBlocking();
	}

	/**
	 * isClosedDialog is requestTabAd's result. The me or property fragment, picked by language,
	 * must exist; if it is not yet attached the call retries through tabIconView.post with the
	 * same argument.
	 */
	private void onMeTabSelected(final boolean isClosedDialog) {
		if (isChineseLanguage) {
			if (null == this.meFragment) {
				return;
			}
		} else if (null == this.propertyFragment) {
			return;
		}
		if (isChineseLanguage) {
			if (this.meFragment.getContext() == null) {
				this.tabIconView.post(new Runnable() {
					@Override
					public void run() {
						onMeTabSelected(isClosedDialog);
					}
				});
				return;
			}
		} else if (this.propertyFragment.getContext() == null) {
			this.tabIconView.post(new Runnable() {
				@Override
				public void run() {
					onMeTabSelected(isClosedDialog);
				}
			});
			return;
		}
		// Skipped when a request was sent, because the listener path through showMeTabBlocking or
		// onMeBlockFailed can show the dialog itself.
		if (this.meFragment != null && !isClosedDialog) {
			this.meFragment.showLoginGiftDialog();
		}
		// The first Chinese-language selection only marks the tab initialized; later ones refresh
		// with the inverse of the activity's pressed-background flag, which is then cleared in
		// both cases. Needs the host activity to be MainActivity.
		if (isChineseLanguage) {
			MainActivity ac = (MainActivity) getActivity();
			if (isMeTabInitialized) {
				meFragment.updateData2(!ac.isPressedBG());
			} else {
				isMeTabInitialized = true;
			}
			ac.setPressedBG(false);
		} else {
			this.propertyFragment.updateAdData();
		}
		if (mAdTabAndBlocking != null &&
				mAdTabAndBlocking.mAdMeBlocking != null && mAdTabAndBlocking.mAdMeBlocking.tabIconShow
				&& mAdTabAndBlocking.mAdMeBlocking.mBlockingTabControl != null) {
			mAdTabAndBlocking.mAdMeBlocking.mBlockingTabControl.recordClick();
		}
	}

	/**
	 * Called only from onSplashDismissEvent; does nothing when no ICreditApi is registered.
	 */
	private void requestCreditTasks() {
		ICreditApi creditApi = APIManager.getLocal(ICreditApi.class);
		if (creditApi != null) {
			creditApi.requestTask(true);
			creditApi.resetTipsStatusWithTimeCheck();
		}
	}

	/**
	 * 刷新天气 Tab 图标
	 */
	private void refreshWeatherTabIcon() {
		// Returns while no tab has been created yet. With a custom drawable the label is hidden so
		// the image fills the tab; without one the default icon and label come back.
		if (tabIconViews.isEmpty() || tabTextViews.isEmpty()) {
			return;
		}
		if (weatherTabIconDrawable != null) {
			//更新天气页图标
			tabIconViews.get(0).setImageDrawable(weatherTabIconDrawable);
			tabTextViews.get(0).setVisibility(View.GONE);
		} else {
			//更新默认天气页图标
			tabIconViews.get(0).setImageResource(tabIconResIds.get(0));
			tabTextViews.get(0).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Looks the fragment up by tag when it is not cached; used by onResume after a long absence.
	 */
	private void scrollWeatherToTop() {
		if (weatherFragment == null) {
			weatherFragment = (TabWeatherFragment) getChildFragmentManager().findFragmentByTag(TAB_TYPE.WEATHER_TAB.mTabID);
		}
		if (weatherFragment != null) {
			weatherFragment.scrollToTop(true);
		}
	}

	/**
	 * 悬浮球
	 */
	private void showFloatBall() {
		// Shown only with a context and after the main agreement dialog was accepted; the context
		// is cast to Activity because the float ball manager takes one.
		final Context context = getContext();
		if (context == null) {
			return;
		}

		if (!new DefaultPrefer().getHasMainDialogAgreementAgreed()) {
			return;
		}

		final IFloatBallManager iFloatBallManager = APIManager.getLocal(IFloatBallManager.class);
		if (iFloatBallManager != null) {
			iFloatBallManager.show((Activity) context);
		}
	}

	/**
	 * Self-priority ads show popup plus icon when popup, blocking and icon all exist, or just the
	 * icon when only the icon exists, and nothing otherwise. Third-party priorities show a popup
	 * without icon when popup and blocking exist. Any other case hides the icon and offers the
	 * login gift dialog.
	 */
	private void showMeTabBlocking() {
		if (meFragment == null) {
			return;
		}
		if (mAdTabAndBlocking != null && mAdTabAndBlocking.mAdMeBlocking != null) {
			MojiAdPositionStat adPositionStat = mAdTabAndBlocking.mAdMeBlocking.adPositionStat;
			if (adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY) {

				//优先自有广告>竞价广告
				if ((mAdTabAndBlocking.mAdMeBlocking.is_popup
						&& mAdTabAndBlocking.mAdMeBlocking.blocking != null
						&& mAdTabAndBlocking.mAdMeBlocking.icon != null)) {//自有广告

					meFragment.hideAdBlockingIcon();
					// Selection state comes from the shared CurrentWeatherType, which onTabChanged
					// and selectTab keep up to date.
					boolean isSelected = CurrentWeatherType.INSTANCE.checkIsTabMe();
					final int marginEnd = AppDelegate.getAppContext().getResources().getDimensionPixelSize
							(R.dimen.me_item_height);
					meFragment.showAdBlockingWithIcon(mAdTabAndBlocking.mAdMeBlocking,
							marginEnd, isSelected, 258);

				} else if (mAdTabAndBlocking.mAdMeBlocking.icon != null) {//仅显示Icon
					meFragment.showAdBlockingOnlyIcon(mAdTabAndBlocking.mAdMeBlocking, 258);
					meFragment.showLoginGiftDialog();
				}
			} else if ((mAdTabAndBlocking.mAdMeBlocking.is_popup
					&& mAdTabAndBlocking.mAdMeBlocking.blocking != null
					&& (adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY
					|| adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY))) {//竞价广告

				this.meFragment.hideAdBlockingIcon();
				boolean isSelected = CurrentWeatherType.INSTANCE.checkIsTabMe();
				meFragment.showAdBlockingWithOutIcon(mAdTabAndBlocking.mAdMeBlocking, isSelected, 258);
			} else {
				this.meFragment.hideAdBlockingIcon();
				meFragment.showLoginGiftDialog();
			}
		} else {
			meFragment.hideAdBlockingIcon();
			meFragment.showLoginGiftDialog();
		}
	}

	/**
	 * Same decision tree as the me tab, plus a middle self-priority case that shows a popup
	 * without icon when the icon is missing. Nothing is shown while the splash is up or while any
	 * of the listed dialogs or location prompts is open.
	 */
	private void showWeatherTabBlocking() {
		if (TabAdRequestManager.INSTANCE.isTableScreenOnShow()) {
			return;
		}
		if (weatherFragment == null) {
			// getChildFragmentManager throws when the fragment is not attached, so the lookup is
			// guarded and the method then returns through the null check below.
			try {
				weatherFragment = (TabWeatherFragment) getChildFragmentManager()
						.findFragmentByTag(TAB_TYPE.WEATHER_TAB.mTabID);
			} catch (Exception e) {
				MJLogger.e("MainFragment", e);
			}
		}
		if (weatherFragment == null) {
			MJLogger.d("AdTab", "null==mTabWeatherFragment: " + (weatherFragment == null));
			return;
		}
		if (mAdTabAndBlocking != null && mAdTabAndBlocking.mAdWeatherBlocking != null) {
			MojiAdPositionStat adPositionStat = mAdTabAndBlocking.mAdWeatherBlocking.adPositionStat;
			if (adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY) {

				//优先自有广告>竞价广告
				if ((mAdTabAndBlocking.mAdWeatherBlocking.is_popup
						&& mAdTabAndBlocking.mAdWeatherBlocking.blocking != null
						&& mAdTabAndBlocking.mAdWeatherBlocking.icon != null)) {//自有广告

					if (weatherFragment != null) {
						weatherFragment.hideAdBlockingIcon();
					}
					boolean isSelected = CurrentWeatherType.INSTANCE.checkIsTabWeather();
					final int marginEnd = AppDelegate.getAppContext().getResources().getDimensionPixelSize
							(R.dimen.me_item_height);
					TabWeatherFragment weatherNow = weatherFragment;
					if (weatherNow != null) {
						// Any open dialog or location prompt in this list cancels the popup; the
						// icon was already hidden above, so the weather tab then shows no blocking
						// at all until the next request.
						if (weatherNow.isBlockAdFeedTop()
								|| TabAdRequestManager.INSTANCE.isShowQuickAddAreaDialog() //快速添加地点打开
								|| TabAdRequestManager.INSTANCE.isShowEveryDayEventDialog()//忘记签到打开
								|| TabAdRequestManager.INSTANCE.isShowNotifyDialog()//通知窗打开
								|| TabAdRequestManager.INSTANCE.isShowLocationWifiClosed()//WI-FI 定位关闭打开
								|| TabAdRequestManager.INSTANCE.isShowLocationClosed() //定位关闭打开
								|| TabAdRequestManager.INSTANCE.isShowNoLocationPerm() //没有定位权限
								|| TabAdRequestManager.INSTANCE.isShowPermissionSettingDialog() //权限设置弹窗
								|| TabAdRequestManager.INSTANCE.isShowProcessPermission() //一进程复活，弹出系统权限弹框
								|| (AppUpdateDialogManager.INSTANCE.isShowEventUpgradeDialog())) {               //应用升级弹窗
							return;
						}
					}
					TabAdBlockFragment weatherNow1 = weatherFragment;
					if (weatherNow1 != null) {
						weatherNow1.showAdBlockingWithIcon(mAdTabAndBlocking.mAdWeatherBlocking,
								marginEnd, isSelected, 256);
					}
				} else if ((mAdTabAndBlocking.mAdWeatherBlocking.is_popup
						&& mAdTabAndBlocking.mAdWeatherBlocking.blocking != null)) {
					if (weatherFragment != null) {
						weatherFragment.hideDrawableAndBlockingIcon();
					}

					boolean isSelected = CurrentWeatherType.INSTANCE.checkIsTabWeather();
					TabWeatherFragment weatherNow = weatherFragment;
					if (weatherNow != null) {
						if (weatherNow.isBlockAdFeedTop()
								|| TabAdRequestManager.INSTANCE.isShowQuickAddAreaDialog() //快速添加地点打开
								|| TabAdRequestManager.INSTANCE.isShowEveryDayEventDialog()//忘记签到打开
								|| TabAdRequestManager.INSTANCE.isShowNotifyDialog()//通知窗打开
								|| TabAdRequestManager.INSTANCE.isShowLocationWifiClosed()//WI-FI 定位关闭打开
								|| TabAdRequestManager.INSTANCE.isShowLocationClosed() //定位关闭打开
								|| TabAdRequestManager.INSTANCE.isShowNoLocationPerm() //没有定位权限
								|| TabAdRequestManager.INSTANCE.isShowPermissionSettingDialog() //权限设置弹窗
								|| TabAdRequestManager.INSTANCE.isShowProcessPermission() //一进程复活，弹出系统权限弹框
								|| (AppUpdateDialogManager.INSTANCE.isShowEventUpgradeDialog())) {               //应用升级弹窗
							return;
						}
					}
					TabAdBlockFragment weatherNow1 = weatherFragment;
					if (weatherNow1 != null) {
						weatherNow1.showAdBlockingWithOutIcon(mAdTabAndBlocking.mAdWeatherBlocking,
								isSelected, 256);
					}
				} else if (mAdTabAndBlocking.mAdWeatherBlocking.icon != null) {//仅显示Icon
					TabAdBlockFragment weatherNow = weatherFragment;
					if (weatherNow != null) {
						weatherNow.showAdBlockingOnlyIcon(mAdTabAndBlocking.mAdWeatherBlocking,
								256);
					}
				}

			} else if ((adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY
					|| adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY)) {//竞价广告
				if ((mAdTabAndBlocking.mAdWeatherBlocking.is_popup
						&& mAdTabAndBlocking.mAdWeatherBlocking.blocking != null)) {
					if (weatherFragment != null) {
						weatherFragment.hideDrawableAndBlockingIcon();
					}

					// Restores the weather tab icon from weatherTabIconDrawable or the default
					// before the third-party popup, since that path hides the blocking drawable.
					refreshWeatherTabIcon();
					boolean isSelected = CurrentWeatherType.INSTANCE.checkIsTabWeather();
					TabWeatherFragment weatherNow = weatherFragment;
					if (weatherNow != null) {
						if (weatherNow.isBlockAdFeedTop()
								|| TabAdRequestManager.INSTANCE.isShowQuickAddAreaDialog() //快速添加地点打开
								|| TabAdRequestManager.INSTANCE.isShowEveryDayEventDialog()//忘记签到打开
								|| TabAdRequestManager.INSTANCE.isShowNotifyDialog()//通知窗打开
								|| TabAdRequestManager.INSTANCE.isShowLocationWifiClosed()//WI-FI 定位关闭打开
								|| TabAdRequestManager.INSTANCE.isShowLocationClosed() //定位关闭打开
								|| TabAdRequestManager.INSTANCE.isShowNoLocationPerm() //没有定位权限
								|| TabAdRequestManager.INSTANCE.isShowPermissionSettingDialog() //权限设置弹窗
								|| TabAdRequestManager.INSTANCE.isShowProcessPermission() //一进程复活，弹出系统权限弹框
								|| AppUpdateDialogManager.INSTANCE.isShowEventUpgradeDialog()){                   //应用升级弹窗
							return;
						}
					}
					TabAdBlockFragment weatherNow1 = weatherFragment;
					if (weatherNow1 != null) {
						weatherNow1.showAdBlockingWithOutIcon(mAdTabAndBlocking.mAdWeatherBlocking,
								isSelected, 256);
					}
				}
			} else {
				// Priorities other than self, third-party API or third-party SDK only hide the
				// icon.
				if (weatherFragment != null) {
					weatherFragment.hideAdBlockingIcon();
				}
			}
		} else {
			if (weatherFragment != null) {
				weatherFragment.hideDrawableAndBlockingIcon();
			}

		}
	}

	/**
	 * Tells the drawer whether the weather tab is current; called after every tab change so the
	 * drawer's behaviour follows the selected tab.
	 */
	private void updateDrawerLockMode() {
		drawerLayout.setIsWeatherTab(currentTab == TAB_TYPE.WEATHER_TAB);
	}

	/**
	 * isClickForRefresh is true when the weather tab was already current at ACTION_DOWN, before
	 * the tab host switches, so a repeat tap refreshes with WEATHER_TAB, requests ads and records
	 * the blocking click, while a tap from another tab uses WEATHER_TAB_OUT only. The click event
	 * is always sent.
	 */
	private void onWeatherTabClick(boolean isClickForRefresh) {
		if (weatherFragment == null) {
			weatherFragment = (TabWeatherFragment) getChildFragmentManager().findFragmentByTag(TAB_TYPE.WEATHER_TAB.mTabID);
		}
		if (weatherFragment != null) {
			weatherFragment.weatherTabClick(isClickForRefresh, isClickForRefresh ? WeatherUpdater.UPDATE_TYPE.WEATHER_TAB :
					WeatherUpdater.UPDATE_TYPE.WEATHER_TAB_OUT);
			if (isClickForRefresh) {
				requestTabAd();
				if (mAdTabAndBlocking != null
						&& mAdTabAndBlocking.mAdWeatherBlocking != null && mAdTabAndBlocking.mAdWeatherBlocking.tabIconShow
						&& mAdTabAndBlocking.mAdWeatherBlocking.mBlockingTabControl != null) {
					mAdTabAndBlocking.mAdWeatherBlocking.mBlockingTabControl.recordClick();
				}
			}
		}
		EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_TAB_CLICK);
	}

	/**
	 * The popup with icon appears only when its drawable is ready and the database has not
	 * recorded it as shown for this adId; otherwise only the icon appears and the take-photo
	 * animation starts.
	 */
	private void showLiveViewBlocking() {
		if (liveViewFragment == null) {
			return;
		}
		if (mAdTabAndBlocking != null && mAdTabAndBlocking.mAdLiveViewBlocking != null) {
			BlockingDbManager blockingDbManager = new BlockingDbManager(getContext());
			if (mAdTabAndBlocking.mAdLiveViewBlocking.isDrawableReady()
					&& !blockingDbManager.isBlockingLiveShow(mAdTabAndBlocking.mAdLiveViewBlocking.adId)) {
				boolean isSelected = CurrentWeatherType.INSTANCE.checkIsTabLive();
				final int marginEnd = AppDelegate.getAppContext().getResources().getDimensionPixelSize
						(R.dimen.me_item_height);
				((TabNewLiveViewFragment) liveViewFragment).showAdBlockingWithIcon(mAdTabAndBlocking.mAdLiveViewBlocking,
						marginEnd, isSelected, 257);
			} else {
				((TabNewLiveViewFragment) liveViewFragment).showAdBlockingOnlyIcon(mAdTabAndBlocking.mAdLiveViewBlocking,
						257);
				((TabNewLiveViewFragment) liveViewFragment).startTakePhotoAnimation();
			}
		} else {
			((TabNewLiveViewFragment) liveViewFragment).hideAdBlockingIcon();
			((TabNewLiveViewFragment) liveViewFragment).startTakePhotoAnimation();
		}
	}

	/**
	 * Outside Chinese language the property fragment gets the blocking only when it is a popup
	 * with blocking content; nothing is hidden on that path.
	 */
	private void changeBlockingMeTab() {
		MJLogger.d("AdTabLoad", "changeBlockingMeTab");
		if (isChineseLanguage) {
			showMeTabBlocking();
		} else {
			if (propertyFragment != null
					&& mAdTabAndBlocking != null
					&& mAdTabAndBlocking.mAdMeBlocking != null
					&& mAdTabAndBlocking.mAdMeBlocking.is_popup
					&& mAdTabAndBlocking.mAdMeBlocking.blocking != null) {
				propertyFragment.showAdBlocking(mAdTabAndBlocking.mAdMeBlocking);
			}
		}
	}

	/**
	 * Outside Chinese language the weather tab gets no blocking overlay at all.
	 */
	private void changeBlockingWeatherTab() {
		MJLogger.d("AdTabLoad", "changeBlockingWeatherTab");
		if (isChineseLanguage) {
			showWeatherTabBlocking();
		}
	}

	/**
	 * Bus registration here pairs with the unregister in onDestroy.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bus.getInstance().register(this);
		this.functionStat = FunctionStat.instance();
	}

	/**
	 * Assigned in onCreate and used by onTabChanged to start and stop the live and me stay timers,
	 * so it is set before any tab change.
	 */
	private FunctionStat functionStat;

	/**
	 * The language flag is read before setupTabs because setupTabs fires requestTabAd, whose
	 * listener branches on it.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MJLogger.d("TmpTest", "onCreateView:MainFragment  onCreateView");
		isChineseLanguage = SettingCenter.getInstance().getCurrentLanguage() == ELanguage.CN;
		View v = inflater.inflate(R.layout.fragment_main, container, false);
		tabIconView = v.findViewById(R.id.iv_tab);
		tabHost = v.findViewById(android.R.id.tabhost);
		drawerLayout = v.findViewById(R.id.drawer_layout);
		mainContentView = v.findViewById(R.id.maincontent);
		if (drawerLayout != null) {
			// A scrim colour of 0 leaves the content behind the drawer undimmed.
			drawerLayout.setScrimColor(0);
		}
		drawerView = v.findViewById(R.id.drawer);
		XDrawerLayout.setCustomLeftEdgeSize(drawerLayout, 1f);
		ViewGroup.LayoutParams layoutParams = drawerView.getLayoutParams();
		// The drawer covers the full screen width, so opening it moves the whole main content
		// aside.
		layoutParams.width = getResources().getDisplayMetrics().widthPixels;
		drawerView.setLayoutParams(layoutParams);
		drawerLayout.addDrawerListener(new XDrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerClosed(View drawerView) {
				MJLogger.d("AdTab", "onDrawerClosed(View drawerView)");
				// A closed drawer on the weather tab triggers a new tab ad request, but only once
				// it is neither open nor still visible.
				if (currentTab == TAB_TYPE.WEATHER_TAB) {
					if (drawerLayout != null && !drawerLayout.isDrawerOpen(Gravity.START) &&
							!drawerLayout.isDrawerVisible(Gravity.START)) {
						requestTabAd();
					}
				}
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// Moves the first child, the main content, by drawer width times offset: a 1080 px
				// drawer at 0.5 shifts the content 540 px, so content and drawer move together.
				drawerLayout.getChildAt(0).setTranslationX(MainFragment.this.drawerView.getWidth() *
						slideOffset);
				MJLogger.d("AdTab", "onDrawerSlide()");
			}
		});
		setupTabs();

		// Registered here and unregistered in onDestroy.
		RedPointManager.getInstance().registerBus();
		// The last-screen fragment also listens for drawer events when it is present in the
		// layout.
		LastScreenFragment lastScreen = (LastScreenFragment) getChildFragmentManager()
				.findFragmentById(R.id.last_screen_fragment);
		if (lastScreen != null) {
			drawerLayout.addDrawerListener(lastScreen);
		}
		MJLogger.d("AdTab", "MainFragment onCreateView()");
		return v;
	}

	/**
	 * The member tab is skipped, so no member tab is added to the host. Each tab's height is
	 * measured on a post, once layout has run, and saved to preferences. Touch listeners return
	 * false so the tab host still handles the touch and switches tabs.
	 */
	private void setupTabs() {
		tabHost.setup(getContext(), getChildFragmentManager(), R.id.maincontent);
		for (final TAB_TYPE tab : TAB_TYPE.values()) {
			if (tab == TAB_TYPE.MEMBER_TAB) {
				continue;
			}
			final View tabView = createTabView(tab, tab.mIconResID, tab.mTextID);
			tabView.post(new Runnable() {
				@Override
				public void run() {
					int height = tabView.getMeasuredHeight();
					DefaultPrefer defaultPrefer = new DefaultPrefer();
					defaultPrefer.setTabHeight(height);
				}
			});
			TabHost.TabSpec spec = tabHost.newTabSpec(tab.mTabID)
					.setIndicator(tabView);
			tabHost.addTab(spec, tab.getFragmentClz(), null);

			// 天气 tab 的 touch 处理
			if (tab == TAB_TYPE.WEATHER_TAB) {
				tabView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							// Compares against the current tab tag on ACTION_DOWN, before the host
							// has switched, which is how a repeat tap is told apart from arriving
							// from another tab.
							onWeatherTabClick(TAB_TYPE.WEATHER_TAB.mTabID.equals(tabHost.getCurrentTabTag()));
						}
						return false;
					}
				});
			} else if (tab == TAB_TYPE.LIVE_VIEW_TAB) {
				// 直播 tab 的 touch 处理
				tabView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							notifyLiveViewTabClick();
						}
						return false;
					}
				});
			} else if (tab == TAB_TYPE.MEMBER_TAB) {
				tabView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							if (memberFragment != null) {
								memberFragment.onTabClick();
							}
						}
						return false;
					}
				});
			} else if (tab == TAB_TYPE.FEED_TAB) {
				tabView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							if (feedFragment != null) {
								feedFragment.onTabClick();
							}
						}
						return false;
					}
				});
			}
		}
		// Made after every indicator exists so the request receives filled icon and label lists.
		requestTabAd();
		RedPointManager.getInstance().loadUnRedPoint();
		// Listener and initial selection are set last; weather becomes current and the drawer is
		// told so directly.
		tabHost.getTabWidget().setDividerDrawable(null);
		tabHost.setOnMJTabChangedListener(this);
		EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_TAB_SHOW);
		// 默认选中天气
		tabHost.setCurrentTab(TAB_TYPE.WEATHER_TAB.ordinal());
		currentTab = TAB_TYPE.WEATHER_TAB;
		updateDrawerLockMode();
	}

	/**
	 * Inflated with no parent, since the tab host adopts the view as an indicator. Feed tab views
	 * are kept out of the three parallel lists, so their indices cover the other tabs only.
	 */
	private View createTabView(TAB_TYPE tab, int iconId, int stringId) {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_main_tab, null);
		TabImageView iv = v.findViewById(R.id.main_tab_iv);
		TextView tv = v.findViewById(R.id.main_tab_tv);
		tv.setText(stringId);

		if (TAB_TYPE.FEED_TAB != tab) {
			tabIconViews.add(iv);
			tabTextViews.add(tv);
			tabIconResIds.add(iconId);
		}
		iv.setImageResource(iconId);

		// 设置我的红点
		if (iconId == R.drawable.weather_tab_me_selector) {
			View tabContainer = v.findViewById(R.id.tab_container);
			meBadgeView = BadgeBuilder.context(getContext())
					// 红点和 view 的相对位置
					.margins(0, 2, 6, 0)
					// 相对该view的位置
					.position(1)
					.style(11)
					//选择需要展示哪些类型的消息数
					.type(AccountProvider.getInstance().isLogin() ? BadgeType.MESSAGE_TOTAL : BadgeType.MESSAGE_XIAOMO_COUNT)
					//设置需要展示红点的view
					.targetView(tabContainer)
					.controlFlag(22)
					.build();
		}
		return v;
	}

	/**
	 * Reports closed when the weather fragment cannot be found, so callers treat a missing
	 * fragment as floor closed.
	 */
	boolean isFloorClosed() {
		if (weatherFragment == null) {
			weatherFragment = (TabWeatherFragment) getChildFragmentManager().findFragmentByTag(TAB_TYPE.WEATHER_TAB.mTabID);
		}
		if (weatherFragment != null) {
			return !weatherFragment.isFloorOpen();
		} else {
			return true;
		}
	}

	/**
	 * Only acts on the weather tab and only when the requested state differs. Hiding slides the
	 * bar down by its own height over 500 ms and showing slides it back to 0; any running
	 * animation is cancelled first.
	 */
	public void animatedTab(boolean animate) {
		if (tabHost == null) {
			return;
		}
		if (!currentTab.equals(TAB_TYPE.WEATHER_TAB)) {
			return;
		}
		if (animate == isTabHidden) {
			return;
		}
		isTabHidden = animate;
		if (animate) {
			tabHost.animate().cancel();
			tabHost.animate().setDuration(500).translationY(tabHost.getHeight()).start();
		} else {
			tabHost.animate().cancel();
			tabHost.animate().setDuration(500).translationY(0f).start();
		}
	}

	/**
	 * Does nothing once a full tab ad icon set has loaded or when the state repeats. NORMAL,
	 * UPDATE, RETRY and SUCCESS use the custom drawable or the default icon; every other state
	 * uses the error icon. The icon is read from the first child of the tab widget.
	 */
	public void changeWeatherTabIcon(final CITY_STATE cityState) {
		if (isTabAdLoaded) {
			return;
		}
		if (tabHost == null) {
			return;
		}
		if (this.cityState == cityState) {
			return;
		}
		this.cityState = cityState;
		TabWidget tabWidget = tabHost.getTabWidget();
		View view = tabWidget.getChildTabViewAt(0);
		TabImageView iv = view.findViewById(R.id.main_tab_iv);
		// 当城市状体是可用时，则使用默认图标
		if (cityState == CITY_STATE.NORMAL || cityState == CITY_STATE.UPDATE || cityState == CITY_STATE.RETRY || cityState == CITY_STATE.SUCCESS) {
			//需要显示动图
			if (weatherTabIconDrawable != null) {
				iv.setImageDrawable(weatherTabIconDrawable);
			} else {
				iv.setImageDrawable(ContextCompat.getDrawable(AppDelegate.getAppContext(), TAB_TYPE.WEATHER_TAB.mIconResID));
			}
		} else {
			iv.setImageDrawable(ContextCompat.getDrawable(AppDelegate.getAppContext(), R.drawable.weather_tab_error_selector));
		}
	}

	/**
	 * Hides icons and cancels blocking dialogs on the weather, live and me fragments; the property
	 * fragment is not touched.
	 */
	public void dismissBlockingAdFromVIP() {
		if (weatherFragment != null) {
			weatherFragment.hideDrawableAndBlockingIcon();
			weatherFragment.cancelBlockingDialog();
		}
		if (liveViewFragment != null && liveViewFragment instanceof TabNewLiveViewFragment) {
			((TabNewLiveViewFragment) liveViewFragment).hideAdBlockingIcon();
			((TabNewLiveViewFragment) liveViewFragment).cancelBlockingDialog();
		}
		if (meFragment != null) {
			meFragment.hideAdBlockingIcon();
			meFragment.cancelBlockingDialog();
		}
	}

	// 进入天气主页
	public void eventMainPage() {
		// Forwards only while the weather tab is current and its fragment is cached.
		if (currentTab != null) {
			if (currentTab == TAB_TYPE.WEATHER_TAB && weatherFragment != null) {
				weatherFragment.eventMainPage();
			}
		}
	}

	/**
	 * 天气主页顶部广告曝光
	 */
	public void eventTopBanner() {
		// Same condition as eventMainPage: weather tab current and weather fragment cached.
		if (currentTab != null) {
			if (currentTab == TAB_TYPE.WEATHER_TAB && weatherFragment != null) {
				weatherFragment.eventTopBanner();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters from both buses registered in onCreate and onCreateView.
		super.onDestroy();
		Bus.getInstance().unRegister(this);
		RedPointManager.getInstance().unRegisterBus();
	}

	@Override
	public void onTabChanged(String tabId, Fragment fr) {
		// The weather fragment is looked up fresh on every change so its reference follows
		// fragment recreation.
		weatherFragment = (TabWeatherFragment) getChildFragmentManager().findFragmentByTag(TAB_TYPE.WEATHER_TAB.mTabID);
		GuideShowManager.removeAllGuideView();
		// valueOf needs each tab's mTabID to equal its enum constant name; any other tab id throws
		// IllegalArgumentException.
		TAB_TYPE selectedTab = TAB_TYPE.valueOf(tabId);
		// Page-end statistics for the previous tab are sent only on a real change, so a
		// reselection does not end and restart the page.
		if (currentTab != null && currentTab != selectedTab) {
			switch (currentTab) {
				case WEATHER_TAB:
					EventManager.onPageEnd("weather");
					break;
				case LIVE_VIEW_TAB:
					functionStat.stayLive(false);
					EventManager.onPageEnd("liveview");
					break;
				case MEMBER_TAB:
					EventManager.onPageEnd("tab_vip");
					break;
				case ME_TAB:
					functionStat.stayMe(false);
					EventManager.onPageEnd("personal");
					break;
				case FEED_TAB:
					EventManager.onPageEnd("tab_feed");
					break;
				default:
					break;
			}
		}
		RedPointManager.getInstance().loadUnRedPoint();
		TabWeatherFragment fragment = weatherFragment;
		WeatherPageView currentPageView = null;
		if (fragment != null) {
			currentPageView = fragment.getCurrentPageView();
			if (currentPageView != null) {
				// The weather page view is told on every change whether weather is now the
				// selected tab.
				currentPageView.setIsWeatherTab(selectedTab == TAB_TYPE.WEATHER_TAB);
			}
		}
		switch (selectedTab) {
			case WEATHER_TAB:
				currentTab = TAB_TYPE.WEATHER_TAB;
				CurrentWeatherType.INSTANCE.setCurrentTabType(currentTab);
				// Entering weather requests ads, sends banner and title ad events, closes other
				// tabs' blocking dialogs, resumes the weather surface and video, and records a
				// blocking click when the ad shows its tab icon.
				requestTabAd();
				if (currentPageView != null) {
					currentPageView.updateTitleAndBg(true);
					currentPageView.eventTopBanner();
					currentPageView.event15DaysTitleAd();
					currentPageView.eventLiveIndexTitleAd();
				}
				if (liveViewFragment != null) {
					((TabNewLiveViewFragment) liveViewFragment).cancelBlockingDialog();
				}
				if (meFragment != null) {
					meFragment.cancelBlockingDialog();
				}
				if (weatherFragment != null) {
					weatherFragment.setSurfaceViewPause(false);
					weatherFragment.changeVideoState(true);
				}
				//天气页标签点击，仅当有广告时生效
				if (mAdTabAndBlocking != null
						&& mAdTabAndBlocking.mAdWeatherBlocking != null && mAdTabAndBlocking.mAdWeatherBlocking.tabIconShow
						&& mAdTabAndBlocking.mAdWeatherBlocking.mBlockingTabControl != null) {
					mAdTabAndBlocking.mAdWeatherBlocking.mBlockingTabControl.recordClick();
				}
				EventManager.onPageStart("weather");
				break;
			case LIVE_VIEW_TAB: {
				currentTab = TAB_TYPE.LIVE_VIEW_TAB;
				CurrentWeatherType.INSTANCE.setCurrentTabType(currentTab);
				AvatarWindowManager.getInstance().stop();
				EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_TAB_CLICK);
				// The live fragment is found by tag first and, failing that, taken from the
				// fragment passed in; the weather surface and video are paused because the weather
				// page is no longer visible.
				if (liveViewFragment == null) {
					liveViewFragment = (TabNewLiveViewFragment) getChildFragmentManager()
							.findFragmentByTag(TAB_TYPE.LIVE_VIEW_TAB.mTabID);
				}
				if (liveViewFragment == null && fr != null && fr instanceof TabNewLiveViewFragment) {
					liveViewFragment = (TabNewLiveViewFragment) fr;
				}
				if (weatherFragment != null) {
					weatherFragment.setSurfaceViewPause(true);
					weatherFragment.changeVideoState(false);
					weatherFragment.cancelBlockingDialog();
				}
				if (meFragment != null) {
					meFragment.cancelBlockingDialog();
				}
				onLiveViewTabSelected();

				// Logged-in users are sent to channel selection only on their first live-tab
				// visit; the preference flag set right after keeps it to once.
				if (AccountProvider.getInstance().isLogin()) {
					UserGuidePrefence userGuidePrefence = new UserGuidePrefence();
					if (!userGuidePrefence.getNewLiveChannelSelected()) {
						Intent intent = new Intent(getActivity(), ChannelPopActivity.class);
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.right_side_pop_enter1, 0);
						userGuidePrefence.setNewLiveChannelSelected(true);
						RedPointData.getInstance().clearReadedMessage(BadgeType.NEWLIVEVIEW_INDIVIDUATION);
					}
				}
				functionStat.stayLive(true);
				EventManager.onPageStart("liveview");
				break;
			}
			case MEMBER_TAB: {
				currentTab = TAB_TYPE.MEMBER_TAB;
				CurrentWeatherType.INSTANCE.setCurrentTabType(currentTab);
				AvatarWindowManager.getInstance().stop();
				EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TAB_ENTRANCE_CK);
				if (memberFragment == null) {
					memberFragment = (TabMemberFragment) getChildFragmentManager().findFragmentByTag(TAB_TYPE.MEMBER_TAB.mTabID);
				}
				if (memberFragment == null && fr != null && fr instanceof TabMemberFragment) {
					memberFragment = (TabMemberFragment) fr;
				}
				if (weatherFragment != null) {
					weatherFragment.setSurfaceViewPause(true);
					weatherFragment.changeVideoState(false);
					weatherFragment.cancelBlockingDialog();
				}
				if (liveViewFragment != null) {
					((TabNewLiveViewFragment) liveViewFragment).cancelBlockingDialog();
				}
				if (meFragment != null) {
					meFragment.cancelBlockingDialog();
				}
				EventManager.onPageStart("tab_vip");
				break;
			}
			case ME_TAB: {
				currentTab = TAB_TYPE.ME_TAB;
				CurrentWeatherType.INSTANCE.setCurrentTabType(currentTab);
				// Red dot record 5001 is marked clicked on entering the me tab.
				AdRedDot data = new RedDotDbManager().getData(5001);
				if (data != null && !data.isClick) {
					new RedDotDbManager().setClickData(5001);
				}
				// The result tells onMeTabSelected whether to skip the immediate login gift
				// dialog.
				boolean isUpdateAd = requestTabAd();
				AvatarWindowManager.getInstance().stop();
				if (meBadgeView != null) {
					// Sends "1" when the badge is on screen and "2" when it is not.
					EventManager.getInstance().notifEvent(EVENT_TAG.ME_CLICK, meBadgeView.isShown() ? "1" : "2");
				}
				if (liveViewFragment != null) {
					((TabNewLiveViewFragment) liveViewFragment).cancelBlockingDialog();
				}
				if (isChineseLanguage) {
					if (meFragment == null) {
						meFragment = (TabMeFragment) getChildFragmentManager().findFragmentByTag(TAB_TYPE.ME_TAB.mTabID);
					}
					if (meFragment == null && fr != null && fr instanceof TabMeFragment) {
						meFragment = (TabMeFragment) fr;
					}
				} else {
					if (propertyFragment == null) {
						propertyFragment = (TabPropertyFragment) getChildFragmentManager().findFragmentByTag(TAB_TYPE.ME_TAB.mTabID);
					}
					// The property fragment is refreshed before it may be taken from the passed
					// fragment, so on a first visit the refresh is left to onMeTabSelected.
					if (propertyFragment != null) {
						propertyFragment.updateAdData();
					}
					if (propertyFragment == null && fr != null && fr instanceof TabPropertyFragment) {
						propertyFragment = (TabPropertyFragment) fr;
					}
				}
				if (weatherFragment != null) {
					weatherFragment.setSurfaceViewPause(true);
					weatherFragment.changeVideoState(false);
					weatherFragment.cancelBlockingDialog();
				}
				onMeTabSelected(isUpdateAd);

				functionStat.stayMe(true);
				EventManager.onPageStart("personal");
				break;
			}
			case FEED_TAB: {
				currentTab = TAB_TYPE.FEED_TAB;
				CurrentWeatherType.INSTANCE.setCurrentTabType(currentTab);
				AvatarWindowManager.getInstance().stop();
				if (feedFragment == null) {
					feedFragment = (TabFeedFragment) getChildFragmentManager().findFragmentByTag(TAB_TYPE.FEED_TAB.mTabID);
				}
				if (feedFragment == null && fr != null && fr instanceof TabFeedFragment) {
					feedFragment = (TabFeedFragment) fr;
				}

				if (weatherFragment != null) {
					weatherFragment.setSurfaceViewPause(true);
					weatherFragment.changeVideoState(false);
					weatherFragment.cancelBlockingDialog();
				}
				if (liveViewFragment != null) {
					((TabNewLiveViewFragment) liveViewFragment).cancelBlockingDialog();
				}
				if (meFragment != null) {
					meFragment.cancelBlockingDialog();
				}
				EventManager.onPageStart("tab_feed");
				break;
			}
			default:
				break;
		}
		// Resets the bar to its resting position whatever animatedTab or scrollTab had done, since
		// only the weather tab may hide it.
		if (tabHost != null) {
			tabHost.animate().cancel();
			tabHost.setTranslationY(0f);
		}
		updateDrawerLockMode();
		// The content container is asked to lay out again after the switch.
		if (mainContentView != null) {
			mainContentView.requestLayout();
		}
	}

	/**
	 * Looks the weather fragment up by tag if not cached and forwards the area; does nothing if it
	 * cannot be found.
	 */
	public void updateFrontTopView(AreaInfo areaInfo) {

		if (weatherFragment == null) {
			weatherFragment = (TabWeatherFragment) getChildFragmentManager().findFragmentByTag(TAB_TYPE.WEATHER_TAB.mTabID);
		}
		if (weatherFragment != null) {
			weatherFragment.updateFrontTopView(areaInfo);
		}
	}

	/**
	 * Forwards to the weather fragment's delayed current-city update when the fragment can be
	 * found.
	 */
	public void updateCurCity() {

		if (weatherFragment == null) {
			weatherFragment = (TabWeatherFragment) getChildFragmentManager().findFragmentByTag(TAB_TYPE.WEATHER_TAB.mTabID);
		}
		if (weatherFragment != null) {
			weatherFragment.updateCurCityDelay();
			MJLogger.d("MainFragment", "updateCurCity: ************");
		}
	}

	/**
	 * Refreshes the weather card only while the weather tab is current.
	 */
	public void updateWeatherCardOnBack2Foreground() {

		if (currentTab != null && currentTab == TAB_TYPE.WEATHER_TAB) {
			if (weatherFragment == null) {
				weatherFragment = (TabWeatherFragment) getChildFragmentManager().findFragmentByTag(TAB_TYPE.WEATHER_TAB.mTabID);
			}
			if (weatherFragment != null) {
				weatherFragment.updateWeatherCard(true);
			}
		}
	}

	/**
	 * Weather requests ads only when the drawer is fully closed and then refreshes the fragment's
	 * ads; the me tab refreshes its Chinese or property fragment; other tabs do nothing.
	 */
	public void updateCurrentFragmentAd() {
		if (currentTab != null) {
			switch (currentTab) {
				case WEATHER_TAB:
					if (drawerLayout != null && !drawerLayout.isDrawerOpen(Gravity.START) && !drawerLayout.isDrawerVisible
							(Gravity.START)) {
						requestTabAd();
					}
					if (weatherFragment != null) {
						weatherFragment.updateAdFromBackground();
					}
					break;
				case ME_TAB:
					if (isChineseLanguage) {
						if (meFragment == null) {
							meFragment = (TabMeFragment) getChildFragmentManager().findFragmentByTag(TAB_TYPE.ME_TAB.mTabID);
						}
						if (meFragment != null) {
							meFragment.updateData2(false);
						}
					} else {
						if (propertyFragment != null) {
							propertyFragment.updateAdData();
						}
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Refreshes every cached fragment's ads, clears all blocking UI, then requests new tab ads, so
	 * stale overlays are gone before a reply arrives; the throttle can still reject the request.
	 */
	public void updateAllFragmentAd() {
		MJLogger.v("zdxvip", "          updateCurrentFragmentAd");
		if (weatherFragment != null) {
			weatherFragment.updateAdFromBackground();
			weatherFragment.updateBannerAdView();
		}
		if (liveViewFragment != null) {
			((TabNewLiveViewFragment) liveViewFragment).loadData(2, false);
		}
		if (!isChineseLanguage) {
			if (propertyFragment != null) {
				propertyFragment.updateAdData();
			}
		}
		dismissBlockingAdFromVIP();
		requestTabAd();
	}

	/**
	 * Opens only when the drawer is neither open nor visible, so a drawer in the middle of a slide
	 * is left alone.
	 */
	public void openDrawer() {
		if (!drawerLayout.isDrawerOpen(Gravity.START) && !drawerLayout.isDrawerVisible(Gravity.START)) {
			drawerLayout.openDrawer(Gravity.START);
		}
	}

	/**
	 * Back handling in order: close an open drawer, then close the weather floor, then scroll the
	 * weather feed to top; returns false when none applies.
	 */
	public boolean return2TopWhenFeed() {
		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawer(Gravity.START);
			return true;
		}
		if (weatherFragment != null && weatherFragment.isFloorOpen()) {
			return weatherFragment.closedFloor();
		}
		if (currentTab != null && currentTab == TAB_TYPE.WEATHER_TAB && weatherFragment != null &&
				weatherFragment.getIsFeeds()) {
			return weatherFragment.scrollToTop(true);
		}
		return false;
	}

	/**
	 * 偏移超过 0.6 时按屏幕高度下移底部 tab
	 *
	 * @param slideOffset 滑动偏移
	 */
	public void scrollTab(float slideOffset) {
		// Past an offset of 0.6 the bar moves down by the excess times screen height: 0.8 on a
		// 2000 px screen gives 0.2 × 2000 = 400 px; at 0.6 or below it returns to 0.
		if (tabHost != null && slideOffset > 0.6) {
			tabHost.setTranslationY((float) ((slideOffset - 0.6) * DeviceTool
					.getScreenHeight()));
		} else if (tabHost != null) {
			tabHost.setTranslationY(0f);
		}
	}

	public TAB_TYPE getCurrentTab() {
		return currentTab;
	}

	public XDrawerLayout getDrawerLayout() {
		return drawerLayout;
	}

	/**
	 * 选中指定的 tab
	 *
	 * @param tabType 要选中的 tab
	 */
	public void selectTab(TAB_TYPE tabType) {
		// Uses the enum ordinal as the host tab index and updates currentTab, the shared tab type
		// and the drawer directly.
		if (tabHost == null) {
			return;
		}
		tabHost.setCurrentTab(tabType.ordinal());
		currentTab = tabType;
		CurrentWeatherType.INSTANCE.setCurrentTabType(currentTab);
		updateDrawerLockMode();
	}

	public void setSelectTabLive() {
		if (tabHost == null) {
			return;
		}
		// Selects by fixed index 2 and sets the live-view tab as current without going through
		// ordinals.
		tabHost.setCurrentTab(2);
		currentTab = TAB_TYPE.LIVE_VIEW_TAB;
		CurrentWeatherType.INSTANCE.setCurrentTabType(currentTab);
		updateDrawerLockMode();
	}

	public void setSelectTabMe() {
		if (tabHost == null) {
			return;
		}
		// Selects by fixed index 3 and sets the me tab as current.
		tabHost.setCurrentTab(3);
		currentTab = TAB_TYPE.ME_TAB;
		CurrentWeatherType.INSTANCE.setCurrentTabType(currentTab);
		updateDrawerLockMode();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void loginSuccess(BusEventCommon.LoginSuccessEvent loginSuccessEvent) {
		isLoggedOut = false;
		if (meBadgeView != null && meBadgeView.getStyle() == 11) {
			meBadgeView.setType(BadgeType.MESSAGE_TOTAL);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void logoutSuccess(BusEventCommon.LogoutSuccessEvent logoutSuccessEvent) {
		isLoggedOut = true;
		if (meBadgeView != null && meBadgeView.getStyle() == 11) {
			meBadgeView.setType(BadgeType.MESSAGE_XIAOMO_COUNT);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBasicConfigUpdate(BasicConfigChangeEvent event) {
		showFloatBall();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSplashDismissEvent(SplashDismissEvent splashDismissEvent) {
		MJLogger.v("zdxblock", "          splashDismissEvent  ");
		// With the base at zero the interval equals the current time, far above 800 ms, so this
		// request cannot be throttled.
		lastAdRequestTime = 0;
		requestTabAd();
		showFloatBall();
		requestCreditTasks();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 离开超过 15 分钟后回来，天气页回到顶部
		if (lastPauseTime != 0 && SystemClock.elapsedRealtime() - lastPauseTime > 15 * 60 * 1000 && weatherFragment != null
				&& !weatherFragment.getIsFeeds()) {
			scrollWeatherToTop();
		}

		MJLogger.d("AdTab", "MainFragment onResume()");
		if (currentTab == TAB_TYPE.WEATHER_TAB && drawerLayout != null
				&& !drawerLayout.isDrawerOpen(Gravity.START)
				&& !drawerLayout.isDrawerVisible(Gravity.START)) {

			// Coming back from a blocking ad landing page clears that flag and returns early,
			// which skips both the ad request and the page-start event below for this resume.
			boolean fromBlockingFilter = TabAdRequestManager.INSTANCE.isFromAdBlockingLandPage();

			if (!fromBlockingFilter) {
				requestTabAd();
			} else {
				MJLogger.d("AdTab", "onResume() blocking from filter request");
				TabAdRequestManager.INSTANCE.setFromAdBlockingLandPage(false);
				return;
			}
		}
		if (currentTab != null) {
			switch (currentTab) {
				case WEATHER_TAB:
					EventManager.onPageStart("weather");
					break;
				case LIVE_VIEW_TAB:
					EventManager.onPageStart("liveview");
					break;
				case MEMBER_TAB:
					EventManager.onPageStart("tab_vip");
					break;
				case ME_TAB:
					EventManager.onPageStart("personal");
					break;
				case FEED_TAB:
					EventManager.onPageStart("tab_feed");
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Recorded with elapsed realtime to match the check in onResume.
		lastPauseTime = SystemClock.elapsedRealtime();
		// Page-end events mirror the page-start events sent in onResume for the same current tab.
		if (currentTab != null) {
			switch (currentTab) {
				case WEATHER_TAB:
					EventManager.onPageEnd("weather");
					break;
				case LIVE_VIEW_TAB:
					EventManager.onPageEnd("liveview");
					break;
				case MEMBER_TAB:
					EventManager.onPageEnd("tab_vip");
					break;
				case ME_TAB:
					EventManager.onPageEnd("personal");
					break;
				case FEED_TAB:
					EventManager.onPageEnd("tab_feed");
					break;
				default:
					break;
			}
		}
	}

	/**
	 * A guide may be drawn over the tab bar only while the bar is really on screen: the fragment is
	 * added, shown and resumed, and the tab bar is not slid away (animatedTab).
	 */
	public boolean canShowGuide() {
		// Also false before onCreateView, when tabHost is still null.
		return isAdded() && !isHidden() && isResumed() && tabHost != null && !isTabHidden
				&& tabHost.getVisibility() == View.VISIBLE;
	}
}
