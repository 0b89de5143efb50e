/*
 * Wraps an auto-scrolling pager and a dot indicator, inflated from a layout resource, into one
 * banner widget that pages through a list of banners without an end. The caller attaches an
 * adapter and then passes the list to notifyData, which parks the pager near position 5000. The
 * internal page listener maps each pager position back to a banner index for the indicator. Touch
 * dispatch decides whether a drag is horizontal, keeps the parent from intercepting it, and
 * reports that state through canStartRefresh. Auto-scroll is started and stopped by the caller and
 * only starts with two or more banners.
 */
package com.dradenix.newliveview.base.view.bannerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.emotion.CityIndexControlView;
import com.dradenix.http.snsforum.entity.IBanner;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.view.transform.ScaleInTransformer;
import com.dradenix.swiperefreshlayout.SwipeRefreshLayout;
import com.dradenix.tool.DeviceTool;
import com.dradenix.viewpager.AutoScrollViewPager;

import java.util.List;

public class BannerView extends FrameLayout implements SwipeRefreshLayout.SwipeRefreshController {


    private Context context;
    /**
     * Coordinates of the most recent ACTION_DOWN, truncated to int; each ACTION_MOVE measures its
     * drag from them.
     */
    private int downX, downY;
    private AutoScrollViewPager pager;
    private CityIndexControlView indexView;
    /**
     * Last list passed to notifyData or notifyDataWithOneImage; its size drives the indicator and
     * whether auto-scroll may start.
     */
    private List<? extends IBanner> banners;
    private FrameLayout rootView;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // getLayoutRes is called from the constructor, so an override runs before any subclass
        // field is set. The layout it names must hold views with ids pager, view_index and root,
        // or the casts and lookups below fail.
        View.inflate(context, getLayoutRes(), this);
        // Child views are never given focus; only the banner frame itself can take it.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        this.context = context;
        pager = (AutoScrollViewPager) findViewById(R.id.pager);
        // Keeps three pages on each side of the current one alive.
        pager.setOffscreenPageLimit(3);
        indexView = (CityIndexControlView) findViewById(R.id.view_index);
        indexView.setIndicatorIcon(R.drawable.banner_indicator_normal, R.drawable.banner_indicator_selector);
        // Internal listener that keeps the indicator in step; listeners from
        // addOnPageChangeListener are added beside it, not in its place.
        pager.addOnPageChangeListener(pageChangeListener);
        rootView = findViewById(R.id.root);
    }


    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (pager != null && listener != null) {
            pager.addOnPageChangeListener(listener);
        }
    }

    @Override
    public boolean canStartRefresh() {
        // True from the first move that counts as horizontal until the finger lifts or the gesture
        // is cancelled.
        return swipeHorizontal;
    }

    boolean swipeHorizontal = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                // Every gesture starts with the parent barred from intercepting, and each move
                // then decides whether to keep that.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();


                // A move counts as horizontal unless vertical travel is more than five times the
                // horizontal. For example, dx 10 and dy 40 gives 10 > 8, so the pager keeps the
                // touch, while dx 10 and dy 60 gives 10 < 12 and the parent may take over. Once
                // set, swipeHorizontal is not cleared by later vertical moves.
                if (Math.abs(moveX - downX) > Math.abs(moveY - downY) * 0.2) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    swipeHorizontal = true;
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                swipeHorizontal = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                swipeHorizontal = false;
                break;
        }
        // The event still reaches the children whichever branch ran.
        return super.dispatchTouchEvent(ev);
    }

    protected int getLayoutRes() {
        return R.layout.view_banner;
    }

    public void hideIndicatorView() {
        if (indexView != null) {
            indexView.setVisibility(GONE);
        }
    }

    /**
     * @param list banner数据
     */
    public void notifyData(List<? extends IBanner> list) {
        //空数据的时候不刷新数据
        if (list == null) {
            return;
        }
        banners = list;
        int n = list.size();

        if (n > 0) {
            // Rounds 5000 down to a multiple of n and adds one, so (position - 1) % n in the page
            // listener starts at 0; for example, n = 3 gives base 4998, page 4999 and index 0.
            int base = 5000 - 5000 % n;
            pager.setCurrentItem(base + 1);

            // The indicator is only touched while it is visible, so once hideIndicatorView,
            // notifyDataWithOneImage or a one-item list has hidden it, later calls leave it
            // hidden.
            if (indexView != null && indexView.getVisibility() == VISIBLE) {
                if (n > 1) {
                    indexView.setVisibility(View.VISIBLE);
                    indexView.bindScrollIndexView(n, 0);
                } else {
                    indexView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 指示器不显示
     */
    public void notifyDataWithOneImage(List<? extends IBanner> list) {
        //空数据的时候不刷新数据
        if (list == null) {
            return;
        }
        // Only the list is stored and the pager position is not moved; if the list holds one
        // banner, startAutoScroll then does nothing.
        banners = list;
        if (indexView != null) {
            indexView.setVisibility(GONE);
        }
    }

    public void refreshHeight(int height) {
        ViewGroup.LayoutParams params = pager.getLayoutParams();
        if (params != null) {
            // The height is written into the existing params object; nothing here asks for a new
            // layout.
            params.height = height;
        }
    }

    public void refreshLayout() {

        // Requires the view to already have layout params from its parent.
        this.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        FrameLayout.LayoutParams rootParams = (LayoutParams) rootView.getLayoutParams();
        // Root height is a fixed ratio of screen width: a 1080-pixel-wide screen gives 552 after
        // truncation, and the pager is set to fill it.
        rootParams.height = (int) (DeviceTool.getScreenWidth() * 0.512f);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) pager.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;


    }

    public void setAdapter(PagerAdapter adapter) {
        // The interval is set each time an adapter is attached, before the adapter itself.
        pager.setInterval(4000);
        pager.setAdapter(adapter);
    }

    public void setGalleryMode(int margin, int paddingLR) {
        // Margin and side insets are used as raw pixels. Touches on the root, including the strips
        // beside the inset pager, are handed to the pager so drags there still turn pages.
        pager.setPageMargin(margin);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) pager.getLayoutParams();
        lp.leftMargin = paddingLR;
        lp.rightMargin = paddingLR;
        findViewById(R.id.root).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return pager.dispatchTouchEvent(event);
            }
        });
    }

    public void setPageTransformer(boolean reverseDrawingOrder, ScaleInTransformer transformer2) {
        pager.setPageTransformer(reverseDrawingOrder, transformer2);
    }

    public void startAutoScroll() {
        // Needs a stored list of at least two banners; otherwise the call is ignored.
        if (banners != null && banners.size() > 1) {
            pager.startAutoScroll();
        }

    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (banners != null) {
                int n = banners.size();
                if (n > 0) {
                    // Maps a pager position back to a banner index, undoing the +1 from
                    // notifyData; for example, n = 3 and position 5000 give 4999 % 3 = 2.
                    indexView.bindScrollIndexView(n, (position - 1) % n);
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    public void stopAutoScroll() {
        pager.stopAutoScroll();
    }
}
