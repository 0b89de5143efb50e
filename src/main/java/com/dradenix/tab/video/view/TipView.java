/*
 * A text tip that adds itself to a given parent and plays one slide-down, hold and slide-up
 * sequence on translationY. It makes itself visible when the sequence starts and hides itself when
 * the sequence ends or is cancelled. The setters for distance, durations and height must be called
 * before the first show, because that call captures their values into animators that are built
 * once and reused for every later show.
 */
package com.dradenix.tab.video.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradenix.tool.DeviceTool;

public class TipView extends TextView {
    /**
     * The translationY of the resting, visible position; the off-screen position is minus
     * customHeight.
     */
    private int translationDis;
    /**
     * Used for both the entry and the exit slide; if left at 0, both slides finish immediately.
     */
    private int animDuration;
    /**
     * Milliseconds the tip holds at translationDis between the two slides.
     */
    private int showTime;
    /**
     * Defaults to 40dp and sets both the layout height and the starting offset of the slide.
     */
    private int customHeight;
    /**
     * Built on the first show and then kept, so every later show replays the same sequence.
     */
    private Animator currentAnimator;

    public TipView(Context context) {
        super(context);
        initView();
    }

    public TipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        int paddingVertical = DeviceTool.dp2px(8);
        int paddingHorizontal = DeviceTool.dp2px(16);
        setTextColor(0xFFFFFFFF);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        setGravity(Gravity.CENTER);
        customHeight = DeviceTool.dp2px(40);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
    }

    public void setCustomHeight(int customHeight) {
        this.customHeight = customHeight;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public void setTranslationDis(int translationDis) {
        this.translationDis = translationDis;
    }

    /**
     * 动画展示view，
     * 注意：此类为非懒加载形式，添加view到父viewGroup，这样使得外层无需处理view添加时与view显示时的关系
     *
     * @param viewGroup 传入需要添加到view的parenView
     */
    public void show(ViewGroup viewGroup) {
        // The view adds itself only once; after that it keeps its existing parent and ignores the
        // argument.
        if (getParent() == null) {
            // Only FrameLayout params carry a gravity, so other parents get plain params and place
            // the view by their own rules.
            if (viewGroup instanceof FrameLayout) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, customHeight);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                viewGroup.addView(this, params);
            } else {
                viewGroup.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, customHeight));
            }
        }
        if (currentAnimator == null) {
            // Starting at minus customHeight makes the slide begin one full view height above the
            // view's laid-out position.
            ObjectAnimator translationShowContent = ObjectAnimator.ofFloat(this, "translationY", -customHeight, translationDis)
                    .setDuration(animDuration);
            // Equal start and end values hold the position still, so this animator only acts as a
            // showTime pause inside the sequence.
            ObjectAnimator TranslationDismissContent = ObjectAnimator.ofFloat(this, "translationY", translationDis, translationDis)
                    .setDuration(showTime);
            ObjectAnimator translationHint = ObjectAnimator.ofFloat(this, "translationY", translationDis, -customHeight)
                    .setDuration(animDuration);
            AnimatorSet translationSet = new AnimatorSet();
            translationSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    // Both cancel and end hide the view, so an interrupted or a finished sequence
                    // leaves it GONE.
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Visibility is restored here because the previous run left the view GONE.
                    setVisibility(VISIBLE);

                }
            });
            translationSet.playSequentially(translationShowContent, TranslationDismissContent, translationHint);
            translationSet.start();
            currentAnimator = translationSet;
        } else {
            // A running sequence is ended first, which fires onAnimationEnd and hides the view.
            // start then replays the sequence from the beginning, and the start listener shows the
            // view again.
            currentAnimator.end();
            currentAnimator.cancel();
            currentAnimator.start();
        }
    }


}
