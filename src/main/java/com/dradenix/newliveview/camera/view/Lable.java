/*
 * Floating text tag with an animated dot that the user can drag within its parent and tap. Touch
 * handling moves the view with the finger while clamping it inside the parent's bounds, and treats
 * a short press that barely moves as a click. setPinned(true) turns dragging off and hands touches
 * to the standard LinearLayout handling. Child views are built only on first attach, so setText
 * must be called before the view is attached for the text to show.
 */
package com.dradenix.newliveview.camera.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.newliveview.R;
import com.dradenix.tool.DeviceTool;

public class Lable extends LinearLayout {
    private TextView textView;
    private ImageView imageView;
    /**
     * The parent's size bounds the drag and is refreshed in onSizeChanged.
     */
    private int parentWidth, parentHeight;
    private float touchDownRawX, touchDownRawY;
    private long touchDownTime;
    private float startX, startY;
    private int touchSlop;
    private boolean pinned;
    private OnClickListener onClickListener;
    private Context context;

    /**
     * Last position set through setX or setY, so it mirrors the view's on-screen coordinates.
     */
    public float x;
    public float y;
    public String text;

    public Lable(Context context) {
        super(context);
        init(context);
    }

    public Lable(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Lable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Dot on the left, text on the right, with 15dp top padding and 20dp right and bottom padding;
     * the text stays on one line, ellipsized, at most 115dp wide.
     */
    private void initViews() {
        int padding = DeviceTool.dp2px(20);
        setPadding(0, DeviceTool.dp2px(15), padding, padding);

        imageView = new ImageView(context);
        textView = new TextView(context);

        Drawable pointAnimation = DeviceTool.getDrawableByID(R.drawable.lable_piont_animation_drawable);
        imageView.setImageDrawable(pointAnimation);
        ((AnimationDrawable)pointAnimation).start();
        textView.setBackgroundResource(R.drawable.lable_background_selector);
        padding = DeviceTool.dp2px(8);
        int vPadding = DeviceTool.dp2px(2);
        textView.setPadding(padding, vPadding, padding, vPadding);
        textView.setGravity(Gravity.CENTER);
        textView.setMaxWidth(DeviceTool.dp2px(115));
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setTextColor(0xffffffff);
        textView.setText(text);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(imageView, params);
        addView(textView, params);
    }

    private void init(Context context) {
        this.context = context;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check keeps a re-attach from adding a second dot and label.
        if (textView == null) {
            initViews();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The parent's size is captured only when this view's own size changes; a parent resize on
        // its own does not update it.
        ViewGroup parent = (ViewGroup) getParent();
        parentWidth = parent.getWidth();
        parentHeight = parent.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pinned) {
            return super.onTouchEvent(ev);
        }

        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Asks ancestors not to intercept, so a scrolling container does not take over the
            // drag.
            requestDisallowInterceptTouchEvent(true);
            touchDownTime = System.currentTimeMillis() ;

            touchDownRawX = ev.getRawX() ;
            touchDownRawY = ev.getRawY() ;

            startX = getX() ;
            startY = getY() ;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // The position follows the finger by raw screen deltas from the down point, and is
            // clamped to the range from 0 to the parent size minus the label's size. In a
            // 1080px-wide parent, a 200px-wide label dragged to x = 950 stops at 880.
            float x = ev.getRawX() - touchDownRawX + startX ;
            float y = ev.getRawY() - touchDownRawY + startY ;

            int maxX = parentWidth - getWidth();
            int maxY = parentHeight - getHeight();

            if (x < 0) {
                x = 0;
            } else if (x > maxX) {
                x = maxX;
            }

            if (y < 0) {
                y = 0;
            } else if (y > maxY) {
                y = maxY;
            }

            setX(x) ;
            setY(y) ;
        } else if (action == MotionEvent.ACTION_UP) {
            x = getX();
            y = getY();

            float xDiff = Math.abs(ev.getRawX() - touchDownRawX) ;
            float yDiff = Math.abs(ev.getRawY() - touchDownRawY) ;
            long timeDiff = System.currentTimeMillis() - touchDownTime;

            // A tap stays under the touch slop on both axes and lasts under 500 ms; anything
            // longer or farther counts only as a drag.
            if (xDiff < touchSlop && yDiff < touchSlop && timeDiff < 500) {
                if (onClickListener != null) {
                    onClickListener.onClick(this);
                }
            }
        }
        // Always returns true so the MOVE and UP events keep arriving after DOWN.
        super.onTouchEvent(ev);
        return true;
    }

    /**
     * Stores the listener instead of passing it on, so clicks come only from the tap test in
     * onTouchEvent.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.onClickListener = l;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    /**
     * Only stored; the TextView reads it once, when it is built on first attach, so later calls do
     * not change what is shown.
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Keeps the public x field in step with the view's position.
     */
    @Override
    public void setX(float x) {
        super.setX(x);
        this.x = x;
    }

    @Override
    public void setY(float y) {
        super.setY(y);
        this.y = y;
    }
}
