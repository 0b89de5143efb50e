/*
 * A vertical LinearLayout whose rows are rebuilt on each setData call: one plain TextView for each
 * non-empty string, kept in the order given.
 */
package com.dradenix.sakura.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 景点详情里的一组信息：最多三行文字，空的行不显示
 */
public class DetailInfomationView extends LinearLayout {

    public DetailInfomationView(Context context) {
        this(context, null);
    }

    public DetailInfomationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(String first, String second, String third) {
        // Clearing first stops repeated calls from stacking rows; if all three strings are null or
        // empty, the view ends up with no children.
        removeAllViews();
        for (String line : new String[]{first, second, third}) {
            if (!TextUtils.isEmpty(line)) {
                TextView text = new TextView(getContext());
                text.setText(line);
                addView(text);
            }
        }
    }
}
