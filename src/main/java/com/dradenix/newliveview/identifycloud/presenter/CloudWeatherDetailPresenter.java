/*
 * Loads the detail of one cloud picture in one of two ways: a plain detail request, or an identify
 * request. Both report to the same onLoadSuccess and onLoadFailure, so the callback cannot tell
 * which request a result came from. Only the identify request is kept, which is what lets it be
 * cancelled.
 */
package com.dradenix.newliveview.identifycloud.presenter;

import androidx.annotation.NonNull;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.snsforum.CloudWeatherPictureDetailRequest;
import com.dradenix.http.snsforum.CloudWeatherPictureIdentifyRequest;
import com.dradenix.http.snsforum.entity.CloudWeatherPictureDetail;
import com.dradenix.requestcore.MJSimpleCallback;

public class CloudWeatherDetailPresenter extends MJPresenter<CloudWeatherDetailPresenter.CloudWeatherDetailCallback> {
    /**
     * Holds only the most recent identify request; each new call overwrites it, so
     * cancelIdentifyRequest reaches only the latest one.
     */
    CloudWeatherPictureIdentifyRequest identifyRequest;

    public CloudWeatherDetailPresenter(CloudWeatherDetailCallback mCallback) {
        super(mCallback);
        this.mCallback = mCallback;
    }

    public void cancelIdentifyRequest() {
        // The null check makes a cancel before any identify call a no-op.
        if (identifyRequest != null) identifyRequest.cancelRequest();
    }

    public void identifyCloudWeatherDetail(long id) {
        identifyRequest = new CloudWeatherPictureIdentifyRequest(id);
        identifyRequest.execute(new MJSimpleCallback<CloudWeatherPictureDetail>() {
            @Override
            protected void onSuccess(CloudWeatherPictureDetail cloudWeatherPictureDetail) {
                mCallback.onLoadSuccess(cloudWeatherPictureDetail);
            }

            @Override
            protected void onFailed(int i, @NonNull String s) {
                mCallback.onLoadFailure(i, s);
            }
        });
    }

    public void loadCloudWeatherDetail(long id) {
        // This request is not stored, so it cannot be cancelled once started.
        new CloudWeatherPictureDetailRequest(id).execute(new MJSimpleCallback<CloudWeatherPictureDetail>() {
            @Override
            protected void onSuccess(CloudWeatherPictureDetail cloudWeatherPictureDetail) {
                mCallback.onLoadSuccess(cloudWeatherPictureDetail);
            }

            @Override
            protected void onFailed(int i, @NonNull String s) {
                mCallback.onLoadFailure(i, s);
            }
        });
    }

    public interface CloudWeatherDetailCallback extends MJPresenter.ICallback {
        void onLoadSuccess(CloudWeatherPictureDetail result);

        void onLoadFailure(int code, @NonNull String desc);

    }
}
