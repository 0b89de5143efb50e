/*
 * Shows the latest shipping entry of an order (its text and, when present, its time). A tap
 * reports a click event and opens LogisticsActivity with the caller's key id under the extra
 * "key_id". Without an order or its ship entry, the whole view is hidden.
 */
package com.dradenix.postcard.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.http.postcard.entity.OrderDetail;
import com.dradenix.postcard.R;
import com.dradenix.postcard.ui.LogisticsActivity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

public class OrderDetailShipInfoView extends FrameLayout {
	private TextView contextView;
	private TextView timeView;
	
	
	public OrderDetailShipInfoView(@NonNull Context context) {
		this(context, null);
	}
	
	public OrderDetailShipInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.mjpostcard_view_order_detail_ship, this);
		findViews();
		init();
	}
	
	private void init() {
	}
	
	private void findViews() {
		contextView = (TextView) findViewById(R.id.tv_context);
		timeView = (TextView) findViewById(R.id.tv_time);
	}
	
	/**
	 * Nothing here sets the view back to VISIBLE, so after a GONE the caller must restore
	 * visibility. The click listener is replaced on every call and captures keyId, so the latest
	 * call decides which id is opened.
	 */
	public void refreshData(final String keyId, OrderDetail orderDetail) {
		if (orderDetail == null || orderDetail.ship == null) {
			setVisibility(View.GONE);
			return;
		}
		contextView.setText(orderDetail.ship.context);
		// An empty time hides the time view instead of leaving a blank line.
		if (!TextUtils.isEmpty(orderDetail.ship.time)) {
			timeView.setVisibility(View.VISIBLE);
			timeView.setText(orderDetail.ship.time);
		} else {
			timeView.setVisibility(View.GONE);
		}
		
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_ORDERDETAIL_LOGISTICS_CK);
				Intent orderDetailIntent = new Intent(getContext(), LogisticsActivity.class);
				orderDetailIntent.putExtra("key_id", keyId);
				getContext().startActivity(orderDetailIntent);
			}
		});
	}
}
