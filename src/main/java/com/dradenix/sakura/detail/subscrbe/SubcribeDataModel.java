/*
 * Wraps the sakura spot subscription requests and two small formatting helpers for the detail
 * screen. subscribe and cancelSubscribe build a request and pass the caller's callback to it, so
 * results arrive only through that callback. parseState and subscribe both read the VIP flag from
 * ProcessPrefer at call time. The formatting methods turn a state code, or a yyyyMMdd string, into
 * localized month-and-day text.
 */
package com.dradenix.sakura.detail.subscrbe;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.dradenix.http.sakura.SakuraSubscribeAddRequest;
import com.dradenix.http.sakura.SakuraSubscribeCancleRequest;
import com.dradenix.http.sakura.entity.SakuraDetailInfo;
import com.dradenix.http.sakura.entity.SakuraListContentInfo;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.sakura.R;
import com.dradenix.tool.AppDelegate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SubcribeDataModel {

	/**
	 * 订阅
	 * @param alarmID
	 * @param spotID
	 * @param callback
	 */
	public void subscribe(Long alarmID, int spotID, MJBaseHttpCallback<MJBaseRespRc> callback) {
		String clientID = new ProcessPrefer().getClientId();
		// VIP users send confirm type 0 and all other users send 2. Both branches overwrite this
		// initial 0.
		int confirmType = 0;
		if(new ProcessPrefer().getIsVip()) {
			confirmType = 0;
		} else {
			confirmType = 2;
		}
		SakuraSubscribeAddRequest request = new SakuraSubscribeAddRequest(alarmID, spotID, clientID,confirmType);
		request.execute(callback);
	}

	/**
	 * 取消订阅
	 * @param alarmID
	 * @param spotID
	 * @param callback
	 */
	public void cancelSubscribe(Long alarmID, int spotID, MJBaseHttpCallback<MJBaseRespRc> callback) {
		// The cancel request takes both ids as strings, and a null alarmID becomes the text
		// "null".
		SakuraSubscribeCancleRequest request = new SakuraSubscribeCancleRequest(String.valueOf(alarmID), String.valueOf(spotID));
		request.execute(callback);
	}

	public enum SPOT_SUBCRIBE_STATE {
		NOT_VIP,
		VIP_NOT_SUBCRIBE,
		VIP_SUBCRIBE
	}


	/**
	 * Non-VIP users always get NOT_VIP whatever is_sub holds. For VIP users, only is_sub equal to
	 * 1 counts as subscribed.
	 */
	public SPOT_SUBCRIBE_STATE parseState(SakuraDetailInfo mDetailInfo) {
		if(new ProcessPrefer().getIsVip()) {
			boolean subscribe = mDetailInfo.is_sub == 1;
			if(subscribe) {
				return SPOT_SUBCRIBE_STATE.VIP_SUBCRIBE;
			}
			return SPOT_SUBCRIBE_STATE.VIP_NOT_SUBCRIBE;
		} else {
			return SPOT_SUBCRIBE_STATE.NOT_VIP;
		}

	}

	public SpannableString getCurrentSakuraStat(String state) {
		String spotState  = SakuraListContentInfo.getSpotState(state);
		int color = Color.parseColor("#F376BF");
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so April (3) is shown as 4.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String stats = AppDelegate.getAppContext().getString(R.string.sakura_detail_current_date_state, month, day,spotState);
		SpannableString ss = new SpannableString(stats);
		// Colors only the last three characters. The formatted string is therefore expected to end
		// with a three-character state label.
		ss.setSpan(new ForegroundColorSpan(color), stats.length() - 3, stats.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	public String getFormatDate(String origin) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		try {
			Date originDate = dateFormat.parse(origin);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(originDate);
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			String formatDate = AppDelegate.getAppContext().getString(R.string.sakura_detail_date, month, day);
			return formatDate;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Input that fails to parse prints the stack trace and yields an empty string.
		return "";
	}

}
