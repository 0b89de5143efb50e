/*
 * Shares red leaves content for the current city, using the operation event set for the red leaves
 * share slot. shareVideo checks that the area exists and that the event has a picture, a name and
 * a link. It then splits the name into a title and text and hands a share config to the share
 * manager.
 */
package com.dradenix.redleaves.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJPresenter;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.redleaves.R;
import com.dradenix.redleaves.callback.RedLeavesMapViewCallback;
import com.dradenix.redleaves.data.MapData;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.listener.ShareListener;
import com.dradenix.tool.toast.PatchedToast;

public class RedLeavesMapViewPresenter extends MJPresenter<RedLeavesMapViewCallback> {
    public RedLeavesMapViewPresenter(RedLeavesMapViewCallback callback) {
        super(callback);
    }

    public void shareVideo(){
        AreaInfo area = MJAreaManager.getCurrentArea();
        // Without a current area no event can be looked up, so the same share-failed toast as for
        // an incomplete event is shown.
        if(null == area) {
            PatchedToast.makeText(mCallback.getContext(),R.string.red_leaves_share_failed,Toast.LENGTH_SHORT).show();
            return;
        }

        OperationEventPosition position = new OperationEventPosition(area.cityId,
                                                                     OperationEventPage.P_RED_LEAVES,
                                                                     OperationEventRegion.R_RED_LEAVES_SHARE);
        OperationEvent event = OperationEventManager.getInstance().getEventByPosition(position);

        if(null == event ||
           TextUtils.isEmpty(event.picture_path) ||
           TextUtils.isEmpty(event.entrance_name) ||
           TextUtils.isEmpty(event.link_param)){
            PatchedToast.makeText(mCallback.getContext(),R.string.red_leaves_share_failed,Toast.LENGTH_SHORT).show();
            return;
        }
        // All whitespace is removed before splitting. A name with '+' splits into title and text,
        // and only the first two parts are used, so "A+B+C" gives title "A" and text "B"; a name
        // with no '+' is used for both.
        String event_name = event.entrance_name.replaceAll("\\s+","");
        String[] splits;
        // A limit of -1 keeps trailing empty parts, so a name such as "A+" splits to
        // title "A" and empty text.
        if(event_name.contains("+")) {
            splits = event_name.split("\\+", -1);
        } else {
            splits = new String[]{event_name,event_name};
        }

        // The message, QQ and WB channels are removed, and both WX channels are set to video
        // content.
        ShareContentConfig config = new ShareContentConfig.Builder(splits[0],splits[1])
                .shareUrl(event.link_param)
                .thumbImagePath(event.picture_path)
                .removeShareType(ShareChannelType.MESSAGE)
                .removeShareType(ShareChannelType.QQ)
                .removeShareType(ShareChannelType.WB)
                .putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.VIDEO)
                .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.VIDEO)
                .build();
        // The callback's context is cast to Activity, so this must run with a view whose context
        // is an Activity, or the cast throws.
        MJThirdShareManager shareManager = new MJThirdShareManager((Activity) mCallback.getContext(),
                new ShareListener(){
                    @Override
                    public void onSuccess(ShareChannelType shareChannel) {
                    }

                    @Override
                    public void onError(ShareChannelType shareChannel) {
                    }

                    @Override
                    public void onCancel(ShareChannelType shareChannel) {

                    }
                });
        shareManager.doShare(ShareFromType.RedLeaves,config,false);
    }

    public MapData getData(){
        return null;
    }
}
