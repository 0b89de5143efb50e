/*
 * Article-middle feed variant: after the base lookups it adds the mask view, hides both spacer
 * lines and shows a white close icon. It also gives the container a rectangle background, with its
 * width set to the screen minus a _15dp margin on each side.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dradenix.mjad.R;
import com.dradenix.mjad.view.AdCommonMaskView;
import com.dradenix.tool.DeviceTool;

public class AdFeedArticleMiddleGDTVideoCreater extends AbsFeedGDTVideoCreater {
	public AdFeedArticleMiddleGDTVideoCreater(Context context) {
		super(context);
	}
	@Override
	protected void setUpView(View view) {
		super.setUpView(view);
		mAbsAdMaskView = (AdCommonMaskView) view.findViewById(R.id.abs_ad_mask_view);
		mLineBottom.setVisibility(View.GONE);
		mLineTop.setVisibility(View.GONE);
		mAdClose.setVisibility(View.VISIBLE);
		mAdClose.setImageResource(R.drawable.icon_ad_close_white);
		llContainer.setBackgroundResource(R.drawable.ad_rectangle_bg);
		// Width plus both margins equals the screen width; on a 1080 px screen with 45 px margins
		// the container is 990 px wide.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (DeviceTool.getScreenWidth() - DeviceTool.getDeminVal(R.dimen._15dp) * 2), ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins((int) DeviceTool.getDeminVal(R.dimen._15dp), 0, (int) DeviceTool.getDeminVal(R.dimen._15dp), 0);
		llContainer.setLayoutParams(layoutParams);
	}
}
