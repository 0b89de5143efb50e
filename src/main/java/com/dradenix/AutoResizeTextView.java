/*
 * Shrinks one line of text to fit the measured width. Every text change asks for a new layout.
 * onMeasure then steps the size down one pixel at a time until the text fits, and only after that
 * runs the usual measuring.
 */
package com.dradenix;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 单行文字放不下时逐步缩小字号（最小为原字号的一半）直到放得下
 */
public class AutoResizeTextView extends TextView {
    private float mMaxTextSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The size from XML or style is the ceiling; sizes that onMeasure sets later never change
        // it.
        mMaxTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int available = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && available > 0 && mMaxTextSize > 0) {
            float size = mMaxTextSize;
            float current = getPaint().getTextSize();
            getPaint().setTextSize(size);
            String text = getText().toString();
            // Measures the whole text as one line. With a 30 px ceiling the loop stops at 15 px
            // even if the text still overflows.
            while (size > mMaxTextSize / 2 && getPaint().measureText(text) > available) {
                size -= 1;
                getPaint().setTextSize(size);
            }
            // Restoring the paint's size first lets setTextSize see a change and rebuild the text
            // layout. Otherwise it would find the size already set and keep the old layout.
            getPaint().setTextSize(current);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
