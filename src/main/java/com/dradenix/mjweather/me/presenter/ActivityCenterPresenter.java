/*
 * Loads the activity-center list. After the loading dialog is dismissed, it picks one of three
 * view states: error, empty, or the filled list.
 */
package com.dradenix.mjweather.me.presenter;

import com.dradenix.http.sci.ActivityResultEntity;
import com.dradenix.mjweather.me.view.IActivityCenterView;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.SimpleHttpHttpCallback;
import com.dradenix.mvpframe.delegate.ILoadingCallback;

import java.util.List;

import moji.com.mjweather.R;

/**
 * 最新活动中心
 *
 */
public class ActivityCenterPresenter extends BasePresenter<ActivityCenterApi, IActivityCenterView> {

    public ActivityCenterPresenter(IActivityCenterView view) {
        super(view);
    }

    @Override
    protected ActivityCenterApi instanceApi() {
        return new ActivityCenterApi();
    }

    public void loadActivityList() {
        mView.showLoading(1000L);
        mApi.getActivityList(new SimpleHttpHttpCallback<ActivityResultEntity>(this) {
            @Override
            public void checkResultSuccess(final ActivityResultEntity result) {
                // The outcome is applied only in the dismiss callback, so the view changes after
                // the loading dialog closes, not while it is still showing.
                mView.hideLoading(new ILoadingCallback() {
                    @Override
                    public void onDialogDismiss() {
                        // A null result or a null list counts as a server error, an empty list
                        // shows the no-message view, and only a non-empty list reaches
                        // fillListData.
                        List<ActivityResultEntity.ActivityEntity> list = result == null ? null : result.list;
                        if (list == null) {
                            mView.showErrorView(R.string.server_error);
                        } else {
                            if (list.isEmpty()) {
                                mView.showEmptyView(R.string.msg_no_message);
                            } else {
                                mView.fillListData(result.list);
                            }
                        }
                    }
                });
            }
        });
    }
}
