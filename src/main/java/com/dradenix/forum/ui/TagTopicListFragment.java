/*
 * Topic list fragment for one tag, which takes the tag id from its host activity before the base
 * class builds the view.
 */
package com.dradenix.forum.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.http.mqn.entity.TopicList;
import com.dradenix.tool.log.MJLogger;

public class TagTopicListFragment extends BaseTopicListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getActivity() != null) {
            // The cast requires the host to be a SingleTagTopicListActivity. The id is set before
            // super.onCreateView runs.
            mTagId = ((SingleTagTopicListActivity) getActivity()).mTagId;
            MJLogger.e("forumdev", "onCreateView: "+mTagId);

        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected boolean isNotInImgShow(TopicList.Topic topic) {
        // The comparison is strict, so a topic created exactly at mDate returns false.
        return topic.create_time < mDate;
    }
}
