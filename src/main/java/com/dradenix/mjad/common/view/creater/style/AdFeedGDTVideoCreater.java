/*
 * Plain feed variant: it keeps the bottom spacer, hides the top spacer and the close button, and
 * sizes the container to the screen width minus _10dp on each side, with matching left and right
 * margins.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dradenix.mjad.R;
import com.dradenix.tool.DeviceTool;

public class AdFeedGDTVideoCreater extends AbsFeedGDTVideoCreater {
	public AdFeedGDTVideoCreater(Context context) {
		super(context);
	}
	@Override
	protected void setUpView(View view) {
		super.setUpView(view);
		mLineBottom.setVisibility(View.VISIBLE);
		mLineTop.setVisibility(View.GONE);
		mAdClose.setVisibility(View.GONE);
		// On a 1080 px screen where _10dp is 30 px, the container is 1080 - 60 = 1020 px wide.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (DeviceTool.getScreenWidth() - DeviceTool.getDeminVal(R.dimen._10dp) * 2), ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins((int) DeviceTool.getDeminVal(R.dimen._10dp), 0, (int) DeviceTool.getDeminVal(R.dimen._10dp), 0);
		llContainer.setLayoutParams(layoutParams);
	}
}
