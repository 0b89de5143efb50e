/*
 * Shows the comment-message tab of the live-view message screen and lets the user reply to a
 * comment from it. Loading and deleting go through MsgCommentPresenter, which calls back into
 * fillMsgToList, loadOnComplete, noMoreData and deleteMsgSuccess. The fill, load and delete
 * callbacks tell the parent MsgLiveViewFragment whether to show its clear-all action and set
 * isLoadData. A long press opens a dialog whose reply button starts CommentInputActivity for a
 * result. onActivityResult then sends the reply as a dynamic or a picture comment, chosen by
 * message type, and a successful send opens the commented item and marks the row read.
 */
package com.dradenix.user.message.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.credit.CreditTaskHelper;
import com.dradenix.credit.CreditTaskType;
import com.dradenix.http.message.bean.CommentMsgResp;
import com.dradenix.http.snsforum.AddDynamicCommentRequest;
import com.dradenix.http.snsforum.AddPictureCommentRequest;
import com.dradenix.http.snsforum.entity.AddDynamicCommentResult;
import com.dradenix.http.snsforum.entity.PictureAddCommentResult;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.comment.CommentInputActivity;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.newliveview.dynamic.DynamicCommentActivity;
import com.dradenix.newliveview.dynamic.base.BaseCell;
import com.dradenix.newliveview.dynamic.base.Cell;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.user.R;
import com.dradenix.user.message.IMsgDetailCallBack;
import com.dradenix.user.message.NewMsgDialog;
import com.dradenix.user.message.cell.CommentMsgCell;
import com.dradenix.user.message.presenter.MsgBasePresenter;
import com.dradenix.user.message.presenter.MsgCommentPresenter;

import java.util.ArrayList;

public class MsgLiveViewCommentFragment extends BaseMsgFragment<MsgCommentPresenter> implements MsgBasePresenter.NewMessageCallBack, IMsgDetailCallBack<CommentMsgResp.CommentMsg> {
    /**
     * The message last chosen with the long-press reply button, kept so the reply acts on the
     * row's own instance. It is set just before CommentInputActivity starts and is not cleared
     * after a reply, so it keeps the last message chosen.
     */
    private CommentMsgResp.CommentMsg mReplyMsg;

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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed input screen sends nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Only request code 100 is handled, the code the reply button in onLongClick uses; any
        // other code is ignored.
        switch (requestCode) {
            case 100:
                if (null == data) {
                    return;
                }
                // The message arrives back as a serialized copy, so the row's own instance kept
                // when the input screen opened is used instead when it is available.
                CommentMsgResp.CommentMsg item = (CommentMsgResp.CommentMsg) data.getSerializableExtra("key_input_comment");
                if (item != null && mReplyMsg != null) {
                    item = mReplyMsg;
                }
                // The content may be null or blank; sendReplyComment rejects that with a toast.
                String content = data.getStringExtra("key_input_content");
                if (item != null) {
                    sendReplyComment(item, content);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Checks the reply text and then picks the request by message type. Content made only of
     * spaces, such as "   ", trims to empty, so the input_empty toast shows and no request is
     * sent.
     */
    private void sendReplyComment(CommentMsgResp.CommentMsg msg, String content) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            ToastTool.showToast(R.string.input_empty);
            return;
        }
        // A zero comment_id or reply_id is sent as -1. For example, comment_id 0 and reply_id 42
        // go out as -1 and 42.
        long commentId = msg.comment_id;
        if (commentId == 0) {
            commentId = -1;
        }
        long replyId = msg.reply_id;
        if (replyId == 0) {
            replyId = -1;
        }
        // Types 5 and 6 go to the dynamic-comment request with the numeric target_id. Every other
        // type goes to the picture-comment request, with target_id turned into a string.
        if (msg.type == 5 || msg.type == 6) {
            addDynamicComment(msg, content, msg.target_id, commentId, replyId);
        } else {
            addPictureComment(msg, msg.target_id + "", commentId, replyId, content);
        }
    }

