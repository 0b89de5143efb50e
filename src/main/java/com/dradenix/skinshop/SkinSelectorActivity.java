package com.dradenix.skinshop;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.router.annotation.Router;
import com.dradenix.titlebar.MJTitleBar;

/**
 * 皮肤选择: the widget skins on this device and those the user bought, one page each.
 */
@Router(path = "skinshop/skinSelector")
public class SkinSelectorActivity extends SkinBaseFragmentActivity {
    /** Dot on the bought tab; the bought list hides it once it has loaded */
    public View mRedPoint;
    private ViewPager mViewPager;
    private TextView[] mTabs;
    private final Fragment[] mFragments = {new SkinLocalFragment(), new SkinYetBuyFragment()};

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_skin_selector);
    }

    @Override
    protected void initView() {
        ((MJTitleBar) findViewById(R.id.title_bar)).setTitleText(R.string.setting_personality_skin_shop);
        mRedPoint = findViewById(R.id.skin_red_point);
        mTabs = new TextView[]{findViewById(R.id.tab_skin_local), findViewById(R.id.tab_skin_bought)};
        mViewPager = findViewById(R.id.view_pager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }

            @Override
            public int getCount() {
                return mFragments.length;
            }
        });
    }

    @Override
    protected void initEvent() {
        for (int i = 0; i < mTabs.length; i++) {
            final int position = i;
            mTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
        }
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    @Override
    protected void initData() {
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == position);
        }
    }
}
