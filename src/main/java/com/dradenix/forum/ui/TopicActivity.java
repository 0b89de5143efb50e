/*
 * Reuses VoteTopicActivity's detail screen for plain topics by overriding its hooks. initView sets
 * the title and hides the vote widgets, loadVote does nothing, and refreshHeader shows the topic
 * title and image slot. A long press on the header opens a reply/delete/report dialog. The
 * can_not_delete extra, written by buildIntent, decides whether that dialog is given the author's
 * sns_id. A deletion ends with RESULT_OK carrying topic_delete and the topic id.
 */
package com.dradenix.forum.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dradenix.forum.R;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.http.mqn.entity.TopicList;

/**
 * 普通话题详情（路由 forum/topic）。
 * <p>
 * 与投票话题共用同一套详情页：话题头部、评论分页、回复、草稿回传与举报都沿用 {@link VoteTopicActivity}，
 * 这里去掉投票区，头部标题显示话题标题，并按调用方传入的 can_not_delete 决定长按话题时能否删除。
 * <p>
 * 入参（均为 String，除特别说明）：topic_id、input_content、input_at_info_list、input_image_list、
 * come_from_fav、square_id、page_no/page_seat、comment_id + from_name、can_not_delete(boolean)。
 * 返回：RESULT_OK，input_topic_id + 草稿（input_content / input_image_list），删除话题后另带 topic_delete=true。
 */
public class TopicActivity extends VoteTopicActivity {

    public static final String KEY_TOPIC_ID = "topic_id";
    public static final String KEY_CAN_NOT_DELETE = "can_not_delete";
    public static final String KEY_TOPIC_DELETE = "topic_delete";
    public static final String INPUT_AT_INFO_LIST = "input_at_info_list";

    /**
     * 从话题列表打开详情，带上该话题未发送的草稿。
     *
     * @param canNotDelete true 时详情页长按话题只给举报，不给删除
     */
    public static void startMe(Activity activity, TopicList.Topic topic, boolean canNotDelete) {
        // With a null activity or topic nothing starts.
        if (activity == null || topic == null) {
            return;
        }
        activity.startActivity(buildIntent(activity, topic, canNotDelete));
    }

    static Intent buildIntent(Activity activity, TopicList.Topic topic, boolean canNotDelete) {
        Intent intent = new Intent(activity, TopicActivity.class);
        intent.putExtra(KEY_TOPIC_ID, topic.id);
        // INPUT_CONTENT and INPUT_IMAGE_LIST are inherited keys, so the parent reads the draft
        // under the same names.
        intent.putExtra(INPUT_CONTENT, topic.mInput);
        intent.putExtra(INPUT_AT_INFO_LIST, topic.mAtInfoList);
        intent.putExtra(INPUT_IMAGE_LIST, topic.mImageList);
        intent.putExtra(KEY_CAN_NOT_DELETE, canNotDelete);
        return intent;
    }

    /**
     * 调用方不允许在此删除话题（置顶、推荐位等入口）
     */
    boolean canNotDelete() {
        // A missing extra reads as false, so deletion is allowed by default.
        return getIntent() != null && getIntent().getBooleanExtra(KEY_CAN_NOT_DELETE, false);
    }

    @Override
    protected void initView() {
        // super runs first; the title and vote views are then changed on top of what the parent's
        // initView built.
        super.initView();
        mTitleName.setText(R.string.topic_detail);
        hideVoteViews();
    }

    private void hideVoteViews() {
        // With no header view yet, nothing is hidden.
        if (mVoteHeaderView == null) {
            return;
        }
        int[] voteIds = {R.id.ll_common_vote_layout, R.id.vv_vote, R.id.tv_vote_num};
        for (int id : voteIds) {
            View v = mVoteHeaderView.findViewById(id);
            // Ids not present in the header are skipped.
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 普通话题没有投票
     */
    @Override
    protected void loadVote(boolean need_anim) {
    }

    @Override
    protected void refreshHeader() {
        // super runs first so the topic title replaces what the parent put in the header.
        super.refreshHeader();
        if (mTopic == null || mVoteHeaderView == null) {
            return;
        }
        // 投票话题在此显示投票问题，普通话题显示话题标题
        TextView title = mVoteHeaderView.findViewById(R.id.tv_header_topic_title);
        title.setText(mTopic.name);
        title.setVisibility(TextUtils.isEmpty(mTopic.name) ? View.GONE : View.VISIBLE);
        View image = mVoteHeaderView.findViewById(R.id.iv_vote);
        if (image != null) {
            // 没有配图的话题不留图片占位
            image.setVisibility(mTopic.image_list != null && !mTopic.image_list.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Any row other than the header (id −1), or a state with no topic loaded, gets the
        // parent's handling.
        if (id != -1 || mTopic == null) {
            return super.onItemLongClick(parent, view, position, id);
        }
        // 长按话题头部：作者本人可删除（入口禁止删除时只给举报），其他人举报；都可回复
        String receiver = canNotDelete() ? null : mTopic.sns_id;
        CommonLongClickDialog.showTopicLongClickDialog(this, receiver, mTopic.id, null, true,
                new CommonLongClickDialog.OnLongClickResultListener() {
                    @Override
                    public void onReply() {
                        // Replying requires an SNS login; otherwise the login screen opens and
                        // nothing else happens.
                        if (!ForumUtil.isSnsLogin()) {
                            ForumUtil.startLoginUI(TopicActivity.this);
                            return;
                        }
                        // Hides the reply bar, then clicks the comment input so the input area
                        // opens.
                        View replyBar = findViewById(R.id.replyBar);
                        if (replyBar != null) {
                            replyBar.setVisibility(View.GONE);
                        }
                        View input = findViewById(R.id.edit_comment0);
                        if (input != null) {
                            input.performClick();
                        }
                    }

                    @Override
                    public void onDeleteSuccessListener(String topic_Id) {
                        finishDeleted(topic_Id);
                    }
                });
        return true;
    }

    /**
     * 话题已删除：告诉列表页移除该话题
     */
    void finishDeleted(String deletedTopicId) {
        Intent data = new Intent();
        data.putExtra(KEY_TOPIC_DELETE, true);
        // Falls back to this page's topicId when the callback gives an empty id.
        data.putExtra(INPUT_TOPIC_ID, TextUtils.isEmpty(deletedTopicId) ? topicId : deletedTopicId);
        setResult(RESULT_OK, data);
        finish();
    }
}
