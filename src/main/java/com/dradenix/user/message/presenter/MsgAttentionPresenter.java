/*
 * Loads the messages for followed users page by page and hands them to the view as cells. Each
 * request gets a sequence number, and its callbacks do nothing once a newer request has started,
 * so a refresh can overtake a pending load-more. The page cursor from each response drives the
 * next load-more, and a refresh clears both the cursor and the accumulated list.
 */
package com.dradenix.user.message.presenter;

import android.text.TextUtils;

import com.dradenix.http.message.MsgAttentionRequest;
import com.dradenix.http.message.bean.AttentionMsgResp;
import com.dradenix.newliveview.dynamic.base.Cell;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.ToastTool;
import com.dradenix.user.message.IMsgDetailCallBack;
import com.dradenix.user.message.cell.AttentionMsgCell;

import java.util.ArrayList;
import java.util.List;

public class MsgAttentionPresenter extends MsgBasePresenter {
	/**
	 * All pages loaded since the last refresh; they are rebuilt into cells after every success.
	 */
	private ArrayList<AttentionMsgResp.AttentionMsg> attentionMsgs = new ArrayList<>();
	private String pageCursor;//翻页使用
	private boolean loading = false;
	/**
	 * Incremented per request; only the callback holding the latest value is processed.
	 */
	private int requestSeq = 0;
	private int pageSize = 10;

	public MsgAttentionPresenter(NewMessageCallBack newMessageCallBack) {
		super(newMessageCallBack);
	}


	/**
	 * Wraps every accumulated message in an AttentionMsgCell and hands over the whole list;
	 * mCallback must also implement IMsgDetailCallBack, or the cast throws.
	 */
	private void fillCells(List<AttentionMsgResp.AttentionMsg> list) {
		if (mCallback == null) {
			return;
		}
		ArrayList<Cell> cells = new ArrayList<>();
		for (AttentionMsgResp.AttentionMsg attentionMsg : list) {
			cells.add(new AttentionMsgCell(attentionMsg, (IMsgDetailCallBack) mCallback));
		}
		mCallback.fillMsgToList(cells);
	}


	public void loadUnReadMessage(final boolean isRefresh) {
		if (isRefresh) {
			// A refresh always restarts paging and replaces any request still in flight.
			pageCursor = null;
		}
		// A load-more is dropped while any request runs; a refresh goes ahead and makes the older
		// request stale.
		if (loading && !isRefresh) {
			return;
		}
		loading = true;
		final int seq = ++requestSeq;
		new MsgAttentionRequest(isRefresh ? 0 : 1, pageSize, pageCursor).execute(new MJBaseHttpCallback<AttentionMsgResp>() {
			@Override
			protected void onSuccess(AttentionMsgResp attentionMsgResp) {
				if (seq != requestSeq) {
					return;
				}
				loading = false;
				// A null or non-OK body shows the server description when there is one and runs
				// the failure path.
				if (attentionMsgResp == null || !attentionMsgResp.OK()) {
					if (attentionMsgResp != null) {
						ToastTool.showToast(attentionMsgResp.getDesc());
					}
					onFailed(null);
					return;
				}
				pageCursor = attentionMsgResp.page_cursor;
			    if(isRefresh) {
                	attentionMsgs.clear();
                }
				if (attentionMsgResp.followed_list != null) {
					attentionMsgs.addAll(attentionMsgResp.followed_list);
				}

				fillCells(attentionMsgs);
				mCallback.loadOnComplete(true, isRefresh);

				// Fewer than pageSize items on this page means the last page was reached; e.g. 7
				// items gives noMoreData(true).
				if (attentionMsgResp.followed_list != null && attentionMsgResp.followed_list.size() >= pageSize) {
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
				// Only a failed refresh reports type "12" to RedPointManager.
				if (isRefresh) {
					RedPointManager.getInstance().addOffLineClearMsgCountType("12");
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
