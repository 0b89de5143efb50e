/*
 * Hosts a content view below a refresh header and lets the user drag the content down to start a
 * refresh. onInterceptTouchEvent takes over a downward drag when the content is scrolled to its
 * top. onTouchEvent then turns finger travel into pullOffset, the content's top in pixels, and
 * moves refreshState from reset through pull-to-refresh and release-to-refresh to refreshing.
 * onInvalidate applies the offset and the state to the screen. The Flinger animates pullOffset
 * back to zero or to the header height, and onComplete ends a refresh and stores the update time.
 */
package com.dradenix.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.widget.R;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Random;

/**
 * 检查刷新动作的容器，检查到动作后触发刷新动作，并管理下拉时候显示的UI
 * 刷新区域需要是第一个节点，从上而下分别是 外部刷新控制器及children[0], 等. 向上为正方向
 */
public class FullBannerPullToFreshContainer extends RelativeLayout implements PullRefresher {

    /**
     * REFRESH_HEIGHT subtracts only the remaining 1 minus this fraction, that is 20%, of
     * HIDE_HEIGHT.
     */
    public static final float HEADER_VIEW_PERCENT_IN_REFRESH = 0.8f;
    /**
     * Static, so the last-update text is shared by every instance; getProgressView and
     * setUpdateDate write it, and the pull-to-refresh title shows it.
     */
    public static String mDate;
    /** 刷新区域的高度 */
    private int headViewHeight = 0;
    /** 允许的最大下拉距离 */
    private int maxOffset = 0;
    /** 刷新区域的顶部 */
    private int refreshViewTop = 0;
    /**
     * These three heights are computed once in initViews from dimension resources.
     */
    public int REFRESH_HEIGHT;
    public int NORMAL_HEIGHT;
    public int HIDE_HEIGHT;

    /**
     * 刷新的几个状态 <br>
     * 分别是：
     * <ol>
     * <li>STATE_RESET 刷新重置</li>
     * <li>STATE_PULL_TO_REFRESH 下拉刷新</li>
     * <li>STATE_RELEASE_TO_REFRESH 松开刷新</li>
     * <li>STATE_REFRESHING 正在刷新</li>
     * </ol>
     */
    private int refreshState = STATE_RESET;

    private PullRefresher.OnContainerRefreshListener refreshListener;
    private OnScrollListener scrollListener;
    /** 滑动监听 */
    private OnContainerFlingListener flingListener;

    /** 刷新时头部显示的内容 */
    private View refreshHeader, progressView;
    private TextView titleText;

    /** 弹回动画 */
    private Flinger flinger;

    /** 是否第一次初始化 */
    private boolean firstLayout = true;

    /** 下拉偏移值 */
    private int pullOffset;
    /**
     * True while this container owns the current drag. It makes onInterceptTouchEvent return true
     * at once without inspecting the event, and up or cancel clears it.
     */
    boolean pulling = false;
    /** 最后的Y轴坐标值 */
    private float lastTouchY;
    /** 刷新状态下显示的文案资源 */
    private int refreshTextId = R.string.loading;

    /** 触摸滑动阈值 */
    private int touchSlop = 0;

    /** 刷新区域alpha */
    private float refreshAlpha = 0.0f;

    /** 太阳动画控件 */
    private SunLoadImageView sunView;
    /** 云朵动画控件 */
    private CloudLoadImageView cloudView;
    /**
     * Set by onComplete and formatted into mDate by getProgressView at the next drag or refresh.
     */
    private Date lastUpdateDate;
    // 头部是否展示文本信息。
    private boolean showHeaderText = true;


    /**
     * Each constructor builds the header through initViews, so the header sits at index 0 before
     * any children are added later.
     */
    public FullBannerPullToFreshContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * 通知刷新完成
     */
    private void finishRefresh(String fullDate) {
        if (null != refreshListener) {
            refreshListener.onRefreshComplete();
        }
        setUpdateDate(fullDate);

        // Flings pullOffset back to zero. The state becomes reset straight away, so the
        // onInvalidate calls made during the fling place the content by relayout rather than by
        // offsetting it.
        resetPosition();
        refreshState = STATE_RESET;
    }

