package com.dradenix.user.homepage.presenter;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.snsforum.UserPhotoListRequest;
import com.dradenix.http.snsforum.entity.UserPhotoListResult;
import com.dradenix.newliveview.base.BasePresenter;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;

import java.util.ArrayList;

public class UserPhotoPresenter extends BasePresenter<UserPhotoPresenter.UserPhotoCallBack> {

    private String pageCursor;
    private long userId;
    private boolean isLoadingData;
    private boolean isEnd;
    private int requestSeq;
    private int pageLength = 20;

    /**
     * Holds all pages loaded so far. getList() and fillToList pass this same list instance, not a
     * copy.
     */
    private ArrayList<UserPhotoListResult.PerMonthItem> photoList = new ArrayList<>();


    public UserPhotoPresenter(UserPhotoCallBack iCallback, long userId) {
        super(iCallback);
        this.userId = userId;
        // When the target is the signed-in user, the request uses id 0.
        boolean bSnsIdSame = AccountProvider.getInstance().getSnsId().equals(String.valueOf(this.userId));
        if (bSnsIdSame) {
            this.userId = 0;
        }
    }

    public ArrayList<UserPhotoListResult.PerMonthItem> getList() {
        return photoList;
    }

    public void loadData(final boolean isRefresh) {

        // A refresh resets the cursor and end flag before the guard, so it can run again after the
        // last page was reached. It runs even while a next page loads; that page's answer is then
        // dropped.
        if (isRefresh) {
            pageCursor = null;
            isEnd = false;
        }
        // Only one next-page request runs at a time. Once isEnd is set, only a refresh loads again.
        if ((isLoadingData && !isRefresh) || isEnd) {
            return;
        }

        isLoadingData = true;
        final int seq = ++requestSeq;

        // The first argument is 0 for a refresh and 1 for the next page.
        UserPhotoListRequest request = new UserPhotoListRequest(isRefresh ? 0 : 1, pageLength, pageCursor, userId);
        request.execute(new MJBaseHttpCallback<UserPhotoListResult>() {
            @Override
            protected void onSuccess(UserPhotoListResult result) {
                if (seq != requestSeq) return;
                // The flag is cleared before checkIsNull(), so a detached view cannot leave
                // loading blocked.
                isLoadingData = false;

                if (checkIsNull()) return;

                if (result == null || !result.OK()) {
                    mCallBack.loadDataComplete(false, isRefresh);
                } else {
                    pageCursor = result.page_cursor;

                    // The old items are cleared only after a refresh succeeds, so a failed refresh
                    // keeps the current list.
                    if (isRefresh) {
                        photoList.clear();
                    }
                    // A null page list adds nothing but still counts as success.
                    if (result.personal_picture_list != null) {
                        photoList.addAll(result.personal_picture_list);
                    }
                    // The whole accumulated list is passed each time, not just the new page.
                    mCallBack.fillToList(photoList, isRefresh);
                    mCallBack.loadDataComplete(true, isRefresh);
                    if (!result.has_more) {
                        isEnd = true;
                        mCallBack.noMoreData(true);
                    } else {
                        mCallBack.noMoreData(false);
                    }
                }
            }

            @Override
            protected void onFailed(MJException e) {
                if (seq != requestSeq) return;
                isLoadingData = false;
                if (checkIsNull()) return;
                mCallBack.loadDataComplete(false, isRefresh);
            }
        });
    }

    public interface UserPhotoCallBack extends ICallback {
        /**
         * 加载数据完成
         * @param isSuccess 是否加载成功
         * @param isRefresh 是否是刷新
         */
        void loadDataComplete(boolean isSuccess, boolean isRefresh);

        /**
         * 将数据加到列表
         * @param resultList list
         * @param isRefresh 是否是刷新
         */
        void fillToList(ArrayList<UserPhotoListResult.PerMonthItem> resultList, boolean isRefresh);

        /**
         * 是否是没有更多数据了
         * @param isEnd 是否没有更多数据了
         */
        void noMoreData(boolean isEnd);
    }
}
