/*
 * Shows a title, a value and an optional image in a custom layout. Each setter stores its field
 * and calls notifyChanged, so the row is rebound. onBindView then picks either the text or an
 * image, with the bitmap taking priority over the default resource.
 */
package com.dradenix.mjweather.settingpreference.pref;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.dradenix.widget.R;

/**
 * Left title, right value text or image (such as the user's head), right arrow.
 */
public class MJPreferenceWithValue extends MJPreference {

	/**
	 * The value text is shown only when it is non-empty and the row has neither a bitmap nor a
	 * default image.
	 */
	private CharSequence value;
	/**
	 * A value of 0 means no default image. Any non-zero id turns the row into an image row, even
	 * before a bitmap arrives.
	 */
	@DrawableRes
	private int defImageRes;
	private Bitmap imageBitmap;

	public MJPreferenceWithValue(Context context) {
		this(context, null);
	}

	public MJPreferenceWithValue(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MJPreferenceWithValue(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CharSequence getValue() {
		return value;
	}

	public void setValue(CharSequence value) {
		this.value = value;
		notifyChanged();
	}

	/**
	 * Image shown until setImageBitmap gives one; it makes the row show an image instead of text.
	 */
	public void setDefImageRes(@DrawableRes int resId) {
		defImageRes = resId;
		notifyChanged();
	}

	public void setImageBitmap(Bitmap bitmap) {
		imageBitmap = bitmap;
		notifyChanged();
	}

	@Override
	protected void onBindView(View parentView) {
		super.onBindView(parentView);
		// Each view is looked up and null-checked, so a layout without one of them just skips that
		// part.
		TextView tvTitle = (TextView) parentView.findViewById(R.id.tv_title);
		if (tvTitle != null) {
			tvTitle.setText(getTitle());
		}
		TextView tvValue = (TextView) parentView.findViewById(R.id.tv_value);
		if (tvValue != null) {
			// The value text is hidden when empty, and always for an image row.
			boolean showValue = !TextUtils.isEmpty(value) && defImageRes == 0 && imageBitmap == null;
			tvValue.setText(value);
			tvValue.setVisibility(showValue ? View.VISIBLE : View.GONE);
		}
		ImageView ivValue = (ImageView) parentView.findViewById(R.id.iv_value);
		if (ivValue != null) {
			// A bitmap takes priority over the default resource. With neither set, the image view
			// is hidden.
			if (imageBitmap != null) {
				ivValue.setImageBitmap(imageBitmap);
				ivValue.setVisibility(View.VISIBLE);
			} else if (defImageRes != 0) {
				ivValue.setImageResource(defImageRes);
				ivValue.setVisibility(View.VISIBLE);
			} else {
				ivValue.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		// The view super creates is discarded. The row's own layout is inflated with attachToRoot
		// false, so the list attaches it itself.
		super.onCreateView(parent);
		return LayoutInflater.from(getContext()).inflate(R.layout.mj_pref_with_value, parent, false);
	}
}
