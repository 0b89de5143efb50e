/*
 * Title-bar badge that shows either one static message icon or three stacked round avatars that
 * take turns on top. setData rebuilds the children. With three or more URLs it stacks three
 * avatars, first on top, and loads the first three URLs; otherwise it restores the icon. It then
 * calls start. start builds one repeating 9-second ValueAnimator on first use, and its listener
 * fades the top avatar out and brings the next one forward. Attach and detach restart or stop that
 * animator once it exists. Frames only change anything while all three avatar fields are non-null.
 */
package com.dradenix.newliveview.home.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.imageview.RoundCornerImageView;
import com.dradenix.newliveview.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;

import java.util.List;

public class HomeTitleMessageLayout extends FrameLayout {
    private RoundCornerImageView secondAvatar;
    private RoundCornerImageView firstAvatar;
    private RoundCornerImageView thirdAvatar;
    /**
     * Holds the last list passed to setData. start and stop return without doing anything while it
     * is null or empty.
     */
    private List<String> messages;
    /**
     * Created by the first start call that passes the messages check, then reused by later
     * setData, attach and detach calls.
     */
    private ValueAnimator animator;

    public HomeTitleMessageLayout(@NonNull Context context) {
        super(context);
        addIconView(context);
    }

    /**
     * Every avatar is a 24dp square centered in this frame. The children therefore lie exactly on
     * top of each other, and only their z-order and alpha decide which one is visible.
     */
    private RoundCornerImageView createAvatarView(Context context, int corner) {
        int size = DeviceTool.dp2px(24);
        RoundCornerImageView roundCornerImageView = new RoundCornerImageView(context);
        roundCornerImageView.setRadius(corner);
        LayoutParams layoutParams = new LayoutParams(size, size);
        layoutParams.gravity = Gravity.CENTER;
        roundCornerImageView.setLayoutParams(layoutParams);
        return roundCornerImageView;
    }

