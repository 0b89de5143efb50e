/*
 * Drives the "me" page by combining a service layout from the server with three ad streams: local
 * menu, tool and banner ads. requestAll first shows the cached or built-in layout once, then
 * fetches a fresh layout, while requestAd starts the three ad loads. Each load resets its own
 * loaded flag and sets it again on success or failure. notifyIfAllLoaded merges the ads into the
 * layout's regions only once the layout request and all three loads are done. The notifyNow mode
 * instead pushes each ad result to the callback on its own. The static readLocal preloads the
 * cached layout JSON on an IO thread so loadCache can use it.
 */
package com.dradenix.mjweather.tabme;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJPresenter;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.MojiAdRequest;
import com.dradenix.mjad.common.CommonMultiAdCallback;
import com.dradenix.mjad.common.config.AdCommonParamsBuilder;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.network.AdCommonRequestCallBack;
import com.dradenix.mjad.common.network.AdIndexPriceRequest;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.util.AdDispatcher;
import com.dradenix.opevent.MeServiceEntityListener;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import moji.com.mjweather.R;

public class MePresenter extends MJPresenter {
	/**
	 * Shared by every instance. It is filled by readLocal or by a valid requestAll response. While
	 * it is empty, loadCache uses the built-in default JSON instead.
	 */
	private static String cachedJson;
	public static final String PAGE = OperationEventPage.P_ME.getPageStr();
	public static String FILE_CACHE_NAME = "moji_me7_data";
	/**
	 * Computed once at class initialization, so reassigning FILE_CACHE_NAME later does not change
	 * where the cache is read or written.
	 */
	private static final String cacheFilePath = FilePathUtil.getInnerRootDir() + FILE_CACHE_NAME;
	private final MeCallback callback;
	private final Gson gson;
	/**
	 * Tells onShowCache whether the built-in default layout is being shown rather than a
	 * previously fetched one.
	 */
	boolean isDefaultData = true;
	/**
	 * One of the five gates in notifyIfAllLoaded. requestAll sets it to false before the layout
	 * request and back to true in both the success and the failure callback.
	 */
	private boolean requestDone = false;
	/**
	 * Makes loadCache run only on the first requestAll of this presenter.
	 */
	boolean cacheLoaded = false;
	/**
	 * Set while the layout request is in flight, so overlapping requestAll calls return at once.
	 */
	private boolean loading;
	private MeServiceEntity serviceEntity;//功能服务列表数据
	/**
	 * The layout that ad merges write into. requestAll sets it to null first, so merges wait for
	 * the new response.
	 */
	private MeServiceEntity latestServiceEntity;//最新网络获取的功能服务列表数据
	/**
	 * Entrances built from the local menu ads; notifyIfAllLoaded appends them to the service
	 * region.
	 */
	private List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> serviceEntrances;
	private List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> bannerEntrances;
	private List<AdCommon> bannerAds;
	private List<AdCommon> menu2Ads;
	private List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> menu2Entrances;
	private List<AdCommon> toolAds;
	private List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> toolEntrances;
	private boolean toolLoaded;
	private List<AdCommon> localMenuAds;
	private boolean localMenuLoaded;
	private boolean bannerLoaded;
	/**
	 * Timestamps for the 800 ms throttle. A load that is neither a singleRequest nor past the
	 * window does nothing, and its loaded flag keeps its old value.
	 */
	private long lastLocalMenuRequestTime = 0;
	private long lastToolRequestTime = 0;
	private long lastBannerRequestTime = 0;
	/**
	 * Allows only one second-level menu ad request at a time. Both of that request's callbacks set
	 * it back to true.
	 */
	private boolean menu2Ready = true;

	public MePresenter(MeCallback callback) {
		super(callback);
		this.callback = callback;
		this.gson = new Gson();
	}


	/**
	 * Receives the combined result (onRequestSuccess), per-region ad results (onRequestAdSuccess,
	 * onRequeMenu2ADSuccess), cached data, and the failure or empty states of the page and service
	 * requests.
	 */
	public interface MeCallback extends MJPresenter.ICallback {
		void onRequestSuccess(List<MeServiceEntity.EntranceRegionResListBean> combineData, Map<MojiAdPosition, List<AdCommon>> adMap);

		void onServiceSuccess(MeServiceEntity.EntranceRegionResListBean serviceList);

		void onServiceEmpty();

		void onServiceFail(int code);

		void onRequestFinish();

		void onPageFail(int causevalue);

		void onShowCache(MeServiceEntity cacheData, boolean isDefaultData);

