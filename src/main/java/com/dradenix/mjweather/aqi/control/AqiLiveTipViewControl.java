/*
 * Builds a vertical list of tip rows from entrance entries, each with an icon, a text and, for
 * linkable entries, an arrow. The control is hidden right after creation. Each bind replaces all
 * rows, logs a show event per row and attaches a click that runs the entry's link and logs a click
 * event with the same 1-based position.
 */
package com.dradenix.mjweather.aqi.control;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.viewcontrol.MJViewControl;
import com.squareup.picasso.Picasso;

import java.util.List;

import moji.com.mjweather.R;

public class AqiLiveTipViewControl extends MJViewControl<List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean>> {

    private LinearLayout itemsContainer;

    private LinearLayout liveTipsContainer;

    private View createTipView(final MeServiceEntity.EntranceRegionResListBean.EntranceResListBean tip) {
        View view = getInflater().inflate(R.layout.item_live_tip, null);
        ImageView tipIcon = view.findViewById(R.id.iv_tip_icon);
        TextView content = view.findViewById(R.id.tv_tip_content);
        TextView arrow = view.findViewById(R.id.tv_arrow);
        // A positive link_type marks the row as linkable, giving it the right arrow and the
        // pressable item background; otherwise the row has no arrow and a transparent background.
        if (tip.link_type > 0) {
            arrow.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.setting_arrow, 0);
            view.setBackgroundResource(R.drawable.selector_aqi_item);
        } else {
            arrow.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            view.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        }

        // The placeholder icon stays until the picture loads.
        Picasso.get().load(tip.picture_path)
                .placeholder(R.drawable.icon_live_tip)
                .into(tipIcon);

        content.setText(tip.entrance_name);
        return view;
    }

    public AqiLiveTipViewControl(Context context) {
        super(context);
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.aqi_live_tip;
    }

    @Override
    protected void onCreatedView(View view) {
        itemsContainer = view.findViewById(R.id.ll_container);
        liveTipsContainer = view.findViewById(R.id.ll_container_live_tips);
        hideView();
    }

    /**
     * Existing rows are cleared before new ones are appended. Null data throws.
     */
    @Override
    protected void onBindViewData(List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> data) {
        liveTipsContainer.removeAllViews();
        // One params object, full width with wrap-content height, is shared by all rows.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        for (int i = 0; i < data.size(); i++) {
            final MeServiceEntity.EntranceRegionResListBean.EntranceResListBean tip = data.get(i);
            // Positions are reported 1-based, e.g. the first tip logs "1" for both its show and
            // its click event.
            final int index = i + 1;
            View itemView = createTipView(tip);
            EventManager.getInstance().notifEvent(EVENT_TAG.AQI_SUGGESTION_SHOW, index + "");
            liveTipsContainer.addView(itemView, params);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every row gets this listener, whatever its link_type.
                    EventJumpTool.processJump(tip.link_type, tip.link_sub_type, tip.link_param);
                    EventManager.getInstance().notifEvent(EVENT_TAG.AQI_SUGGESTION_CLICK, index + "");
                }
            });
        }
    }
}
