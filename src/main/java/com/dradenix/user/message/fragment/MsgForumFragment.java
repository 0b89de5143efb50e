/*
 * Shows the forum-message list. loadData asks MsgForumPresenter for a page, and fillMsgToList
 * turns each ForumMsg into a MsgForumCell that calls back into this fragment. startToActivity then
 * routes a tap either to the sender's user center or to the topic page. Long-press and remove-all
 * do nothing and showClearBtn returns false, so nothing can be deleted from this list.
 */
package com.dradenix.user.message.fragment;

import android.content.Intent;
import android.text.TextUtils;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.forum.ui.TopicActivity;
import com.dradenix.http.message.bean.ForumMsgResp;
import com.dradenix.newliveview.dynamic.base.BaseCell;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.user.R;
import com.dradenix.user.message.IMsgDetailCallBack;
import com.dradenix.user.message.cell.MsgForumCell;
import com.dradenix.user.message.presenter.MsgForumPresenter;

import java.util.ArrayList;

public class MsgForumFragment extends BaseMsgFragment<MsgForumPresenter> implements MsgForumPresenter.ForumMsgCallBack, IMsgDetailCallBack<ForumMsgResp.ForumMsg> {

    @Override
    protected MsgForumPresenter getPresenter() {
        return new MsgForumPresenter(this);
    }

    @Override
    protected String getTitleName() {
        return DeviceTool.getStringById(R.string.msg_forum);
    }

    @Override
    protected void removeAllMsg() {
    }

    @Override
    public void onLongClick(BaseCell cell) {

    }

    @Override
    protected void loadData(boolean isLoadMore) {
        mPresenter.loadForumMsgList(isLoadMore);
    }


    @Override
    public void fillMsgToList(ArrayList<ForumMsgResp.ForumMsg> forumList) {
        // Null or empty input leaves the current rows untouched. Otherwise the adapter is fully
        // replaced, with no appending across pages here.
        if (null == forumList || forumList.size() == 0) {
            return;
        }
        mAdapter.clear();
        for (ForumMsgResp.ForumMsg forumMsg : forumList) {
            MsgForumCell forumCell = new MsgForumCell(forumMsg, this);
            mAdapter.add(forumCell);
        }
        addFooterCell(forumList.size() > 0);

    }

    @Override
    public void loadOnComplete(boolean isLoadError, boolean isRefresh) {
        mRefresh.onComplete();
        showErrorViewOrEmptyView(isLoadError, isRefresh);
    }

    @Override
    public void noMoreData(boolean isNetError) {
        refreshFooterStatus(isNetError);

    }

    @Override
    public void startToActivity(int actionType, ForumMsgResp.ForumMsg forumMessage) {
        // actionType 1 goes to the sender's user center by from_sns_id. Any other value opens
        // TopicActivity for source_id.
        if (actionType == 1) {
            AccountProvider.getInstance().openUserCenterActivity(getContext(), forumMessage.from_sns_id);
            return;
        }
        Intent intent = new Intent(getContext(), TopicActivity.class);
        // The topic id travels as a String. from_name is only put when from_nick is non-empty, so
        // otherwise the extra is absent rather than blank.
        intent.putExtra("topic_id", String.valueOf(forumMessage.source_id));
        if (!TextUtils.isEmpty(forumMessage.from_nick)) {
            intent.putExtra("from_name", forumMessage.from_nick);
        }
        startActivity(intent);
        // Two events are logged after launching: one carrying mq_msg_type as its value, and a
        // generic detail click.
        EventManager.getInstance().notifEvent(EVENT_TAG.MSG_FORUM_TO_DETAIL, String.valueOf(forumMessage.mq_msg_type));
        EventManager.getInstance().notifEvent(EVENT_TAG.ME_NEWS_CIRCLECITY_DETAIL_CLICK);
    }

    @Override
    protected boolean showClearBtn() {
        return false;
    }

}
