/*
 * Shows the praise-message tab of the live-view message screen. It uses the same presenter
 * callbacks as the comment tab but has no reply option. The load, fill and delete callbacks report
 * emptiness to MsgLiveViewFragment through showClearBtn and set isLoadData, which the parent
 * checks when this tab is selected. Clicking a row opens either the sender's user center or the
 * praised item.
 */
package com.dradenix.user.message.fragment;

import android.content.Intent;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.message.bean.PraiseMsgResp;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.newliveview.dynamic.DynamicCommentActivity;
import com.dradenix.newliveview.dynamic.base.BaseCell;
import com.dradenix.newliveview.dynamic.base.Cell;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.user.R;
import com.dradenix.user.message.IMsgDetailCallBack;
import com.dradenix.user.message.cell.PraiseMsgCell;
import com.dradenix.user.message.presenter.MsgBasePresenter;
import com.dradenix.user.message.presenter.MsgPraisePresenter;

import java.util.ArrayList;

public class MsgLiveViewPraiseFragment extends BaseMsgFragment<MsgPraisePresenter> implements MsgBasePresenter.NewMessageCallBack, IMsgDetailCallBack<PraiseMsgResp.PraiseMsg> {
    @Override
    protected String getTitleName() {
        return "";
    }

    @Override
    protected boolean needLazyLoad() {
        return true;
    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }

    @Override
    protected void deleteMsg(BaseCell cell) {
        EventManager.getInstance().notifEvent(EVENT_TAG.ME_NEWS_TIMELINE_DETAIL_PRAISE_DELETE);
        PraiseMsgCell c = (PraiseMsgCell) cell;
        PraiseMsgResp.PraiseMsg bindData = c.getBindData();
        mPresenter.deleteMsg(2, cell, bindData.id);
    }

    @Override
    public void deleteMsgSuccess(boolean success, Cell cell) {
        dealMsgResult(success, cell);
        getMyParenFragment().showClearBtn(isEmpty());
        isLoadData = true;

    }

    @Override
    public void fillMsgToList(ArrayList<Cell> msgs) {
        mAdapter.clear();
        mAdapter.addAll(msgs);
        addFooterCell(msgs.size() > 0);
        getMyParenFragment().showClearBtn(isEmpty());
        isLoadData = true;
    }

    /**
     * Assumes MsgLiveViewFragment is the parent; otherwise the cast throws.
     */
    public MsgLiveViewFragment getMyParenFragment() {
        return ((MsgLiveViewFragment) getParentFragment());
    }

    @Override
    protected void loadData(boolean isRefresh) {
        mPresenter.loadUnReadMessage(isRefresh);
    }

    @Override
    public void loadOnComplete(boolean hasError, boolean isEmpty) {
        mRefresh.onComplete();
        showErrorViewOrEmptyView(hasError, isEmpty);
        getMyParenFragment().showClearBtn(isEmpty());
        isLoadData = true;
    }

    @Override
    public void noMoreData(boolean noMore) {
        refreshFooterStatus(noMore);
    }

    @Override
    public void onLongClick(BaseCell cell) {
        showDeleteDialog(cell);
    }

    @Override
    public void removeAllMsg() {
        EventManager.getInstance().notifEvent(EVENT_TAG.ME_NEWS_TIMELINE_DETAIL_PRAISE_CLEAR);
        // Clear-all sends the same 2 with a null cell and id 0, and only when the list has rows.
        if (!isEmpty()) {
            mPresenter.deleteMsg(2, null, 0);
        }
    }

    @Override
    protected MsgPraisePresenter getPresenter() {
        return new MsgPraisePresenter(this);
    }

    @Override
    public void startToActivity(int type, PraiseMsgResp.PraiseMsg praiseMsg) {
        if (type == 1) {//头像昵称点击
           AccountProvider.getInstance().openUserCenterActivity(getActivity(), String.valueOf(praiseMsg.sns_id));
        } else {//内容点击
            EventManager.getInstance().notifEvent(EVENT_TAG.ME_NEWS_TIMELINE_DETAIL_PRAISE_CLICK);
            Intent intent;
            // Message type 1 opens the picture detail with the id only, without the image path the
            // comment tab passes. Any other type opens the dynamic comment screen.
            if (praiseMsg.type == 1) {
                intent = new Intent(getActivity(), PictureDetailActivity.class);
                intent.putExtra("extra_data_picture_id", praiseMsg.target_id);
            } else {
                intent = new Intent(getActivity(), DynamicCommentActivity.class);
                intent.putExtra("dynamic_id", praiseMsg.target_id);
            }
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_open_right_in, R.anim.activity_open_right_out);
            // Marks the row read with 2 and redraws the list, as the comment tab does.
            praiseMsg.is_read = 2;
            mAdapter.notifyDataSetChanged();
        }
    }

}
