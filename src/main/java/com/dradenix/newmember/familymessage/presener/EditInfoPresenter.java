/*
 * Saves a family member's details to the server, either as a new entry or as an update, and
 * reports the outcome through the view callback. Both operations share one requesting flag, so
 * while an add or an update is in flight, any further add or update call returns without effect or
 * callback. Each call checks connectivity first, then shows a blocking loading view and runs the
 * request. On both success and failure it clears the flag and hides the loading view before
 * notifying the callback.
 */
package com.dradenix.newmember.familymessage.presener;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.base.MJPresenter;
import com.dradenix.dialog.LoadingViewDelegate;
import com.dradenix.http.member.MemberFamilyAddRequest;
import com.dradenix.http.member.MemberFamilyUpdateRequest;
import com.dradenix.http.member.entity.MemberFamily;
import com.dradenix.http.member.entity.MemberFamilyAddResult;
import com.dradenix.member.R;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.DeviceTool;

/**
 * 编辑家庭成员信息presenter
 */
public class EditInfoPresenter extends MJPresenter<EditInfoPresenter.EditInfoPresenterCallback> {
    /**
     * Set before the connectivity check and cleared on every exit path (offline, success,
     * failure); if it were left set, all later saves would be ignored.
     */
    private boolean requesting;
    /**
     * Built from the constructor's context and used only for the saving indicator shown around
     * each request.
     */
    private LoadingViewDelegate loadingDelegate;

    public EditInfoPresenter(Context context, EditInfoPresenterCallback callback) {
        super(callback);
        loadingDelegate = new LoadingViewDelegate(context);
    }

    public interface EditInfoPresenterCallback extends MJPresenter.ICallback {
        void fail(String msg);

        void addSuccess(long id);

        void editSuccess();
    }

    /**
     * 新增家庭成员
     */
    public void addFamilyInfo(MemberFamily family) {

        if (requesting) {
            return;
        }

        requesting = true;

        //网络判断
        if (!DeviceTool.isConnected()) {
            requesting = false;
            mCallback.fail(DeviceTool.getStringById(R.string.network_connect_fail));
            return;
        }

        //显示loading
        loadingDelegate.showLoading(DeviceTool.getStringById(R.string.save_loading));

        MemberFamilyAddRequest request = new MemberFamilyAddRequest(family);
        request.execute(new MJHttpCallback<MemberFamilyAddResult>() {
            @Override
            protected void onSuccess(MemberFamilyAddResult data) {
                requesting = false;

                //关闭loading
                loadingDelegate.hideLoading();

                // The f_id from the add result is handed to the view so it can refer to the newly
                // created member.
                mCallback.addSuccess(data.f_id);
            }

            @Override
            protected void onFailed(MJException e) {
                requesting = false;

                //关闭loading
                loadingDelegate.hideLoading();

                // Failures are told apart in order. Code 2 passes the exception message through as
                // is, even when it is empty. Otherwise an offline device gets the network text,
                // and a device still online gets the exception message, or the generic
                // server-error text when that message is empty.
                if (e.getCode() == 2) {
                    mCallback.fail(e.getMessage());
                } else if (!DeviceTool.isConnected()) {
                    mCallback.fail(DeviceTool.getStringById(R.string.network_connect_fail));
                } else {
                    String msg = e.getMessage();

                    if (TextUtils.isEmpty(msg)) {
                        msg = DeviceTool.getStringById(R.string.server_error);
                    }

                    mCallback.fail(msg);
                }
            }
        });
    }

    /**
     * 更新家庭成员信息
     */
    public void updateFamilyInfo(MemberFamily family) {
        if (requesting) {
            return;
        }

        requesting = true;

        if (!DeviceTool.isConnected()) {
            requesting = false;
            mCallback.fail(DeviceTool.getStringById(R.string.network_connect_fail));
            return;
        }
        //显示loading
        loadingDelegate.showLoading(DeviceTool.getStringById(R.string.save_loading));

        MemberFamilyUpdateRequest request = new MemberFamilyUpdateRequest(family);
        request.execute(new MJHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onFailed(MJException e) {
                requesting = false;
                //关闭Loading
                loadingDelegate.hideLoading();

                // Same failure mapping as addFamilyInfo; the two are separate copies, so changing
                // the messages means editing both.
                if (e.getCode() == 2) {
                    mCallback.fail(e.getMessage());
                } else if (!DeviceTool.isConnected()) {
                    mCallback.fail(DeviceTool.getStringById(R.string.network_connect_fail));
                } else {
                    String msg = e.getMessage();

                    if (TextUtils.isEmpty(msg)) {
                        msg = DeviceTool.getStringById(R.string.server_error);
                    }

                    mCallback.fail(msg);
                }
            }

            @Override
            protected void onSuccess(MJBaseRespRc data) {
                requesting = false;
                //关闭Loading
                loadingDelegate.hideLoading();
                // Nothing is read from the response body; reaching onSuccess alone triggers
                // editSuccess.
                mCallback.editSuccess();
            }
        });
    }
}
