/*
 * Reuses TopicListAdapter for city topics and changes only setList, so that each topic's temp_list
 * points at its own image_list. Each constructor passes its lists unchanged to the matching parent
 * constructor.
 */
package com.dradenix.forum.ui;

import android.content.Context;

import com.dradenix.http.mqn.entity.TopicList;

import java.util.List;

/**
 * 同城话题适配器
 */
public class CityTopicListAdapter extends TopicListAdapter {

	@Override
	protected void setList(TopicList.Topic topic) {
		topic.temp_list = topic.image_list;
	}

	public CityTopicListAdapter(List<TopicList.Topic> list, Context context) {
		super(list, context);
	}

	public CityTopicListAdapter(List<TopicList.Topic> topicList, List<TopicList.Topic> recommendList,
                                Context context) {
		super(topicList, recommendList, context);
	}

	public CityTopicListAdapter(List<TopicList.Topic> topicList) {
		super(topicList);
	}

}
