/*
 * Fills the shared simple card layout with allergy data. onViewCreated binds the views, hides the
 * sub text and divider, wires the content and title entry to onClick, and loads the weekday names.
 * setData must come after it, because the label, button tip and title entry are used without null
 * checks. setData writes the title, a level text and icon for levels 1 to 4, the forecast date as
 * a weekday plus MM/dd, the styled label and the title entry button. onClick opens the entity's
 * link and logs the click.
 */
package com.dradenix.card.card;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.card.R;
import com.dradenix.card.presenter.IWeatherServiceCardP;
import com.dradenix.card.view.CardLabelView;
import com.dradenix.http.card.CardBaseEntity;
import com.dradenix.mjallergy.AllergyHelper;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;

import java.util.Calendar;

public class AllergyCard extends BaseWeatherServiceCard<CardBaseEntity> implements View.OnClickListener {
    private TextView title;
    private TextView mainText;
    private TextView descText;
    private ImageView icon;

    private CardLabelView label;
    private TextView buttonTip;
    /**
     * Last entity given to setData; onClick reads its link and classification and does nothing
     * while it is null.
     */
    private CardBaseEntity data;
    private LinearLayout titleEnter;
    private RelativeLayout content;
    private RelativeLayout errorContent;


    /**
     * Weekday names from R.array.week_array, indexed from Sunday at 0 by formatDate.
     */
    private String[] weekNames;

    public AllergyCard(IWeatherServiceCardP presenter) {
        super(presenter);
    }

    @Override
    public int getLayoutID() {
        return R.layout.layout_weather_card_simple;
    }


