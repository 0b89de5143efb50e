/*
 * Binds each coterie to a list row with an icon and a label; the label shows the desc field, not
 * the name.
 */
package com.dradenix.forum.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.forum.R;
import com.dradenix.forum.base.WrapAdapter;
import com.dradenix.http.mqn.entity.Coterie;

import java.util.ArrayList;

public class CoterieSelectAdapter extends WrapAdapter<Coterie> {

    public CoterieSelectAdapter(Context context, ArrayList<Coterie> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_coterie, parent, false);

            // The holder is stored as the row's tag so a recycled row skips the child lookups.
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.iv_coterie);
            holder.name = convertView.findViewById(R.id.tv_coterie_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.name.setText(mData.get(position).desc);

        // Uses loadImage from WrapAdapter with the coterie's icon.
        loadImage(holder.icon, mData.get(position).icon);

        return convertView;
    }

    /**
     * Static, as it needs no reference to the adapter.
     */
    public static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
