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
	/**
	 * Only used to judge the last page; the request sends just the cursor.
	 */
	private int pageSize = 10;

	public MsgFeedPresenter(FeedMsgCallBack mCallBack) {
		super(mCallBack);
	}

	public void loadFeedMsgList(final boolean isRefresh) {
		if (isRefresh) {
			// Reset before the loading check, so a refresh skipped during a load still restarts
			// paging next time.
			pageCursor = null;
		}

		if (loading) {
			return;
		}
		loading = true;
		new MsgFeedRequest(pageCursor).execute(new MJBaseHttpCallback<FeedMsgResp>() {
			@Override
			protected void onSuccess(FeedMsgResp feedMsgResp) {
				loading = false;
				if (feedMsgResp == null || !feedMsgResp.OK()) {
					if (feedMsgResp != null) {
						ToastTool.showToast(feedMsgResp.getDesc());
					}
					onFailed(null);
					return;
				}
				// A refresh replaces the list; load more appends to it.
				pageCursor = feedMsgResp.page_cursor;
			    if(isRefresh) {
                	feedMsgs.clear();
                }
                if(feedMsgResp.feed_list != null) {
                	feedMsgs.addAll(feedMsgResp.feed_list);
                }
				// Hands over the accumulated list itself, not a copy, on every page.
				mCallback.fillMsgToList(feedMsgs);
				mCallback.loadOnComplete(true, isRefresh);

				if(feedMsgResp.feed_list != null && feedMsgResp.feed_list.size() >= pageSize){
					mCallback.noMoreData(false);
				}else{
					mCallback.noMoreData(true);
				}
			}

			@Override
			protected void onFailed(MJException e) {
				// A failed refresh queues an offline clear of the red-point count for type "13".
				if (isRefresh) {
					RedPointManager.getInstance().addOffLineClearMsgCountType("13");
				}
				loading = false;
				mCallback.loadOnComplete(false, isRefresh);
				if (e != null && !TextUtils.isEmpty(e.getMessage())) {
					ToastTool.showToast(e.getMessage());
				}
			}
		});
	}
	
	public interface FeedMsgCallBack extends ICallback {
		void fillMsgToList(ArrayList<FeedMsgResp.FeedMsg> feedMsgList);
		void loadOnComplete(boolean isSuccess, boolean isRefresh);
		void noMoreData(boolean isLast);
	}
	
}