		void onRequestAdSuccess(List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> combineData, List<AdCommon> adCommon, String regionNo);

		void onRequeMenu2ADSuccess(List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> combineData, List<AdCommon> adCommon, String regionNo, int pos);
	}

	/**
	 * With notifyNow, a success merges the banner placeholders straight into latestServiceEntity
	 * and reports them, and a failure reports nothing. Without it, both outcomes fall through to
	 * notifyIfAllLoaded.
	 */
	private void loadBannerAd(final boolean notifyNow, boolean singleRequest) {

		if (singleRequest || System.currentTimeMillis() - lastBannerRequestTime >= 800) {//800ms 内不重复请求
			lastBannerRequestTime = System.currentTimeMillis();
			// Results from the last request are emptied, so the old banners cannot be merged while
			// the new request is pending.
			if (bannerAds != null) {
				bannerAds.clear();
			}
			if (bannerEntrances != null) {
				bannerEntrances.clear();
			}
			bannerLoaded = false;
			AdCommonRequestCallBack bannerCallback = new AdCommonRequestCallBack() {
				@Override
				public void onFailed(ERROR_CODE errorCode, String msg) {
					MJLogger.d("me_banner_serve", "getAdBanner 请求数据失败");
					// A failure still counts as loaded, so the combined notification is not
					// blocked forever.
					bannerLoaded = true;
					if (!notifyNow) {
						notifyIfAllLoaded();
					}
				}

				@Override
				public void onSuccess(List<AdCommon> advertisements, String json) {
					MJLogger.d("me_banner_serve", "getAdBanner 请求数据成功");
					bannerLoaded = true;
					bannerAds = sortAdsByIndex(advertisements);
					// Each placeholder carries only the ad's index as its sort position and the ad
					// id. The merge below tells placeholders apart from server entries by adId >
					// 0.
					bannerEntrances = buildBannerPlaceholders(bannerAds);
					if (notifyNow) {
						// If no fresh layout has arrived yet, the notifyNow path merges nothing
						// and makes no callback.
						if (latestServiceEntity != null && latestServiceEntity.entrance_region_res_list != null && !latestServiceEntity.entrance_region_res_list.isEmpty()) {
							for (int i = 0; i < latestServiceEntity.entrance_region_res_list.size(); i++) {
								MeServiceEntity.EntranceRegionResListBean entrance_region = latestServiceEntity.entrance_region_res_list.get(i);

								if (entrance_region != null && !TextUtils.isEmpty(entrance_region.region_no)) {
									// A missing entry list is replaced with an empty one, so the
									// adds below have a list to write into.
									if (latestServiceEntity.entrance_region_res_list.get(i).entrance_res_list==null)
										latestServiceEntity.entrance_region_res_list.get(i).entrance_res_list = new ArrayList();

									if (entrance_region.region_no.equals(OperationEventRegion.R_ME_BANNER.getRegionStr())) {
										if (bannerEntrances == null) {
											bannerEntrances = new ArrayList<>();

										}
										// When the server sent no banner entries, the placeholders
										// become the whole list. The return then ends the loop
										// without visiting later regions.
										if (latestServiceEntity.entrance_region_res_list.get(i).entrance_res_list.isEmpty()) {
											if (!bannerEntrances.isEmpty()) {
												latestServiceEntity.entrance_region_res_list.get(i).entrance_res_list.addAll(bannerEntrances);
											}
											callback.onRequestAdSuccess(latestServiceEntity.entrance_region_res_list.get(i).entrance_res_list, bannerAds, OperationEventRegion.R_ME_BANNER.getRegionStr());
											return;
										} else {
											// Ad placeholders from an earlier merge are removed
											// first, so repeated merges do not stack duplicates.
											Iterator<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> iterator = latestServiceEntity.entrance_region_res_list.get(i).entrance_res_list.iterator();
											while (iterator.hasNext()) {
												MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entrance = iterator.next();
												if (entrance.adId > 0) {
													iterator.remove();
												}
											}
											if (!latestServiceEntity.entrance_region_res_list.get(i).entrance_res_list.isEmpty()) {
												if (!bannerEntrances.isEmpty()) {
													// Placeholders that point past the end are dropped.
													// For example, with 3 server entries a placeholder
													// with sort 5 is dropped and one with sort 3 is
													// kept, which later appends it at the end.
													int allSize = latestServiceEntity.entrance_region_res_list.get(i).entrance_res_list.size();
													Iterator<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> bannerIte = bannerEntrances.iterator();
													while (bannerIte.hasNext()) {
														MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entrance = bannerIte.next();
														if (entrance.sort > allSize) {
															bannerIte.remove();
														}
													}
												}
												if (!bannerEntrances.isEmpty()) {
													// iout shifts each target index by the number of
													// placeholders already inserted. For example, with
													// [A,B,C] and sorts 0 and 1, the first goes to index
													// 0, giving [P0,A,B,C], and the second to 1+1=2,
													// giving [P0,A,P1,B,C].
													int iout = 0;
													for (MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entrance : bannerEntrances) {
														if (entrance.sort + iout < latestServiceEntity.entrance_region_res_list.get(i).entrance_res_list.size()) {
															latestServiceEntity.entrance_region_res_list.get(i).entrance_res_list.add(entrance.sort + iout, entrance);
														} else {
															latestServiceEntity.entrance_region_res_list.get(i).entrance_res_list.add(latestServiceEntity.entrance_region_res_list.get(i).entrance_res_list.size(), entrance);
														}
														iout++;
													}
												}
												callback.onRequestAdSuccess(latestServiceEntity.entrance_region_res_list.get(i).entrance_res_list, bannerAds, OperationEventRegion.R_ME_BANNER.getRegionStr());
											} else {
												// If only ad entries were present, the region ends
												// up empty and the bare placeholders are reported
												// without being stored in the region.
												callback.onRequestAdSuccess(bannerEntrances, bannerAds, OperationEventRegion.R_ME_BANNER.getRegionStr());
											}
										}
									}
								}
							}
						}
					} else {
						notifyIfAllLoaded();
					}
				}
			};
			// Gives the banner request 10 seconds in total.
			bannerCallback.setTotalTime(10 * 1000);
			new AdIndexPriceRequest(getCityId(), AppDelegate.getAppContext(), AdCommonInterface.AdPosition.POS_MY_PAGE_OPERATE_BANNER).getAdInfo(bannerCallback);
		} else {
			MJLogger.v("mepagemenu", "   ----- 上一次请求没有完成 1，return   ");
		}
	}

