/*
 * Loads comment messages page by page, wraps them in CommentMsgCell and passes the accumulated
 * cells to NewMessageCallBack. A sequence number makes callbacks of superseded requests do
 * nothing, so a refresh can run while a load-more is pending. Each successful response supplies
 * the page cursor and the req_time that are sent with the next request.
 */
package com.dradenix.user.message.presenter;

import android.text.TextUtils;

import com.dradenix.http.message.MsgCommentRequest;
import com.dradenix.http.message.bean.CommentMsgResp;
import com.dradenix.newliveview.dynamic.base.Cell;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.ToastTool;
import com.dradenix.user.message.IMsgDetailCallBack;
import com.dradenix.user.message.cell.CommentMsgCell;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>消息中心评论消息列表
 */
public class MsgCommentPresenter extends MsgBasePresenter {
	/**
	 * All pages loaded since the last refresh.
	 */
	private ArrayList<CommentMsgResp.CommentMsg> commentMsgs = new ArrayList<>();
	private String pageCursor;//翻页使用
	private long reqTime;//请求返回时间戳
	private boolean loading = false;
	private int requestSeq;//只处理最新一次请求的返回
	private int pageSize = 10;

	public MsgCommentPresenter(NewMessageCallBack mCallback) {
		super(mCallback);
	}


	/**
	 * Builds one CommentMsgCell per accumulated message; mCallback must also implement
	 * IMsgDetailCallBack, or the cast throws.
	 */
	private void fillCells(List<CommentMsgResp.CommentMsg> list) {
		if (mCallback == null) {
			return;
		}
		ArrayList<Cell> cells = new ArrayList<>();
		for (CommentMsgResp.CommentMsg attentionMsg : list) {
			cells.add(new CommentMsgCell(attentionMsg, (IMsgDetailCallBack) mCallback));
		}
		mCallback.fillMsgToList(cells);
	}


	public void loadUnReadMessage(final boolean isRefresh) {
		if (isRefresh) {
			// A refresh always restarts paging and supersedes any request still in flight.
			pageCursor = null;
		}

		// A load-more is dropped while any request runs; a refresh goes ahead and makes the older
		// request stale.
		if (loading && !isRefresh) {
			return;
		}
		loading = true;
		final int seq = ++requestSeq;
		// reqTime is the req_time of the latest successful response, 0 before the first one, and
		// is not reset by a refresh.
		new MsgCommentRequest(isRefresh, pageSize, pageCursor, reqTime).execute(new MJBaseHttpCallback<CommentMsgResp>() {
			@Override
			protected void onSuccess(CommentMsgResp commentMsgResp) {
				if (seq != requestSeq) {
					return;
				}
				loading = false;
				// A null or non-OK body shows the server description when there is one and runs
				// the failure path.
				if (commentMsgResp == null || !commentMsgResp.OK()) {
					if (commentMsgResp != null) {
						ToastTool.showToast(commentMsgResp.getDesc());
					}
					onFailed(null);
					return;
				}
				reqTime = commentMsgResp.req_time;
				pageCursor = commentMsgResp.page_cursor;

			    if(isRefresh) {
                	commentMsgs.clear();
                }
				if (commentMsgResp.comment_list != null) {
					commentMsgs.addAll(commentMsgResp.comment_list);
				}

				fillCells(commentMsgs);
				mCallback.loadOnComplete(true, isRefresh);

				// Fewer than pageSize comments on this page means no further page; e.g. 10 gives
				// noMoreData(false).
				if (commentMsgResp.comment_list != null && commentMsgResp.comment_list.size() >= pageSize) {
					mCallback.noMoreData(false);
				} else {
					mCallback.noMoreData(true);
				}
			}

			@Override
			protected void onFailed(MJException e) {
				if (seq != requestSeq) {
					return;
				}
				// Only a failed refresh reports type "1" to RedPointManager.
				if (isRefresh) {
					RedPointManager.getInstance().addOffLineClearMsgCountType("1");
				}

				mCallback.loadOnComplete(false, isRefresh);
				loading = false;
				if (e != null && !TextUtils.isEmpty(e.getMessage())) {
					ToastTool.showToast(e.getMessage());
				}
			}
		});
	}


}
