/*
 * Fetches LiveViewATMsg items page by page and shows them through the shared NewMessageCallBack as
 * list cells. Each request carries the cursor and request time saved from the previous OK
 * response, and the response handler then replaces both. Pages pile up in atMessages, and every
 * success rebuilds cells from the whole list and reports whether another page may exist. A
 * per-request sequence number keeps all but the newest response from changing this state.
 */
package com.dradenix.user.message.presenter;

import androidx.annotation.NonNull;

import com.dradenix.http.message.MsgLiveViewATRequest;
import com.dradenix.http.message.bean.LiveViewATMsgResp;
import com.dradenix.newliveview.dynamic.base.Cell;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.tool.ToastTool;
import com.dradenix.user.message.IMsgDetailCallBack;
import com.dradenix.user.message.cell.LiveViewATMsgCell;

import java.util.ArrayList;
import java.util.List;

public class MsgLiveViewATPresenter extends MsgBasePresenter {

    /**
     * Everything loaded since the last refresh. Each success redraws from this full list, not just
     * from the new page.
     */
    private ArrayList<LiveViewATMsgResp.LiveViewATMsg> atMessages = new ArrayList<>();
    private boolean loading = false;
    private int requestSeq;//只处理最新一次请求的返回
    /**
     * Used both as the requested page size and as the threshold for whether another page exists.
     */
    private int pageSize = 10;
    /**
     * Taken from the last OK response and sent with the next request. A refresh clears the cursor
     * but keeps this time.
     */
    private long requestTime;
    private String pageCursor;

    public MsgLiveViewATPresenter(NewMessageCallBack callBack) {
        super(callBack);
    }

    private void fillMessageCells(List<LiveViewATMsgResp.LiveViewATMsg> msgs) {
        if (mCallback == null) {
            return;
        }


        ArrayList<Cell> cells = new ArrayList<>();
        for (LiveViewATMsgResp.LiveViewATMsg msg : msgs) {
            // The cast requires the callback to also implement IMsgDetailCallBack; otherwise it
            // throws ClassCastException.
            cells.add(new LiveViewATMsgCell(msg, (IMsgDetailCallBack) mCallback));
        }
        mCallback.fillMsgToList(cells);
    }

    @Override
    public void loadUnReadMessage(final boolean refresh) {
        // A refresh always restarts paging and supersedes any request still in flight.
        if (refresh) {
            pageCursor = null;
        }
        // A load more made while loading is dropped, not queued.
        if (loading && !refresh) {
            return;
        }
        loading = true;
        // A refresh sent during a pending load bumps the sequence, so the older response is
        // dropped when it arrives.
        final int seq = ++requestSeq;
        new MsgLiveViewATRequest(refresh, pageSize, pageCursor, requestTime).execute(new MJSimpleCallback<com.dradenix.http.message.bean.LiveViewATMsgResp>() {

            @Override
            protected void onSuccess(com.dradenix.http.message.bean.LiveViewATMsgResp liveViewATMsgResp) {
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                if (liveViewATMsgResp.OK()) {
                    requestTime = liveViewATMsgResp.req_time;
                    pageCursor = liveViewATMsgResp.page_cursor;
                    if (refresh) {
                        atMessages.clear();
                    }
                    if (liveViewATMsgResp.at_list != null) {
                        atMessages.addAll(liveViewATMsgResp.at_list);
                    }
                    fillMessageCells(atMessages);
                    mCallback.loadOnComplete(true, refresh);
                    // A full page hints at more: 10 items keeps load more on, while 7 items or no
                    // list reports no more data.
                    if (liveViewATMsgResp.at_list != null && liveViewATMsgResp.at_list.size() >= pageSize) {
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
                    // Only a failed refresh hands RedPointManager this presenter's fixed type
                    // string.
                    RedPointManager.getInstance().addOffLineClearMsgCountType("3");
                }
                ToastTool.showToast(err_tips);
                mCallback.loadOnComplete(false, refresh);
                loading = false;
            }
        });
    }
}
