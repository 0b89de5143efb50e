/*
 * Lists video "@" messages in a page of the video-message pager, and lets the user open, delete or
 * reply to each one. The presenter from getPresenter loads and deletes messages and reports back
 * through fillMsgToList, loadOnComplete, noMoreData and deleteMsgSuccess. Each of these callbacks
 * updates the parent's clear action and sets the inherited isLoadData flag. A long press opens a
 * reused dialog whose reply button hands the message to a CommentPresenter built in initView. That
 * presenter's callback runs sendReply, which posts the reply and opens the video on success.
 * sendReply, its network callbacks and onDestroy share isRequesting and addCommentRequest.
 */
package com.dradenix.user.message.fragment;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.message.bean.VideoATMsgResp;
import com.dradenix.http.snsforum.LiveViewCommentImpl;
import com.dradenix.http.videotab.VideoAddCommentRequest;
import com.dradenix.http.videotab.entity.VideoAddCommentResult;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.comment.CommentPresenter;
import com.dradenix.newliveview.dynamic.base.BaseCell;
import com.dradenix.newliveview.dynamic.base.Cell;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tab.video.R;
import com.dradenix.tab.video.ui.VideoWatchActivity;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.user.message.IMsgDetailCallBack;
import com.dradenix.user.message.NewMsgDialog;
import com.dradenix.user.message.cell.VideoATMsgCell;
import com.dradenix.user.message.presenter.MsgBasePresenter;
import com.dradenix.user.message.presenter.MsgVideoATPresenter;

import java.io.Serializable;
import java.util.ArrayList;

public class MsgVideoATFragment extends BaseMsgFragment<MsgVideoATPresenter> implements MsgBasePresenter.NewMessageCallBack, IMsgDetailCallBack<VideoATMsgResp.CommentMsg> {
    private CommentPresenter.CommentPresenterCallback commentCallback;
    private CommentPresenter commentPresenter;
    /**
     * True from the moment a reply request is sent until one of its callbacks runs. sendReply
     * drops new calls while it is set, and onDestroy checks it before cancelling.
     */
    private boolean isRequesting;
    /**
     * Holds the most recent reply request so onDestroy can cancel it; the field is not cleared
     * when a request finishes normally.
     */
    private VideoAddCommentRequest addCommentRequest;

    /**
     * Sends data as a reply on the message's video, with the current city id and name from
     * GlobalUtils and ExtInfo passed through. A null comment, or one without a video, returns
     * silently. With no connection it only shows a toast, and isRequesting stays false.
     */
    private void sendReply(final VideoATMsgResp.CommentMsg comment, String data, String ExtInfo) {
        if (isRequesting) {
            return;
        }
        if (comment != null && comment.video != null) {
            if (DeviceTool.isConnected()) {
                int cityId = GlobalUtils.getCityId();
                String cityName = GlobalUtils.getCityName();
                // Set before execute so that a second reply arriving before the response is
                // dropped by the check at the top.
                isRequesting = true;
                addCommentRequest = new VideoAddCommentRequest(comment.video.video_id, comment.comment_id, comment.reply_id, data, cityId, cityName, ExtInfo);
                addCommentRequest.execute(new MJSimpleCallback<VideoAddCommentResult>() {
                    @Override
                    protected void onSuccess(VideoAddCommentResult result) {
                        // Reset in both outcomes; if it stayed true, every later reply would be
                        // ignored.
                        isRequesting = false;
                        ToastTool.showToast(com.dradenix.user.R.string.publish_success);
                        // After the success toast, the user is taken to the replied video, which
                        // also marks this message read.
                        openVideo(comment);
                    }

                    @Override
                    protected void onFailed(int errorCode, @NonNull String errorDesc) {
                        isRequesting = false;
                        // The server's error text is shown as it is, and the message stays unread.
                        ToastTool.showToast(errorDesc);
                    }
                });
            } else {
                ToastTool.showToast(R.string.no_network);
            }
        }
    }

