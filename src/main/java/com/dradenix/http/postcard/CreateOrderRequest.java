/*
 * Builds the postcard order-creation request from a CreateOrderParam holder, copying its fields
 * into encrypted JSON POST parameters for order/init_order_v1. Recipient fields, pay type, fee,
 * message flag, card list and member fields are always sent. Sender phone and name, shipping type,
 * order number and coupon are added only when set.
 */
package com.dradenix.http.postcard;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.dradenix.http.postcard.entity.PosterCardOrderInfoResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class CreateOrderRequest extends BasePostcardRequest<PosterCardOrderInfoResult> {

	
	public CreateOrderRequest(CreateOrderParam createOrderParam) {
		super("order/init_order_v1");
		// A null param gives a request with no parameters, only the endpoint.
		if(createOrderParam != null){
			addKeyValue("receive_name",createOrderParam.receive_name);
			addKeyValue("receive_mobile",createOrderParam.receive_mobile);
			addKeyValue("receive_city_name",createOrderParam.receive_city_name);
			addKeyValue("receive_address",createOrderParam.receive_address);
			
			// Optional strings such as send_mobile, order_no and send_name are left out when null
			// or empty.
			if(!TextUtils.isEmpty(createOrderParam.send_mobile)){
				addKeyValue("send_mobile",createOrderParam.send_mobile);
			}
			// Numeric ids are sent only when positive, so the default 0 leaves the key out.
			if(createOrderParam.ship_type_id > 0){
				addKeyValue("ship_type_id",createOrderParam.ship_type_id);
			}
			addKeyValue("pay_type",createOrderParam.pay_type);
			if(!TextUtils.isEmpty(createOrderParam.order_no)){
				addKeyValue("order_no",createOrderParam.order_no);
			}
			if(createOrderParam.coupon_ids > 0){
				// The coupon id is sent as a string, so 42 becomes "42", while the other longs go
				// as numbers.
				addKeyValue("coupon_ids",String.valueOf(createOrderParam.coupon_ids));
			}
			addKeyValue("order_fee",createOrderParam.order_fee);
			if(!TextUtils.isEmpty(createOrderParam.send_name)){
				addKeyValue("send_name",createOrderParam.send_name);
			}
			addKeyValue("receive_msg_flag",createOrderParam.receive_msg_flag);
			addKeyValue("postcard_list",createOrderParam.postcard_list);

			addKeyValue("member_discount_fee", createOrderParam.member_discount_fee);
			addKeyValue("is_open_member", createOrderParam.is_open_member);
		}
	}

	@Override
	protected MJMethod method() {
		return new POST_JSON(new DefaultEncryptParamImpl());
	}
	
	
	/**
	 * Plain public field holder that callers fill before passing it to the constructor; unset
	 * fields keep Java defaults.
	 */
	public static class CreateOrderParam{

		public String receive_name;
		public String receive_mobile;
		public String receive_city_name;
		public String receive_address;
		public String send_mobile;
		public String send_name;

		public String order_no;
		public long coupon_ids;
		public long order_fee;
		public long ship_type_id;
		public int pay_type;
		public int receive_msg_flag;
		public int is_open_member;
		public long member_discount_fee;

		public JsonArray postcard_list;//添加明信片json数组
		
	}

}
