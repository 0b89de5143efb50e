/*
 * Builds style nine: a small square picture with a title, content, close button and ad tag.
 * createView can replace the ad's image with its icon and forces the picture to a fixed square
 * size before filling the card.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.base.data.AdIconInfo;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdImageViewCreater;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjad.view.AdTagView;

/**
 * Description 样式九
 */
public class AdStyleNineCreater extends AbsAdImageViewCreater {

	public AdStyleNineCreater(Context context) {
		super(context);
	}

	@Override
	protected void setUpView(View view) {
		mAdImage = (ImageView) view.findViewById(R.id.iv_moji_ad_pic);
		mAdTitle = (TextView) view.findViewById(R.id.tv_moji_ad_title);
		mAdContent = (TextView) view.findViewById(R.id.tv_moji_ad_content);
		mAdClose = (ImageView) view.findViewById(R.id.iv_moji_ad_close);
		mAdTagView = (AdTagView) view.findViewById(R.id.iv_moji_ad_icon);
	}

	@Override
	public View createView(AdCommon adCommon, String page) {
		mView = getView(R.layout.moji_article_ad_style_ten);
		setUpView(mView);
		// When the ad has an icon, a new AdImageInfo is built from the icon's id and URL. It
		// replaces the AdCommon's imageInfo, changing the object the caller passed in.
		if (adCommon != null) {
			if (adCommon.iconInfo != null) {
				AdImageInfo adImage = new AdImageInfo();
				AdIconInfo iconInfo = adCommon.iconInfo;
				adImage.imageId = iconInfo.iconId;
				adImage.imageUrl = iconInfo.iconUrl;
				adCommon.imageInfo = adImage;
			}

			// The image width is set from a dimension resource. The chained assignment copies that
			// width to both the image height and viewWidth. For example, a 60dp dimension at 3x
			// density makes all three 180px.
			if (adCommon.imageInfo != null) {
				adCommon.imageInfo.width = (int) mContext.getResources().getDimension(R.dimen.mj_ad_style_ten_pic_width);
				viewWidth = adCommon.imageInfo.height = adCommon.imageInfo.width;
			}
		}
		fillData(adCommon, page);
		AdUtil.editCloseBtnPadding(adCommon, mAdClose);
		return mView;
	}
}
