/*
 * Fetches SakuraDetailInfo and reports back through SakuraDetailView. loadDetail drives the whole
 * page through loading, content or failure, while refreshSubscribe fetches quietly and passes the
 * result to reloadSubcribe. Both read the VIP flag from ProcessPrefer at call time to pick the
 * request type.
 */
package com.dradenix.sakura.detail;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.sakura.SakuraDetailRequest;
import com.dradenix.http.sakura.entity.SakuraDetailInfo;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;

/**
 * 樱花详情presenter
 */
class SakuraDetailPresenter extends MJPresenter<SakuraDetailPresenter.SakuraDetailView> {

	SakuraDetailPresenter(SakuraDetailPresenter.SakuraDetailView sakuraDetailView) {
		super(sakuraDetailView);
	}

	void loadDetail(Long spotId, int spot_Type) {
		// The loading view is shown before the request, so a retry also replaces an error view.
		mCallback.showLoading();
		ProcessPrefer processPrefer = new ProcessPrefer();
		boolean isVip = processPrefer.getIsVip();
		int requestType;
		if (isVip) {
			requestType = 0;
		} else {
			requestType = 2;
		}
		new SakuraDetailRequest(spotId, requestType, spot_Type).execute(new MJBaseHttpCallback<SakuraDetailInfo>() {
			@Override
			protected void onSuccess(SakuraDetailInfo sakuraDetailInfo) {
				if (sakuraDetailInfo.OK()) {
					mCallback.showView(sakuraDetailInfo);
				} else {
					// A reply that arrives but is not OK becomes code 600, which the activity
					// shows as the server error view.
					mCallback.showFail(new MJException(600));
				}
			}

			@Override
			protected void onFailed(MJException e) {
				mCallback.showFail(e);
			}
		});
	}

	/**
	 * 监听vip状态,重新拉取详情
	 */
	public void refreshSubscribe(Long spotId, int spot_Type) {
		ProcessPrefer processPrefer = new ProcessPrefer();
		boolean isVip = processPrefer.getIsVip();
		int requestType;
		if (isVip) {
			requestType = 0;
		} else {
			// A non-VIP refresh uses type 1, where loadDetail uses type 2.
			requestType = 1;
		}
		new SakuraDetailRequest(spotId, requestType, spot_Type).execute(new MJBaseHttpCallback<SakuraDetailInfo>() {
			@Override
			protected void onSuccess(SakuraDetailInfo sakuraDetailInfo) {
				mCallback.reloadSubcribe(sakuraDetailInfo);
			}

			// A failed refresh leaves the page as it is.
			@Override
			protected void onFailed(MJException e) {
			}
		});
	}

	interface SakuraDetailView extends MJPresenter.ICallback {
		void showFail(MJException e);

		void showLoading();

		void showView(SakuraDetailInfo sakuraDetailInfo);

		void reloadSubcribe(SakuraDetailInfo sakuraDetailInfo);
	}
}
