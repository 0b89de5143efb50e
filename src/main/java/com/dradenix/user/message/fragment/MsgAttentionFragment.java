/*
 * Shows the follow-notification list. getPresenter builds a MsgAttentionPresenter bound to this
 * fragment, and loadData asks it for unread messages. The presenter answers through fillMsgToList,
 * loadOnComplete, noMoreData and deleteMsgSuccess. Deletions, single or all, go to the presenter
 * with type code 12, and list-changing callbacks are followed by checkClearBtn. Tapping a message
 * opens a user center.
 */
package com.dradenix.user.message.fragment;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.message.bean.AttentionMsgResp;
import com.dradenix.newliveview.dynamic.base.BaseCell;
import com.dradenix.newliveview.dynamic.base.Cell;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.user.R;
import com.dradenix.user.message.IMsgDetailCallBack;
import com.dradenix.user.message.cell.AttentionMsgCell;
import com.dradenix.user.message.presenter.MsgAttentionPresenter;
import com.dradenix.user.message.presenter.MsgBasePresenter;

import java.util.ArrayList;

public class MsgAttentionFragment extends BaseMsgFragment<MsgAttentionPresenter> implements MsgBasePresenter.NewMessageCallBack, IMsgDetailCallBack<AttentionMsgResp.AttentionMsg> {


    @Override
    protected MsgAttentionPresenter getPresenter() {
        return new MsgAttentionPresenter(this);
    }

    @Override
    protected String getTitleName() {
        return DeviceTool.getStringById(R.string.personal_add_attention);
    }

    @Override
    public void removeAllMsg() {
        //移除全部
        EventManager.getInstance().notifEvent(EVENT_TAG.ME_NEWS_NOTICE_FOLLOW_DETAIL_CLEAR);
        // The clear event is logged even when the list is empty. The presenter is only asked to
        // delete when there is something to remove, and it gets a null cell and id 0L for the
        // whole list.
        if (!this.isEmpty()) {
            mPresenter.deleteMsg(12, null, 0L);
        }
    }

    @Override
    public void onLongClick(BaseCell cell) {
        showDeleteDialog(cell);
    }

    @Override
    protected void deleteMsg(BaseCell cell) {
        EventManager.getInstance().notifEvent(EVENT_TAG.ME_NEWS_NOTICE_FOLLOW_DETAIL_DELETE);
        // The cell must be an AttentionMsgCell, because its bound message id is read through a
        // cast that throws for any other cell type.
        mPresenter.deleteMsg(12, cell, ((AttentionMsgCell) cell).getBindData().id);
    }


    @Override
    protected void loadData(boolean isLoadMore) {
        mPresenter.loadUnReadMessage(isLoadMore);
    }


    @Override
    protected boolean showClearBtn() {
        return false;
    }

    /**
     * 填充未读数据
     */
    @Override
    public void fillMsgToList(ArrayList<Cell> unreadList) {
        // The adapter is cleared and refilled rather than appended to, so unreadList must hold the
        // full list. The footer is added only when the list has at least one cell.
        mAdapter.clear();
        mAdapter.addAll(unreadList);
        addFooterCell(unreadList.size() > 0);
        checkClearBtn();
    }


    @Override
    public void loadOnComplete(boolean isLoadError, boolean isRefresh) {
        mRefresh.onComplete();
        showErrorViewOrEmptyView(isLoadError, isRefresh);
        checkClearBtn();

    }

    @Override
    public void noMoreData(boolean isNetError) {
        refreshFooterStatus(isNetError);
    }

    @Override
    public void deleteMsgSuccess(boolean isRemoveAll, Cell cell) {
        dealMsgResult(isRemoveAll, cell);
        checkClearBtn();

    }

    @Override
    public void startToActivity(int actionType, AttentionMsgResp.AttentionMsg msg) {
        EventManager.getInstance().notifEvent(EVENT_TAG.ME_NEWS_NOTICE_FOLLOW_DETAIL_CLICK);
        //未读消息，已读未读都进用户中心
        AccountProvider.getInstance().openUserCenterActivity(getActivity(), msg.sns_id);
    }
}
