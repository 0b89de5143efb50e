/*
 * Shows a list of banners in an auto-scrolling pager with a dot indicator, taking the adapter and
 * the list together in setData. setData parks the pager on a multiple of the list size near the
 * middle of the int range, so position % n gives the banner index that the page listener sends to
 * the indicator. Gallery mode insets the pager by dp margins and forwards touches from the root to
 * it. Auto-scroll starts only with two or more banners.
 */
package com.dradenix.newliveview.base.view.bannerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.dradenix.emotion.CityIndexControlView;
import com.dradenix.http.snsforum.entity.IBanner;
import com.dradenix.newliveview.R;
import com.dradenix.recyclehelper.RecyclingPagerAdapter;
import com.dradenix.tool.DeviceTool;
import com.dradenix.viewpager.AutoScrollViewPager;

import java.util.List;

public class BannerView2 extends FrameLayout {

    private Context context;

    private AutoScrollViewPager pager;
    private CityIndexControlView indexView;
    /**
     * Set only through setData, including when the list is empty.
     */
    private List<IBanner> banners;

    public BannerView2(Context context) {
        this(context, null);
    }

    public BannerView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        View.inflate(context, R.layout.view_banner2, this);
        this.context = context;
        pager = (AutoScrollViewPager) findViewById(R.id.pager);
        pager.setOffscreenPageLimit(3);
        indexView = (CityIndexControlView) findViewById(R.id.view_index);
        indexView.setIndicatorIcon(R.drawable.banner_indicator_normal, R.drawable.banner_indicator_selector);
        pager.addOnPageChangeListener(pageChangeListener);
    }

    public void setData(RecyclingPagerAdapter adapter, List<IBanner> list) {
        if (list != null) {
            banners = list;
            int n = list.size();
            // An empty list is stored but sets no adapter, interval or position.
            if (n > 0) {
                pager.setInterval(4000);
                pager.setAdapter(adapter);
                // Half of Integer.MAX_VALUE rounded down to a multiple of n, so the first page
                // maps to index 0; for example, n = 4 gives 1073741820.
                int base = (Integer.MAX_VALUE / 2) - ((Integer.MAX_VALUE / 2) % n);
                pager.setCurrentItem(base);
                // The indicator is shown only for two or more banners, and unlike in BannerView a
                // hidden indicator is shown again here.
                if (n > 1) {
                    indexView.setVisibility(VISIBLE);
                    indexView.bindScrollIndexView(n, 0);
                } else {
                    indexView.setVisibility(View.GONE);
                }
            }
        }


    }

    public void setGalleryMode(int margin, int padding) {
        // Unlike BannerView, margin and padding are taken in dp and converted to pixels here.
        pager.setPageMargin(DeviceTool.dp2px(margin));
        int padding2 = DeviceTool.dp2px(padding);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) pager.getLayoutParams();
        lp.leftMargin = padding2;
        lp.rightMargin = padding2;
        //TODO 有没有办法不用这个onTouch？
        findViewById(R.id.root).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return pager.dispatchTouchEvent(event);
            }
        });
    }

    public void startAutoScroll() {
        if (banners != null && banners.size() > 1) {
            pager.startAutoScroll();
        }

    }

    public void stopAutoScroll() {
        pager.stopAutoScroll();
    }


    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (banners != null && !banners.isEmpty()) {
                int n = banners.size();
                // No offset is needed here, since setData starts on an exact multiple of n.
                indexView.bindScrollIndexView(n, position % n);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
}
