/*
 * Displays one day's summary in the inflated item_one_chart layout: a grade description, a value
 * bubble, the weekday and the date. setProgress picks the value background from a number, and
 * setText fills the text from a daily forecast whose pubTime is in seconds.
 */
package com.dradenix.mjsunstroke.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.http.sunstroke.bean.SunstrokeMainBean;
import com.dradenix.mjsunstroke.R;
import com.dradenix.mjsunstroke.SunStrokeHelper;
import com.dradenix.mjsunstroke.SunStrokeMainActivity;

import java.util.Calendar;

public class VerticalValueView extends RelativeLayout {
    /**
     * 等级描述
     */
    private TextView levelView;

    /**
     * 值
     */
    private TextView valueView;

    /**
     * 星期
     */
    private TextView weekView;
    /**
     * 日期
     */
    private TextView dateView;


    public VerticalValueView(Context context) {
        this(context, null);
    }

    public VerticalValueView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflates with this view as the parent, so the layout's views are attached and can be found
     * below.
     */
    private void initViews(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_one_chart, this);
        levelView = rootView.findViewById(R.id.tv_sunstroke_level);
        valueView = rootView.findViewById(R.id.tv_sunstroke_value);
        weekView  = rootView.findViewById(R.id.tv_sunstroke_week);
        dateView = rootView.findViewById(R.id.tv_sunstroke_date);
    }

    /**
     * Converts with TypedValue and truncates rather than rounds.
     */
    public int dp2px(float value){
       return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                this.getContext().getResources().getDisplayMetrics());
    }

    /**
     * The background resource is chosen by SunStrokeHelper from the given value.
     */
    public void setProgress(int progress){
        valueView.setBackgroundResource(SunStrokeHelper.getDrawbleBG2R(progress));
    }

    @SuppressLint("SetTextI18n")
    public void setText(SunstrokeMainBean.dailyForecast forecast){

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(forecast.pubTime * 1000L);

        // The level text is set only for a non-zero grade when the shared map has more than four
        // entries; otherwise the previous text stays.
        if(forecast.grade != 0 && SunStrokeMainActivity.sGradeRelationDesMap != null && SunStrokeMainActivity.sGradeRelationDesMap.size() > 4){
            String desc = SunStrokeMainActivity.sGradeRelationDesMap.get(forecast.grade).desc;
            levelView.setText(desc);
        }

        weekView.setText(SunStrokeHelper.getWeekOfDate(forecast.pubTime * 1000L));
        // Calendar months count from 0, hence the +1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Zero-pads both parts, so March 5 shows as "03/05".
        dateView.setText((month < 10 ? "0" + month : month ) + "/" + (day < 10 ? "0" + day : day ));
    }


}