	private void loadLocalMenuAd(final boolean notifyNow, boolean singleRequest) {
		//800ms 内不重复请求
		if (singleRequest || System.currentTimeMillis() - lastLocalMenuRequestTime >= 800) {
			// The flag is cleared before the request, so notifyIfAllLoaded waits for this load
			// again.
			localMenuLoaded = false;
			lastLocalMenuRequestTime = System.currentTimeMillis();
			if (localMenuAds != null) {
				localMenuAds.clear();
			}
			if (serviceEntrances != null) {
				serviceEntrances.clear();
			}
			new MojiAdRequest(AppDelegate.getAppContext()).getMeAdInfo(new AdCommonParamsBuilder().setAdPosition(AdCommonInterface.AdPosition.POS_MY_PAGE_DYNAMIC_MENU_LOCAL), new CommonMultiAdCallback() {
				@Override
				public void onFailed(ERROR_CODE errorCode, String msg) {
					MJLogger.v("mepagemenu3", "   ----- menu local onFailed   " + Thread.currentThread().getName());
					localMenuLoaded = true;
					if (!notifyNow) {
						notifyIfAllLoaded();
					}
				}

				@Override
				public void onSuccess(List<AdCommon> advertisements, String json) {
					MJLogger.v("mepagemenu3", "   ----- menu local onSuccess   " + Thread.currentThread().getName());
					localMenuLoaded = true;
					localMenuAds = sortAdsByIndex(advertisements);
					serviceEntrances = buildEntrancesFromAds(localMenuAds);
					if (notifyNow) {
						// With notifyNow the entrances are reported under the service region only;
						// they are not added to latestServiceEntity.
						callback.onRequestAdSuccess(serviceEntrances, localMenuAds, OperationEventRegion.R_ME_SERVICE.getRegionStr());
					} else {
						notifyIfAllLoaded();
					}
				}

			});
		}
	}