    /**
     * 初始化viewgroup
     *
     * @param context
     */
    private void initViews(Context context) {
        // On this branch the status bar height is added to the top margin, e.g. a margin of 100
        // and a status bar of 24 give 124.
        if (DeviceTool.isSDKHigh4_4()) {
            HIDE_HEIGHT = (int) getResources().getDimension(R.dimen.full_banner_margintop) + DeviceTool.getStatusHeight();
        } else {
            HIDE_HEIGHT = (int) getResources().getDimension(R.dimen.full_banner_margintop);
        }
        // For example, a picture height of 300, a title bar of 50 and a HIDE_HEIGHT of 100 give a
        // NORMAL_HEIGHT of 150. REFRESH_HEIGHT subtracts only 20 of the hidden part and so comes
        // to 230.
        NORMAL_HEIGHT = (int) (getResources().getDimension(R.dimen.city_liveview_pic_height) - getResources()
                .getDimension(R.dimen.title_bar_height) - Math.abs(HIDE_HEIGHT));
        REFRESH_HEIGHT = (int) (getResources().getDimension(R.dimen.city_liveview_pic_height) - getResources()
                .getDimension(R.dimen.title_bar_height) - Math.abs(HIDE_HEIGHT) * (1 - HEADER_VIEW_PERCENT_IN_REFRESH));
        refreshHeader = LayoutInflater.from(getContext()).inflate(R.layout.top_refresh_header, null);
        // Five density-independent pixels of vertical padding, e.g. 10 px on each side at density
        // 2.
        refreshHeader.setPadding(0, (int)(5*DeviceTool.getDensity()), 0, (int)(5*DeviceTool.getDensity()));
        titleText = (TextView) refreshHeader.findViewById(R.id.pull_to_refresh_text);
        titleText.setTextColor(getResources().getColor(android.R.color.white));
        sunView = (SunLoadImageView) refreshHeader.findViewById(R.id.pull_to_refresh_sun1);
        // Both icons are switched to the white bitmaps, which replaces any bitmaps they had
        // already decoded.
        sunView.setWhitePicture();
        cloudView = (CloudLoadImageView) refreshHeader.findViewById(R.id.pull_to_refresh_cloud1);
        cloudView.setWhitePicture();


        // The header is measured here, before any layout pass, so headViewHeight is known for the
        // first drag.
        if (firstLayout) {
            measureView(refreshHeader);
            headViewHeight = refreshHeader.getMeasuredHeight();
            if (DeviceTool.isSDKHigh4_4()) {
                int statusBarHeight = DeviceTool.getStatusHeight();
                // When the helper reports a zero status bar height, the platform's internal
                // status_bar_height dimension is read by reflection; any failure is logged and the
                // height stays 0.
                if (statusBarHeight == 0) {
                    try {
                        Class<?> c = Class.forName("com.android.internal.R$dimen");
                        Object o = c.newInstance();
                        Field field = c.getField("status_bar_height");
                        int x = Integer.parseInt(field.get(o).toString());
                        statusBarHeight = getResources().getDimensionPixelSize(x);
                    } catch (Exception ex) {
                        MJLogger.e("PullToFreshContainer", ex);
                    }
                }

                // maxOffset caps how far onTouchEvent lets the content be pulled. refreshViewTop
                // is where onLayout places the header: below the title bar and, on this branch,
                // below the status bar as well.
                maxOffset = Math.abs((int) getResources().getDimension(R.dimen.full_banner_margintop) + DeviceTool.getStatusHeight());
                refreshViewTop = (int) (maxOffset + getResources().getDimension(R.dimen.title_bar_height)) + statusBarHeight;
            } else {
                maxOffset = Math.abs((int) getResources().getDimension(R.dimen.full_banner_margintop));
                refreshViewTop = (int) (maxOffset + getResources().getDimension(R.dimen.title_bar_height));
            }
            firstLayout = false;
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(refreshHeader, 0, layoutParams);
        // This tag is how the touch handlers, onInvalidate and onLayout tell the header apart from
        // the content.
        refreshHeader.setTag("mRefreshView");

        flinger = new Flinger();
        // Minimum finger travel before onInterceptTouchEvent treats a move as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * AdapterView必须滚到最顶部才可以
     *
     * @param view
     * @return
     */
    private boolean isViewAtTop(View view) {
        // Recurses through every descendant. The content is not at its top if any child is
        // scrolled away from 0, or if any AdapterView shows a first item other than position 0 or
        // one that is not flush with its top. A view without children counts as at its top when
        // its own scrollY is 0.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                if (child.getScrollY() != 0) {
                    return false;
                }
                if (child instanceof AdapterView) {
                    AdapterView<?> adapterView = (AdapterView<?>) child;
                    if (adapterView.getFirstVisiblePosition() != 0) {
                        return false;
                    }
                    if (adapterView.getChildCount() > 0 && adapterView.getChildAt(0).getTop() != 0) {
                        return false;
                    }
                }
                if (!isViewAtTop(child)) {
                    return false;
                }
            }
            return true;
        }
        return (view.getScrollY() == 0);
    }

    /**
     * 测量子控件
     *
     * @param v 子控件
     */
    private void measureView(View v) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        // Falls back to match-parent width and wrap-content height when the view has no layout
        // params yet, as for the freshly inflated header.
        if (null == layoutParams) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The width spec comes from a zero, unspecified parent spec, so no parent bounds the
        // width.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);

        int lpHeight = layoutParams.height;
        int childHeightSpec;
        // Only a positive pixel height is measured exactly; match-parent and wrap-content heights
        // are measured unbounded, so the view reports its natural height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        v.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 初始化加载内部控件
     *
     * @return
     */
    private View getProgressView() {
        if (lastUpdateDate != null) {
            // Shows the time alone for today and adds the month and day otherwise.
            if (DateFormatTool.isToday(lastUpdateDate)) {
                mDate = DateFormatTool.format(lastUpdateDate, "HH:mm");
            } else {
                mDate = DateFormatTool.format(lastUpdateDate, "MM-dd HH:mm");
            }
        }
        // Both icons are hidden and one is picked at random with even odds; callers make the
        // picked one visible once the drag or refresh starts.
        sunView.setVisibility(View.GONE);
        cloudView.setVisibility(View.GONE);
        Random r = new Random();
        switch (r.nextInt(2)) {
            case 0:
                return sunView;
            case 1:
                return cloudView;
            default:
                return sunView;
        }
    }

    /**
     * 重置刷新区域位置
     */
    private void resetPosition() {
        // A distance equal to pullOffset brings the content back to 0; e.g. from 240 the Flinger
        // steps pullOffset down to 0 over 600 ms.
        flinger.startFling(pullOffset, 600);

        if (null != progressView) {
            progressView.clearAnimation();
        }
    }

    /**
     * 滚到刷新的位置
     */
    private void scrollToRefreshing() {
        // The fling ends with the content's top at headViewHeight; e.g. pullOffset 250 and a
        // header of 100 give a distance of 150.
        flinger.startFling(pullOffset - headViewHeight, 600);
    }

    /**
     * 更新刷新时间
     */
    private void setUpdateDate(String fullDate) {
        // A null date leaves the previous text in place.
        if (fullDate == null) {
            return;
        }
        mDate = fullDate;
    }



    /**
     * 添加内容区域
     */
    @Override
    public void addView(View child) {
        super.addView(child);
    }

    /**
     * @see PullRefresher#doRefresh()
     */
    @Override
    public void doRefresh() {
        // Starts a refresh without a touch. From an offset of 0 the distance passed to the Flinger
        // is negative, so the content slides down to headViewHeight.
        progressView = getProgressView();
        refreshState = STATE_REFRESHING;
        scrollToRefreshing();
        onRefresh();
    }

    /**
     * 获得头部高度
     *
     * @return 头部高度
     */
    public int getHeadViewHeight() {
        return headViewHeight;
    }



    /**
     * @see PullRefresher#onComplete()
     */
    @Override
    public void onComplete() {
        // Records the current time so the next pull shows it, then ends the refresh and flings
        // back.
        lastUpdateDate = new Date();
        finishRefresh(DateFormatTool.format(lastUpdateDate, "MM-dd HH:mm"));
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View contentView = null;
        // Once pulling is set, every later event goes to onTouchEvent without these checks.
        if (!pulling) {
            // The content is the last child that lacks the header tag.
            for (int index = 0; index < getChildCount(); index++) {
                if (getChildAt(index) != null && "mRefreshView".equals(getChildAt(index).getTag())) {
                } else {
                    contentView = getChildAt(index);
                }
            }
            if (null == contentView) {
                return false;
            }

            float currentY = event.getY();
            int action = event.getAction();
            // A down event is not intercepted here, so children still receive it; a new icon is
            // picked unless a refresh is running.
            if (action == MotionEvent.ACTION_DOWN) {
                if (refreshState != STATE_REFRESHING) {
                    progressView = getProgressView();
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                // Moves inside the touch slop return before lastTouchY is updated, so the distance
                // keeps growing from the last recorded point until it passes the slop.
                if ((int) Math.abs(currentY - lastTouchY) < touchSlop) {
                    return false;
                }

                float tempOffset = contentView.getTop();
                float dY = currentY - lastTouchY;
                // During a refresh, drags go to the content instead.
                if (refreshState == STATE_REFRESHING) {
                    return false;
                }
                // From the reset state a pull starts only if the content and all its descendants
                // are at their top; in the two pull states these checks are skipped.
                if (refreshState == STATE_RESET) {
                    if (contentView.getScrollY() != 0) {
                        return false;
                    }
                    if (contentView instanceof AdapterView) {
                        AdapterView<?> adapterView = (AdapterView<?>) contentView;
                        if (adapterView.getFirstVisiblePosition() != 0) {
                            return false;
                        }
                        if (adapterView.getChildCount() > 0 && adapterView.getChildAt(0).getTop() != 0) {
                            return false;
                        }
                    }
                    if (!isViewAtTop(contentView)) {
                        return false;
                    }
                }

                // Finger travel is damped by 1.7; e.g. a 170 px move from a top of 0 gives an
                // offset of 100.
                tempOffset = tempOffset + dY / 1.7f;
                // An offset of 0 or less, or exactly headViewHeight, leaves the state and pulling
                // unchanged.
                if (tempOffset > 0 && tempOffset < headViewHeight) {
                    progressView.setVisibility(View.VISIBLE);
                    refreshState = STATE_PULL_TO_REFRESH;
                    pulling = true;
                    pullOffset = (int) tempOffset;
                    onInvalidate();
                } else if (tempOffset > headViewHeight) {
                    progressView.setVisibility(View.VISIBLE);
                    refreshState = STATE_RELEASE_TO_REFRESH;
                    pulling = true;
                    pullOffset = (int) tempOffset;
                    onInvalidate();
                }
            }

            lastTouchY = currentY;
        }
        return pulling;
    }

    /**
     * 刷新上下结构UI位置
     */
    public void onInvalidate() {
        // The listener receives the offset first, even when no header is found.
        if (scrollListener != null) {
            scrollListener.onScroll(pullOffset);
        }

        View refreshView = null;
        View contentView = null;

        // As elsewhere, the tagged child is the header and the last untagged child is the content.
        for (int index = 0; index < getChildCount(); index++) {
            if (getChildAt(index) != null && "mRefreshView".equals(getChildAt(index).getTag())) {
                refreshView = getChildAt(index);
            } else {
                contentView = getChildAt(index);
            }
        }
        if (refreshView == null) {
            return;
        }

        switch (refreshState) {
            case STATE_RESET:
                // The header is hidden only once the content has come back to 0.
                if (pullOffset == 0 && refreshView.getVisibility() == View.VISIBLE) {
                    refreshView.setVisibility(View.GONE);
                    setRefreshAlpha(0f, true);
                }
                break;
            case STATE_PULL_TO_REFRESH:
            case STATE_RELEASE_TO_REFRESH:
                refreshView.setVisibility(View.VISIBLE);
                if (showHeaderText) {
                    if (refreshState == STATE_PULL_TO_REFRESH) {
                        // mDate stays null until a time has been stored, and in that case the
                        // plain pull hint is shown.
                        if (mDate != null) {
                            titleText.setText(getResources().getString(R.string.updated) + mDate);
                        } else {
                            titleText.setText(R.string.refresh_pull_down);
                        }

                    } else {
                        titleText.setText(R.string.life_release_refresh);
                    }
                }
                // With header text turned off, both icons stay hidden while pulling.
                if (!showHeaderText) {
                    sunView.setVisibility(View.GONE);
                    cloudView.setVisibility(View.GONE);
                }
                // Alpha follows how far the pull has gone: an offset of 50 with a 100 px header
                // gives 0.5, and anything past the header clamps to 1.
                setRefreshAlpha((float) pullOffset / headViewHeight, true);
                break;
            case STATE_REFRESHING:
                refreshView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.VISIBLE);
                titleText.setText(refreshTextId);
                setRefreshAlpha(1f, false);
                break;

            default:
                break;
        }

        if (refreshState != STATE_RESET) {
            if (null != contentView) {
                // Shifts the content so its top equals pullOffset; e.g. from a top of 80 and an
                // offset of 100 it moves down by 20.
                contentView.offsetTopAndBottom(pullOffset - contentView.getTop());
            }
        } else {
            if (contentView != null) {
                // In the reset state onLayout places the content at pullOffset, so a relayout is
                // requested instead.
                contentView.requestLayout();
            }
        }

        invalidate();
    }

    /**
     * 初始化布局摆放
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int refreshViewIndex = 0;
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            if (child == null) {
                continue;
            }

            if ("mRefreshView".equals(child.getTag())) {
                // The header stays at the fixed refreshViewTop; only the content moves.
                int childHeight = refreshViewTop;
                child.layout(0, childHeight, width, childHeight + child.getMeasuredHeight());
                refreshViewIndex = index;
            } else {
                // Every other child is placed at pullOffset with the container's full height, so a
                // pull pushes it down past the bottom edge.
                int childHeight = pullOffset;
                child.layout(0, childHeight, width, childHeight + height);
            }
        }

        // When the header sits at index 0, or no header was found, child 0 is moved last in
        // drawing order so it draws above the content. Once moved, the header is no longer at
        // index 0 unless it is the only child.
        if (refreshViewIndex == 0) {
            bringChildToFront(getChildAt(refreshViewIndex));
        }
    }

    /**
     * 刷新动作
     */
    @SuppressWarnings("deprecation")
    public void onRefresh() {
        // progressView must already have been set by a down event or doRefresh; on
        // CloudLoadImageView this call starts the pulse.
        progressView.startAnimation(null);

        if (refreshListener != null) {
            refreshListener.onContainerRefresh();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        View contentView = null;
        // Down events that no child consumed also arrive here, and such an event starts a pull
        // directly.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != null && "mRefreshView".equals(getChildAt(i).getTag())) {
            } else {
                contentView = getChildAt(i);
            }
        }

        float currentY = event.getY();
        if (contentView == null) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (refreshState != STATE_REFRESHING) {
                    progressView = getProgressView();
                }
                progressView.setVisibility(View.VISIBLE);
                // Claiming the down event makes the later moves of this gesture arrive here.
                pulling = true;
                return true;

            case MotionEvent.ACTION_MOVE:
                // Damped more strongly than in onInterceptTouchEvent: a 25 px move from a top of
                // 100 gives 110, and the result is then capped at maxOffset.
                pullOffset = (int) (contentView.getTop() + ((currentY - lastTouchY) / 2.5f));
                pullOffset = Math.min(pullOffset, maxOffset);
                if (refreshState != STATE_REFRESHING) {
                    if (pullOffset > 0 && pullOffset < headViewHeight) {
                        refreshState = STATE_PULL_TO_REFRESH;
                    } else if (pullOffset >= headViewHeight) {
                        refreshState = STATE_RELEASE_TO_REFRESH;
                    } else {
                        // Dragging back up to 0 or above resets the state and pins the offset at
                        // 0.
                        pullOffset = 0;
                        refreshState = STATE_RESET;
                    }
                } else {
                    // A refresh keeps STATE_REFRESHING while dragged; the offset only stops at the
                    // top.
                    if (refreshState == STATE_REFRESHING) {
                        if (pullOffset < 0) {
                            pullOffset = 0;
                        }
                    }
                }
                onInvalidate();

                break;

            case MotionEvent.ACTION_UP:
                // A refresh starts only from the release state, and only while the content is
                // still below its resting top.
                if (contentView.getTop() > 0 && refreshState == STATE_RELEASE_TO_REFRESH) {
                    refreshState = STATE_REFRESHING;
                    scrollToRefreshing();
                    onRefresh();
                } else if (refreshState != STATE_REFRESHING) {
                    resetPosition();
                    refreshState = STATE_RESET;
                } else {
                    scrollToRefreshing();
                }
                pulling = false;
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture never starts a refresh.
                if (refreshState == STATE_REFRESHING) {
                    scrollToRefreshing();
                } else {
                    resetPosition();
                    refreshState = STATE_RESET;
                }
                pulling = false;
                break;

            default:
                break;
        }

        lastTouchY = currentY;
        // Once a content view exists, every event is consumed.
        return true;
    }

    public void setHeadViewHeight(int headViewHeight) {
        // Replaces the measured header height, which is both the release threshold and the offset
        // held during a refresh.
        this.headViewHeight = headViewHeight;
    }

    /**
     * 设置滑动监听
     */
    public void setOnFlingListener(OnContainerFlingListener l) {
        flingListener = l;
    }

    /**
     * 设置刷新监听
     */
    @Override
    public void setOnRefreshListener(OnContainerRefreshListener l) {
        refreshListener = l;
    }

    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    /**
     * 设置刷新区域的alpha
     *
     * @param percent 百分比
     * @param refreshAnim 是否刷新动画
     */
    public void setRefreshAlpha(float percent, boolean refreshAnim) {
        // Repeated values are skipped; the stored value is clamped to 1 and scaled to 0 to 255,
        // e.g. 0.5 gives 127.
        if (refreshAlpha == percent) {
            return;
        }
        refreshAlpha = Math.min(percent, 1f);
        int alpha = (int) (refreshAlpha * 0xff);
        if (titleText.getBackground() != null) {
            titleText.getBackground().setAlpha(alpha);
        }
        titleText.setTextColor(titleText.getTextColors().withAlpha(alpha));

        if (sunView != null) {
            sunView.setPaintAlpha(refreshAlpha, refreshAnim);
        }

        if (cloudView != null) {
            cloudView.setPaintAlpha(refreshAlpha, refreshAnim);
        }

        // At zero the whole header is hidden; any other value shows it only outside the reset
        // state.
        if (this.refreshAlpha == 0) {
            refreshHeader.setVisibility(View.GONE);
        } else {
            if (refreshState != STATE_RESET) {
                refreshHeader.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置刷新时候显示的文案
     *
     * @param refreshTextId 刷新状态下的文案
     */
    public void setRefreshTextID(int refreshTextId) {
        this.refreshTextId = refreshTextId;
    }

    /**
     * 设置文本区域的顶部高度
     *
     * @param top 显示区域的顶部高度
     */
    public void setRefreshViewTop(int top) {
        // Takes effect at the next layout pass.
        this.refreshViewTop = top;
    }

    /**
     * 设置是否显示头部文本
     *
     * @param showHeaderText 为true显示文本信息，反之隐藏
     */
    public void setShowHeaderText(boolean showHeaderText) {
        // Read by onInvalidate while pulling; false keeps both icons hidden and leaves the title
        // unchanged.
        this.showHeaderText = showHeaderText;
    }

    /**
     * 添加内容区域
     */
    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
    }

    /**
     * 添加内容区域
     */
    @Override
    public void addView(View child, ViewGroup.LayoutParams layoutParams) {
        super.addView(child, layoutParams);
    }

    public void onComplete(boolean isSuccess) {
        // onComplete first resets the state and starts the fling back. The result text set
        // afterwards stays, because the reset branch of onInvalidate does not touch the title.
        onComplete();
        if (isSuccess) {
            titleText.setText(R.string.Setting_citydb_update_success);

        } else {
            titleText.setText(R.string.refresh_fail);
        }

    }

    /**
     * 添加内容区域
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams layoutParams) {
        super.addView(child, index, layoutParams);
    }

    public FullBannerPullToFreshContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FullBannerPullToFreshContainer(Context context) {
        super(context);
        initViews(context);
    }

    /**
     *
     * 滑动事件控制器
     */
    private class Flinger implements Runnable {

        /**
         * The scroller's X axis carries the vertical offset, and only its changes are applied to
         * pullOffset.
         */
        private final Scroller scroller;
        private int lastScrollX;

        public Flinger() {
            scroller = new Scroller(getContext());
        }

        private void stopCallbacks() {
            removeCallbacks(this);
        }

        /**
         * 开始滑动
         *
         * @param distance 滑动距离
         * @param duration 滑动时间
         */
        public void startFling(int distance, int duration) {
            // Cancels any running fling, so the new one starts from the current pullOffset.
            stopCallbacks();
            lastScrollX = 0;
            // Scrolls X from 0 to minus distance, which run turns into a drop of distance in
            // pullOffset.
            scroller.startScroll(0, 0, -distance, 0, duration);
            post(this);
        }

        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                // Applies the step since the last frame; e.g. currX going from 0 to -30 lowers
                // pullOffset by 30.
                pullOffset -= lastScrollX - scroller.getCurrX();
                lastScrollX = scroller.getCurrX();
                // Reposts itself until the scroller finishes; the final run still calls the
                // listener and onInvalidate once more.
                post(this);
            }
            if (flingListener != null) {
                flingListener.onContainerFling();
            }

            onInvalidate();
        }
    }

    /**
     * 滑动监听器
     */
    public interface OnContainerFlingListener {
        /**
         * Called on each Flinger step.
         */
        void onContainerFling();
    }

    /**
     * 滚动监听器
     */
    public interface OnScrollListener {
        /**
         * Receives pullOffset every time onInvalidate runs.
         */
        void onScroll(int yOffset);
    }
}
