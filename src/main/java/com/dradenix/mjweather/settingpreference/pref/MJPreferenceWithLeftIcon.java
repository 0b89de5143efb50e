/*
 * Settings row whose title carries a left icon and a right arrow, with an optional value text and
 * a bottom line, inflated from its own layout. The icon and last-in-group flag are read from XML
 * at construction, and each onBindView applies the title, summary and drawables. The arrow is
 * added together with the icon, so a row with no leftIcon gets no arrow either.
 */
package com.dradenix.mjweather.settingpreference.pref;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.dradenix.widget.R;

/**
 * Left title left icon right arrow value(if have)
 */
public class MJPreferenceWithLeftIcon extends MJPreference {

	public MJPreferenceWithLeftIcon(Context context) {
		this(context, null);
	}

	/**
	 * Stays -1 until leftIcon is set; only a positive id triggers applyLeftIconAndArrow.
	 */
	private int leftIconRes = -1;

	/**
	 * When true, the bottom line's margins are set to zero so the last row's line spans the full
	 * width.
	 */
	private boolean lastItemInGroup;

	public MJPreferenceWithLeftIcon(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MJPreferenceWithLeftIcon(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		parseAttributes(attrs);
	}


	private void parseAttributes(AttributeSet attrs) {
		TypedArray styles = getContext().obtainStyledAttributes(attrs,
				R.styleable.MJPreferenceWithLeftIcon);

		// Only attributes present in the XML are visited; absent ones keep their field defaults.
		for (int i = styles.getIndexCount() - 1; i >= 0; i--) {
			int styleIndex = styles.getIndex(i);

			if (R.styleable.MJPreferenceWithLeftIcon_leftIcon == styleIndex) {
				// An attribute that does not resolve to a resource yields 0, which onBindView
				// treats as no icon.
				leftIconRes = styles.getResourceId(styleIndex, 0);
			}

			if (R.styleable.MJPreferenceWithLeftIcon_isLastItemInThisGroupWithLeftIcon == styleIndex) {
				lastItemInGroup = styles.getBoolean(styleIndex, false);
			}
		}

		styles.recycle();
	}

	/**
	 * Both drawables get explicit bounds from dimension resources because setCompoundDrawables
	 * draws them at those bounds.
	 */
	private void applyLeftIconAndArrow(TextView tvTitle, @DrawableRes int leftIcon) {
		Drawable leftIconDrawable = ContextCompat.getDrawable(getContext(), leftIcon);
		leftIconDrawable.setBounds(0,0,	(int)getResources().getDimension(R.dimen.setting_icon_size),
				(int)getResources().getDimension(R.dimen.setting_icon_size));
		Drawable drawableArrow = ContextCompat.getDrawable(getContext(), R.drawable.setting_arrow);
		drawableArrow.setBounds(0, 0,
				(int) getResources().getDimension(R.dimen.setting_item_arrow_width),
				(int) getResources().getDimension(R.dimen.setting_item_arrow_height));
		// The left icon and right arrow share the title TextView, and the top and bottom slots are
		// cleared.
		tvTitle.setCompoundDrawables(leftIconDrawable, null, drawableArrow, null);
	}

	@Override
	protected void onBindView(View parentView) {
		super.onBindView(parentView);
		TextView tvTitle = (TextView) parentView.findViewById(R.id.tv_title);
		if (tvTitle != null) {
			CharSequence title = getTitle();
			if (!TextUtils.isEmpty(title)) {
				tvTitle.setText(title);
				tvTitle.setVisibility(View.VISIBLE);
			} else {
				tvTitle.setVisibility(View.GONE);
			}

			// The arrow is only added here, so a row without a positive leftIcon shows neither
			// icon nor arrow.
			if (leftIconRes > 0) {
				applyLeftIconAndArrow(tvTitle, leftIconRes);
			}
		}

		TextView tvValue = (TextView) parentView.findViewById(R.id.tv_value);
		if (tvValue != null) {
			// The summary doubles as the value text; a null or empty summary hides it with GONE.
			CharSequence value = getSummary();
			if (!TextUtils.isEmpty(value)) {
				tvValue.setText(value);
				tvValue.setVisibility(View.VISIBLE);
			} else {
				tvValue.setVisibility(View.GONE);
			}
		}

		final View viewLine = parentView.findViewById(R.id.view_bottom_line);
		if (lastItemInGroup) {
			// The cast requires the line's parent in the layout to be a LinearLayout; rows not
			// marked last keep the layout's margins.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewLine.getLayoutParams();
			lp.setMargins(0, 0, 0, 0);
			viewLine.setLayoutParams(lp);
		}
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		// The view from super is discarded; only the inflated layout is returned.
		super.onCreateView(parent);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.mj_pref_with_left_icon_layout, parent, false);
	}
}
