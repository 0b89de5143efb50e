/*
 * Expands a skin's text pattern into display text by swapping $-prefixed tokens for weather,
 * forecast, date, time, lunar and air-quality values. The constructor copies the pattern and
 * resolves it at once, so getText only hands back the finished string. replaceTokens loops while
 * any '$' remains and handles one token kind per pass. It passes $w_fdN_ tokens to
 * replaceForecastTokens, which writes into the shared text field rather than returning a result.
 * Celsius signs are changed to the current temperature unit symbol last.
 */
package com.dradenix.appwidget.image;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.skin.SkinInfo;
import com.dradenix.base.LunarCalendar;
import com.dradenix.base.SolarTerms;
import com.dradenix.base.WeatherTemperature;
import com.dradenix.base.WeatherWind;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AWTextDrawable {
    private String text;
    /**
     * Day shift added to the digit in each $w_fdN_ token when picking a forecast entry.
     */
    private final int dayOffset;

    /**
     * The last argument becomes dayOffset. All substitution happens here, so the context and
     * weather are read only at construction.
     */
    AWTextDrawable(Context context, Weather weather, SkinInfo.DrawText drawText, int i) {
        text = drawText.mPatternText;
        this.dayOffset = i;
        replaceTokens(context, weather);
    }

    /**
     * Replaces one forecast token kind in the text field, for the first $w_fd in str that is
     * followed by one digit and an underscore. The forecast index is dayOffset + digit - 1: with
     * dayOffset 2 and $w_fd3_week, the entry at index 4 is used. If the index is outside the list,
     * or the suffix matches none of the kinds below, the text is left unchanged, and replaceTokens
     * checks for that.
     */
    private String replaceForecastTokens(Context context, String str, Weather weather) {
        // The lookbehind and lookahead keep the match to the digit alone, so group() yields "3"
        // from "$w_fd3_day_desp". A two-digit form such as $w_fd12_ never matches.
        Matcher matcher = Pattern.compile("(?<=\\$w_fd)(\\d)(?=_)").matcher(str);
        if (matcher.find()) {
            String group = matcher.group();
            if (TextUtils.isDigitsOnly(group)) {
                int intValue = Integer.parseInt(group);
                int i = this.dayOffset + intValue;
                int i2 = i - 1;
                // Guards both a negative index (dayOffset 0 with $w_fd0_) and an index past the
                // end of the forecast list.
                if (i2 >= 0 && i2 < weather.mDetail.mForecastDayList.mForecastDay.size()) {
                    ForecastDayList.ForecastDay forecastDay = weather.mDetail.mForecastDayList.mForecastDay.get(i2);
                    // Only the first suffix that matches in this chain is handled per call.
                    // replaceAll changes every occurrence of that exact token for this digit, and
                    // the loop in replaceTokens calls again for any that remain.
                    if (str.contains("$w_fd" + group + "_day_desp")) {
                        this.text = this.text.replaceAll("\\$w_fd" + group + "_day_desp", forecastDay.mConditionDay);
                    } else if (str.contains("$w_fd" + group + "_night_desp")) {
                        this.text = this.text.replaceAll("\\$w_fd" + group + "_night_desp", forecastDay.mConditionNight);
                    } else if (str.contains("$w_fd" + group + "_date_type1")) {
                        this.text = this.text.replaceAll("\\$w_fd" + group + "_date_type1", DateFormatTool.format(new Date(forecastDay.mPredictDate), "M" + context.getString(R.string.month) + "d" + context.getString(R.string.date)));
                    } else if (str.contains("$w_fd" + group + "_date_type2")) {
                        this.text = this.text.replaceAll("\\$w_fd" + group + "_date_type2", DateFormatTool.format(new Date(forecastDay.mPredictDate), "M/d"));
                    } else if (str.contains("$w_fd" + group + "_week")) {
                        Calendar instance = Calendar.getInstance();
                        instance.setTimeInMillis(forecastDay.mPredictDate);
                        // Calendar field 7 is DAY_OF_WEEK, running from 1 (Sunday) to 7.
                        // Subtracting 1 gives indexes 0 to 6, so day_week needs seven entries that
                        // start with Sunday.
                        this.text = this.text.replaceAll("\\$w_fd" + group + "_week", context.getResources().getStringArray(R.array.day_week)[instance.get(7) - 1]);
                    } else if (str.contains("$w_fd" + group + "_day_temp")) {
                        // The forecast high or low goes through WeatherTemperature, and its value
                        // is inserted as plain text. The unit sign is dealt with at the end of
                        // replaceTokens.
                        this.text = this.text.replaceAll("\\$w_fd" + group + "_day_temp", "" + new WeatherTemperature(forecastDay.mTemperatureHigh).getValue());
                    } else if (str.contains("$w_fd" + group + "_night_temp")) {
                        this.text = this.text.replaceAll("\\$w_fd" + group + "_night_temp", "" + new WeatherTemperature(forecastDay.mTemperatureLow).getValue());
                    }
                }
            }
        }
        return null;
    }

    /**
     * Runs until no '$' remains. Each pass resolves one known token kind, and if none is present,
     * the last branch strips every remaining '$'.
     */
    private void replaceTokens(Context context, Weather weather) {
        // A null or empty pattern is left as it is, so getText can return null.
        if (TextUtils.isEmpty(this.text)) {
            return;
        }
        while (this.text.contains("$")) {
            if (this.text.contains("$w_fd")) {
                // Snapshot used to tell whether replaceForecastTokens changed anything, since its
                // return value is not used.
                String before = this.text;
                replaceForecastTokens(context, this.text, weather);
                if (before.equals(this.text)) {
                    // token could not be resolved; drop its marker so the loop ends
                    this.text = this.text.replaceFirst("\\$w_fd", "w_fd");
                }
            } else if (this.text.contains("$city_name")) {
                this.text = this.text.replaceAll("\\$city_name", weather.mDetail.mCityName);
            } else if (this.text.contains("$week")) {
                // The current day index from getDateIndexInWeek selects an entry in day_week. The
                // $cur_week_typeN tokens below index their own arrays the same way.
                this.text = this.text.replaceAll("\\$week", context.getResources().getStringArray(R.array.day_week)[DateFormatTool.getDateIndexInWeek()]);
            } else if (this.text.contains("$cur_week_type2")) {
                this.text = this.text.replaceAll("\\$cur_week_type2", context.getResources().getStringArray(R.array.day_week_format1)[DateFormatTool.getDateIndexInWeek()]);
            } else if (this.text.contains("$cur_week_type3")) {
                this.text = this.text.replaceAll("\\$cur_week_type3", context.getResources().getStringArray(R.array.day_week_format2)[DateFormatTool.getDateIndexInWeek()]);
            } else if (this.text.contains("$cur_week_type4")) {
                this.text = this.text.replaceAll("\\$cur_week_type4", context.getResources().getStringArray(R.array.day_week_format3)[DateFormatTool.getDateIndexInWeek()]);
            } else if (this.text.contains("$cur_week_type5")) {
                this.text = this.text.replaceAll("\\$cur_week_type5", context.getResources().getStringArray(R.array.day_week_format4)[DateFormatTool.getDateIndexInWeek()]);
            } else if (this.text.contains("$date_short_type1")) {
                this.text = this.text.replaceAll("\\$date_short_type1", DateFormatTool.format(new Date(), "M" + context.getString(R.string.month) + "d" + context.getString(R.string.date)));
            } else if (this.text.contains("$date_short_type2")) {
                this.text = this.text.replaceAll("\\$date_short_type2", DateFormatTool.format(new Date(), "MM-dd"));
            } else if (this.text.contains("$date_short_type3")) {
                this.text = this.text.replaceAll("\\$date_short_type3", DateFormatTool.format(new Date(), "MM/dd"));
            } else if (this.text.contains("$date_nl")) {
                this.text = this.text.replaceAll("\\$date_nl", new LunarCalendar().getLunarMonthAndDayStr());
            } else if (this.text.contains("$date_nongli_type2")) {
                this.text = this.text.replaceAll("\\$date_nongli_type2", new LunarCalendar().getLunarDateString());
            } else if (this.text.contains("$date_year")) {
                // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH counts from
                // zero, so it needs +1 (March gives 3).
                this.text = this.text.replaceAll("\\$date_year", "" + Calendar.getInstance().get(1));
            } else if (this.text.contains("$date_month")) {
                this.text = this.text.replaceAll("\\$date_month", "" + (Calendar.getInstance().get(2) + 1));
            } else if (this.text.contains("$date_day")) {
                this.text = this.text.replaceAll("\\$date_day", "" + Calendar.getInstance().get(5));
            } else if (this.text.contains("$date_jq")) {
                this.text = this.text.replaceAll("\\$date_jq", new SolarTerms(context).getNearlySolarTerms());
            } else if (this.text.contains("$time_type1")) {
                this.text = this.text.replaceAll("\\$time_type1", DateFormatTool.format(new Date(), "HH" + context.getString(R.string.dothour) + "mm" + context.getString(R.string.minute)));
            } else if (this.text.contains("$time_type2")) {
                this.text = this.text.replaceAll("\\$time_type2", DateFormatTool.format(new Date(), "HH:mm"));
            } else if (this.text.contains("$time_hour_type1")) {
                this.text = this.text.replaceAll("\\$time_hour_type1", DateFormatTool.format(new Date(), "HH"));
            } else if (this.text.contains("$time_minute_type1")) {
                this.text = this.text.replaceAll("\\$time_minute_type1", DateFormatTool.format(new Date(), "mm"));
            } else if (this.text.contains("$date_en_month1")) {
                // Zero-based MONTH indexes the month name arrays directly, so January is entry 0.
                this.text = this.text.replaceAll("\\$date_en_month1", context.getResources().getStringArray(R.array.month_format1)[Calendar.getInstance().get(2)]);
            } else if (this.text.contains("$date_en_month2")) {
                this.text = this.text.replaceAll("\\$date_en_month2", context.getResources().getStringArray(R.array.month_format2)[Calendar.getInstance().get(2)]);
            } else if (this.text.contains("$aqi_index_type1")) {
                this.text = this.text.replaceAll("\\$aqi_index_type1", "" + weather.mDetail.mAqi.mValue);
            } else if (this.text.contains("$aqi_quality_desp_type1")) {
                this.text = this.text.replaceAll("\\$aqi_quality_desp_type1", weather.mDetail.mAqi.mDescription);
            } else if (this.text.contains("$w_cd_desp")) {
                this.text = this.text.replaceAll("\\$w_cd_desp", weather.mDetail.mCondition.mCondition);
            } else if (this.text.contains("$w_cd_temp_type1")) {
                this.text = this.text.replaceAll("\\$w_cd_temp_type1", "" + weather.mDetail.mCondition.mTemperature);
            } else if (this.text.contains("$w_cd_date")) {
                this.text = this.text.replaceAll("\\$w_cd_date", DateFormatTool.format(new Date(), "M" + context.getString(R.string.month) + "d" + context.getString(R.string.date)));
            } else if (this.text.contains("$w_cd_time")) {
                // $w_cd_time formats the update time stored on the condition. The $w_cd_update_*
                // tokens use the weather's local update time instead.
                this.text = this.text.replaceAll("\\$w_cd_time", DateFormatTool.format(new Date(weather.mDetail.mCondition.mUpdatetime), "HH:mm"));
            } else if (this.text.contains("$w_cd_update_time")) {
                this.text = this.text.replaceAll("\\$w_cd_update_time", DateFormatTool.format(new Date(weather.mLocalUpdatetime), "yyyy-MM-dd HH:mm"));
            } else if (this.text.contains("$w_cd_update_date")) {
                this.text = this.text.replaceAll("\\$w_cd_update_date", DateFormatTool.format(new Date(weather.mLocalUpdatetime), "yyyy-MM-dd"));
            } else if (this.text.contains("$w_cd_update_only_time")) {
                this.text = this.text.replaceAll("\\$w_cd_update_only_time", DateFormatTool.format(new Date(weather.mLocalUpdatetime), "HH:mm"));
            } else if (this.text.contains("$time_sunrise")) {
                this.text = this.text.replaceAll("\\$time_sunrise", DateFormatTool.format(new Date(weather.mDetail.mCondition.mSunRise), "HH:mm"));
            } else if (this.text.contains("$time_sunset")) {
                this.text = this.text.replaceAll("\\$time_sunset", DateFormatTool.format(new Date(weather.mDetail.mCondition.mSunSet), "HH:mm"));
            } else if (this.text.contains("$w_cd_Humidity")) {
                this.text = this.text.replaceAll("\\$w_cd_Humidity", "" + weather.mDetail.mCondition.mHumidity);
            } else if (this.text.contains("$w_cd_uv")) {
                this.text = this.text.replaceAll("\\$w_cd_uv", weather.mDetail.mCondition.mUvi);
            } else if (this.text.contains("$w_cd_wind")) {
                // The wind direction text is followed directly by the speed and its unit from
                // WeatherWind, with no separator.
                this.text = this.text.replaceAll("\\$w_cd_wind", weather.mDetail.mCondition.mWindDir + new WeatherWind(weather.mDetail.mCondition.mWindSpeeds).getValueWithUnit(context));
            } else {
                // Fallback when no known token is present: removing every '$' ends the loop and
                // leaves the token name as literal text, so "$foo" becomes "foo".
                this.text = this.text.replaceAll("\\$", "");
            }
        }
        // Runs after token expansion, so signs written in the pattern and signs inside inserted
        // values are both swapped. Both the single ℃ character and the two-character °C form are
        // covered.
        String symbolByCurrentUnitTemp = UNIT_TEMP.getSymbolByCurrentUnitTemp();
        if (this.text.contains("℃")) {
            this.text = this.text.replaceAll("℃", symbolByCurrentUnitTemp);
        }
        if (this.text.contains("°C")) {
            this.text = this.text.replaceAll("°C", symbolByCurrentUnitTemp);
        }
    }

    /**
     * Returns the text resolved in the constructor.
     */
    public String getText() {
        return this.text;
    }
}
