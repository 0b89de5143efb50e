/*
 * Loads one dynamic with its paged comment list and sends comment, delete and praise requests,
 * reporting results through the DynamicCommentCallback. loadDynamic chains into a refreshing
 * loadCommentList once the detail arrives, and later pages reuse the cursor from the last
 * successful response. Each success handler checks the response code first, routes a failure code
 * to onFailed(null) so the failure path runs without a second toast, and returns early when
 * checkIsNull() is true before using mCallBack. The two addPraise overloads share one isPraising
 * flag, so only one praise request from this presenter is pending at a time.
 */
package com.dradenix.newliveview.dynamic.presenter;

import com.dradenix.bus.Bus;
import com.dradenix.http.snsforum.AddDynamicCommentRequest;
import com.dradenix.http.snsforum.DeleteDynamicCommentRequest;
import com.dradenix.http.snsforum.DynamicCommentListRequest;
import com.dradenix.http.snsforum.DynamicDetailRequest;
import com.dradenix.http.snsforum.DynamicPraiseRequest;
import com.dradenix.http.snsforum.ILiveViewComment;
import com.dradenix.http.snsforum.LiveViewCommentImpl;
import com.dradenix.http.snsforum.entity.AddDynamicCommentResult;
import com.dradenix.http.snsforum.entity.DynamicComment;
import com.dradenix.http.snsforum.entity.DynamicCommentListResult;
import com.dradenix.http.snsforum.entity.DynamicDetailResp;
import com.dradenix.http.snsforum.entity.PictureDynamic;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.BasePresenter;
import com.dradenix.newliveview.dynamic.AddPraiseEvent;
import com.dradenix.newliveview.dynamic.DynamicCell;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

import java.util.ArrayList;

public final class DynamicCommentPresenter extends BasePresenter<DynamicCommentPresenter.DynamicCommentCallback> {
    /**
     * 0 for the first page, 1 for a following page; sent with the list request.
     */
    private int pageFlag;
    /**
     * Cursor returned by the last successful list response; null starts from the top.
     */
    private String pageCursor;
    /**
     * Set while a comment page request is pending; nothing here reads it, so callers check it
     * themselves to avoid overlapping loads.
     */
    public boolean mIsLoading;
    /**
     * Shared by both addPraise overloads to drop calls while a praise request is pending.
     */
    private boolean isPraising = false;

    public DynamicCommentPresenter(DynamicCommentCallback dynamicCommentCallback) {
        super(dynamicCommentCallback);
    }

    public interface DynamicCommentCallback extends BasePresenter.ICallback {
        void loadDynamicSuccess(PictureDynamic resp);

        void fillDateToList(ArrayList<DynamicComment> commnetList, int commentNumber, boolean refresh);

        void loadCommentComplete(boolean success);

        void addCommentSuccess(ILiveViewComment commentBean, boolean groupComment, ILiveViewComment ILiveViewCommentView);

        void deleteDynamicCommentSuccess(long dynamicId, long commentId);

        void addPraiseSuccess(long dynamic_id);

        void addPraiseSuccess(DynamicCell cell);
    }

    /**
     * 加载动态信息
     */
    public void loadDynamic(final long dynamicId) {
        new DynamicDetailRequest(dynamicId).execute(new MJBaseHttpCallback<DynamicDetailResp>() {
            @Override
            protected void onSuccess(DynamicDetailResp rc) {
                // A response with a failure code shows its description, then onFailed(null)
                // reports loadCommentComplete(false) without another toast.
                if (rc == null || !rc.OK()) {
                    if (rc != null) {
                        ToastTool.showToast(rc.getDesc());
                    }
                    onFailed(null);
                    return;
                }
                if (checkIsNull()) {
                    return;
                }
                mCallBack.loadDynamicSuccess(rc.dynamic_detail);
                // Comments load only after the detail succeeded, always as a refresh so paging
                // starts from the first page.
                loadCommentList(dynamicId, true);
            }

            @Override
            protected void onFailed(MJException e) {
                if (e != null) {
                    ToastTool.showToast(e.getMessage());
                }
                if (checkIsNull()) {
                    return;
                }
                mCallBack.loadCommentComplete(false);
            }
        });
    }

    /**
     * 获取动态对应的评论列表
     */
    public void loadCommentList(long dynamicId, final boolean refresh) {
        // A refresh clears the cursor and asks for page flag 0; a follow-up keeps the cursor from
        // the last success, so calling with refresh false before any success sends a null cursor
        // with flag 1.
        if (refresh) {
            pageFlag = 0;
            pageCursor = null;
        } else {
            pageFlag = 1;
        }
        mIsLoading = true;
        new DynamicCommentListRequest(dynamicId, pageFlag, 20, pageCursor).execute(new MJBaseHttpCallback<DynamicCommentListResult>() {
            @Override
            protected void onSuccess(DynamicCommentListResult rc) {
                // The flag is cleared before the checkIsNull() guard so it cannot stay set when
                // the callback is gone.
                mIsLoading = false;
                if (checkIsNull()) {
                    return;
                }
                if (rc == null || !rc.OK()) {
                    mCallBack.loadCommentComplete(false);
                    return;
                }
                // The cursor advances only on success; a failed page leaves it unchanged, so
                // retrying requests the same page.
                pageCursor = rc.page_cursor;
                mCallBack.fillDateToList(rc.comment_list, rc.comment_number, refresh);
                mCallBack.loadCommentComplete(true);
            }

            @Override
            protected void onFailed(MJException e) {
                mIsLoading = false;
                if (checkIsNull()) {
                    return;
                }
                mCallBack.loadCommentComplete(false);
            }
        });
    }

