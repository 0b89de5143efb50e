/*
 * Hosts a TagTopicListFragment for one tag and adds a button that starts a new topic under that
 * tag. initWindow sets the layout and reads the tag id, tag name and coterie id from the intent.
 * It must run before initView, which needs that layout for the fragment container and the tag name
 * for the title. The button logs an event and then opens NewTopicActivity with the same three
 * values, or the login screen when the user is not signed in.
 */
package com.dradenix.forum.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;

/**
 * 标签列表页面
 */
public class SingleTagTopicListActivity extends ForumBaseActivity implements View.OnClickListener {

    public static final String TAG_ID = "tag_id";
    public static final String TAG_NAME = "tag_name";
    public String mTagId = "";
    private String tagName = "";
    public String mCoterieId;

    @Override
    protected void initView() {
        super.initTitleBar();
        //初始化标签名称
        if (tagName != null) {
            mTitleName.setText(tagName);
        }
        //初始化发帖按钮
        View newTopicBox = LayoutInflater.from(this).inflate(R.layout.tag_new_topic, null);
        FrameLayout mSendTopicBox = (FrameLayout) newTopicBox.findViewById(R.id.fl_tag_new_topic);
        mSendTopicBox.setOnClickListener(this);
        setCustomView(newTopicBox);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, new TagTopicListFragment()).commit();
    }


    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_single_tag_topic_list);
        if (getIntent() != null) {
            mTagId = getIntent().getStringExtra(TAG_ID);
            MJLogger.e("forumtag","initWindow: "+mTagId);
            tagName = getIntent().getStringExtra(TAG_NAME);
            mCoterieId =  getIntent().getStringExtra("coterie_id");
            MJLogger.e("forumtag","initWindow: "+mCoterieId);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        //点击发帖
        if (view.getId() == R.id.fl_tag_new_topic) {
            // The click is logged before the login check, so it counts even when the user is sent
            // to log in.
            EventManager.getInstance().notifEvent(EVENT_TAG.TAG_CLICK,"3");
            if (ForumUtil.isSnsLogin()) {
                Intent mNewTopicIntent = new Intent(this, NewTopicActivity.class);
                mNewTopicIntent.putExtra("coterie_id", mCoterieId);
                mNewTopicIntent.putExtra(TAG_ID, mTagId);
                mNewTopicIntent.putExtra(TAG_NAME, tagName);

                startActivity(mNewTopicIntent);
            } else {
                ForumUtil.startLoginUI(this);
            }
        }

    }
}
