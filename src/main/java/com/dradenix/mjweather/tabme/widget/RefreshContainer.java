/*
 * Pull-to-refresh container whose first child is an inflated header and whose next child is the
 * content, with pullOffset as the shared vertical position that places the header just above the
 * content. doRefresh picks a sun or cloud indicator, enters state 3, animates the header open and
 * notifies the listener; onComplete stores the update time and animates it shut. The Flinger
 * runnable steps pullOffset each frame and calls onInvalidate, which sets header text and
 * visibility by state and shifts both children to match.
 */
package com.dradenix.mjweather.tabme.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.dradenix.pulltorefresh.CloudLoadImageView;
import com.dradenix.pulltorefresh.PullRefresher;
import com.dradenix.pulltorefresh.SunLoadImageView;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.widget.R;

import java.util.Date;
import java.util.Random;

public class RefreshContainer extends FrameLayout implements PullRefresher {

    private boolean needMeasure = true;
    private View refreshHeader;
    /**
     * Distance in pixels that the content is pushed down; the header fills the headerHeight pixels
     * directly above it, so 0 means the header sits fully above the top edge.
     */
    private int pullOffset;
    private int headerHeight = 0;
    // 0: idle, 1: pulling, 2: release to refresh, 3: refreshing
    private int refreshState = 0;
    private Flinger flinger;
    private TextView infoView;
    private SunLoadImageView sunView;
    private CloudLoadImageView cloudView;
    private View progressView;
    private PullRefresher.OnContainerRefreshListener refreshListener;
    private String pullToRefreshText;
    private int refreshTextId = R.string.loading;
    private boolean showHeaderText = true;
    private Date lastUpdateDate;
    /**
     * Static, so the last update text is shared by every instance; it follows the updated label
     * while pulling and is replaced by setUpdateDate and getProgressView.
     */
    public static String mDate;

    public RefreshContainer(Context context) {
        super(context);
        initView(context);
    }

    public RefreshContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RefreshContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * State drops to 0 while the collapse animation is still running; onInvalidate hides the
     * header only once pullOffset reaches exactly 0.
     */
    private void completeRefresh(String update) {
        setUpdateDate(update);
        collapseHeader();
        refreshState = 0;
    }

    public void setTextColor(int color) {
        infoView.setTextColor(color);
    }

    public void setWhitePictrue() {
        sunView.setWhitePicture();
        cloudView.setWhitePicture();
    }

    private void initView(Context context) {
        // Inflated without a parent, so the header has no layout params yet and measureHeader
        // falls back to match-parent width and wrap-content height.
        refreshHeader = LayoutInflater.from(getContext()).inflate(R.layout.view_pull_to_refresh_header, null);
        infoView = (TextView) refreshHeader.findViewById(R.id.pull_to_refresh_text);
        sunView = (SunLoadImageView) refreshHeader.findViewById(R.id.pull_to_refresh_sun);
        cloudView = refreshHeader.findViewById(R.id.pull_to_refresh_cloud);
        if (needMeasure) {
            measureHeader(refreshHeader);
            headerHeight = refreshHeader.getMeasuredHeight();
            needMeasure = false;
        }
        // Added in the constructor, so the header comes before any children declared inside this
        // container in a layout file, and the content is read from index 1.
        addView(refreshHeader, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        flinger = new Flinger();
        ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void measureHeader(View header) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Measures with no width constraint and, unless the header has a fixed positive height, an
        // unspecified height, so getMeasuredHeight gives its natural height before any layout
        // pass.
        int widthMeasureSpec = getChildMeasureSpec(0, 0, params.width);
        int height = params.height;
        int heightMeasureSpec;
        if (height > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        header.measure(widthMeasureSpec, heightMeasureSpec);
    }

    private void collapseHeader() {
        // Passing the current offset as the target moves pullOffset by -pullOffset, back to 0,
        // over 600 ms.
        flinger.startFling(pullOffset, 600);
        if (progressView != null) {
            progressView.clearAnimation();
        }
    }

    private void showHeader() {
        // Moves pullOffset by headerHeight - pullOffset so it ends at headerHeight with the whole
        // header in view; from 0 with a 120 px header it animates 0 → 120.
        flinger.startFling(pullOffset - headerHeight, 600);
    }

    /**
     * Animates pullOffset by reposting itself to the view each frame until the Scroller finishes;
     * startFling removes any pending callback first, so a new animation replaces a running one.
     */
    private class Flinger implements Runnable {
        private final Scroller scroller;
        private int lastScrollX;

        public Flinger() {
            scroller = new Scroller(getContext());
        }

        private void stopFling() {
            removeCallbacks(this);
        }

        /**
         * targetPos is the distance to subtract from pullOffset, and the second argument reaches
         * Scroller.startScroll as its duration in milliseconds; lastScrollX restarts at 0 to match
         * the scroll's start.
         */
        public void startFling(int targetPos, int velocity) {
            stopFling();
            lastScrollX = 0;
            scroller.startScroll(0, 0, -targetPos, 0, velocity);
            post(this);
        }

        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                // Adds only the change in scroller X since the previous frame, so pullOffset moves
                // by -targetPos in total from wherever it started.
                pullOffset -= lastScrollX - scroller.getCurrX();
                lastScrollX = scroller.getCurrX();
                post(this);
            }
            onInvalidate();
        }
    }

