/*
 * Fills the day summary card from one ForecastDay: weather icon, high and low temperature,
 * condition text, wind and the AQI badge. getDetailWeather looks up every view in the scroll view
 * on each call and writes to them directly. joinRange merges the day and night strings into a
 * single "start to end" phrase for the condition text. Temperatures and wind are formatted in the
 * current unit through UNIT_TEMP and UNIT_SPEED.
 */
package com.dradenix.mjweather.dailydetail.presenter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.base.AqiValueProvider;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.mjweather.common.view.ObservableScrollView;
import com.dradenix.preferences.units.UNIT_SPEED;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.ForecastDayList;

import moji.com.mjweather.R;

public class DetailWeatherControl {
	public DetailWeatherControl() {
	}

	private Drawable getAqiDrawable(int level) {
		return Utils.getDrawable(AqiValueProvider.getAQIDrawable(level));
	}

    /**
     * Joins the values as start, the localized "to" string, then end, when both are non-empty and
     * different. Otherwise it returns whichever is non-empty, preferring start. Traces: (Sunny,
     * Rain) gives Sunny+to+Rain, (Sunny, Sunny) gives Sunny, (empty, Rain) gives Rain, (Sunny,
     * empty) gives Sunny, and two empty values give an empty string.
     */
    private String joinRange(String start, String end){
        String result = "";
        if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end) && !TextUtils.equals(start, end)) {
            result = start + AppDelegate.getAppContext().getString(R.string.to) + end;
        } else if (TextUtils.isEmpty(start)) {
            if (!TextUtils.isEmpty(end)) {
                result = end;
            }
        } else {
            result = start;
        }
        return result;
    }

	public void getDetailWeather(ForecastDayList.ForecastDay forecast,
								 ObservableScrollView mScrollView) {
		RelativeLayout rlAqiContent = (RelativeLayout) mScrollView.findViewById(R.id.rl_aqi_content);
		TextView tvTemp = (TextView) mScrollView.findViewById(R.id.daily_detail_temp_today);
		TextView tvDetailWeather = (TextView) mScrollView.findViewById(R.id.tv_detail_weather);
		TextView tvAqi = (TextView) mScrollView.findViewById(R.id.tv_aqi_num_today);
		TextView tvAqiType = (TextView) mScrollView.findViewById(R.id.tv_aqi_daily_detail_today);
		TextView tvDetailWeatherSmall = (TextView) mScrollView.findViewById(R.id.tv_detail_weather_small);
		TextView tvWind = (TextView) mScrollView.findViewById(R.id.tv_detail_wind);
		ImageView dailyDetailPic = (ImageView) mScrollView.findViewById(R.id.daily_detail_pic);
		//填充天气
		dailyDetailPic.setImageResource((new WeatherDrawable(forecast.mIconDay)).getWeatherDrawable(true));
		String mTempLow = UNIT_TEMP.getValueStringByCurrentUnitTemp(forecast.mTemperatureLow, false);
		String mTempHigh = UNIT_TEMP.getValueStringByCurrentUnitTemp(forecast.mTemperatureHigh, false);
		// Shown as high/low followed by the unit symbol once, e.g. 28/19 plus the symbol.
		tvTemp.setText(mTempHigh + "/" + mTempLow + UNIT_TEMP.getSymbolByCurrentUnitTemp());
        String weatherCondition = joinRange(forecast.mConditionDay, forecast.mConditionNight);
        int mDetailWeatherMarginTop = DeviceTool.dp2px(15);
        int mDailyDetailPicMarginLeft = DeviceTool.dp2px(40);
        int mDailyDetailPicMarginTopSmall = DeviceTool.dp2px(20);
        // Conditions that are empty or shorter than 5 characters go to the small text view, with
        // the icon placed 15dp from the left and 40dp from the top. Longer text uses the regular
        // view and a 20dp top margin. Only one of the two views is visible at a time.
        if (TextUtils.isEmpty(weatherCondition) || weatherCondition.length() < 5) {
            // 小一半显示
            RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) dailyDetailPic.getLayoutParams();
            mParams.setMargins(mDetailWeatherMarginTop, mDailyDetailPicMarginLeft, 0, 0);
            dailyDetailPic.setLayoutParams(mParams);
            tvDetailWeatherSmall.setVisibility(View.VISIBLE);
            tvDetailWeather.setVisibility(View.GONE);
            tvDetailWeatherSmall.setText(weatherCondition);
        } else {
            RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) dailyDetailPic.getLayoutParams();
            mParams.setMargins(mDetailWeatherMarginTop, mDailyDetailPicMarginTopSmall, 0, 0);
            dailyDetailPic.setLayoutParams(mParams);
            tvDetailWeatherSmall.setVisibility(View.GONE);
            tvDetailWeather.setVisibility(View.VISIBLE);
            tvDetailWeather.setText(weatherCondition);
        }
		String windLevelDay = UNIT_SPEED.getWindDescription(forecast.mWindLevelDay, forecast.mWindSpeedDays);
		String windLevelNight = UNIT_SPEED.getWindDescription(forecast.mWindLevelNight, forecast.mWindSpeedNights);
		String windDescription = "";
		// Wind strength reads "day to night" only when the day value is non-empty and differs from
		// the night value. Otherwise the day value alone is shown, even if it is empty.
		if (!TextUtils.isEmpty(windLevelDay) && !windLevelDay.equals(windLevelNight)) {
			windDescription = windLevelDay + AppDelegate.getAppContext().getString(R.string.to) + windLevelNight;
		} else {
			windDescription = windLevelDay;
		}
		
		tvWind.setText(forecast.mWindDirDesc + " " + windDescription);
		// Logs the joined day and night wind strings together with the direction and level
		// description, and has no effect on the views.
		MJLogger.i("aotuman:", joinRange(forecast.mWindDirDesc + forecast.mWindLevelDay, forecast.mWindDirNight + forecast.mWindLevelNight) + "---" + forecast.mWindDirDesc
				+ "==" + forecast.mWindLevelDesc);
		// 设置aqi
		String mAqiDescription = forecast.mAqiDescription;
		// A null or empty AQI description hides the AQI block. Otherwise the label drops any 污染
		// substring, replaces 非常不良 with 很差 and keeps any other text as is. The number comes from
		// mAqiValue and the badge background from the drawable for mAqiLevel.
		if (mAqiDescription != null && mAqiDescription.length() > 0) {
			rlAqiContent.setVisibility(View.VISIBLE);
			if (mAqiDescription.contains("污染")) {
				tvAqiType.setText(mAqiDescription.replace("污染", ""));
			} else if (mAqiDescription.equals("非常不良")) {
				tvAqiType.setText("很差");
			} else {
				tvAqiType.setText(mAqiDescription);
			}
			tvAqi.setText(String.valueOf(forecast.mAqiValue));
			tvAqiType.setBackgroundDrawable(getAqiDrawable(forecast.mAqiLevel));
		} else {
			rlAqiContent.setVisibility(View.GONE);
		}
		

	
	}
}
