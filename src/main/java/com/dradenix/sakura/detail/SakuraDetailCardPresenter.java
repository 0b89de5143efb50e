/*
 * Fills the detail card's status, its three date rows and the subscribe button from
 * SakuraDetailInfo. SubcribeDataModel turns the info into a subscription state. bindState maps
 * that state to the button text, hint and background, and onClick maps it to a destination page.
 * The activity calls bindInfo on the first load and updateInfo on each refresh, and it calls
 * hideSubscribeViews and showSubscribeViews around the share screenshot.
 */
package com.dradenix.sakura.detail;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.dialog.MJDialog;
import com.dradenix.http.sakura.entity.SakuraDetailInfo;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.router.MJRouter;
import com.dradenix.sakura.R;
import com.dradenix.sakura.detail.subscrbe.SubcribeDataModel;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.toast.PatchedToast;

/**
 * 樱花详情页 -卡片关注view
 */
class SakuraDetailCardPresenter implements View.OnClickListener {
	private TextView currentStatView;

	private TextView blossomDateView;
	private TextView bestDateView;
	private TextView blossomFailDateView;

	private TextView subscribeView;
	private TextView hintView;

	private SubcribeDataModel dataModel;

	private final TextView btnHintView;

	private MJDialog dialog;
	private SakuraDetailInfo info;
	/**
	 * The last state computed by bindState; it is null until bindInfo runs, and onClick does
	 * nothing while it is null.
	 */
	private SubcribeDataModel.SPOT_SUBCRIBE_STATE subscribeState;
	private View rootView;

	SakuraDetailCardPresenter(View rootView) {
		currentStatView = rootView.findViewById(R.id.sakura_current_stat);
		blossomDateView = rootView.findViewById(R.id.sakura_detail_blossom_date);
		bestDateView = rootView.findViewById(R.id.sakura_detail_best_date);
		blossomFailDateView = rootView.findViewById(R.id.sakura_detail_blossom_fail_date);
		subscribeView = rootView.findViewById(R.id.satura_detail_subcribe);
		hintView = rootView.findViewById(R.id.btn_hint);
		this.rootView = rootView;
		dataModel = new SubcribeDataModel();
		btnHintView = rootView.findViewById(R.id.btn_hint);
	}

	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * The default branch sets the text and hint but keeps the current background.
	 */
	private void bindState(TextView subscribeView, SakuraDetailInfo info) {
		subscribeState = dataModel.parseState(info);
		int btnStrRes;
		int hintRes;
		switch (subscribeState) {
			case VIP_SUBCRIBE:
				btnStrRes = R.string.sakura_subcribe_vip_cancel_subcribe;
				hintRes = R.string.sakura_vip_subtips;
				subscribeView.setBackgroundResource(R.drawable.sub_button_background);
				break;
			case NOT_VIP:
				btnStrRes = R.string.sakura_go_vip;
				hintRes = R.string.sakura_notv_tips;
				subscribeView.setBackgroundResource(R.drawable.sub_button_notv_bg);
				break;
			case VIP_NOT_SUBCRIBE:
				btnStrRes = R.string.sakura_subcribe_vip_not_subcribe;
				hintRes = R.string.sakura_vip_subtips;
				subscribeView.setBackgroundResource(R.drawable.sub_button_background);
				break;
			default:
				btnStrRes = R.string.sakura_subcribe_state_not_vip;
				hintRes = R.string.sakura_vip_subtips;
				break;
		}
		subscribeView.setText(AppDelegate.getAppContext().getString(btnStrRes));
		btnHintView.setText(hintRes);

		// Non-VIP users see dashes instead of the three formatted dates.
		if (subscribeState == SubcribeDataModel.SPOT_SUBCRIBE_STATE.NOT_VIP) {
			blossomDateView.setText("-");
			bestDateView.setText("-");
			blossomFailDateView.setText("-");
		} else {
			blossomDateView.setText(dataModel.getFormatDate(info.blossom_date));
			bestDateView.setText(dataModel.getFormatDate(info.best_date));
			blossomFailDateView.setText(dataModel.getFormatDate(info.blossom_fail_date));
		}

	}

