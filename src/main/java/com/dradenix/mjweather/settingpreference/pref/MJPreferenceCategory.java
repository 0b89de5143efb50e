/*
 * Draws a preference category header from its own layout, with a title, an optional gap above it,
 * a bottom divider and an optional fixed height. XML attributes are read once in the constructor
 * and set the gap, divider and height fields. onCreateView inflates the layout that
 * getCategoryLayout names, and onBindView applies the title and those fields to it on every bind.
 * setThisCategoryGone changes state at runtime and calls notifyChanged so the row is bound again.
 */
package com.dradenix.mjweather.settingpreference.pref;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.PreferenceCategory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.widget.R;

public class MJPreferenceCategory extends PreferenceCategory {

	public MJPreferenceCategory(Context context) {
		this(context, null);
	}

	private boolean withGap = true;
	private boolean showBottomLine = true;
	private boolean categoryGone = false;
	/**
	 * Header height in dp from mj_category_height; while it is 0 (unset) or negative, the row
	 * wraps its content.
	 */
	private int height;

	private void parseAttributes(AttributeSet attrs) {
		TypedArray styles = this.getContext().obtainStyledAttributes(attrs, R.styleable.MJPreferenceCategory);
		// Only attributes actually present in the XML are visited, so any flag left unset keeps
		// its field default.
		for (int i = styles.getIndexCount() - 1; i >= 0; i--) {
			int styleIndex = styles.getIndex(i);
			if (styleIndex == R.styleable.MJPreferenceCategory_withGap) {
				withGap = styles.getBoolean(styleIndex, true);
			}

			if (styleIndex == R.styleable.MJPreferenceCategory_showBottomLine) {
				showBottomLine = styles.getBoolean(styleIndex, true);
			}

			if (styleIndex == R.styleable.MJPreferenceCategory_mj_category_height) {
				// Read as a plain integer count of dp, not as a dimension; for example, 40 becomes
				// DeviceTool.dp2px(40) pixels in onBindView.
				height = styles.getInteger(styleIndex, -1);
			}
		}

		// The TypedArray must be recycled once its values are copied into the fields.
		styles.recycle();
	}

	public MJPreferenceCategory(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MJPreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		parseAttributes(attrs);
	}

	/**
	 * Subclasses override this to inflate a different layout, which must still contain the ids
	 * that onBindView looks up.
	 */
	protected
	@LayoutRes
	int getCategoryLayout() {
		return R.layout.mj_pref_category;
	}

	@Override
	protected void onBindView(View parentView) {
		super.onBindView(parentView);
		TextView tvCategory = (TextView) parentView.findViewById(R.id.tv_category);
		if (tvCategory != null) {
			CharSequence title = getTitle();
			if (!TextUtils.isEmpty(title)) {
				tvCategory.setText(title);
				tvCategory.setVisibility(View.VISIBLE);
			} else {
				tvCategory.setVisibility(View.GONE);
			}
		}

		// 添加间隙  start
		final View viewGapBefore = parentView.findViewById(R.id.view_group_gap);
		LinearLayout llBack = (LinearLayout) parentView.findViewById(R.id.pref_back);
		// pref_back is set to VISIBLE again in the else branch because a recycled row view may
		// still carry GONE from an earlier bind.
		if (categoryGone && llBack != null) {
			llBack.setVisibility(View.GONE);
		} else if(llBack != null) {
			llBack.setVisibility(View.VISIBLE);
		}
		MJLogger.i("====","withGap "+withGap);
			viewGapBefore.setVisibility(withGap ? View.VISIBLE : View.GONE);

		View viewDivider = parentView.findViewById(R.id.category_divider);
		final int offsetDp = height;
		// For example, height 40 makes the row dp2px(40) pixels tall and shifts the divider down
		// by the same number of pixels; otherwise the row wraps its content.
		if (offsetDp > 0) {
			int offsetPx = DeviceTool.dp2px(offsetDp);
			ViewGroup.LayoutParams lp = parentView.getLayoutParams();
			if (lp != null) {
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				lp.height = offsetPx;
			}
			viewDivider.offsetTopAndBottom(offsetPx);
		} else {
			ViewGroup.LayoutParams lp = parentView.getLayoutParams();
			if (lp != null) {
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
		}
		// The divider is only ever hidden here and never made visible, so with showBottomLine true
		// it keeps whatever visibility the layout declares.
		if (!showBottomLine) {
			viewDivider.setVisibility(View.GONE);
		}
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		// The view from super is discarded; the row comes entirely from getCategoryLayout().
		super.onCreateView(parent);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(getCategoryLayout(), parent, false);
	}

	/**
	 * notifyChanged makes the list rebind this row, so onBindView applies the new value to
	 * pref_back.
	 */
	public void setThisCategoryGone(boolean categoryGone){
		this.categoryGone = categoryGone;
		notifyChanged();
	}

}
