/*
 * Adapter for the coterie grid that shows each item's name and icon, reusing row views through a
 * ViewHolder kept in each view's tag.
 */
package com.dradenix.forum.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.forum.R;
import com.dradenix.forum.base.WrapAdapter;
import com.dradenix.http.mqn.entity.Coterie;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 描述：话题类目/推荐话题
 */

public class GroupAdapter extends WrapAdapter<Coterie> {
    public GroupAdapter(Context ctx, ArrayList<Coterie> data) {
        super(ctx, data);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_group, parent, false);
            holder = new ViewHolder();
            holder.mIcon = view.findViewById(R.id.iv_coterie_icon);
            holder.mName = view.findViewById(R.id.tv_coterie_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Coterie coterie = mData.get(position);
        holder.mName.setText(coterie.name);
        // path is used as the picture URL when icon is empty.
        String iconUrl = TextUtils.isEmpty(coterie.icon) ? coterie.path : coterie.icon;
        // Picasso rejects an empty path string but accepts null, so an item with neither value
        // gets no image instead of an exception.
        if (TextUtils.isEmpty(iconUrl)) iconUrl = null;
        Picasso.get().load(iconUrl).into(holder.mIcon);
        return view;
    }


    public static class ViewHolder {
        public ImageView mIcon;
        public TextView mName;
    }

}