	public void hideSubscribeViews() {
		subscribeView.setVisibility(View.GONE);
		hintView.setVisibility(View.GONE);
		// forceLayout marks the root as needing a new layout; after the views are shown again, the
		// activity calls requestLayout on the content.
		rootView.forceLayout();
	}

	void refreshState() {
		bindState(subscribeView, info);
	}

	/**
	 * Refreshes are ignored until bindInfo has stored a first info; after that, the new info
	 * replaces it and only the subscription part is bound again.
	 */
	public void updateInfo(SakuraDetailInfo info) {
		if (this.info == null) {
			return;
		}
		this.info = info;
		refreshState();
	}

	public void bindInfo(SakuraDetailInfo info) {
		this.info = info;
		currentStatView.setText(dataModel.getCurrentSakuraStat(info.spot_state));
		bindState(subscribeView, info);
		subscribeView.setOnClickListener(this);
	}

	public void showSubscribeViews() {
		subscribeView.setVisibility(View.VISIBLE);
		hintView.setVisibility(View.VISIBLE);
	}

	// 关注结果回调
	private MJBaseHttpCallback<MJBaseRespRc> callBack1 = new MJBaseHttpCallback<MJBaseRespRc>() {
		@Override
		protected void onFailed(MJException e) {
			PatchedToast.makeText(AppDelegate.getAppContext(), R.string
					.sakura_sub_failed, Toast.LENGTH_SHORT).show();
			dismissDialog();
		}

		@Override
		protected void onSuccess(MJBaseRespRc baseRepResult) {
			// On success the local info is marked as subscribed and the button is rebound without
			// a new request; the dialog is dismissed on every outcome.
			if (baseRepResult.OK()) {
				PatchedToast.makeText(AppDelegate.getAppContext(), R.string
						.sakura_sub_success, Toast.LENGTH_SHORT).show();
				info.is_sub = 1;
				bindState(subscribeView, info);
			} else {
				PatchedToast.makeText(AppDelegate.getAppContext(), R.string
						.sakura_sub_failed, Toast.LENGTH_SHORT).show();
			}
			dismissDialog();
		}
	};

	// 用于取消关注的回调
	private MJBaseHttpCallback<MJBaseRespRc> callBack2 = new MJBaseHttpCallback<MJBaseRespRc>() {
		@Override
		protected void onFailed(MJException e) {
			PatchedToast.makeText(AppDelegate.getAppContext(), R.string
					.cancle_subscribe_failed, Toast.LENGTH_SHORT).show();
			dismissDialog();
		}

		@Override
		protected void onSuccess(MJBaseRespRc baseRepResult) {

			if (baseRepResult.OK()) {
				info.is_sub = 0;
				// Removes one from sub_number on unsubscribe as is_sub goes to 0.
				info.sub_number -= 1;
				bindState(subscribeView, info);
				PatchedToast.makeText(AppDelegate.getAppContext(), R.string
						.sakura_sub_cancel_success, Toast.LENGTH_SHORT).show();
			} else {
				PatchedToast.makeText(AppDelegate.getAppContext(), R.string
						.cancle_subscribe_failed, Toast.LENGTH_SHORT).show();
			}
			dismissDialog();
		}
	};

	@Override
	public void onClick(View v) {
		// NOT_VIP opens the member purchase page with source 11, and both VIP states open the
		// member subscription list for sakura; the event value 0, 1 or 3 records which state was
		// tapped.
		if (subscribeState != null) {
			switch (subscribeState) {
				case NOT_VIP:
					EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_DETAILS_BUY_CLICK, "0");
					MemberUtils.startMemberOrderActivity(subscribeView.getContext(), 11);
					break;
				case VIP_NOT_SUBCRIBE:
					EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_DETAILS_BUY_CLICK, "1");
					MJRouter.getInstance().build("member/sublist")
							.withInt("source", MemberUtils.SubType.TYPE_SAKURA.ordinal()).start();
					break;
				case VIP_SUBCRIBE:
					EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_DETAILS_BUY_CLICK, "3");
					MJRouter.getInstance().build("member/sublist")
							.withInt("source", MemberUtils.SubType.TYPE_SAKURA.ordinal()).start();
					break;
				default:
					break;
			}
		}

	}
}
