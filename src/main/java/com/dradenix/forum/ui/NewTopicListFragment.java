/*
 * Latest-topics tab of the shared topic-list base, using tab id 2, with its own adapter choice and
 * image-show rule.
 */
package com.dradenix.forum.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.http.mqn.entity.TopicList;

/**
 * 最新帖子列表内容页
 *
 */
public class NewTopicListFragment extends BaseTopicListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mTabId = 2L;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected TopicListAdapter getTopicListAdapter() {
        // Only a city-topic host gets an adapter that also holds the hot topic list; other hosts
        // keep the base adapter.
        if (getActivity() instanceof TopicListActivity && ((TopicListActivity) getActivity()).mIsCityTopic) {
            return new TopicListAdapter(mTopicList, mHotTopicList, getActivity());
        } else {
            return super.getTopicListAdapter();
        }
    }

    @Override
    protected boolean isNotInImgShow(TopicList.Topic topic) {
        // True for topics created strictly before mDate; a topic created exactly at mDate counts
        // as shown.
        return topic.create_time < mDate;
    }

}
