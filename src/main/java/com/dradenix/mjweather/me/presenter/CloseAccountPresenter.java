/*
 * Runs the two account-closing requests: one fetches what the user will lose, the other closes the
 * account. Each result goes to the callback interface, and every delivery first checks that the
 * callback is not null.
 */
package com.dradenix.mjweather.me.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.ugc.account.CloseAccountCleanInfoRequest;
import com.dradenix.http.ugc.account.CloseAccountRequest;
import com.dradenix.http.ugc.bean.account.CloseAccountBean;
import com.dradenix.http.ugc.bean.account.CloseAccountCleanInfoBean;
import com.dradenix.mjweather.me.cell.CloseAccountCell;
import com.dradenix.newliveview.dynamic.base.Cell;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;

public class CloseAccountPresenter extends MJPresenter<CloseAccountPresenter.CloseAccountCallBack> {

    public CloseAccountPresenter(CloseAccountCallBack closeAccountCallBack) {
        super(closeAccountCallBack);
    }

    /**
     * One cell per item. Null items and items with both title and content empty are skipped.
     * Nothing is delivered when the callback is null.
     */
    private void buildCloseHintCells(List<CloseAccountCleanInfoBean.ItemInfo> willLoseList) {
        if (mCallback == null) {
            return;
        }
        // The list may end up empty if every item is filtered out; it is still delivered through
        // fillHintToList, not reported as a failure. Example: [null, {title "", content "x"}]
        // yields one cell.
        ArrayList<Cell> cells = new ArrayList<>();
        for (CloseAccountCleanInfoBean.ItemInfo itemInfo : willLoseList) {
            if (itemInfo == null) {
                continue;
            }
            if (TextUtils.isEmpty(itemInfo.title) && TextUtils.isEmpty(itemInfo.content)) {
                continue;
            }
            CloseAccountCell cell = new CloseAccountCell(itemInfo);
            cells.add(cell);
        }
        mCallback.fillHintToList(cells);
    }

    /**
     * 申请关闭账号
     */
    public void closeAccountRequest() {
        // Without a connection the request is never sent and only a toast shows.
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.network_connect_fail);
            return;
        }
        CloseAccountRequest request = new CloseAccountRequest();
        request.execute(new MJSimpleCallback<CloseAccountBean>() {

            @Override
            protected void onSuccess(CloseAccountBean closeAccountBean) {
                if (mCallback != null) {
                    // The returned status is passed through as is; reading it is up to the
                    // callback.
                    mCallback.closeSuccess(closeAccountBean.status);
                }
            }

            @Override
            protected void onFailed(int code, @NonNull String desc) {
                if (mCallback != null) {
                    mCallback.closeFailure(desc);
                }
            }
        });


    }

    /**
     * 请求关闭账号会丢失的信息
     */
    public void getCloseCleanInfo() {
        CloseAccountCleanInfoRequest request = new CloseAccountCleanInfoRequest();
        request.execute(new MJSimpleCallback<CloseAccountCleanInfoBean>() {
            @Override
            protected void onSuccess(CloseAccountCleanInfoBean closeAccountCleanInfoBean) {
                List<CloseAccountCleanInfoBean.ItemInfo> willLoseList = closeAccountCleanInfoBean.will_lose_list;
                // A null or empty list is reported the same way as a request failure.
                if (willLoseList == null || willLoseList.size() <= 0) {
                    if (mCallback != null) {
                        mCallback.getCloseInfoFail();
                    }
                } else {
                    buildCloseHintCells(closeAccountCleanInfoBean.will_lose_list);
                }
            }

            @Override
            protected void onFailed(int code, @NonNull String desc) {
                if (mCallback != null) {
                    mCallback.getCloseInfoFail();
                }
            }
        });
    }

    /**
     * Implemented by the screen. Success results arrive through fillHintToList or closeSuccess,
     * and errors through closeFailure or getCloseInfoFail.
     */
    public interface CloseAccountCallBack extends MJPresenter.ICallback {
        /**
         * 将获取到的列表数据回传到UI
         *
         * @param cells
         */
        void fillHintToList(ArrayList<Cell> cells);

        /**
         * 账号关闭返回
         *
         * @param status
         */
        void closeSuccess(int status);

        /**
         * 账号关闭失败
         *
         * @param desc
         */
        void closeFailure(String desc);

        /**
         * 请求关闭账号，告知隐私信息失败
         */
        void getCloseInfoFail();
    }
}
