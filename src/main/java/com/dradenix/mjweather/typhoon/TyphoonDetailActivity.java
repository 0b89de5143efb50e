/*
 * Shows details for one or more typhoons: a horizontally paged stack of top cards, one per loaded
 * typhoon record, above a tabbed pager of feed fragments, both inside a custom scroll view.
 * onCreate reads the intent extras, binds views, creates the presenter, builds both pager
 * adapters, wires listeners, then shows a loading state and asks the presenter to load. The
 * presenter answers through one of three callbacks: success fills the shared card list, while
 * failure or no network swaps in an error view whose retry repeats the load. Statistics events
 * record the screen being shown, tab and card changes, and time spent on screen.
 */
package com.dradenix.mjweather.typhoon;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.base.MJActivity;
import com.dradenix.http.show.TyphoonDetailInfo;
import com.dradenix.mjweather.typhoon.adapter.TyphoonDetailPagerAdapter;
import com.dradenix.mjweather.typhoon.presenter.TyphoonTopCardPresenter;
import com.dradenix.mjweather.typhoon.view.SimpleViewPagerIndicator;
import com.dradenix.mjweather.typhoon.view.TyphoonScrollView;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.viewpager.ScrollEnableViewPager;
import com.dradenix.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered under a router path; callers pass "typhoon_num", "feed_id" and "typhoon_year" as
 * intent extras.
 */
@Router(path = "typhoon/typhoonDetail")
public class TyphoonDetailActivity extends MJActivity implements TyphoonTopCardPresenter.TyphoonTopCardCallBack {
    private TyphoonTopCardPresenter mPresenter;
    private TyphoonDetailPagerAdapter mTopAdapter;
    private ViewPager mViewPager;
    private FragmentStatePagerAdapter mPagerAdapter;
    private List<Fragment> mFeedFragments;
    private List<TyphoonDetailInfo> mTyphoonInfoList;
    private SimpleViewPagerIndicator tabIndicator;
    private String[] tabTitles = null;
    /**
     * Shared with mTopAdapter, which reads this same list, so cards appended on load success
     * appear after notifyDataSetChanged.
     */
    private List<TyphoonTopCardFragment> mTopCardFragments = new ArrayList<>();
    private ScrollEnableViewPager mTopPager;
    private CirclePageIndicator mTopPagerIndicator;
    private TyphoonScrollView mScrollView;
    private MJTitleBar mTitleBar;
    private LinearLayout mTopView;
    private MJMultipleStatusLayout statusLayout;
    /**
     * May hold several numbers joined by commas, one per top card.
     */
    private String typhoonNum;
    private int typhoonYear;
    /**
     * Set at the end of onCreate and read in onDestroy to compute time on screen.
     */
    private long startTime;
    private int feedId;

    /**
     * Maps a top-card index to its typhoon number. For "12,13", pos 1 gives "13" and pos 2 gives
     * "". A value without a comma is returned whole for any pos.
     */
    private String getTyphoonNum(int pos) {
        if (TextUtils.isEmpty(typhoonNum)) {
            return "";
        }
        if (!typhoonNum.contains(",")) {
            return typhoonNum;
        }
        String[] nums = typhoonNum.split(",");
        if (nums != null && pos < nums.length) {
            return nums[pos];
        }
        return "";
    }

    private void setupTitleBar(MJTitleBar mTitlebar) {
        if (mTitlebar == null) {
            return;
        }
        mTitlebar.setTitleText(R.string.typhoon_detail_title);
        mTitlebar.hideRightLayout();
    }

