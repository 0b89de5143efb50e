/*
 * Image banner row in the sakura main list that shows an operation event's picture and, on tap,
 * opens the subscription guide page. bind loads the event picture with Picasso, showing the view
 * on success and hiding it on error. It then looks up the subscribe-guide event for the current
 * city and prefetches that event's picture. The click listener hands that picture path and the
 * stored tab to SakuraSubPresenter.
 */
package com.dradenix.sakura.main.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.sakura.main.SakuraMainAdapter;
import com.dradenix.sakura.main.data.MainDataSource;
import com.dradenix.sakura.presenter.SakuraSubPresenter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

class SakuraVipBanner extends ImageView implements SakuraMainAdapter.IItemView<OperationEvent> {

    /**
     * Ordinal of the tab given to the latest bind; the click listener reads it when tapped.
     */
    private int tabType;

    public SakuraVipBanner(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SakuraVipBanner(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // CENTER_CROP fills the banner and trims whatever part of the picture overflows it.
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    public void bind(final SakuraMainAdapter.DataHolder<OperationEvent> holder, MainDataSource.SAKURA_TAB_TYPE type) {
        // Stored as the enum ordinal, so CHINA is 0 and JAPAN is 1.
        this.tabType = type.ordinal();
        // With no event data, nothing is loaded and no listener is attached.
        if (holder.data != null) {
            Picasso.get().load(holder.data.picture_path).into(this, new Callback() {
                @Override
                public void onSuccess() {
                    setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(Exception e) {
                    setVisibility(View.GONE);
                }
            });
            AreaInfo info = MJAreaManager.getCurrentArea();
            String p2_webUrl = null;
            if (info != null) {
                OperationEvent event = OperationEventManager.getInstance().getEventByPosition(new OperationEventPosition(info.cityId, OperationEventPage.P_SAKURA_MAIN, OperationEventRegion.R_SAKURA_SUBSCRIBE_GUIDE));
                // When the subscribe-guide event or its picture is missing, bind returns here, so
                // no click listener is attached on this bind.
                if (event != null && !TextUtils.isEmpty(event.picture_path)) {
                    p2_webUrl = event.picture_path;
                } else {
                    return;
                }
            }
            // Warms Picasso's cache with the guide picture without showing it.
            Picasso.get().load(p2_webUrl).fetch();

            // Copied into a final local so the anonymous listener can capture it.
            final String finalP2_webUrl = p2_webUrl;
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Region "sk1#1" is logged as "0" and any other region as "1" under the same
                    // click event.
                    if ("sk1#1".equals(holder.data.region_no)) {
                        EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_VIP_BANNER_CLICK, "0");
                    } else {
                        EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_VIP_BANNER_CLICK, "1");
                    }
                    SakuraSubPresenter.getInstance().openPage(finalP2_webUrl, tabType, getContext());
                }
            });
        }
    }

}