    /**
     * 针对动态或动态对应的图片进行评论
     *
     * @param content
     * @param dynamicId
     * @param targetId        为动态id或者对应的图片id，回复评论的id是replyId
     * @param replyId
     * @param commentType
     * @param f_forumId
     * @param ILiveViewCommentView
     */
    public void addComment(String content, final long dynamicId, long targetId, long replyId, int commentType, String f_forumId,
                           final LiveViewCommentImpl ILiveViewCommentView) {

        new AddDynamicCommentRequest(dynamicId, targetId, replyId, content, commentType, f_forumId).execute(new MJBaseHttpCallback<AddDynamicCommentResult>() {
            @Override
            protected void onSuccess(AddDynamicCommentResult rc) {
                // A failure code toasts its description; onFailed(null) then returns at once, so
                // no second message appears.
                if (!rc.OK()) {
                    ToastTool.showToast(rc.getDesc());
                    onFailed(null);
                    return;
                }
                if (checkIsNull()) {
                    return;
                }
                ToastTool.showToast(R.string.publish_success);
                // Both branches can fire for one response: a new top-level comment is reported
                // with groupComment true and a reply with false, each with the view passed in.
                if (rc.back_group_comment_bean != null) {//针对动态的评论
                    mCallBack.addCommentSuccess(rc.back_group_comment_bean, true, ILiveViewCommentView);
                }
                if (rc.back_group_comment_reply_bean != null) {//针对评论的回复
                    mCallBack.addCommentSuccess(rc.back_group_comment_reply_bean, false, ILiveViewCommentView);
                }

            }

            @Override
            protected void onFailed(MJException e) {
                // Only a real exception reaches the toasts; an offline device gets the network
                // message instead of the exception text.
                if (e == null) {
                    return;
                }
                if (!DeviceTool.isConnected()) {
                    ToastTool.showToast(R.string.network_exception);
                } else {
                    ToastTool.showToast(e.getMessage());
                }
            }
        });
    }

    /**
     * Sends a delete for a comment or reply; on success shows a toast and reports to the callback,
     * while failures follow the same toast rules as addComment.
     */
    public void deleteComment(final long dynamicId, final long commentId, final long replyId) {
        new DeleteDynamicCommentRequest(dynamicId, commentId, replyId).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc rc) {
                if (!rc.OK()) {
                    ToastTool.showToast(rc.getDesc());
                    onFailed(null);
                    return;
                }
                if (checkIsNull()) {
                    return;
                }

                ToastTool.showToast(R.string.delete_success);

                mCallBack.deleteDynamicCommentSuccess(commentId, replyId);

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
                }
            }
        });
    }

    /**
     * 点赞
     *
     * @param dynamic_id
     */
    public void addPraise(final long dynamic_id) {
        // Non-positive ids and calls made while another praise is pending are ignored without any
        // message.
        if (dynamic_id <= 0) {
            return;
        }
        if (isPraising) {
            return;
        }
        isPraising = true;

        new DynamicPraiseRequest(dynamic_id).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc rc) {
                // Cleared first in both handlers so a failure code, a missing callback or an
                // exception all leave praising possible again.
                isPraising = false;
                if (!rc.OK()) {
                    ToastTool.showToast(rc.getDesc());
                    onFailed(null);
                    return;
                }

                if (checkIsNull()) {
                    return;
                }

                // An AddPraiseEvent with the id is posted on the bus before the callback is told.
                Bus.getInstance().post(new AddPraiseEvent(dynamic_id));
                mCallBack.addPraiseSuccess(dynamic_id);
            }

            @Override
            protected void onFailed(MJException e) {
                isPraising = false;
                if (e == null) {
                    return;
                }
                if (!DeviceTool.isConnected()) {
                    ToastTool.showToast(R.string.network_exception);
                } else {
                    ToastTool.showToast(e.getMessage());
                }
            }
        });
    }

    /**
     * 点赞
     */
    public void addPraise(final DynamicCell cell) {
        // Same flow as addPraise(long) but keyed by the cell's bound dynamic_id and reporting the
        // cell itself; it has no id range check and shares the isPraising flag.
        if (cell == null) {
            return;
        }

        if (isPraising) {
            return;
        }
        isPraising = true;

        new DynamicPraiseRequest(cell.getBindData().dynamic_id).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc rc) {
                isPraising = false;
                if (!rc.OK()) {
                    ToastTool.showToast(rc.getDesc());
                    onFailed(null);
                    return;
                }

                if (checkIsNull()) {
                    return;
                }
                Bus.getInstance().post(new AddPraiseEvent(cell.getBindData().dynamic_id));
                mCallBack.addPraiseSuccess(cell);
            }

            @Override
            protected void onFailed(MJException e) {
                isPraising = false;
                if (e == null) {
                    return;
                }
                if (!DeviceTool.isConnected()) {
                    ToastTool.showToast(R.string.network_exception);
                } else {
                    ToastTool.showToast(e.getMessage());
                }
            }
        });
    }
}
