/*
 * Shows one feed ad inside a weather page list item and keeps the item's visibility in step with
 * how the ad loads. The FeedAdView either comes from a map of preloaded views or is created on the
 * first bind, which loads the ad for adPosition and the current city. Later binds reload it
 * through update. Both load paths share one fallback: on a network or display error, a locally
 * held ad for the same position is loaded into the same view. setViewVisibility is where every
 * outcome shows or hides the item and reports impressions through recordAdShow.
 */
package com.dradenix.mjweather.weather.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.launchserver.AdCommonInterface.AdPosition;
import com.dradenix.mjad.cache.data.LocalAdHolder;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjad.enumdata.GDTVideoControlType;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjweather.weather.entity.WeatherAdCard;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.util.Map;

import moji.com.mjweather.R;

public class WeatherAdViewControl extends MJWhetherViewControl<WeatherAdCard> {
	/**
	 * Picks the ad slot and decides the padding side in onCreatedView, so it should be set before
	 * the view is created. While it is null, the single-argument bind never creates a FeedAdView.
	 */
	public AdPosition adPosition;
	private FrameLayout adLayout;
	/**
	 * Once non-null, later binds call update instead of building a new view. Both bind overloads
	 * and all visibility logic share this field.
	 */
	FeedAdView feedAdView;
	private View adContainerView;
	private AreaInfo areaInfo;
	private OnCloseAdListener closeAdListener;
	/**
	 * Receives this item's adapter position, but only when the user closes the ad by click.
	 */
	public interface OnCloseAdListener{
		void onClose(int position);
	}


	public WeatherAdViewControl(Context context) {
		super(context);

	}
	/**
	 * Does nothing until an ad view exists.
	 */
	public void crystalAdControl(boolean isStop) {
		if (feedAdView != null) {
			feedAdView.crystalAdControl(isStop);
		}
	}
	public void gdtVideoControl(GDTVideoControlType gdtVideoControlType) {
		if (feedAdView != null) {
			feedAdView.gdtVideoControl(gdtVideoControlType);
		}
	}
	@Override
	protected int getResLayoutId() {
		return R.layout.homepage_weather_item_ad;
	}

	@Override
	protected void onCreatedView(View view) {
		// Kept so that setViewVisibility can hide the whole item, not only the ad frame.
		adContainerView = view;
		adLayout = view.findViewById(R.id.fl_ad_view);
		// The 24-hour and 15-day top banners get 10dp of padding above. Every other position,
		// including a null one, gets 10dp below.
		if (adPosition == AdPosition.POS_TWENTY_FOUR_FORECAST_TOP_BANNER || adPosition == AdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER) {
			adLayout.setPadding(0, DeviceTool.dp2px(10), 0, 0);
		} else {
			adLayout.setPadding(0, 0, 0, DeviceTool.dp2px(10));
		}
	}

	@Override
	public void onBindView(View layoutView) {

	}

