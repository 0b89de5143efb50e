/*
 * Shows one promotional image banner, full width and 50dp tall, that opens the bound entry's link
 * when tapped. The root view is hidden right after creation. Each bind loads the entry's picture
 * with Picasso and fades the image in.
 */
package com.dradenix.mjweather.aqi.control;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.viewcontrol.MJViewControl;
import com.squareup.picasso.Picasso;

import moji.com.mjweather.R;

public class AqiBannerViewControl extends MJViewControl<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> {

    private ImageView bannerView;

    public AqiBannerViewControl(Context context) {
        super(context);
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.aqi_banner_view;
    }

    @Override
    protected void onCreatedView(View view) {
        bannerView = view.findViewById(R.id.iv_banner);
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current data at tap time, so the jump follows the most recently bound
                // entry; before any bind a tap does nothing.
                MeServiceEntity.EntranceRegionResListBean.EntranceResListBean bean = getData();
                if (null != bean) {
                    EventJumpTool.processJump(bean.link_type, bean.link_sub_type, bean.link_param);
                    EventManager.getInstance().notifEvent(EVENT_TAG.AQI_BANNER_CLICK);
                }
            }
        });
        // Hidden until something shows it; onBindViewData here does not change visibility.
        getView().setVisibility(View.GONE);
    }

    @Override
    protected ViewGroup.LayoutParams onGenerateLayoutParams(View view) {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceTool.dp2px(50));
    }

    @Override
    protected void onBindViewData(MeServiceEntity.EntranceRegionResListBean.EntranceResListBean data) {
        Picasso.get().load(data.picture_path).fit().into(bannerView);
        // Fades the image from transparent to opaque over 500 ms, starting while Picasso may still
        // be loading.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(bannerView, "alpha", 0f, 1f);
        objectAnimator.setDuration(500);
        objectAnimator.start();
    }
}
