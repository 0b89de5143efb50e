/*
 * Backs the live-picture block: it fetches a promotion's hot pictures over HTTP and reports them
 * through SakuraLiveViewCallBack, and it opens a picture's detail screen from a LiveViewData tag.
 * The first non-empty result is kept in cachedResult, so later requests answer from memory without
 * a network call.
 */
package com.dradenix.sakura.main;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.snsforum.PromotionHotPictureRequest;
import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.http.snsforum.entity.WaterFallPictureResult;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.sakura.main.data.LiveViewData;

import java.util.List;

public class SakuraLiveViewPresenter extends MJPresenter<SakuraLiveViewPresenter.SakuraLiveViewCallBack> implements View.OnClickListener {
    /**
     * Set only by a successful, non-empty response; empty or failed responses are not cached, so
     * the next request goes to the network again.
     */
    private WaterFallPictureResult cachedResult;

    SakuraLiveViewPresenter(SakuraLiveViewCallBack callBack) {
        super(callBack);
    }

    public void openPictureDetailPage(Object data, Context context) {
        // Anything that is not a LiveViewData, null included, is ignored and no activity starts.
        if (data != null && data instanceof LiveViewData) {
            LiveViewData liveViewData = (LiveViewData) data;
            Intent intent = new Intent();
            // This is a capacity hint for the Bundle, which receives four extras.
            Bundle bundle = new Bundle(5);
            intent.setComponent(new ComponentName(context, "com.dradenix.newliveview.detail.PictureDetailActivity"));
            bundle.putLong("extra_data_picture_id", liveViewData.pic_id);
            bundle.putString("extra_data_picture_url", liveViewData.pic_path);
            bundle.putInt("extra_data_picture_width", liveViewData.pic_width);
            bundle.putInt("extra_data_picture_height", liveViewData.pic_height);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {

    }

    public void requestPromotionHotPicture(final long activityId) {
        if (cachedResult != null) {
            // The cached result is delivered synchronously, before this method returns, and it is
            // used whatever activityId is passed.
            mCallback.onLoadPictureSuccess(cachedResult.picture_list);
            return;
        }

        PromotionHotPictureRequest request = new PromotionHotPictureRequest(activityId, 0, 3, null);
        request.execute(new MJHttpCallback<WaterFallPictureResult>() {
            @Override
            protected void onSuccess(WaterFallPictureResult waterFallPictureResult) {
                if (waterFallPictureResult != null && waterFallPictureResult.picture_list != null && !waterFallPictureResult.picture_list.isEmpty()) {
                    mCallback.onLoadPictureSuccess(waterFallPictureResult.picture_list);
                    cachedResult = waterFallPictureResult;
                } else {
                    mCallback.onLoadPictureFailure();
                }
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.onLoadPictureFailure();
            }
        });
    }

    /**
     * The view implements this callback. Success receives the picture list, while network errors
     * and null or empty results both go to failure.
     */
    public interface SakuraLiveViewCallBack extends ICallback {
        void onLoadPictureFailure();

        void onLoadPictureSuccess(List<WaterFallPicture> pictureList);
    }
}
