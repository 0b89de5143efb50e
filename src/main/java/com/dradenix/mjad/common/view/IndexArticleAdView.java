/*
 * Ad view that takes one ad item. When the item's position stat is AD_THIRD_SDK_PRIORITY, it first
 * asks the matching partner loader for content and renders only after that loader reports success.
 * Other items are wrapped in a one-item list and rendered directly. The item, including null, is
 * kept in the public mAdCommon field.
 */
package com.dradenix.mjad.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.network.ISDKRequestCallBack;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.third.LoadBaiduAd;
import com.dradenix.mjad.third.LoadGDTAd;
import com.dradenix.mjad.third.toutiao.LoadTouTiaoAd;
import com.dradenix.tool.AppDelegate;

import java.util.ArrayList;
import java.util.List;

public class IndexArticleAdView extends CommonAdView {
	public AdCommon mAdCommon;

	public IndexArticleAdView(Context context) {
		super(context);
	}

	public IndexArticleAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexArticleAdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void loadAdData(final AdCommon adData, final AbsCommonViewVisibleListenerImpl listener, final String sessionId) {
		mAdCommon = adData;
		if (adData != null) {
			// The list is built before the async request, so the success callback renders this
			// original item. The AdCommon passed to onSuccess is not used, though its sessionId
			// is.
			final List<AdCommon> adList = new ArrayList<>();
			adList.add(adData);
			if (adData.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
				loadThirdPartyAd(sessionId, adData, new ISDKRequestCallBack() {
					@Override
					public void onSuccess(AdCommon adCommon, String sessionId) {
						loadAdData(adList, listener, sessionId);
					}


					@Override
					public void onFailed(ERROR_CODE error_code, String sessionId) {
						// Only NODATA hides the view; other error codes leave visibility
						// unchanged.
						if (error_code == ERROR_CODE.NODATA) {
							setVisibility(GONE);
						}
					}
				});
			} else {
				loadAdData(adList, listener, sessionId);
			}
		} else {
			setVisibility(GONE);
		}
	}


	/**
	 * Picks a loader by adCommon.partener and hands it requestCallBack. A null item, null partner
	 * or unlisted partner reports NODATA at once, which makes the caller hide the view.
	 */
	private void loadThirdPartyAd(String sessionId, final AdCommon adCommon, final ISDKRequestCallBack requestCallBack) {
		ThirdAdPartener parterName = null;
		if (adCommon != null) {
			parterName = adCommon.partener;
		}
		if (parterName != null) {
			switch (parterName) {
				case PARTENER_GDT:
					new LoadGDTAd(AppDelegate.getAppContext(), sessionId, false, adCommon, requestCallBack);
					break;
				case PARTENER_BAIDU:
					new LoadBaiduAd.Builder().setContext(AppDelegate.getAppContext())
							.setSessionId(sessionId)
							.setAdCommon(adCommon)
							.setISDKRequestCallBack(requestCallBack)
							.setSupportHttps(true)
							.build().loadAd();
					break;
				case PARTENER_TOUTIAO:
					new LoadTouTiaoAd(mContext, sessionId, adCommon,
							requestCallBack);
					break;
				default:
					requestCallBack.onFailed(ERROR_CODE.NODATA, sessionId);
			}
		} else {
			requestCallBack.onFailed(ERROR_CODE.NODATA, sessionId);
		}
	}

}