	private void loadToolAd(final boolean notifyNow, boolean singleRequest) {
		//800ms 内不重复请求
		if (singleRequest || System.currentTimeMillis() - lastToolRequestTime >= 800) {
			lastToolRequestTime = System.currentTimeMillis();
			if (toolAds != null) {
				toolAds.clear();
			}
			if (toolEntrances != null) {
				toolEntrances.clear();
			}
			// Cleared while the request is pending, so notifyIfAllLoaded waits for it.
			toolLoaded = false;
			CommonMultiAdCallback toolCallback = new CommonMultiAdCallback() {
				@Override
				public void onFailed(ERROR_CODE errorCode, String msg) {
					toolLoaded = true;
					if (!notifyNow) {
						notifyIfAllLoaded();
					}
				}

				@Override
				public void onSuccess(List<AdCommon> advertisements, String json) {
					toolLoaded = true;
					toolAds = sortAdsByIndex(advertisements);
					toolEntrances = buildEntrancesFromAds(toolAds);
					// With notifyNow and no callback, this falls through to notifyIfAllLoaded
					// instead.
					if (notifyNow && callback != null) {
						callback.onRequestAdSuccess(toolEntrances, toolAds, OperationEventRegion.R_ME_TOOL.getRegionStr());
					} else {
						notifyIfAllLoaded();
					}
				}
			};

			AdCommonParamsBuilder adParams = new AdCommonParamsBuilder().setAdPosition(AdCommonInterface.AdPosition.POS_MY_PAGE_DYNAMIC_MENU);
			new MojiAdRequest(AppDelegate.getAppContext()).getMeAdInfo(adParams, toolCallback);
		} else {
			MJLogger.v("mepagemenu", "   ----- 上一次请求没有完成 1，return   ");
		}
	}

	/**
	 * 广告数据栈 转实体类
	 */
	private List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> buildEntrancesFromAds(List<AdCommon> adCommonList) {
		// Null or empty input gives null, not an empty list. Ads that are null, unavailable or
		// fail the SDK check are removed from the passed list itself, so the caller's ad list
		// shrinks to match the entrances it returns.
		if (adCommonList == null || adCommonList.size() == 0) {
			return null;
		}
		List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> adEntrances = new ArrayList<>();
		Iterator<AdCommon> iterator = adCommonList.iterator();
		while (iterator.hasNext()) {
			AdCommon adCommon = iterator.next();
			if (adCommon != null && adCommon.adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE) {
				if (!AdDispatcher.checkAdCommonSDKDone(adCommon)) {
					iterator.remove();
					continue;
				}
				String title = adCommon.title;
				boolean isNeedShowAdSign = adCommon.showAdSign;
				String imgUrl = adCommon.iconInfo != null ? adCommon.iconInfo.iconUrl : "";
				if (TextUtils.isEmpty(title)) { //没有title，设置默认title
					// Ads without a title get a string resource as their label.
					title = DeviceTool.getStringById(R.string.ad_may_u_love);
				}
				MeServiceEntity.EntranceRegionResListBean.EntranceResListBean adItem = new MeServiceEntity.EntranceRegionResListBean.EntranceResListBean(title, imgUrl, isNeedShowAdSign, adCommon.id);
				adItem.link_param = adCommon.clickUrl;
				adItem.link_type = adCommon.openType.id;
				// adIndex keeps the ad's position; the tool merge in notifyIfAllLoaded uses it as
				// the insert index.
				adItem.adIndex = (int) adCommon.index;
				adEntrances.add(adItem);
			} else {
				iterator.remove();
			}
		}
		return adEntrances;
	}

	/**
	 * Filters like buildEntrancesFromAds and also drops ads with a negative index, which have no
	 * slot to take. Each placeholder holds only sort and adId.
	 */
	private List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> buildBannerPlaceholders(List<AdCommon> adCommonList) {
		if (adCommonList == null || adCommonList.size() == 0) {
			return null;
		}
		List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> adEntrances = new ArrayList<>();
		Iterator<AdCommon> iterator = adCommonList.iterator();
		while (iterator.hasNext()) {
			AdCommon adCommon = iterator.next();
			if (adCommon != null && adCommon.adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE) {
				if (adCommon.index < 0) {
					iterator.remove();
					continue;
				}
				if (!AdDispatcher.checkAdCommonSDKDone(adCommon)) {
					iterator.remove();
					continue;
				}
				MeServiceEntity.EntranceRegionResListBean.EntranceResListBean adItem = new MeServiceEntity.EntranceRegionResListBean.EntranceResListBean();
				adItem.sort = (int) adCommon.index;
				adItem.adId = adCommon.id;
				adEntrances.add(adItem);
			} else {
				iterator.remove();
			}
		}
		return adEntrances;
	}


	/**
	 * A parse exception reports page failure code 600 and returns null. Both loadCache and
	 * requestAll then handle the null in their own way.
	 */
	private MeServiceEntity parseServiceEntity(String response) {
		MeServiceEntity mServiceEntity;
		try {
			mServiceEntity = gson.fromJson(response, MeServiceEntity.class);
		} catch (Exception e) {
			callback.onPageFail(600);
			MJLogger.e("MePresenter", "parseJson: " + e.getMessage());
			return null;
		}

		return mServiceEntity;
	}

