package com.dradenix.mjweather;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.card.lastscreen.XDrawerLayout;
import com.dradenix.card.mainpage.MainPageCardManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogLoadingControl;
import com.dradenix.dynamic.DynamicLoadManager;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.background.interfaces.IBgAdTagCtrl;
import com.dradenix.mjad.background.interfaces.INewBoneAnimationControl;
import com.dradenix.mjad.background.listener.IBgSwitchAvatarListener;
import com.dradenix.mjad.common.AdIntentParamsDelegate;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.data.AdBgPresenter;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.data.AdNewBgPresenter;
import com.dradenix.mjad.common.network.AdCommonRequest;
import com.dradenix.mjad.common.network.AdCommonRequestCallBack;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.tab.data.AdTab;
import com.dradenix.mjad.tab.data.AdTabAndBlocking;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjweather.share.IMainShareAPI;
import com.dradenix.mjweather.share.MainShareActivity;
import com.dradenix.mjweather.tabme.MePresenter;
import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.mjweather.weather.adapter.WeatherRecyclerAdapter;
import com.dradenix.mjweather.weather.view.WeatherPageCircleIndicator;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.units.UNIT_SPEED;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.screenmonitor.ScreenshotMonitorBack;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weathersence.MJSceneManager;
import com.dradenix.weathersence.SceneClickFrameLayout;
import com.dradenix.weathersence.skeletonad.SkeletonAdBgBridge;
import com.dradenix.weathersence.skeletonad.SkeletonAdType;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import moji.com.mjweather.R;

public class TabWeatherFragment extends TabFragment implements View.OnClickListener, IBgAdTagCtrl, AndroidFragmentApplication.Callbacks, IBgSwitchAvatarListener, SceneClickFrameLayout.EasterEggHandler, ScreenshotMonitorBack, IMainShareAPI, XDrawerLayout.IIsFirstCity, WeatherPageCircleIndicator.IIndicatorCount, INewBoneAnimationControl
{

	private ArrayList<ShareImageManager.BitmapCompose> mBitmapList;
	private String mShareImgPath;
	private ViewGroup mRootView;
	private List<AreaInfo> mAreaInfoList = new ArrayList<>();
	private RecyclerView mWeatherRecyclerView;
	private WeatherRecyclerAdapter mAreaWeatherAdapter;
	private int currentAreaIndex;
	private AreaInfo mCurArea;

	private WeatherPageCircleIndicator mIndicator;
	private boolean mFeedViewInitialed = false;
	private boolean mDynamicChecked = false;
	private String shareCityName = "";
	private boolean isAdBusy = false;
	private ArrayMap<Integer, CITY_STATE> mCityStates;
	private boolean titleIsUpdate;
	private ImageView mTitleAdImageView;
	private AdBgPresenter adBgPresenter;
	private AdNewBgPresenter adNewBgPresenter;
	SkeletonAdBgBridge adEggBridge;
	private long eggId;
	CommonAdControl commonAdControl;
	AdIntentParamsDelegate adIntentParamsDelegate;

