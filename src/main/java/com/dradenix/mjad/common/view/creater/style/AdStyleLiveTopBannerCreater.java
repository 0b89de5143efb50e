/*
 * Builds a top banner that shows only an image and an ad tag. The width is the screen width minus
 * 4dp on each side.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdImageViewCreater;
import com.dradenix.mjad.view.AdTagView;

public class AdStyleLiveTopBannerCreater extends AbsAdImageViewCreater {

	public AdStyleLiveTopBannerCreater(Context context) {
		super(context);
	}

	@Override
	protected void setUpView(View view) {
		mAdImage = (ImageView) view.findViewById(R.id.iv_banner_ad);
		mAdTagView = (AdTagView) view.findViewById(R.id.tv_ad_tag);
		// The tag uses logo style 2 and half corners, with default text sizes of 11 and 8.
		mAdTagView.setDefaultLogoStyle(2);
		mAdTagView.setShowHalfCorner(true);
        mAdTagView.setDefaultTextSize(11,8);
	}

	@Override
	public View createView(AdCommon adCommon, String page) {
		// The layout is inflated with no parent, so the XML layout attributes of its root are not
		// applied until the view is added to a container.
		mView = View.inflate(mContext, R.layout.ad_live_banner_top_layout, null);

		// For example, at 3x density: 1080 - 12 * 2 = 1056px.
		viewWidth = (int) (getScreenWidth()- getDeminVal(R.dimen._4dp) * 2);
		setUpView(mView);
		fillData(adCommon, page);
		return mView;
	}

}
