/*
 * Fetches three kinds of live-scene ads (top banners, icon modules and hot-city entries) and
 * merges them into a HomePageInfo held by the presenter. updateData starts all three requests.
 * Each kind has an in-flight flag, so a call made while its request is pending is ignored, and a
 * finished flag that is set on both success and failure. A success that arrives after
 * setHasFeedFinished(true) and setResult have been called rewrites the matching list and pushes it
 * to the ILiveAdBackAfaterFeed callback. Banner ads are inserted as placeholder rows, whereas city
 * and icon ads mark existing rows; each kind also records a map from row position to ad.
 */
package com.dradenix.mjad.common.data;

import android.content.Context;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.http.snsforum.entity.City;
import com.dradenix.http.snsforum.entity.HomePageInfo;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.MojiAdRequest;
import com.dradenix.mjad.common.CommonAdCallback;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.network.AdCommonRequestCallBack;
import com.dradenix.mjad.common.network.AdLiveBannerRequest;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.log.MJLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LiveAdPresenter {
	/**
	 * Success callbacks merge into homePageInfo only while this is true; otherwise they just store
	 * the ads and set the finished flag.
	 */
	private boolean hasFeedFinished = false;
	public boolean mHasTopBannerAdFinished = false;
	public boolean mHasIconAdFinished = false;
	public boolean mHasCityAdFinished = false;
	/**
	 * 广告请求到的数据
	 */
	public List<CommonAdControl> mTopBannerAdControls = new ArrayList<>();
	public List<CommonAdControl> mCityAdControls = new ArrayList<>();
	public List<CommonAdControl> mIconAdControls = new ArrayList<>();
	/**
	 * 放广告位置和数据的对应关系
	 */
	public Map<Integer, CommonAdControl> mTopBannerMap = new HashMap<>();
	/**
	 * Keys are zero-based positions in the city and module lists.
	 */
	public Map<Integer, CommonAdControl> mCityAdMap = new HashMap<>();
	public Map<Integer, CommonAdControl> mIconAdMap = new HashMap<>();
	private ProcessPrefer processPrefer;
	/**
	 * feed数据更新之后的回调
	 */
	private ILiveAdBackAfaterFeed callback;
	/**
	 * Each flag is cleared in both the success and the failure callback of its request.
	 */
	private boolean isTopBannerAdRequesting = false;
	private boolean isIconAdRequesting = false;
	private boolean isCityAdRequesting = false;
	private HomePageInfo homePageInfo;
	/**
	 * A weak reference keeps the presenter from holding the Context alive; get() may then return
	 * null, and that null is passed into requests and controls.
	 */
	private WeakReference<Context> contextRef;

	public LiveAdPresenter(ILiveAdBackAfaterFeed callback, Context context) {
		this.callback = callback;
		processPrefer = new ProcessPrefer();
		contextRef = new WeakReference<Context>(context);
	}

	/**
	 * 实景的Icon广告
	 */
	private void requestIconAd() {
		if (isIconAdRequesting) {
			return;
		}
		isIconAdRequesting = true;
		mHasIconAdFinished = false;
		if (processPrefer == null) {
			processPrefer = new ProcessPrefer();
		}
		// -1 is sent as the city id when there is no current area.
		AdLiveBannerRequest adLiveBannerRequest = new AdLiveBannerRequest(MJAreaManager.getCurrentArea() == null ? -1 : MJAreaManager.getCurrentArea().cityId, contextRef.get(), AdCommonInterface.AdPosition.POS_TIME_SCENE_ICON);
		adLiveBannerRequest.getAdInfo(new AdCommonRequestCallBack() {
			@Override
			public void onSuccess(List<AdCommon> list, String json) {
				MJLogger.v("zdxlive", "    实景Icon请求成功 ");
				// A new list replaces mIconAdControls, so a null or empty response leaves an empty
				// list rather than the previous ads.
				List<CommonAdControl> morningAdControls = new ArrayList<>();
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						CommonAdControl abc = new CommonAdControl(contextRef.get());
						abc.setAdInfo(list.get(i));
						morningAdControls.add(abc);
					}
				}
				mIconAdControls = morningAdControls;
				mHasIconAdFinished = true;
				// The rewritten module list is stored back into homePageInfo before the callback
				// receives it.
				if (hasFeedFinished && homePageInfo != null && homePageInfo.module_list != null) {
					homePageInfo.module_list = replaceIconAd(mIconAdControls, homePageInfo.module_list);
					if (callback != null) {
						callback.updateIconAd(homePageInfo.module_list);
					}
				}
				// Cleared after the callback, so a request started from inside the callback
				// returns early.
				isIconAdRequesting = false;
			}

			@Override
			public void onFailed(ERROR_CODE errorCode, String msg) {
				MJLogger.v("zdxlive", "    实景Icon请求失败 ");
				// Clears the current list in place, so anyone holding that reference sees it
				// empty; the page data and the callback are left untouched.
				mHasIconAdFinished = true;
				if (mIconAdControls != null) {
					mIconAdControls.clear();
				}
				isIconAdRequesting = false;
			}
		});
	}

	/**
	 * 实景的顶部banner广告
	 */
	private void requestTopBannerAd() {
		if (isTopBannerAdRequesting) {
			return;
		}
		isTopBannerAdRequesting = true;
		mHasTopBannerAdFinished = false;
		if (processPrefer == null) {
			processPrefer = new ProcessPrefer();
		}

		AdLiveBannerRequest adLiveBannerRequest = new AdLiveBannerRequest(MJAreaManager.getCurrentArea() == null ? -1 : MJAreaManager.getCurrentArea().cityId, contextRef.get(), AdCommonInterface.AdPosition.POS_TIME_SCENE_BANNER_TOP);
		adLiveBannerRequest.getAdInfo(new AdCommonRequestCallBack() {
			@Override
			public void onSuccess(List<AdCommon> list, String json) {
				MJLogger.v("zdxlive", "    实景顶部banner请求成功 ");
				List<CommonAdControl> morningAdControls = new ArrayList<>();
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						CommonAdControl abc = new CommonAdControl(contextRef.get());
						abc.setAdInfo(list.get(i));
						morningAdControls.add(abc);
					}
				}
				mTopBannerAdControls = morningAdControls;
				mHasTopBannerAdFinished = true;
				// Unlike the icon and city paths, this does not require banner_list to be
				// non-null, because insertTopBannerAd handles a null list.
				if (hasFeedFinished && homePageInfo != null) {
					homePageInfo.banner_list = insertTopBannerAd(mTopBannerAdControls, homePageInfo);
					if (callback != null) {
						callback.updateTopBannerAd(homePageInfo.banner_list);
					}
				}
				isTopBannerAdRequesting = false;
			}

			@Override
			public void onFailed(ERROR_CODE errorCode, String msg) {
				mHasTopBannerAdFinished = true;
				if (mTopBannerAdControls != null) {
					mTopBannerAdControls.clear();
				}
				isTopBannerAdRequesting = false;
				MJLogger.v("zdxlive", "    实景顶部banner请求失败 ");
			}
		});
	}

	/**
	 * 热门城市请求广告
	 */
	public void getCityAd() {
		if (isCityAdRequesting) {
			return;
		}
		isCityAdRequesting = true;
		mHasCityAdFinished = false;
		if (processPrefer == null) {
			processPrefer = new ProcessPrefer();
		}
		MojiAdRequest mojiAdRequest = new MojiAdRequest(contextRef.get());
		// This path passes the area object directly, even when it is null, and receives
		// CommonAdControl objects that are already built.
		mojiAdRequest.getCommonAdInfo(MJAreaManager.getCurrentArea(), AdCommonInterface.AdPosition.POS_TIME_CITY_CLASSIFCATION, new CommonAdCallback() {
			@Override
			public void onSuccess(List<CommonAdControl> morningAdControls, String json) {
				MJLogger.v("zdxlive", "    实景热门城市请求成功 ");
				mCityAdControls = morningAdControls;
				mHasCityAdFinished = true;
				if (hasFeedFinished && homePageInfo != null && homePageInfo.city_list != null) {
					homePageInfo.city_list = replaceCityAd(mCityAdControls, homePageInfo.city_list);
					if (callback != null) {
						callback.updateCityAd(homePageInfo.city_list);
					}
				}
				isCityAdRequesting = false;
			}

			@Override
			public void onFailed(ERROR_CODE errorCode, String msg) {
				if (mCityAdControls != null) {
					mCityAdControls.clear();
				}
				MJLogger.v("zdxlive", "    实景热门城市请求失败 ");
				mHasCityAdFinished = true;
				isCityAdRequesting = false;
			}
		});
	}

	/**
	 * 将广告插入到对应的位置
	 *
	 * @param ads      广告数据
	 * @param liveData 从服务器返回的数据
	 * @return 最终展示的数据
	 */
	public List<HomePageInfo.Banner> insertTopBannerAd(List<CommonAdControl> ads, HomePageInfo liveData) {
		// Placeholders from an earlier merge are removed first, so repeated calls do not stack ad
		// rows.
		if (liveData == null) {
			return null;
		}
		if (null != liveData && null != liveData.banner_list) {
			Iterator<HomePageInfo.Banner> it = liveData.banner_list.iterator();
			while (it.hasNext()) {
				HomePageInfo.Banner item = it.next();
				if (item.isAd) {
					it.remove();
				}
			}
		}
		// With no ads or no banner list, the map is cleared and the cleaned list is returned,
		// which may be null.
		if (ads == null || ads.size() == 0 || null == liveData.banner_list) {
			mTopBannerMap.clear();
			return liveData.banner_list;
		}
		List<HomePageInfo.Banner> realLiveData = new ArrayList<>();
		// realLiveData is the caller's banner_list itself, so the insertions below modify it in
		// place.
		realLiveData = liveData.banner_list;

		mTopBannerMap.clear();

		if (null != liveData) {
			// Sorts the ads argument in place by ascending index with adjacent swaps, so lower
			// positions are inserted first.
			for (int i = 0; i < ads.size(); i++) {
				for (int j = 0; j < ads.size() - 1; j++) {
					if (ads.get(j).getAdInfo().index > ads.get(j + 1).getAdInfo().index) {
						CommonAdControl ad = ads.get(j);
						ads.set(j, ads.get(j + 1));
						ads.set(j + 1, ad);
					}
				}
			}
			for (int i = 0; i < ads.size(); i++) {
				AdCommon adInfo = ads.get(i).getAdInfo();
				// The index is 1-based. Because the ads are sorted, each target refers to the list
				// as grown so far. With banners [a,b,c], ads at 1 and 3 give [P,a,P,b,c]. A target
				// equal to the current size is skipped, so an ad at 4 over three banners is
				// dropped.
				int index = (int) adInfo.index - 1;
				HomePageInfo feedback = new HomePageInfo();
				// The placeholder carries only isAd; the ad itself is found through mTopBannerMap
				// at the same position.
				HomePageInfo.Banner d = feedback.new Banner();
				d.isAd = true;
				if (0 <= index && index < realLiveData.size()) {
					realLiveData.add(index, d);
					mTopBannerMap.put(index, ads.get(i));
				}
			}
		}
		return realLiveData;
	}


	/**
	 * 将广告替换到对应的位置
	 *
	 * @param ads      广告数据
	 * @param liveData 从服务器返回的数据
	 * @return 最终展示的数据
	 */
	public List<City> replaceCityAd(List<CommonAdControl> ads, List<City> liveData) {
		// The map is cleared even on the early return, so an empty merge leaves no stale
		// positions.
		mCityAdMap.clear();

		if (ads == null || ads.size() == 0 || null == liveData || liveData.size() == 0) {
			return liveData;
		}

		// Unmarks every row left from a previous merge before the new marks are applied; set
		// stores the same object back.
		for (int i = 0; i < liveData.size(); i++) {
			if (liveData.get(i).isAd) {
				City d = liveData.get(i);
				d.isAd = false;
				liveData.set(i, d);
			}
		}
		for (int i = 0; i < ads.size(); i++) {
			AdCommon adInfo = ads.get(i).getAdInfo();
			// For example, index 2 marks liveData[1]. Indexes below 1 or past the end are skipped,
			// and a later ad with the same index replaces the map entry.
			if (adInfo.index - 1 >= liveData.size() || adInfo.index - 1 < 0) {
				continue;
			}
			City d = liveData.get((int) adInfo.index - 1);
			d.isAd = true;
			liveData.set((int) adInfo.index - 1, d);
			mCityAdMap.put((int) adInfo.index - 1, ads.get(i));
		}

		return liveData;
	}

	/**
	 * 将广告替换到对应的位置
	 *
	 * @param ads      广告数据
	 * @param liveData 从服务器返回的数据
	 * @return 最终展示的数据
	 */
	public List<HomePageInfo.Module> replaceIconAd(List<CommonAdControl> ads, List<HomePageInfo.Module> liveData) {
		// Uses the same clear, unmark and mark steps as replaceCityAd, applied to modules.
		mIconAdMap.clear();

		if (ads == null || ads.size() == 0 || null == liveData || liveData.size() == 0) {
			return liveData;
		}

		for (int i = 0; i < liveData.size(); i++) {
			if (liveData.get(i).isAd) {
				HomePageInfo.Module d = liveData.get(i);
				d.isAd = false;
				liveData.set(i, d);
			}
		}
		for (int i = 0; i < ads.size(); i++) {
			AdCommon adInfo = ads.get(i).getAdInfo();
			if (adInfo.index - 1 >= liveData.size() || adInfo.index - 1 < 0) {
				continue;
			}
			HomePageInfo.Module d = liveData.get((int) adInfo.index - 1);
			d.isAd = true;
			liveData.set((int) adInfo.index - 1, d);
			mIconAdMap.put((int) adInfo.index - 1, ads.get(i));
		}

		return liveData;
	}

	/**
	 * Both this and setResult must be called before a response arrives for that response to be
	 * merged and sent to the callback.
	 */
	public void setHasFeedFinished(boolean hasFeedFinished) {
		this.hasFeedFinished = hasFeedFinished;
	}

	public void setResult(HomePageInfo homePageInfo) {
		this.homePageInfo = homePageInfo;
	}

	/**
	 * The three callbacks may finish in any order, and each one merges only its own list.
	 */
	public void updateData() {
		requestTopBannerAd();
		getCityAd();
		requestIconAd();
	}

	public interface ILiveAdBackAfaterFeed {
		void updateTopBannerAd(List<HomePageInfo.Banner> mTopBanner);

		void updateCityAd(List<City> mCityLists);

		void updateIconAd(List<HomePageInfo.Module> topIconList);
	}
}