    public TextView getInfoView() {
        return infoView;
    }

    public View getRefreshHeader() {
        return refreshHeader;
    }

    public int getStatus() {
        return refreshState;
    }

    public void setPullToRefreshText(String str) {
        pullToRefreshText = str;
    }

    public void setRefreshTextID(int id) {
        refreshTextId = id;
    }


    public void setShowHeaderText(boolean isShow) {
        showHeaderText = isShow;
    }


    @Override
    public void onComplete() {
        lastUpdateDate = new Date();
        String updateTime = DateFormatTool.format(lastUpdateDate, "MM-dd HH:mm");
        completeRefresh(updateTime);
    }

    public void onInvalidate() {
        final View header = getChildAt(0);
        final View content = getChildAt(1);
        if (header == null) {
            return;
        }
        switch (refreshState) {
            case 1:
            case 2: {
                if (header != null) {
                    header.setVisibility(View.VISIBLE);
                }
                if (showHeaderText) {
                    // State 1 shows custom text if set, otherwise the last update time when known,
                    // otherwise the pull-down hint; state 2 shows the release hint.
                    if (refreshState == 1) {
                        if (TextUtils.isEmpty(pullToRefreshText)) {
                            if (mDate != null) {
                                infoView.setText(DeviceTool.getStringById(R.string.updated) + mDate);
                            } else {
                                infoView.setText(R.string.refresh_pull_down);
                            }
                        } else {
                            infoView.setText(pullToRefreshText);
                        }
                    } else {
                        infoView.setText(R.string.life_release_refresh);
                    }
                }
                if (!showHeaderText) {
                    sunView.setVisibility(GONE);
                    cloudView.setVisibility(GONE);
                }
            }
            break;
            case 3: {
                if (header != null) {
                    header.setVisibility(View.VISIBLE);
                    progressView.setVisibility(VISIBLE);
                    infoView.setText(refreshTextId);
                }
            }
            break;
            case 0:
                // Hides the header only after a collapse has fully returned pullOffset to 0, so it
                // stays visible during the animation.
                if (pullOffset == 0 && header.getVisibility() == View.VISIBLE) {
                    header.setVisibility(INVISIBLE);
                }
                break;
            default:
                break;
        }
        if (header != null && header.getVisibility() == View.VISIBLE) {
            // Shifts views in place instead of requesting layout: the header's top moves to
            // pullOffset - headerHeight and the content's top to pullOffset, the same positions
            // onLayout uses.
            header.offsetTopAndBottom(pullOffset - header.getTop() - headerHeight);
            if (content != null) {
                content.offsetTopAndBottom(pullOffset - content.getTop());
            }
        } else if (content != null) {
            content.requestLayout();
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final View header = getChildAt(0);
        final View content = getChildAt(1);
        if (header != null) {
            header.layout(0, pullOffset - headerHeight, getMeasuredWidth(), pullOffset);
        }
        if (content != null) {
            // The content gets the container's full height and is pushed down by pullOffset, so
            // its bottom extends past the container while the header is open.
            content.layout(0, pullOffset, getMeasuredWidth(), pullOffset + getMeasuredHeight());
        }
    }

    public void onRefresh() {
        progressView.setAnimation(null);
        if (refreshListener != null) {
            refreshListener.onContainerRefresh();
        }
    }

    @Override
    public void doRefresh() {
        // progressView is set before refreshState becomes 3 because onInvalidate in state 3 makes
        // it visible; showHeader only posts the animation, so the listener runs before the header
        // moves.
        progressView = getProgressView();
        refreshState = 3;
        showHeader();
        onRefresh();
    }

    private View getProgressView() {
        if (lastUpdateDate != null) {
            // The previous update shows time only when it was today, else month-day and time; with
            // no earlier refresh mDate keeps its value.
            if (DateFormatTool.isToday(lastUpdateDate)) {
                mDate = DateFormatTool.format(lastUpdateDate, "HH:mm");
            } else {
                mDate = DateFormatTool.format(lastUpdateDate, "MM-dd HH:mm");
            }
        }
        Random rd = new Random();
        // Both indicators are hidden and one is returned with equal chance; onInvalidate in state
        // 3 then makes the chosen one visible.
        sunView.setVisibility(GONE);
        cloudView.setVisibility(GONE);
        switch (rd.nextInt(2)) {
            case 0:
                return sunView;
            case 1:
                return cloudView;
            default:
                return sunView;
        }
    }


    @Override
    public void setOnRefreshListener(OnContainerRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public void addView(View child) {
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
    }

    private void setUpdateDate(String date) {
        if (date == null) {
            return;
        }
        mDate = date;
    }


    public void setCanScroll(boolean canScroll) {
    }
}
