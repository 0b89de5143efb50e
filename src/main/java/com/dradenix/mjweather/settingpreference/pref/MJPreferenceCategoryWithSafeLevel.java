/*
 * Category header that adds three indicator images and marks one of three safety levels as
 * selected by setting their drawable levels. It reuses all of MJPreferenceCategory's header
 * binding and only swaps in a layout that contains the images. setLevel stores the choice and
 * triggers a rebind.
 */
package com.dradenix.mjweather.settingpreference.pref;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dradenix.widget.R;

public class MJPreferenceCategoryWithSafeLevel extends MJPreferenceCategory {

    public MJPreferenceCategoryWithSafeLevel(Context context) {
		this(context, null);
	}

	/**
	 * -1 means no level is set; onBindView then leaves the images as the layout defines them.
	 */
	private int level = -1;

	public MJPreferenceCategoryWithSafeLevel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MJPreferenceCategoryWithSafeLevel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	protected int getCategoryLayout() {
		return R.layout.mj_pref_category_with_safe_level;
	}

	@Override
	protected void onBindView(View parentView) {
		super.onBindView(parentView);

		ImageView ivOne = (ImageView) parentView.findViewById(R.id.view_one);
		ImageView ivTwo = (ImageView) parentView.findViewById(R.id.view_two);
		ImageView ivThree = (ImageView) parentView.findViewById(R.id.view_three);

		int enableLevel = getContext().getResources().getInteger(R.integer.safe_value_enable);
		int unableLevel = getContext().getResources().getInteger(R.integer.safe_value_unable);

		// Exactly one image gets the enable level and the other two get the unable level; for
		// example, level 2 enables view_two. Any value outside 1 to 3 leaves the images untouched.
		switch (level) {
			case 1:
				ivOne.setImageLevel(enableLevel);
				ivTwo.setImageLevel(unableLevel);
				ivThree.setImageLevel(unableLevel);
				break;
			case 2:
				ivOne.setImageLevel(unableLevel);
				ivTwo.setImageLevel(enableLevel);
				ivThree.setImageLevel(unableLevel);
				break;
			case 3:
				ivOne.setImageLevel(unableLevel);
				ivTwo.setImageLevel(unableLevel);
				ivThree.setImageLevel(enableLevel);
				break;
			default:
				break;
		}

	}

	public void setLevel(int level) {
		this.level = level;
		notifyChanged();
	}

}
