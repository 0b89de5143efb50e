/*
 * Fetches VideoCommentMsgResp.CommentMsg replies in pages and shows them as VideoCommentMsgCell
 * rows through the shared NewMessageCallBack. Each MsgVideoCommentRequest carries the cursor and
 * request time from the last OK response, and the success handler overwrites them for the next
 * call. Replies accumulate in replyMessages. Each success rebuilds the entire cell list, then
 * reports completion and whether more pages may follow. A per-request sequence number lets only
 * the newest response act.
 */
package com.dradenix.user.message.presenter;

import androidx.annotation.NonNull;

import com.dradenix.http.message.MsgVideoCommentRequest;
import com.dradenix.http.message.bean.VideoCommentMsgResp;
import com.dradenix.newliveview.dynamic.base.Cell;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.tool.ToastTool;
import com.dradenix.user.message.IMsgDetailCallBack;
import com.dradenix.user.message.cell.VideoCommentMsgCell;

import java.util.ArrayList;
import java.util.List;

public class MsgVideoCommentPresenter extends MsgBasePresenter {

    /**
     * Holds every reply since the last successful refresh. A refresh empties it only once its
     * response is OK.
     */
    private ArrayList<VideoCommentMsgResp.CommentMsg> replyMessages = new ArrayList<>();

    private boolean loading = false;
    private int requestSeq;//只处理最新一次请求的返回

    /**
     * Doubles as the full-page threshold for deciding whether more data exists.
     */
    private int pageSize = 10;

    /**
     * Passed on unchanged across refreshes. Only OK responses update it.
     */
    private long requestTime;
    private String pageCursor;


    public MsgVideoCommentPresenter(NewMessageCallBack callBack) {
        super(callBack);
    }

    private void fillMessageCells(List<VideoCommentMsgResp.CommentMsg> msgs) {
        if (mCallback == null) {
            return;
        }


        ArrayList<Cell> cells = new ArrayList<>();
        for (VideoCommentMsgResp.CommentMsg msg : msgs) {
            cells.add(new VideoCommentMsgCell(msg, (IMsgDetailCallBack) mCallback));
        }
        mCallback.fillMsgToList(cells);
    }

    @Override
    public void loadUnReadMessage(final boolean refresh) {
        // A refresh always restarts paging and supersedes any request still in flight.
        if (refresh) {
            pageCursor = null;
        }
        // A load more is dropped while a request is pending, not queued.
        if (loading && !refresh) {
            return;
        }
        loading = true;
        // Every call that gets past the guard advances this, including a refresh during a pending
        // load, which makes the older callback return early.
        final int seq = ++requestSeq;
        new MsgVideoCommentRequest(refresh, pageSize, pageCursor, requestTime).execute(new MJSimpleCallback<VideoCommentMsgResp>() {
            @Override
            protected void onSuccess(VideoCommentMsgResp commentMsgResps) {
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                if (commentMsgResps.OK()) {
                    requestTime = commentMsgResps.req_time;
                    pageCursor = commentMsgResps.page_cursor;
                    if (refresh) {
                        replyMessages.clear();
                    }

                    if (commentMsgResps.reply_list != null) {
                        replyMessages.addAll(commentMsgResps.reply_list);
                    }
                    fillMessageCells(replyMessages);
                    mCallback.loadOnComplete(true, refresh);
                    // A page of 10 keeps load more on, while 4 items or a null reply_list ends
                    // paging.
                    if (commentMsgResps.reply_list != null && commentMsgResps.reply_list.size() >= pageSize) {
                        mCallback.noMoreData(false);
                    } else {
                        mCallback.noMoreData(true);
                    }
                }
            }

            @Override
            protected void onFailed(int status_code, @NonNull String err_tips) {
                if (seq != requestSeq) {
                    return;
                }
                if (refresh) {
                    // Only when a refresh fails is this presenter's type string handed to
                    // RedPointManager.
                    RedPointManager.getInstance().addOffLineClearMsgCountType("32");
                }
                ToastTool.showToast(err_tips);
                mCallback.loadOnComplete(false, refresh);
                loading = false;
            }
        });
    }
}
