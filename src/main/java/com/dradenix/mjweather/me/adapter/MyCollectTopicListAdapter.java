/*
 * Reuses the forum topic list adapter for collected topics, changing only the favourite red
 * marker, which is visible exactly when the topic's is_renew flag is set.
 */
package com.dradenix.mjweather.me.adapter;

import android.content.Context;
import android.view.View;

import com.dradenix.forum.ui.TopicListAdapter;
import com.dradenix.http.mqn.entity.TopicList;

import java.util.List;

public class MyCollectTopicListAdapter extends TopicListAdapter {

    public MyCollectTopicListAdapter(List<TopicList.Topic> topics, Context contexts) {
        super(topics, contexts);
    }

    @Override
    protected void setFavRed(ViewHolder holder, TopicList.Topic topic) {
        if (topic.is_renew) {
            holder.mIvFavRed.setVisibility(View.VISIBLE);
        } else {
            holder.mIvFavRed.setVisibility(View.GONE);
        }
    }

}
