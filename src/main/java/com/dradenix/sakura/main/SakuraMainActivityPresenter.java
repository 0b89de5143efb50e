/*
 * Tracks which ViewPager page is selected and uses that index to pick the current tab type and the
 * share picture. loadOperationData asks the operation-event manager to update events for the
 * current area. On success it reads the event placed in the sakura-main live-view region, parses a
 * promotion name and id from its first entrance, and requests hot pictures for that promotion.
 * Results go out over the default EventBus: a SakuraOperationEvent after every update attempt, and
 * a SakuraLiveViewLoadEvent only when the picture request returns a non-empty list.
 */
package com.dradenix.sakura.main;

import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.http.snsforum.PromotionHotPictureRequest;
import com.dradenix.http.snsforum.entity.WaterFallPictureResult;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.OperationEventUpdateListener;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.sakura.main.data.LiveViewData;
import com.dradenix.sakura.main.data.MainDataSource;
import com.dradenix.sakura.main.data.SakuraLiveViewData;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SakuraMainActivityPresenter implements ViewPager.OnPageChangeListener {

    /**
     * Index of the last selected page, 0 until onPageSelected first fires; it is used as a
     * SAKURA_TAB_TYPE ordinal, so the page order must match the enum order.
     */
    private int tabPosition;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        tabPosition = position;
    }

    /**
     * @return 返回当前ViewPager所在位置
     */
    public MainDataSource.SAKURA_TAB_TYPE getCurrentType() {
        // Assumes the page index is a valid ordinal; a pager with more pages than enum values
        // would throw ArrayIndexOutOfBoundsException here.
        return MainDataSource.SAKURA_TAB_TYPE.values()[tabPosition];
    }

    public String getSharePic(SakuraMainViewPagerAdpter viewPagerAdpter) {
        return viewPagerAdpter.getFragmentUrl(tabPosition);
    }

    public void loadOperationData() {
        // Both branches below share this listener, so a missing area and a failed update publish
        // the same failure event.
        OperationEventUpdateListener eventUpdateListener = new OperationEventUpdateListener() {
            @Override
            public void onSuccess() {
                // The area is read again rather than captured, so the position is built from
                // whichever area is current when the update completes.
                AreaInfo areaInfo = MJAreaManager.getCurrentArea();
                if (areaInfo != null) {
                    OperationEventPosition eventPosition = new OperationEventPosition(areaInfo.cityId
                            , OperationEventPage.P_SAKURA_MAIN, OperationEventRegion.R_SAKURA_LIVE_VIEW);
                    OperationEventManager operationEventManager = OperationEventManager.getInstance();
                    OperationEvent event = operationEventManager.getEventByPosition(eventPosition);
                    if (event != null && event.entrance_res_list != null && !event.entrance_res_list.isEmpty()) {
                        LiveViewData liveViewData = buildLiveViewData(event);
                        // A picture request is made only when buildLiveViewData produced a result,
                        // which needs a non-empty entrance name and a parsable link_param.
                        if (liveViewData != null) requestPromotionHotPicture(liveViewData.promotion_name, liveViewData.promotion_id);
                    }
                }
                // Posted after every successful update, whether or not a live-view event was
                // found; page 0 maps to CHINA and every other page to JAPAN, unlike
                // getCurrentType, which indexes the enum directly.
                EventBus.getDefault().post(new SakuraOperationEvent(true, tabPosition == 0 ? MainDataSource.SAKURA_TAB_TYPE.CHINA : MainDataSource.SAKURA_TAB_TYPE.JAPAN));
            }

            @Override
            public void onFailure() {
                EventBus.getDefault().post(new SakuraOperationEvent(false, tabPosition == 0 ? MainDataSource.SAKURA_TAB_TYPE.CHINA : MainDataSource.SAKURA_TAB_TYPE.JAPAN));
            }
        };
        // With no current area no request is made, and subscribers get the failure event at once
        // on the calling thread.
        AreaInfo areaInfo = MJAreaManager.getCurrentArea();
        if (areaInfo == null) {
            eventUpdateListener.onFailure();
        } else OperationEventManager.getInstance().requestEventUpdate(areaInfo, "sk1", eventUpdateListener);
    }

    /**
     * Only the first entrance is used. Returns null for a missing or empty list, an empty entrance
     * name, or any exception while parsing link_param; if "propertys" is absent, promotion_id is
     * left unset.
     */
    private LiveViewData buildLiveViewData(OperationEvent event) {
        if (event == null || event.entrance_res_list == null || event.entrance_res_list.isEmpty())
            return null;
        MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entranceResListBean = event.entrance_res_list.get(0);
        if (TextUtils.isEmpty(entranceResListBean.entrance_name)) return null;
        LiveViewData liveViewData = new LiveViewData();
        liveViewData.promotion_name = entranceResListBean.entrance_name;
        try {
            JSONObject json = new JSONObject(entranceResListBean.link_param);
            JSONObject propertys = json.optJSONObject("propertys");
            if (propertys != null){
                // optString gives "" for a missing key, which Long.parseLong rejects, so a missing
                // or non-numeric subject_id ends in the catch; for example "123" gives 123, while
                // "abc" discards the whole result.
                liveViewData.promotion_id = Long.parseLong(propertys.optString("subject_id"));
            }
        } catch (Exception ignore) {
            return null;
        }
        return liveViewData;
    }

    public void requestPromotionHotPicture(final String promotion_name, final long promotion_id) {
        PromotionHotPictureRequest request = new PromotionHotPictureRequest(promotion_id, 0, 3, null);
        request.execute(new MJHttpCallback<WaterFallPictureResult>() {
            @Override
            protected void onSuccess(WaterFallPictureResult mWaterFallPictureResult) {
                // A response is forwarded only when it is present, reports OK and holds at least
                // one picture; anything else is dropped as silently as a failed request.
                if (mWaterFallPictureResult != null && mWaterFallPictureResult.OK() && mWaterFallPictureResult.picture_list != null && !mWaterFallPictureResult.picture_list.isEmpty()) {
                    SakuraLiveViewData sakuraLiveViewData = new SakuraLiveViewData();
                    sakuraLiveViewData.id = promotion_id;
                    sakuraLiveViewData.name = promotion_name;
                    sakuraLiveViewData.mWaterFallPictureResult = mWaterFallPictureResult;
                    EventBus.getDefault().post(new SakuraLiveViewLoadEvent(sakuraLiveViewData));
                }
            }

            @Override
            protected void onFailed(MJException e) {
                // only ignore
            }
        });
    }

    /**
     * Posted when hot pictures for the promotion load; subscribers receive the id, the name and
     * the picture result together in one object.
     */
    public static class SakuraLiveViewLoadEvent {
        public SakuraLiveViewData mWaterFallPictureResult;
        SakuraLiveViewLoadEvent(SakuraLiveViewData mWaterFallPictureResult) {
            this.mWaterFallPictureResult = mWaterFallPictureResult;
        }
    }

    /**
     * Posted once per operation update attempt; tabType is derived from the selected page at the
     * moment of posting.
     */
    public static class SakuraOperationEvent {
        SakuraOperationEvent(boolean success, MainDataSource.SAKURA_TAB_TYPE tabType) {
            this.success = success;
            this.tabType = tabType;
        }

        public boolean success;
        public final MainDataSource.SAKURA_TAB_TYPE tabType;
    }
}
