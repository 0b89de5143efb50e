/*
 * Defines one list cell for a close-account information item. onCreateViewHolder inflates the row
 * layout into a CustomViewHolder, and onBindViewHolder fills its number, title and description
 * from the item bean.
 */
package com.dradenix.mjweather.me.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradenix.http.ugc.bean.account.CloseAccountCleanInfoBean;
import com.dradenix.newliveview.dynamic.base.BaseCell;
import com.dradenix.newliveview.dynamic.base.CustomViewHolder;

import moji.com.mjweather.R;

public class CloseAccountCell extends BaseCell<CloseAccountCleanInfoBean.ItemInfo> {
    public CloseAccountCell(CloseAccountCleanInfoBean.ItemInfo data) {
        super(data);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        TextView number = (TextView) holder.findViewById(R.id.tv_num);
        TextView title = (TextView) holder.findViewById(R.id.tv_title);
        TextView desc = (TextView) holder.findViewById(R.id.tv_desc);
        // Numbers are one-based, so position 0 shows "1".
        number.setText(Integer.toString(position + 1));
        title.setText(mData.title);
        desc.setText(mData.content);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Passing parent with attachToRoot false gives the inflated row the parent's layout
        // parameters without adding it to the parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_close_account_hint_info, parent, false);
        return new CustomViewHolder(view);
    }

    /**
     * Every cell of this class reports type 0.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
