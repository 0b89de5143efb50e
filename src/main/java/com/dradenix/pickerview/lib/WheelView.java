/*
 * Keeps one float, position, in item units as the source of what is drawn. Dragging adds pixel
 * deltas divided by the item height, a fling runs an OverScroller in pixels that computeScroll
 * converts back, and settleTo animates position to a whole index. The listener is called, and
 * position snapped to the wrapped or clamped index, only when a settle finishes without being
 * cancelled. Anything that sets position directly calls stopMotion first, so neither a running
 * fling nor a settle overwrites it. Item height comes from the middle text size, which also sets
 * the measured height.
 */
package com.dradenix.pickerview.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.dradenix.pickerview.adapter.WheelAdapter;
import com.dradenix.pickerview.listener.OnItemSelectedListener;

/**
 * 滚轮选择器：shows the adapter's items on a vertical wheel, the chosen one in the middle between
 * two lines. Dragging and flinging settle on an item, and the listener is told its index;
 * setting the item from code tells nobody.
 */
public class WheelView extends View {

    /**
     * Rows the measured height holds; onDraw paints one more row beyond each edge, 9 in all, so
     * rows sliding in are already drawn.
     */
    private static final int VISIBLE_ITEMS = 7;
    /**
     * Row height as a multiple of the middle text size: 18sp text gives rows 39.6sp tall.
     */
    private static final float LINE_SPACING = 2.2f;
    /**
     * Length of the snap animation, in milliseconds.
     */
    private static final long SETTLE_DURATION = 200;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean cyclic = true;
    /** the wheel's position in items: the middle shows item round(position) */
    private float position;
    private VelocityTracker velocityTracker;
    private ValueAnimator settleAnimator;
    private float lastY;
    private float downY;
    private boolean dragging;
    private boolean flinging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        centerPaint.setColor(0xFF2A2A2A);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTypeface(Typeface.DEFAULT);
        outerPaint.setColor(0xFFA8A8A8);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(0xFFD5D5D5);
        // At least 1px, otherwise half the density: density 3 gives a 1.5px line.
        dividerPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density / 2));
        setCenterTextSize(18);
        setOuterTextSize(16);
    }

    /** text size of the middle item, in sp */
    public void setCenterTextSize(float size) {
        centerPaint.setTextSize(toPx(size));
        // The middle size sets the row height and so the measured height, which needs a new
        // layout; the outer size below only redraws.
        requestLayout();
        invalidate();
    }

    /** text size of the other items, in sp */
    public void setOuterTextSize(float size) {
        outerPaint.setTextSize(toPx(size));
        invalidate();
    }

    private float toPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    /** whether the wheel goes round from the last item to the first */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /**
     * Keeps the chosen index, moved back to the last item if the new adapter has fewer.
     */
    public void setAdapter(WheelAdapter adapter) {
        // Read before the adapter is swapped, so the index is wrapped or clamped against the old
        // item count.
        int index = getCurrentItem();
        this.adapter = adapter;
        // Stops a running fling or settle, which would otherwise keep writing a position based on
        // the old items.
        stopMotion();
        // An index of 12 with a new adapter of 5 items becomes 4.
        position = clampIndex(index);
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setCurrentItem(int index) {
        stopMotion();
        position = clampIndex(index);
        invalidate();
    }

    public int getCurrentItem() {
        // Math.round on a negative position rounds toward the larger index: -1.4 gives -1, which
        // wraps to 4 on a cyclic wheel of 5 items.
        int index = Math.round(position);
        int count = getCount();
        if (count == 0) {
            // With no items only negatives are lifted to 0.
            return Math.max(index, 0);
        }
        return cyclic ? ((index % count) + count) % count : clampIndex(index);
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /**
     * Limits an index to 0..count-1; with no adapter or no items it only lifts negatives to 0.
     */
    private int clampIndex(int index) {
        int count = getCount();
        if (count == 0) {
            return Math.max(index, 0);
        }
        return Math.max(0, Math.min(index, count - 1));
    }

    private float itemHeight() {
        return centerPaint.getTextSize() * LINE_SPACING;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for seven rows; resolveSize lets an exact or smaller parent limit win.
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // The two dividers bracket the middle row and are drawn even when there are no items.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, dividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, dividerPaint);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // fraction lies within half an item of 0: position 2.3 gives middle 2 and fraction 0.3, so
        // item 3 is drawn 0.7 rows below the centre.
        int middle = Math.round(position);
        float fraction = position - middle;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = middle + i;
            if (cyclic) {
                // Cyclic wheels fold any index into 0..count-1; non-cyclic ones skip rows past
                // either end.
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float distance = i - fraction;
            float y = centerY + distance * itemHeight;
            // Only the row within half an item of the centre uses the middle paint.
            Paint paint = Math.abs(distance) < 0.5f ? centerPaint : outerPaint;
            // Fades with distance over 4.5 rows: distance 0 gives 255, distance 3 gives 85, and
            // the 0.2 floor keeps far rows at 51.
            int alpha = (int) (255 * Math.max(0.2f, 1f - Math.abs(distance) / (half + 0.5f)));
            paint.setAlpha(alpha);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // ascent is negative, so this moves the baseline down until the text's vertical middle
            // sits on y.
            float baseline = y - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(adapter.getPickContentText(index), centerX, baseline, paint);
        }
        // Both paints are shared with later frames, so the per-row alpha is put back to opaque.
        centerPaint.setAlpha(255);
        outerPaint.setAlpha(255);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty or disabled wheel declines the gesture so it can go to other views.
        if (!isEnabled() || getCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch catches a running fling or settle where it is.
                stopMotion();
                downY = lastY = event.getY();
                dragging = false;
                if (getParent() != null) {
                    // Keeps scrolling parents from taking the gesture away while the wheel is
                    // touched.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Movement within the touch slop is ignored and the gesture still counts as a tap.
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // A finger moving up gives a positive delta and a larger position, bringing
                    // the rows below into the middle.
                    scrollByPixels(lastY - event.getY());
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Pixels per second, capped at the system's maximum fling speed.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocity = velocityTracker.getYVelocity();
                // The tracker is released on every up or cancel; the next event obtains a new one.
                velocityTracker.recycle();
                velocityTracker = null;
                if (!dragging && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // a tap above or below the middle moves there
                    float distance = (event.getY() - getHeight() / 2f) / itemHeight();
                    settleTo(Math.round(position + distance));
                } else if (Math.abs(velocity) > minFlingVelocity) {
                    fling(velocity);
                } else {
                    // A slow release, or a cancel with no fast motion, snaps to the nearest row.
                    settleTo(Math.round(position));
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void scrollByPixels(float dy) {
        position += dy / itemHeight();
        if (!cyclic) {
            // Non-cyclic wheels stop at the first and last item; cyclic positions may grow without
            // limit and are wrapped only when read.
            position = Math.max(0, Math.min(position, getCount() - 1));
        }
        invalidate();
    }

    private void fling(float velocity) {
        float itemHeight = itemHeight();
        // The fling runs in pixels: position 2.5 with 40px rows starts at 100.
        int start = (int) (position * itemHeight);
        // Cyclic wheels get very wide bounds, in effect none; non-cyclic ones stop at the first
        // and last row's offsets.
        int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
        int max = cyclic ? Integer.MAX_VALUE / 2 : (int) ((getCount() - 1) * itemHeight);
        // Velocity is negated so an upward fling raises the offset, the same direction as
        // scrollByPixels.
        scroller.fling(0, start, 0, (int) -velocity, 0, 0, min, max);
        flinging = true;
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // computeScroll runs on every draw, so the flag keeps it from touching position outside a
        // fling.
        if (!flinging) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            position = scroller.getCurrY() / itemHeight();
            postInvalidateOnAnimation();
        } else {
            flinging = false;
            // When the scroller is done, the wheel snaps to the nearest row, and that settle is
            // what calls the listener.
            settleTo(Math.round(position));
        }
    }

    private void settleTo(int target) {
        if (!cyclic) {
            // A cyclic target may lie outside 0..count-1; the animation crosses to it and the end
            // wraps it.
            target = clampIndex(target);
        }
        if (settleAnimator != null) {
            // Cancels the previous settle so two animators never both write position.
            settleAnimator.cancel();
        }
        settleAnimator = ValueAnimator.ofFloat(position, target);
        settleAnimator.setDuration(SETTLE_DURATION);
        settleAnimator.addUpdateListener(animation -> {
            position = (Float) animation.getAnimatedValue();
            invalidate();
        });
        settleAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            // An Animator that is cancelled also gets onAnimationEnd, so this flag keeps a
            // cancelled settle from snapping or notifying.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!cancelled) {
                    // Snapping to the wrapped index keeps a cyclic position bounded: 7 with 5
                    // items becomes 2.
                    position = getCurrentItem();
                    invalidate();
                    if (onItemSelectedListener != null) {
                        // Only a settle that finishes notifies; setCurrentItem and setAdapter
                        // never reach here.
                        onItemSelectedListener.onItemSelected(getCurrentItem());
                    }
                }
            }
        });
        settleAnimator.start();
    }

    /**
     * Halts both kinds of motion without notifying, leaving position where it was.
     */
    private void stopMotion() {
        if (flinging) {
            scroller.forceFinished(true);
            flinging = false;
        }
        if (settleAnimator != null) {
            settleAnimator.cancel();
            settleAnimator = null;
        }
    }
}
