/*
 * Intercepts a qualifying downward drag, maps finger travel through pullOffset to a slide ratio,
 * and on release animates the ratio to 0 or 1. Every ratio change goes through dispatchSlide,
 * which clamps, drops repeats, shows or hides the drawer child and notifies listeners; setState
 * notifies only on a real change. finishSettle flips mOpened, fires opened or closed callbacks and
 * then reports idle. Listeners are iterated over a copy of the list, so a callback may add
 * listeners.
 */
package com.dradenix.mjpersonalmodule.title;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import java.util.ArrayList;
import java.util.List;

/**
 * 从顶部下拉打开的抽屉（天气页“二楼”）。第一个子 View 是内容，最后一个子 View 是抽屉页面；
 * 本类只跟踪拉开比例（slideOffset，0 关闭 .. 1 完全打开）并通知 {@link DrawerListener}，
 * 内容与抽屉的位移由监听方按比例设置。
 * <p>
 * 下拉规则：{@link IStateBridge#needShowUpDrawer()} 为真、不在引导动画中、当前列表已在顶部时，向下拖动开始拉开，
 * 拖动中最多拉到 {@link DrawerOffsetViewModel#maxSlideOffset}；松手时超过 {@link DrawerOffsetViewModel#releaseSlideOffset}
 * 且有定位城市并在国内才完全打开，否则弹回关闭。打开后由 {@link #closeDrawers()} 关闭。
 * 状态值与 DrawerLayout 相同：0 空闲、1 拖动、2 自动滑动。
 */
public class UPDrawerLayout extends FrameLayout {

    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    private static final long SETTLE_DURATION = 250L;

    private final List<DrawerListener> mListeners = new ArrayList<>();
    private final int mTouchSlop;
    private IStateBridge mBridge;
    private DrawerOffsetViewModel mOffsetModel;

    private float mSlideOffset;
    /**
     * Set only when a settle to 1 finishes and cleared when a settle to 0 finishes, so it stays
     * true through the closing animation.
     */
    private boolean mOpened;
    private int mState = STATE_IDLE;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;
    private ValueAnimator mSettleAnimator;

    public UPDrawerLayout(Context context) {
        this(context, null);
    }

    public UPDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setIStateBridge(IStateBridge bridge) {
        mBridge = bridge;
    }

    public void addDrawerListener(@NonNull DrawerListener listener) {
        // Adding the same listener twice keeps a single entry, so it is not notified twice.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    DrawerOffsetViewModel getOffsetModel() {
        // Created lazily: in a FragmentActivity the instance is shared through the activity's
        // model store; any other context gets a private instance with default thresholds.
        if (mOffsetModel == null) {
            Context context = getContext();
            if (context instanceof FragmentActivity) {
                mOffsetModel = ViewModelProviders.of((FragmentActivity) context).get(DrawerOffsetViewModel.class);
            } else {
                mOffsetModel = new DrawerOffsetViewModel();
            }
        }
        return mOffsetModel;
    }

