/*
 * Shows the membership price options as fixed-size cards and tracks which one is selected. setData
 * supplies the list and setCurrentData the starting selection; neither triggers a refresh, so the
 * caller redraws the list afterwards. onBindViewHolder highlights the card whose goods_id matches
 * the selection. Tapping a card makes its price the selection, rebinds every row and reports the
 * new price through the callback.
 */
package com.dradenix.newmember.order.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.member.entity.PricesResult;
import com.dradenix.member.R;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;

import java.util.List;

public class PricesAdapter extends RecyclerView.Adapter implements View.OnClickListener {
	private List<PricesResult.MemberPrice> prices;
	/**
	 * The selected price, or null for none; rows are matched against it by goods_id, so an
	 * equal-id object from a different list still highlights.
	 */
	private PricesResult.MemberPrice currentPrice;
	private PricesAdapterCallBack callback;

	public PricesResult.MemberPrice getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentData(PricesResult.MemberPrice memberPrice){
		this.currentPrice = memberPrice;
	}

	@Override
	public int getItemCount() {
		if (prices == null) {
			return 0;
		}
		return prices.size();
	}

	public void setCallback(PricesAdapterCallBack callback) {
		this.callback = callback;
	}

	public void setData(List<PricesResult.MemberPrice> prices) {
		this.prices = prices;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof ItemViewHolder) {
			ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
			PricesResult.MemberPrice price = prices.get(position);
			// Any row with the selected goods_id gets the golden background and the others the
			// gray one, so two prices sharing an id would both light up.
			if(null != currentPrice && currentPrice.goods_id == price.goods_id){
				itemViewHolder.background.setBackgroundResource(R.drawable.bg_corner_golden_solid_orange);
			}else {
				itemViewHolder.background.setBackgroundResource(R.drawable.bg_corner_gray_solid_white);
			}
			itemViewHolder.titleView.setText(price.goods_name);
			// The tag is hidden when activity_desc is null or empty.
			if(TextUtils.isEmpty(price.activity_desc)){
				itemViewHolder.tagView.setVisibility(View.GONE);
			}else{
				itemViewHolder.tagView.setText(price.activity_desc);
				itemViewHolder.tagView.setVisibility(View.VISIBLE);
			}
			itemViewHolder.sellPriceView.setText(MemberUtils.priceToDecimalString(price.sell_price));
			// The crossed-out standard price appears only when it is higher than the sell price:
			// with sell 1500 and standard 3000 it shows "￥" plus the formatted 3000, while equal
			// prices hide it.
			if(price.sell_price < price.standard_price){
				itemViewHolder.standardPriceView.setText("￥" + MemberUtils.priceToDecimalString(price.standard_price));
				itemViewHolder.standardPriceView.setVisibility(View.VISIBLE);
			}else{
				itemViewHolder.standardPriceView.setVisibility(View.GONE);
			}
			itemViewHolder.descView.setText(price.goods_desc);
			// The price is stored on the row view so onClick can recover it without a position
			// lookup.
			itemViewHolder.itemView.setTag(price);
			itemViewHolder.itemView.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Taps for which Utils.canClick returns false are dropped before any state changes.
		if (!Utils.canClick()) {
			return;
		}
		Object tag = v.getTag();
		if(tag instanceof PricesResult.MemberPrice){
			this.currentPrice = (PricesResult.MemberPrice) tag;
			// Rebinding all rows is what clears the golden background from the previously selected
			// card.
			notifyDataSetChanged();
			if(null != callback){
				callback.onPriceChange(currentPrice);
			}
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_order_price, null);
		return new ItemViewHolder(itemView);
	}

	private class ItemViewHolder extends RecyclerView.ViewHolder{
		private View background;
		private TextView tagView;
		private TextView titleView;
		private TextView sellPriceView;
		private TextView standardPriceView;
		private TextView descView;

		public ItemViewHolder(@NonNull View itemView) {
			super(itemView);
			background = itemView.findViewById(R.id.backgroud);
			tagView = itemView.findViewById(R.id.tv_tag);
			titleView = itemView.findViewById(R.id.tv_price_title);
			sellPriceView = itemView.findViewById(R.id.tv_sell_price);
			standardPriceView = itemView.findViewById(R.id.tv_standard_price);
			descView = itemView.findViewById(R.id.tv_price_desc);
			// Draws the standard price with a line through it.
			standardPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// Each card is forced to 114 by 143 dp, converted to pixels, replacing whatever size
			// the inflated layout carried.
			int width = DeviceTool.dp2px(114);
			int height = DeviceTool.dp2px(143);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
			itemView.setLayoutParams(layoutParams);
		}
	}

	public interface PricesAdapterCallBack{
		void onPriceChange(@NonNull PricesResult.MemberPrice monthMemberPrice);
	}
}
