package com.dradenix.mjweather.feed.adapter;

import com.dradenix.http.fdsapi.entity.FeedPraise;
import com.dradenix.mjweather.feed.data.ZakerFeed;
import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.praise.PraiseView;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.ToastTool;

/**
 * Callback for a praise request: marks the feed as praised and updates the count shown on the
 * view.
 */
class ChannelVideoFragmentAdapter$4 extends MJBaseHttpCallback<FeedPraise> {
	ZakerFeed feed;
	PraiseView praiseView;

	@Override
	protected void onFailed(MJException e) {
	}

	@Override
	protected void onSuccess(FeedPraise result) {
		if (result.OK()) {
			feed.is_praise = true;
			praiseView.praise();
			// A count of zero shows the plain praise label; otherwise it shows the formatted
			// number followed by the people suffix.
			String count = result.praise_count != 0 ? GlobalUtils
					.calculateNumberResult(result.praise_count) + "人"
					: "赞";
			praiseView.setPraiseNum(count);
		} else {
			ToastTool.showToast(result.getDesc());
			// Does nothing here, since onFailed has an empty body.
			this.onFailed(null);
		}
	}
}
