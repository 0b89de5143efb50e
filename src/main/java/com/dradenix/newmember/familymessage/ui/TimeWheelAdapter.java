/*
 * Builds the list of half-hour labels once in the constructor and serves them to a wheel picker.
 * getItem and getPickContentText return the same label, or "" for an index out of range, and
 * getTimeByPosition clamps instead.
 */
package com.dradenix.newmember.familymessage.ui;

import com.dradenix.pickerview.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 亲友天气短信的接收时间滚轮：一天内每半小时一档，"00:00" .. "23:30"，共 48 项。
 * 显示文字即回传给编辑页的时间字符串（EditInfoActivity 默认 "10:00"）。
 */
public class TimeWheelAdapter implements WheelAdapter<String> {

    /**
     * The item count is 1440 divided by this step: 30 gives 48, 15 would give 96.
     */
    static final int STEP_MINUTES = 30;

    private final List<String> mTimes = new ArrayList<>();

    public TimeWheelAdapter() {
        for (int minutes = 0; minutes < 24 * 60; minutes += STEP_MINUTES) {
            // For 570 minutes this gives 9 and 30, so "09:30"; Locale.US keeps the digits ASCII.
            mTimes.add(String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60));
        }
    }

    @Override
    public int getItemsCount() {
        return mTimes.size();
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= mTimes.size()) {
            return "";
        }
        return mTimes.get(index);
    }

    @Override
    public int indexOf(String o) {
        // Needs an exact match; a time not on the grid such as "10:15" gives -1.
        return mTimes.indexOf(o);
    }

    @Override
    public String getPickContentText(int index) {
        return getItem(index);
    }

    /**
     * 滚轮位置对应的时间，越界时取最近的一档
     */
    public String getTimeByPosition(int position) {
        if (mTimes.isEmpty()) {
            return "";
        }
        // A position of -3 gives "00:00" and 60 gives "23:30".
        int p = Math.max(0, Math.min(position, mTimes.size() - 1));
        return mTimes.get(p);
    }
}
