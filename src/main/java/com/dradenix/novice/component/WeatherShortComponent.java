/*
 * Inflates a fixed guide layout and, given a target rectangle, pads it so the content begins at
 * the rectangle's right edge, near its vertical middle.
 */
package com.dradenix.novice.component;

import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

import com.dradenix.novice.R;
import com.dradenix.novice.guide.Component;
import com.dradenix.tool.DeviceTool;

/**
 * 有误窗口
 */
public class WeatherShortComponent implements Component {
	public Rect mRectF;

	public WeatherShortComponent(Rect rect) {
		mRectF = rect;
	}

	@Override
	public View getView(LayoutInflater inflater) {
		View inflate = inflater.inflate(R.layout.layout_weather_correct_novice, null);
		if (mRectF != null && mRectF != null && mRectF.left > 0) {
			// Half the rectangle's height minus half of a 30dp marker, so the marker's centre
			// lines up with the rectangle's centre.
			int mCircleHeight = (int) ((mRectF.bottom - mRectF.top) / 2f - DeviceTool.dp2px(30) / 2f);
			int statusBar = 0;
			//KITKAT 以下减去状态栏高度
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				statusBar = DeviceTool.getStatusBarHeight();
			}
			// Example: with top 200, bottom 300, dp2px(30) returning 60 and dp2px(7) returning 14,
			// mCircleHeight is 20 and the top padding is 200 + 20 - 14 = 206 when statusBar is 0.
			inflate.setPadding(mRectF.right, mRectF.top + mCircleHeight - DeviceTool.dp2px(7) - statusBar, 0, 0);
		}
		return inflate;
	}


}
