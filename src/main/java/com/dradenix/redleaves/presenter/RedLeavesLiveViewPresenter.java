/*
 * Looks up the operation event set for the current city's red leaves live view slot and turns its
 * entrance name into a promotion name and id. It can then fetch that promotion's hot pictures.
 * getDataIfExist reads the event and parses it. requestPromotionHotPicture takes the parsed id and
 * reports either the pictures or a failure through the callback.
 */
package com.dradenix.redleaves.presenter;

import android.text.TextUtils;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJPresenter;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.http.snsforum.PromotionHotPictureRequest;
import com.dradenix.http.snsforum.entity.WaterFallPictureResult;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.redleaves.callback.RedLeavesLiveViewCallback;
import com.dradenix.redleaves.data.LiveViewData;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;

public class RedLeavesLiveViewPresenter extends MJPresenter<RedLeavesLiveViewCallback> {

    public RedLeavesLiveViewPresenter(RedLeavesLiveViewCallback callback) {
        super(callback);
    }

    /**
     * parse the entrance name
     *
     * @param event the event which load from server
     * @return null if parse failed
     */
    private LiveViewData parseLiveViewData(OperationEvent event) {
        LiveViewData data = null;
        // Only the first entrance resource is read; a null event or one with no resources yields
        // null.
        if(null != event && null != event.entrance_res_list && !event.entrance_res_list.isEmpty()) {
            MeServiceEntity.EntranceRegionResListBean.EntranceResListBean res = event.entrance_res_list.get(0);
            /* the format of entrance name: {hashtag+promotion}
             * E.g: 轻舟+456973
             */
            if(TextUtils.isEmpty(res.entrance_name)){
                return null;
            }
            String entranceName = res.entrance_name;
            // The name is split on '+': the first part becomes the promotion name and the second
            // the id, and any later parts are ignored. Example: "Maple+120" gives name "Maple" and
            // id 120, while "Maple" or "Maple+abc" gives null.
            String[] distries = entranceName.split("\\+");
            if(distries.length < 2){
                return null;
            }
            long promotionID;
            try {
                promotionID = Long.parseLong(distries[1]);
            }catch (NumberFormatException e){
                // data is still null here, so a non-numeric id part returns null like the other
                // failures.
                return data;
            }
            data = new LiveViewData();
            data.promotion_name = distries[0];
            data.promotion_id = promotionID;
        }
        return data;
    }

    public LiveViewData getDataIfExist(){
        AreaInfo area = MJAreaManager.getCurrentArea();
        if(null == area) {
            return null;
        }else {
            // The event is looked up by city id together with the red leaves page and the
            // live-view region, so the result depends on which city is current.
            OperationEventPosition position = new OperationEventPosition(area.cityId,
                                                                         OperationEventPage.P_RED_LEAVES,
                                                                         OperationEventRegion.R_RED_LEAVES_LIVE_VIEW);
            OperationEvent event = OperationEventManager.getInstance().getEventByPosition(position);
            return parseLiveViewData(event);
        }
    }

    /**
     * fetch the hot pictures of the promotion
     * @param id the promotionID
     */
    public void requestPromotionHotPicture(long id){
        new PromotionHotPictureRequest(id,0,3,null).execute(new MJHttpCallback<WaterFallPictureResult>() {
            @Override
            protected void onSuccess(WaterFallPictureResult waterFallPictureResult) {
                // Success needs a non-null result with at least one picture; an empty list is
                // reported the same way as a network failure.
                if(waterFallPictureResult != null
                        && waterFallPictureResult.picture_list != null
                        && !waterFallPictureResult.picture_list.isEmpty()){
                    mCallback.onLoadPictureSuccess(waterFallPictureResult.picture_list);
                }else {
                    mCallback.onLoadPictureFailure();
                }
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.onLoadPictureFailure();
            }
        });
    }
}