    /**
     * Posts the reply with the current city id and name from GlobalUtils. The callback runs later,
     * which is why msg is final for the inner class.
     */
    public void addDynamicComment(final CommentMsgResp.CommentMsg msg, String content, long target_id, long comment_id, long reply_id) {
        AddDynamicCommentRequest request = new AddDynamicCommentRequest(target_id, comment_id, reply_id, content, GlobalUtils.getCityId(), GlobalUtils.getCityName());
        request.execute(new MJBaseHttpCallback<AddDynamicCommentResult>() {

            @Override
            protected void onSuccess(AddDynamicCommentResult addDynamicCommentResult) {
                // A null result is dropped without any toast.
                if (addDynamicCommentResult == null) {
                    return;
                }
                // On success, shows publish_success and opens the dynamic's comment screen.
                // Otherwise the server's description is shown as a toast.
                if (addDynamicCommentResult.OK()) {
                    // 评论成功
                    ToastTool.showToast(R.string.publish_success);
                    openDynamicComment(msg);
                } else {
                    ToastTool.showToast(addDynamicCommentResult.getDesc());
                }

            }

            @Override
            protected void onFailed(MJException e) {
                // A null exception returns silently.
                if (e == null) {
                    return;
                }
                // Without a connection, a generic network toast is shown; with one, the
                // exception's own message is shown.
                if (!DeviceTool.isConnected()) {
                    ToastTool.showToast(R.string.network_exception);
                } else {
                    ToastTool.showToast(e.getMessage());
                    return;
                }
            }
        });

    }

