/*
 * Opens the ranking screen on a chosen list. onCreate stacks a title bar over an inflated pager
 * layout, builds the official and user root fragments with the same position, and loads them into
 * a RankRootAdapter. It then ties the tab indicator, labelled from R.array.rank_root_tab, to the
 * pager. Here the position only decides which of the two pages is shown first.
 */
package com.dradenix.newliveview.rank.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.dradenix.base.MJActivity;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.rank.adapter.RankRootAdapter;
import com.dradenix.mjweather.ipc.view.IndicatorView;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜: the official lists and the user lists, a tab each. {@link #KEY_POSITION} picks the list
 * it opens on: 1 official, 3 certified, 5 public accounts, 2 city managers (official tab); 4
 * cities, 6 praise, 7 comments (user tab).
 */
public class RankActivity extends MJActivity {
    public static final String KEY_POSITION = "key_position";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, which matches none of the listed positions and opens the
        // official tab.
        int position = getIntent().getIntExtra(KEY_POSITION, 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        MJTitleBar titleBar = new MJTitleBar(this);
        titleBar.setTitleText(R.string.rank_title);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View content = LayoutInflater.from(this).inflate(R.layout.fragment_rank_root, root, false);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        List<AbsRankRootFragment> fragments = new ArrayList<>();
        fragments.add(OfficeRankRootFragment.newInstance(position));
        fragments.add(UserRankRootFragment.newInstance(position));
        ViewPager viewPager = content.findViewById(R.id.viewpager);
        RankRootAdapter adapter = new RankRootAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        adapter.refreshData(fragments);
        IndicatorView indicatorView = content.findViewById(R.id.indicator);
        indicatorView.setData(DeviceTool.getStringArray(R.array.rank_root_tab));
        indicatorView.setViewPager(viewPager);
        // Positions 4, 6 and 7 pick page 1 and every other value picks page 0; for example, 6
        // opens the user tab and 3 the official tab.
        viewPager.setCurrentItem(position == 4 || position == 6 || position == 7 ? 1 : 0);
    }
}