    @Override
    public void onClick(View view) {
        // The click event is logged whenever data is set, even when link_param is empty and no
        // jump happens.
        if (view == content || view == titleEnter) {
            if (data != null) {
                if (!TextUtils.isEmpty(data.link_param)) {
                    EventJumpTool.processJump(data.link_type, data.link_sub_type, data.link_param);
                }
                EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_CARD_CLICK, data.classify_no);
            }
        }
    }

    @Override
    public void onViewCreated(View view) {
        if (view == null) {
            return;
        }
        MJLogger.i("AllergyCard", "AllergyCard onViewCreated ");
        title = (TextView) view.findViewById(R.id.weather_card_title);
        mainText = (TextView) view.findViewById(R.id.weather_card_text_main);
        view.findViewById(R.id.weather_card_text_sub).setVisibility(View.GONE);
        view.findViewById(R.id.weather_card_text_divider).setVisibility(View.GONE);
        icon = (ImageView) view.findViewById(R.id.weather_card_big_icon);
        descText = (TextView) view.findViewById(R.id.weather_card_text_desc);
        label = (CardLabelView) view.findViewById(R.id.weather_card_label);

        buttonTip = (TextView) view.findViewById(R.id.weather_card_title_tip);
        titleEnter = (LinearLayout) view.findViewById(R.id.weather_card_title_enter);

        content = (RelativeLayout) view.findViewById(R.id.weather_card_content);
        errorContent = (RelativeLayout) view.findViewById(R.id.weather_card_error_content);

        content.setOnClickListener(this);
        titleEnter.setOnClickListener(this);

        weekNames = view.getResources().getStringArray(R.array.week_array);
    }

    @Override
    public void setData(CardBaseEntity o) {
        // A null entity only resets the title to the default; the previous data and views stay as
        // they were.
        if (o == null) {
            if (title != null) {
                title.setText(R.string.weather_service_card_allergy_title);
            }
            return;
        }
        data = o;
        MJLogger.i("AllergyCard", "AllergyCard setData ");

        if (title != null && !TextUtils.isEmpty(data.card_title)) {
            title.setText(data.card_title);
        } else {
            if (title != null) {
                title.setText(R.string.weather_service_card_allergy_title);
            }
        }

        // One Calendar and timestamp are prepared here and handed to formatDate, which overwrites
        // the calendar's fields.
        Calendar calendar = Calendar.getInstance();
        long currentMills = System.currentTimeMillis();

        if (mainText != null) {
            final int level = data.tod_level;
            // Levels outside 1 to 4 leave the main text and icon as the layout or an earlier call
            // set them.
            if (level >= 1 && level <= 4) {
                mainText.setText(AllergyHelper.getAllergyDes(level));
            }
        }
        if (icon != null) {
            final int level = data.tod_level;
            if (level >= 1 && level <= 4) {
                icon.setImageResource(AllergyHelper.getAllergyDrable(level));
            }
        }
        if (descText != null && !TextUtils.isEmpty(data.tod_date)) {
            final String date = data.tod_date;
            descText.setText(formatDate(date, calendar, currentMills));
        }
        if (!TextUtils.isEmpty(data.label_words)) {
            label.setText(data.label_words);
            label.setVisibility(View.VISIBLE);
        } else {
            label.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(data.label_color)) {
            // The colour strings are normalised inside the entity itself, so later reads see the #
            // prefix. Text that Color.parseColor rejects is logged and leaves the label colour
            // unchanged.
            if (!data.label_color.startsWith("#")) {
                data.label_color = "#" + data.label_color;
            }
            try {
                label.setBGColor(Color.parseColor(data.label_color));
            } catch (IllegalArgumentException e) {
                MJLogger.e("AllergyCard", e);
            }
        }
        if (!TextUtils.isEmpty(data.words_color)) {
            if (!data.words_color.startsWith("#")) {
                data.words_color = "#" + data.words_color;
            }
            try {
                label.setTextColor(Color.parseColor(data.words_color));
            } catch (IllegalArgumentException e) {
                MJLogger.e("AllergyCard", e);
            }
        }

        // Without button words the whole title entry, and with it its click target, is hidden.
        if (!TextUtils.isEmpty(data.button_words)) {
            buttonTip.setText(data.button_words);
            titleEnter.setVisibility(View.VISIBLE);
        } else {
            titleEnter.setVisibility(View.GONE);
        }

    }

    private String formatDate(String rawDate, Calendar calendar, long currentMills) {
        if (TextUtils.isEmpty(rawDate) || calendar == null) {
            return "";
        }
        // Whitespace and hyphens are stripped, so a year-month-day value with a four-digit year
        // and two-digit month and day becomes eight digits, read as yyyy, MM and dd.
        String date = rawDate.replaceAll("\\s+", "").replace("-", "");
        int icalendar_month, calendar_day, calendar_year;
        try {
            // Setting the current time first fills the time-of-day fields before the date fields
            // are replaced.
            calendar.setTimeInMillis(currentMills);
            calendar_year = Integer.parseInt(date.substring(0, 4));
            icalendar_month = Integer.parseInt(date.substring(4, 6));
            calendar_day = Integer.parseInt(date.substring(6, 8));
            calendar.set(Calendar.YEAR, calendar_year);
            // Calendar months count from 0, so month 3 in the text is stored as 2.
            calendar.set(Calendar.MONTH, icalendar_month - 1);
            calendar.set(Calendar.DATE, calendar_day);
        } catch (NumberFormatException e) {
            MJLogger.e("AllergyCard", e);
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();

        // DAY_OF_WEEK runs from Sunday at 1 to Saturday at 7, so subtracting one gives indexes 0
        // to 6, and weekNames needs those seven entries.
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        stringBuilder.append(weekNames[week]).append(" ");
        // Month and day are zero-padded to two digits, so month 3 and day 5 print as 03/05 after
        // the weekday name.
        if (icalendar_month < 10) {
            stringBuilder.append("0").append(icalendar_month);
        } else {
            stringBuilder.append(icalendar_month);
        }
        stringBuilder.append("/");
        if (calendar_day < 10) {
            stringBuilder.append("0").append(calendar_day);
        } else {
            stringBuilder.append(calendar_day);
        }
        return stringBuilder.toString();
    }


}
