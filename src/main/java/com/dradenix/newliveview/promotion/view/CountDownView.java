/*
 * A self-rescheduling countdown for a promotion: countDown stores the start and end times and
 * calls refresh, which picks a display state from the current clock and posts tickRunnable to run
 * refresh again. Before the start it shows either a fixed "not started" text or, for TYPE_LIST, a
 * relative "starts in" text. During the promotion it shows whole days left, or hours, minutes and
 * seconds once under a day. The ended state posts nothing, which stops the loop. onPause and
 * onDetachedFromWindow remove the pending tick, and onResume re-enters refresh.
 */
package com.dradenix.newliveview.promotion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradenix.newliveview.R;
import com.dradenix.tool.DeviceTool;

public class CountDownView extends LinearLayout {
    /**
     * Passed to setType to choose the relative "starts in" text instead of the plain "not started"
     * text.
     */
    public final static int TYPE_LIST = 10;

    private long endTime;
    private long startTime;

    /**
     * Hours, minutes and seconds filled by splitTime and read by showHoursLeft.
     */
    private int[] timeParts = new int[3];


    private TextView tipTitleView;
    private TextView tipEndView;
    private TextView dotView1;
    private TextView dotView2;
    private TextView digitView1;
    private TextView digitView2;
    private TextView digitView3;
    /**
     * 0 by default; only TYPE_LIST changes behavior.
     */
    private int viewType = 0;

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        View.inflate(context, R.layout.view_count_down, this);

