/*
 * A LinearLayout used as a Picasso Target whose loaded bitmap becomes its background, and whose
 * height then follows that bitmap's aspect ratio. onBitmapLoaded stores the ratio in mScale and
 * requests layout. onMeasure applies the ratio, and setBackgroundResource clears it so normal
 * measuring returns. Load success or failure goes to AdStatistics only when a tag and an id are
 * set.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dradenix.mjad.statistics.AdStatistics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class PicassoLinearLayout extends LinearLayout implements Target {

	public PicassoLinearLayout(Context context) {
		super(context);
	}

	public PicassoLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PicassoLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private int adId = -1;
	private String adTag;

	@Override
	public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
		setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), bitmap));
		// Height-to-width ratio; for example, a 1200×300 bitmap gives 0.25. requestLayout makes
		// onMeasure apply it.
		mScale = (float) bitmap.getHeight() / (float) bitmap.getWidth();
		requestLayout();
		if (!TextUtils.isEmpty(adTag) && adId != -1) {
			AdStatistics.getInstance().endRequestCommonImg(adTag, adId, System.currentTimeMillis());
		}
	}

	@Override
	public void onBitmapFailed(Exception e, Drawable errorDrawable) {
		if (!TextUtils.isEmpty(adTag) && adId != -1) {
			AdStatistics.getInstance().requestCommonAdFail(adTag, adId);
		}

	}
	@Override
	public void onPrepareLoad(Drawable placeHolderDrawable) {

	}
	/**
	 * Zero means the bitmap does not drive sizing. Any other value derives the measured height
	 * from the measured width.
	 */
	protected float mScale;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mScale != 0) {
			// The width from super's measure is kept and the height is derived; for example, width
			// 900 at scale 0.25 gives 225 px. The cast truncates any fraction.
			setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * mScale));
		}
	}
	@Override
	public void setBackgroundResource(int resid) {
		super.setBackgroundResource(resid);
		// Cleared so that a resource background no longer sizes the height from the previous
		// bitmap's ratio.
		mScale = 0;
	}
}
