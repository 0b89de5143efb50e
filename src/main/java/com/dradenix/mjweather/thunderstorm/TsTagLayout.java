/*
 * A round tag view that inflates ts_cloud_icon into itself and shows a text with a check mark.
 * Being selected swaps the text's background between two drawables and shows or hides the check
 * mark. setSelected animates the mark with an overshooting scale from its centre. When either
 * animation ends, the view, acting as its own listener, sets the mark's visibility from the
 * selected state at that moment. setSelectedWithOutAnimation applies the same state at once. The
 * text and check views are looked up in onFinishInflate, so text and selection calls rely on that
 * having run.
 */
package com.dradenix.mjweather.thunderstorm;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import moji.com.mjweather.R;

public class TsTagLayout extends RelativeLayout implements Animation.AnimationListener {

    private TextView textView;
    private ImageView checkView;
    private Drawable normalBackground;
    private Drawable selectedBackground;
    private final ScaleAnimation showAnimation;
    private final ScaleAnimation hideAnimation;

    public TsTagLayout(Context context) {
        this(context, null);
    }

    public TsTagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TsTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewGroup inflate = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.ts_cloud_icon, this, true);
        // With attachToRoot true, inflate returns this layout; turning off clipping lets the check
        // mark's overshoot beyond full size draw past its bounds.
        inflate.setClipChildren(false);

        // Scales both axes from 0 to full size, pivoting on the view's own centre (0.5, 0.5).
        showAnimation = new ScaleAnimation(0, 1f, 0, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        showAnimation.setInterpolator(new OvershootInterpolator());

        hideAnimation = new ScaleAnimation(1f, 0, 1f, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        hideAnimation.setInterpolator(new OvershootInterpolator());

        // Both animations last 300 ms and report their end to this view.
        hideAnimation.setDuration(300);
        hideAnimation.setAnimationListener(this);
        showAnimation.setDuration(300);
        showAnimation.setAnimationListener(this);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // This uses the current selected state, not which animation finished. After quick toggles
        // the mark therefore ends matching the latest state, and a finished hide leaves it GONE.
        if (isSelected()) {
            checkView.setVisibility(VISIBLE);
        } else {
            checkView.setVisibility(GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textView = findViewById(R.id.ts_cloud_text);
        checkView = findViewById(R.id.ts_cloud_checkbox);

        normalBackground = ContextCompat.getDrawable(getContext(), R.drawable.circle_normal);
        selectedBackground = ContextCompat.getDrawable(getContext(), R.drawable.circle);
    }

    @Override
    public void setSelected(boolean selected) {
        // 事件分发过来可能，此处判断一次防止重复动画
        if (isSelected() == selected) return;
        super.setSelected(selected);
        if (selected) {
            // The background changes at once; only the check mark is animated.
            ViewCompat.setBackground(textView, selectedBackground);
            checkView.startAnimation(showAnimation);
        } else {
            ViewCompat.setBackground(textView, normalBackground);
            checkView.startAnimation(hideAnimation);
        }
    }

    /**
     * Same guard and state change as setSelected, but without animation. Deselecting here makes
     * the mark INVISIBLE, so it keeps its space, while the animated path ends with GONE.
     */
    public void setSelectedWithOutAnimation(boolean selected) {
        if (isSelected() == selected) return;
        super.setSelected(selected);
        if (selected) {
            ViewCompat.setBackground(textView, selectedBackground);
            checkView.setVisibility(VISIBLE);
        } else {
            ViewCompat.setBackground(textView, normalBackground);
            checkView.setVisibility(INVISIBLE);
        }
    }

    public void setText(CharSequence charSequence) {
        textView.setText(charSequence);
    }
}
