/*
 * Loads the family member list and deletes single members, passing results to the view callback.
 * Both operations share one requesting flag, so a delete and a list load never overlap, and a call
 * made while either is running returns without effect or callback. Deletion uses a blocking
 * loading view and reports text messages. List loading instead asks the view to show its own
 * loading state, and on failure reports only whether the network or the server was at fault.
 */
package com.dradenix.newmember.familymessage.presener;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dradenix.base.MJPresenter;
import com.dradenix.dialog.LoadingViewDelegate;
import com.dradenix.http.member.MemberFamilyDeleteRequest;
import com.dradenix.http.member.MemberFamilyListRequest;
import com.dradenix.http.member.entity.MemberFamilyListResult;
import com.dradenix.member.R;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.DeviceTool;

/**
 * 家庭信息presenter
 */
public class FamilyMessagePresenter extends MJPresenter<FamilyMessagePresenter.FamilyMessagePresenterCallback> {
    private boolean requesting;
    private LoadingViewDelegate loadingDelegate;

    public FamilyMessagePresenter(Context context, FamilyMessagePresenterCallback callback) {
        super(callback);
        loadingDelegate = new LoadingViewDelegate(context);
    }

    public interface FamilyMessagePresenterCallback extends MJPresenter.ICallback {
        void showLoadFamilyListLoading();

        void loadFamilyListFailByServer();

        void loadFamilyListFailByNet();

        void loadFamilyListSuccess(MemberFamilyListResult list);

        void deleteFail(String msg);

        void deleteSuccess(long id);
    }

    /**
     * 删除家庭成员
     */
    public void deleteFamily(final long id) {
        if (requesting) {
            return;
        }

        // Raised before the offline check and cleared on every path; a flag left set would
        // silently ignore all later loads and deletes.
        requesting = true;

        //网络判断
        if (!DeviceTool.isConnected()) {
            requesting = false;
            mCallback.deleteFail(DeviceTool.getStringById(R.string.network_connect_fail));
            return;
        }

        //显示loading
        loadingDelegate.showLoading(DeviceTool.getStringById(R.string.delete_loading));

        MemberFamilyDeleteRequest request = new MemberFamilyDeleteRequest(id);
        request.execute(new MJHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onFailed(MJException e) {
                requesting = false;

                //关闭loading
                loadingDelegate.hideLoading();

                // Unlike the edit presenter, no error code gets special handling. Offline gets the
                // network text; otherwise the exception message is used, or the server-error text
                // when that message is empty.
                if (!DeviceTool.isConnected()) {
                    mCallback.deleteFail(DeviceTool.getStringById(R.string.network_connect_fail));
                } else {
                    String msg = e.getMessage();

                    if (TextUtils.isEmpty(msg)) {
                        msg = DeviceTool.getStringById(R.string.server_error);
                    }

                    mCallback.deleteFail(msg);
                }
            }

            @Override
            protected void onSuccess(MJBaseRespRc data) {
                requesting = false;

                //关闭loading
                loadingDelegate.hideLoading();

                // The id captured by the final parameter is echoed back so the view can remove
                // that member without reloading the list.
                mCallback.deleteSuccess(id);
            }
        });
    }

    /**
     * 获取家庭成员列表
     */
    public void loadFamilyList() {
        if (requesting) {
            return;
        }

        requesting = true;

        if (!DeviceTool.isConnected()) {
            requesting = false;
            mCallback.loadFamilyListFailByNet();
            return;
        }

        // The list load uses the view's own loading state instead of the blocking dialog, and the
        // presenter issues no matching hide call afterwards.
        mCallback.showLoadFamilyListLoading();

        MemberFamilyListRequest request = new MemberFamilyListRequest();
        request.execute(new MJSimpleCallback<MemberFamilyListResult>() {
            @Override
            protected void onSuccess(MemberFamilyListResult data) {
                requesting = false;

                mCallback.loadFamilyListSuccess(data);
            }

            @Override
            protected void onFailed(int errorType, @NonNull String msg) {
                requesting = false;

                if (!DeviceTool.isConnected()) {
                    mCallback.loadFamilyListFailByNet();
                } else {
                    mCallback.loadFamilyListFailByServer();
                }
            }
        });
    }
}
