/*
 * Topic list tab with id 3, set before the base class builds its view. It uses a plain
 * TopicListAdapter when hosted by a city-topic TopicListActivity, and otherwise the base adapter.
 * A topic counts as outside the image display when it was created before mDate.
 */
package com.dradenix.forum.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.http.mqn.entity.TopicList;

/**
 * @see BaseTopicListFragment
 */
public class EssenceTopicListFragment extends BaseTopicListFragment {

    @Override
    protected TopicListAdapter getTopicListAdapter() {
        if (getActivity() instanceof TopicListActivity && ((TopicListActivity) getActivity()).mIsCityTopic) {
            return new TopicListAdapter(mTopicList, mHotTopicList, getActivity());
        } else {
            return super.getTopicListAdapter();
        }
    }

    @Override
    protected boolean isNotInImgShow(TopicList.Topic topic) {
        return topic.create_time < mDate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mTabId must be set before super.onCreateView, which builds the view.
        mTabId = 3;
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