	/**
	 * 通过index从小到大排序
	 */
	private List<AdCommon> sortAdsByIndex(List<AdCommon> advertisements) {
		// Sorts the given list in place and returns that same list, in ascending index order.
		// Indexes are cast to int before subtracting.
		if (advertisements == null) {
			return null;
		}
		Collections.sort(advertisements, new Comparator<AdCommon>() {
			@Override
			public int compare(AdCommon o1, AdCommon o2) {
				return (int) o1.index - (int) o2.index;
			}
		});
		return advertisements;
	}


	private void loadCache() {
		// Uses the JSON that readLocal or an earlier successful response stored. Otherwise it
		// falls back to the built-in default layout and marks it as default data.
		if (TextUtils.isEmpty(cachedJson)) {//如果之前有读过的话，不需要重新读取
			//默认采用默认数据
			cachedJson = "{\"entrance_region_res_list\":[{},{},{\"column_show_number\":0,\"entrance_res_list\":[{\"entrance_expand\":{\"is_vip\":\"0\",\"is_member\":\"0\",\"is_widget\":\"0\",\"is_menu\":\"0\"},\"entrance_id\":1014,\"entrance_name\":\"\u80cc\u666f\u5c0f\u94fa\",\"link_param\":\"{\\\"ids\\\":\\\"m30\\\"}\",\"link_sub_type\":40,\"link_type\":2,\"picture_path\":\"\",\"sort\":5},{\"entrance_expand\":{\"is_vip\":\"0\",\"is_member\":\"0\",\"is_widget\":\"0\",\"is_menu\":\"0\"},\"entrance_id\":846,\"entrance_name\":\"\u5929\u6c14\u8d44\u8baf\",\"link_param\":\"{\\\"ids\\\":\\\"f\\\",\\\"propertys\\\":{\\\"city_id\\\":\\\"\\\"}}\",\"link_sub_type\":10,\"link_type\":2,\"picture_path\":\"\",\"sort\":9},{\"entrance_expand\":{\"is_vip\":\"0\",\"is_member\":\"0\",\"is_widget\":\"0\",\"is_menu\":\"0\"},\"entrance_id\":855,\"entrance_name\":\"\u76ae\u80a4\u5c0f\u94fa\",\"link_param\":\"{\\\"ids\\\":\\\"m7\\\"}\",\"link_sub_type\":16,\"link_type\":2,\"corner_picture_path\":\"\",\"picture_path\":\"\",\"sort\":8}],\"region_name\":\"\u5de5\u5177\u533a\",\"region_no\":\"my#0\",\"row_show_number\":0,\"sort\":100,\"style_type\":0}],\"rc\":{\"c\":0}}";
			isDefaultData = true;
		} else {
			isDefaultData = false;
		}
		serviceEntity = parseServiceEntity(cachedJson);

		if (serviceEntity != null) {//把固有的 卡通助手 去除
			List<MeServiceEntity.EntranceRegionResListBean> resListBeans = serviceEntity.entrance_region_res_list;
			if (resListBeans != null) {
				for (MeServiceEntity.EntranceRegionResListBean resListBean : resListBeans) {
					if (resListBean.entrance_res_list != null) {
						for (int i = 0; i < resListBean.entrance_res_list.size(); i++) {
							// Only the first entry whose name equals the literal is removed from
							// each region; the break stops the scan.
							if ("卡通助手".equals(resListBean.entrance_res_list.get(i).entrance_name)) {
								resListBean.entrance_res_list.remove(i);
								break;
							}
						}
					}
				}
			}
		}


		// Called even when parsing failed, in which case the callback receives null.
		callback.onShowCache(serviceEntity, isDefaultData);
	}

