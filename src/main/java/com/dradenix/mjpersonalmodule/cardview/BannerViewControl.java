/*
 * Shows one operation banner image for the located city and opens its link when tapped.
 * onCreatedView binds the image view and calls updateOPEvent, which looks up the event for the
 * main weather page's negative-floor banner region and loads its picture with Picasso into a
 * Target. The image stays hidden until a usable bitmap arrives. The event is then stored as the
 * view's tag, and onClick reads that tag back to dispatch the jump, so a hidden or failed banner
 * carries a null tag.
 */
package com.dradenix.mjpersonalmodule.cardview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjpersonalmodule.R;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.share.EventJumpTool;
import com.dradenix.viewcontrol.MJViewControl;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * 运营位 Banner 图片模块
 */
public class BannerViewControl extends MJViewControl<String> implements View.OnClickListener {
    private ImageView bannerImage;
    /**
     * Held in a field so the anonymous Target stays strongly reachable while loading, since
     * Picasso keeps targets only weakly; each updateOPEvent call replaces it.
     */
    private Target bannerTarget;

    public BannerViewControl(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.personal_main_banner_item;
    }

    @Override
    public void onClick(View v) {
        // The tag is set only after a bitmap is shown, so a tap before loading finishes or after a
        // failure finds null and does nothing.
        Object object = v.getTag();
        if (object instanceof OperationEvent) {
            OperationEvent operationEvent = (OperationEvent) object;
            EventJumpTool.processJump(operationEvent.link_type, operationEvent.link_sub_type, operationEvent.link_param);
        }
    }

    @Override
    protected void onCreatedView(View view) {
        bannerImage = view.findViewById(R.id.iv_banner);
        bannerImage.setOnClickListener(this);
        updateOPEvent();
    }

    public void updateOPEvent() {
        AreaInfo areaInfo = MJAreaManager.getLocationArea();
        // Without a located city there is no position to query, so the banner is hidden and its
        // tag cleared.
        if (areaInfo == null) {
            bannerImage.setVisibility(View.GONE);
            bannerImage.setTag(null);
            return;
        }

        OperationEvent event = OperationEventManager.getInstance().getEventByPosition(new OperationEventPosition(areaInfo.cityId, OperationEventPage.P_WEATHER_MAIN, OperationEventRegion.R_MAIN_NEGATIVE_FLOOR_BANNER));
        if (event == null || TextUtils.isEmpty(event.picture_path)) {
            bannerImage.setVisibility(View.GONE);
            bannerImage.setTag(null);
        } else {
            Picasso.get().load(event.picture_path).into(bannerTarget = new Target() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // A null, recycled or zero-sized bitmap is ignored, so the view keeps its
                    // previous visibility and tag.
                    if (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                        bannerImage.setVisibility(View.VISIBLE);
                        bannerImage.setImageBitmap(bitmap);
                        bannerImage.setTag(event);
                    }
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    bannerImage.setVisibility(View.GONE);
                    bannerImage.setTag(null);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            });
        }
    }

    @Override
    protected void onBindViewData(String data) {
    }
}