	@Override
	public void onBindViewData(WeatherAdCard cardData) {
		if (cardData == null) {
			return;
		}
		// First bind: the frame is cleared, the new view is added, and a load is started for the
		// city, or -1 when no area is known. With a null adPosition this falls through to update,
		// which then has no view to reload.
		if (adPosition != null && feedAdView == null) {
			feedAdView = new FeedAdView(getContext());
			adLayout.removeAllViews();
			adLayout.addView(feedAdView);
			feedAdView.loadPositionData(areaInfo != null ? areaInfo.cityId : -1, adPosition, new AbsCommonViewVisibleListenerImpl(feedAdView) {
				@Override
				public void onAdCommonViewVisible() {
						setViewVisibility(null,true);
				}

				@Override
				public void onAdCommonViewGone(MojiAdGoneType goneType) {
					// Only network and show errors try the cached ad. Any other gone type goes
					// straight to setViewVisibility.
					if (goneType != null && (goneType == MojiAdGoneType.GONE_WITH_NET_ERROR || goneType == MojiAdGoneType.GONE_WITH_SHOW_ERROR)){
						LocalAdHolder localAdHolder = new LocalAdHolder(areaInfo);
						// Null when nothing is held locally for this position and area.
						AdCommon adCommon = localAdHolder.getLocalAdHolder(adPosition);
						if(adCommon != null){
							MJLogger.v("zdxcache","  检查过可以展示打底广告 " + adPosition.name());
							// The cached ad reuses the same FeedAdView along with its stored
							// sessionId. Its own visible or gone callback then decides the item's
							// visibility.
							FeedAdView adLoadView = feedAdView;
							adLoadView.loadAd(adCommon,new AbsCommonViewVisibleListenerImpl(adLoadView) {
								@Override
								public void onAdCommonViewVisible() {
									MJLogger.v("zdxcache","  广告位检查是否可以展示打底广告 " + adPosition.name() +"  展示成功");
									setViewVisibility(null, true);
								}

								@Override
								public void onAdCommonViewGone(MojiAdGoneType goneType) {
									MJLogger.v("zdxcache","  广告位检查是否可以展示打底广告 " + adPosition.name() +"  展示失败");
									setViewVisibility(goneType,false);
								}
							},adCommon.sessionId);
						}else{
							MJLogger.v("zdxcache","  广告位检查是否可以展示打底广告 " + adPosition.name() +"   本地无缓存 ");
							setViewVisibility(goneType,false);
						}
					}else{
						setViewVisibility(goneType,false);
						MJLogger.d("cltest","WeatherAdViewControl onAdCommonViewGone()");
						
					}
				}

			});
		} else {
			MJLogger.d("cltest","WeatherAdViewControl update()");
			update();
		}
	}

	/**
	 * Reloads the existing view for the current city, using the same cached-ad fallback as the
	 * first bind. It is a no-op when no FeedAdView exists yet.
	 */
	public void update() {
		if (feedAdView != null)
			feedAdView.loadAdData(areaInfo != null ? areaInfo.cityId : -1,new AbsCommonViewVisibleListenerImpl(feedAdView) {
				@Override
				public void onAdCommonViewVisible() {
					setViewVisibility(null,true);
				}

				@Override
				public void onAdCommonViewGone(MojiAdGoneType goneType) {
					MJLogger.v("zdxcache","  广告位检查是否可以展示打底广告 " + adPosition.name() +"  update");
					if(goneType != null && (goneType == MojiAdGoneType.GONE_WITH_NET_ERROR || goneType == MojiAdGoneType.GONE_WITH_SHOW_ERROR)){
						LocalAdHolder localAdHolder = new LocalAdHolder(areaInfo);
						AdCommon adCommon = localAdHolder.getLocalAdHolder(adPosition);
						MJLogger.v("zdxcache","  广告位检查是否可以展示打底广告 " + adPosition.name() +"  update");
						if(adCommon != null){
							FeedAdView adLoadView = feedAdView;
							adLoadView.loadAd(adCommon,new AbsCommonViewVisibleListenerImpl(adLoadView) {
								@Override
								public void onAdCommonViewVisible() {
									MJLogger.v("zdxcache","  广告位检查是否可以展示打底广告 " + adPosition.name() +"  展示成功  update");
									setViewVisibility(null, true);
								}

								@Override
								public void onAdCommonViewGone(MojiAdGoneType goneType) {
									MJLogger.v("zdxcache","  广告位检查是否可以展示打底广告 " + adPosition.name() +"  展示失败  update");
									setViewVisibility(goneType,false);
								}
							},adCommon.sessionId);
						}else{
							MJLogger.v("zdxcache","  广告位检查是否可以展示打底广告 " + adPosition.name() +"   本地无缓存   update");
							setViewVisibility(goneType,false);

						}
					}else{
						setViewVisibility(goneType,false);
						MJLogger.d("cltest","WeatherAdViewControl onAdCommonViewGone()");
					}
				}
			});
	}