	/**
	 * 绘制当前天气的分享缩略图并保存到指定路径
	 */
	private Bitmap drawableShareThumb(String path) {
		// Returns null without writing a file when the current area has no weather detail.
		final boolean isDay;
		final int condition;
		ProcessPrefer processPrefer = new ProcessPrefer();
		final Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
		if (weather != null && weather.mDetail != null) {
			isDay = weather.mDetail.isDay();
			condition = weather.mDetail.mCondition.mIcon;
		} else {
			return null;
		}

		WeatherDrawable image = new WeatherDrawable(condition);

		// 绘制天气图标需要的基础配置
		Drawable background = AppDelegate.getAppContext().getResources().getDrawable(R.drawable.wx_share_day);
		Paint the = new Paint();

		the.setAntiAlias(true);
		// A 75dp square thumbnail; the background and the icon are both scaled to fill it.
		Bitmap bmp = Bitmap.createBitmap((int) DeviceTool.dp2px(75), (int) DeviceTool.dp2px(75), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);

		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		if (background != null) {
			background.setBounds(0, 0, (int) DeviceTool.dp2px(75), (int) DeviceTool.dp2px(75));
			background.draw(canvas);
		}
		Bitmap temp = BitmapFactory.decodeResource(AppDelegate.getAppContext().getResources(), image.getWeatherDrawable(isDay));
		Bitmap img = Bitmap.createScaledBitmap(temp, (int) DeviceTool.dp2px(75), (int) DeviceTool.dp2px(75), true);
		// The scaled icon is as wide as the canvas, so the x offset works out to 0; the formula
		// would center any narrower icon.
		canvas.drawBitmap(img, DeviceTool.dp2px(75) / 2.0F - img.getWidth() / 2.0F, 0, the);

		// The source and scaled bitmaps are freed once drawn; only bmp is written and returned.
		if (temp != null && !temp.isRecycled()) {
			temp.recycle();
		}
		if (img != null && !img.isRecycled()) {
			img.recycle();
		}

		// Saved at quality 80 before being returned.
		FileTool.writeBitmap(path, bmp, 80);
		return bmp;
	}

	private void getEggAdInfo() {
		// With ad backgrounds off, every skeleton ad is removed and no request is made; isAdBusy
		// is left untouched.
		if (!AdUtil.isUseAdBg()) {
			adEggBridge = MJSceneManager.getInstance().getSkeletonAdBgBridge();
			if (adEggBridge != null) {
				adEggBridge.removeAll();
			}
			return;
		}

		if (isAdBusy) {
			return;
		}

		// Set before the request and cleared in both callbacks, so a second call while a request
		// is in flight is dropped instead of starting a parallel one.
		isAdBusy = true;
		MJLogger.d("zdxcityid", " ----彩蛋请求-- " + (mCurArea == null ? -1 : mCurArea.cityId));
		// Without a current area the request is sent with city id -1.
		AdCommonRequest request = new AdCommonRequest((mCurArea != null) ? mCurArea.cityId : -1, getContext(), AdCommonInterface.AdPosition.POS_WEATHER_INDEX_COLOR_EGG);
		request.getAdInfo(new AdCommonRequestCallBack() {

			@Override
			public void onFailed(ERROR_CODE errorCode, String msg) {
				isAdBusy = false;

				if (adEggBridge == null) {
					adEggBridge = MJSceneManager.getInstance().getSkeletonAdBgBridge();
				}
				// On failure the egg state is still reported as shown when the bridge is playing
				// an animation whose array has at least two entries.
				if (adEggBridge != null && adEggBridge.getCurrentPlayAnimation() != null && adEggBridge.getCurrentPlayAnimation().length >= 2) {
					MainPageCardManager.INSTANCE.getADEggStateChangeListener().onAdEggStateChanged(mCurArea, true);
				}
				MJLogger.v("TabWeatherFragment", "彩蛋 onFailed-- " + " " + eggId + "   ---  ");
				return;
			}

			@Override
			public void onSuccess(final List<AdCommon> adCommons, String oriData) {
				isAdBusy = false;

				MJLogger.v("TabWeatherFragment", "彩蛋 onSuccess-- " + " " + eggId + "   ---  ");
				// Rechecked here because the setting may change while the request is in flight.
				if (AdUtil.isUseAdBg()) {
					if (adCommons == null || adCommons.isEmpty()) {
						hideAdSkeleton(SkeletonAdType.EGG);
						return;
					}
					final AdCommon adCommon = adCommons.get(0);
					if (adCommon == null) {
						hideAdSkeleton(SkeletonAdType.EGG);
						return;
					} else {
						commonAdControl = new CommonAdControl(getContext());
						commonAdControl.setAdInfo(adCommons.get(0));

						AdCommon c = adCommons.get(0);

						adIntentParamsDelegate = new AdIntentParamsDelegate(null, c);

						// Kept so log lines in both callbacks can name the last egg that arrived.
						eggId = c.id;
						// Only format 2 with a video file path is played as a dynamic egg; any
						// other result hides the egg.
						if (adCommon.format == 2 && !TextUtils.isEmpty(adCommon.videoFilePath)) {
							showDynamicEgg(adCommon.videoFilePath, adCommon.is_cycle == 1, true, "", SkeletonAdType.EGG, null);

						} else {
							hideAdSkeleton(SkeletonAdType.EGG);
						}
					}
				} else {
					hideAdSkeleton(SkeletonAdType.EGG);
				}

			}
		});
	}


