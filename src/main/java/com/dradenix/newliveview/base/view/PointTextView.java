/*
 * A horizontal row made of a title TextView and a value TextView, inflated from view_point_text.
 * Setters write the value alone, or the title and value together, and can recolour the title.
 */
package com.dradenix.newliveview.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

import com.dradenix.newliveview.R;
import com.dradenix.tool.DeviceTool;

public class PointTextView extends LinearLayout {

    private TextView valueText;
    private TextView titleText;

    public PointTextView(Context context) {
        this(context, null);
    }

    public PointTextView(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public PointTextView(Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        setOrientation(HORIZONTAL);
        View.inflate(context, R.layout.view_point_text, this);
        valueText = (TextView) findViewById(R.id.tv_text);
        titleText = (TextView) findViewById(R.id.tv_title);
    }

    public void setText(String text) {
        valueText.setText(text);
    }

    /**
     * Takes a colour resource id, not a colour value, and resolves it through
     * DeviceTool.getColorById.
     */
    public void setTitleTextColor(@ColorRes int color) {
        titleText.setTextColor(DeviceTool.getColorById(color));
    }

    /**
     * Title and value are set together here, while the single-argument setText changes only the
     * value.
     */
    public void setText(String title, String text) {
        titleText.setText(title);
        valueText.setText(text);
    }
}
