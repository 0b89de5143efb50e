/*
 * Shows a VIP user's sunstroke subscriptions and lets them add, edit or cancel one. onCreate
 * builds the views, then uses showLayout to show one of three containers: a VIP purchase prompt
 * for non-members, the list, or an empty state. The list comes from a bean passed in the intent
 * or, when none is passed, from SunstrokeSublistRequest. onNewIntent and a VIP return from the
 * purchase screen refresh it later. The adapter calls back into editSubscribe and cancelSubscribe,
 * and a row is removed only after the cancel request succeeds.
 */
package com.dradenix.mjsunstroke;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJActivity;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.sunstroke.CancelSubscribeRequest;
import com.dradenix.http.sunstroke.SunstrokeSublistRequest;
import com.dradenix.http.sunstroke.bean.SunstrokeSubscribeBean;
import com.dradenix.mjsunstroke.adapter.SunstrokeSubscribeAdapter;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.drawable.MJStateDrawable;

public class SubscribeListActivity extends MJActivity implements View.OnClickListener,
		SunstrokeSubscribeAdapter.CancelSubscribeListener {
	/**
	 * Intent extra key for a ready SunstrokeSubscribeBean; when present, setupContent fills the
	 * list from it without a network request.
	 */
	public static final String SUNSTROKE_SUBSCRIBE_BEAN = "SunstrokeSubscribeBean";
	private View noVipLayout;
	private RecyclerView recyclerView;
	private RelativeLayout addSubscribeButton;
	private RelativeLayout subscribeListLayout;
	private RelativeLayout emptyLayout;
	private RelativeLayout emptyAddButton;
	private SunstrokeSubscribeAdapter adapter;
	private SunstrokeSubscribeBean subscribeBean;
	/**
	 * Created in setupContent and read again in onActivityResult to re-check VIP status after a
	 * purchase.
	 */
	private ProcessPrefer processPrefer;

	/**
	 * State codes for showLayout, each selecting which one of the three containers is visible.
	 */
	private int noVipState = 1;
	private int listState = 2;
	private int emptyState = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_subscribe_list);
		initView();
		setupContent();
	}

	private void initView() {
		noVipLayout = findViewById(R.id.no_vip_layout);
		findViewById(R.id.tv_open_vip).setOnClickListener(this);

		subscribeListLayout = findViewById(R.id.subscribe_list_layout);
		addSubscribeButton = findViewById(R.id.list_add_subscribe);
		addSubscribeButton.setBackgroundDrawable(new MJStateDrawable(R.drawable.shape_feedbak_allergy));
		addSubscribeButton.setOnClickListener(this);

		emptyLayout = findViewById(R.id.subscribe_empty_layout);
		emptyAddButton = findViewById(R.id.empty_add_subscribe);
		emptyAddButton.setBackgroundDrawable(new MJStateDrawable(R.drawable.shape_feedbak_allergy));
		emptyAddButton.setOnClickListener(this);

		recyclerView = findViewById(R.id.subscribe_recycler);
		// Vertical, non-reversed list; the layout manager must be set before any adapter is
		// attached in setupContent or getSubscribeList.
		LinearLayoutManager layoutManager = new LinearLayoutManager(AppDelegate.getAppContext(), LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
	}

	private void setupContent() {
		processPrefer = new ProcessPrefer();
		// Non-members see only the purchase prompt, and no list request is made for them.
		if (!processPrefer.getIsVip()) {
			showLayout(noVipState);
		} else {
			showLayout(listState);
			if (getIntent() != null) {
				subscribeBean = (SunstrokeSubscribeBean) getIntent().getSerializableExtra(SUNSTROKE_SUBSCRIBE_BEAN);
			}
			if (subscribeBean != null) {
				adapter = new SunstrokeSubscribeAdapter(subscribeBean.mSubInfoList, this);
				recyclerView.setAdapter(adapter);
				// The add button appears only while there is at most one subscription, e.g. 1 item
				// gives VISIBLE, 2 items give GONE.
				addSubscribeButton.setVisibility(subscribeBean.mSubInfoList.size() > 1 ? View.GONE : View.VISIBLE);
			} else {
				// Without an intent bean the list stays empty until the request's onSuccess fills
				// it.
				getSubscribeList();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_open_vip) {// 开通vip
			EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_VIP_BUY_CLICK, "0");
			MemberUtils.startMemberOrderActivityForResult(this, 7, 1);
		} else if (id == R.id.list_add_subscribe || id == R.id.empty_add_subscribe) {// 添加订阅
			EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_VIP_ADD_CLICK);
			Intent intent = new Intent(this, SunstrokeSubscribeActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 编辑订阅
	 */
	@Override
	public void editSubscribe(SunstrokeSubscribeBean.SubScraibeInfo item) {
		EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_VIP_EDIT_CLICK);
		Intent intent = new Intent(this, SunstrokeSubscribeActivity.class);
		intent.putExtra("subscraibeInfo", item);
		startActivity(intent);
	}

	/**
	 * 取消订阅
	 */
	@Override
	public void cancelSubscribe(final SunstrokeSubscribeBean.SubScraibeInfo item, final int position) {

		EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_VIP_DELETE_CLICK);
		// The dialog is fixed at 280dp wide and wraps its height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DeviceTool.dp2px(280), LinearLayout.LayoutParams.WRAP_CONTENT);
		new MJDialogDefaultControl.Builder(this)
				.title(R.string.sunstorke_confirm_delete)
				.content(R.string.sunstorke_dialog_content)
				.positiveText(R.string.delete)
				.negativeText(R.string.cancel)
				.contentGravity(Gravity.CENTER_HORIZONTAL)
				.onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
						// The captured item and adapter position go to the server request; the
						// local list is not touched yet.
						requestCancelSubscribe(item, position);
					}
				})
				.onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
						dialog.dismiss();
					}
				})
				.layoutParams(params)
				.build()
				.show();
	}

	/**
	 * 请求取消订阅接口
	 */
	private void requestCancelSubscribe(final SunstrokeSubscribeBean.SubScraibeInfo item, final int position) {
		// Rows are removed only in onSuccess, so a failed request leaves the list unchanged and
		// shows a toast.
		new CancelSubscribeRequest(0, item).execute(new MJBaseHttpCallback<MJBaseRespRc>() {

			@Override
			protected void onSuccess(MJBaseRespRc rc) {
				if (adapter != null) {
					adapter.removeItem(position);
					// Removing the last row switches to the empty state instead of updating the
					// add button.
					if (adapter.getItemCount() == 0) {
						showLayout(emptyState);
					} else {
						// Same rule as in setupContent, e.g. deleting one of two items leaves 1,
						// so the button becomes VISIBLE.
						addSubscribeButton.setVisibility(adapter.getItemCount() > 1 ? View.GONE : View.VISIBLE);
					}
				}
			}

			@Override
			protected void onFailed(MJException e) {
				ToastTool.showToast("取消订阅失败");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 is handled. If the stored preference now reports VIP, a purchase
		// event with "1" is sent and the list is fetched.
		if (requestCode == 1) {
			if (processPrefer != null && processPrefer.getIsVip()) {
				EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_VIP_BUY_CLICK, "1");
				getSubscribeList();
			}
		}
	}

	public void getSubscribeList() {
		new SunstrokeSublistRequest(0).execute(new MJBaseHttpCallback<SunstrokeSubscribeBean>() {
			@Override
			protected void onSuccess(SunstrokeSubscribeBean bean) {
				// The result counts only when the code is 0 and the list is non-null and
				// non-empty. Any other result opens SunstrokeSubscribeActivity and closes this
				// screen, so this path never shows the empty layout.
				if (bean.getCode() == 0 && bean.mSubInfoList != null && bean.mSubInfoList.size() > 0) {
					showLayout(listState);
					// The first load creates the adapter, and later loads hand the new list to the
					// existing one.
					if (adapter == null) {
						adapter = new SunstrokeSubscribeAdapter(bean.mSubInfoList, SubscribeListActivity.this);
						recyclerView.setAdapter(adapter);
					} else {
						adapter.updateDate(bean.mSubInfoList);
					}
					addSubscribeButton.setVisibility(bean.mSubInfoList.size() > 1 ? View.GONE : View.VISIBLE);
				} else {
					Intent intent = new Intent(SubscribeListActivity.this, SunstrokeSubscribeActivity.class);
					startActivity(intent);
					finish();
				}
			}

			@Override
			protected void onFailed(MJException e) {

			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		getSubscribeList();
	}

	/**
	 * 控制各布局的显示
	 */
	public void showLayout(int state) {
// 请开通vip布局
		noVipLayout.setVisibility(state == noVipState ? View.VISIBLE : View.GONE);
		// Exactly one container is visible for states 1 to 3; any other value hides all three.
		subscribeListLayout.setVisibility(state == listState ? View.VISIBLE : View.GONE);
		emptyLayout.setVisibility(state == emptyState ? View.VISIBLE : View.GONE);
	}
}