	final void hideAdSkeleton(SkeletonAdType type) {
		// Without a bridge nothing is removed and no state change is reported.
		if (adEggBridge != null) {
			adEggBridge.remove(type);
			if (type == SkeletonAdType.EGG) {
				MainPageCardManager.INSTANCE.getADEggStateChangeListener().onAdEggStateChanged(mCurArea, false);
			} else if (type == SkeletonAdType.NEW_BACKGROUND) {
				onShouldDismissTag();
			}
		}
	}

	private void hideIndicatorWhenOnlyOneArea() {
		mIndicator.clearAnimation();
		// With one area the indicator stays visible only when the new card is shown and a location
		// city exists.
		boolean hasTemplate = isNeedShowNewCard() && hasLocationCity();
		if (mAreaInfoList.size() == 1) {
			if (!hasTemplate) {
				mIndicator.setVisibility(View.GONE);
			}
			// With a single area it is made the current one, so the current area cannot point
			// elsewhere.
			MJAreaManager.setCurrentArea(mAreaInfoList.get(0));
		} else {
			mIndicator.setVisibility(View.VISIBLE);
		}
		mIndicator.requestLayout();
	}

	private void generatePoster(final WeatherPageView view, ShareContentConfig config) {
		final FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		LinearLayout.LayoutParams layoutPara = new LinearLayout.LayoutParams((int) DeviceTool.dp2px(120), (int) DeviceTool.dp2px(120));
		final MJDialog dialog = new MJDialogLoadingControl.Builder(activity)
				.loadingMsg(getActivity().getString(com.dradenix.share.R.string.capture_screen))
				.needBg(false)
				.layoutParams(layoutPara)
				.build();
		dialog.show();
		view.getShareBitmap(data -> {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// The capture finishes asynchronously; if the fragment has left its activity by then,
			// no share screen is started.
			if (!isAdded() || isDetached() || getActivity() == null) {
				return;
			}
			// A null result keeps the previous bitmap list.
			if (data != null) {
				mBitmapList = (ArrayList<ShareImageManager.BitmapCompose>) data;
			}
			MainShareActivity.Companion.start(TabWeatherFragment.this, config, 18, mShareImgPath, shareCityName);
		});
	}

	private TableScreenFragment getTableScreenFragment(Activity activity) {
		// The cast assumes the host is MainActivity; a null activity gives null.
		return null == activity ? null : (TableScreenFragment) ((MainActivity) activity).getSupportFragmentManager().findFragmentByTag("screen_fragment");
	}

	private void hideEgg() {
		if (adEggBridge != null) {
			MJLogger.v("TabWeatherFragment", " onSuccess-- " + " " + eggId + "   hideEgg ---  ");
			adEggBridge.removeAll();
			MainPageCardManager.INSTANCE.getADEggStateChangeListener().onAdEggStateChanged(mCurArea, false);
		}
	}


	/**
	 * 只执行一次动态加载检查
	 */
	private void initDynamicCheck() {
		if (mDynamicChecked) {
			return;
		}
		// Set before the check runs, so a later call returns early even if the check is still
		// running on the IO thread.
		mDynamicChecked = true;
		DynamicLoadManager.checkOnStartSync(getActivity());
	}

	private void feedsToTop() {
		WeatherPageView firstPage = getCurrentPageView();
		if (firstPage != null) {
			firstPage.feedsToTop();
		}
	}

