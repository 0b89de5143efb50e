/*
 * Builds one TextView per title resource inside this horizontal, centred layout, then restyles
 * them so the title at the current position stands out. setData replaces every child and then
 * applies the stored position again, clamped to the new title count. Each child's click handler
 * reports its own index to whichever listener is set at the moment of the tap.
 */
package com.dradenix.viewpagerindicator;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.dradenix.tool.DeviceTool;

/**
 * A centred row of page titles; the current one is bigger and brighter. A tap goes to the item
 * click listener.
 */
public class TextPageIndicator extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    private OnItemClickListener itemClickListener;
    private int currentPosition;

    public TextPageIndicator(Context context) {
        this(context, null);
    }

    public TextPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** one title per page */
    public void setData(@StringRes int... titles) {
        removeAllViews();
        int padding = DeviceTool.dp2px(12);
        for (int i = 0; i < titles.length; i++) {
            // Captured on each pass of the loop so each click reports the index of its own title.
            final int position = i;
            TextView view = new TextView(getContext());
            view.setText(titles[i]);
            view.setGravity(Gravity.CENTER);
            view.setPadding(padding, DeviceTool.dp2px(4), padding, DeviceTool.dp2px(4));
            view.setShadowLayer(2, 0, 1, 0x66000000);
            view.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            });
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        // Keeps the old selection while it is still valid: position 4 with 3 new titles becomes 2,
        // and an empty title list gives 0.
        setCurrentPosition(Math.min(currentPosition, Math.max(0, titles.length - 1)));
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
        // Every child is cast to TextView, so children must only come from setData; a position
        // outside the child range leaves no title highlighted.
        for (int i = 0; i < getChildCount(); i++) {
            TextView view = (TextView) getChildAt(i);
            boolean selected = i == position;
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 18 : 16);
            view.setTextColor(selected ? 0xFFFFFFFF : 0xB3FFFFFF);
            view.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }
}
