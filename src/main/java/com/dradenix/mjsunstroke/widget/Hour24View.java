/*
 * Hosts the 24-hour trend chart. init inflates the chart layout into this view and initialises the
 * inner chart; setIndexTrendData then sends forecast entries to it with a fixed axis of maximum 60
 * split into 3 steps. init must run before setIndexTrendData, because hourView stays null until
 * then.
 */
package com.dradenix.mjsunstroke.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dradenix.http.sunstroke.bean.SunstrokeMainBean;
import com.dradenix.mjsunstroke.R;

import java.util.List;

public class Hour24View extends RelativeLayout {
    private Today24HourView hourView;

    public Hour24View(Context context) {
        super(context);
    }
    public Hour24View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Hour24View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public void init(Context context) {
        // Passing true attaches the inflated layout to this view, so the returned root is this
        // view itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_24_hour, this, true);
        hourView = rootView
                .findViewById(R.id.today_hour_24_view);
        hourView.init();
    }
    public void setIndexTrendData(List<SunstrokeMainBean.hourForecast> list) {
        // Maximum 60 over count 3 gives a step of 20.
        LineXInfoEntity lineXInfoEntity = new LineXInfoEntity(60, 3);
        hourView.setIndexTrendData(list, lineXInfoEntity);
    }

}