    /**
     * 抽屉页面：最后一个子 View（只有一个子 View 时为 null）
     */
    View getDrawerView() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }

    /**
     * 只认顶部抽屉：完全打开且已停下时为 true
     */
    public boolean isDrawerOpen(int gravity) {
        return isTop(gravity) && mOpened;
    }

    /**
     * 只认顶部抽屉：拉开任意一点即为可见
     */
    public boolean isDrawerVisible(int gravity) {
        return isTop(gravity) && mSlideOffset > 0f;
    }

    private static boolean isTop(int gravity) {
        return (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP;
    }

    public void closeDrawers() {
        // Already closed and never opened: nothing to animate and no closed callback.
        if (mSlideOffset <= 0f && !mOpened) {
            return;
        }
        settleTo(0f);
    }

    /**
     * 引导动画：progress 0..1 时抽屉先探出到最大拖动比例再收回（slideOffset = max * sin(π·progress)），结束时回到关闭位置。
     */
    public void animateTo(float progress) {
        // The guide animation does not run over an open drawer or a settle in progress, and it
        // never changes the state.
        if (mOpened || mState == STATE_SETTLING) {
            return;
        }
        float p = Math.max(0f, Math.min(1f, progress));
        // Example with max 0.3: progress 0.25 gives about 0.21, progress 0.5 gives the full 0.3.
        dispatchSlide((float) (getOffsetModel().maxSlideOffset * Math.sin(Math.PI * p)));
        // sin(π) is not exactly 0 in floating point, so the last step leaves a tiny positive ratio
        // that would keep the drawer visible; dispatching 0 forces the closed value.
        if (p >= 1f) {
            dispatchSlide(0f);
        }
    }

    /**
     * 是否允许开始下拉
     */
    boolean canStartPull() {
        if (mBridge == null || mOpened || mState == STATE_SETTLING) {
            return false;
        }
        if (!mBridge.needShowUpDrawer() || mBridge.isInAnimator()) {
            return false;
        }
        return isListAtTop(mBridge.findListView());
    }

    /**
     * 松手后能否真正打开：需要定位城市且在国内
     */
    boolean canOpen() {
        return mBridge != null && mBridge.hasLocationArea() && mBridge.isLocationAreaInChina();
    }

    static boolean isListAtTop(ListView listView) {
        if (listView == null || listView.getChildCount() == 0) {
            return true;
        }
        // Example with top padding 10: a first visible row 0 whose top is at 4 px is scrolled and
        // blocks the pull, while at 10 px it allows it.
        return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    /**
     * 天气页（HomePageFrameLayout）按下时就请父 View 不拦截；本层不记下这一请求（是否接手下拉只由
     * {@link #canStartPull()} 决定），只照常转给上层
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Each new gesture starts undragged, so a previous pull never carries into it.
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // Example with a slop of 24 px: dy 30 and dx 10 starts a pull, dy 30 and dx 40
                // does not; canStartPull runs only after the distance checks pass.
                if (!mDragging && dy > mTouchSlop && dy > Math.abs(dx) && canStartPull()) {
                    mDragging = true;
                    // Travel is measured from here, so the slop already moved does not jump the
                    // drawer open.
                    mDownY = ev.getY();
                    setState(STATE_DRAGGING);
                    // Returning true takes the gesture from the child, which receives
                    // ACTION_CANCEL.
                    return true;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dispatchSlide(pullOffset(ev.getY() - mDownY, getHeight(), getOffsetModel().maxSlideOffset));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // Cancel is treated like a release, so a cancelled pull still opens or snaps back
                // by the same rule.
                onRelease();
                return true;
            default:
                return true;
        }
    }

    /**
     * 手指下移 dy 像素时的拉开比例，夹在 0..max
     */
    static float pullOffset(float dy, int height, float max) {
        // Example with height 2000 and max 0.3: dy 400 gives 0.2, dy 800 gives 0.4 capped to 0.3;
        // an upward move or an unmeasured view gives 0.
        if (height <= 0 || dy <= 0) {
            return 0f;
        }
        return Math.min(max, dy / height);
    }

    void onRelease() {
        // With default thresholds a release at 0.2 opens if canOpen holds, and one at 0.15 snaps
        // back.
        if (mSlideOffset >= getOffsetModel().releaseSlideOffset && canOpen()) {
            settleTo(1f);
        } else {
            settleTo(0f);
        }
    }

    private void settleTo(final float target) {
        if (mSettleAnimator != null) {
            // Cancelling marks the old animator's listener as cancelled, so its end callback does
            // not finish the old target.
            mSettleAnimator.cancel();
        }
        // Already at the target: finish at once without animating.
        if (mSlideOffset == target) {
            if (target <= 0f && !mOpened) {
                // 没有拉开过：不算一次关闭
                setState(STATE_IDLE);
            } else {
                finishSettle(target);
            }
            return;
        }
        setState(STATE_SETTLING);
        // Starts from the current ratio, so a settle that replaces another continues from where
        // the drawer is.
        mSettleAnimator = ValueAnimator.ofFloat(mSlideOffset, target);
        mSettleAnimator.setDuration(SETTLE_DURATION);
        mSettleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                dispatchSlide((Float) animation.getAnimatedValue());
            }
        });
        mSettleAnimator.addListener(new AnimatorListenerAdapter() {
            // Android calls onAnimationEnd after onAnimationCancel too, so this flag tells a
            // finished settle from a replaced one.
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCanceled) {
                    finishSettle(target);
                }
            }
        });
        mSettleAnimator.start();
    }

    void finishSettle(float target) {
        dispatchSlide(target);
        View drawer = getDrawerView();
        if (target >= 1f) {
            // The opened callback fires only on the change from closed to open.
            if (!mOpened) {
                mOpened = true;
                for (DrawerListener l : new ArrayList<>(mListeners)) {
                    l.onDrawerOpened(drawer);
                }
            }
        } else if (target <= 0f) {
            boolean wasOpen = mOpened;
            mOpened = false;
            // The closed callback also fires when a pull snaps back without ever opening.
            for (DrawerListener l : new ArrayList<>(mListeners)) {
                l.onDrawerClosed(drawer);
            }
            if (wasOpen) {
                // A new layout is requested only after a real close; onLayout then reapplies the
                // drawer's visibility.
                requestLayout();
            }
        }
        setState(STATE_IDLE);
    }

    void dispatchSlide(float offset) {
        float value = Math.max(0f, Math.min(1f, offset));
        // Repeated values are dropped, so a drag held at the max ratio notifies once, and the
        // visibility update and slide callbacks run only on a real change.
        if (value == mSlideOffset) {
            return;
        }
        mSlideOffset = value;
        View drawer = getDrawerView();
        showDrawer(drawer);
        for (DrawerListener l : new ArrayList<>(mListeners)) {
            l.onDrawerSlide(drawer, value);
        }
    }

    /**
     * 与 DrawerLayout 一样，关闭（slideOffset 为 0）的抽屉不显示，否则它会盖在内容上
     */
    private void showDrawer(View drawer) {
        if (drawer != null) {
            drawer.setVisibility(mSlideOffset > 0f ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Reapplied after every layout, so a drawer child at ratio 0 is hidden even before any
        // slide.
        showDrawer(getDrawerView());
    }

    private void setState(int state) {
        if (mState == state) {
            return;
        }
        mState = state;
        for (DrawerListener l : new ArrayList<>(mListeners)) {
            l.onDrawerStateChanged(state);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // end() jumps to the final value and runs the end listener, so finishSettle still
        // completes the open or close before detaching.
        if (mSettleAnimator != null && mSettleAnimator.isStarted()) {
            mSettleAnimator.end();
        }
        super.onDetachedFromWindow();
    }

    public interface DrawerListener {
        void onDrawerSlide(@NonNull View drawerView, float slideOffset);

        void onDrawerOpened(@NonNull View drawerView);

        void onDrawerClosed(@NonNull View drawerView);

        void onDrawerStateChanged(int newState);
    }

    public abstract static class SimpleDrawerListener implements DrawerListener {
        @Override
        public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
        }

        @Override
        public void onDrawerOpened(@NonNull View drawerView) {
        }

        @Override
        public void onDrawerClosed(@NonNull View drawerView) {
        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }
    }

    /**
     * 天气页提供的状态
     */
    public interface IStateBridge {
        /** 当前城市页的列表，用来判断是否已滑到顶部；可为 null */
        ListView findListView();

        /** 正在播放引导动画时不响应下拉 */
        boolean isInAnimator();

        boolean hasLocationArea();

        boolean isLocationAreaInChina();

        /** 是否开放下拉二楼 */
        boolean needShowUpDrawer();
    }
}
