/*
 * Shows a five-star rating: the first value slots use the focused drawable and the rest the
 * background one, laid left to right with a small gap. Every slot and the view's size come from
 * the background drawable's intrinsic size.
 */
package com.dradenix.zodiac.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.tool.DeviceTool;
import com.dradenix.zodiac.R;

public class ZodiacStarView extends View {

    private int starGap = DeviceTool.dp2px(2);
    private int value = 0;
    private Drawable starBackground = DeviceTool.getDrawableByID(R.drawable.star_bg);
    private Drawable starFocused = DeviceTool.getDrawableByID(R.drawable.star_focused);
    private int starWidth = starBackground.getIntrinsicWidth();
    private int starHeight = starBackground.getIntrinsicHeight();

    public ZodiacStarView(Context context) {
        this(context, null);
    }

    public ZodiacStarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZodiacStarView(final Context context, final AttributeSet attrs,
                          final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        for (int i = 0; i < 5; i++) {

            int x = (starGap+starWidth)*i;
            if (i < value) {
                starFocused.setBounds(x,0,x+starWidth,starHeight);
                starFocused.draw(canvas);
            } else {
                starBackground.setBounds(x,0,x+starWidth,starHeight);
                starBackground.draw(canvas);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Five star widths plus four gaps, ignoring the parent's specs.
        setMeasuredDimension(starWidth*5+starGap*4,starHeight);
    }


    public void setValue(int i) {
        // Values above five are capped, and zero or negative values show only background stars; a
        // value of 3 fills slots 0 to 2.
        this.value = i > 5 ? 5 : i;

        invalidate();
    }
}