    public HomeTitleMessageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addIconView(context);
    }

    public HomeTitleMessageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addIconView(context);
    }

    /**
     * Sets the state before any data: one icon with radius 0. start would do nothing here, because
     * messages is still null.
     */
    private void addIconView(@NonNull Context context) {
        firstAvatar = createAvatarView(context, 0);
        addView(firstAvatar);
        firstAvatar.setImageResource(R.drawable.title_message_icon);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This only restarts an animator created earlier. A layout that never received three or
        // more messages through setData has none and stays static.
        if (animator != null) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            stop();
        }
    }

    public void setData(List<String> messages) {
        this.messages = messages;
        // The children are recreated on every call. The listener reads the avatar fields on each
        // frame, so it always works on the current views.
        removeAllViews();
        Context context = getContext();
        int corner = DeviceTool.dp2px(13);
        if (messages != null && messages.size() >= 3) {
            firstAvatar = createAvatarView(context, corner);
            secondAvatar = createAvatarView(context, corner);
            thirdAvatar = createAvatarView(context, corner);
            // The third avatar is added first and the first avatar last, so the first is drawn on
            // top when a cycle begins.
            addView(thirdAvatar);
            addView(secondAvatar);
            addView(firstAvatar);
            ImageUtils.loadImage(context, messages.get(0), firstAvatar,
                    R.drawable.default_user_face_male);
            ImageUtils.loadImage(context, messages.get(1), secondAvatar,
                    R.drawable.default_user_face_male);
            ImageUtils.loadImage(context, messages.get(2), thirdAvatar,
                    R.drawable.default_user_face_male);
        } else {
            // With these set to null, the listener returns early on every frame. A list of one or
            // two URLs therefore leaves the static icon without any fading, even though start runs
            // the animator.
            secondAvatar = null;
            thirdAvatar = null;
            firstAvatar = createAvatarView(context, 0);
            addView(firstAvatar);
            firstAvatar.setImageResource(R.drawable.title_message_icon);
        }
        start();
    }

    public void start() {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        if (animator == null) {
            // The ten keyframes form nine equal segments. Each fade from k to k+1 covers two
            // segments (0 to 0.5 to 1), and each repeated 1, 2 or 3 covers one segment in which
            // the value stays whole. The interpolator below reshapes how the fraction moves
            // through these segments.
            animator = ValueAnimator.ofFloat(0, 0.5f, 1, 1, 1.5f, 2, 2, 2.5f, 3, 3);
            animator.setDuration(9000);
            animator.setInterpolator(new CustomInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                // These flags make each whole-number swap run only once per cycle, even though the
                // value can stay at exactly 1, 2 or 3 for several frames. Each swap clears the
                // other two flags, so the next swap can fire.
                private boolean secondShown;
                private boolean thirdShown;
                private boolean firstShown;

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // A null window token means the view is no longer attached, so the animator
                    // cancels itself.
                    if (HomeTitleMessageLayout.this.getWindowToken() == null) {
                        //不可见的时候，停止动画
                        valueAnimator.cancel();
                        return;
                    }
                    if (firstAvatar == null || secondAvatar == null ||
                            thirdAvatar == null) {
                        return;
                    }
                    float value = (float) valueAnimator.getAnimatedValue();
                    // While the value goes from 0 to 1, the top avatar's alpha goes from 1 to 0;
                    // for example, a value of 0.25 gives alpha 0.75.
                    if (0 <= value && value < 1) {
                        firstAvatar.setAlpha(1 - value);
                    } else if (value == 1 && !secondShown) {
                        bringChildToFront(secondAvatar);
                        thirdAvatar.setAlpha(1f);
                        firstShown = false;
                        secondShown = true;
                        thirdShown = false;
                    } else if (1 < value && value < 2) {
                        secondAvatar.setAlpha(2 - value);
                    } else if (value == 2 && !thirdShown) {
                        bringChildToFront(thirdAvatar);
                        firstAvatar.setAlpha(1f);
                        firstShown = false;
                        secondShown = false;
                        thirdShown = true;
                    } else if (2 < value && value < 3) {
                        thirdAvatar.setAlpha(3 - value);
                    } else if (value == 3 && !firstShown) {
                        bringChildToFront(firstAvatar);
                        secondAvatar.setAlpha(1f);
                        firstShown = true;
                        secondShown = false;
                        thirdShown = false;
                    }
                }
            });
        }
        // This guard stops a second start when setData or an attach calls start while the animator
        // is already running.
        if (!animator.isStarted() && !animator.isRunning()) {
            animator.start();
        }
    }

    public void stop() {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        if (animator == null) {
            return;
        }
        // cancel stops the animation; end then jumps it to the final value, which runs the update
        // listener once more, so the listener must not call stop.
        animator.cancel();
        animator.end();
    }


    /**
     * 定义动画的曲线
     */
    private class CustomInterpolator implements Interpolator {

        /**
         * Turns the linear fraction into a staircase. Inputs inside each 0.02 band return that
         * band's upper end; for example, 0.05 returns 0.06. The wide bands 0.22 to 0.34, 0.54 to
         * 0.66 and 0.88 to 0.99 return 0.27, 0.60 and 0.93. Across nine equal segments these land
         * in the held segments (0.27 × 9 = 2.43 falls in the 1-to-1 segment), so the value rests
         * at 1, 2 or 3 for those stretches of the cycle.
         */
        @Override
        public float getInterpolation(float input) {
            if (input >= 0.99f) {
                return 1;
            } else if (input > 0.88f) {
                return 0.93f;
            } else if (input > 0.86f) {
                return 0.88f;
            } else if (input > 0.84f) {
                return 0.86f;
            } else if (input > 0.82f) {
                return 0.84f;
            } else if (input > 0.80f) {
                return 0.82f;
            } else if (input > 0.78f) {
                return 0.80f;
            } else if (input > 0.76f) {
                return 0.78f;
            } else if (input > 0.74f) {
                return 0.76f;
            } else if (input > 0.72f) {
                return 0.74f;
            } else if (input > 0.70f) {
                return 0.72f;
            } else if (input > 0.68f) {
                return 0.70f;
            } else if (input > 0.66f) {
                return 0.68f;
            } else if (input > 0.54f) {
                return 0.60f;
            } else if (input > 0.52f) {
                return 0.54f;
            } else if (input > 0.50f) {
                return 0.52f;
            } else if (input > 0.48f) {
                return 0.50f;
            } else if (input > 0.46f) {
                return 0.48f;
            } else if (input > 0.44f) {
                return 0.46f;
            } else if (input > 0.42f) {
                return 0.44f;
            } else if (input > 0.40f) {
                return 0.42f;
            } else if (input > 0.38f) {
                return 0.40f;
            } else if (input > 0.36f) {
                return 0.38f;
            } else if (input > 0.34f) {
                return 0.36f;
            } else if (input > 0.22f) {
                return 0.27f;
            } else if (input > 0.20f) {
                return 0.22f;
            } else if (input > 0.18f) {
                return 0.20f;
            } else if (input > 0.16f) {
                return 0.18f;
            } else if (input > 0.14f) {
                return 0.16f;
            } else if (input > 0.12f) {
                return 0.14f;
            } else if (input > 0.10f) {
                return 0.12f;
            } else if (input > 0.08f) {
                return 0.10f;
            } else if (input > 0.06f) {
                return 0.08f;
            } else if (input > 0.04f) {
                return 0.06f;
            } else if (input > 0.02f) {
                return 0.04f;
            }
            return 0.02f;
        }
    }
}