    /**
     * Opens only this message's video in VideoWatchActivity, passing the video as a Serializable
     * extra with the "need more" flag false. It then sets is_read to 2 on the same object and
     * redraws the list so the cell shows it. getActivity() is used without a null check.
     */
    private void openVideo(VideoATMsgResp.CommentMsg comment) {
        Intent intent = new Intent(getActivity(), VideoWatchActivity.class);
        intent.putExtra("extra_data_video_item", (Serializable) comment.video);
        intent.putExtra("extra_data_need_more", false);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(com.dradenix.user.R.anim.activity_open_right_in, com.dradenix.user.R.anim.activity_open_right_out);
        comment.is_read = 2;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void deleteMsg(BaseCell baseCell) {
        // Assumes the cell is a VideoATMsgCell; the message id comes from its bound data.
        long message_id = ((VideoATMsgCell) baseCell).getBindData().id;
        // 31 is the same first argument that removeAllMsg passes, so single and bulk deletes share
        // one presenter call.
        mPresenter.deleteMsg(31, baseCell, message_id);

    }

    @Override
    public void deleteMsgSuccess(boolean is_success, Cell baseCell) {
        // The base class handles the outcome first, so the isEmpty() read below sees the list as
        // dealMsgResult leaves it.
        dealMsgResult(is_success, baseCell);
        getMyParenFragment().showClearBtn(isEmpty());
        isLoadData = true;
    }


    @Override
    public void fillMsgToList(ArrayList<Cell> cell) {
        // Replaces the whole list rather than appending. addFooterCell gets true for one or more
        // cells and false for an empty result.
        mAdapter.clear();
        mAdapter.addAll(cell);
        addFooterCell(cell.size() > 0);
        getMyParenFragment().showClearBtn(isEmpty());
        isLoadData = true;
    }

    /**
     * The cast holds because MsgVideoFragment adds this page through its child fragment manager;
     * hosting it anywhere else would fail here.
     */
    public MsgVideoFragment getMyParenFragment() {
        return (MsgVideoFragment) getParentFragment();
    }


    @Override
    protected void initView() {
        super.initView();
        // The reply callback casts back to VideoATMsgResp.CommentMsg because onLongClick starts
        // the reply input with a message of that type. onAddComment is left empty, so this page
        // only sends replies.
        commentCallback = new CommentPresenter.CommentPresenterCallback() {
            @Override
            public void onAddCommentForReply(LiveViewCommentImpl operateComment, String data, String extInfo) {
                VideoATMsgResp.CommentMsg comment = (VideoATMsgResp.CommentMsg) operateComment;
                sendReply(comment, data, extInfo);
            }

            @Override
            public void onAddComment(long commentId, String comment, String extInfo) {

            }
        };

        // Created after the callback because the presenter receives it at construction.
        commentPresenter = new CommentPresenter(getActivity(), commentCallback);
    }

    @Override
    protected void loadData(boolean isLoadMore) {
        mPresenter.loadUnReadMessage(isLoadMore);
    }


    @Override
    public void loadOnComplete(boolean isSuccess, boolean hasData) {
        // Stops the refresh indicator, then picks the error or empty view, then syncs the parent's
        // clear action with the list.
        mRefresh.onComplete();
        showErrorViewOrEmptyView(isSuccess, hasData);
        getMyParenFragment().showClearBtn(isEmpty());
        isLoadData = true;
    }

    @Override
    public void noMoreData(boolean isNoMore) {
        refreshFooterStatus(isNoMore);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed to the comment presenter after the base handling.
        commentPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a reply that is still in flight when the fragment is destroyed. A finished
        // request has already reset isRequesting and is skipped.
        if (isRequesting && addCommentRequest != null) {
            addCommentRequest.cancelRequest();
            addCommentRequest=null;
        }
    }

    @Override
    protected boolean needLazyLoad() {
        return true;
    }

    @Override
    public void onLongClick(final BaseCell cell) {
        // The dialog is created once and kept. Its three listeners are set again on each long
        // press so they capture the cell pressed this time.
        if (mNewMsgDialog == null) {
            mNewMsgDialog = new NewMsgDialog(getActivity());
        }
        mNewMsgDialog.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNewMsgDialog.dialog.dismiss();
            }
        });
        mNewMsgDialog.tv_msg_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteMsg(cell);
                mNewMsgDialog.dialog.dismiss();
            }
        });
        mNewMsgDialog.showReplyButton();
        mNewMsgDialog.tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the reply input opens. A cell with no bound data just
                // closes it.
                mNewMsgDialog.dialog.dismiss();
                VideoATMsgResp.CommentMsg commentMsg = (VideoATMsgResp.CommentMsg) cell.getBindData();
                if (commentMsg != null) {
                    // Quick-reply strings come from the video fast-comment array and are offered
                    // together with the message being answered.
                    String[] fastComments = DeviceTool.getStringArray(R.array.fast_comment_video);
                    commentPresenter.inputCommentForReply(MsgVideoATFragment.this, commentMsg, fastComments, false);
                }
            }
        });
        mNewMsgDialog.dialog.show();
    }

    @Override
    public void removeAllMsg() {
        // An empty list sends nothing. Otherwise the presenter gets a null cell and id 0, the bulk
        // form of the call used in deleteMsg.
        if (!isEmpty()) {
            mPresenter.deleteMsg(31, null, 0L);
        }
    }

    @Override
    protected boolean showTitleBar() {
        // MsgVideoFragment supplies the title bar and the clear action, so this page shows no
        // title bar and its title stays empty.
        return false;
    }

    @Override
    protected String getTitleName() {
        return "";
    }

    @Override
    protected MsgVideoATPresenter getPresenter() {
        return new MsgVideoATPresenter(this);
    }

    /**
     * Type 1 opens the sender's user center by sns_id and stops. Any other type logs the
     * video-detail event with "1" and opens the video the same way openVideo does.
     */
    @Override
    public void startToActivity(int type, VideoATMsgResp.CommentMsg comment) {
        // type 1: the user's portrait was clicked
        if (type == 1) {
            AccountProvider.getInstance().openUserCenterActivity(getActivity(), String.valueOf(comment.sns_id));
            return;
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.ME_MSG_VIDEO_DETAIL, "1");
        Intent intent = new Intent(getActivity(), VideoWatchActivity.class);
        intent.putExtra("extra_data_video_item", (Serializable) comment.video);
        intent.putExtra("extra_data_need_more", false);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(com.dradenix.user.R.anim.activity_open_right_in, com.dradenix.user.R.anim.activity_open_right_out);
        comment.is_read = 2;
        mAdapter.notifyDataSetChanged();

    }

}
