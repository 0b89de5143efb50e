package com.dradenix.user.homepage;

import android.os.Bundle;

import androidx.collection.ArrayMap;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.base.MJActivity;
import com.dradenix.newliveview.search.ui.IndicatorView;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.user.R;
import com.dradenix.user.homepage.fragment.UserCenterBaseFragment;

/**
 * Tabbed list page about one user (friends, honors): a title, a tab strip and a pager of the
 * subclass's fragments. The user and the first tab come from the intent extras.
 */
public abstract class AbsUserActivity extends MJActivity {
    public static final String NICK_NAME = "nick_name";
    public static final String SNS_ID = "sns_id";
    /**
     * 打开时选中的页签，缺省为第一个
     */
    public static final String POSITION = "position";

    protected long mSnsId;
    protected String mNickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSnsId = getIntent().getLongExtra(SNS_ID, 0);
        mNickName = getIntent().getStringExtra(NICK_NAME);
        setContentView(R.layout.fragment_msg_liveview);
        MJTitleBar titleBar = findViewById(R.id.title_layout);
        titleBar.setTitleText(getTitleName());
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), getFragmentList()));
        IndicatorView indicatorView = findViewById(R.id.v_indicator);
        indicatorView.setData(getTabsString());
        indicatorView.setViewPager(viewPager);
        viewPager.setCurrentItem(getIntent().getIntExtra(POSITION, 0));
    }

    /**
     * Fragments keyed by tab position, from 0.
     */
    public abstract ArrayMap<Integer, UserCenterBaseFragment> getFragmentList();

    public abstract String[] getTabsString();

    public abstract String getTitleName();
}
