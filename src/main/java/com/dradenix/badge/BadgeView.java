/*
 * Shows a badge as a TextView that puts itself into a layout as soon as it is built: attach places
 * it, applyStyle shapes it, and refresh sets its visibility and text. The badge is visible only
 * when it is showing, the server control flag in RedPointData is on, and, if a type is set, that
 * type's count is above zero. While attached to a window it listens to RedPointData and refreshes
 * on each change; detaching stops this.
 */
package com.dradenix.badge;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.tool.DeviceTool;

/**
 * 红点视图：a red dot or a count box at a corner of a target view or in a container. With a
 * {@link BadgeType} it shows that type's count from {@link RedPointData} (hidden at 0) and
 * follows its changes; without one it shows what the caller set once {@link #show()} is called.
 */
@SuppressLint("AppCompatCustomView")
public class BadgeView extends TextView implements RedPointData.OnRedPointChangeListener {

    public static final int POSITION_TOP_RIGHT = 1;
    public static final int POSITION_TOP_LEFT = 2;
    public static final int POSITION_LEFT_CENTER = 3;
    public static final int POSITION_RIGHT_CENTER = 4;

    public static final int STYLE_NUMBER = 11;
    public static final int STYLE_DOT = 12;
    public static final int STYLE_BIG_DOT = 13;

    /**
     * Counts above this show as "99+".
     */
    private static final int MAX_COUNT = 99;

    private final int mCircleSize;
    private final int mBackgroundColor;
    private final int mControlFlag;
    private int mStyle;
    private BadgeType mType;
    private boolean mShowing;

    BadgeView(BadgeBuilder builder) {
        super(builder.context);
        mCircleSize = builder.circleSize;
        mBackgroundColor = builder.backgroundColor;
        mControlFlag = builder.controlFlag;
        mType = builder.type;
        mShowing = mType != null;
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
        // attach must run before applyStyle. setSize only changes layout params that attach has
        // set, so a badge that found no place keeps its default size.
        attach(builder);
        applyStyle(builder.style);
        refresh();
    }

    private void attach(BadgeBuilder builder) {
        int gravity;
        switch (builder.position) {
            case POSITION_TOP_LEFT:
                gravity = Gravity.TOP | Gravity.LEFT;
                break;
            case POSITION_LEFT_CENTER:
                gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                break;
            case POSITION_RIGHT_CENTER:
                gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                break;
            default:
                gravity = Gravity.TOP | Gravity.RIGHT;
                break;
        }
        ViewGroup group = builder.container;
        // When both are given, a container is used instead of a target view.
        if (group == null && builder.targetView != null) {
            View target = builder.targetView;
            ViewParent parent = target.getParent();
            if (!(parent instanceof ViewGroup)) {
                // A target that is not yet inside a ViewGroup gets no frame, and the badge is
                // added nowhere.
                return;
            }
            // 用一个 FrameLayout 替换目标 view 的位置，把目标和红点都放进去
            ViewGroup targetParent = (ViewGroup) parent;
            int index = targetParent.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            targetParent.removeView(target);
            FrameLayout frame = new FrameLayout(getContext());
            // The frame takes the target's index and layout params, so the parent lays it out
            // exactly where the target was, and the target then fills the frame.
            targetParent.addView(frame, index, targetParams);
            frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            group = frame;
        }
        if (group == null) {
            return;
        }
        int w = ViewGroup.LayoutParams.WRAP_CONTENT;
        ViewGroup.MarginLayoutParams params;
        if (group instanceof FrameLayout) {
            params = new FrameLayout.LayoutParams(w, w, gravity);
        } else if (group instanceof RelativeLayout) {
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(w, w);
            // The whole value is compared because RIGHT shares a bit with LEFT. RIGHT & LEFT is
            // not LEFT, so top-right gives ALIGN_PARENT_RIGHT; likewise CENTER_VERTICAL & TOP is
            // not TOP, which gives CENTER_VERTICAL.
            rp.addRule((gravity & Gravity.LEFT) == Gravity.LEFT
                    ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
            rp.addRule((gravity & Gravity.TOP) == Gravity.TOP
                    ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.CENTER_VERTICAL);
            params = rp;
        } else {
            // Other kinds of group get plain margin params, so the chosen position has no effect
            // there.
            params = new ViewGroup.MarginLayoutParams(w, w);
        }
        params.setMargins(builder.margins[0], builder.margins[1], builder.margins[2], builder.margins[3]);
        group.addView(this, params);
    }

    private void applyStyle(int style) {
        mStyle = style;
        GradientDrawable background = new GradientDrawable();
        background.setColor(mBackgroundColor);
        if (style == STYLE_NUMBER) {
            background.setCornerRadius(DeviceTool.dp2px(8));
            setMinWidth(DeviceTool.dp2px(16));
            setMinHeight(DeviceTool.dp2px(16));
            setPadding(DeviceTool.dp2px(4), 0, DeviceTool.dp2px(4), 0);
            setSize(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            // A size set on the builder comes first; otherwise the dot is 10 dp for the big style
            // and 8 dp for the small one. For example, circleSize(6) gives 6 dp in both dot
            // styles.
            int size = mCircleSize > 0 ? mCircleSize : DeviceTool.dp2px(style == STYLE_BIG_DOT ? 10 : 8);
            background.setShape(GradientDrawable.OVAL);
            background.setSize(size, size);
            setMinWidth(0);
            setMinHeight(0);
            setPadding(0, 0, 0, 0);
            // Dot styles carry no text, and refresh writes text only in the number style.
            setText(null);
            setSize(size);
        }
        setBackground(background);
    }

    private void setSize(int size) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = size;
            params.height = size;
            setLayoutParams(params);
        }
    }

    public int getStyle() {
        return mStyle;
    }

    public void changeStyle(int style) {
        // The background is rebuilt only when the style really changes, but refresh runs either
        // way so the current count still shows.
        if (style != mStyle) {
            applyStyle(style);
        }
        refresh();
    }

    /**
     * Follows this type's count from now on; null shows the badge as it is.
     */
    public void setType(BadgeType type) {
        mType = type;
        refresh();
    }

    public BadgeView show() {
        mShowing = true;
        refresh();
        return this;
    }

    public BadgeView hide() {
        mShowing = false;
        refresh();
        return this;
    }

    @Override
    public void onRedPointChanged() {
        refresh();
    }

    private void refresh() {
        boolean visible = mShowing && RedPointData.getInstance().isControlFlagOn(mControlFlag);
        if (mType != null) {
            int count = RedPointData.getInstance().getMsgNumByType(mType);
            visible &= count > 0;
            // Text is written only for a positive count in the number style; at 0 the old text
            // stays, but the view is gone. For example, 150 shows "99+" and 7 shows "7".
            if (mStyle == STYLE_NUMBER && count > 0) {
                setText(count > MAX_COUNT ? MAX_COUNT + "+" : String.valueOf(count));
            }
        }
        // GONE rather than INVISIBLE, so a hidden badge takes no space in the layout.
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refreshing here picks up changes made while the view was detached and no listener was
        // registered.
        RedPointData.getInstance().addListener(this);
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        RedPointData.getInstance().removeListener(this);
    }
}