	private void notifyIfAllLoaded() {
		// Runs only after the layout response and all three ad loads have finished. The ad flags
		// are set only by the load methods, so requestAd must also run for onRequestSuccess to
		// fire.
		if (requestDone && toolLoaded && localMenuLoaded && bannerLoaded && latestServiceEntity != null) {
			Map<MojiAdPosition, List<AdCommon>> adMap = new HashMap<>();
			adMap.put(MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU, toolAds);
			adMap.put(MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_LOCAL, localMenuAds);
			adMap.put(MojiAdPosition.POS_MY_PAGE_OPERATE_BANNER, bannerAds);
			if (latestServiceEntity != null && latestServiceEntity.entrance_region_res_list != null && !latestServiceEntity.entrance_region_res_list.isEmpty()) {
				for (int i = 0; i < latestServiceEntity.entrance_region_res_list.size(); i++) {
					MeServiceEntity.EntranceRegionResListBean entrance_region = latestServiceEntity.entrance_region_res_list.get(i);

					if (entrance_region != null && !TextUtils.isEmpty(entrance_region.region_no)) {
						if (latestServiceEntity.entrance_region_res_list.get(i).entrance_res_list==null)
							latestServiceEntity.entrance_region_res_list.get(i).entrance_res_list = new ArrayList();
						if (entrance_region.region_no.equals(OperationEventRegion.R_ME_SERVICE.getRegionStr())) {
							if (serviceEntrances == null) {
								serviceEntrances = new ArrayList<>();
							}
							// Local menu entrances are appended after the server's service
							// entries.
							latestServiceEntity.entrance_region_res_list.get(i).entrance_res_list.addAll(serviceEntrances);

						}

						if (entrance_region.region_no.equals(OperationEventRegion.R_ME_TOOL.getRegionStr())) {
							if (toolEntrances == null) {
								toolEntrances = new ArrayList<>();
							}
							if (toolEntrances != null && !toolEntrances.isEmpty() && toolEntrances.size() > 0) {
								MJLogger.v("mepageiconmixed", "  ----要插入的数据长度--- " + toolEntrances.size());

								// handPos shifts each insert by the number of ads already placed.
								// For example, with [A,B,C] and adIndex 1 then 2, the result is
								// [A,T1,B,C] and then [A,T1,B,T2,C].
								int handPos = 0;
								for (MeServiceEntity.EntranceRegionResListBean.EntranceResListBean item : toolEntrances) {
									// Ads are placed only while the tool region holds fewer than 6
									// entries; any further ads are skipped.
									if (item != null && latestServiceEntity.entrance_region_res_list.get(i).entrance_res_list.size() < 6) {
										if (latestServiceEntity.entrance_region_res_list.get(i).entrance_res_list.size() > (item.adIndex + handPos)) {
											latestServiceEntity.entrance_region_res_list.get(i).entrance_res_list.add(item.adIndex + handPos, item);
											MJLogger.v("mepageiconmixed", "  ----插入位置--- " + (item.adIndex + handPos));
										} else {
											latestServiceEntity.entrance_region_res_list.get(i).entrance_res_list.add(item);
											MJLogger.v("mepageiconmixed", "  ----插入在尾部--- " + (item.adIndex + handPos));
										}
										handPos++;
									} else {
										MJLogger.v("mepageiconmixed", "  ----我页面顶部icon超过6个，不再插入 ");
									}

								}
							}


						}
						if (entrance_region.region_no.equals(OperationEventRegion.R_ME_BANNER.getRegionStr())) {
							if (bannerEntrances == null) {
								bannerEntrances = new ArrayList<>();
							}
							if (latestServiceEntity.entrance_region_res_list.get(i).entrance_res_list.isEmpty()) {
								if (!bannerEntrances.isEmpty()) {
									latestServiceEntity.entrance_region_res_list.get(i).entrance_res_list.addAll(bannerEntrances);
								}
								// This moves on to the next region when the banner region held
								// no server entries, so later regions are still merged and
								// onRequestSuccess still fires.
								continue;
							} else {
								// The banner merge repeats the steps of loadBannerAd's notifyNow
								// path: it removes old ad placeholders, drops out-of-range ones
								// and inserts the rest with the iout offset.
								Iterator<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> iterator = latestServiceEntity.entrance_region_res_list.get(i).entrance_res_list.iterator();
								while (iterator.hasNext()) {
									MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entrance = iterator.next();
									if (entrance.adId > 0) {
										iterator.remove();
									}
								}
								if (!latestServiceEntity.entrance_region_res_list.get(i).entrance_res_list.isEmpty()) {
									if (!bannerEntrances.isEmpty()) {
										int allSize = latestServiceEntity.entrance_region_res_list.get(i).entrance_res_list.size();
										Iterator<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> bannerIte = bannerEntrances.iterator();
										while (bannerIte.hasNext()) {
											MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entrance = bannerIte.next();
											if (entrance.sort > allSize) {
												bannerIte.remove();
											}
										}
									}
									if (!bannerEntrances.isEmpty()) {
										int iout = 0;
										for (MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entrance : bannerEntrances) {
											if (entrance.sort + iout < latestServiceEntity.entrance_region_res_list.get(i).entrance_res_list.size()) {
												latestServiceEntity.entrance_region_res_list.get(i).entrance_res_list.add(entrance.sort + iout, entrance);
											} else {
												latestServiceEntity.entrance_region_res_list.get(i).entrance_res_list.add(latestServiceEntity.entrance_region_res_list.get(i).entrance_res_list.size(), entrance);
											}

											iout++;
										}
									}
								}
							}
						}

					}

				}
			}
			// Reports the merged regions together with the raw ad lists for the three positions.
			callback.onRequestSuccess(latestServiceEntity.entrance_region_res_list, adMap);
		}
	}

