/*
 * Fetches VideoATMsgResp.CommentMsg items in pages and shows them as VideoATMsgCell rows through
 * the shared NewMessageCallBack. Each MsgVideoATRequest carries the cursor and request time saved
 * from the previous OK response, and the success handler replaces both. Pages accumulate in
 * atMessages, and every success redraws from the whole list. A per-request sequence number means
 * only the latest response changes state or calls back.
 */
package com.dradenix.user.message.presenter;

import androidx.annotation.NonNull;

import com.dradenix.http.message.MsgVideoATRequest;
import com.dradenix.http.message.bean.VideoATMsgResp;
import com.dradenix.newliveview.dynamic.base.Cell;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.tool.ToastTool;
import com.dradenix.user.message.IMsgDetailCallBack;
import com.dradenix.user.message.cell.VideoATMsgCell;

import java.util.ArrayList;
import java.util.List;

public class MsgVideoATPresenter extends MsgBasePresenter {

    private ArrayList<VideoATMsgResp.CommentMsg> atMessages = new ArrayList<>();
    /**
     * Set when a request goes out and cleared only by the newest request's response.
     */
    private boolean loading = false;
    private int requestSeq;//只处理最新一次请求的返回
    private int pageSize = 10;
    private long requestTime;
    /**
     * Null means start from the first page. Every refresh sets it to null.
     */
    private String pageCursor;

    public MsgVideoATPresenter(MsgBasePresenter.NewMessageCallBack callBack) {
        super(callBack);
    }

    private void fillMessageCells(List<VideoATMsgResp.CommentMsg> msgs) {
        if (mCallback == null) {
            return;
        }


        ArrayList<Cell> cells = new ArrayList<>();
        for (VideoATMsgResp.CommentMsg msg : msgs) {
            // Building the cell casts the callback, so the callback must implement
            // IMsgDetailCallBack as well.
            cells.add(new VideoATMsgCell(msg, (IMsgDetailCallBack) mCallback));
        }
        mCallback.fillMsgToList(cells);
    }

    @Override
    public void loadUnReadMessage(final boolean refresh) {
        // A refresh always restarts paging and supersedes any request still in flight.
        if (refresh) {
            pageCursor = null;
        }
        // A load more made meanwhile is discarded.
        if (loading && !refresh) {
            return;
        }
        loading = true;
        final int seq = ++requestSeq;
        new MsgVideoATRequest(refresh, pageSize, pageCursor, requestTime).execute(new MJSimpleCallback<VideoATMsgResp>() {

            @Override
            protected void onSuccess(VideoATMsgResp videoATMsgResp) {
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                // A response that is not OK only clears loading. No completion or list update is
                // reported.
                if (videoATMsgResp.OK()) {
                    requestTime = videoATMsgResp.req_time;
                    pageCursor = videoATMsgResp.page_cursor;
                    if (refresh) {
                        atMessages.clear();
                    }
                    if (videoATMsgResp.at_list != null) {
                        atMessages.addAll(videoATMsgResp.at_list);
                    }
                    fillMessageCells(atMessages);
                    mCallback.loadOnComplete(true, refresh);
                    // Fewer than 10 items, or a null at_list, signals the last page.
                    if (videoATMsgResp.at_list != null && videoATMsgResp.at_list.size() >= pageSize) {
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
                    // Only failed refreshes pass this presenter's type string to RedPointManager.
                    RedPointManager.getInstance().addOffLineClearMsgCountType("31");
                }
                ToastTool.showToast(err_tips);
                mCallback.loadOnComplete(false, refresh);
                loading = false;
            }
        });
    }
}
