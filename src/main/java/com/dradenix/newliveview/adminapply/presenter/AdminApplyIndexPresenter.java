/*
 * Fetches a city's admin-application status and its description through two requests, and reports
 * results to the view callback. One isRequesting flag guards both, so a call to either returns at
 * once while any request is in flight. Status loading uses a LoadingViewDelegate dialog created on
 * first use, and toasts on failure. Description loading instead drives the page's status views
 * (loading, content, server error, network error) through the callback.
 */
package com.dradenix.newliveview.adminapply.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dradenix.base.MJPresenter;
import com.dradenix.dialog.LoadingViewDelegate;
import com.dradenix.http.snsforum.CityAdminApplyDescriptionRequest;
import com.dradenix.http.snsforum.GetCityAdminApplyStatusRequest;
import com.dradenix.http.snsforum.entity.CityAdminApplyDescriptionResult;
import com.dradenix.http.snsforum.entity.GetCityAdminApplyStatusResult;
import com.dradenix.newliveview.R;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

public class AdminApplyIndexPresenter extends MJPresenter<AdminApplyIndexPresenter.AdminApplyIndexPresenterCallback> {

    private Context context;
    private boolean isRequesting;
    private LoadingViewDelegate loadingDelegate;

    public AdminApplyIndexPresenter(Context context, AdminApplyIndexPresenterCallback callback) {
        super(callback);
        this.context = context;
    }

    public void loadApplyStatus(long cityId) {
        // The flag is shared, so this call and loadDescriptionData block each other until a
        // response arrives.
        if (isRequesting) {
            return;
        }

        // When offline, only a toast is shown; the flag stays false and no loader appears.
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.no_network);
            return;
        }

        isRequesting = true;
        // Created on first use and reused for later status requests.
        if (loadingDelegate == null) {
            loadingDelegate = new LoadingViewDelegate(context);
        }
        loadingDelegate.showLoading(DeviceTool.getStringById(R.string.loading));
        new GetCityAdminApplyStatusRequest(cityId).execute(new MJSimpleCallback<GetCityAdminApplyStatusResult>() {
            @Override
            protected void onSuccess(GetCityAdminApplyStatusResult result) {
                // The flag is cleared before the callback, so the callback may start another
                // request.
                isRequesting = false;
                loadingDelegate.hideLoading();
                mCallback.onSuccess(result);
            }

            @Override
            protected void onFailed(int code, @NonNull String msg) {
                isRequesting = false;
                loadingDelegate.hideLoading();
                ToastTool.showToast(msg);
            }
        });
    }

    public void loadDescriptionData(long cityId) {
        if (isRequesting) {
            return;
        }

        // Unlike the status request, being offline here switches the page to its network error
        // view.
        if (!DeviceTool.isConnected()) {
            mCallback.onShowStatusNetWorkError();
            return;
        }

        isRequesting = true;
        mCallback.onShowStatusLoading();
        new CityAdminApplyDescriptionRequest(cityId).execute(new MJSimpleCallback<CityAdminApplyDescriptionResult>() {

            @Override
            protected void onSuccess(CityAdminApplyDescriptionResult result) {
                isRequesting = false;
                mCallback.onShowContentView();
                mCallback.onSuccess(result);
            }

            @Override
            protected void onFailed(int code, @NonNull String msg) {
                isRequesting = false;
                // The content view is shown first and then replaced by an error view; connectivity
                // is checked again to tell a server failure from lost network.
                mCallback.onShowContentView();
                ToastTool.showToast(msg);
                if (DeviceTool.isConnected()) {
                    mCallback.onShowStatusServerErrorView();
                } else {
                    mCallback.onShowStatusNetWorkError();
                }
            }
        });


    }


    public interface AdminApplyIndexPresenterCallback extends ICallback {
        void onShowStatusLoading();

        void onShowContentView();

        void onShowStatusNetWorkError();

        void onShowStatusServerErrorView();

        void onSuccess(GetCityAdminApplyStatusResult result);

        void onSuccess(CityAdminApplyDescriptionResult result);
    }
}
