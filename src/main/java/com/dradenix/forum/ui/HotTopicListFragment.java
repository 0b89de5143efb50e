/*
 * Shows the hot topic list by setting tab id 4 before the base topic-list fragment builds its
 * view. When hosted by a TopicListActivity flagged as a city topic, it uses an adapter that also
 * receives the hot list.
 */
package com.dradenix.forum.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.http.mqn.entity.TopicList;

public class HotTopicListFragment extends BaseTopicListFragment
{
	@Override
	protected TopicListAdapter getTopicListAdapter(){
		if(getActivity() instanceof TopicListActivity && ((TopicListActivity)getActivity()).mIsCityTopic) {
			return new TopicListAdapter(mTopicList, mHotTopicList, getActivity());
		}else{
			return super.getTopicListAdapter();
		}
	}

	@Override
	protected boolean isNotInImgShow(TopicList.Topic mTopic) {
		return mTopic.create_time < mDate;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// tab id of the hot topic list
		mTabId = 4L;
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
