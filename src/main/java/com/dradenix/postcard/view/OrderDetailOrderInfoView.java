/*
 * Shows an order's number, creation time, payment method and payment time, and copies the order
 * number to the clipboard on tap. refreshData fills every field from one OrderDetail. The copy
 * handler reads the number back from the on-screen text rather than from a stored order, so it
 * copies whatever was last rendered. Each tap is reported to EventManager with "1" when something
 * was copied and "2" when the text was empty.
 */
package com.dradenix.postcard.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.http.postcard.entity.OrderDetail;
import com.dradenix.postcard.R;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.ToastTool;

public class OrderDetailOrderInfoView extends FrameLayout {
	
	private TextView orderNumberView;
	private TextView timeView;
	private LinearLayout paymentMethodLayout;
	private TextView paymentMethodView;
	private TextView copyView;
	private LinearLayout payTimeLayout;
	private TextView payTimeView;
	
	
	public OrderDetailOrderInfoView(@NonNull Context context) {
		this(context, null);
	}
	
	public OrderDetailOrderInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.mjpostcard_view_order_detail_order_info, this);
		findViews();
		bindCopyClick();
	}
	
	private void bindCopyClick() {
		copyView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed before the emptiness check and before copying, so
				// whitespace-only text counts as empty and gets the "2" event.
				CharSequence orderNumber = orderNumberView.getText();
				if (orderNumber != null && !TextUtils.isEmpty(orderNumber.toString().trim())) {
					ClipData textCd = ClipData.newPlainText("", orderNumber.toString().trim());
					ClipboardManager clipboardManager =
							(ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
					clipboardManager.setPrimaryClip(textCd);
					ToastTool.showToast("复制成功");
					EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_ORDERDETAIL_COPY_CK, "1");
				} else {
					EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_ORDERDETAIL_COPY_CK, "2");
				}
			}
		});
	}
	
	private void findViews() {
		orderNumberView = (TextView) findViewById(R.id.tv_order_number);
		timeView = (TextView) findViewById(R.id.tv_order_time);
		paymentMethodLayout = (LinearLayout) findViewById(R.id.ll_payment_method);
		paymentMethodView = (TextView) findViewById(R.id.tv_payment_method);
		copyView = (TextView) findViewById(R.id.tv_copy);
		payTimeLayout = (LinearLayout) findViewById(R.id.ll_pay_time);
		payTimeView = (TextView) findViewById(R.id.tv_pay_time);
	}
	
	/**
	 * A null order leaves the previous contents in place. A missing pay_time hides its whole row
	 * instead of showing an empty value.
	 */
	public void refreshData(OrderDetail orderDetail) {
		if (orderDetail != null) {
			orderNumberView.setText(orderDetail.order_no);
			timeView.setText(orderDetail.create_time);
			setPayMethod(orderDetail.order_status, orderDetail.pay_type);
			if (!TextUtils.isEmpty(orderDetail.pay_time)) {
				payTimeLayout.setVisibility(VISIBLE);
				payTimeView.setText(orderDetail.pay_time);
			} else {
				payTimeLayout.setVisibility(GONE);
			}
		}
	}
	
	/**
	 * Status 0 hides the payment row entirely. Any other status shows it, where pay_type 0 and 1
	 * map to fixed labels and any other value shows empty text.
	 */
	public void setPayMethod(int orderStatus, int payType) {
		if (orderStatus == 0) {
			paymentMethodLayout.setVisibility(GONE);
		} else {
			paymentMethodLayout.setVisibility(VISIBLE);
			String payTypeText = "";
			switch (payType) {
				case 0:
					payTypeText = "微信";
					break;
				case 1:
					payTypeText = "支付宝";
					break;
			}
			paymentMethodView.setText(payTypeText);
		}
	}
}
