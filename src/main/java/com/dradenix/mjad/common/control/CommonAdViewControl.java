/*
 * Requests ads for a position, picks one ad from the reply, and builds or refreshes its view
 * through a style creator that a subclass chooses. An ad with third-party children first has up to
 * three pictures downloaded with Picasso into per-slot targets, and its view is built only after
 * every slot has reported. The last stat, partner and style are kept between loads, so a matching
 * ad refreshes the existing creator with update instead of creating a new view. Results reach an
 * optional shown listener as visible or gone events, and callbacks from the request are moved to
 * the main thread before they touch views.
 */
package com.dradenix.mjad.common.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.IResetIntentParams;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AdViewCloseListener;
import com.dradenix.mjad.common.listener.AdViewShownListener;
import com.dradenix.mjad.common.network.AdCommonRequest;
import com.dradenix.mjad.common.network.AdCommonRequestCallBack;
import com.dradenix.mjad.common.receiver.NetWorkChangeEvent;
import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.common.view.creater.style.AbsAdGDTVideoCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleEightCreater;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.GDTVideoControlType;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.util.AdExecutors;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjad.util.WeatherFeedsTopManager;
import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class CommonAdViewControl extends CommonAdControl implements AdViewShownListener,AdViewCloseListener{

	private static final String TAG = "CommonAdViewControl";
	
	/**
	 * Outside listener for visible and gone events; every call checks it for null, so events are
	 * dropped while it is unset.
	 */
	private AdViewShownListener adViewVisiblelistener;
	
	
	/**
	 * Current creator; null when setStyleView found no pictures or the subclass returned none.
	 */
	private AbsAdStyleViewCreater baseFiveStyleAdView;
	
	/**
	 * Three reusable targets, one per slot index 0 to 2. Each load overwrites their ad, parent and
	 * session fields, so a newer load takes over the targets of an older one.
	 */
	private MyTarget myTarget1 = new MyTarget(0);
	private MyTarget myTarget2 = new MyTarget(1);
	private MyTarget myTarget3 = new MyTarget(2);
	
	
	
	/**
	 * Pictures of the current ad in slot order; null when the ad has no third-party children, and
	 * then arriving pictures are discarded.
	 */
	private List<Bitmap> bitmaps;
	
	//各槽位是否已放入图片
	private boolean[] isSlotBitmap;
	
	/**
	 * Set when a request starts and cleared by either callback; with requestTime it throttles
	 * repeated loads.
	 */
	private boolean isRequesting;
	
	private ThirdAdPartener adPartener;
	
	/**
	 * -1 before any view is built; compared with the ad's style to decide reuse.
	 */
	private int adStytle = -1;
	
	private long requestTime;
	
	//是否已经加载完三方view
	private Boolean[] isLoadAllBitmap;
	
	/**
	 * View returned by the creator; reuse also requires it to be non-null.
	 */
	private View mView;
	
	public CommonAdViewControl(Context context){
		super(context);
		
	}
	

	/**
	 * 过滤掉新闻底部广告和天气首页底部广告
	 */
	private void filterBottomAds(List<AdCommon> commonList,int mCityID) {
		// An empty list returns at once; a null list would throw here.
		if (commonList.isEmpty()) {
			return;
		}

		// Removing through the iterator lets entries be dropped during the walk without a
		// ConcurrentModificationException.
		Iterator<AdCommon> commonIterator = commonList.iterator();
		while (commonIterator.hasNext()) {
			AdCommon adCommon = commonIterator.next();
			if (adCommon == null) {
				commonIterator.remove();
				continue;
			}

			// Entries are removed only while the city's feed is on top; otherwise every non-null
			// entry stays.
			if (WeatherFeedsTopManager.INSTANCE.isFeedsTop(mCityID) && adCommon != null) {
				if (adCommon.position == MojiAdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE
						|| adCommon.position == MojiAdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM
						|| adCommon.position == MojiAdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER
						|| adCommon.position == MojiAdPosition.POS_TWENTY_FOUR_FORECAST_TOP_BANNER) {
					commonIterator.remove();
					MJLogger.d("filterBottomAds","position: " + adCommon.position.name() + "   AdCommon:" + adCommon.toString());
					continue;

				}
			} else {
				continue;
			}

		}
	}

	/**
	 * 过滤掉新闻底部广告和天气首页底部广告
	 */
	private boolean isFeedTopAndBottomAds(int mCityID, AdCommonInterface.AdPosition position) {
		// True only for these four positions, and only while the city's feed is on top; loadAd
		// then returns without sending any gone event.
		return (position == AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM
				|| position == AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE
				|| position == AdCommonInterface.AdPosition.POS_TWENTY_FOUR_FORECAST_TOP_BANNER
				|| position == AdCommonInterface.AdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER
				) && WeatherFeedsTopManager.INSTANCE.isFeedsTop(mCityID);
	}

	/**
	 * 是否为主线程
     */
	private boolean isMainThread(){
		return Thread.currentThread() == Looper.getMainLooper().getThread();
	}

	/**
	 * Picasso target bound to one slot; setViewCreater fills its ad, parent and session before
	 * each load.
	 */
	public class MyTarget implements Target {
		public AdCommon mAdCommon;
		public String sessionId;
		public AdCommon adAdCommons;
		private int slotIndex;
		public MyTarget(int slotIndex){
			this.slotIndex = slotIndex;
		}
		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
			
		}
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			setBitmap(slotIndex,mAdCommon, adAdCommons, bitmap,sessionId);
		}
		@Override
		public void onBitmapFailed(Exception e, Drawable errorDrawable) {
			// A failed picture removes its child from the parent's list of third-party ads, then
			// still reports its slot as done so the group can complete.
			if(adAdCommons != null && adAdCommons.adThirds != null && adAdCommons.adThirds.size() > 0 && mAdCommon !=null){
				adAdCommons.adThirds.remove(mAdCommon);
			}
			setThirdView(slotIndex, mAdCommon,sessionId);
		}

	};
	
	/**
	 * Synchronized so that pictures arriving for different slots update the list and flags one at
	 * a time.
	 */
	private synchronized void setBitmap(int slotIndex,AdCommon childAdCommonInfos, AdCommon adCommon, Bitmap bitmap, String sessionId){
		if(bitmaps != null){
			// Each slot inserts after the bitmaps already held from lower slots, so the list keeps
			// slot order whatever the arrival order, and a slot whose image failed takes no place.
			if(slotIndex == 0){
				// Example: slot 2 arrives first and goes to index 0, giving [s2]; slot 0 then goes
				// to index 0, giving [s0, s2]; slot 1 sees slot 0 filled and goes to index 1,
				// giving [s0, s1, s2].
				if(bitmaps.size() > 0){
					bitmaps.add(0, bitmap);
				}else{
					bitmaps.add(bitmap);
				}
			}else if (slotIndex == 1){
				bitmaps.add(isSlotBitmap[0] ? 1 : 0, bitmap);
			}else if (slotIndex == 2){
				bitmaps.add((isSlotBitmap[0] ? 1 : 0) + (isSlotBitmap[1] ? 1 : 0), bitmap);
			}
			isSlotBitmap[slotIndex] = true;
			
		}else{
			// With no picture list there is no group to join, so the child is dropped from its
			// parent instead.
			if(adCommon!=null && adCommon.adThirds != null && adCommon.adThirds.size() > 0 && childAdCommonInfos != null){
				adCommon.adThirds.remove(childAdCommonInfos);
			}
		}
		
		// Reported for every outcome, so completion does not depend on whether the picture was
		// kept.
		setThirdView(slotIndex, childAdCommonInfos, sessionId);
		
	}
	
	/**
	 * With isBitmap set, a creator is made only when at least one picture arrived; the ad's
	 * bitmapCount is set to that count first, and with no pictures the listener gets a normal gone
	 * event.
	 */
	private void setStyleView(AdCommon childAdCommonInfos, boolean isBitmap, String sessionId){
		if(isBitmap){
			if(bitmaps!=null && bitmaps.size() > 0){
				childAdCommonInfos.bitmapCount = bitmaps.size();
				baseFiveStyleAdView = getStyleAdView(childAdCommonInfos);
				if(baseFiveStyleAdView!=null){
					baseFiveStyleAdView.mBitmapList = bitmaps;
				}
			}else{
				baseFiveStyleAdView = null;
			}
			
		}else{
			baseFiveStyleAdView = getStyleAdView(childAdCommonInfos);
		}
		if (baseFiveStyleAdView != null){
			// Each new creator is given the intent params and routes its close, gone and visible
			// events back through this class.
			baseFiveStyleAdView.setIResetIntentParams(mIResetIntentParams);
			baseFiveStyleAdView.setOnAdCloseListener(this);
			baseFiveStyleAdView.setOnAdViewVisiblelistener(this);
			mView = baseFiveStyleAdView.createView(childAdCommonInfos, sessionId);
		}else{
			if(adViewVisiblelistener != null){
				adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL,sessionId);
			}
		}
		
		
		
	}
	
	/**
	 * Marks a slot as done; once every entry is true, the view is built from the ad handed in by
	 * the slot that completed the set.
	 */
	private void setThirdView(int slotIndex,AdCommon childAdCommonInfos, String sessionId){
		if(isLoadAllBitmap != null){
			// A slot index past the array, such as slot 2 when only one child exists, is not
			// recorded.
			if(isLoadAllBitmap.length > slotIndex){
				isLoadAllBitmap[slotIndex] = true;
			}
			boolean isAllLoad = true;
			if(isLoadAllBitmap.length > 0){
			for(Boolean b : isLoadAllBitmap){
				// Null entries are slots that have not reported yet, because a new Boolean array
				// starts with nulls.
				if(b == null || !b){
					isAllLoad = false;
					break;
				}
			}
			
			if(isAllLoad){
				setView(childAdCommonInfos, true, sessionId);
			}
			}
			
		}
	}

	/**
	 * Stat of the last shown ad; set to AD_UNAVAILABLE on failure so the next ad cannot match it
	 * for reuse.
	 */
	private MojiAdPositionStat mojiAdPositionStat;
	//校验view是否相同，如果相同可以复用，则直接调用update方法，不相同，则重新创建view
	private void setView(AdCommon adCommonInfos, boolean isNeedThirdSDKBitmap, String sessionId){
		if(adCommonInfos != null && adCommonInfos.adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE){
			// Reuse needs the same stat, partner and style as the last built view.
			boolean isReuse = mojiAdPositionStat == adCommonInfos.adPositionStat && adPartener == adCommonInfos.partener && adStytle == adCommonInfos.adStyle;
			if(isReuse){
				if(baseFiveStyleAdView != null && mView != null){
					
					boolean isCheckBitmap = false;
					// With pictures, reuse also needs the creator's list to be non-empty and the
					// same size as the new one; for example three earlier pictures against two now
					// forces a rebuild.
					if(baseFiveStyleAdView != null && isNeedThirdSDKBitmap && baseFiveStyleAdView.mBitmapList != null && baseFiveStyleAdView.mBitmapList.size() != 0 && bitmaps != null && baseFiveStyleAdView.mBitmapList.size() == bitmaps.size()){
						isCheckBitmap = true;
					}
					
					if((!isNeedThirdSDKBitmap) || isCheckBitmap){
						if(baseFiveStyleAdView != null){
							mojiAdPositionStat = adCommonInfos.adPositionStat;
							baseFiveStyleAdView.mBitmapList = bitmaps;
							baseFiveStyleAdView.update(adCommonInfos, sessionId);
						}else{
							mojiAdPositionStat = adCommonInfos.adPositionStat;
							if(adViewVisiblelistener != null){
								adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_SHOW_ERROR,sessionId);
							}
						}
						
					}else{
						adStytle = adCommonInfos.adStyle;
						adPartener = adCommonInfos.partener;
						mojiAdPositionStat = adCommonInfos.adPositionStat;
						setStyleView(adCommonInfos, isNeedThirdSDKBitmap, sessionId);
					}
				}else{
					adStytle = adCommonInfos.adStyle;
					adPartener = adCommonInfos.partener;
					mojiAdPositionStat = adCommonInfos.adPositionStat;
					setStyleView(adCommonInfos, isNeedThirdSDKBitmap, sessionId);
				}
			}else{
				adStytle = adCommonInfos.adStyle;
				adPartener = adCommonInfos.partener;
				mojiAdPositionStat = adCommonInfos.adPositionStat;
				setStyleView(adCommonInfos, isNeedThirdSDKBitmap, sessionId);
			}
			
		}else{
			// A null ad counts as a show error, while an ad with an unavailable stat counts as a
			// normal gone.
			mojiAdPositionStat = MojiAdPositionStat.AD_UNAVAILABLE;
			if(adViewVisiblelistener != null){
				if(adCommonInfos == null){
					adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_SHOW_ERROR,sessionId);
				}else{
					adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL,sessionId);
				}
			}
		}
		
	}
	
	/**
	 * Subclasses pick the creator for an ad; returning null means nothing is shown and a normal
	 * gone is sent.
	 */
	abstract AbsAdStyleViewCreater getStyleAdView(
			AdCommon childAdCommonInfos);

	/**
	 * 加载信息流广告广告
     */
	/**
	 * Builds the view of one ad. An ad carrying third-party children first loads their pictures
	 * (three at most, one per slot target) and builds once every slot has reported; any other ad
	 * is built at once.
	 */
	private void setViewCreater(AdCommon adCommon, String sessionId) {
		if (adCommon != null && adCommon.adThirds != null && !adCommon.adThirds.isEmpty()) {
			// Only the first three children are used, copied into a separate list.
			List<AdCommon> children = new ArrayList<>(adCommon.adThirds.subList(0, Math.min(3, adCommon.adThirds.size())));
			MyTarget[] targets = {myTarget1, myTarget2, myTarget3};
			bitmaps = new ArrayList<>();
			isSlotBitmap = new boolean[3];
			// Sized by the number of children, so completion waits only for slots that are
			// actually in use.
			isLoadAllBitmap = new Boolean[children.size()];
			for (int i = 0; i < children.size(); i++) {
				MyTarget target = targets[i];
				target.mAdCommon = children.get(i);
				target.adAdCommons = adCommon;
				target.sessionId = sessionId;
				String url = target.mAdCommon.imageInfo == null ? null : target.mAdCommon.imageInfo.imageUrl;
				if (TextUtils.isEmpty(url)) {
					// A missing URL reports failure at once, so that slot completes synchronously.
					target.onBitmapFailed(null, null);
				} else {
					Picasso.get().load(url).into(target);
				}
			}
		} else {
			// Clearing the list marks that no picture group is running, so stray picture callbacks
			// drop their child.
			bitmaps = null;
			setView(adCommon, false, sessionId);
		}
	}

	/**
	 * Builds the first usable ad and stops; a style-8 ad with self or third API priority is
	 * skipped unless its videoType is 1. For example, [style 8 with videoType 0, banner] builds
	 * the banner. If every entry is skipped, nothing is built and no event is sent; a null entry
	 * throws.
	 */
	private void setViewCreater(List<AdCommon> adFeedInfosParse, String sessionId) {
		MJLogger.d("cltest",""+Thread.currentThread());
		if (adFeedInfosParse != null
				&& adFeedInfosParse.size() > 0) {
			for (AdCommon adCommon : adFeedInfosParse) {
				//信息流广告中的视频广告逻辑和banner广告逻辑不一样
				if((adCommon.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY || adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY) && adCommon.adStyle ==8 ){
					if(adCommon.videoType == 1){
						setViewCreater(adCommon, sessionId);
						break;
					}else{
						continue;
					}
				}
				setViewCreater(adCommon, sessionId);
				break;
			}
		}else{
			// An empty or null list is reported as a normal gone.
			mojiAdPositionStat = MojiAdPositionStat.AD_UNAVAILABLE;
			if(adViewVisiblelistener != null){
				adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL,sessionId);
			}
		}
		
	}
	
	
	
	
	@Override
	public void onAdViewClose(String adViewCloseListener) {
		recordClose(); // 记录关闭
		if(adViewVisiblelistener != null){
			adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_CLICK_CLOSE,adViewCloseListener);
		}
	}
	
	@Override
	public void onAdViewGone(MojiAdGoneType adGoneType, String adViewCloseListener) {
		if (adViewVisiblelistener != null) {
			adViewVisiblelistener.onAdViewGone(adGoneType, adViewCloseListener);
		}
		// Video creators are released after the gone event has been forwarded, whether or not
		// a listener is set.
		if(baseFiveStyleAdView instanceof AdStyleEightCreater){
			((AdStyleEightCreater)baseFiveStyleAdView).releaseVideo();
		}else if(baseFiveStyleAdView instanceof AbsAdGDTVideoCreater){
			((AbsAdGDTVideoCreater)baseFiveStyleAdView).gdtVideoControl(GDTVideoControlType.DESTROY);
		}
	}
	
	@Override
	public void onAdViewVisible(AbsAdStyleViewCreater baseFiveStyleAdView) {
		// Inherited flag that marks the show as due to be recorded.
		isNeedRecordShow = true;
		if(adViewVisiblelistener != null){
			adViewVisiblelistener.onAdViewVisible(baseFiveStyleAdView);
		}
	}
	
	/**
	 * 信息流流适用的loadad
	 * @param sessionId 日志所需的唯一标识
     */
	public void loadAd(List<AdCommon> adFeedInfosParse,String sessionId) {
		// A missing context or an empty list is reported as a show error.
		if (mContext == null || adFeedInfosParse == null || adFeedInfosParse.isEmpty()) {
			if(adViewVisiblelistener != null){
				adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_SHOW_ERROR,sessionId);
			}
			return;
		}
		setViewCreater(adFeedInfosParse, sessionId);
	
	}
	
	/**
	 * 信息流流适用的loadad
	 * @param sessionId 日志所需的唯一标识
	 */
	public void loadAd(AdCommon adCommon, String sessionId) {
		// A missing context or a null ad is reported as a show error.
		if (mContext == null || adCommon == null) {
			if(adViewVisiblelistener != null){
				adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_SHOW_ERROR,sessionId);
			}
			return;
		}
		setViewCreater(adCommon, sessionId);
		
	}

	
	
	public void loadAd(AdCommonInterface.AdPosition adPostion) {
		// -1 is passed for both the autoload mode and the city id.
		loadAd(-1,-1,adPostion);
	}

	public void loadAd(final int autoloadmode, final int mCityId, final AdCommonInterface.AdPosition adPostion){
		if (mContext == null) {
			return;
		}
		// A position that should not show ads gets a normal gone event with a null session.
		if(!AdUtil.isNeedShowAd(adPostion)){
		
			if(adViewVisiblelistener != null){
				adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL,null);
			}
			return;
		}

		/**
		 * 过滤新闻底部广告和效果首页底部广告
		 */
		if(isFeedTopAndBottomAds(mCityId, adPostion)){
			return;
		}
		// Example: a request at time t is still pending; a second call at t+2000 ms is dropped,
		// but one at t+4000 ms is sent even though the first has not answered.
		if (isRequesting && System.currentTimeMillis() - requestTime <= 3500L) {
			return;
		}
		requestTime = System.currentTimeMillis();

		String requestLogStr = "";
		if(adPostion!=null && !TextUtils.isEmpty(adPostion.name())){
			requestLogStr = adPostion.name() + "   CommonAdViewControl 请求";
		}
		MJLogger.d("15days_title_icon", requestLogStr);


		// 是否正在请求
		isRequesting = true;
		AdCommonRequestCallBack callBack = new AdCommonRequestCallBack() {

			@Override
			public void onSuccess(final List<AdCommon> adCommonInfoses,final String sessionId) {
				// Cleared first, so the throttle ends as soon as any reply arrives.
				isRequesting = false;
				String logStr = "";
				if(adCommonInfoses != null && adCommonInfoses.size() >0 && adCommonInfoses.get(0) !=null){
					logStr = adCommonInfoses.get(0).toString();
				}
				MJLogger.d(TAG,"loadAd success AdCommon:" + logStr);
				/**
				 * 过滤新闻底部广告和效果首页底部广告
				 */
				if(isFeedTopAndBottomAds(mCityId, adPostion)){
					// Checked again after the reply, because the city's feed state can change
					// while the request runs.
					return;
				}
				// Views are built on the main thread; a callback on another thread is posted
				// there.
				if (isMainThread()) {
					setViewCreater(adCommonInfoses, sessionId);
				} else {
					AdExecutors.getInstance().mainThread().execute(new Runnable() {
						@Override
						public void run() {
							setViewCreater(adCommonInfoses, sessionId);
						}
					});
				}
			}
			
			@Override
			public void onFailed(final ERROR_CODE statusCode,final String sessionId) {
				isRequesting = false;

				String logStr = "";
				if(adPostion!=null && !TextUtils.isEmpty(adPostion.name())){
					logStr = adPostion.name() + "   CommonAdViewControl 请求 onFailed: " + sessionId;
				}
				MJLogger.d(TAG, logStr);
				/**
				 * 过滤新闻底部广告和效果首页底部广告
				 */
				if(isFeedTopAndBottomAds(mCityId, adPostion)){
					return;
				}
				// Clears the reuse stat so the next successful ad is built fresh.
				mojiAdPositionStat = MojiAdPositionStat.AD_UNAVAILABLE;
				if(adViewVisiblelistener != null){
					// NODATA is reported as a show error, and any other code as a network error.
					if(statusCode== ERROR_CODE.NODATA){
						if (isMainThread()) {
							adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_SHOW_ERROR,sessionId);
						} else {
							AdExecutors.getInstance().mainThread().execute(new Runnable() {
								@Override
								public void run() {
									adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_SHOW_ERROR, sessionId);
								}
							});
						}
					}else{
						if (isMainThread()) {
							adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NET_ERROR,sessionId);
						} else {
							AdExecutors.getInstance().mainThread().execute(new Runnable() {
								@Override
								public void run() {
									adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NET_ERROR, sessionId);
								}
							});
						}
					}
					
				}
				}
		
	 
   };
   // The request is made on each allowed call; the callback above handles both outcomes.
   AdCommonRequest request = new AdCommonRequest(autoloadmode,mCityId, mContext,adPostion);
   request.getAdInfo(callBack);
	}
	
	public void setOnAdViewVisibleListener(AdViewShownListener adViewVisibleListener) {
		adViewVisiblelistener = adViewVisibleListener;
	}
	
	public AbsAdStyleViewCreater getCreater(){
		return baseFiveStyleAdView;
	}
	
	/**
	 * Only GDT video creators receive network change events; other creators and a null creator
	 * ignore them.
	 */
	public void eventOnNetWorkChange(NetWorkChangeEvent event) {
		
		if(baseFiveStyleAdView == null){
			return;
		}

		if(baseFiveStyleAdView instanceof AbsAdGDTVideoCreater){
			((AbsAdGDTVideoCreater)baseFiveStyleAdView).eventOnNetWorkChange(event);
		}
	}
	
	/**
	 * Stored in the inherited field and passed to each creator as it is made, so it must be set
	 * before a load for that view to receive it.
	 */
	public void setIResetIntentParams(IResetIntentParams resetIntentParams) {
		this.mIResetIntentParams = resetIntentParams;
	}
}
