/*
 * Loads a typhoon's live cards one page at a time and reports each page to the callback together
 * with the refresh flag it was requested with. The page cursor returned by the server is kept in a
 * static field and sent with the next request, so pages continue from the last response across
 * every instance of this presenter.
 */
package com.dradenix.mjweather.typhoon.presenter;

import android.text.TextUtils;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.fdsapi.TyphoonLiveListRequest;
import com.dradenix.http.fdsapi.entity.TyphoonLiveCard;
import com.dradenix.http.fdsapi.entity.TyphoonLiveList;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.DeviceTool;

import java.util.List;

public class TyphoonLivePresenter extends MJPresenter<TyphoonLivePresenter.TyphoonLiveCallBack> {
    public TyphoonLivePresenter(TyphoonLiveCallBack callback) {
        super(callback);
    }

    public interface TyphoonLiveCallBack extends ICallback {
        void loadTyphoonLiveSuccess(List<TyphoonLiveCard> liveCards, boolean isRefresh);
        void loadTyphoonLiveFailed(boolean isFresh);
        void netWorkError(boolean isFresh);
    }
    /**
     * Shared by all instances and overwritten by every successful response, including refreshes;
     * it starts empty.
     */
    public static String mPageCursor = "";
    /**
     * An empty id reports success with null and isRefresh true, whatever the caller passed.
     */
    public void getTyphoonLive(String typhood_id,final boolean isRefresh) {
        if (TextUtils.isEmpty(typhood_id)) {
            mCallback.loadTyphoonLiveSuccess(null, true);
            return;
        }
        if (DeviceTool.isConnected()) {
            // The second request argument is 0 for a refresh and 1 for a next page; the stored
            // cursor is sent in both cases, with a page size of 20.
            int first = isRefresh?0:1;
            new TyphoonLiveListRequest(typhood_id,first, 20, mPageCursor).execute(new MJBaseHttpCallback<TyphoonLiveList>() {
                @Override
                protected void onSuccess(TyphoonLiveList typhoonLiveList) {
                    mPageCursor = typhoonLiveList.page_cursor;
                    mCallback.loadTyphoonLiveSuccess(typhoonLiveList.live_list, isRefresh);
                }

                @Override
                protected void onFailed(MJException e) {
                    mCallback.loadTyphoonLiveFailed(isRefresh);
                }
            });
        } else {
            mCallback.netWorkError(isRefresh);
        }
    }
}
