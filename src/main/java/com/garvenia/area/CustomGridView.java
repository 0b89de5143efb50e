/*
 * A GridView that measures its height to fit all of its rows, so that inside a ScrollView every
 * item is laid out rather than a clipped area.
 */
package com.garvenia.area;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 解决 GridView  导致的 ScrollView 无法显示全部内容的问题
 */

public class CustomGridView extends GridView {
    public CustomGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //参数小于0由内容决定
        final int maxheight = Integer.MAX_VALUE >> 2;
        super.onMeasure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(maxheight
                ,MeasureSpec.AT_MOST));
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