	/**
	 * 预加载缓存
	 */
	public static void readLocal() {
		// Reads the cache file on a high-priority IO thread and keeps cachedJson only when the
		// file is not empty. If loadCache runs before the read finishes, it sees an empty value
		// and uses the default layout.
		MJPools.executeWithMJThreadPool(new Runnable() {
			@Override
			public void run() {
				StringBuilder content = FileTool.readFile(cacheFilePath, "UTF-8");
				if (!TextUtils.isEmpty(content)) {
					cachedJson = content.toString();
				}
			}
		}, ThreadType.IO_THREAD, ThreadPriority.HIGH);
	}

	/**
	 * Turns the permission guide preference on only when the region has at least one entry; a null
	 * or empty region turns it off.
	 */
	void updateGuideState(MeServiceEntity.EntranceRegionResListBean ii) {
		DefaultPrefer prefer = new DefaultPrefer();
		if (ii == null || ii.entrance_res_list == null || ii.entrance_res_list.isEmpty()) {
			MJLogger.i("MePresenter_updateBulb", "request failed");
			prefer.setShowTabmePermissionGuide(false);
		} else {
			MJLogger.i("MePresenter_updateBulb", "request success");
			prefer.setShowTabmePermissionGuide(true);
		}
	}

	public void getAdMenuTwoByTabId(final int tabIndex, final String regionNo, final boolean singleRequest) {
		if (!TextUtils.isEmpty(regionNo) && menu2Ready) {
			// The region number is expected as "my#" plus a positive integer. For example, "my#4"
			// gives 4, which maps to the game position, and "my#7" keeps the default position. A
			// non-numeric or non-positive id returns before menu2Ready is cleared.
			String replace = regionNo.replace("my#", "");
			int id;
			try {
				id = Integer.valueOf(replace);
				if (id <= 0) {
					return;
				}
			} catch (Exception e) {
				return;
			}
			AdCommonInterface.AdPosition position;
			position = AdCommonInterface.AdPosition.POS_MY_PAGE_DYNAMIC_MENU_TWO;
			menu2Ready = false;
			switch (id) {
				case 2:
					position = AdCommonInterface.AdPosition.POS_MY_PAGE_DYNAMIC_MENU_ENTERTAINMENT;
					break;
				case 3:
					position = AdCommonInterface.AdPosition.POS_MY_PAGE_DYNAMIC_MENU_TWO;
					break;
				case 4:
					position = AdCommonInterface.AdPosition.POS_MY_PAGE_DYNAMIC_MENU_GAME;
					break;
				case 5:
					position = AdCommonInterface.AdPosition.POS_MY_PAGE_DYNAMIC_MENU_RELAX;
					break;
			}
			final AdCommonInterface.AdPosition adPosition = position;


			new MojiAdRequest(AppDelegate.getAppContext()).getMultiAdInfo(new AdCommonParamsBuilder().setAdPosition(adPosition)
					, new CommonMultiAdCallback() {
						@Override
						public void onSuccess(List<AdCommon> advertisements, String json) {
							// The result is stored every time, but the callback hears of it only
							// for a singleRequest.
							menu2Ready = true;
							menu2Ads = sortAdsByIndex(advertisements);
							menu2Entrances = buildEntrancesFromAds(menu2Ads);
							if (singleRequest && callback != null) {
								callback.onRequeMenu2ADSuccess(menu2Entrances, menu2Ads, regionNo, tabIndex);
							}

						}

						@Override
						public void onFailed(ERROR_CODE errorCode, String msg) {
							MJLogger.v("mepagemmm", "  ----失败--- " + String.valueOf(adPosition));
							menu2Ready = true;

						}
					});
		}
	}

	public int getCityId() {
		// Prefers the located area's id. If that is below 1, it uses the current area's cityId.
		// When no current area exists, the value below 1 is returned as is.
		int cityId = MJAreaManager.getLocationAreaRealId();
		if (cityId < 1) {
			AreaInfo currentArea = MJAreaManager.getCurrentArea();
			if (currentArea != null) {
				cityId = currentArea.cityId;
			}
		}
		return cityId;
	}

