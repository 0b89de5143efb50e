/*
 * Runs the purchase in two steps. createOrder asks the server to create an order for the chosen
 * price; createOrderSuccess hands back the order info, which the caller passes to payMoney.
 * payMoney starts signed payment with this presenter as listener. Payment outcomes go to the
 * callback, and cancel and failure are also reported to the server.
 */
package com.dradenix.newmember.order.presenter;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.http.member.MemberInitOrderRequest;
import com.dradenix.http.member.entity.InitOrderResult;
import com.dradenix.http.member.entity.PricesResult;
import com.dradenix.http.msc.MoJiMemberResultRequest;
import com.dradenix.pay.MJPayListener;
import com.dradenix.pay.MJPayManage;
import com.dradenix.requestcore.MJBaseRequest;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.ToastTool;

public class OrderPayPresenter implements MJPayListener {
	private OrderPayPresenterCallBack callBack;

	public OrderPayPresenter(OrderPayPresenterCallBack callBack) {
		this.callBack = callBack;
	}

	public void createOrder(boolean isContractPay, PricesResult.MemberPrice price, boolean isFamily) {
		// A null price returns at once without any callback.
		if (null == price) {
			return;
		}
		UserInfo userInfo = AccountProvider.getInstance().getCurrentUserInfo();
		// With no logged-in user the phone is sent as an empty string.
		String phone = userInfo == null ? "" : userInfo.mobile;
		long goodsId = price.goods_id;
		int sellPrice = price.sell_price;
		// For a family purchase the goods id and sell price come from family_goods_info instead of
		// the base price.
		if (isFamily) {
			goodsId = price.family_goods_info.goods_id;
			sellPrice = price.family_goods_info.sell_price;
		}
		new MemberInitOrderRequest(goodsId,
				phone,
				sellPrice,
				isContractPay ? 1 : 0).execute(new MJSimpleCallback<InitOrderResult>() {
			@Override
			protected void onSuccess(InitOrderResult initOrderResult) {
				if (initOrderResult.member_order_info == null) {
					callBack.createOrderFailed();
				} else {
					callBack.createOrderSuccess(initOrderResult.member_order_info);
				}
			}

			@Override
			protected void onFailed(int code, @NonNull String message) {
				// The server message is shown to the user before the failure callback fires.
				ToastTool.showToast(message);
				callBack.createOrderFailed();
			}
		});
	}

	@Override
	public void onCancel(int type, String channel, String errmsg, String orderNo) {
		callBack.payMoneyCancel();
		// Cancellation is reported with status -1 and the current time. The last argument is 1
		// when the pay type is 0, else 0.
		MJBaseRequest<String, MJBaseRespRc> apiRequest = new MoJiMemberResultRequest(orderNo,
				-1,
				System.currentTimeMillis(),
				type == 0 ? 1 : 0);
		apiRequest.execute();
	}

	@Override
	public void onFailed(int type, String channel, String errmsg, String orderNo) {
		callBack.payMoneyFailed();
		// Failure uses status 0 with the same time and type mapping as cancellation; the UI
		// callback runs before the report is sent.
		MJBaseRequest<String, MJBaseRespRc> apiRequest = new MoJiMemberResultRequest(orderNo,
				0,
				System.currentTimeMillis(),
				type == 0 ? 1 : 0);
		apiRequest.execute();
	}

	@Override
	public void onSuccess(int type, String channel, String orderNo, String tradenum) {
		// Success only notifies the UI and sends no result request.
		callBack.payMoneySuccess();
	}

	@Override
	public void onJsPayCallback(int type, String channel, String orderNo, String tradeNum, int code) {
	}

	public interface OrderPayPresenterCallBack {
		void createOrderFailed();

		void createOrderSuccess(InitOrderResult.OrderInfo orderInfo);

		void payMoneySuccess();

		void payMoneyFailed();

		void payMoneyCancel();
	}

	/**
	 * Expects the non-null order info from createOrderSuccess; each call builds a new MJPayManage
	 * bound to the given activity.
	 */
	public void payMoney(Activity activity, boolean isContractPay, InitOrderResult.OrderInfo orderInfo) {
		MJPayManage payManage = new MJPayManage(activity, this);
		payManage.doMJPaySign(orderInfo.order_no,
				orderInfo.goods_id + "",
				orderInfo.pay_sign,
				isContractPay ? 0 : 1);
	}
}
