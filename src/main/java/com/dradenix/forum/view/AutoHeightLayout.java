/*
 * On each global layout, compares the window's visible bottom with the full height to detect the
 * soft keyboard, and keeps mState in step with that and with showAutoView/hideAutoView. The
 * measured keyboard height is stored in a static shared by every instance and reused as the panel
 * height. The layout listener is added on attach and removed on detach; setListener only pauses
 * checks.
 */
package com.dradenix.forum.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * 评论输入区的根布局：跟踪软键盘的弹出/收起，并管理键盘位置上的功能面板（表情、图片）。
 * <p>
 * 状态值（{@link #getKeyBoardState()}）：
 * <ul>
 * <li>{@link #KEYBOARD_STATE_NONE} 100：键盘与面板都未显示</li>
 * <li>{@link #KEYBOARD_STATE_FUNC} 102：功能面板显示中（键盘已收起）</li>
 * <li>{@link #KEYBOARD_STATE_BOTH} 103：软键盘显示中（面板让位给键盘）</li>
 * </ul>
 * 面板高度取最近一次量到的键盘高度，这样在键盘与面板之间切换时输入栏位置不跳动。
 * 键盘弹出时面板收起但不回调 OnHideAutoView；键盘与面板都消失时才回调 OnHideAutoView 与 OnStateChange(false)。
 */
public class AutoHeightLayout extends RelativeLayout {

    public static final int KEYBOARD_STATE_NONE = 100;
    public static final int KEYBOARD_STATE_FUNC = 102;
    public static final int KEYBOARD_STATE_BOTH = 103;

    /** 未量到键盘时面板的默认高度（dp） */
    private static final int DEFAULT_PANEL_HEIGHT_DP = 260;
    /** 可见区域比窗口矮出这个比例以上才算键盘弹出 */
    private static final float KEYBOARD_MIN_RATIO = 0.15f;

    /** 量到的键盘高度，各页面共用 */
    private static int sKeyboardHeight;

    private View mAutoView;
    private int mState = KEYBOARD_STATE_NONE;
    /**
     * The last keyboard visibility seen, so onKeyboardMeasured acts only on a change.
     */
    private boolean mKeyboardShown;
    private boolean mListening = true;
    /**
     * 0 means use the root view's height.
     */
    private int mContentHeight;
    private OnAutoResizeListener mResizeListener;
    private OnAutoViewStateChangedListener mStateListener;
    private final Rect mVisibleRect = new Rect();

    /**
     * Runs on every layout pass of the view tree; the check is skipped while paused.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (mListening) {
                checkKeyboard();
            }
        }
    };

    public AutoHeightLayout(Context context) {
        super(context);
    }

    public AutoHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoHeightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // removeGlobalOnLayoutListener is the older name of removeOnGlobalLayoutListener.
        getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListener);
        super.onDetachedFromWindow();
    }

    /**
     * 设置键盘位置上的功能面板，初始隐藏
     */
    public void setAutoHeightLayoutView(View view) {
        mAutoView = view;
        if (mAutoView != null) {
            mAutoView.setVisibility(View.GONE);
        }
    }

    /**
     * 低版本系统上由页面传入整个窗口高度，用它判断键盘
     */
    public void setContentHeight(int height) {
        mContentHeight = height;
    }

    /**
     * 页面不可见时停止跟踪键盘（onPause 传 false，onResume 传 true）
     */
    public void setListener(boolean listen) {
        mListening = listen;
    }

    public int getKeyBoardState() {
        return mState;
    }

    /**
     * 功能面板是否显示
     */
    public boolean isShow() {
        return mAutoView != null && mAutoView.getVisibility() == View.VISIBLE;
    }

    public void showAutoView() {
        if (mAutoView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = mAutoView.getLayoutParams();
        if (lp != null) {
            // Sizes the panel before showing it so it fills the keyboard's space.
            lp.height = getPanelHeight();
            mAutoView.setLayoutParams(lp);
        }
        mAutoView.setVisibility(View.VISIBLE);
        int old = mState;
        mState = KEYBOARD_STATE_FUNC;
        // OnStateChange(true) fires only when leaving NONE; going from keyboard to panel reports
        // nothing.
        if (old == KEYBOARD_STATE_NONE && mStateListener != null) {
            mStateListener.OnStateChange(true);
        }
    }

    public void hideAutoView() {
        if (mAutoView != null) {
            mAutoView.setVisibility(View.GONE);
        }
        // With the keyboard still up, the state becomes BOTH and no listener is called.
        if (mKeyboardShown) {
            mState = KEYBOARD_STATE_BOTH;
            return;
        }
        toNone();
    }

    private void toNone() {
        // OnHideAutoView fires on every call, but OnStateChange(false) fires only if the state
        // actually changed.
        boolean changed = mState != KEYBOARD_STATE_NONE;
        mState = KEYBOARD_STATE_NONE;
        if (mResizeListener != null) {
            mResizeListener.OnHideAutoView();
        }
        if (changed && mStateListener != null) {
            mStateListener.OnStateChange(false);
        }
    }

    int getPanelHeight() {
        if (sKeyboardHeight > 0) {
            return sKeyboardHeight;
        }
        // Example: at density 2.0 the default panel is 520 px.
        return (int) (DEFAULT_PANEL_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    private void checkKeyboard() {
        getWindowVisibleDisplayFrame(mVisibleRect);
        int total = mContentHeight > 0 ? mContentHeight : getRootView().getHeight();
        if (total <= 0) {
            return;
        }
        // Example: total 2000 and visible bottom 1300 give covered 700, above 0.15·2000 = 300, so
        // the keyboard counts as shown. A covered 100 counts as hidden.
        int covered = total - mVisibleRect.bottom;
        onKeyboardMeasured(covered > total * KEYBOARD_MIN_RATIO, covered);
    }

    /**
     * @param shown  键盘此刻是否显示
     * @param height 键盘高度（px），shown 为 true 时有效
     */
    void onKeyboardMeasured(boolean shown, int height) {
        if (shown) {
            // Recorded on every shown measurement, even without a visibility change, so a resized
            // keyboard updates the panel height.
            sKeyboardHeight = height;
        }
        if (shown == mKeyboardShown) {
            return;
        }
        mKeyboardShown = shown;
        if (shown) {
            int old = mState;
            if (mAutoView != null) {
                // The panel is hidden without OnHideAutoView, because the keyboard takes its
                // place.
                mAutoView.setVisibility(View.GONE);
            }
            mState = KEYBOARD_STATE_BOTH;
            if (mResizeListener != null) {
                mResizeListener.OnSoftPop();
            }
            if (old == KEYBOARD_STATE_NONE && mStateListener != null) {
                mStateListener.OnStateChange(true);
            }
        } else {
            if (mResizeListener != null) {
                mResizeListener.OnSoftClose();
            }
            if (isShow()) {
                // The keyboard closed while the panel stays, so the state returns to FUNC and only
                // OnSoftClose is reported.
                mState = KEYBOARD_STATE_FUNC;
            } else {
                toNone();
            }
        }
    }

    public void setOnAutoResizeListener(OnAutoResizeListener listener) {
        mResizeListener = listener;
    }

    public void setOnAutoViewStateChangedListener(OnAutoViewStateChangedListener listener) {
        mStateListener = listener;
    }

    public interface OnAutoResizeListener {
        /** 键盘与面板都已收起 */
        void OnHideAutoView();

        /** 软键盘弹出 */
        void OnSoftPop();

        /** 软键盘收起（面板可能仍在显示） */
        void OnSoftClose();
    }

    public interface OnAutoViewStateChangedListener {
        /**
         * @param show 输入区（键盘或面板）出现为 true，全部收起为 false
         */
        void OnStateChange(boolean show);
    }
}