	/**
	 * Each of the three loads applies its own 800 ms throttle. Passing notifyNow as false sends
	 * their results through notifyIfAllLoaded.
	 */
	public void requestAd(boolean notifyNow, boolean singleRequest) {
		loadLocalMenuAd(notifyNow, singleRequest);
		loadToolAd(notifyNow, singleRequest);
		loadBannerAd(notifyNow, singleRequest);
	}


	public void requestAll() {
		MJLogger.d("mepageload"," loading state " + loading);
		if (loading) return;
		loading = true;
		requestDone = false;
		// Clearing the layout makes notifyIfAllLoaded wait for this response, even if every ad has
		// already loaded.
		latestServiceEntity = null;
		
		if (!cacheLoaded) {
			loadCache();
			cacheLoaded = true;
		}
		final int cityId = getCityId();
		MJLogger.d("mepagemmm", "requestAll: ************** " + cityId);
		OperationEventManager.getInstance().requestMeServiceString(String.valueOf(cityId), PAGE, new MeServiceEntityListener<String>() {

			@Override
			public void onSuccess(final String json) {
				loading = false;
				requestDone = true;

				// An empty body ends the request without reporting a failure.
				if (TextUtils.isEmpty(json)) {
					callback.onRequestFinish();
					return;
				}
				MeServiceEntity entity = parseServiceEntity(json);
				
				// A response is used only if it parsed, has at least one region and OK() reports
				// success. A parse failure therefore reports both 600 and then 602.
				if (entity != null && entity.entrance_region_res_list != null && !entity.entrance_region_res_list.isEmpty() && entity.OK()) {
					if (entity != null && entity.entrance_region_res_list != null ) {//把固有的 卡通助手 去除
						List<MeServiceEntity.EntranceRegionResListBean> resListBeans = entity.entrance_region_res_list;
						if (resListBeans != null) {
							for (MeServiceEntity.EntranceRegionResListBean resListBean : resListBeans) {
								if (resListBean.entrance_res_list != null) {
									for (int i = 0; i < resListBean.entrance_res_list.size(); i++) {
										if ("卡通助手".equals(resListBean.entrance_res_list.get(i).entrance_name)) {
											resListBean.entrance_res_list.remove(i);
											break;
										}
									}
								}
							}
						}
					}
					//将有效的数据缓存到本地
					MJPools.executeWithMJThreadPool((new Runnable() {
						@Override
						public void run() {
							try {
								// Only a response that passed the checks is written,
								// asynchronously, so the next cold start can load it through
								// readLocal.
								FileTool.writeFile(cacheFilePath, json, false);
							} catch (IllegalStateException e) {
								MJLogger.e("TabMePresenter", e);
							}
						}
					}), ThreadType.IO_THREAD, ThreadPriority.NORMAL);//缓存已经在异步线程中执行了
					// Updating the static cache keeps later presenters' loadCache in step with the
					// file.
					cachedJson = json;
					isDefaultData = false;
					serviceEntity = entity;
					latestServiceEntity = entity;
					//请求三个数据成功之后判断并通知ui更新
					notifyIfAllLoaded();

				} else {
					callback.onRequestFinish();
					callback.onPageFail(602);
				}
			}

			@Override
			public void onFailure(MJException e) {
				loading = false;
				requestDone = true;
				callback.onPageFail(e.getCode());
			}
		});
	}

	public void requestService(String cityId) {

		// Requests only the service region. On success the first region is reported, and then the
		// local menu ads are reloaded in notifyNow mode, subject to the 800 ms throttle because
		// singleRequest is false.
		OperationEventManager.getInstance().requestMeServiceEntity(cityId, PAGE, OperationEventRegion.R_ME_SERVICE.getRegionStr(), new MeServiceEntityListener<MeServiceEntity>() {
			@Override
			public void onSuccess(final MeServiceEntity response) {

				if (response != null && response.entrance_region_res_list != null && !response.entrance_region_res_list.isEmpty()) {

					MeServiceEntity.EntranceRegionResListBean entranceRegionResListBean = response.entrance_region_res_list.get(0);
					callback.onServiceSuccess(entranceRegionResListBean);
					//通知广告更新
					loadLocalMenuAd(true, false);
				} else {
					callback.onServiceEmpty();//列表为空，通知业务层
					return;
				}
			}

			@Override
			public void onFailure(final MJException e) {
				MJLogger.e("MePresenter", "onRequestFail: " + e.getCode() + " " + e.getMessage());
				callback.onServiceFail(e.getCode());
			}
		});
	}
}
