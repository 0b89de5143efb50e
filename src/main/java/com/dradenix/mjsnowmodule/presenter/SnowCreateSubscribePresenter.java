/*
 * Sends a snow push subscription request for a place and reports the outcome to the view through
 * CreateSubscribeCallback. Transport failures pass the library's exception straight to openFailed,
 * while server replies are split by their code in onSuccess, so the view learns of every outcome
 * through the same two methods.
 */
package com.dradenix.mjsnowmodule.presenter;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.snow.SnowSubscribePushRequest;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;

public class SnowCreateSubscribePresenter extends MJPresenter<SnowCreateSubscribePresenter.CreateSubscribeCallback> {
    public SnowCreateSubscribePresenter(CreateSubscribeCallback callback) {
        super(callback);
    }

    /**
     * plat, the coordinates, the name and the city id go to the request unchanged.
     */
    public void subScribePush(int plat, double lat, double lng, String name, String city_id) {
        new SnowSubscribePushRequest(plat, lat, lng, name, city_id).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onFailed(MJException e) {
                mCallback.openFailed(e);
            }

            @Override
            protected void onSuccess(MJBaseRespRc mjBaseRespRc) {
                // Only code 0 reaches openSuccess. Any other code reaches openFailed with the
                // server's code and text.
                if (mjBaseRespRc.getCode()==0){
                    mCallback.openSuccess(mjBaseRespRc);
                } else {
                    mCallback.openFailed(new MJException(mjBaseRespRc.getCode(), mjBaseRespRc.getDesc()));
                }
            }
        });
    }

    /**
     * Each callback the request fires leads to one of these two methods.
     */
    public interface CreateSubscribeCallback extends MJPresenter.ICallback {
        void openSuccess(MJBaseRespRc mjBaseRespRc);
        void openFailed(MJException e);
    }

}