	/**
	 * An impression counts as on screen when the view position lies inside the inclusive adapter
	 * range. For example, position 3 with a range of 2..5 takes the first branch and passes
	 * whether the ad view is currently visible. Position 6 takes the two-argument call instead.
	 */
	public void recordAdShow(boolean isShow) {
		if (feedAdView != null) {
			if (getViewPosition() >= mAdapterFirPos && getViewPosition() <= mAdapterLastPos) {
				MJLogger.d("sea","sea---WeatherAdViewControl---recordShow--"+ adPosition + "---"+ getViewPosition()+ "--mAdapterFirPos:"+mAdapterFirPos+ "--mAdapterLastPos:"+mAdapterLastPos);
				feedAdView.recordShow(true, feedAdView.getVisibility()==View.VISIBLE?true:false, isShow, true);
			}else{
				MJLogger.d("sea","sea---WeatherAdViewControl---!recordShow--"+ adPosition + "---"+ getViewPosition()+ "--mAdapterFirPos:"+mAdapterFirPos+ "--mAdapterLastPos:"+mAdapterLastPos);
				feedAdView.recordShow( false,true);
			}
		}
	}

	public void setOnAdCloseListener(OnCloseAdListener listener){
		closeAdListener = listener;
	}

	public void setViewVisibility(MojiAdGoneType goneType,boolean isShow){
		// Before onCreatedView, or before any ad view is attached, there is nothing to show or
		// hide, so the call is ignored.
		if (adContainerView == null || adLayout == null ||feedAdView == null) {
			return;
		}
		if(isShow){
			adContainerView.setVisibility(View.VISIBLE);
			adLayout.setVisibility(View.VISIBLE);
			recordAdShow(true);
		}else {
			// Hiding needs a close listener and a gone type of normal or click-close. Any other
			// type, including the error types, leaves visibility unchanged.
			if(closeAdListener != null && goneType != null && (goneType.equals(MojiAdGoneType.GONE_WITH_NORMAL) || goneType.equals(MojiAdGoneType.GONE_WITH_CLICK_CLOSE))){

				adLayout.setVisibility(View.GONE);
				adContainerView.setVisibility(View.GONE);
				// Only a click-close notifies the listener. A normal gone hides the item silently,
				// and both record a non-show.
				if (goneType.equals(MojiAdGoneType.GONE_WITH_CLICK_CLOSE))
				closeAdListener.onClose(getViewPosition());
				recordAdShow(false);
			}
		}

	}

	/**
	 * areaInfo is stored before the early returns so that later loads use the new city. A
	 * preloaded view for the card's position is adopted only while this control has none. The
	 * card's position is used only for the map lookup and does not change the adPosition field.
	 */
	public void onBindViewData(Map<AdPosition,FeedAdView> map,WeatherAdCard cardData,AreaInfo areaInfo) {
		this.areaInfo= areaInfo;
		if(cardData == null){
			return;
		}
		if(cardData.adPosition == null){
			return;
		}
		AdPosition adPositionEnum = cardData.adPosition;
		FeedAdView viewData =  map.get(adPositionEnum);
		if(feedAdView == null && viewData != null ){

			MJLogger.d("sea","sea----CommonAdView middle  onBindViewData");
			long time = System.currentTimeMillis();
			feedAdView = viewData;
			// An Android view can have only one parent, so it must leave its previous container
			// before addView.
			if (feedAdView.getParent() != null && feedAdView.getParent() instanceof ViewGroup) {
				((ViewGroup) feedAdView.getParent()).removeView(feedAdView);
			}
			adLayout.removeAllViews();
			adLayout.addView(feedAdView);

			//俺直接处理不可见的view


			if (viewData.getVisibility()==View.VISIBLE) {
				// An already visible preloaded view is shown at once without a new load. Otherwise
				// only a non-show is recorded and the item's visibility is left as it is.
				MJLogger.d("sea","sea----CommonAdView middle  onBindViewData2");
				adContainerView.setVisibility(View.VISIBLE);
				adLayout.setVisibility(View.VISIBLE);
				recordAdShow(true);
			}else{
				recordAdShow(false);
			}
			MJLogger.d("sea","sea----CommonAdView middle  onBindViewData3 time:"+(System.currentTimeMillis()-time));
		}else{
			// Reached when this control already owns a view or the map has none for this position.
			onBindViewData(cardData);
		}
	}
}
