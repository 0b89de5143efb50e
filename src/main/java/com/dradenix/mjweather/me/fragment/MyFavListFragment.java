package com.dradenix.mjweather.me.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.forum.common.ForumUtil;
import com.dradenix.forum.ui.BaseTopicListFragment;
import com.dradenix.forum.ui.TopicListAdapter;
import com.dradenix.http.mqn.ForumBaseRequest;
import com.dradenix.http.mqn.entity.TopicList;
import com.dradenix.mjweather.me.adapter.MyCollectTopicListAdapter;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.log.MJLogger;

import java.util.HashMap;

import moji.com.mjweather.R;

/**
 * The user's collected (favourite) forum topics, shown in MyCollectActivity. Topics renewed since
 * they were collected carry a red mark, cleared when the topic is opened (BaseTopicListFragment
 * checks the fragment name "MyFavListFragment").
 */
public class MyFavListFragment extends BaseTopicListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mTabId = 6L;
        mIsShowFace = false;
        mChlidFragmentname = "MyFavListFragment";
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (mTopicListAdapter != null) {
            mTopicListAdapter.setIsShowFace(false);
        }
        return view;
    }

    @Override
    protected TopicListAdapter getTopicListAdapter() {
        return new MyCollectTopicListAdapter(mTopicList, getActivity());
    }

    @Override
    protected void forumAsyncClient(HashMap<String, String> params, MJHttpCallback callback) {
        new ForumBaseRequest<TopicList>("user/json/get_fav_topic", params) {
        }.execute(callback);
    }

    @Override
    protected void setParams(boolean isInitLoad, HashMap<String, String> params) {
        try {
            params.put("sns_id", ForumUtil.getSnsID());
            params.put("page_length", String.valueOf(mPageLength));
            params.put("type", "1");
            // First page: empty cursor and page_past 0; further pages: the stored cursor.
            if (isInitLoad) {
                params.put("page_cursor", "");
                params.put("page_past", "0");
            } else {
                mLoadingInfo.setText(R.string.forum_loading_more);
                mLoadingPb.setVisibility(View.VISIBLE);
                params.put("page_cursor", mPageCursor);
                params.put("page_past", "1");
                mBottomLoadNum++;
            }
        } catch (Exception e) {
            MJLogger.e("MyFavListFragment", e);
        }
    }
}
