/*
 * Ad view for the POS_LOWER_DAILY_DETAILS position. It overrides loadAd to build its style
 * controller lazily and register listeners once.
 */
package com.dradenix.mjad.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.control.CommonAdStyleViewControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;

public class DailyDetailMiddleAdView extends CommonAdView {

	public DailyDetailMiddleAdView(Context context) {
		super(context);
	}


	public DailyDetailMiddleAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public DailyDetailMiddleAdView(Context context, AttributeSet attrs, int
			defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void loadAd(AdCommon adData, AbsCommonViewVisibleListenerImpl listener,String sessionId) {
		if (adData != null && mContext != null) {

			// The controller and its visibility listeners are set only on the first call, so a
			// listener passed later is ignored. Reset-intent params and the ad data are applied on
			// every call.
			if (adStyleViewControl == null) {
				adStyleViewControl = new CommonAdStyleViewControl(mContext);
				adStyleViewControl.setOnAdViewVisibleListener(this);
				if (listener != null) {
					adStyleViewControl.setOnAdViewVisibleListener(listener);
				}
			}
			adStyleViewControl.setIResetIntentParams(this);
			adStyleViewControl.loadAd(adData,sessionId);
		} else {
			// Null ad data or a null context hides the view instead of loading.
			setVisibility(GONE);
		}
	}

	public void loadPositionData(AbsCommonViewVisibleListenerImpl listener) {
		super.loadPositionData(AdCommonInterface.AdPosition.POS_LOWER_DAILY_DETAILS, listener);
	}

}
