/*
 * Ad view that loads by a type and an ad position rather than by ad data. It stores the position
 * in mAdPosition before each load.
 */
package com.dradenix.mjad.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.control.CommonAdStyleViewControl;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;

/**
 * 首页广告位view
 */
public class IndexAdView extends CommonAdView {
	public IndexAdView(Context context) {
		super(context);
	}

	public IndexAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexAdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void loadAd(int type, AdCommonInterface.AdPosition adPosition, AbsCommonViewVisibleListenerImpl listener) {
		if (adPosition != null && mContext != null) {
			mAdPosition = adPosition;
			// Listeners are registered only when the controller is first built; listeners passed
			// on later calls are ignored.
			if (adStyleViewControl == null) {
				adStyleViewControl = new CommonAdStyleViewControl(mContext);
				adStyleViewControl.setOnAdViewVisibleListener(this);
				if (listener != null) {
					adStyleViewControl.setOnAdViewVisibleListener(listener);
				}
			}
			adStyleViewControl.loadAd(type, -1, mAdPosition);
		} else {
			// A null position or null context hides the view instead of loading.
			setVisibility(GONE);
		}
	}
}
