/*
 * Header row with a title on the left and a clickable text on the right, inflated from its own
 * layout into this LinearLayout. The constructor reads both texts from XML attributes, falling
 * back to a default style, but they are only applied in onFinishInflate, once the child views can
 * be found.
 */
package com.dradenix.sakura.main;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradenix.sakura.R;

public class SakuraViewDivider extends LinearLayout {

    private TextView titleView;
    private TextView moreView;
    private CharSequence leftText;
    private CharSequence rightText;
    /**
     * Kept so that a listener set before onFinishInflate is still attached when moreView is found.
     */
    private OnClickListener rightClickListener;

    public SakuraViewDivider(Context context) {
        this(context, null);
    }

    public SakuraViewDivider(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SakuraViewDivider(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.sakura_main_divider_item, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SakuraViewDivider, defStyleAttr, R.style.SakuraViewDivider_Default);

        leftText = typedArray.getText(R.styleable.SakuraViewDivider_left_text);
        rightText = typedArray.getText(R.styleable.SakuraViewDivider_right_text);
        // Recycled right after both texts are read; the TypedArray must not be used afterwards.
        typedArray.recycle();

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.sakura_title_text);
        // The title is drawn fake-bold through its paint rather than by a bold typeface.
        TextPaint tp = titleView.getPaint();
        tp.setFakeBoldText(true);
        moreView = findViewById(R.id.sakura_more_text);
        titleView.setText(leftText);
        moreView.setText(rightText);
        moreView.setOnClickListener(rightClickListener);
    }

    public void setRightOnLickListener(OnClickListener onClickListener) {
        this.rightClickListener = onClickListener;
        if (moreView != null) {
            moreView.setOnClickListener(onClickListener);
        }
    }

    /**
     * Needs onFinishInflate to have run first, since moreView is null until then; setTitle has the
     * same rule.
     */
    public void setRightText(String text) {
        moreView.setText(text);
    }

    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }
}
