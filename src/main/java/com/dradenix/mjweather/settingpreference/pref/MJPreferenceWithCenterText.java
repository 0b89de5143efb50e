/*
 * Settings row that shows only its title, in the tv_action text of its own inflated layout; an
 * empty title hides that text and the summary is never shown.
 */
package com.dradenix.mjweather.settingpreference.pref;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradenix.widget.R;

public class MJPreferenceWithCenterText extends MJPreference {

	public MJPreferenceWithCenterText(Context context) {
		this(context, null);
	}

	public MJPreferenceWithCenterText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MJPreferenceWithCenterText(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		parseAttributes(attrs);
	}

	private void parseAttributes(AttributeSet attrs) {
		TypedArray styles = getContext().obtainStyledAttributes(attrs,
				R.styleable.MJPreferenceWithCenterText);

		styles.recycle();
	}

	@Override
	protected void onBindView(View parentView) {
		super.onBindView(parentView);
		TextView tvAction = (TextView) parentView
				.findViewById(R.id.tv_action);
		if (tvAction != null) {
			CharSequence title = getTitle();
			// A null or empty title hides the text with GONE, so it takes no space in the row.
			if (!TextUtils.isEmpty(title)) {
				tvAction.setText(title);
				tvAction.setVisibility(View.VISIBLE);
			} else {
				tvAction.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		// The view from super is discarded in favour of the inflated layout.
		super.onCreateView(parent);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.mj_pref_with_center_action,
				parent, false);
	}
}
