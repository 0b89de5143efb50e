/*
 * List cell for one forum topic. Binding fills in the title, an optional hashtag and a formatted
 * creation time, and makes the whole row clickable. A tap logs a statistics event and then opens
 * the topic screen through the Activity passed at construction. It hands over the topic id and the
 * topic's input text, mention list and image list as extras.
 */
package com.dradenix.user.homepage.cell;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradenix.http.mqn.entity.TopicList;
import com.dradenix.mjweather.ipc.utils.DateUtils;
import com.dradenix.newliveview.dynamic.base.BaseCell;
import com.dradenix.newliveview.dynamic.base.CustomViewHolder;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.user.R;

public class UserTopicCell extends BaseCell<TopicList.Topic> implements View.OnClickListener {
    private Activity activity;

    public UserTopicCell(final TopicList.Topic bean, Activity activity) {
        super(bean);
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        TextView tvTitle = (TextView) holder.findViewById(R.id.topic_title);
        tvTitle.setText(mData.name);
        TextView tvTag = (TextView) holder.findViewById(R.id.tv_tag);
        // An empty tag clears the text rather than leaving a bare "#" or a value from a previous
        // bind.
        if (TextUtils.isEmpty(mData.tag_name)) {
            tvTag.setText("");
        } else {
            tvTag.setText("#" + mData.tag_name);
        }

        TextView tvCreateTime = (TextView) holder.findViewById(R.id.create_time);
        tvCreateTime.setText(DateUtils.formatTime(mData.create_time));
        holder.findViewById(R.id.ll_root).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_root) {
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_POST_CLICK);
            // The target screen is named only by its class string, so this code needs no
            // compile-time reference to it. The Activity held by the cell supplies the package and
            // starts the screen.
            ComponentName comp = new ComponentName(activity, "com.dradenix.forum.ui.TopicActivity");
            Intent intent = new Intent();
            intent.setComponent(comp);
            // Extras are looked up by key string, so renaming any of these keys breaks the
            // hand-off unless the reader is changed to match.
            intent.putExtra("topic_id", mData.id);
            intent.putExtra("input_content", mData.mInput);
            intent.putExtra("input_at_info_list", mData.mAtInfoList);
            intent.putExtra("input_image_list", mData.mImageList);
            activity.startActivity(intent);
        }

    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return new CustomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_topic, parent, false));
    }

    @Override
    public int getItemType() {
        return 1;
    }

}
