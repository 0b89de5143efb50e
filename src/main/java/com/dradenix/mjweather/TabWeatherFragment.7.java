package com.dradenix.mjweather;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.dradenix.base.MJActivity;
import com.dradenix.base.event.AppIntoBackground;
import com.dradenix.bus.Bus;
import com.dradenix.card.lastscreen.XDrawerLayout;
import com.dradenix.card.mainpage.MainPageCardManager;
import com.dradenix.card.mainpage.listener.BGADStateListener;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjad.background.control.AdNewBgControl;
import com.dradenix.mjad.background.control.BgAdControl;
import com.dradenix.mjad.background.data.AdBg;
import com.dradenix.mjad.background.data.AdBoneAnimationData;
import com.dradenix.mjad.background.interfaces.IBgAdTagCtrl;
import com.dradenix.mjad.background.interfaces.INewBoneAnimationControl;
import com.dradenix.mjad.background.listener.IBgSwitchAvatarListener;
import com.dradenix.mjad.common.data.AdBgPresenter;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjweather.feed.search.FeedSearchActivity;
import com.dradenix.mjweather.feed.tab.BottomTabFeedFragment;
import com.dradenix.mjweather.feed.tab.BottomTabVideoFragment;
import com.dradenix.mjweather.share.IMainShareAPI;
import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.mjweather.weather.adapter.WeatherRecyclerAdapter;
import com.dradenix.mjweather.weather.avatar.AvatarView;
import com.dradenix.mjweather.weather.control.FeedsTitleClick;
import com.dradenix.mjweather.weather.view.WeatherPageCircleIndicator;
import com.dradenix.mjweathercorrect.ui.AbNormalExplainActivity;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.router.MJRouter;
import com.dradenix.screenmonitor.ScreenMonitorManage;
import com.dradenix.screenmonitor.ScreenshotMonitorBack;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.FunctionStat;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weathersence.MJSceneManager;
import com.dradenix.weathersence.SceneClickFrameLayout;
import com.dradenix.weathersence.avatar.AvatarSkin;
import com.dradenix.weathersence.skeletonad.SkeletonAdBgBridge;
import com.garvenia.area.AreaManageActivity;
import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Weather tab of the main screen. It drives the background-ad tag overlay, avatar switching and
 * title-bar clicks, and refreshes the per-city weather pages. It also serves as the callback
 * target for the drawer, the page indicator and skeleton-animation ads.
 */
