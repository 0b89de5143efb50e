/*
 * Binds a list of city records to grid cells that each show one TextView, and reuses inflated
 * cells through a holder stored as the view tag. setData must supply the list before the grid asks
 * for a count, because getCount reads it directly. setGridItemType chooses how cells render: type
 * 1 left-aligns "city - province", and type 3 (the default) centers the city name alone.
 */
package com.dradenix.mjweather.setting.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradenix.areamanagement.entity.CityItemRecord;

import java.util.List;

import moji.com.mjweather.R;

public class CityGridAdapter extends BaseAdapter {
	private List<CityItemRecord> cityItems;
	private int gridType = 3;
	private final LayoutInflater mInflater;

	public CityGridAdapter(Context paramContext) {
		this.mInflater = ((LayoutInflater) paramContext
				.getSystemService("layout_inflater"));
	}


	@Override
	public int getCount() {
		return cityItems.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup paramViewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = this.mInflater.inflate(R.layout.griditem_city,
					paramViewGroup, false);

			holder = new ViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.griditem_city_name);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		// Positions outside the list return the cell unchanged, so a recycled cell keeps whatever
		// text it showed before.
		if (position < 0 || position >= cityItems.size()) {
			return convertView;
		}
		CityItemRecord cityItem = cityItems.get(position);

		// Any grid type other than 1 or 3 leaves gravity and text as they were from the cell's
		// previous binding.
		switch (this.gridType) {
			case 1:
				holder.nameView.setGravity(Gravity.START);
				holder.nameView.setText(cityItem.cityName + " - " + cityItem.provinceName);
				break;
			case 3:
				holder.nameView.setGravity(Gravity.CENTER);
				holder.nameView.setText(cityItem.cityName);
				break;
		}


		return convertView;
	}

	public void setData(List<CityItemRecord> cityItems) {
		this.cityItems = cityItems;
	}


	public void setGridItemType(int paramInt) {
		this.gridType = paramInt;
	}

	private class ViewHolder {
		private TextView nameView;
	}

}
