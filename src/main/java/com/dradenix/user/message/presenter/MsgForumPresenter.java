/*
 * Loads forum post reminders page by page and passes the accumulated list to ForumMsgCallBack. A
 * refresh clears the cursor and may overtake a pending load-more, and the sequence number makes
 * the older request's callbacks do nothing. The page cursor from each success is sent with the
 * next load-more, and items come from the response's moquan_list.
 */
package com.dradenix.user.message.presenter;

import android.text.TextUtils;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.message.MsgForumRequest;
import com.dradenix.http.message.bean.ForumMsgResp;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.ToastTool;

import java.util.ArrayList;

/**
 * 消息中心发帖提醒
 */
public class MsgForumPresenter extends MJPresenter<MsgForumPresenter.ForumMsgCallBack> {

	/**
	 * All pages loaded since the last refresh; the same instance is passed to fillMsgToList every
	 * time.
	 */
	private ArrayList<ForumMsgResp.ForumMsg> forumMsgs = new ArrayList<>();
	private String pageCursor;//翻页使用
	private boolean loading = false;
	private int requestSeq;//只处理最新一次请求的返回
	private int pageSize = 10;

	public MsgForumPresenter(ForumMsgCallBack mCallBack) {
		super(mCallBack);
	}

	public void loadForumMsgList(final boolean isRefresh){

		// A refresh always restarts paging and supersedes any request still in flight.
		if (isRefresh) {
			pageCursor = null;
		}

		// A load-more is dropped while any request runs; a refresh goes ahead and makes the older
		// request stale.
		if (loading && !isRefresh) {
			return;
		}
		loading = true;
		final int seq = ++requestSeq;
		new MsgForumRequest(pageCursor).execute(new MJBaseHttpCallback<ForumMsgResp>() {
			@Override
			protected void onSuccess(ForumMsgResp forumMsgResp) {
				if (seq != requestSeq) {
					return;
				}
				loading = false;
				// A null or non-OK body shows the server description when there is one and runs
				// the failure path.
				if (forumMsgResp == null || !forumMsgResp.OK()) {
					if (forumMsgResp != null) {
						ToastTool.showToast(forumMsgResp.getDesc());
					}
					onFailed(null);
					return;
				}
				pageCursor = forumMsgResp.page_cursor;
			    if(isRefresh) {
                	forumMsgs.clear();
                }
                if(forumMsgResp.moquan_list != null) {
                	forumMsgs.addAll(forumMsgResp.moquan_list);
                }
				mCallback.fillMsgToList(forumMsgs);
				mCallback.loadOnComplete(true, isRefresh);

				// Fewer than pageSize items on this page means no further page; e.g. 10 items
				// gives noMoreData(false).
				if(forumMsgResp.moquan_list != null && forumMsgResp.moquan_list.size() >= pageSize){
					mCallback.noMoreData(false);
				}else{
					mCallback.noMoreData(true);
				}
			}

			@Override
			protected void onFailed(MJException e) {
				if (seq != requestSeq) {
					return;
				}
				// Only a failed refresh reports type "14" to RedPointManager.
				if (isRefresh) {
					RedPointManager.getInstance().addOffLineClearMsgCountType("14");
				}
				// loading is cleared before loadOnComplete, so a load-more started from inside
				// that callback is not dropped by the guard.
				loading = false;
				mCallback.loadOnComplete(false, isRefresh);
				if (e != null && !TextUtils.isEmpty(e.getMessage())) {
					ToastTool.showToast(e.getMessage());
				}
			}
		});
	}
	

	/**
	 * fillMsgToList gets the whole accumulated list, then loadOnComplete, and on success
	 * noMoreData.
	 */
	public interface ForumMsgCallBack extends ICallback {
		void fillMsgToList(ArrayList<ForumMsgResp.ForumMsg> forumMsgsList);
		void loadOnComplete(boolean isSuccess, boolean isRefresh);
		void noMoreData(boolean isLast);
	}
	
}
