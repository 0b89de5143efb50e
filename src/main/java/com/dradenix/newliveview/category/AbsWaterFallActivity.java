package com.dradenix.newliveview.category;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.BaseLiveViewActivity;
import com.dradenix.newliveview.picture.PictureFragment;
import com.dradenix.newliveview.search.ui.IndicatorView;
import com.dradenix.swiperefreshlayout.SwipeRefreshLayout;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;

import java.util.HashMap;
import java.util.Map;

/**
 * Picture waterfall of one block or city ("id_key", "id_title", "key_from_source"): a header
 * the subclass fills, then the hot and new picture pages. Pull to refresh reloads the header and
 * the page shown. The layout holds title_layout, status_layout, v_pull_to_refresh, indicator and
 * viewpager.
 */
public abstract class AbsWaterFallActivity extends BaseLiveViewActivity {
    protected long mId;
    protected String mTitle;
    protected int mSource;
    protected MJTitleBar mTitleBar;
    protected SwipeRefreshLayout mPullToFreshContainer;
    protected ViewPager mViewPager;
    protected FragmentPagerAdapter mViewPagerAdapter;
    /**
     * Pages by position; subclasses fill it in initData and notify the adapter.
     */
    protected Map<Integer, PictureFragment> mFragmentMap = new HashMap<>();
    protected PictureFragment mHotFragment;
    protected PictureFragment mNewFragment;

    /**
     * Sets up the header views; runs at the end of initView, before initData.
     */
    public abstract void initHeaderView();

    /**
     * Loads the header data; on a pull refresh also the page shown.
     */
    public abstract void loadFlowData(boolean isRefresh);

    public abstract void setViewPagerHeight();

    @Override
    protected void initView() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mId = extras.getLong("id_key");
            mTitle = extras.getString("id_title");
            mSource = extras.getInt("key_from_source");
        }
        mTitleBar = findViewById(R.id.title_layout);
        mTitleBar.setTitleText(mTitle == null ? "" : mTitle);
        mStatusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
        mPullToFreshContainer = findViewById(R.id.v_pull_to_refresh);
        mViewPager = findViewById(R.id.viewpager);
        mViewPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentMap.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentMap.size();
            }
        };
        mViewPager.setAdapter(mViewPagerAdapter);
        initHeaderView();
    }

    @Override
    protected void initEvent() {
        mPullToFreshContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFlowData(true);
            }
        });
        mStatusLayout.setOnRetryClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                loadFlowData(false);
            }
        });
    }

    /**
     * Subclasses put their pages after calling this; the tab strip shows once there are two.
     */
    @Override
    protected void initData() {
        setViewPagerHeight();
        loadFlowData(false);
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                IndicatorView indicatorView = findViewById(R.id.indicator);
                if (indicatorView == null) {
                    return;
                }
                if (mFragmentMap.size() > 1) {
                    indicatorView.setData(DeviceTool.getStringArray(R.array.waterfall_tab));
                    indicatorView.setViewPager(mViewPager);
                } else {
                    indicatorView.setVisibility(android.view.View.GONE);
                }
            }
        });
    }
}
