/*
 * Horizontal praise button made of an icon and a count, inflated from a layout into this view.
 * Selection on this view is mirrored onto the icon, which is what isPraised reads. praise()
 * selects the view and plays a bounce on the icon, setPraiseNum shows or hides the count, and tags
 * are stored on the icon.
 */
package com.dradenix.mjweather.ipc.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradenix.mjweather.ipc.R;
import com.dradenix.tool.ToastTool;

public class WaterFallPraiseView extends LinearLayout {

    private ImageView praiseIcon;
    private TextView praiseCountView;

    public WaterFallPraiseView(Context context) {
        this(context, null);
    }

    public WaterFallPraiseView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterFallPraiseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setClickable(true);
        setFocusable(true);
        // Focus stays on this view as a whole and never moves to the icon or text inside it.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        View.inflate(context, R.layout.view_water_fall_praise, this);
        praiseIcon = findViewById(R.id.iv_praise);
        praiseCountView = findViewById(R.id.tv_praise);
    }

    public void alreadyPraisedTip() {
        ToastTool.showToast(R.string.already_praised_tip);
    }

    /**
     * Tags live on the icon, not on this view, so getTag and setTag need the icon found after
     * inflation.
     */
    @Override
    public Object getTag() {
        return praiseIcon.getTag();
    }

    public boolean isPraised() {
        return praiseIcon.isSelected();
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        praiseIcon = findViewById(R.id.iv_praise);
        praiseCountView = findViewById(R.id.tv_praise);
    }

    /**
     * Sets the praised state without any animation, for example when binding existing data.
     */
    public void praise(boolean isPraised) {
        this.setSelected(isPraised);
    }

    public void praise() {
        setSelected(true);
        // The icon's scale runs 1 to 1.3 to 0.86 and back to 1 over 600 ms, so each step takes
        // about 200 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 1.3f, 0.86f, 1);
        valueAnimator.setDuration(600);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                praiseIcon.setScaleX(scale);
                praiseIcon.setScaleY(scale);
            }
        });
        valueAnimator.start();
    }

    public void setPraiseNum(long num) {
        // A count of 0 or less hides the text, while 5 shows "5".
        if (num <= 0) {
            praiseCountView.setVisibility(GONE);
        } else {
            praiseCountView.setVisibility(VISIBLE);
            praiseCountView.setText("" + num);
        }
    }

    /**
     * Copying the state onto the icon keeps isPraised in line with whatever this view was last set
     * to.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        praiseIcon.setSelected(selected);
    }


    @Override
    public void setTag(Object tag) {
        praiseIcon.setTag(tag);
    }


}