	private AlphaAnimation getAlphaAnimation(float start, float end) {
		AlphaAnimation anim = new AlphaAnimation(start, end);
		// An 80 ms fade that keeps its end alpha when finished.
		anim.setDuration(80);
		anim.setFillAfter(true);
		return anim;
	}

	private void initData() {
		updateTitleAndBg(true);
		// Rebuilt from the area manager each time, so the list, city states, index and adapter
		// stay in step.
		mAreaInfoList.clear();
		mAreaInfoList.addAll(getAllAreas());
		initCityState();

		currentAreaIndex = getCurrentIndex();
		mCurArea = getCurrentArea(currentAreaIndex);

		// The current index must be set before scrolling, the indicator and the title are updated.
		mWeatherRecyclerView.scrollToPosition(currentAreaIndex);
		mIndicator.setCurrentItem(currentAreaIndex);
		updateTitleBar();
		mAreaWeatherAdapter.notifyDataSetChanged();
		hideIndicatorWhenOnlyOneArea();

		MainFragment mainFragment = getMainFragment();
		// The tab-top image is loaded only while the title has not been updated and the tab ad
		// data is present.
		if (getContext() != null && !titleIsUpdate && mTitleAdImageView != null && mainFragment != null && mainFragment.mAdTabAndBlocking != null &&
				mainFragment.mAdTabAndBlocking.mAdTab != null) {
			AdTab adTab = mainFragment.mAdTabAndBlocking.mAdTab;
			if (adTab.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY && adTab.isTabTopValid()) {
				Picasso.get().load(mainFragment.mAdTabAndBlocking.mAdTab.tabTop.imageUrl).into(mTitleAdImageView);
			}
		}
		adBgPresenter = new AdBgPresenter(getContext());
		adNewBgPresenter = new AdNewBgPresenter(this);
		// Reading local data of the Me tab is put off 300 ms after the views are bound.
		mRootView.postDelayed(new Runnable() {
			@Override
			public void run() {
				MePresenter.readLocal();
			}
		}, 300);
	}

	private List<AreaInfo> getAllAreas() {
		List<AreaInfo> allAreas = MJAreaManager.getAllAreas();
		if (allAreas == null) {
			allAreas = new ArrayList<>();
		}
		for (AreaInfo area : allAreas) {
			// Only the first location area with weather detail gets its city id from that detail;
			// the loop stops there.
			if (area.isLocation) {
				Weather weather = WeatherProvider.getInstance().getWeather(area);
				if (weather != null && weather.mDetail != null) {
					// The city id from the detail is narrowed to int.
					area.cityId = (int) weather.mDetail.mCityId;
					break;
				}
			}
		}
		return allAreas;
	}

	private AreaInfo getCurrentArea(int currentIndex) {
		// Indices outside the list, including negative ones, give null.
		if (currentIndex >= 0 && mAreaInfoList.size() > currentIndex) {
			return mAreaInfoList.get(currentIndex);
		}
		return null;
	}

	private String getTemperature(int tem) {
		return UNIT_TEMP.getValueStringByCurrentUnitTemp(tem, true);
	}

