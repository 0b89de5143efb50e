/*
 * Drives three requests for editing a snow push subscription: loading its detail, subscribing a
 * place and cancelling a push entry. Each request has a success and a failure method on
 * EditSubscribeCallback. Transport failures reach the matching failure method, but a reply
 * carrying a nonzero code only shows a toast and calls neither method, so the view hears nothing
 * for that case.
 */
package com.dradenix.mjsnowmodule.presenter;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.snow.SnowCancelSubscribeRequest;
import com.dradenix.http.snow.SnowSubscribeDetailRequest;
import com.dradenix.http.snow.SnowSubscribePushRequest;
import com.dradenix.http.snow.bean.SnowPushDetail;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.ToastTool;

public class SnowEditSubscribePresenter extends MJPresenter<SnowEditSubscribePresenter.EditSubscribeCallback> {
    public SnowEditSubscribePresenter(EditSubscribeCallback callback) {
        super(callback);
    }

    /**
     * A reply with code 0 reaches getSubscribeSuccess; any other code shows a toast and
     * getSubscribeFailed is not called.
     */
    public void getSubScribeDetail(int plat, int cityid) {
        new SnowSubscribeDetailRequest(plat, cityid).execute(new MJBaseHttpCallback<SnowPushDetail>() {

            @Override
            protected void onSuccess(SnowPushDetail snowPushDetail) {
                if (snowPushDetail.getCode() == 0) {
                    mCallback.getSubscribeSuccess(snowPushDetail);
                } else {
                    ToastTool.showToast("获取订阅详情失败");
                }
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.getSubscribeFailed(e);
            }
        });
    }

    /**
     * Unlike the create presenter, a nonzero code here shows a toast instead of calling
     * openFailed.
     */
    public void subScribePush(int plat, double lat, double lng, String address, String city_id) {
        new SnowSubscribePushRequest(plat, lat, lng, address, city_id).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onFailed(MJException e) {
                mCallback.openFailed(e);
            }

            @Override
            protected void onSuccess(MJBaseRespRc mjBaseRespRc) {
                if (mjBaseRespRc.getCode() == 0) {
                    mCallback.openSuccess(mjBaseRespRc);
                } else {
                    ToastTool.showToast("订阅失败");
                }
            }
        });

    }

    /**
     * push is an entry of the loaded SnowPushDetail and goes to the cancel request as given.
     */
    public void cancelSubscribePush(int plat, SnowPushDetail.SubPush push) {
        new SnowCancelSubscribeRequest(plat, push).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onFailed(MJException e) {
                mCallback.closeFailed(e);
            }

            @Override
            protected void onSuccess(MJBaseRespRc mjBaseRespRc) {
                // Same split as the other two calls: a nonzero code shows a toast rather than
                // calling closeFailed.
                if (mjBaseRespRc.getCode() == 0) {
                    mCallback.closeSuccess(mjBaseRespRc);
                } else {
                    ToastTool.showToast("取消订阅失败");
                }
            }
        });
    }

    /**
     * One success and one failure method for each of the three requests, in the order detail,
     * subscribe, cancel.
     */
    public interface EditSubscribeCallback extends MJPresenter.ICallback {
        void getSubscribeSuccess(SnowPushDetail snowPushDetail);

        void getSubscribeFailed(MJException e);

        void openSuccess(MJBaseRespRc mjBaseRespRc);

        void openFailed(MJException e);

        void closeSuccess(MJBaseRespRc mjBaseRespRc);

        void closeFailed(MJException e);

    }

}