    /**
     * Fields are filled only when the "typhoon_num" extra exists; otherwise typhoonNum stays null
     * and the int fields stay 0. Missing int extras also read as 0.
     */
    private void initArgs() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("typhoon_num")) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                typhoonNum = bundle.getString("typhoon_num");
                feedId = bundle.getInt("feed_id");
                typhoonYear = bundle.getInt("typhoon_year");
                EventManager.getInstance().notifEvent(EVENT_TAG.TYPHOON_SHOW, typhoonNum);
            }
        }
    }

    /**
     * Needs initView and mPresenter to have run first, since it uses the bound views and asks the
     * presenter for the feed fragments.
     */
    private void initData() {
        //初始化下方标题
        tabTitles = new String[]{getString(R.string.live_room), getString(R.string.typhoon_feed), getString(R.string.history_typhoon)};
        // Three titles for the three tabs that onPageSelected maps to statistics events by index
        // 0, 1 and 2.
        tabIndicator.setTitles(tabTitles);
        //初始化Feed
        mFeedFragments = mPresenter.getFeedFragment(typhoonNum, feedId);
        //初始化ViewPager的Adapter
        mPagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // Reads the field at call time, so the adapter reflects whatever list
                // mFeedFragments holds.
                return mFeedFragments.size();
            }

            @Override
            public Fragment getItem(int i) {
                return mFeedFragments.get(i);
            }
        };

        //给ViewPager 设置Adapter
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(0);
        // With a limit of 3, up to three pages on either side stay alive, so the three tabs are
        // not recreated when switching.
        mViewPager.setOffscreenPageLimit(3);
        // The card list is still empty here; cards are added later in loadTyphoonTopCardSuccess.
        mTopAdapter = new TyphoonDetailPagerAdapter(getSupportFragmentManager(), mTopCardFragments);
        mTopPager.setAdapter(mTopAdapter);
        mTopPager.setOffscreenPageLimit(1);
        // Bound after the adapter is set so the indicator can read the page count.
        mTopPagerIndicator.setViewPager(mTopPager);
        mTopPagerIndicator.setCentered(true);
    }


    //初始化事件
    private void initEvent() {
        //给ViewPager设置事件回调
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Keeps the tab underline in step with the swipe offset.
                tabIndicator.scroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Each tab change scrolls the outer view to the top view's height as the y
                // position before the tab event is sent.
                mScrollView.scrollToPosition(0, mTopView.getHeight());
                if (position == 0) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.TYPHOON_LIVE, typhoonNum);
                } else if (1 == position) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.TYPHOON_NEWS, typhoonNum);
                } else if (2 == position) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.TYPHOON_HISTORY, typhoonNum);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //给Indicator 添加事件 点击时回调
        tabIndicator.setOnItemClickListener(new SimpleViewPagerIndicator.IndicatorItemOnClickListener() {
            @Override
            public void onClick(int index) {
                // Tapping a tab title selects the matching page, which in turn fires
                // onPageSelected.
                mViewPager.setCurrentItem(index);
            }
        });
        mTopPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Sends the number of the card now shown, using the comma split in getTyphoonNum.
                EventManager.getInstance().notifEvent(EVENT_TAG.TYPHOON_SLIDE, getTyphoonNum(position));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    private void initView() {
        mTitleBar = (MJTitleBar) findViewById(R.id.typhoon_title);
        //初始化下方标题栏
        tabIndicator = (SimpleViewPagerIndicator) findViewById(R.id.activity_typhoon_indicator);
        mTopView = (LinearLayout) findViewById(R.id.activity_typhoon_top_view);
        //初始化下方滚动的ViewPager
        mViewPager = (ViewPager) findViewById(R.id.activity_typhoon_viewpager);
        mScrollView = (TyphoonScrollView) findViewById(R.id.typhoon_scrollview);
        mTopPager = (ScrollEnableViewPager) findViewById(R.id.typhoon_top_pager);
        // A negative page margin of 30dp makes neighbouring cards overlap, so their edges show
        // beside the current card.
        mTopPager.setPageMargin(DeviceTool.dp2px(-30));
        mTopPagerIndicator = (CirclePageIndicator) findViewById(R.id.typhoon_top_pager_indicator);
        // Posted so it runs after layout, when the scroll view's height is measured; before that
        // getHeight returns 0.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                // Only logs the first child's height; it does not affect layout.
                LinearLayout parentLayout = (LinearLayout) mScrollView.getChildAt(0);
                if (parentLayout != null) {
                    View v = parentLayout.getChildAt(0);
                    if (v != null) {
                        MJLogger.i("TyphoonDetailActivity", "" + v.getHeight());
                    }
                }
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
                // The tab pager fills the scroll view's height minus 40dp. The cast assumes the
                // pager sits in a LinearLayout.
                layoutParams.height = mScrollView.getHeight() - DeviceTool.dp2px(40);
                mViewPager.setLayoutParams(layoutParams);
            }
        });


        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
        setupTitleBar(mTitleBar);

        // Retry shows loading again, reloads the card data and asks each BaseTabFragment to
        // refresh its own content.
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusLayout.showLoadingView(getString(R.string.loading));
                mPresenter.loadTyphoonInfo(AppDelegate.getAppContext(), typhoonNum, typhoonYear);
                if (mFeedFragments != null && !mFeedFragments.isEmpty()) {
                    for (Fragment fragment : mFeedFragments) {
                        if (null != fragment && fragment instanceof BaseTabFragment) {
                            ((BaseTabFragment) fragment).updateView();
                        }
                    }

                }
            }
        });
    }


    @Override
    public void loadTyphoonTopCardFailed() {
        // The right side of the title bar stays hidden while no data is shown.
        statusLayout.showErrorView();
        mTitleBar.hideRightLayout();
    }

    @Override
    public void loadTyphoonTopCardSuccess(List<TyphoonDetailInfo> infos) {
        // The status view is hidden even when the list is empty; in that case no cards are built.
        statusLayout.hideStatusView();
        mTitleBar.showRightLayout();
        if (infos == null || infos.isEmpty()) {
            return;
        }
        mTyphoonInfoList = infos;
        int size = infos.size();
        // With one card the dots are hidden and margins cleared, and the top height is 445dp (425
        // + 20). With more cards it is 465dp (445 + 20).
        if (size <= 1) {
            mTopPagerIndicator.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTopPager.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            mTopPager.setLayoutParams(layoutParams);
            mScrollView.setTopViewHeight(DeviceTool.dp2px(425 + 20));

        } else {
            mTopPagerIndicator.setVisibility(View.VISIBLE);
            mScrollView.setTopViewHeight(DeviceTool.dp2px(445 + 20));
        }
        if (mTopAdapter != null) {
            // Each card gets its index, the total count and its own record. Cards are appended to
            // the list shared with mTopAdapter.
            for (int i = 0; i < infos.size(); i++) {
                TyphoonTopCardFragment fragment = mPresenter.newInstance(i, infos.size(), infos.get(i));
                mTopCardFragments.add(fragment);
            }
            mTopAdapter.notifyDataSetChanged();
            // Refreshes the dots after the adapter changes so their count matches the new cards.
            mTopPagerIndicator.notifyDataSetChanged();

        }
    }

    @Override
    public void newtWorkError() {
        // The no-network view differs from the general error view but offers the same retry.
        statusLayout.showNoNetworkView();
        mTitleBar.hideRightLayout();
    }


    //onCreate方法
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window uses a translucent pixel format.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);//translucent
        // Runs before the views are built so typhoonNum, feedId and typhoonYear are ready for
        // initData and the load call.
        initArgs();
        //设置ContentView
        setContentView(R.layout.activity_typhoon_detail);
        initView();
        // Created before initData, which calls mPresenter.getFeedFragment.
        mPresenter = new TyphoonTopCardPresenter(this);
        initData();
        initEvent();
        statusLayout.showLoadingView(getString(R.string.loading));
        mPresenter.loadTyphoonInfo(AppDelegate.getAppContext(), typhoonNum, typhoonYear);
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports the milliseconds since startTime, as a string.
        EventManager.getInstance().notifEvent(EVENT_TAG.TYPHOON_DURATION, String.valueOf(System.currentTimeMillis() - startTime));
    }
}
