/*
 * Shows one settings row holding a horizontal strip of clickable icons, one for each item in the
 * list passed to setSocialList. onCreateView builds the row in code: a fixed-height frame with a
 * centred horizontal LinearLayout, found later by its tag, and a divider at the bottom. Each
 * onBindView clears that strip and adds one equally weighted cell per item. Every icon carries its
 * item as a tag, and this preference, as the shared click listener, passes a tap back to that
 * item's preformClick.
 */
package com.dradenix.mjweather.settingpreference.pref;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.dradenix.tool.Utils;
import com.dradenix.widget.R;

import java.util.ArrayList;
import java.util.List;

public class MJPreferenceWithBindSocial extends MJPreference implements View.OnClickListener {

	/**
	 * Starts empty, so a bind that happens before setSocialList adds no cells.
	 */
	private List<ISocialActionItem> socialItems = new ArrayList<ISocialActionItem>();

	public MJPreferenceWithBindSocial(Context context) {
		this(context, null);
	}

	/**
	 * Convenience base that holds a fixed icon resource, so subclasses only supply preformClick.
	 */
	public abstract static class AbsSocialActionItem implements ISocialActionItem {

		private @DrawableRes
		int iconRes;

		public AbsSocialActionItem(int iconRes) {
			this.iconRes = iconRes;
		}

		@Override
		public int getIcon() {
			return iconRes;
		}

	}

	// ----------------------------inner api + model----------------------------
	public interface ISocialActionItem {

		@DrawableRes
		int getIcon();

		/**
		 * Receives the tapped icon view when the user taps this item's icon.
		 */
		void preformClick(View view);

	}

	private void parseAttributes(AttributeSet attrs) {
	}

	/**
	 * Thin line pinned to the bottom of the frame by its gravity, setting_divider_height tall.
	 */
	private View createDivider() {
		View divider = new View(this.getContext());
		FrameLayout.LayoutParams layoutParamsLine = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.setting_divider_height));
		layoutParamsLine.gravity = Gravity.BOTTOM;
		divider.setBackgroundColor(Utils.getColor(R.color.setting_item_divider_color));
		divider.setLayoutParams(layoutParamsLine);
		return divider;
	}

	public MJPreferenceWithBindSocial(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MJPreferenceWithBindSocial(Context context, AttributeSet attrs,
									  int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		parseAttributes(attrs);
	}

	/**
	 * Replaces the list reference and triggers a rebind, which rebuilds the strip from the new
	 * list.
	 */
	public void setSocialList(List<ISocialActionItem> items) {
		this.socialItems = items;
		notifyChanged();
	}

	/**
	 * Wraps a fixed square TextView, sized by the _40dp dimension on both sides, in a centring
	 * layout; the TextView's background is the icon.
	 */
	private View createSocialItemView(ISocialActionItem item) {
		LinearLayout itemLayout = new LinearLayout(getContext());
		itemLayout.setGravity(Gravity.CENTER);
		int padding = (int) getResources().getDimension(R.dimen._40dp);
		LinearLayout.LayoutParams socialItemLayoutParams = new LinearLayout.LayoutParams(padding, padding);
		TextView social = new TextView(getContext());
		social.setLayoutParams(socialItemLayoutParams);

		itemLayout.addView(social);

		// The tag lets the shared onClick tell which item was tapped.
		social.setOnClickListener(this);
		social.setTag(item);
		final int iconRes = item.getIcon();
		// A resource id of 0 or less leaves the cell with no background.
		if(iconRes > 0){
			social.setBackgroundResource(iconRes);
		}
		return itemLayout;
	}

	@Override
	protected void onBindView(View parentView) {
		super.onBindView(parentView);

		LinearLayout llBindSocials = (LinearLayout) parentView.findViewWithTag(TAG_CONTAINER);
		// Clearing first stops a reused row from piling up duplicate cells across binds.
		llBindSocials.removeAllViews();
		for (ISocialActionItem item : socialItems) {
			// 绑定社交
			LinearLayout.LayoutParams socialItemLayoutParams = new LinearLayout.LayoutParams
					(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Weight 1 on every cell splits the width evenly; for example, three items take a
			// third each.
			socialItemLayoutParams.weight = 1;
			View socialItem = createSocialItemView(item);
			llBindSocials.addView(socialItem, socialItemLayoutParams);
		}
	}

	/**
	 * Marker tag that links the strip created in onCreateView to the lookup in onBindView.
	 */
	private static final String TAG_CONTAINER = "TAG_CONTAINER";

	@Override
	public void onClick(View v) {
		Object object = v.getTag();
		// Views without an item tag are ignored.
		if(object instanceof ISocialActionItem){
			ISocialActionItem actionItem = (ISocialActionItem) object;
			actionItem.preformClick(v);
		}
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		// The view from super is discarded; the whole row is built below.
		super.onCreateView(parent);

		FrameLayout flContainer = new FrameLayout(parent.getContext());
		flContainer.setBackgroundColor(Utils.getColor(R.color.mj_item_normal));
		FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen._55dp));
		flContainer.setLayoutParams(containerLayoutParams);
		{
			LinearLayout llBindSocials = new LinearLayout(parent.getContext());
			llBindSocials.setGravity(Gravity.CENTER);
			llBindSocials.setOrientation(LinearLayout.HORIZONTAL);
			llBindSocials.setTag(TAG_CONTAINER);
			flContainer.addView(llBindSocials);
		}
		flContainer.addView(createDivider());
		return flContainer;
	}
}
