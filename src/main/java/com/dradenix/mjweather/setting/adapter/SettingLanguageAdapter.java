/*
 * Builds language picker rows for both the closed and the drop-down views through createItemView.
 * Each row shows the entry from values as its title and the matching entry from items underneath.
 * The two arrays are indexed in parallel, so values needs an entry for every position in items.
 */
package com.dradenix.mjweather.setting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dradenix.tool.AppDelegate;

import moji.com.mjweather.R;

public class SettingLanguageAdapter extends ArrayAdapter<String> {

	private String[] values = null;
	public SettingLanguageAdapter(Context context, final String[] items, final String[] values) {
		super(context, 0, 0, items);
		this.values = values;
	}

	private View createItemView(final int position, View convertView, final ViewGroup parent, final int resource) {
		final LayoutInflater inflater = LayoutInflater.from(getContext());
		// A new row is inflated on every call rather than taking convertView.
		final View view = inflater.inflate(R.layout.layout_item_change_language, parent, false);

		final TextView text1 = (TextView) view.findViewById(android.R.id.title);
		final TextView text2 = (TextView) view.findViewById(android.R.id.text2);

		String value = this.values[position];
		text1.setText(value);

		String item = getItem(position);
		// The subtitle is hidden when the value is empty or equals the follow_os string, so only
		// that row shows a single line.
		if (TextUtils.isEmpty(value) || AppDelegate.getAppContext().getString(R.string.follow_os).equals(value)) {
			text2.setVisibility(View.GONE);
		} else {
			text2.setText(item);
			text2.setVisibility(View.VISIBLE);
		}

		return view;
	}

	@Override
	public View getDropDownView(final int position, View convertView, final ViewGroup parent) {
		return this.createItemView(position, convertView, parent, 0);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		return this.createItemView(position, convertView, parent, 0);
	}
}
