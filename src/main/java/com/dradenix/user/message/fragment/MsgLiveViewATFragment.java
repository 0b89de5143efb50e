/*
 * Shows the at-mention messages of the live-view section inside a MsgLiveViewFragment parent, with
 * no title bar of its own and lazy loading. MsgLiveViewATPresenter loads unread messages and
 * reports back through fillMsgToList, loadOnComplete, noMoreData and deleteMsgSuccess, each of
 * which updates the parent's clear button. A long press opens a dialog to delete or reply. A reply
 * is typed through CommentPresenter, comes back via commentCallback, and is posted by submitReply
 * and sendComment with AddPictureCommentRequest; the picture detail page then opens. initView must
 * run before any long press or activity result, since it creates commentPresenter.
 */
package com.dradenix.user.message.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.message.bean.LiveViewATMsgResp;
import com.dradenix.http.snsforum.AddPictureCommentRequest;
import com.dradenix.http.snsforum.LiveViewCommentImpl;
import com.dradenix.http.snsforum.entity.PictureAddCommentResult;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.comment.CommentPresenter;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.newliveview.dynamic.base.BaseCell;
import com.dradenix.newliveview.dynamic.base.Cell;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.user.R;
import com.dradenix.user.message.IMsgDetailCallBack;
import com.dradenix.user.message.NewMsgDialog;
import com.dradenix.user.message.cell.LiveViewATMsgCell;
import com.dradenix.user.message.presenter.MsgBasePresenter;
import com.dradenix.user.message.presenter.MsgLiveViewATPresenter;

import java.util.ArrayList;

public class MsgLiveViewATFragment extends BaseMsgFragment<MsgLiveViewATPresenter> implements MsgBasePresenter.NewMessageCallBack, IMsgDetailCallBack<LiveViewATMsgResp.LiveViewATMsg> {
    private CommentPresenter commentPresenter;
    /**
     * Only replies are handled. onAddCommentForReply casts impl back to LiveViewATMsg, which holds
     * because onLongClick passes the cell's LiveViewATMsg as the reply target.
     */
    private CommentPresenter.CommentPresenterCallback commentCallback = new CommentPresenter.CommentPresenterCallback() {
        @Override
        public void onAddComment(long pictureId, String comment, String path) {
            // Nothing to do
        }

        @Override
        public void onAddCommentForReply(LiveViewCommentImpl impl, String comment, String path) {
            LiveViewATMsgResp.LiveViewATMsg msg = (LiveViewATMsgResp.LiveViewATMsg) impl;
            submitReply(msg, comment, path);
        }
    };

    /**
     * True from the moment a comment request is built until its success or failure callback runs.
     * sendComment drops new submissions while it is set, and onDestroy only cancels when it is
     * set.
     */
    private boolean requestPending;
    private AddPictureCommentRequest addCommentRequest;

    @Override
    protected MsgLiveViewATPresenter getPresenter() {
        return new MsgLiveViewATPresenter(this);
    }


    @Override
    protected String getTitleName() {
        return "";
    }

    @Override
    protected void initView() {
        super.initView();

        commentPresenter = new CommentPresenter(getActivity(), commentCallback);

    }

    @Override
    public void removeAllMsg() {
        // Passes type code 3, a null cell and id 0L to delete every message. The call is skipped
        // when the list is already empty.
        if (!this.isEmpty()) {
            mPresenter.deleteMsg(3, null, 0L);
        }
    }

