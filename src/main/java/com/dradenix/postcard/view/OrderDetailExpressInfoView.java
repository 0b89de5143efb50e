/*
 * Renders an order's status label and a status-dependent description, runs a once-per-second
 * countdown for unpaid orders (status 0), and copies the shipping number to the clipboard on tap.
 * refreshData is the entry point. It cancels any running timer and records the order. It then
 * picks the label from the order_status string array and builds the description. For status 0 with
 * time left it starts a TimeCount. Each tick rewrites the description, and when the timer finishes
 * it shows expired texts and posts an OrderDisabledEvent on the default EventBus. Hosts call
 * unBind to stop the timer.
 */
package com.dradenix.postcard.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.http.postcard.entity.OrderDetail;
import com.dradenix.mjweather.ipc.utils.DateUtils;
import com.dradenix.postcard.R;
import com.dradenix.postcard.domian.OrderDisabledEvent;
import com.dradenix.tool.ToastTool;

import org.greenrobot.eventbus.EventBus;

public class OrderDetailExpressInfoView extends FrameLayout {
	private TextView statusView;
	private TextView describeView;
	private TextView copyExpressButton;
	private OrderDetail orderDetail;
	/**
	 * Static and shared by every instance; each TimeCount keeps its own copy of the order number,
	 * which a finished timer reports.
	 */
	private static String orderNo;
	/**
	 * Loaded once from R.array.order_status and indexed directly by the status code, so the array
	 * needs an entry for every code the view can receive.
	 */
	private String[] statusNames;
	private TimeCount timer;
	
	public OrderDetailExpressInfoView(@NonNull Context context) {
		this(context, null);
	}
	
	public OrderDetailExpressInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.mjpostcard_view_order_detail_express, this);
		statusNames = getResources().getStringArray(R.array.order_status);
		findViews();
		bindCopyClick();
	}
	
	private void bindCopyClick() {
		copyExpressButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap only copies when an order has been bound and its ship_no is non-empty;
				// otherwise it does nothing, not even a toast.
				if (orderDetail != null && !TextUtils.isEmpty(orderDetail.ship_no)) {
					ClipData textCd = ClipData.newPlainText("", orderDetail.ship_no);
					ClipboardManager clipboardManager =
							(ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
					clipboardManager.setPrimaryClip(textCd);
					ToastTool.showToast("复制成功");
				}
			}
		});
	}
	
	private void findViews() {
		statusView = (TextView) findViewById(R.id.tv_order_status);
		describeView = (TextView) findViewById(R.id.tv_order_status_describe);
		copyExpressButton = (TextView) findViewById(R.id.tv_copy_express_code);
	}
	
	/**
	 * A null order leaves the view and any running timer untouched. Cancelling before anything
	 * else means a refresh never leaves an older countdown writing into describeView.
	 */
	public void refreshData(OrderDetail orderDetail) {
		if (orderDetail != null) {
			this.orderDetail = orderDetail;
			if (timer != null) {
				timer.cancel();
			}
			OrderDetailExpressInfoView.orderNo = orderDetail.order_no;
			String describeText = "";
			int orderStateIndex = orderDetail.order_status;
			// Codes other than 0 to 3 leave describeText empty but are still used as the index
			// into statusNames below.
			switch (orderStateIndex) {
				case 0:
					// expire_time is passed straight to CountDownTimer as millisInFuture, so it is
					// read as milliseconds remaining.
					if (orderDetail.expire_time > 0) {
						describeText = "还剩" + formatCountdown(orderDetail.expire_time) + "自动失效";
						// Any earlier timer was cancelled above, so unBind cancels the only
						// running one.
						timer = new TimeCount(orderDetail.expire_time, 1000, describeView, statusView);
						// Set after construction. onFinish reports this per-timer copy, so a later
						// refresh that changes the static orderNo does not change which order this
						// timer reports.
						timer.orderNo = orderDetail.order_no;
						timer.start();
					} else {
						// An unpaid order with no time left is reported disabled at once and shown
						// with label index 2 and the timeout text, mirroring what onFinish shows
						// when a timer runs out.
						EventBus.getDefault().post(new OrderDisabledEvent(OrderDetailExpressInfoView.orderNo));
						orderStateIndex = 2;
						describeText = "超时自动关闭";
					}
					break;
				case 1:
					describeText = orderDetail.order_status_desc;
					break;
				case 2:
					describeText = orderDetail.order_status_desc;
					break;
				case 3:
					describeText = orderDetail.ship_company + "    " + orderDetail.ship_no;
					break;
			}
			statusView.setText(statusNames[orderStateIndex]);
			// Hidden first on every refresh; only status 3 with a non-empty ship_no shows it
			// again.
			copyExpressButton.setVisibility(View.GONE);
			// For status 3 the description shows the shipping details, and the status label is centred
			// vertically, so the status view must sit in a RelativeLayout.
			if (orderStateIndex == 3) {
				describeView.setVisibility(VISIBLE);
				describeView.setText(describeText);
				copyExpressButton.setVisibility(TextUtils.isEmpty(orderDetail.ship_no) ? GONE : VISIBLE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) statusView.getLayoutParams();
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				statusView.setLayoutParams(params);
			} else {
				// Visibility is not touched here, so describeView keeps whatever visibility the
				// layout or an earlier status-3 refresh gave it.
				describeView.setText(describeText);
			}
		}
	}
	
	/**
	 * Static and holding only the two TextViews and the order number, so it keeps no reference to
	 * the outer view.
	 */
	private static class TimeCount extends CountDownTimer {
		private String orderNo;
		private TextView statusView;
		private TextView describeView;
		
		public TimeCount(long millisInFuture, long countDownInterval, TextView describeView, TextView statusView) {
			super(millisInFuture, countDownInterval);
			this.statusView = statusView;
			this.describeView = describeView;
		}
		
		@Override
		public void onFinish() {
			statusView.setText("已失效");
			describeView.setText("超时自动关闭");
			EventBus.getDefault().post(new OrderDisabledEvent(orderNo));
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			// Called roughly every countDownInterval (1000 ms here) with the milliseconds still
			// remaining.
			describeView.setText("还剩" + formatCountdown(millisUntilFinished) + "自动失效");
		}
	}
	
	/**
	 * Splits the milliseconds with DateUtils.change and pads the first three parts to at least two
	 * digits, labelled hour, minute and second; a part above 99 prints wider.
	 */
	private static String formatCountdown(long countDown) {
		long[] times = DateUtils.change(countDown);
		return " " + String.format("%02d", times[0]) + " 时 " + String.format("%02d", times[1]) + "分 "
				+ String.format("%02d", times[2]) + "秒 ";
	}
	
	
	/**
	 * Cancel is idempotent, so calling this repeatedly or before any countdown has started is
	 * harmless.
	 */
	public void unBind() {
		if (timer != null) {
			timer.cancel();
		}
	}
}
