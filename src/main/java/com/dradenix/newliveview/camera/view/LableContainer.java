package com.dradenix.newliveview.camera.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dradenix.http.snsforum.entity.Label;
import com.dradenix.newliveview.R;
import com.dradenix.tool.DeviceTool;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer over a photo that holds its text labels: labels can be dragged, a tap on one removes
 * it, and their places are stored relative to the layer's size (0 to 1). The listener hears when
 * a label is pressed and let go, so the page can hide its chrome while dragging.
 */
public class LableContainer extends FrameLayout {
    private OnLableTouchListener mOnLableTouchListener;
    private Lable mDefaultTip;
    private boolean mLableTouched;

    public LableContainer(Context context) {
        super(context);
    }

    public LableContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LableContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnLableTouchListener(OnLableTouchListener listener) {
        mOnLableTouchListener = listener;
    }

    /**
     * A fixed hint label in the middle, gone as soon as a label is added.
     */
    public void showDefaultTip() {
        if (mDefaultTip != null) {
            return;
        }
        mDefaultTip = new Lable(getContext());
        mDefaultTip.setText(DeviceTool.getStringById(R.string.lable_default_tip));
        mDefaultTip.setPinned(true);
        addCentered(mDefaultTip);
    }

    public void addLable(String text) {
        removeDefaultTip();
        addCentered(createLable(text));
    }

    /**
     * Places saved labels once the layer has its size.
     */
    public void addLables(final List<Label> labels) {
        removeDefaultTip();
        post(new Runnable() {
            @Override
            public void run() {
                for (Label label : labels) {
                    Lable lable = createLable(label.tag_name);
                    addView(lable, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    lable.setX(label.tag_x * getWidth());
                    lable.setY(label.tag_y * getHeight());
                }
            }
        });
    }

    public boolean contains(String text) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Lable && child != mDefaultTip && text != null && text.equals(((Lable) child).text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The labels with their places relative to the layer.
     */
    public ArrayList<Label> exportAllLable() {
        ArrayList<Label> labels = new ArrayList<>();
        int width = Math.max(1, getWidth());
        int height = Math.max(1, getHeight());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Lable && child != mDefaultTip) {
                Lable lable = (Lable) child;
                Label label = new Label();
                label.tag_name = lable.text;
                label.tag_x = lable.x / width;
                label.tag_y = lable.y / height;
                labels.add(label);
            }
        }
        return labels;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && touchesLable(ev)) {
            mLableTouched = true;
            if (mOnLableTouchListener != null) {
                mOnLableTouchListener.down();
            }
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mLableTouched) {
            mLableTouched = false;
            if (mOnLableTouchListener != null) {
                mOnLableTouchListener.up();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean touchesLable(MotionEvent ev) {
        Rect rect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Lable && child != mDefaultTip) {
                child.getHitRect(rect);
                if (rect.contains((int) ev.getX(), (int) ev.getY())) {
                    return true;
                }
            }
        }
        return false;
    }

    private Lable createLable(String text) {
        final Lable lable = new Lable(getContext());
        lable.setText(text);
        lable.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(lable);
            }
        });
        return lable;
    }

    private void addCentered(final Lable lable) {
        addView(lable, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        centreLater(lable);
    }

    /** Puts the label in the middle once it has been measured. */
    private void centreLater(final Lable lable) {
        lable.post(new Runnable() {
            @Override
            public void run() {
                lable.setX((getWidth() - lable.getWidth()) / 2f);
                lable.setY((getHeight() - lable.getHeight()) / 2f);
            }
        });
    }

    /**
     * The photo's frame takes the picture's height once the picture has loaded, after the hint was
     * placed: the hint goes back to the middle.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mDefaultTip != null) {
            centreLater(mDefaultTip);
        }
    }

    private void removeDefaultTip() {
        if (mDefaultTip != null) {
            removeView(mDefaultTip);
            mDefaultTip = null;
        }
    }

    public interface OnLableTouchListener {
        void down();

        void up();
    }
}
