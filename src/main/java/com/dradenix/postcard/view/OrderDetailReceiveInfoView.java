/*
 * Fills the recipient name, phone and address and the sender name and phone from an OrderDetail.
 * Filled fields are plain strings. Missing sender fields get grey placeholder text, built as an
 * HTML font tag and parsed with Html.fromHtml.
 */
package com.dradenix.postcard.view;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.http.postcard.entity.OrderDetail;
import com.dradenix.postcard.R;

public class OrderDetailReceiveInfoView extends FrameLayout {
	private TextView receiverNameView;
	private TextView receiverPhoneView;
	private TextView receiverAddressView;
	private TextView senderNameView;
	private TextView senderPhoneView;
	
	
	public OrderDetailReceiveInfoView(@NonNull Context context) {
		this(context, null);
	}
	
	public OrderDetailReceiveInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.mjpostcard_view_order_detail_recive, this);
		findViews();
	}
	
	private void findViews() {
		receiverNameView = (TextView) findViewById(R.id.tv_receiver_name);
		receiverPhoneView = (TextView) findViewById(R.id.tv_receiver_phone);
		receiverAddressView = (TextView) findViewById(R.id.tv_receiver_address);
		senderNameView = (TextView) findViewById(R.id.tv_sender_name);
		senderPhoneView = (TextView) findViewById(R.id.tv_sender_phone);
	}
	
	/**
	 * A null order leaves the previous text in place. The address joins the city name and the
	 * street address directly, with no separator.
	 */
	public void refreshData(OrderDetail orderDetail) {
		if (orderDetail != null) {
			receiverNameView.setText("收件人：" + orderDetail.receive_name);
			receiverPhoneView.setText(orderDetail.receive_mobile);
			receiverAddressView.setText("收货地址：" + orderDetail.receive_city_name + orderDetail.receive_address);
			// There are three outcomes. If both sender fields are empty, one placeholder goes on
			// the name line and the phone line is hidden. Otherwise the phone line is shown again
			// and each missing field gets its own placeholder.
			if (TextUtils.isEmpty(orderDetail.send_name) && TextUtils.isEmpty(orderDetail.send_mobile)) {
				// The colour is spliced into the format string, and the placeholder word goes in
				// through %s.
				String formatStrInfo = String.format("发件人 ：<font color=\"" + "#999999" + "\">%s</font>", "未填写");
				Spanned spannedString = Html.fromHtml(formatStrInfo);
				senderNameView.setText(spannedString);
				senderPhoneView.setVisibility(View.GONE);
			} else {
				if (!TextUtils.isEmpty(orderDetail.send_name)) {
					senderNameView.setText("发件人：" + orderDetail.send_name);
				} else {
					String formatStrInfo =
							String.format("发件人 ：<font color=\"" + "#999999" + "\">%s</font>", "未填写姓名");
					Spanned spannedString = Html.fromHtml(formatStrInfo);
					senderNameView.setText(spannedString);
				}
				senderPhoneView.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(orderDetail.send_mobile)) {
					senderPhoneView.setText(orderDetail.send_mobile);
				} else {
					String formatStrInfo = String.format("<font color=\"" + "#999999" + "\">%s</font>", "未填写电话");
					Spanned spannedString = Html.fromHtml(formatStrInfo);
					senderPhoneView.setText(spannedString);
				}
			}
		}
	}
}
