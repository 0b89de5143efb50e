/*
 * Pages one user's hot pictures, 20 per request by cursor, adding them to pictures. The callback
 * gets both the raw list and a copy with a date header inserted before each run of pictures from
 * the same day. requestSeq makes callbacks drop answers from replaced requests, so a refresh
 * outranks a pending next page. A page shorter than 20 sets reachedEnd until the next refresh. For
 * the signed-in user the request sends 0 in place of the user id.
 */
package com.dradenix.user.homepage.presenter;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.snsforum.HotPictureRequest;
import com.dradenix.http.snsforum.entity.HotPictureResult;
import com.dradenix.http.snsforum.entity.UserPicture;
import com.dradenix.newliveview.base.BasePresenter;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.DateFormatTool;

import java.util.ArrayList;

public class HotPicturePresenter extends BasePresenter<HotPicturePresenter.HotPictureCallBack> {
    private ArrayList<UserPicture> pictures = new ArrayList<>();
    private String pageCursor;
    private boolean loading;
    /**
     * Raised per request so that callbacks can tell whether a newer request has been made.
     */
    private int requestSeq;
    private boolean reachedEnd;
    private long userId;

    public HotPicturePresenter(HotPicturePresenter.HotPictureCallBack callBack, long userId) {
        super(callBack);
        this.userId = userId;
    }

    /**
     * Example: pictures from days A, A, B give [header A, a1, a2, header B, b1]; headers are
     * synthetic UserPicture rows with isLocal set and the date text in path. Only neighbouring
     * pictures are grouped, so A, B, A yields three headers.
     */
    private ArrayList<UserPicture> withDateHeaders() {

        ArrayList<UserPicture> data = new ArrayList<>();
        String lastDate = "";
        // Returns null rather than an empty list when there are no pictures.
        if (pictures.size() == 0) {
            return null;
        }
        for (int i = 0; i < pictures.size(); i++) {
            UserPicture picItem = pictures.get(i);
            String currentDate = DateFormatTool.format(picItem.create_time, "yyyy-MM-dd");
            if (!lastDate.equals(currentDate)) {
                UserPicture temp = new UserPicture();
                temp.path = currentDate;
                temp.create_time = picItem.create_time;
                temp.isLocal = true;
                data.add(temp);
                lastDate = currentDate;
            }
            data.add(picItem);
        }
        return data;
    }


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
        // Captured so that the callbacks below can ignore answers a later call has replaced.
        final int seq = ++requestSeq;
        HotPictureRequest hotPictureRequest;
        // Compares the signed-in SNS id with userId as decimal text; on a match the request sends
        // 0.
        if (AccountProvider.getInstance().getSnsId().equals(userId + "")) {
            //      获取热门图片
            hotPictureRequest = new HotPictureRequest(isRefresh ? 0 : 1, 20, pageCursor, 0L);
        } else {
            hotPictureRequest = new HotPictureRequest(isRefresh ? 0 : 1, 20, pageCursor, userId);
        }

        hotPictureRequest.execute(new MJBaseHttpCallback<HotPictureResult>() {
            @Override
            protected void onSuccess(HotPictureResult hotPictureResult) {
                // A stale answer returns before touching loading, which the newer request still
                // owns.
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                if (checkIsNull()) {
                    return;
                }
                if (hotPictureResult != null && hotPictureResult.OK()) {

                    pageCursor = hotPictureResult.page_cursor;
                    // Cleared only when the refresh answer is applied, so the previous pictures
                    // remain until then.
                    if (isRefresh) {
                        pictures.clear();
                    }
                    if (hotPictureResult.hot_picture_list != null) {
                        pictures.addAll(hotPictureResult.hot_picture_list);
                    }

                    // The grouped list is null when no pictures are held, and the raw list is the
                    // same instance each time.
                    mCallBack.fillDataToList(withDateHeaders(), isRefresh, pictures);
                    mCallBack.loadDataComplete(true, isRefresh);
                    ArrayList<UserPicture> list = hotPictureResult.hot_picture_list;
                    // Example: 20 pictures keeps paging open, while 5 or a null list ends it and
                    // blocks calls until a refresh.
                    if (list == null || list.size() < 20) {
                        reachedEnd = true;
                        mCallBack.noMoreData(true);
                    } else {
                        mCallBack.noMoreData(false);
                    }
                } else {
                    // Cursor and pictures are left as they were, so the next call asks for the
                    // same page again.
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


    public interface HotPictureCallBack extends ICallback {
        void fillDataToList(ArrayList<UserPicture> list, boolean isRefresh, ArrayList<UserPicture> rawData);

        void loadDataComplete(boolean isLoadSuccess, boolean isRefresh);

        void noMoreData(boolean nomore);
    }
}
