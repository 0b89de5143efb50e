/*
 * Message-board ad style that reuses AdStyleFeedOneCreater's loading. It binds only the picture
 * and the title view and draws the title in the close-button grey at size 16.
 */
package com.dradenix.mjad.common.view.creater.feed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.view.AdTextWithTagView;
import com.dradenix.tool.DeviceTool;

/**
 * 留言板样式
 *
 */

public class AdStyleMsgBoardCreater extends AdStyleFeedOneCreater {

	public AdStyleMsgBoardCreater(Context pContext) {
		super(pContext);
	}

	@Override protected void setUpView(View rootView) {
		mAdImage = (ImageView) rootView.findViewById(R.id.iv_channel_ad_pic);
		mAdTextWithTagView = (AdTextWithTagView)rootView.findViewById(R.id.adTextWithTagView);
		//字体大小 颜色设置
		mAdTextWithTagView.setContentTextColorAndSize(R.color.ad_mask_close_normal_color,16);
	}

	@Override
	public View createView(AdCommon pAdCommon, String pKey) {
		mView = getView(R.layout.moji_ad_style_msg_board);
		// The width leaves 25 dp on each side. For example, at density 2 that is 50 px each, so a
		// 1080 px screen gives 980.
		viewWidth = getScreenWidth() - DeviceTool.dp2px(25.0F) * 2;
		setUpView(mView);
		// No close-button padding step runs here, unlike the mid-feed styles.
		fillData(pAdCommon, pKey);
		return mView;
	}
}
