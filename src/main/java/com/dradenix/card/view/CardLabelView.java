/*
 * A text view drawn on a solid block whose short ends are always fully round, coloured through
 * setBGColor.
 */
package com.dradenix.card.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 卡片右上角的标签：文字放在圆角色块上
 */
public class CardLabelView extends TextView {

    private final GradientDrawable mBackground = new GradientDrawable();

    public CardLabelView(Context context) {
        this(context, null);
    }

    public CardLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBGColor(int color) {
        mBackground.setColor(color);
        // Until this runs the view has no such background, so a colour must be set before the
        // block shows.
        setBackground(mBackground);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the height makes the ends semicircles, e.g. a 40 px tall label gets a 20 px radius.
        mBackground.setCornerRadius(h / 2f);
    }
}
