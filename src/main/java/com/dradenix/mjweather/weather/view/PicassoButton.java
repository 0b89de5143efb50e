/*
 * A Button that serves as a Picasso Target. A loaded bitmap becomes its background, and success or
 * failure is reported to AdStatistics only when adTag is non-empty and adId is not -1.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.dradenix.mjad.statistics.AdStatistics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class PicassoButton extends Button implements Target {

	public PicassoButton(Context context) {
		super(context);
	}

	public PicassoButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PicassoButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * -1 marks "no ad id". Either this value or an empty adTag skips both statistics calls.
	 */
	private int adId = -1;
	private String adTag;

	@Override
	public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
		// Wrapping the bitmap with the context's resources gives the drawable the display density.
		// The end time is recorded only after the background has been set.
		setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), bitmap));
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

	/**
	 * Nothing is shown during loading, so the current background stays until a bitmap arrives.
	 */
	@Override
	public void onPrepareLoad(Drawable placeHolderDrawable) {

	}
}
