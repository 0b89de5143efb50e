/*
 * Pages the pictures in one user's praise picture list, 20 per request by cursor, adding them to
 * pictures and passing the whole list to the callback with the refresh flag. Each request takes a
 * number from requestSeq, and callbacks drop answers that a newer request has replaced. A page
 * shorter than 20 sets reachedEnd, which stops further calls until a refresh. For the signed-in
 * user the request carries 0 in place of the user id.
 */
package com.dradenix.user.homepage.presenter;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.snsforum.PraisePictureRequest;
import com.dradenix.http.snsforum.entity.PraisePictureResult;
import com.dradenix.http.snsforum.entity.UserPicture;
import com.dradenix.newliveview.base.BasePresenter;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;

import java.util.ArrayList;

public class GetPraisePresenter extends BasePresenter<GetPraisePresenter.PraisePictureCallBack> {

    private ArrayList<UserPicture> pictures = new ArrayList<>();
    private String pageCursor;
    private boolean loading;
    /**
     * Raised per request; each callback compares its captured copy to ignore replaced answers.
     */
    private int requestSeq;
    private boolean reachedEnd;
    private long userId;

    public GetPraisePresenter(PraisePictureCallBack callBack, long userId) {
        super(callBack);
        this.userId = userId;
    }

    /**
     * refresh resets the cursor and end flag and runs even while a request is pending, whose answer
     * is then dropped. A next-page call made while a request is pending, or after the end, does
     * nothing.
     */
    public void loadData(final boolean isRefresh) {
        if (isRefresh) {
            pageCursor = null;
            reachedEnd = false;
        }
        if (loading && !isRefresh) {
            return;
        }
        if (reachedEnd) {
            return;
        }
        loading = true;
        final int seq = ++requestSeq;
        //      获取点赞图片
        PraisePictureRequest praisePictureResultMJBaseRequest;
        // Compares the signed-in SNS id with userId as decimal text.
        if (AccountProvider.getInstance().getSnsId().equals(userId + "")) {
            // The first argument is 0 for a refresh and 1 for a next page; the cursor is null
            // after a refresh.
            praisePictureResultMJBaseRequest = new PraisePictureRequest(isRefresh ? 0 : 1, 20, pageCursor, 0L);
        } else {
            praisePictureResultMJBaseRequest = new PraisePictureRequest(isRefresh ? 0 : 1, 20, pageCursor, userId);
        }
        praisePictureResultMJBaseRequest.execute(new MJBaseHttpCallback<PraisePictureResult>() {
            @Override
            protected void onSuccess(PraisePictureResult praisePictureResult) {
                // A replaced answer leaves loading alone, because the newer request still owns it.
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                if (checkIsNull()) {
                    return;
                }
                if (praisePictureResult != null && praisePictureResult.OK()) {

                    pageCursor = praisePictureResult.page_cursor;
                    // The list is cleared only when the refresh answer is applied, so earlier
                    // pictures stay visible until then.
                    if (isRefresh) {
                        pictures.clear();
                    }
                    if (praisePictureResult.praise_picture_list != null) {
                        pictures.addAll(praisePictureResult.praise_picture_list);
                    }

                    mCallBack.fillDataToList(pictures, isRefresh);
                    mCallBack.loadDataComplete(true, isRefresh);
                    ArrayList<UserPicture> list = praisePictureResult.praise_picture_list;
                    // Example: 20 pictures leaves paging open, while 12 or a null list ends it; a
                    // last page of exactly 20 costs one empty request.
                    if (list == null || list.size() < 20) {
                        reachedEnd = true;
                        mCallBack.noMoreData(true);
                    } else {
                        mCallBack.noMoreData(false);
                    }
                } else {
                    // Cursor and list stay unchanged, so the next call repeats the same page.
                    mCallBack.loadDataComplete(false, isRefresh);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                if (checkIsNull()) {
                    return;
                }
                mCallBack.loadDataComplete(false, isRefresh);
            }
        });
    }

    public interface PraisePictureCallBack extends ICallback {
        void fillDataToList(ArrayList<UserPicture> list, boolean isRefresh);

        void loadDataComplete(boolean isLoadSuccess, boolean isRefresh);

        void noMoreData(boolean nomore);
    }
}
