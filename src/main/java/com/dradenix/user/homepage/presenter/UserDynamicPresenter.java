/*
 * Loads one user's dynamics page by page, handing each page to the view callback. Paging uses the
 * cursor, busy flag and end flag inherited from DynamicPresenter. When the target id equals the
 * signed-in user's own id, 0 is sent as the target instead.
 */
package com.dradenix.user.homepage.presenter;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.snsforum.UserDynamicRequest;
import com.dradenix.http.snsforum.entity.PictureDynamicListResult;
import com.dradenix.newliveview.dynamic.presenter.DynamicPresenter;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;

public class UserDynamicPresenter extends DynamicPresenter {

    private long targetUserId;

    public UserDynamicPresenter(DynamicViewCallBack iCallback, long targetUserId) {
        super(iCallback);
        this.targetUserId = targetUserId;
        boolean bSnsIdSame = AccountProvider.getInstance().getSnsId().equals(String.valueOf(targetUserId));
        if (bSnsIdSame) {//请求自己的动态
            this.targetUserId = 0;
        }
    }

    @Override
    public void loadData(final boolean isRefresh) {
        // A refresh clears the cursor and end flag before the guard, so it can reload after the
        // last page; if a request is already in flight the reset still happens but nothing is
        // sent.
        if (isRefresh) {
            mPageCursor = null;
            mIsEnd = false;
        }
        if (isLoadingData || mIsEnd) return;

        isLoadingData = true;

        // The first argument is 0 for a refresh and 1 for a next page; each page holds 20 items
        // and continues from mPageCursor.
        UserDynamicRequest request = new UserDynamicRequest(isRefresh ? 0 : 1, 20, mPageCursor, targetUserId);
        request.execute(new MJBaseHttpCallback<PictureDynamicListResult>() {

            @Override
            protected void onSuccess(PictureDynamicListResult result) {
                // The busy flag is cleared before checkIsNull(), so later calls are not blocked
                // even when checkIsNull() ends this callback.
                isLoadingData = false;
                if (checkIsNull()) return;

                if (result == null || !result.OK()) {
                    mCallBack.loadDataComplete(false, isRefresh);
                } else {
                    mPageCursor = result.page_cursor;
                    mCallBack.fillDataToList(result.dynamic_list, isRefresh);
                    mCallBack.loadDataComplete(true, isRefresh);
                    // has_more false sets mIsEnd, so later non-refresh calls return at the guard.
                    if (!result.has_more) {
                        mIsEnd = true;
                        mCallBack.noMoreData(true);
                    } else {
                        mCallBack.noMoreData(false);
                    }
                }
            }

            @Override
            protected void onFailed(MJException e) {
                isLoadingData = false;
                if (checkIsNull()) return;
                mCallBack.loadDataComplete(false, isRefresh);
            }
        });
    }
}
