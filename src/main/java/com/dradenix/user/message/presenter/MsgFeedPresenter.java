/*
 * Loads feed messages page by page and passes the accumulated raw list, not cells, to
 * FeedMsgCallBack. A refresh clears the cursor and may overtake a pending load-more. The sequence
 * number makes the older request's callbacks do nothing, and the page cursor from each success is
 * sent with the next load-more.
 */
package com.dradenix.user.message.presenter;

import android.text.TextUtils;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.message.MsgFeedRequest;
import com.dradenix.http.message.bean.FeedMsgResp;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.ToastTool;

import java.util.ArrayList;

/**
 * <p>消息中心动态消息列表
 */
public class MsgFeedPresenter extends MJPresenter<MsgFeedPresenter.FeedMsgCallBack> {


	private ArrayList<FeedMsgResp.FeedMsg> feedMsgs = new ArrayList<>();
	private String pageCursor;//翻页使用
	private boolean loading = false;
	private int requestSeq;//只处理最新一次请求的返回
	private int pageSize = 10;

	public MsgFeedPresenter(FeedMsgCallBack mCallBack) {
		super(mCallBack);
	}

	public void loadFeedMsgList(final boolean isRefresh) {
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
		new MsgFeedRequest(pageCursor).execute(new MJBaseHttpCallback<FeedMsgResp>() {
			@Override
			protected void onSuccess(FeedMsgResp feedMsgResp) {
				if (seq != requestSeq) {
					return;
				}
				loading = false;
				// A null or non-OK body shows the server description when there is one and runs
				// the failure path.
				if (feedMsgResp == null || !feedMsgResp.OK()) {
					if (feedMsgResp != null) {
						ToastTool.showToast(feedMsgResp.getDesc());
					}
					onFailed(null);
					return;
				}
				pageCursor = feedMsgResp.page_cursor;
			    if(isRefresh) {
                	feedMsgs.clear();
                }
                if(feedMsgResp.feed_list != null) {
                	feedMsgs.addAll(feedMsgResp.feed_list);
                }
				// The same list instance is handed over on every success, with later pages
				// appended to it.
				mCallback.fillMsgToList(feedMsgs);
				mCallback.loadOnComplete(true, isRefresh);

				// Fewer than pageSize items on this page means the last page was reached; e.g. 3
				// items gives noMoreData(true).
				if(feedMsgResp.feed_list != null && feedMsgResp.feed_list.size() >= pageSize){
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
				// Only a failed refresh reports type "13" to RedPointManager.
				if (isRefresh) {
					RedPointManager.getInstance().addOffLineClearMsgCountType("13");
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
	public interface FeedMsgCallBack extends ICallback {
		void fillMsgToList(ArrayList<FeedMsgResp.FeedMsg> feedMsgList);
		void loadOnComplete(boolean isSuccess, boolean isRefresh);
		void noMoreData(boolean isLast);
	}
	
}