    /**
     * Follows the same flow as addDynamicComment, but for picture targets. On success it also
     * reports the MAKE_COMMENT credit task.
     */
    public void addPictureComment(final CommentMsgResp.CommentMsg msg, String targetId, long commentId, long replyId, String content) {

        AddPictureCommentRequest request = new AddPictureCommentRequest(targetId, commentId, replyId, content, GlobalUtils.getCityId(), GlobalUtils.getCityName(), "");
        request.execute(new MJBaseHttpCallback<PictureAddCommentResult>() {

            @Override
            protected void onSuccess(PictureAddCommentResult pictureAddCommentResult) {
                if (pictureAddCommentResult == null) {
                    return;
                }
                // On success, the picture detail opens first, then the toast shows and the credit
                // task is reported through getActivity().
                if (pictureAddCommentResult.OK()) {
                    openPictureDetail(msg);
                    ToastTool.showToast(R.string.publish_success);
                    // 赚取积分
                    CreditTaskHelper.taskDone(getActivity(), CreditTaskType.MAKE_COMMENT, null, false);
                } else {
                    ToastTool.showToast(pictureAddCommentResult.getDesc());
                    onFailed(null);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                if (e == null) {
                    return;
                }
                if (!DeviceTool.isConnected()) {
                    ToastTool.showToast(R.string.network_exception);
                } else {
                    ToastTool.showToast(e.getMessage());
                    return;
                }
            }
        });

    }

    /**
     * Opens the picture detail with the target id and image path, and sets
     * key_from_message_comment, which the plain content-click path in startToActivity does not
     * set.
     */
    private void openPictureDetail(CommentMsgResp.CommentMsg msg) {
        // Returns if the fragment is no longer attached to an activity. openDynamicComment has the
        // same check; startToActivity has none.
        if (null == getActivity()) {
            return;
        }
        Intent intent = new Intent(getActivity(), PictureDetailActivity.class);
        intent.putExtra("extra_data_picture_id", msg.target_id);
        intent.putExtra("extra_data_picture_url", msg.path);
        intent.putExtra("key_from_message_comment", true);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_open_right_in, R.anim.activity_open_right_out);
        // Sets is_read to 2, the same value startToActivity sets after a click, and notifies the
        // adapter so the row redraws.
        msg.is_read = 2;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the dynamic's comment screen for target_id after a successful dynamic reply, and marks
     * the row in the same way as openPictureDetail.
     */
    private void openDynamicComment(CommentMsgResp.CommentMsg msg) {
        if (null == getActivity()) {
            return;
        }
        Intent intent = new Intent(getActivity(), DynamicCommentActivity.class);
        intent.putExtra("dynamic_id", msg.target_id);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_open_right_in, R.anim.activity_open_right_out);
        msg.is_read = 2;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void deleteMsg(BaseCell cell) {
        EventManager.getInstance().notifEvent(EVENT_TAG.ME_NEWS_TIMELINE_DETAIL_COMMENT_DELETE);
        CommentMsgCell c = (CommentMsgCell) cell;
        CommentMsgResp.CommentMsg bindData = c.getBindData();
        mPresenter.deleteMsg(1, cell, bindData.id);
    }

    @Override
    public void deleteMsgSuccess(boolean success, Cell cell) {
        dealMsgResult(success, cell);
        getMyParenFragment().showClearBtn(isEmpty());
        // isLoadData tells MsgLiveViewFragment.onPageSelected that isEmpty() can now be relied on
        // for this tab.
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
     * Assumes this fragment is a child of MsgLiveViewFragment. Hosted elsewhere the cast throws,
     * and with no parent the result is null.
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
        // Ends the pull-to-refresh animation, picks the error or empty view, and updates the
        // clear-all action.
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
    public void onLongClick(BaseCell baseCell) {
        // The dialog is created once and reused. Its listeners are replaced on every long press so
        // that they act on the cell just pressed.
        if(mNewMsgDialog==null){
            mNewMsgDialog = new NewMsgDialog(getActivity());
        }
        final BaseCell cell = baseCell;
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
        // Unlike the praise tab, the comment tab adds a reply button to the dialog.
        mNewMsgDialog.showReplyButton();
        mNewMsgDialog.tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNewMsgDialog.dialog.dismiss();
                // The reply is tied to the message bound to the pressed cell, and the input hint
                // is the sender's nickname. The quick-reply event is logged even when no message
                // is bound.
                CommentMsgResp.CommentMsg bindData = (CommentMsgResp.CommentMsg) cell.getBindData();
                if(bindData!=null){
				    Intent intent = new Intent(getActivity(), CommentInputActivity.class);
				    intent.putExtra("key_input_hint", bindData.from_nick);
				    intent.putExtra("key_input_comment", bindData);
				    mReplyMsg = bindData;
				    // Request code 100 must match the case in onActivityResult.
				    startActivityForResult(intent, 100);
                }
                EventManager.getInstance().notifEvent(EVENT_TAG.ME_NEWS_TIMELINE_DETAIL_COMMENT_QUIK_REPLY);
            }
        });
        mNewMsgDialog.dialog.show();
    }

    @Override
    public void removeAllMsg() {
        // Clear-all logs the event. Only when the list has rows does it ask the presenter to
        // delete, using the same 1 as deleteMsg, a null cell and id 0.
        EventManager.getInstance().notifEvent(EVENT_TAG.ME_NEWS_TIMELINE_DETAIL_COMMENT_CLEAR);
        if (!isEmpty()) {
            mPresenter.deleteMsg(1, null, 0);
        }
    }

    @Override
    protected MsgCommentPresenter getPresenter() {
        return new MsgCommentPresenter(this);
    }

    @Override
    public void startToActivity(int type, CommentMsgResp.CommentMsg item) {
        if (type == 1) {//头像昵称点击
                AccountProvider.getInstance().openUserCenterActivity(getActivity(), String.valueOf(item.sns_id));

        } else {//内容点击
            EventManager.getInstance().notifEvent(EVENT_TAG.ME_NEWS_TIMELINE_DETAIL_COMMENT_CLICK);
            Intent intent;
            if (item.type == 3 || item.type == 4) {
                intent = new Intent(getActivity(), PictureDetailActivity.class);
                intent.putExtra("extra_data_picture_id", item.target_id);
                intent.putExtra("extra_data_picture_url", item.path);
            } else {
                intent = new Intent(getActivity(), DynamicCommentActivity.class);
                intent.putExtra("dynamic_id", item.target_id);
            }
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_open_right_in, R.anim.activity_open_right_out);
            item.is_read = 2;
            mAdapter.notifyDataSetChanged();
        }
    }
}
