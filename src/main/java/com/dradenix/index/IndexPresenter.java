/*
 * Loads the data for one index page, and separately loads the operating ad for an index type.
 * requestData checks connectivity, signals loading, maps the day position to a date word and
 * normalises the level. It then runs an IndexRequest whose result reaches IndexCallback as
 * success, empty or failure. loadOperateAd does not touch that path and only hands its callback to
 * AdIndexStreamRequest.
 */
package com.dradenix.index;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.base.MJPresenter;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.index.IndexRequest;
import com.dradenix.http.index.IndexResp;
import com.dradenix.mjad.common.network.AdIndexStreamRequest;
import com.dradenix.mjad.common.network.AdIndexStreamRequestCallBack;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.util.Arrays;
import java.util.TreeSet;

public final class IndexPresenter extends MJPresenter<IndexPresenter.IndexCallback> {

	private IndexCallback callback;
	private AreaInfo areaInfo;
	/**
	 * Accepted level words; any other or empty level is replaced by "中等" before the request is
	 * sent.
	 */
	private static final TreeSet<String> validLevels = new TreeSet<>(Arrays.asList(
			"最弱",
			"弱",
			"较弱",
			"中等",
			"强",
			"较强"
	));

	public IndexPresenter(AreaInfo areaInfo,IndexCallback callback) {
		super(callback);
		this.callback = callback;
		this.areaInfo = areaInfo;
	}


	public void loadOperateAd(Context context, int indexType, final AdIndexStreamRequestCallBack callBack) {
		AdIndexStreamRequest request = new AdIndexStreamRequest(context, indexType);
		request.getAdInfo(callBack);
	}


	/**
	 * Each call signals onLoading and starts a new request; nothing here stops calls from
	 * overlapping.
	 */
	public void requestData(String indexType, String indexArea, int currentDateIndex, int currentPeriodIndex, String level) {
		if (!DeviceTool.isConnected()) {
			callback.onNetErrorLayout();
			return;
		}
		MJLogger.d("IndexPresenter", "requestData: " + indexArea);
		callback.onLoading();
		// A day position of 1 gives "tomorrow" and 2 gives "dayaftertomorrow"; 0 or any other
		// value stays "today".
		String date = "today";
		if (currentDateIndex == 1) {
			date = "tomorrow";
		} else if (currentDateIndex == 2) {
			date = "dayaftertomorrow";
		}
		String levelStr;
		// For example, a null or unlisted level becomes "中等", while a listed word such as "强" is
		// sent unchanged.
		if (TextUtils.isEmpty(level) || !validLevels.contains(level)) {
			levelStr = "中等";
		} else {
			levelStr = level;
		}
		// A null areaInfo sends -1 as the city id.
		new IndexRequest(indexType, indexArea, areaInfo!=null?areaInfo.cityId:-1, date, currentPeriodIndex, levelStr).execute(new MJHttpCallback<IndexResp>() {
			@Override
			protected void onSuccess(IndexResp value) {
				// Only the region list is checked here; the whole response is passed on.
				if (value == null || value.index_region_list == null || value.index_region_list.isEmpty()) {
					callback.onEmpty();
				} else {
					callback.onRequestSuccess(value);
				}
			}

			@Override
			protected void onFailed(MJException e) {
				callback.onFail(e);
			}
		});
	}


	public interface IndexCallback extends MJPresenter.ICallback {
		void onRequestSuccess(IndexResp indexResp);

		void onFail(MJException e);

		void onLoading();

		void onEmpty();

		void onNetErrorLayout();

	}
}