        tipTitleView = (TextView) findViewById(R.id.tv_tip1);
        tipEndView = (TextView) findViewById(R.id.tv_tip2);
        dotView1 = (TextView) findViewById(R.id.tv_point1);
        dotView2 = (TextView) findViewById(R.id.tv_point2);
        digitView1 = (TextView) findViewById(R.id.tv_count1);
        digitView2 = (TextView) findViewById(R.id.tv_count2);
        digitView3 = (TextView) findViewById(R.id.tv_count3);
    }

    /**
     * Shared across ticks, so removeCallbacks with this instance cancels the pending refresh.
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    private void refresh() {
        // With no end time set (0 or less) nothing is drawn and no tick is posted.
        if (endTime > 0) {
            long now = System.currentTimeMillis();
            long interval = endTime - now;

            if (now < startTime) {
                if (viewType == TYPE_LIST) {
                    long dif = startTime - now;
                    // A year or more (365 days of milliseconds) is shown as a fixed "365" days.
                    if (dif >= 31536000000l) {
                        String time = 365 + DeviceTool.getStringById(R.string.day);
                        String tipStr = DeviceTool.getStringById(R.string.promotion_have_start, time);
                        showStartingText(tipStr, 60*60*1000);
                    } else if (dif >= 24 * 60 * 60 * 1000) {
                        String time = dif / (24 * 60 * 60 * 1000) + DeviceTool.getStringById(R.string.day);
                        String tipStr = DeviceTool.getStringById(R.string.promotion_have_start, time);
                        showStartingText(tipStr, 60*60*1000);
                    } else if (dif >= 60 * 60 * 1000) {
                        String time = dif / (60 * 60 * 1000) + DeviceTool.getStringById(R.string.hour);
                        String tipStr = DeviceTool.getStringById(R.string.promotion_have_start, time);
                        showStartingText(tipStr, 60*1000);
                    } else if (dif >= 60 * 1000) {
                        String time = dif / (60 * 1000) + DeviceTool.getStringById(R.string.live_minute);
                        String tipStr = DeviceTool.getStringById(R.string.promotion_have_start, time);
                        showStartingText(tipStr, 1000);
                    } else {
                        String time = dif / 1000 + DeviceTool.getStringById(R.string.seconds);
                        String tipStr = DeviceTool.getStringById(R.string.promotion_have_start, time);
                        showStartingText(tipStr, 1000);
                    }
                } else {
                    showNotStarted();
                }
            } else if (interval < 0) {
                showOver();
            } else {
                // Under one day the display switches to the HH:MM:SS form that ticks every second.
                if (interval < 24 * 60 * 60 * 1000) {
                    splitTime(interval);
                    showHoursLeft(interval);
                } else {
                    int days = daysOf(interval);
                    showDaysLeft(interval, days);
                }
            }
        }
    }

    /**
     * Shows only the day count; the delay for the next refresh comes from intervalFor.
     */
    private void showDaysLeft(long interval, int days) {
        tipTitleView.setText(R.string.promotion_time_surplus);
        tipEndView.setText(R.string.day_over);
        digitView1.setText("" + days);

        tipEndView.setVisibility(VISIBLE);
        dotView1.setVisibility(GONE);
        dotView2.setVisibility(GONE);
        digitView1.setVisibility(VISIBLE);
        digitView2.setVisibility(GONE);
        digitView3.setVisibility(GONE);

        postDelayed(tickRunnable, intervalFor(interval));
    }

    /**
     * Requires splitTime to have filled timeParts for this interval first.
     */
    private void showHoursLeft(long interval) {
        digitView1.setText("" + formatTwoDigits(timeParts[0]));
        digitView2.setText("" + formatTwoDigits(timeParts[1]));
        digitView3.setText("" + formatTwoDigits(timeParts[2]));
        tipTitleView.setText(R.string.promotion_time_surplus);
        tipEndView.setText(R.string.over);
        tipEndView.setVisibility(VISIBLE);
        dotView1.setVisibility(VISIBLE);
        dotView2.setVisibility(VISIBLE);
        digitView1.setVisibility(VISIBLE);
        digitView2.setVisibility(VISIBLE);
        digitView3.setVisibility(VISIBLE);

        postDelayed(tickRunnable, 1000);
    }

    /**
     * Pads 0 to 9 with a leading zero ("5" becomes "05"); other values, including 24 or more, are
     * left as they are.
     */
    private String formatTwoDigits(int number) {
        if (number >= 0 && number < 10) {
            return "0" + number;
        } else {
            return "" + number;
        }
    }

    private void showNotStarted() {
        tipTitleView.setText(R.string.promotion_no_start);

        tipEndView.setVisibility(GONE);
        dotView1.setVisibility(GONE);
        dotView2.setVisibility(GONE);
        digitView1.setVisibility(GONE);
        digitView2.setVisibility(GONE);
        digitView3.setVisibility(GONE);
        postDelayed(tickRunnable, 60*1000);
    }

    /**
     * Shows the given text alone and refreshes again after duration milliseconds.
     */
    private void showStartingText(String title, long duration) {
        tipTitleView.setText(title);
        tipEndView.setVisibility(GONE);
        dotView1.setVisibility(GONE);
        dotView2.setVisibility(GONE);
        digitView1.setVisibility(GONE);
        digitView2.setVisibility(GONE);
        digitView3.setVisibility(GONE);
        postDelayed(tickRunnable, duration);
    }

    private void showOver() {
        tipTitleView.setText(R.string.promotion_over);

        tipEndView.setVisibility(GONE);
        dotView1.setVisibility(GONE);
        dotView2.setVisibility(GONE);
        digitView1.setVisibility(GONE);
        digitView2.setVisibility(GONE);
        digitView3.setVisibility(GONE);
    }

    /**
     * Example: 3,725,000 ms gives 1 hour, (3,725,000 - 3,600,000) / 60,000 = 2 minutes, then
     * (125,000 - 120,000) / 1000 = 5 seconds, shown as 01:02:05.
     */
    private void splitTime(long interval) {
        timeParts[0] = (int) (interval / (60 * 60 * 1000));
        timeParts[1] = (int) ((interval - timeParts[0] * 60 * 60 * 1000L) / 60 / 1000);
        timeParts[2] = (int) ((interval - timeParts[0] * 60 * 60 * 1000L - timeParts[1] * 60 * 1000L) / 1000);
    }

    /**
     * Truncates: 2.5 days of milliseconds gives 2.
     */
    private int daysOf(long interval) {
        return (int) (interval / (24 * 60 * 60 * 1000));
    }

    /**
     * Ticks every second when within one day plus two minutes. A days view close to the one-day
     * mark therefore refreshes promptly enough to switch to HH:MM:SS; further out it ticks once a
     * minute.
     */
    private long intervalFor(long interval) {
        if (interval <= 24 * 60 * 60 * 1000 + 120 * 1000) {
            return 1000;
        } else {
            return 60 * 1000;
        }
    }

    /**
     * Times are epoch milliseconds, compared with System.currentTimeMillis.
     */
    public void countDown(long endTime, long startTime) {
        this.endTime = endTime;
        this.startTime = startTime;
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tickRunnable);
        super.onDetachedFromWindow();
    }

    public void onPause() {
        removeCallbacks(tickRunnable);
    }

    public void onResume() {
        refresh();
    }

    /**
     * Read on every refresh, so set it before countDown.
     */
    public void setType(int type){
        viewType = type;
    }
}
