/*
 * Fetches the membership price list and the privilege list and hands the results to one callback.
 * loadPrices reorders and filters the prices before reporting them. A missing or empty price list
 * and a failed request both end in onPricesLoadFailed. loadPrivilege reports only a non-empty
 * list; a failure or an empty list produces no callback.
 */
package com.dradenix.newmember.order.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dradenix.http.member.MemberPricesRequest;
import com.dradenix.http.member.MemberRightTypeListRequest;
import com.dradenix.http.member.entity.PricesResult;
import com.dradenix.http.member.entity.RightListResult;
import com.dradenix.requestcore.MJSimpleCallback;

import java.util.ArrayList;
import java.util.List;

public class OrderInfoPresenter {
	private OrderPricesPresenterCallBack callBack;

	public OrderInfoPresenter(OrderPricesPresenterCallBack callBack) {
		this.callBack = callBack;
	}

	public void loadPrices() {
		new MemberPricesRequest().execute(new MJSimpleCallback<PricesResult>() {
			@Override
			protected void onSuccess(PricesResult pricesResult) {
				List<PricesResult.MemberPrice> member_price_list = pricesResult.member_price_list;
				if (member_price_list == null || member_price_list.isEmpty()) {
					callBack.onPricesLoadFailed();
				} else {
					ArrayList<PricesResult.MemberPrice> prices = new ArrayList<>();
					for (PricesResult.MemberPrice price : pricesResult.member_price_list) {
						// Recommended prices are kept whatever their price_type; other prices
						// survive only with price_type 0.
						if (price.is_recommend == 1) {
							// Inserting at index 0 puts the last recommended item first: from A
							// (recommended), B (type 0), C (recommended), D (type 1) the result is
							// C, A, B, and D is dropped.
							prices.add(0, price);
							if(TextUtils.isEmpty(price.activity_desc)){
								// Mutates the price object itself, so the label "推荐" shows as the
								// card tag.
								price.activity_desc = "推荐";
							}
						} else {
							if(price.price_type == 0){
								prices.add(price);
							}
						}
					}
					pricesResult.member_price_list = prices;
					// If filtering removes everything, success is still reported, with an empty
					// list.
					callBack.onPricesLoadSuccess(pricesResult.member_price_list);
				}
			}

			@Override
			protected void onFailed(int code, @NonNull String message) {
				callBack.onPricesLoadFailed();
			}
		});
	}

	public void loadPrivilege() {
		new MemberRightTypeListRequest().execute(new MJSimpleCallback<RightListResult>() {

			@Override
			protected void onSuccess(RightListResult rightListResult) {
				List<RightListResult.Item> right_type_list = rightListResult.right_type_list;
				if (right_type_list != null && !right_type_list.isEmpty()) {
					callBack.onPrivilegeLoadSuccess(rightListResult.right_type_list);
				}
			}

			@Override
			protected void onFailed(int code, @NonNull String message) {

			}
		});
	}

	public interface OrderPricesPresenterCallBack {
		void onPricesLoadSuccess(List<PricesResult.MemberPrice> prices);

		void onPricesLoadFailed();

		void onPrivilegeLoadSuccess(List<RightListResult.Item> items);
	}
}
