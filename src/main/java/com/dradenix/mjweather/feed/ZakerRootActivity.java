package com.dradenix.mjweather.feed;

import android.content.Intent;
import android.os.Bundle;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.mjweather.feed.tab.BottomTabFeedFragment;
import com.dradenix.router.annotation.Router;

/**
 * The information channels as a page of their own (route "feed/zakerRoot"): the channel tabs and
 * pages of BottomTabFeedFragment for the current city. The "target_channel_categoryid" extra opens
 * that category's channel once the channel list is loaded.
 */
@Router(path = "feed/zakerRoot")
public class ZakerRootActivity extends MJActivity {

    public static final String EXTRA_TARGET_CATEGORY_ID = "target_channel_categoryid";
    public static final String EXTRA_TARGET_CATEGORY_NAME = "target_channel_category_name";

    private static final String TAG_FEED = "zaker_root_feed";

    private BottomTabFeedFragment mFeedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFeedFragment = (BottomTabFeedFragment) getSupportFragmentManager().findFragmentByTag(TAG_FEED);
        if (mFeedFragment == null) {
            mFeedFragment = new BottomTabFeedFragment();
            // Layout mode 0: the channel tabs sit in the fragment's title bar.
            mFeedFragment.updateCityInfo(MJAreaManager.getCurrentArea(), 0);
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, mFeedFragment, TAG_FEED)
                    .commit();
        }
        selectTarget(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        selectTarget(intent);
    }

    private void selectTarget(Intent intent) {
        if (intent == null || mFeedFragment == null) {
            return;
        }
        int target = intent.getIntExtra(EXTRA_TARGET_CATEGORY_ID, 0);
        if (target > 0) {
            mFeedFragment.selectChannelByCategoryId(target);
        }
    }
}
