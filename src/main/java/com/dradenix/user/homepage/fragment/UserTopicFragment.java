/*
 * Lists a user's topics, one UserTopicCell per topic. initData starts each load through
 * UserTopicPresenter, which reports back through fillToList, loadDataComplete and noMoreData.
 */
package com.dradenix.user.homepage.fragment;

import android.os.Bundle;

import com.dradenix.http.mqn.entity.TopicList;
import com.dradenix.tool.DeviceTool;
import com.dradenix.user.R;
import com.dradenix.user.homepage.cell.UserTopicCell;
import com.dradenix.user.homepage.presenter.UserTopicPresenter;

import java.util.ArrayList;

public class UserTopicFragment extends UserCenterBaseFragment<UserTopicPresenter> implements UserTopicPresenter.UserTopicCallBack {
    public static UserTopicFragment newInstance(long currSnsId) {
        UserTopicFragment fragment = new UserTopicFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("user_sns_id", currSnsId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Each non-empty result replaces all rows with the topics in list plus a footer, and
     * isLoadMore is never read. A null or empty result returns and keeps the current rows.
     */
    @Override
    public void fillToList(ArrayList<TopicList.Topic> list, boolean isLoadMore) {
        if (list == null || list.size() == 0) {
            return;
        }
        mAdapter.clear();

        for (TopicList.Topic perMonth : list) {
            UserTopicCell cell = new UserTopicCell(perMonth, getActivity());
            mAdapter.add(cell);
        }
        addFooterCell(list.size() > 0 ? true : false);

    }

    @Override
    public void loadDataComplete(boolean isSuccess, boolean hasData) {
        // The base class shows either the error view or the empty view with the no-topic text.
        showErrorViewOrEmptyView(isSuccess, hasData, R.drawable.view_icon_empty, DeviceTool.getStringById(R.string.regrettably), DeviceTool.getStringById(R.string.no_publish_topic));
    }

    @Override
    public void noMoreData(boolean isNoMore) {
        refreshFooterStatus(isNoMore);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_picture;
    }

    @Override
    public void initData(boolean isLoadMore) {
        // A load requested before the presenter exists is dropped.
        if (mPresenter == null){
            return;
        }
        mPresenter.loadData(isLoadMore);
    }

    @Override
    public UserTopicPresenter getPresenter() {
        return new UserTopicPresenter(this, mSnsId);
    }

}
