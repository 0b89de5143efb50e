/*
 * Builds a two-tab screen: it sets the title, puts LiveViewDynamicFragment at key 0 and
 * ForumDynamicFragment at key 1 of a SparseArray, hands that array to a ViewPager through
 * MsgLiveViewPagerAdapter, and then links an IndicatorView whose labels come from
 * friend_dynamic_tab.
 */
package com.dradenix.user.frienddynamic;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.base.MJActivity;
import com.dradenix.newliveview.search.ui.IndicatorView;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.user.R;
import com.dradenix.user.frienddynamic.forum.ForumDynamicFragment;
import com.dradenix.user.message.MsgLiveViewPagerAdapter;

/**
 * 好友动态: friends' live-view pictures and their forum dynamics, one tab each.
 */
public class FriendDynamicActivity extends MJActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout named fragment_msg_liveview has to contain title_layout, viewpager and
        // v_indicator, since onCreate looks up each of them.
        setContentView(R.layout.fragment_msg_liveview);
        MJTitleBar titleBar = findViewById(R.id.title_layout);
        titleBar.setTitleText(R.string.friend_dynamic_title);
        // The keys are the page positions, so the first label in friend_dynamic_tab goes with the
        // live-view page.
        SparseArray<Fragment> fragments = new SparseArray<>();
        fragments.put(0, new LiveViewDynamicFragment());
        fragments.put(1, new ForumDynamicFragment());
        ViewPager viewPager = findViewById(R.id.viewpager);
        // The pages are given getSupportFragmentManager, the manager of this activity itself.
        viewPager.setAdapter(new MsgLiveViewPagerAdapter(getSupportFragmentManager(), fragments));
        IndicatorView indicatorView = findViewById(R.id.v_indicator);
        indicatorView.setData(DeviceTool.getStringArray(R.array.friend_dynamic_tab));
        indicatorView.setViewPager(viewPager);
    }
}