public class TabWeatherFragment extends TabFragment implements View.OnClickListener, IBgAdTagCtrl, AndroidFragmentApplication.Callbacks
		, IBgSwitchAvatarListener, SceneClickFrameLayout.EasterEggHandler, ScreenshotMonitorBack, IMainShareAPI
		, XDrawerLayout.IIsFirstCity, WeatherPageCircleIndicator.IIndicatorCount, INewBoneAnimationControl {
	private AdBgPresenter adBgPresenter;
	private ProcessPrefer mProcessPrefer;
	private DefaultPrefer mDefaultPrefer;
	private int avatarStatus = 0;
	private RecyclerView mWeatherRecyclerView;
	private WeatherRecyclerAdapter mAreaWeatherAdapter;
	private CardShowPreferenceChangeListener mCardShowPreferenceChangeListener;
	private ArrayMap<Integer, CITY_STATE> mCityStates;
	private AreaInfo mCurArea;
	private FunctionStat mFunctionStat;
	ImageView mIvAdBgSignClick;
	LinearLayout mLlAdBgSign;
	private ScreenMonitorManage mScreenMonitor;
	private CommonAdView mTitleAdView;
	private List<AreaInfo> mAreaInfoList = new ArrayList<>();

	private AdBg mAdBg;
	private AdBoneAnimationData adBoneAnimationData;

	private boolean isFeeds;

	private BGADStateListener bgadStateListener;
	private ImageView mTitleVipTag;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bus.getInstance().register(this);
		registerObserver();
		mFunctionStat = FunctionStat.instance();
		mScreenMonitor = new ScreenMonitorManage();
		// This registers the fragment as the drawer's first-city callback. getMainFragment must
		// already be available during onCreate.
		getMainFragment().getDrawerLayout().setIsFirstCity(this);
		bgadStateListener = MainPageCardManager.INSTANCE.getADBGWindowStateListener();
		mCardShowPreferenceChangeListener = new CardShowPreferenceChangeListener();
		mDefaultPrefer = new DefaultPrefer();
		// The default preferences listener updates the card display when card-visibility
		// preferences change.
		mDefaultPrefer.registerOnSharedPreferenceChangeListener(mCardShowPreferenceChangeListener);
		mScreenMonitor.addTakeScreenshotListener(new MJActivity.MJTakeScreenshort());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAvatarClick(AvatarView.AvatarPressClearEvent event) {
		closedFloor();
	}

	/**
	 * 回到前台时刷新天气列表
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBackToFront(AppIntoBackground event) {
		// The list is refreshed only when the app comes to the foreground, not when it goes to the
		// background.
		if (!event.mIsBackground) {
			if (mAreaWeatherAdapter != null) {
				mAreaWeatherAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onBgAdViewGone(boolean skipAvatarSwitch) {
		// mAdBg is cleared first so a tag click after this point does nothing.
		mAdBg = null;
		if (mLlAdBgSign != null) {
			mLlAdBgSign.clearAnimation();
			mLlAdBgSign.setVisibility(View.GONE);
		}
		if (mIvAdBgSignClick != null) {
			mIvAdBgSignClick.setVisibility(View.GONE);
			mIvAdBgSignClick.setClickable(false);
		}
		// Callers pass skipAvatarSwitch when they handle the avatar switch themselves.
		if (!skipAvatarSwitch) {
			dealSwitchAvatar();
		}
		if (bgadStateListener != null) {
			bgadStateListener.onADBGStateChange(mCurArea, false);
		}
	}

	@Override
	public void onBgAdViewVisible(AdBg bgAdInfo) {
		// The state listener is told the ad background is shown only when the presenter reports
		// the background visible and the ad carries image info.
		if (bgAdInfo != null) {
			if (adBgPresenter.getBgVisibility()) {
				if (bgAdInfo.imageInfo != null) {
					if (bgadStateListener != null) {
						bgadStateListener.onADBGStateChange(mCurArea, true);
					}
				}
			}
		}
		SkeletonAdBgBridge skeletonAdBgBridge = MJSceneManager.getInstance().getSkeletonAdBgBridge();
		// While a skeleton animation is playing, the static tag and its click area stay hidden.
		// This happens even if the ad has tag content, and the method returns before mAdBg is
		// updated or the avatar is switched.
		if (skeletonAdBgBridge != null && skeletonAdBgBridge.getCurrentPlayAnimation() != null
				&& skeletonAdBgBridge.getCurrentPlayAnimation().length >= 1) {
			if (mLlAdBgSign != null) {
				mLlAdBgSign.clearAnimation();
				mLlAdBgSign.setVisibility(View.GONE);
			}
			if (mIvAdBgSignClick != null) {
				mIvAdBgSignClick.setVisibility(View.GONE);
				mIvAdBgSignClick.setClickable(false);
			}
			return;
		}

		if (bgAdInfo != null && !TextUtils.isEmpty(bgAdInfo.tagContent) && adBgPresenter.getBgVisibility()) {
			EventManager.getInstance()
					.notifEvent(EVENT_TAG.NEW_AD_WEATHER_BG_TAG_SHOW, String.valueOf(bgAdInfo.id));
			if (mLlAdBgSign != null) {
				if (mAdBg != null) {
					//ad差异化标识意义：tagContent不为空，与前一个tagContent不同，即不同组件，显示坐标不同，即不同状态
					if ((!TextUtils.isEmpty(mAdBg.tagContent) && !mAdBg.tagContent.equals(bgAdInfo.tagContent))
							|| (mAdBg.coordinateX != bgAdInfo.coordinateX || mAdBg.coordinateY != bgAdInfo.coordinateY)) {
						// A tag that is already shown fades out to alpha 0 first. The new content
						// is set and faded in only after the fade-out ends, so old content never
						// flashes in the new position.
						if (mLlAdBgSign.getVisibility() == View.VISIBLE) {
							AlphaAnimation alphaOutAnimation = getAlphaAnimation(1.0f, 0f);
							mLlAdBgSign.clearAnimation();

							alphaOutAnimation.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									final AlphaAnimation inAnimation = getAlphaAnimation(0f, 1.0f);

									mLlAdBgSign.clearAnimation();
									mLlAdBgSign.setVisibility(View.VISIBLE);
									mLlAdBgSign.startAnimation(inAnimation);
									setAdBgSign(bgAdInfo);
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}
							});

							// The view is set to GONE before the fade-out starts. The running
							// animation still draws it until onAnimationEnd makes it VISIBLE
							// again.
							mLlAdBgSign.setVisibility(View.GONE);
							mLlAdBgSign.startAnimation(alphaOutAnimation);
						} else {
							final AlphaAnimation inAnimation = getAlphaAnimation(0f, 1.0f);
							mLlAdBgSign.clearAnimation();
							mLlAdBgSign.setVisibility(View.VISIBLE);
							mLlAdBgSign.startAnimation(inAnimation);
							setAdBgSign(bgAdInfo);
						}
					} else {
						mLlAdBgSign.clearAnimation();
						mLlAdBgSign.setVisibility(View.VISIBLE);
						setAdBgSign(bgAdInfo);
					}
				} else {
					mLlAdBgSign.clearAnimation();
					mLlAdBgSign.setVisibility(View.VISIBLE);
					setAdBgSign(bgAdInfo);
				}
			}
		} else {
			if (mLlAdBgSign != null) {
				mLlAdBgSign.clearAnimation();
				mLlAdBgSign.setVisibility(View.GONE);
			}
			if (mIvAdBgSignClick != null) {
				mIvAdBgSignClick.setVisibility(View.GONE);
				mIvAdBgSignClick.setClickable(false);
			}
		}
		// The new ad is recorded only after the comparison above, because that comparison needs
		// the previous ad in mAdBg. The value may be null here.
		mAdBg = bgAdInfo;
		dealSwitchAvatar();
	}

	@Override
	public void onBgAvatarSwitch(int avatarName) {
		this.avatarStatus = avatarName;
	}

	@Override
	public boolean isRecyclerViewInScrollState() {
		// This assumes the recycler view has been created. Before that, mWeatherRecyclerView is
		// null.
		return mWeatherRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
	}

	@Override
	public void onCloseBgBtnAvatarSwitch() {
		MojiAdPreference adPrefer = new MojiAdPreference();
		int userOperateBg = adPrefer.getUserOperateBg();
		// Only a stored user-operation value of 2 restores avatarStatus to 1 and triggers a
		// switch. Any other value leaves the avatar as it is.
		if (userOperateBg == 2) {
			avatarStatus = 1;
			dealSwitchAvatar();
		}
	}

	@Override
	public void onClick(View v) {
		// Utils.canClick gates every click handled below, which drops rapid repeated taps.
		if (!Utils.canClick()) {
			return;
		}
		int i = v.getId();
		if (i == R.id.area_name_tv
				|| i == R.id.iv_add_city
				|| i == R.id.add_city_click_area
				|| i == R.id.rl_city_name
				|| i == R.id.ll_status) {
			// All five title areas open the same city-management screen, using request code 200.
			NavigationManager.gotoAreaManageActivity(getActivity(), AreaManageActivity.CALLER.MAIN_TITLE.ordinal(), 200);

		} else if (i == R.id.iv_ad_bg_sign_click) {
			if (mAdBg != null) {
				if (mAdBg.isClickable) {
					BgAdControl adCoreManager = new BgAdControl(getActivity());
					adCoreManager.setAdInfo(mAdBg);
					adCoreManager.setClick(v);
				}
			}

		}  else if (i == R.id.iv_new_bg_tag_click) {
			//骨骼动画点击事件
			if (adBoneAnimationData != null) {
				if (adBoneAnimationData.isClickable) {
					AdNewBgControl adCoreManager = new AdNewBgControl(getActivity());
					adCoreManager.setAdInfo(adBoneAnimationData);
					adCoreManager.setClick(v);
				}
			}
		} else if (i == R.id.title_ad_iv) {
			// The title ad takes clicks only while the page is not in feeds mode.
			if (!isFeeds) {
				mTitleAdView.onClick(v);
			}
		}  else if (i == R.id.iv_title_vip) {
			Object tag = v.getTag();
			if (tag instanceof OperationEvent) {
				OperationEvent operationEvent = (OperationEvent) tag;
				EventJumpTool.processJump(operationEvent.link_type, operationEvent.link_sub_type, operationEvent.link_param);
				// The first entry's corner picture path is stored, presumably so the same tag is
				// not shown again. The tag view is hidden right after the jump.
				if (operationEvent.entrance_res_list != null && !operationEvent.entrance_res_list.isEmpty()) {
					mProcessPrefer.setVipFrameTagUrl(operationEvent.entrance_res_list.get(0).corner_picture_path);
				}
				mTitleVipTag.setVisibility(View.GONE);
				EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_WEATHERHOME_ENTRANCE_CK);
			}

		} else if (i == R.id.share_iv) {
            // The share icon opens the typhoon map with fixed typhoon number and name values.
            MJRouter.getInstance().build("typhoon/typhoonMap")
                    .withString("typhoonNum","1904").withString("typhoonName","1904").start();
		} else if (i == R.id.rl_abnormal_arrow_layout) {
			// No current city means there is no state to explain. A missing cache-key entry gives
			// a null state, which matches no branch and does nothing.
			if (mCurArea == null) {
				return;
			}
			CITY_STATE state = mCityStates.get(mCurArea.getCacheKey());
			// Network states and location/permission states open the explanation screen with
			// different abnormal types. Server-side states are only logged.
			if (state == CITY_STATE.NET_UNAVIABLE
					|| state == CITY_STATE.NO_NET) {
				Intent netIntent = new Intent(getActivity(), AbNormalExplainActivity.class);
				netIntent.putExtra("abnormal_type", AbNormalExplainActivity.netError);
				startActivity(netIntent);
			} else if (state == CITY_STATE.LOCATION_FAIL
					|| state == CITY_STATE.LOCATION_CLOSE
					|| state == CITY_STATE.PERMISSION_FAIL) {
				Intent gpsIntent = new Intent(getActivity(), AbNormalExplainActivity.class);
				gpsIntent.putExtra("abnormal_type", AbNormalExplainActivity.gpsError);
				startActivity(gpsIntent);
			} else if (state == CITY_STATE.SERVER_ERROR
					|| state == CITY_STATE.SERVER_NO_DATA
					|| state == CITY_STATE.TIME_OUT) {
				MJLogger.i("TabWeatherFragment", "server problem");
			}
		} else if (i == R.id.feeds_title) {
			feedsToTop();
		} else if (i == R.id.iv_feed_title_back
				|| i == R.id.tv_feed_title_back) {
			WeatherPageView currentPageView = getCurrentPageView();
			// Scrolling to the top and posting FeedsTitleClick happen only when a page exists and
			// its feeds list has not been touched.
			if (currentPageView != null && !currentPageView.isFeedsTouched()) {
				scrollToTop(true);
				EventBus.getDefault().post(new FeedsTitleClick());
				EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_FEED_TITLEBAR_CLICK);
			}
		} else if (i == R.id.iv_feed_title_search) {
			// 以最后一个可见的资讯或视频页决定搜索类型
			boolean isFeedTab = true;
			List<Fragment> fragmentList = getChildFragmentManager().getFragments();
			for (Fragment fragment : fragmentList) {
				if (fragment.isVisible()) {
					if (fragment instanceof BottomTabFeedFragment) {
						isFeedTab = true;
					} else if (fragment instanceof BottomTabVideoFragment) {
						isFeedTab = false;
					}
				}
			}
			Intent searchIntent = new Intent(getActivity(), FeedSearchActivity.class);
			// Search type 1 means the feed tab and 2 means the video tab.
			searchIntent.putExtra("extra_data_search_type", isFeedTab ? 1 : 2);
			startActivity(searchIntent);
			EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_FEEDS_HOMEPAGE_SEARCH_CK);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 18 is the result that frees the share bitmap and reapplies the avatar skin.
		if (requestCode == 18) {
			destroyShareBitmap();
			AvatarSkin.getInstance().changeAvatarSkin(true);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Every page tracked in mAreaInfoList redraws its 24-hour and 15-day views for the new
		// configuration. Cities without a created page view are skipped.
		int childCount = mAreaInfoList.size();
		WeatherPageView pageView;
		for (int i = 0; i < childCount; i++) {
			pageView = getPageView(mAreaInfoList.get(i));
			if (pageView != null) {
				pageView.updateHour24Day15();
			}
		}
	}
}
