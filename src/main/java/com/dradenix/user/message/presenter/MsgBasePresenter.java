/*
 * Shared base for message center presenters that fill the view with Cell lists. Subclasses
 * implement loadUnReadMessage, while deleteMsg sends a delete request and reports the result
 * through NewMessageCallBack.
 */
package com.dradenix.user.message.presenter;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.message.DeleteMsgRequest;
import com.dradenix.newliveview.dynamic.base.Cell;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;

public abstract class MsgBasePresenter extends MJPresenter<MsgBasePresenter.NewMessageCallBack> {
	public MsgBasePresenter(NewMessageCallBack mCallBack) {
		super(mCallBack);
	}

	/**
	 * Loads a page of this message type into the callback; what the flag means is up to each
	 * message type.
	 */
	public abstract void loadUnReadMessage(boolean refresh);

	/**
	 * With a cell, the request carries a one-item id list holding msgId; with no cell it carries
	 * null and msgId is not used. The same cell, possibly null, comes back in deleteMsgSuccess so
	 * the view knows what to remove.
	 */
	public void deleteMsg(int msgType, Cell deleteCell, long msgId) {
		ArrayList<Long> arrayList = null;
		if (deleteCell != null) {
			arrayList = new ArrayList<Long>();
			arrayList.add(msgId);
		}
		DeleteMsgRequest request = new DeleteMsgRequest(msgType, deleteCell != null ? arrayList : null);
		request.execute(new MJBaseHttpCallback<MJBaseRespRc>() {
			@Override
			protected void onFailed(MJException e) {
				mCallback.deleteMsgSuccess(false, deleteCell);
			}

			@Override
			protected void onSuccess(MJBaseRespRc mjBaseRespRc) {
				// A null or non-OK body takes the failure path.
				if (mjBaseRespRc == null || !mjBaseRespRc.OK()) {
					onFailed(null);
					return;
				}

				mCallback.deleteMsgSuccess(true, deleteCell);
			}
		});

	}


	/**
	 * fillMsgToList always receives the full accumulated list, loadOnComplete ends each load, and
	 * noMoreData reports whether the last page was reached.
	 */
	public interface NewMessageCallBack extends ICallback {
		void fillMsgToList(ArrayList<Cell> twoList);

		void loadOnComplete(boolean isSuccess, boolean isRefresh);

		void deleteMsgSuccess(boolean isSuccess, Cell deleteCell);

		void noMoreData(boolean isLast);
	}
}
