/*
 * Fetches the allergy main data for a coordinate, plus the article list, and forwards each result
 * to mCallback, the MainCallback held by the base presenter. getMainDate starts both requests, so
 * their results reach the callback separately and in no fixed order. Each failure is logged under
 * TAG before the failure callback runs.
 */
package com.dradenix.mjallergy.presenter;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.allergy.AllergyArticleRequest;
import com.dradenix.http.allergy.AllergyMainRequest;
import com.dradenix.http.allergy.bean.AllergyArticleBean;
import com.dradenix.http.allergy.bean.AllergyMainBean;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.log.MJLogger;

public class AllergyMainPresenter extends MJPresenter<AllergyMainPresenter.MainCallback> {
    public static final String TAG = "AllergyMainPresenter";

    public AllergyMainPresenter(MainCallback callback) {
        super(callback);
    }

    public void getAllergyArticle() {
        new AllergyArticleRequest().execute(new MJHttpCallback<AllergyArticleBean>() {
            @Override
            protected void onSuccess(AllergyArticleBean info) {
                // The bean is passed on unchanged; this presenter does not inspect its code or
                // contents.
                mCallback.onArticleSuccess(info);
            }

            @Override
            protected void onFailed(MJException e) {
                MJLogger.e(TAG, e);
                mCallback.onArticleFailed();
            }
        });
    }

    /**
     * coord is handed to the request constructor as it is.
     */
    public void getMainDate(long coord) {
        AllergyMainRequest request = new AllergyMainRequest(coord);
        request.execute(new MJBaseHttpCallback<AllergyMainBean>() {
            @Override
            protected void onSuccess(AllergyMainBean info) {
                mCallback.onSuccess(info);
            }

            @Override
            protected void onFailed(MJException e) {
                MJLogger.e(TAG, e);
                mCallback.onFail();
            }
        });
        //拉取科普文章
        getAllergyArticle();
    }

    public interface MainCallback extends ICallback {
        void onSuccess(AllergyMainBean info);

        void onFail();

        void onArticleSuccess(AllergyArticleBean info);

        void onArticleFailed();
    }
}
