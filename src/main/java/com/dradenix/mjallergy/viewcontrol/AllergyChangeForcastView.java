/*
 * Switches a horizontal forecast strip between a daily list and an hourly list, and shows a
 * membership prompt over the hourly list for non-members. onBindViewData stores the bean, drops
 * the first two daily entries and installs the daily adapter. The radio group listener then swaps
 * adapters, restyles the two buttons and logs a click event. The daily adapter is rebuilt on each
 * bind, while the hourly adapter is built lazily on the first switch to hours after a bind. update
 * can hide the prompt once the account is a member.
 */
package com.dradenix.mjallergy.viewcontrol;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.allergy.bean.AllergyMainBean;
import com.dradenix.mjallergy.adapter.OneItemForcastAdapter;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.viewcontrol.MJViewControl;

import java.util.List;

import pad.aqi.cnemc.com.mjallergymodule.R;

public class AllergyChangeForcastView extends MJViewControl<AllergyMainBean> implements View.OnClickListener {
	private RadioButton fiveDayRadio;
	private RadioButton hourRadio;
	private RecyclerView forecastList;
	private OneItemForcastAdapter hourAdapter;
	private OneItemForcastAdapter dayAdapter;
	/**
	 * Mode values passed to OneItemForcastAdapter: 0 for the daily list and 1 for the hourly list.
	 */
	public static final int DayForecastMode = 0;
	public static final int HourForecastMode = 1;
	/**
	 * Daily entries from the last bound bean with the first two removed. This is the same list
	 * object as the bean's mWeekForecast, so the bean itself is changed.
	 */
	private List<AllergyMainBean.WeekForecast> weekForecasts;
	private AllergyMainBean allergyBean;
	private TextView openVipButton;
	private LinearLayout vipLayout;
	
	public AllergyChangeForcastView(Context context) {
		super(context);
	}
	
	@Override
	protected int getResLayoutId() {
		return R.layout.view_allergy_forcast_list_layout;
	}
	
	@Override
	public void onClick(View view) {
		// Every click on the open-membership button logs an event and opens the member order
		// screen with the fixed argument 23.
		EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_ALLERGY_3HOURSVIP_CK);
		MemberUtils.startMemberOrderActivity(view.getContext(), 23);
	}
	
	@Override
	protected void onCreatedView(View view) {
		vipLayout = view.findViewById(R.id.allergy_open_vip_layout);
		openVipButton = view.findViewById(R.id.allergy_openvip_button);
		openVipButton.setOnClickListener(this);
		forecastList = view.findViewById(R.id.forcast_listView);
		RadioGroup mRadioGroup = view.findViewById(R.id.radio_group);
		// A single underline drawable is shared by both buttons. Its bounds are set by hand
		// because setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws with the
		// bounds already on the drawable.
		Drawable rbDrawable = ContextCompat.getDrawable(getContext(), R.drawable.shape_change_allergy_rb);
		if (rbDrawable != null) {
			rbDrawable.setBounds(0, 0, rbDrawable.getIntrinsicWidth(), rbDrawable.getMinimumHeight());
		}
		fiveDayRadio = view.findViewById(R.id.rb_five_day);
		// The daily button starts underlined, which matches the daily list that bind installs.
		fiveDayRadio.setCompoundDrawables(null, null, null, rbDrawable);
		hourRadio = view.findViewById(R.id.rb_24_hour);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than the daily button is handled as the hourly tab.
				if (checkedId == R.id.rb_five_day) {
					EventManager.getInstance().notifEvent(EVENT_TAG.ALLERGY_WEEK_FORECAST_CLICK);
					vipLayout.setVisibility(View.GONE);
					fiveDayRadio.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
					fiveDayRadio.setCompoundDrawables(null, null, null, rbDrawable);
					hourRadio.setTextColor(ContextCompat.getColor(getContext(), R.color.setting_color_second));
					hourRadio.setCompoundDrawables(null, null, null, null);
					hourRadio.setText(R.string.twenty_hour_text);
					// If no daily data has been bound, the list keeps whatever adapter it already
					// had.
					if (weekForecasts != null && !weekForecasts.isEmpty()) {
						if (dayAdapter == null) {
							dayAdapter = new OneItemForcastAdapter(weekForecasts, DayForecastMode);
						}
						forecastList.setAdapter(dayAdapter);
					}
					
				} else {
					EventManager.getInstance().notifEvent(EVENT_TAG.ALLERGY_HOURS_FORECAST_CLICK);
					fiveDayRadio.setTextColor(ContextCompat.getColor(getContext(), R.color.setting_color_second));
					fiveDayRadio.setCompoundDrawables(null, null, null, null);
					hourRadio.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
					hourRadio.setCompoundDrawables(null, null, null, rbDrawable);
					hourRadio.setText(R.string.twenty_hour_text_vip);
					// Membership is read on each switch, so the prompt follows the current account
					// state. The hourly list is set behind the prompt either way.
					if (!AccountProvider.getInstance().getIsVip()) {
						vipLayout.setVisibility(View.VISIBLE);
					} else {
						vipLayout.setVisibility(View.GONE);
					}
					if (allergyBean != null && allergyBean.mHourForecast != null && !allergyBean.mHourForecast.isEmpty()) {
						// Built once from the bound bean's hour list; a new bind clears it so
						// it is rebuilt.
						if (hourAdapter == null) {
							hourAdapter = new OneItemForcastAdapter(allergyBean.mHourForecast, HourForecastMode);
						}
						forecastList.setAdapter(hourAdapter);
					}
				}
			}
		});
	}
	
	/**
	 * Only hides the prompt and never shows it. A lost membership is picked up at the next switch
	 * to hours.
	 */
	public void update() {
		if (AccountProvider.getInstance().getIsVip()) {
			vipLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onBindViewData(AllergyMainBean data) {
		if (data == null) {
			return;
		}
		allergyBean = data;
		// Dropped so the next switch to hours builds an adapter over this bean's hour list instead
		// of the previous bean's list.
		hourAdapter = null;
		List<AllergyMainBean.WeekForecast> mWeekForecast = data.mWeekForecast;
		// At least three entries are needed so that one remains after removing two. For example, 7
		// entries leave the last 5 in the strip. With two or fewer entries, the previous daily
		// list and adapter stay in place.
		if (mWeekForecast != null && mWeekForecast.size() > 2) {
			weekForecasts = data.mWeekForecast;
			// Removing index 0 twice drops the first two days from the bean's own list. Binding
			// the same bean object again would drop two more.
			weekForecasts.remove(0);
			weekForecasts.remove(0);
			// A new horizontal layout manager is set on each such bind. The hourly adapter is
			// later shown through the same one.
			LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(AppDelegate.getAppContext());
			mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			forecastList.setLayoutManager(mLinearLayoutManager);
			dayAdapter = new OneItemForcastAdapter(weekForecasts, DayForecastMode);
			forecastList.setAdapter(dayAdapter);
		}
	}
	
}