    @Override
    public void onLongClick(final BaseCell cell) {
        // The dialog is created once and reused. Every listener is reassigned on each long press,
        // so the delete and reply buttons act on this cell rather than the one pressed before.
        if (mNewMsgDialog == null) {
            mNewMsgDialog = new NewMsgDialog((getActivity()));
        }
        mNewMsgDialog.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNewMsgDialog.dialog.dismiss();
            }
        });
        mNewMsgDialog.tv_msg_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMsg(cell);
                mNewMsgDialog.dialog.dismiss();
            }
        });

        //显示“回复”菜单
        mNewMsgDialog.showReplyButton();
        mNewMsgDialog.tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNewMsgDialog.dialog.dismiss();

                // The reply target is the cell's bound message. The fragment is passed as host and
                // the fast-comment strings as prefix list, and the typed text returns through
                // commentCallback.
                LiveViewATMsgResp.LiveViewATMsg bindData = (LiveViewATMsgResp.LiveViewATMsg) cell.getBindData();
                if (bindData != null) {
                    String[] prefixList = DeviceTool.getStringArray(R.array.fast_comment);
                    commentPresenter.inputCommentForReply(MsgLiveViewATFragment.this, bindData,
                            prefixList, false);
                }
            }
        });
        mNewMsgDialog.dialog.show();
    }

    @Override
    protected void deleteMsg(BaseCell cell) {
        mPresenter.deleteMsg(3, cell, ((LiveViewATMsgCell) (cell)).getBindData().id);
    }

    @Override
    protected void loadData(boolean isLoadMore) {
        mPresenter.loadUnReadMessage(isLoadMore);
    }


    @Override
    public void fillMsgToList(ArrayList<Cell> unreadList) {
        mAdapter.clear();
        mAdapter.addAll(unreadList);
        addFooterCell(unreadList.size() > 0);
        // The clear button state is set from isEmpty after every list change. This needs a
        // MsgLiveViewFragment parent, since getMyParenFragment casts the parent.
        getMyParenFragment().showClearBtn(isEmpty());
        isLoadData = true;
    }

    @Override
    public void loadOnComplete(boolean isLoadError, boolean isRefresh) {
        mRefresh.onComplete();
        showErrorViewOrEmptyView(isLoadError, isRefresh);
        getMyParenFragment().showClearBtn(isEmpty());
        isLoadData = true;
    }


    @Override
    public void noMoreData(boolean isNetError) {
        refreshFooterStatus(isNetError);
    }

    @Override
    public void deleteMsgSuccess(boolean isRemoveAll, Cell cell) {
        dealMsgResult(isRemoveAll, cell);
        getMyParenFragment().showClearBtn(isEmpty());
        isLoadData = true;

    }

    public MsgLiveViewFragment getMyParenFragment() {
        // Yields null when there is no parent fragment, and the cast throws when the parent is any
        // other type.
        MsgLiveViewFragment parentFragment = (MsgLiveViewFragment) getParentFragment();
        return parentFragment;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so commentPresenter sees results delivered to this fragment. commentPresenter
        // is non-null here only after initView has run.
        commentPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }

    @Override
    protected boolean needLazyLoad() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only an in-flight request is cancelled. Once a callback has cleared requestPending, the
        // request is left alone.
        if (requestPending && null != addCommentRequest) {
            addCommentRequest.cancelRequest();
            addCommentRequest = null;
        }
    }

    @Override
    public void startToActivity(int actionType, LiveViewATMsgResp.LiveViewATMsg msg) {
        // actionType 1 opens the user center for sns_id converted to a String. Any other value
        // logs the click and opens the picture detail for target_id with its image path.
        if (actionType == 1) {
            AccountProvider.getInstance().openUserCenterActivity(getActivity(), String.valueOf(msg.sns_id));
            return;
        }

        EventManager.getInstance().notifEvent(EVENT_TAG.ME_NEWS_TIMELINE_DETAIL_AT_CLICK);
        Intent intent = new Intent(getActivity(), PictureDetailActivity.class);
        intent.putExtra("extra_data_picture_id", msg.target_id);
        intent.putExtra("extra_data_picture_url", msg.path);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_open_right_in, R.anim.activity_open_right_out);
        // is_read is set to 2 in place and the adapter is refreshed, so the row redraws without a
        // reload. openPictureDetail does the same.
        msg.is_read = 2;
        mAdapter.notifyDataSetChanged();
    }


    /*** 发送回复 ***/

    private void submitReply(LiveViewATMsgResp.LiveViewATMsg msg, String comment, String path) {
        // Whitespace-only text is rejected too, with a toast, before any id mapping.
        if (TextUtils.isEmpty(comment) || TextUtils.isEmpty(comment.trim())) {
            ToastTool.showToast(R.string.input_empty);
            return;
        }
        long commentId;
        // Zero ids are sent as -1. For example, comment_id 57 and reply_id 0 give commentId 57 and
        // replyId -1. Both zero gives -1 and -1, a direct comment.
        if (msg.comment_id == 0) {
            // 直接评论
            commentId = -1;
        } else {
            commentId = msg.comment_id;
        }
        long replyId;
        if (msg.reply_id == 0) {
            replyId = -1;
        } else {
            replyId = msg.reply_id;
        }
        sendComment(msg, comment, commentId, replyId, path);
    }

    private void sendComment(LiveViewATMsgResp.LiveViewATMsg msg, String comment, long commentId, long replyId, String path) {
        // Returns silently while an earlier request is outstanding, so repeated taps send only one
        // comment.
        if (requestPending) {
            return;
        }
        if (msg == null) {
            return;
        }
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.no_network);
            return;
        }
        int cityId = GlobalUtils.getCityId();
        String cityName = GlobalUtils.getCityName();
        // Set before execute, so a second submit arriving before the callback is dropped. Both
        // callbacks clear it.
        requestPending = true;
        // The picture id is target_id as a decimal string. City id and name are read from
        // GlobalUtils at send time.
        String mLiveViewId = Long.toString(msg.target_id);
        addCommentRequest = new AddPictureCommentRequest(mLiveViewId, commentId, replyId, comment, cityId, cityName, path);
        addCommentRequest.execute(new MJSimpleCallback<PictureAddCommentResult>() {
            @Override
            protected void onSuccess(final PictureAddCommentResult result) {
                requestPending = false;
                ToastTool.showToast(R.string.publish_success);

                //直接跳到图片详情
                openPictureDetail(msg);
            }

            @Override
            protected void onFailed(int errorCode, @NonNull String errorMessage) {
                requestPending = false;
                // The error message from the callback is shown as is, and the reply is not
                // retried.
                ToastTool.showToast(errorMessage);
            }
        });

    }

    //进图片详情
    private void openPictureDetail(LiveViewATMsgResp.LiveViewATMsg msg) {
        Intent intent = new Intent(getActivity(), PictureDetailActivity.class);
        intent.putExtra("extra_data_picture_id", msg.target_id);
        intent.putExtra("extra_data_picture_url", msg.path);
        // Matches the tap path in startToActivity, but flags the launch as coming from a message
        // comment and logs no event.
        intent.putExtra("key_from_message_comment", true);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_open_right_in, R.anim.activity_open_right_out);
        msg.is_read = 2;
        mAdapter.notifyDataSetChanged();
    }

}
