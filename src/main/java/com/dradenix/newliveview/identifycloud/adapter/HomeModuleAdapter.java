/*
 * Shows cloud categories as equal-width grid cells and opens a category screen when one is tapped.
 * refreshData replaces the adapter's own list and redraws every row. onCreateViewHolder inflates a
 * cell and fixes its width to a fifth of the usable screen width. onBindViewHolder fills the icon
 * and title from the category at that position, then sets a click listener that logs an event and
 * starts CloudWeatherCategoryActivity with the category's id and title.
 */
package com.dradenix.newliveview.identifycloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dradenix.http.snsforum.entity.CloudWeatherHomeResult;
import com.dradenix.imageview.RoundCornerImageView;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.newliveview.identifycloud.ui.CloudWeatherCategoryActivity;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HomeModuleAdapter extends AbsRecyclerAdapter {
	/**
	 * Owned by the adapter: refreshData copies the given elements in rather than keeping the
	 * caller's list.
	 */
	private List<CloudWeatherHomeResult.CloudCategory> categories = new ArrayList<>();

	public HomeModuleAdapter(Context context) {
		super(context);
	}

	@Override
	public int getItemCount() {
		return categories.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
		final CloudWeatherHomeResult.CloudCategory category = categories.get(i);
		CloudCategoryHolder categoryHolder = (CloudCategoryHolder) holder;
		// The same default drawable serves as placeholder, error image and the fallback for a
		// missing URL.
		int defaultDrawableRes = ImageUtils.getDefaultDrawableRes();
		// TextUtils.isEmpty is true for null as well as "", so both skip Picasso.
		if (!TextUtils.isEmpty(category.url)) {
			// RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha.
			Picasso.get().load(category.url).config(Bitmap.Config.RGB_565).error(defaultDrawableRes)
					.placeholder(defaultDrawableRes).into(categoryHolder.iconView);
		}
		else {
			categoryHolder.iconView.setImageResource(defaultDrawableRes);
		}
		categoryHolder.nameView.setText(category.title);
		// The listener is set again on every bind, so a recycled row opens the category it now
		// shows.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventManager.getInstance().notifEvent(EVENT_TAG2.NEWLIVEVIEW_CLOUDWEATHER_CLOUDTYPE_CLICK,
						Long.toString(category.id));
				Intent intent = new Intent(mContext, CloudWeatherCategoryActivity.class);
				intent.putExtra("categoryId", category.id);
				intent.putExtra("categoryTitle", category.title);
				mContext.startActivity(intent);
			}
		});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return new CloudCategoryHolder(mInflater.inflate(R.layout.item_cloud_weather_category_view, viewGroup, false));
	}

	/**
	 * Clears before adding, so the result holds only the new categories; a null argument throws
	 * from addAll.
	 */
	public void refreshData(List<CloudWeatherHomeResult.CloudCategory> categories) {
		this.categories.clear();
		this.categories.addAll(categories);
		notifyDataSetChanged();
	}

	class CloudCategoryHolder extends RecyclerView.ViewHolder {
		private RoundCornerImageView iconView;
		private TextView nameView;

		public CloudCategoryHolder(View view) {
			super(view);
			RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
			// Screen width minus 15 dp of margin on each side, split into five. For example, with
			// a 1080 px screen and dp2px(15) returning 45, the width is (1080 - 90) / 5 = 198 px.
			int width = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(15.0F) * 2) / 5;
			((StaggeredGridLayoutManager.LayoutParams) lp).width = width;
			iconView = ((RoundCornerImageView) view.findViewById(R.id.icon));
			nameView = ((TextView) view.findViewById(R.id.tv_category_name));
		}
	}
}
