/*
 * Fills a today-and-tomorrow allergy forecast card from the first two entries of the bean's week
 * forecast. The card shows a city title, two MM/dd date labels with two-tone colouring, each day's
 * discomfort text and icon, each day's main allergen, and an optional warning line. onCreatedView
 * caches the views that onBindViewData fills in, and buildStyledLabel builds the two date labels.
 */
package com.dradenix.mjallergy.viewcontrol;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.http.allergy.bean.AllergyMainBean;
import com.dradenix.mjallergy.AllergyHelper;
import com.dradenix.tool.DeviceTool;
import com.dradenix.viewcontrol.MJViewControl;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pad.aqi.cnemc.com.mjallergymodule.R;

/**
 * 过敏指数
 *
 */
public class AllergyTwoDayForcastView extends MJViewControl<AllergyMainBean> {

	/*今日过敏相关*/
	private TextView todayStatus;
	private TextView todayAllergen;
	private ImageView todayIcon;
	private TextView todayDate;
	/*明日过敏相关*/
	private TextView tomorrowDate;
	private TextView tomorrowStatus;
	private TextView tomorrowAllergen;

	private ImageView tomorrowIcon;
	private TextView warnText;
	private TextView cityText;

	public AllergyTwoDayForcastView(Context context) {
		super(context);
	}

    /**
     * Returns the prefix in dark grey (0xFF666666), then one uncoloured space, then the suffix in
     * light grey (0xFFC8C8C8). For example, prefix "Today" and suffix "03/05" give "Today 03/05",
     * where only "Today" and "03/05" carry colours.
     */
    private SpannableStringBuilder buildStyledLabel(String prefix, String suffix) {
        SpannableStringBuilder styledText = new SpannableStringBuilder();
        styledText.append(prefix);
        // The prefix span is set before the space is appended. Because it is
        // SPAN_EXCLUSIVE_EXCLUSIVE, text appended later does not take on the prefix colour.
        styledText.setSpan(new ForegroundColorSpan(0xFF666666), 0, styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.append(" ");
        int suffixStart = styledText.length();
        styledText.append(suffix);
        styledText.setSpan(new ForegroundColorSpan(0xFFC8C8C8), suffixStart, styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styledText;
    }

    @Override
	protected int getResLayoutId() {
		return R.layout.view_allery_twoday_forcast;
	}

    @Override
	protected void onCreatedView(View convertView) {
		cityText = ((TextView) convertView.findViewById(R.id.tv_what_city));
		todayDate = (TextView) convertView.findViewById(R.id.tv_today_date);
		tomorrowDate = (TextView) convertView.findViewById(R.id.tv_tomorrow_date);
		todayIcon = (ImageView) convertView.findViewById(R.id.today_allergy_icon);
		todayStatus = (TextView) convertView.findViewById(R.id.tv_today_allergy_status);
		todayAllergen = (TextView) convertView.findViewById(R.id.tv_today_allergen);
		tomorrowIcon = (ImageView) convertView.findViewById(R.id.tomorrow_allergy_icon);
		tomorrowStatus = (TextView) convertView.findViewById(R.id.tv_tomorrow_allergy_status);
		tomorrowAllergen = (TextView) convertView.findViewById(R.id.tv_tomorrow_allergen);
		warnText = (TextView) convertView.findViewById(R.id.tv_allergy_warn);
	}

    @Override
    protected void onBindViewData(AllergyMainBean data) {
        if (data != null) {
            List<AllergyMainBean.WeekForecast> weekForecast = data.mWeekForecast;
            // At least two forecast entries are needed, because index 0 is used as today and index
            // 1 as tomorrow. With null data, a null list or fewer than two entries, nothing is
            // updated and the views keep their previous content.
            if (weekForecast != null && weekForecast.size() >= 2) {
            AllergyMainBean.WeekForecast today = data.mWeekForecast.get(0);
            AllergyMainBean.WeekForecast tomorrow = data.mWeekForecast.get(1);
            // The title is the city name followed directly by the allergy_status string, with no
            // separator between them.
            cityText.setText(String.format("%s%s", data.cityName, getContext().getString(R.string.allergy_status)));
            Calendar calendar = Calendar.getInstance();
            // pub_time is multiplied by 1000L, which turns it from seconds into milliseconds in
            // long arithmetic. Calendar.getInstance uses the device's default time zone, so the
            // shown day follows local time.
            calendar.setTime(new Date(today.pub_time * 1000L));
            // Calendar.MONTH counts from 0, so 1 is added. For example, March gives 2 + 1 = 3.
            int todayMonth = calendar.get(Calendar.MONTH) + 1;
            int todayDay = calendar.get(Calendar.DATE);
            // The month and day are padded to two digits, so March 5 becomes "03/05".
            String todayMonthText = (todayMonth < 10) ? "0" + todayMonth : String.valueOf(todayMonth);
            String todayDayText = (todayDay < 10) ? "0" + todayDay : String.valueOf(todayDay);
            String todayDateText = todayMonthText + "/" + todayDayText;
            this.todayDate.setText(this.buildStyledLabel(this.getContext().getString(R.string.today), todayDateText));
            // The same Calendar is reused for tomorrow. It is reset from tomorrow's own pub_time
            // rather than by adding a day to today's date.
            calendar.setTime(new Date(tomorrow.pub_time * 1000L));
            int tomorrowMonth = calendar.get(Calendar.MONTH) + 1;
            int tomorrowDay = calendar.get(Calendar.DATE);
            String tomorrowMonthText = (tomorrowMonth < 10) ? "0" + tomorrowMonth : String.valueOf(tomorrowMonth);
            String tomorrowDayText = (tomorrowDay < 10) ? "0" + tomorrowDay : String.valueOf(tomorrowDay);
            String tomorrowDateText = tomorrowMonthText + "/" + tomorrowDayText;
            this.tomorrowDate.setText(this.buildStyledLabel(this.getContext().getString(R.string.tomorrow), tomorrowDateText));
            // The status text and the icon for each day both come from that day's incident value.
            // Each allergen line is the allergy_main_allergen string followed by the allergen
            // text.
            this.todayStatus.setText(AllergyHelper.getAllergyDes(today.incident));
            this.todayAllergen.setText(String.format("%s%s", this.getContext().getString(R.string.allergy_main_allergen), AllergyHelper.getAllergen(today.allergy)));
            this.tomorrowStatus.setText(AllergyHelper.getAllergyDes(tomorrow.incident));
            this.tomorrowAllergen.setText(String.format("%s%s", this.getContext().getString(R.string.allergy_main_allergen), AllergyHelper.getAllergen(tomorrow.allergy)));
            this.todayIcon.setImageDrawable(this.getResources().getDrawable(AllergyHelper.getAllergyDrable(today.incident)));
            this.tomorrowIcon.setImageDrawable(this.getResources().getDrawable(AllergyHelper.getAllergyDrable(tomorrow.incident)));
            String warnContent = data.mDescription;
            // A null or empty description hides the warning line completely.
            if (TextUtils.isEmpty(warnContent)) {
                this.warnText.setVisibility(View.GONE);
            } else {
                this.warnText.setVisibility(View.VISIBLE);
                // Line breaks are removed so the warning reads as one run of text. For example,
                // "a\nb" becomes "ab".
                if (warnContent.contains("\n")) {
                    warnContent = warnContent.replace("\n", "");
                }
                // The allergy_warn_prompt string comes first, directly followed by the cleaned
                // description.
                this.warnText.setText(String.format("%s%s", DeviceTool.getStringById(R.string.allergy_warn_prompt), warnContent));
            }
            }
        }
    }
}
