/*
 * Pages the current user's collection by 1-based page index, PageLength items per request, adding
 * each page to collectionItems and pushing the whole list to the callback. A refresh restarts at
 * page 1 and outranks any pending request through the requestSeq check. There is no end flag, so
 * further calls keep requesting after noMoreData(true). deleteCollection sends the selected ids
 * and changes the local list only after the server confirms. It then posts a count change on the
 * Bus.
 */
package com.dradenix.user.homepage.presenter;

import com.dradenix.bus.Bus;
import com.dradenix.http.snsforum.CollectionListRequest;
import com.dradenix.http.snsforum.DeleteCollectionListRequest;
import com.dradenix.http.snsforum.entity.CollectionListResult;
import com.dradenix.http.snsforum.entity.CollectionListResult.CollectionItem;
import com.dradenix.newliveview.base.BasePresenter;
import com.dradenix.newliveview.detail.CollectionNumChangeEvent;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

import java.util.ArrayList;

public class CollectionPresenter extends BasePresenter<CollectionPresenter.CollectionListCallback> {

    /**
     * Page size sent with each request; public and mutable, so a change applies from the next
     * request on.
     */
    public int PageLength = 20;
    private ArrayList<CollectionItem> collectionItems = new ArrayList<>();
    /**
     * Page number of the next request; it advances only when an answer is applied.
     */
    private int pageIndex = 1;
    private boolean loading;
    private int requestSeq;

    public CollectionPresenter(CollectionListCallback callback) {
        super(callback);
    }

    /**
     * A next-page call is dropped while a request is pending; a refresh runs anyway and makes the
     * pending answer stale.
     */
    public void loadCollectionList(final boolean isRefresh) {
        if (loading && !isRefresh) {
            return;
        }
        if (isRefresh) {
            pageIndex = 1;
        }
        loading = true;
        final int seq = ++requestSeq;
        // The statistics event fires once per request sent, refresh or next page.
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_KEEP_LOAD);
        new CollectionListRequest(pageIndex, PageLength).execute(new MJBaseHttpCallback<CollectionListResult>() {
            @Override
            protected void onSuccess(CollectionListResult collectionListResult) {
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                if (checkIsNull()) {
                    return;
                }
                if (collectionListResult != null && collectionListResult.OK()) {
                    // Example: a refresh fetches page 1, and on success pageIndex becomes 2, so
                    // the next call fetches page 2.
                    pageIndex++;
                    if (isRefresh) {
                        collectionItems.clear();
                    }
                    if (collectionListResult.collection_list != null) {
                        collectionItems.addAll(collectionListResult.collection_list);
                    }

                    mCallBack.fillData(collectionItems);
                    mCallBack.loadDataComplete(true);

                    //是否还有更多数据
                    if (collectionListResult.is_more == 1) {
                        mCallBack.noMoreData(false);
                    } else {
                        mCallBack.noMoreData(true);
                    }
                } else {
                    // pageIndex is not advanced, so a retry fetches the same page.
                    mCallBack.loadDataComplete(false);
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
                mCallBack.loadDataComplete(false);
            }
        });
    }

    /**
     * Returns the live list, so a caller's changes alter what later pages are appended to.
     */
    public ArrayList<CollectionItem> getCollectionList() {
        return collectionItems;
    }

    /**
     * Delete answers carry no sequence check and are applied whenever they arrive, even after a
     * refresh has replaced the list.
     */
    public void deleteCollection(final ArrayList<CollectionItem> selectedCollection) {
        ArrayList<Long> deleteIA = new ArrayList<>();
        for (CollectionItem selectedItem : selectedCollection) {
            deleteIA.add(selectedItem.id);
        }
        new DeleteCollectionListRequest(deleteIA).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onFailed(MJException e) {
                if (checkIsNull()) {
                    return;
                }
                mCallBack.removeSelectedPictureSuccess(false);
            }

            @Override
            protected void onSuccess(MJBaseRespRc mjBaseRespRc) {
                if (checkIsNull()) {
                    return;
                }
                if (mjBaseRespRc == null || !mjBaseRespRc.OK()) {
                    mCallBack.removeSelectedPictureSuccess(false);
                    return;
                }

                int selectedCount = selectedCollection.size();

                // removeAll matches by CollectionItem.equals, so only selected objects equal to
                // held ones are dropped.
                collectionItems.removeAll(selectedCollection);

                mCallBack.removeSelectedPictureSuccess(true);
                mCallBack.fillData(collectionItems);
                // The event carries the negated selection size; for example, 3 selected posts -3,
                // whatever number matched locally.
                Bus.getInstance().post(new CollectionNumChangeEvent(-selectedCount));
            }
        });
    }

    public interface CollectionListCallback extends ICallback {
        void fillData(ArrayList<CollectionItem> list);

        void noMoreData(boolean isNoMore);

        void loadDataComplete(boolean isSuccess);

        void removeSelectedPictureSuccess(boolean isSuccess);
    }

}
