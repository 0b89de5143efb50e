/*
 * Shows the feed-message list. loadData asks MsgFeedPresenter for a page, and the presenter
 * delivers raw FeedMsg objects to fillMsgToList. That method wraps each one in a MsgFeedCell with
 * this fragment as click callback, and taps come back through startToActivity. Long-press and
 * remove-all do nothing and showClearBtn returns false, so feed messages cannot be deleted here.
 */
package com.dradenix.user.message.fragment;

import android.content.Intent;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.message.bean.FeedMsgResp;
import com.dradenix.mjweather.feed.details.ZakerDetailsActivity;
import com.dradenix.newliveview.dynamic.base.BaseCell;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.user.R;
import com.dradenix.user.message.IMsgDetailCallBack;
import com.dradenix.user.message.cell.MsgFeedCell;
import com.dradenix.user.message.presenter.MsgFeedPresenter;

import java.util.ArrayList;

public class MsgFeedFragment extends BaseMsgFragment<MsgFeedPresenter> implements MsgFeedPresenter.FeedMsgCallBack, IMsgDetailCallBack<FeedMsgResp.FeedMsg> {

    @Override
    protected MsgFeedPresenter getPresenter() {
        return new MsgFeedPresenter(this);
    }


    @Override
    protected String getTitleName() {
        return DeviceTool.getStringById(R.string.msg_feed);
    }

    @Override
    protected void removeAllMsg() {
    }

    @Override
    public void onLongClick(BaseCell cell) {
    }

    @Override
    protected void loadData(boolean isLoadMore) {
        mPresenter.loadFeedMsgList(isLoadMore);
    }


    @Override
    public void fillMsgToList(ArrayList<FeedMsgResp.FeedMsg> feedList) {
        // A null or empty result returns before clear, so the rows already shown stay in place.
        // Past this check the size test below is always true, so the footer is always added.
        if (null == feedList || feedList.size() == 0) {
            return;
        }
        mAdapter.clear();
        for (FeedMsgResp.FeedMsg feedMsg : feedList) {
            MsgFeedCell feedCell = new MsgFeedCell(feedMsg, this);
            mAdapter.add(feedCell);
        }
        addFooterCell(feedList.size() > 0);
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
    public void startToActivity(int actionType, FeedMsgResp.FeedMsg msg) {

        // actionType 1 opens the sender's user center. Any other value opens the feed detail page
        // for feed_id, and only that path logs the click event.
        if (actionType == 1) {
            AccountProvider.getInstance().openUserCenterActivity(getContext(), msg.from_sns_id);
            return;
        }
        Intent intent = new Intent(getActivity(), ZakerDetailsActivity.class);
        intent.putExtra("feeddetail_feed_id", msg.feed_id);
        startActivity(intent);
        EventManager.getInstance().notifEvent(EVENT_TAG.ME_NEWS_INFORMATION_DETAIL_CLICK);
    }


    @Override
    protected boolean showClearBtn() {
        return false;
    }
}
