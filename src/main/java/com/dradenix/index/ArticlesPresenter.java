/*
 * Fetches the article list for an index page and reports each outcome to an ArticlesCallback.
 * requestData checks connectivity and ignores calls made while a request is outstanding. It then
 * runs one IndexArticleRquest, whose callback clears the in-flight flag and passes the first
 * region's content list, or an empty or failure signal, back to the view. The requesting and
 * hasData flags are shared between requestData and the HTTP callback. hasData decides whether
 * loading and network errors take over the whole layout or only appear as a toast.
 */
package com.dradenix.index;

import com.dradenix.base.MJPresenter;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.index.IndexArticleRquest;
import com.dradenix.http.index.IndexResp;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.util.List;

public final class ArticlesPresenter extends MJPresenter<ArticlesPresenter.ArticlesCallback> {
	private final AreaInfo areaInfo;
	private ArticlesCallback callback;
	/**
	 * Set just before a request starts and cleared in both onSuccess and onFailed; while it is
	 * true, further requestData calls return without doing anything.
	 */
	private boolean requesting;
	/**
	 * Becomes true only after a usable result and is never reset here, so later offline calls show
	 * a toast instead of the error layout.
	 */
	private boolean hasData;

	public ArticlesPresenter(AreaInfo areaInfo,ArticlesCallback callback) {
		super(callback);
		this.callback = callback;
		this.areaInfo = areaInfo;
	}

	public void requestData(String indexId, int level) {
		if (!DeviceTool.isConnected()) {
			if (!hasData) {
				callback.onNetErrorLayout();
			} else {
				callback.onNetErrorToast();
			}
			return;
		}
		if (requesting) {
			return;
		}
		if (!hasData) {
			callback.onLoading();
		}
		requesting = true;
		// A null areaInfo sends -1 as the city id.
		new IndexArticleRquest(indexId, areaInfo!=null?areaInfo.cityId:-1, level).execute(new MJHttpCallback<IndexResp>() {
			@Override
			protected void onSuccess(IndexResp value) {
				requesting = false;
				MJLogger.d("ArticlesPresenter", "onResponseCheckSuccess: ");
				// Only the first region is read. A first region with a null content list counts as
				// empty, while an empty but non-null list still goes to onRequestSuccess.
				if (value == null || value.index_region_list == null || value.index_region_list.isEmpty() || value.index_region_list.get(0).index_content_list == null) {
					callback.onEmpty();
				} else {
					hasData = true;
					callback.onRequestSuccess(value.index_region_list.get(0).index_content_list);
				}
			}

			@Override
			protected void onFailed(MJException e) {
				requesting = false;
				callback.onFailure();
				MJLogger.d("ArticlesPresenter", "onRequestFail: ");
			}
		});
	}

	public interface ArticlesCallback extends MJPresenter.ICallback {
		void onRequestSuccess(List<IndexResp.IndexRegionListBean.IndexContentListBean> beans);

		void onFailure();

		void onLoading();

		void onEmpty();

		void onNetErrorLayout();

		void onNetErrorToast();
	}
}
