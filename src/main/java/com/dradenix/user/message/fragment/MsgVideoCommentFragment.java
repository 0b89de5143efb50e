/*
 * Lists reply and comment messages on videos in the first page of the video-message pager, with
 * open, delete and reply actions per message. Data arrives from the MsgVideoCommentPresenter
 * through fillMsgToList, loadOnComplete, noMoreData and deleteMsgSuccess. Each of these refreshes
 * the parent's clear action and marks the page as loaded through isLoadData. Replies start from
 * the long-press dialog, go through a CommentPresenter whose callback calls sendReply, and on
 * success open the video. The in-flight state in isRequesting and addCommentRequest is shared by
 * sendReply, its callbacks and onDestroy.
 */
package com.dradenix.user.message.fragment;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.message.bean.VideoCommentMsgResp;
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
import com.dradenix.user.message.cell.VideoCommentMsgCell;
import com.dradenix.user.message.presenter.MsgBasePresenter;
import com.dradenix.user.message.presenter.MsgVideoCommentPresenter;

import java.io.Serializable;
import java.util.ArrayList;

public class MsgVideoCommentFragment extends BaseMsgFragment<MsgVideoCommentPresenter> implements MsgBasePresenter.NewMessageCallBack, IMsgDetailCallBack<VideoCommentMsgResp.CommentMsg> {
    private CommentPresenter.CommentPresenterCallback commentCallback;
    private CommentPresenter commentPresenter;
    /**
     * Guards against overlapping replies. It is set when a request starts and cleared in either
     * callback, and onDestroy reads it to decide whether to cancel.
     */
    private boolean isRequesting;
    /**
     * The latest reply request, kept only so it can be cancelled in onDestroy.
     */
    private VideoAddCommentRequest addCommentRequest;

    /**
     * Replies to the given message on its video, attaching the current city id and name and the
     * caller's ExtInfo. Nothing happens if the message or its video is null. Offline, only a
     * no-network toast appears and no request state changes.
     */
    private void sendReply(final VideoCommentMsgResp.CommentMsg comment, String data, String ExtInfo) {
        if (isRequesting) {
            return;
        }
        if (comment != null && comment.video != null) {
            if (DeviceTool.isConnected()) {
                int cityId = GlobalUtils.getCityId();
                String cityName = GlobalUtils.getCityName();
                // Raised before the request starts, so a repeated submit before the answer comes
                // back is ignored.
                isRequesting = true;
                addCommentRequest = new VideoAddCommentRequest(comment.video.video_id, comment.comment_id, comment.reply_id, data, cityId, cityName, ExtInfo);
                addCommentRequest.execute(new MJSimpleCallback<VideoAddCommentResult>() {
                    @Override
                    protected void onSuccess(VideoAddCommentResult result) {
                        // Must be reset on success as well as failure, or all later replies would
                        // be blocked.
                        isRequesting = false;
                        ToastTool.showToast(com.dradenix.user.R.string.publish_success);
                        // A successful reply leads straight to the video, and openVideo also marks
                        // the message read.
                        openVideo(comment);

                    }

                    @Override
                    protected void onFailed(int errorCode, @NonNull String errorDesc) {
                        isRequesting = false;
                        // Shows the server's description unchanged; the message keeps its read
                        // state.
                        ToastTool.showToast(errorDesc);
                    }
                });
            } else {
                ToastTool.showToast(R.string.no_network);
            }
        }
    }

    /**
     * Starts VideoWatchActivity for this single video (Serializable extra, "need more" set to
     * false) with the right-slide animation. It then writes 2 into is_read and refreshes the
     * adapter so the cell redraws. getActivity() is assumed non-null.
     */
    private void openVideo(VideoCommentMsgResp.CommentMsg comment) {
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
        // The cast requires a VideoCommentMsgCell; its bound data supplies the message id.
        long message_id = ((VideoCommentMsgCell) baseCell).getBindData().id;
        // 32 also appears in removeAllMsg, so deleting one message and clearing all go through the
        // same presenter method.
        mPresenter.deleteMsg(32, baseCell, message_id);

    }

    @Override
    public void deleteMsgSuccess(boolean isSuccess, Cell baseCell) {
        // dealMsgResult from the base class runs first, so isEmpty() afterwards reflects its
        // handling of the list.
        dealMsgResult(isSuccess, baseCell);
        getMyParenFragment().showClearBtn(isEmpty());
        isLoadData = true;
    }

