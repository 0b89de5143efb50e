/*
 * Binds each City in the location list to a row showing its name, reusing recycled rows through a
 * ViewHolder stored as the view's tag. The arrow icon appears only on row 1, the entry that
 * TopicLocationSelectActivity turns into a picker dialog.
 */
package com.dradenix.forum.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.areamanagement.entity.ProvinceCityInfo;
import com.dradenix.forum.R;
import com.dradenix.forum.base.WrapAdapter;

import java.util.ArrayList;

public class TopicLocationSelectAdapter extends WrapAdapter<ProvinceCityInfo.City> {

    public TopicLocationSelectAdapter(Context context, ArrayList<ProvinceCityInfo.City> citys) {
        super(context, citys);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_topic_location_select, parent, false);
            holder = new ViewHolder();
            holder.locationText = convertView.findViewById(R.id.tv_location);
            holder.arrowIcon = convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, not just on inflate, because a recycled row may have been row 1
        // before. INVISIBLE keeps the icon's space, so every row has the same layout.
        holder.arrowIcon.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
        ProvinceCityInfo.City city = mData.get(position);
        holder.locationText.setText(city.name);
        return convertView;
    }

    static class ViewHolder {
        TextView locationText;

        ImageView arrowIcon;
    }
}