	private String getWeatherDspForShare(Weather weather) {
		if (weather == null || weather.mDetail == null || weather.mDetail.mForecastDayList == null || weather.mDetail.mForecastDayList.mForecastDay.size() <= 1) {
			return "";
		}
		com.badlogic.gdx.utils.StringBuilder strBuilder = new com.badlogic.gdx.utils.StringBuilder(getString(R.string.mojitalk) + " " + weather.mDetail.mCityName + "，");
		try {
			MJLogger.d("TabWeatherFragment", " sendCity.mWeatherDayDetailInfoList.size() " + weather.mDetail.mForecastDayList.mForecastDay.size());
			// At most three days are described: with 4 forecast days daysCount is 2 (indices
			// 0..2); with 2 days it is 1 (indices 0..1). Lists of one day or fewer return ""
			// above, so index 0 and 1 always exist.
			int daysCount = weather.mDetail.mForecastDayList.mForecastDay.size() > 2 ? 2 : weather.mDetail.mForecastDayList.mForecastDay.size() - 1;
			MJLogger.d("TabWeatherFragment", "daysCount = " + daysCount);
			// The bound is inclusive, so daysCount is the last index read, not a count of days.
			for (int i = 0; i <= daysCount; i++) {
				MJLogger.d("TabWeatherFragment", " i == " + i);
				ForecastDayList.ForecastDay forecastDay = weather.mDetail.mForecastDayList.mForecastDay.get(i);
				String shareTitle = getShareTitle(weather, forecastDay.mPredictDate);
				// Days for which getShareTitle gives no title are left out of the text rather than
				// ending the loop.
				if (TextUtils.isEmpty(shareTitle)) {
					continue;
				}
				strBuilder.append(shareTitle).append(forecastDay.mConditionDay).append("，")
						.append(UNIT_TEMP.getValueStringByCurrentUnitTemp(forecastDay.mTemperatureLow, false)).append("~")
						.append(UNIT_TEMP.getValueStringByCurrentUnitTemp(forecastDay.mTemperatureHigh, true)).append("，").append(forecastDay.mWindDirDay)
						.append(UNIT_SPEED.getCurSpeedStrFromMeterPerSecond(forecastDay.mWindSpeedDay, true)).append("；");
			}

			Date date = new Date();
			date.setTime(weather.mDetail.mTimeStamp);
			SimpleDateFormat dateFormat = new SimpleDateFormat("M月d日", getResources().getConfiguration().locale);
			strBuilder.append(dateFormat.format(date)).append(getString(R.string.publish))
					.append("。");

		} catch (Exception e) {
			MJLogger.e("TabWeatherFragment", e);
			// Any failure while building the text returns null, unlike the early return of "" for
			// missing data, so callers must handle both.
			return null;
		}
		return strBuilder.toString();
	}

	private String getLocalAdPath(File file, boolean isUseNewAd) {
		String path = "";
		if (file != null && file.exists() && file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null && files.length > 0) {
				int count = 0;
				for (File temp : files) {
					if (temp == null) {
						continue;
					}
					if (temp.getAbsolutePath().endsWith(".skel") || temp.getAbsolutePath().endsWith(".atlas") || temp.getAbsolutePath().endsWith(".png") ||
							temp.getAbsolutePath().endsWith("scene_blur.jpg") || temp.getAbsolutePath().endsWith("scene_preview.jpg")) {
						count++;
					}
				}
				// A directory is accepted only if it holds enough files with skeleton, atlas, png
				// or scene image endings: 5 for the new background ad, 3 otherwise. Any other
				// files are not counted.
				if (count >= (isUseNewAd ? 5 : 3)) {
					path = file.getPath();
				} else {
					MJLogger.d("TabWeatherFragment", "path File error---- count =" + count);
				}
			} else {
				MJLogger.d("TabWeatherFragment", "path File is empty");
			}
		}
		// Returns "" when the directory is missing, empty or short of files, never null.
		return path;
	}

	private void initCityState() {
		for (AreaInfo areaInfo : mAreaInfoList) {
			// Every area starts in NORMAL state, keyed by its cache key; earlier states for the
			// same keys are overwritten.
			mCityStates.put(areaInfo.getCacheKey(), CITY_STATE.NORMAL);
		}
	}

	private void initFeedViewsOnThread() {
		if (mFeedViewInitialed) {
			return;
		}
		// Flagged before scheduling, so repeat calls never queue a second task.
		mFeedViewInitialed = true;
		MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
			@Override
			public void run() {
				initDynamicCheck();
			}
		}, ThreadType.IO_THREAD);
	}

	private AreaInfo getLocationArea() {
		for (int i = 0; i < mAreaInfoList.size(); i++) {
			if (mAreaInfoList.get(i).isLocation) {
				return mAreaInfoList.get(i);
			}
		}
		return null;
	}

}
