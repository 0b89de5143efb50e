/*
 * Row view for one description entry: a bulleted title above a list of point texts, inflated from
 * view_admin_index_item into this LinearLayout. refreshData rebuilds the point TextViews on each
 * bind, so a recycled view never keeps points from an earlier item.
 */
package com.dradenix.newliveview.adminapply.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradenix.http.snsforum.entity.CityAdminApplyDescriptionResult;
import com.dradenix.newliveview.R;
import com.dradenix.tool.DeviceTool;

import java.util.List;

public class AdminIndexItemView extends LinearLayout{
    private TextView titleView;
    private LinearLayout contentLayout;
    private Context context;

    public AdminIndexItemView(Context context) {
        this(context, null);
    }

    public AdminIndexItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        View.inflate(context, R.layout.view_admin_index_item,this);
        titleView = findViewById(R.id.tv_title);
        contentLayout = findViewById(R.id.ll_content);
    }


    public void refreshData(CityAdminApplyDescriptionResult.Description item) {
        // A null item returns early and leaves whatever the view showed before.
        if (item == null) {
            return;
        }
        titleView.setText("●  " + item.title);
        // the view may be rebound, so drop the points of the previous item
        contentLayout.removeAllViews();
        List<String> pointList = item.point_list;
        // A null or empty list leaves the content area empty after the removal above; each point
        // gets its own 14dp dark-grey TextView with 2dp of extra line spacing.
        if (pointList != null && pointList.size() != 0) {
            float spacing = DeviceTool.dp2px(2f);
            for (String point : item.point_list) {
                TextView tv = new TextView(context);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tv.setTextColor(0xFF323232);
                tv.setLineSpacing(spacing, 1f);
                tv.setText(point);
                contentLayout.addView(tv);
            }
        }
    }
}
