/*
 * Asks the server whether the user has a snow push subscription and can send a subscription
 * request for a place. Only the status check reports back to the view, through SnowEntryCallback.
 */
package com.dradenix.mjsnowmodule.presenter;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.snow.SnowIsSubscribeRequest;
import com.dradenix.http.snow.SnowSubscribePushRequest;
import com.dradenix.http.snow.bean.SnowPushInfo;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;

public class SnowEntryPresenter extends MJPresenter<SnowEntryPresenter.SnowEntryCallback> {

    public SnowEntryPresenter(SnowEntryCallback callback) {
        super(callback);
    }

    /**
     * Passes no callback to execute, so this presenter reports nothing about the outcome.
     */
    public void subScribePush(int plat, double lat, double lng, String name, String city_id) {
        SnowSubscribePushRequest request = new SnowSubscribePushRequest(plat, lat, lng, name, city_id);
        request.execute();
    }

    /**
     * Code 0 reaches onSuccess; a reply with another code reaches neither method, while transport
     * failures go to onFailed.
     */
    public void getIsSubscribe(int plat) {
        new SnowIsSubscribeRequest(plat).execute(new MJBaseHttpCallback<SnowPushInfo>() {
            @Override
            protected void onSuccess(SnowPushInfo snowPushInfo) {
                if (snowPushInfo.getCode() == 0){
                    mCallback.onSuccess(snowPushInfo);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.onFailed(e);
            }
        });
    }

    public interface SnowEntryCallback extends ICallback {
        void onSuccess(SnowPushInfo snowPushInfo);

        void onFailed(MJException e);
    }
}