    @Override
    public void fillMsgToList(ArrayList<Cell> cell) {
        // The new cells replace the old ones completely. addFooterCell receives true when at least
        // one cell arrived and false otherwise.
        mAdapter.clear();
        mAdapter.addAll(cell);
        addFooterCell(cell.size() > 0);
        getMyParenFragment().showClearBtn(isEmpty());
        isLoadData = true;
    }

    /**
     * Valid only while this page is a child of MsgVideoFragment, which adds it through
     * getChildFragmentManager; any other parent breaks the cast.
     */
    public MsgVideoFragment getMyParenFragment() {
        return (MsgVideoFragment) getParentFragment();
    }


    @Override
    protected void initView() {
        super.initView();
        // onAddCommentForReply casts to VideoCommentMsgResp.CommentMsg because the reply input is
        // started in onLongClick with a message of that type. onAddComment does nothing, so only
        // replies are handled.
        commentCallback = new CommentPresenter.CommentPresenterCallback() {
            @Override
            public void onAddCommentForReply(LiveViewCommentImpl operateComment, String data, String extInfo) {
                VideoCommentMsgResp.CommentMsg comment = (VideoCommentMsgResp.CommentMsg) operateComment;
                sendReply(comment, data, extInfo);
            }

            @Override
            public void onAddComment(long commentId, String comment, String extInfo) {

            }
        };

        // The callback must exist first because it is handed to the presenter's constructor.
        commentPresenter = new CommentPresenter(getActivity(), commentCallback);
    }

    @Override
    protected void loadData(boolean isLoadMore) {
        mPresenter.loadUnReadMessage( isLoadMore);
    }


    @Override
    public void loadOnComplete(boolean isSuccess, boolean hasData) {
        // Ends the pull-to-refresh state before deciding between the error and empty views and
        // updating the parent's clear action.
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
        // Results are forwarded to the comment presenter after the base fragment handles them.
        commentPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a request still marked as running is cancelled and dropped; completed requests have
        // already cleared isRequesting.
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
        // One dialog instance is reused. The listeners are reassigned on every long press so they
        // refer to the current cell rather than an earlier one.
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
                // Dismisses first. If the cell carries no bound message, the input is never
                // opened.
                mNewMsgDialog.dialog.dismiss();
                VideoCommentMsgResp.CommentMsg commentMsg = (VideoCommentMsgResp.CommentMsg) cell.getBindData();
                if (commentMsg != null) {
                    // The quick-reply choices are the video fast-comment string array, passed to
                    // the presenter with the message being replied to.
                    String[] fastComments = DeviceTool.getStringArray(R.array.fast_comment_video);
                    commentPresenter.inputCommentForReply(MsgVideoCommentFragment.this, commentMsg, fastComments, false);
                }
            }
        });
        mNewMsgDialog.dialog.show();
    }

    @Override
    public void removeAllMsg() {
        // Skips the request when the list is empty; otherwise it asks the presenter to delete with
        // no cell and id 0, the bulk form of deleteMsg's call.
        if (!isEmpty()) {
            mPresenter.deleteMsg(32, null, 0L);
        }

    }

    @Override
    protected boolean showTitleBar() {
        // The hosting MsgVideoFragment owns the title bar and the clear action, so this page hides
        // its own and leaves the title empty.
        return false;
    }

    @Override
    protected String getTitleName() {
        return "";
    }

    @Override
    protected MsgVideoCommentPresenter getPresenter() {
        return new MsgVideoCommentPresenter(this);
    }

    /**
     * Type 1 opens the author's user center from sns_id and returns. Every other type records the
     * video-detail event with "0" and opens the video exactly as openVideo does.
     */
    @Override
    public void startToActivity(int type, VideoCommentMsgResp.CommentMsg comment) {
        // type 1: the user's portrait was clicked
        if (type == 1) {
            AccountProvider.getInstance().openUserCenterActivity(getActivity(), String.valueOf(comment.sns_id));
            return;
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.ME_MSG_VIDEO_DETAIL, "0");
        Intent intent = new Intent(getActivity(), VideoWatchActivity.class);
        intent.putExtra("extra_data_video_item", (Serializable) comment.video);
        intent.putExtra("extra_data_need_more", false);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(com.dradenix.user.R.anim.activity_open_right_in, com.dradenix.user.R.anim.activity_open_right_out);
        comment.is_read = 2;
        mAdapter.notifyDataSetChanged();

    }
}
