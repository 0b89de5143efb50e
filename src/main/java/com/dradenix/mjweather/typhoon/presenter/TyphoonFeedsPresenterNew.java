/*
 * Fetches the feed articles for a topic id and hands them to the callback. The caller invokes
 * getTyphoonFeeds, and the outcome arrives later through exactly one of the three callback
 * methods.
 */
package com.dradenix.mjweather.typhoon.presenter;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.fdsapi.FeedSubjectRequest;
import com.dradenix.http.fdsapi.entity.FeedSubjectDetail;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.DeviceTool;

import java.util.ArrayList;
import java.util.List;

public class TyphoonFeedsPresenterNew extends MJPresenter<TyphoonFeedsPresenterNew.TyphoonFeedsCallBack> {
    public TyphoonFeedsPresenterNew(TyphoonFeedsCallBack callback) {
        super(callback);
    }

    public interface TyphoonFeedsCallBack extends ICallback {
        void loadTyphoonLiveSuccess(List<FeedSubjectDetail.Article> feedArticles);

        void loadTyphoonLiveFailed();

        void netWorkError();
    }

    /**
     * With no connection it reports netWorkError and sends no request. An HTTP failure reports
     * loadTyphoonLiveFailed. Any response that arrives reports loadTyphoonLiveSuccess, even a null
     * body, a nonzero code or an empty list, and null then means nothing to show, so receivers
     * must accept null rather than an empty list.
     */
    public void getTyphoonFeeds(int topic_id) {
        if (DeviceTool.isConnected()) {
            new FeedSubjectRequest(topic_id).execute(new MJBaseHttpCallback<FeedSubjectDetail>() {
                @Override
                protected void onSuccess(FeedSubjectDetail feedSubjectDetail) {
                    // Only code 0 with a non-empty feed_list passes articles through; every other
                    // response collapses to null.
                    if (feedSubjectDetail != null && feedSubjectDetail.getCode() == 0) {
                        ArrayList<FeedSubjectDetail.Article> feedArticles = feedSubjectDetail.feed_list;
                        if (feedArticles != null && !feedArticles.isEmpty()) {
                            mCallback.loadTyphoonLiveSuccess(feedArticles);
                        } else {
                            mCallback.loadTyphoonLiveSuccess(null);
                        }
                    } else {
                        mCallback.loadTyphoonLiveSuccess(null);
                    }
                }

                @Override
                protected void onFailed(MJException e) {
                    mCallback.loadTyphoonLiveFailed();
                }
            });
        } else {
            mCallback.netWorkError();
        }
    }
}
