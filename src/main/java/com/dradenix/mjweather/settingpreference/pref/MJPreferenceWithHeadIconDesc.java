/*
 * Settings row with a head image, a title and a description, inflated from its own layout. The
 * image resource comes from the headIcon attribute at construction. onBindView shows the image
 * only for a positive resource id, takes the title from getTitle and the description from
 * getSummary, and hides each part with GONE when it is empty.
 */
package com.dradenix.mjweather.settingpreference.pref;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dradenix.widget.R;

public class MJPreferenceWithHeadIconDesc extends MJPreference {

	public MJPreferenceWithHeadIconDesc(Context context) {
		this(context, null);
	}

	/**
	 * Stays -1 until headIcon is set; 0 also means no icon, because onBindView requires a positive
	 * id.
	 */
	private int headIconRes = -1;

	public MJPreferenceWithHeadIconDesc(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MJPreferenceWithHeadIconDesc(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		parseAttributes(attrs);
	}

	private void parseAttributes(AttributeSet attrs) {
		TypedArray styles = getContext().obtainStyledAttributes(attrs,
				R.styleable.MJPreferenceWithHeadIconDesc);

		for (int i = styles.getIndexCount() - 1; i >= 0; i--) {
			int styleIndex = styles.getIndex(i);

			if (R.styleable.MJPreferenceWithHeadIconDesc_headIcon == styleIndex) {
				// A headIcon attribute that does not resolve to a resource yields 0, which hides
				// the image.
				headIconRes = styles.getResourceId(styleIndex, 0);
			}
		}

		styles.recycle();
	}

	@Override
	protected void onBindView(View parentView) {
		super.onBindView(parentView);
		ImageView ivFunc = (ImageView) parentView.findViewById(R.id.iv_function);
		if (ivFunc != null) {
			if (headIconRes > 0) {
				// The drawable is set as the view's background rather than its image source, so it
				// is drawn at the view's size.
				ivFunc.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), headIconRes));
				ivFunc.setVisibility(View.VISIBLE);
			} else {
				ivFunc.setVisibility(View.GONE);
			}
		}

		TextView tvfunc = (TextView) parentView.findViewById(R.id.tv_function);
		if (tvfunc != null) {
			CharSequence title = getTitle();
			if (!TextUtils.isEmpty(title)) {
				tvfunc.setText(title);
				tvfunc.setVisibility(View.VISIBLE);
			} else {
				tvfunc.setVisibility(View.GONE);
			}
		}

		TextView tvfuncDesc = (TextView) parentView.findViewById(R.id.tv_function_desc);
		if (tvfuncDesc != null) {
			// A null or empty summary hides the description, so the title stands alone.
			CharSequence value = getSummary();
			if (!TextUtils.isEmpty(value)) {
				tvfuncDesc.setText(value);
				tvfuncDesc.setVisibility(View.VISIBLE);
			} else {
				tvfuncDesc.setVisibility(View.GONE);
			}
		}

	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		// The view from super is discarded; this layout supplies all three ids looked up in
		// onBindView.
		super.onCreateView(parent);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.mj_pref_with_head_icon_desc, parent,false);
	}
}
