/*
 * Lists cities by AQI rank and can show the list in either direction without reordering the data.
 * The ascending flag drives both the mapping from position to item and the rank number. View types
 * keep located rows and plain rows apart, so each recycled row keeps the matching layout.
 */
package com.dradenix.mjweather.aqi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradenix.base.MJBaseAdapter;
import com.dradenix.http.weather.entity.CityRankEntity;
import com.dradenix.mjweather.aqi.DrawableUtils;
import com.dradenix.tool.Utils;

import moji.com.mjweather.R;

public class RankAdapter extends MJBaseAdapter<CityRankEntity.ResultBean> {

    /**
     * Initial order; only changeOrder flips it.
     */
    private boolean ascending = true; // 升序

    public RankAdapter(Context context) {
        super(context);
    }

    public void changeOrder() {
        // Only flips the flag; rows show the new order on the next getView pass.
        ascending = !ascending;
    }

    public CityRankEntity.ResultBean getItemEntity(int position) {
        // Descending reads the list from the end: with 10 items, position 0 maps to item 9 and
        // position 9 maps to item 0.
        return getItem(ascending ? position : (getCount() - position - 1));
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // The layout is picked when a new row is inflated; the view types keep a recycled row on
        // the layout of its own kind.
        final CityRankEntity.ResultBean entity = getItemEntity(position);
        if (view == null) {
            if (entity.is_located) {
                view = mInflater.inflate(R.layout.item_aqi_rank_info_location, viewGroup, false);
            } else {
                view = mInflater.inflate(R.layout.item_aqi_rank_info, viewGroup, false);
            }
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The null check covers row layouts that lack the location icon.
        if (view.findViewById(R.id.iv_location) != null) {
            if (entity.is_located) {
                view.findViewById(R.id.iv_location).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.iv_location).setVisibility(View.GONE);
            }
        }

        // The rank follows the mapped item, not the row: with 10 items in descending order,
        // position 0 shows item 9 with rank 10, the same rank that item has when ascending.
        holder.rankText.setText((ascending ? (position + 1) : (getCount() - position)) + "");
        holder.provinceText.setText(entity.province_name);
        holder.levelText.setText(String.valueOf(entity.aqi));
        holder.levelText.setBackgroundDrawable(DrawableUtils.getAqiLevelBackground(entity.colour_level));

        // The current city row gets a flat translucent highlight, and every other row gets the
        // item selector drawable back, which a recycled row that was highlighted needs.
        if (entity.is_currentCity == 1) {
            view.setBackgroundColor(Utils.getColor(R.color.black_20p));
        } else {
            view.setBackgroundResource(R.drawable.selector_aqi_item);
        }
        holder.addressText.setText(entity.city_name);
        return view;
    }

    public boolean isAsc() {
        return ascending;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Must match the layout choice in getView: 1 for the located row and 0 otherwise, within
        // the two types declared above.
        return getItemEntity(position).is_located ? 1 : 0;
    }

    private static class ViewHolder {
        private TextView rankText;
        private TextView addressText;
        private TextView provinceText;
        private TextView levelText;

        public ViewHolder(View view) {
            rankText = view.findViewById(R.id.tv_rank);
            addressText = view.findViewById(R.id.tv_address);
            provinceText = view.findViewById(R.id.tv_address_province);
            levelText = view.findViewById(R.id.tv_level);
        }
    }
}
