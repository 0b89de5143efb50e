/*
 * Renders an Information's tag_list as small text labels inside a FlowLayout, building one
 * TextView in code for each tag.
 */
package com.dradenix.user.homepage.cell;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradenix.http.snsforum.entity.Information;
import com.dradenix.newliveview.dynamic.base.BaseCell;
import com.dradenix.newliveview.dynamic.base.CustomViewHolder;
import com.dradenix.tool.DeviceTool;
import com.dradenix.user.R;
import com.dradenix.user.homepage.view.FlowLayout;

public class TagCell extends BaseCell<Information> {

    public TagCell(final Information bean) {
        super(bean);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        // With no data or no tag list, the bind returns before it touches the layout.
        if (mData == null || mData.tag_list == null) {
            return;
        }
        FlowLayout flowLayout = (FlowLayout) holder.findViewById(R.id.flowLayout);
        // Clears the labels from an earlier bind so that tags do not pile up when the holder is
        // bound again.
        flowLayout.removeAllViews();
        for (String tag : mData.tag_list) {
            FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView view = new TextView(holder.getContext());
            view.setPadding(DeviceTool.dp2px(5), DeviceTool.dp2px(3), DeviceTool.dp2px(5), DeviceTool.dp2px(3));
            view.setLayoutParams(layoutParams);
            // Each label is the tag with a leading hash, so "rain" is shown as "#rain".
            String str = "#" + tag;
            view.setText(str);
            view.setTextColor(Color.parseColor("#666666"));
            // The size is given in dip units, so labels keep the same size across screen
            // densities.
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            flowLayout.addView(view);
        }
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return new CustomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picture_tag, parent, false));
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
