/*
 * Wraps three network requests (article list, main data and subscription list), and each one
 * forwards its outcome to a success/fail pair on the callback. Only main data tracks which request
 * is newest and drops outcomes of older ones. The article bean is forwarded with no code check,
 * while the subscription bean needs code 0 to count as success.
 */
package com.dradenix.mjsunstroke.presenter;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.sunstroke.SunstrokeArticleRequest;
import com.dradenix.http.sunstroke.SunstrokeMainRequest;
import com.dradenix.http.sunstroke.SunstrokeSublistRequest;
import com.dradenix.http.sunstroke.bean.SunstrokeArticleBean;
import com.dradenix.http.sunstroke.bean.SunstrokeMainBean;
import com.dradenix.http.sunstroke.bean.SunstrokeSubscribeBean;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.log.MJLogger;

public class SunstrokeMainPresenter extends MJPresenter<SunstrokeMainPresenter.MainCallback> {
    public interface MainCallback extends ICallback {
        void onSuccess(SunstrokeMainBean data);

        void onFail();

        void onGetSubscribesSuccess(SunstrokeSubscribeBean data);
        void onGetSubscribesFail();

        void getArticleSuccess(SunstrokeArticleBean data);

        void getArticleFail();
    }

    /** The main data request sent last. */
    private SunstrokeMainRequest mainRequest;

    public SunstrokeMainPresenter(MainCallback callback) {
        super(callback);
    }

    /**
     * type is passed straight to the request, and both outcomes are forwarded without any check of
     * the response code.
     */
    public void getArticleList(int type) {
        SunstrokeArticleRequest request = new SunstrokeArticleRequest(type);
        request.execute(new MJBaseHttpCallback<SunstrokeArticleBean>() {
            @Override
            protected void onSuccess(SunstrokeArticleBean sunstrokeArticleBean) {
                mCallback.getArticleSuccess(sunstrokeArticleBean);
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.getArticleFail();
            }
        });
    }

    /**
     * areaId and type go straight into the request. Success passes the raw bean on, and any
     * MJException ends in onFail after logging. Only the latest request's outcome is passed on:
     * an earlier one was for a tab or city that the page has left since.
     */
    public void getMainDate(long areaId, int type) {
        final SunstrokeMainRequest request = new SunstrokeMainRequest(areaId, type);
        // Each call replaces mainRequest before executing, so callbacks of earlier calls see a
        // mismatch. For example, if A is sent and then B, and A's reply arrives after B was sent,
        // A != mainRequest and A's reply is dropped.
        mainRequest = request;
        request.execute(new MJBaseHttpCallback<SunstrokeMainBean>() {
            @Override
            protected void onSuccess(SunstrokeMainBean sunstrokeMainBean) {
                if (request != mainRequest) {
                    return;
                }
                mCallback.onSuccess(sunstrokeMainBean);
            }

            @Override
            protected void onFailed(MJException e) {
                // Logging comes before the staleness check, so failures of outdated requests are
                // still logged.
                MJLogger.e("SunstrokeMainPresenter", e);
                if (request != mainRequest) {
                    return;
                }
                mCallback.onFail();
            }
        });
    }
    public void getSubscribeList() {
        // The request is built with a fixed argument of 0.
        SunstrokeSublistRequest request = new SunstrokeSublistRequest(0);
        request.execute(new MJBaseHttpCallback<SunstrokeSubscribeBean>() {
            @Override
            protected void onSuccess(SunstrokeSubscribeBean sunstrokeSubscribeBean) {
                // Only code 0 reaches onGetSubscribesSuccess. A non-zero code calls
                // onGetSubscribesFail.
                if (sunstrokeSubscribeBean.getCode() == 0) {
                    mCallback.onGetSubscribesSuccess(sunstrokeSubscribeBean);
                } else {
                    mCallback.onGetSubscribesFail();
                }
            }

            @Override
            protected void onFailed(MJException e) {
                MJLogger.e("SunstrokeMainPresenter", e);
                mCallback.onGetSubscribesFail();
            }
        });
    }
}
