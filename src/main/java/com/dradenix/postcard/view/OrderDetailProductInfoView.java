/*
 * Shows the fee breakdown of a postcard order and the postcards' images. Each amount goes through
 * priceToDecimalString with two decimals and a ￥ prefix, and the coupon and member-discount rows
 * are hidden when their fee is zero. The first postcard fills the fixed PostcardView. Every
 * further postcard gets its own PostcardView appended to hiddenLayout inside an ExpandableLayout
 * that starts collapsed. The toggle appears only when there is more than one postcard, and its
 * label follows the layout's status callback.
 */
package com.dradenix.postcard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.http.postcard.entity.OrderDetail;
import com.dradenix.http.postcard.entity.PostCard;
import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.newliveview.base.view.ExpandableLayout;
import com.dradenix.postcard.R;
import com.dradenix.tool.DeviceTool;

import java.util.List;

public class OrderDetailProductInfoView extends FrameLayout implements View.OnClickListener {
	
	private TextView priceView;
	private TextView expressView;
	private TextView couponView;
	private TextView payLabelView;
	private TextView payView;
	private ExpandableLayout expandLayout;
	private TextView toggleView;
	private LinearLayout hiddenLayout;
	private View couponLayout; // 降价
	private View vipLayout; // VIP
	private PostcardView postcardView;
	private TextView postcardPriceView;
	private TextView postcardCountView;
	private TextView vipView;
	private Context context;
	/**
	 * Children that hiddenLayout has from the layout file. Dynamically added cards always sit
	 * after this index, so refreshData can remove only those.
	 */
	private int hiddenBaseCount;
	
	public OrderDetailProductInfoView(@NonNull Context context) {
		this(context, null);
	}
	
	public OrderDetailProductInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflate(context, R.layout.mjpostcard_view_order_detail_product, this);
		findViews();
	}
	
	private void findViews() {
		priceView = (TextView) findViewById(R.id.tv_product_price);
		expressView = (TextView) findViewById(R.id.tv_express);
		couponView = (TextView) findViewById(R.id.tv_coupon);
		payLabelView = (TextView) findViewById(R.id.tv_pay_label);
		payView = (TextView) findViewById(R.id.tv_pay);
		
		couponLayout = findViewById(R.id.view_coupon);
		
		postcardPriceView = (TextView) findViewById(R.id.tv_postcard_price);
		postcardCountView = (TextView) findViewById(R.id.tv_postcard_count);
		expandLayout = (ExpandableLayout) findViewById(R.id.v_expand_layout);
		hiddenLayout = (LinearLayout) findViewById(R.id.view_hidden);
		hiddenBaseCount = hiddenLayout.getChildCount();
		toggleView = (TextView) findViewById(R.id.tv_postcard_toggle);
		postcardView = (PostcardView) findViewById(R.id.view_postcard);
		vipLayout = findViewById(R.id.view_vip);
		vipView = (TextView) findViewById(R.id.tv_vip);
		toggleView.setOnClickListener(this);
		
		expandLayout.setOnStatusChangedListener(new ExpandableLayout.OnStatusChangedListener() {
			@Override
			public void onStatusChanged(int status) {
				// status 0: collapsed
				if (status == 0) {
					toggleView.setText(R.string.mj_postcard_click_for_open_all);
				} else {
					toggleView.setText(R.string.mj_postcard_click_for_close_all);
				}
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.tv_postcard_toggle) {
			expandLayout.toggle();
		}
	}
	
	/**
	 * A null order returns before anything is changed. A null postcard_list leaves the whole
	 * postcard section, including priceView and the toggle, as it was.
	 */
	public void refreshData(OrderDetail orderDetail) {
		if (orderDetail == null) {
			return;
		}
		String unitText = "￥";
		postcardPriceView.setText(unitText + GlobalUtils.priceToDecimalString(orderDetail.total_fee, 2));
		
		// 邮费
		expressView.setText(unitText + GlobalUtils.priceToDecimalString(orderDetail.postage_fee, 2));
		
		// 优惠券
		if (orderDetail.coupon_fee == 0) {
			couponLayout.setVisibility(GONE);
		} else {
			couponLayout.setVisibility(VISIBLE);
			couponView.setText("-" + unitText + GlobalUtils.priceToDecimalString(orderDetail.coupon_fee, 2));
		}
		
		// vip优惠
		if (orderDetail.member_discount_fee == 0) {
			vipLayout.setVisibility(View.GONE);
		} else {
			vipLayout.setVisibility(VISIBLE);
			vipView.setText("-" + unitText + GlobalUtils.priceToDecimalString(orderDetail.member_discount_fee, 2));
		}
		
		// 实付款
		setPayLabel(orderDetail.order_status);
		payView.setText(unitText + GlobalUtils.priceToDecimalString(orderDetail.order_fee, 2));
		
		// 明信片
		List<PostCard> postcards = orderDetail.postcard_list;
		if (postcards != null) {
			int postcardsSize = postcards.size();
			postcardCountView.setText("×" + postcardsSize);
			// The product price is total_fee times the card count, while postcardPriceView shows
			// total_fee alone; for example, total_fee 300 with 3 cards formats 900 here.
			priceView.setText(unitText + GlobalUtils.priceToDecimalString(orderDetail.total_fee * postcardsSize, 2));
			if (postcardsSize > 0) {
				postcardView.refreshData(orderDetail.postcard_list.get(0));
			}
			// Removes everything from hiddenBaseCount to the end. On the first refresh the count
			// is zero, so nothing is removed.
			hiddenLayout.removeViews(hiddenBaseCount, hiddenLayout.getChildCount() - hiddenBaseCount);
			if (postcardsSize > 1) {
				int gap = DeviceTool.dp2px(12);
				// Cards added by an earlier refreshData are removed above before these are appended.
				for (int i = 1; i < postcardsSize; i++) {
					PostcardView postcardView = new PostcardView(context);
					postcardView.refreshData(orderDetail.postcard_list.get(i));
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.topMargin = gap;
					hiddenLayout.addView(postcardView, params);
				}
				expandLayout.requestLayout();
				// Collapsed height fits one 83dp card. Expanded height allots 83dp plus the 12dp
				// gap to every card, including the first; for example, 3 cards give 285dp open
				// against 83dp closed.
				int closeHeight = DeviceTool.dp2px(83);
				int postcardHeight = DeviceTool.dp2px(83 + 12);
				int openHeight = postcardHeight * postcardsSize;
				expandLayout.setExpandHeight(openHeight, closeHeight);
				// The collapse is queued on the view's message loop, so it runs after this method
				// returns instead of during the refresh.
				post(new Runnable() {
					@Override
					public void run() {
						expandLayout.closeWithNoAnimation();
					}
				});
				toggleView.setVisibility(VISIBLE);
			} else {
				toggleView.setVisibility(GONE);
			}
		}
	}
	
	/**
	 * orderStatus is not used, so every status gets the same fixed label. It returns quietly if
	 * the label view was not found in the layout.
	 */
	public void setPayLabel(int orderStatus) {
		if (payLabelView == null) {
			return;
		}
		payLabelView.setText("实付款");
	}
}
