/*
 * Fetches PraiseMsg items page by page and shows them through the shared NewMessageCallBack as
 * PraiseMsgCell rows. Each MsgPraiseRequest sends the cursor and request time kept from the last
 * OK response, and the handler stores the new ones. Results pile up in praiseMessages, and the
 * full list is redrawn on every success. A null or non-OK response is routed into the same failure
 * handler as a transport error. A sequence number makes every response except the newest a no-op.
 */
package com.dradenix.user.message.presenter;

import android.text.TextUtils;

import com.dradenix.http.message.MsgPraiseRequest;
import com.dradenix.http.message.bean.PraiseMsgResp;
import com.dradenix.newliveview.dynamic.base.Cell;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.ToastTool;
import com.dradenix.user.message.IMsgDetailCallBack;
import com.dradenix.user.message.cell.PraiseMsgCell;

import java.util.ArrayList;
import java.util.List;

public class MsgPraisePresenter extends MsgBasePresenter {

    /**
     * Cleared only by a successful refresh, so a failed refresh leaves the old rows in place.
     */
    private ArrayList<PraiseMsgResp.PraiseMsg> praiseMessages = new ArrayList<>();
    private boolean loading = false;
    private int requestSeq;//只处理最新一次请求的返回
    private int pageSize = 10;
    /**
     * Sent back on every request. A refresh resets the cursor but reuses this time.
     */
    private long requestTime;
    private String pageCursor;

    public MsgPraisePresenter(NewMessageCallBack callBack) {
        super(callBack);
    }

    private void fillMessageCells(List<PraiseMsgResp.PraiseMsg> msgs) {
        if (mCallback == null) {
            return;
        }

        ArrayList<Cell> cells = new ArrayList<>();
        for (PraiseMsgResp.PraiseMsg msg : msgs) {
            cells.add(new PraiseMsgCell(msg, (IMsgDetailCallBack) mCallback));
        }
        mCallback.fillMsgToList(cells);
    }

    @Override
    public void loadUnReadMessage(final boolean refresh) {
        // A refresh always restarts paging and supersedes any request still in flight.
        if (refresh) {
            pageCursor = null;
        }
        // A load more made while a request is pending is ignored rather than queued.
        if (loading && !refresh) {
            return;
        }
        loading = true;
        // Captured per request. A refresh sent while loading bumps it, so the earlier response is
        // ignored.
        final int seq = ++requestSeq;
        new MsgPraiseRequest(refresh, pageSize, pageCursor, requestTime).execute(new MJBaseHttpCallback<PraiseMsgResp>() {
            @Override
            protected void onSuccess(PraiseMsgResp msgResp) {
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                if (msgResp != null && msgResp.OK()) {
                    requestTime = msgResp.req_time;
                    pageCursor = msgResp.page_cursor;
                    if (refresh) {
                        praiseMessages.clear();
                    }
                    if (msgResp.praise_list != null) {
                        praiseMessages.addAll(msgResp.praise_list);
                    }
                    fillMessageCells(praiseMessages);
                    mCallback.loadOnComplete(true, refresh);
                    // With pageSize 10, a page of 10 leaves load more enabled, while 9 items, 0
                    // items or a null list reports the end.
                    if (msgResp.praise_list != null && msgResp.praise_list.size() >= pageSize) {
                        mCallback.noMoreData(false);
                    } else {
                        mCallback.noMoreData(true);
                    }
                } else {
                    // Shows the server's description here, since the failure handler below gets no
                    // exception text.
                    if (msgResp != null) {
                        ToastTool.showToast(msgResp.getDesc());
                    }
                    // Calls the anonymous callback's own onFailed. The seq check passes again, and
                    // the null exception skips a second toast.
                    this.onFailed(null);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                if (seq != requestSeq) {
                    return;
                }
                if (refresh) {
                    RedPointManager.getInstance().addOffLineClearMsgCountType("2");
                }
                mCallback.loadOnComplete(false, refresh);
                loading = false;
                if (e != null) {
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        ToastTool.showToast(e.getMessage());
                    }
                }
            }
        });
    }
}
