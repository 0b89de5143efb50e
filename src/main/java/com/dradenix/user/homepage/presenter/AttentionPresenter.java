/*
 * Pages one user's friend list, 20 entries per request, using one of four request kinds picked by
 * loadType. Each entry is added to items, and the whole list is handed to the callback. loadFriend
 * keeps the cursor from each applied answer for the next page. A refresh clears the cursor and the
 * end flag at once, but it clears the list only when its answer succeeds. requestSeq tags each
 * request so that only the newest answer is applied. loading stops next-page calls from
 * overlapping.
 */
package com.dradenix.user.homepage.presenter;

import com.dradenix.http.mqn.entity.FansList;
import com.dradenix.http.ugc.GetAttentionListRequest;
import com.dradenix.http.ugc.GetFansRequest;
import com.dradenix.http.ugc.GetOtherAttentionListRequest;
import com.dradenix.http.ugc.GetOtherFansRequest;
import com.dradenix.newliveview.base.BasePresenter;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJBaseRequest;
import com.dradenix.requestcore.MJException;

import java.util.ArrayList;

public class AttentionPresenter extends BasePresenter<AttentionPresenter.AttentionListCallBack> {
    /**
     * Values for loadFriend's loadType; each one selects one request class, and any other value
     * returns before a request is built.
     */
    public final static int ATTENTION_FRIEND = 1;
    public final static int FANS_FRIEND = 2;
    public final static int OTHER_ATTENTION_FRIEND = 3;
    public final static int OTHER_FANS_FRIEND = 4;
    /**
     * Cursor from the last applied page; null requests the first page.
     */
    private String pageCursor;
    private ArrayList<FansList.Item> items = new ArrayList<>();
    private boolean loading;
    /**
     * Raised once per request; each callback compares it with its captured copy to drop answers
     * from requests made since.
     */
    private int requestSeq;
    /**
     * Set when an applied page holds fewer than 20 entries; every call then returns early until a
     * refresh clears it.
     */
    private boolean reachedEnd;
    private long userId;

    public AttentionPresenter(AttentionListCallBack callBack, long userId) {
        super(callBack);
        this.userId = userId;
    }

    public void loadFriend(int loadType, final boolean refresh) {
        if (refresh) {
            pageCursor = null;
            reachedEnd = false;
        }

        // At most one next-page request runs at a time; a call made while one is pending is
        // dropped, not queued. A refresh runs anyway, and the pending answer is dropped.
        if (loading && !refresh) {
            return;
        }
        if (reachedEnd) {
            return;
        }
        loading = true;
        // Example: page 2 is pending with seq 2 and a refresh takes seq 3; page 2's answer then
        // fails the check below and changes nothing.
        final int seq = ++requestSeq;

        MJBaseRequest<String, FansList> listMJBaseRequest = null;
        switch (loadType) {
            case ATTENTION_FRIEND:
                listMJBaseRequest = new GetAttentionListRequest(pageCursor, 20, String.valueOf(userId), refresh);
                break;
            case FANS_FRIEND:
                listMJBaseRequest = new GetFansRequest(pageCursor, 20, String.valueOf(userId), refresh);
                break;
            case OTHER_ATTENTION_FRIEND:
                listMJBaseRequest = new GetOtherAttentionListRequest(pageCursor, 20, String.valueOf(userId), refresh);
                break;
            case OTHER_FANS_FRIEND:
                listMJBaseRequest = new GetOtherFansRequest(pageCursor, 20, String.valueOf(userId), refresh);
                break;
            default:
                return;
        }

        listMJBaseRequest.execute(new MJBaseHttpCallback<FansList>() {

            @Override
            protected void onSuccess(FansList list) {
                // A superseded answer leaves loading alone too, since the newer request still owns
                // it.
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                // loading is reset before this check, so a skipped callback does not block later
                // calls.
                if (checkIsNull()) {
                    return;
                }
                if (list != null && list.OK()) {
                    // success
                    pageCursor = list.page_cursor;
                    if (refresh) {
                        // Clearing only here keeps the old entries shown until the refresh answer
                        // has arrived.
                        items.clear();
                    }
                    if (list.list != null) {
                        items.addAll(list.list);
                    }
                    // The same accumulated list instance is passed every time, not just the new
                    // page.
                    mCallBack.fillToFansList(items, refresh);
                    mCallBack.loadOnComplete(true, refresh);
                    // Example: 20 entries leaves paging open, while 7 or a null list marks the
                    // end; a final page of exactly 20 costs one extra empty request.
                    if (list.list == null || list.list.size() < 20) {
                        reachedEnd = true;
                        mCallBack.noMoreData(true);
                    } else {
                        mCallBack.noMoreData(false);
                    }
                } else {
                    // error
                    mCallBack.loadOnComplete(false, refresh);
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
                mCallBack.loadOnComplete(false, refresh);

            }
        });
    }

    public interface AttentionListCallBack extends ICallback {
        void fillToFansList(ArrayList<FansList.Item> list, boolean isRefresh);
        void noMoreData(boolean nomore);
        void loadOnComplete(boolean isLoadSuccess,boolean isRefresh);
    }
}
