/*
 * Loads praise entries page by page with a cursor and hands the accumulated list to a
 * PraiseListCallBack. loadData(true) resets the cursor and end flag and starts again from the
 * first page, while loadData(false) continues from the saved cursor. isLoading allows one request
 * at a time, and reachedEnd stops paging once a page comes back short. On success the callbacks
 * run as fillDataToList, loadDataComplete(true), then noMoreData; on failure only
 * loadDataComplete(false) runs.
 */
package com.dradenix.newliveview.detail;

import com.dradenix.http.mqn.entity.PraiseItemListResp;
import com.dradenix.http.snsforum.PraiseListRequest;
import com.dradenix.http.snsforum.SubjectPraiseListRequest;
import com.dradenix.newliveview.base.BasePresenter;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJBaseRequest;
import com.dradenix.requestcore.MJException;

import java.util.ArrayList;

public class PraiseListPresenter extends BasePresenter<PraiseListPresenter.PraiseListCallBack> {
    public static final int PAGE_LENGTH = 20;
    private String pageCursor;


    private int praiseType;
    private long targetId;
    /**
     * Holds every entry received since the last refresh; the same list is handed to fillDataToList
     * after each page.
     */
    private ArrayList<PraiseItemListResp.PraiseItem> praiseItems = new ArrayList<>();
    private boolean isLoading;
    private boolean reachedEnd;

    public PraiseListPresenter(PraiseListCallBack callBack, int praiseType, long targetId) {
        super(callBack);
        this.praiseType = praiseType;
        this.targetId = targetId;
    }

    public void loadData(final boolean refresh) {
        if (refresh) {
            pageCursor = null;
            reachedEnd = false;
        }
        // A refresh that arrives while a page is in flight still resets the cursor and end flag
        // but sends no request.
        if (isLoading || reachedEnd) {
            return;
        }
        isLoading = true;
        PraiseListRequest praiseListRequest = new PraiseListRequest(refresh ? 0 : 1, PAGE_LENGTH, pageCursor, targetId);
        MJBaseRequest request = praiseListRequest;
        // praiseType 1 selects the subject praise request, and any other value keeps the picture
        // praise request. Both send 0 on refresh and 1 otherwise, together with the page size and
        // cursor.
        if (praiseType == 1) {
            SubjectPraiseListRequest circlePraiseListRequest = new SubjectPraiseListRequest(targetId, refresh ? 0 : 1, PAGE_LENGTH, pageCursor);
            request = circlePraiseListRequest;
        } else {
            request = praiseListRequest;
        }
        request.execute(new MJBaseHttpCallback<PraiseItemListResp>() {
            @Override
            protected void onSuccess(PraiseItemListResp praiseItemListResp) {
                // isLoading is cleared before the callback check, so a later load is not blocked
                // even when this result is dropped.
                isLoading = false;
                if (checkIsNull()) {
                    return;
                }
                if (praiseItemListResp != null && praiseItemListResp.OK()) {
                    pageCursor = praiseItemListResp.page_cursor;
                    if(refresh) {
                        praiseItems.clear();
                    }
                    if (praiseItemListResp.praise_list != null) {
                        praiseItems.addAll(praiseItemListResp.praise_list);
                    }
                    // fillDataToList runs before loadDataComplete so the callback judges emptiness
                    // from the rows it just built, and before noMoreData so the footer exists.
                    mCallBack.fillDataToList(praiseItems, refresh);
                    mCallBack.loadDataComplete(true);
                    // Example: a full page of 20 leaves paging open, while 13 items or a null list
                    // mark the end.
                    if (praiseItemListResp.praise_list == null || praiseItemListResp.praise_list.size() < PAGE_LENGTH) {
                        reachedEnd = true;
                        mCallBack.noMoreData(true);
                    } else {
                        mCallBack.noMoreData(false);
                    }
                } else {
                    mCallBack.loadDataComplete(false);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                // The cursor is left unchanged, so the next call asks for the same page again.
                isLoading = false;
                if (checkIsNull()) {
                    return;
                }
                mCallBack.loadDataComplete(false);
            }
        });
    }

    public interface PraiseListCallBack extends BasePresenter.ICallback {
        void fillDataToList(ArrayList<PraiseItemListResp.PraiseItem> list, boolean refresh);

        void loadDataComplete(boolean success);

        void noMoreData(boolean isNoMoreData);
    }
}
