/*
 * Backs the video tab pager with a slot list parallel to the channel list. setSubscribeList copies
 * the channels and resets every slot to null. getItem fills a slot with a new page the first time
 * its position is asked for, then returns that same page. Titles are read by field name from the
 * channel's JSON form. Only pages already created receive configuration changes.
 */
package com.dradenix.mjweather.feed.tab.adapter;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.fdsapi.entity.ChannelListResult;
import com.dradenix.mjweather.feed.ChannelAnythingFragment;
import com.dradenix.recyclerviewpager.FragmentStatePagerAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the video tab: one ChannelAnythingFragment per channel of the channel list, created on
 * first use and kept by position. The channel, the tab's title mode and the city go to the page as
 * arguments.
 */
public class BottomTabVideoAdapter extends FragmentStatePagerAdapter {

    /**
     * Passed to each page as EXTRA_DATA_FROM_TYPE.
     */
    private final int titleMode;
    private List<ChannelListResult.Channel> channels = new ArrayList<>();
    /**
     * Holds one slot per channel after setSubscribeList, null until getItem creates that page.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private AreaInfo areaInfo;

    public BottomTabVideoAdapter(FragmentManager fm, int titleMode) {
        super(fm);
        this.titleMode = titleMode;
    }

    /**
     * Replaces the channels; the page cache is reset. A null list is ignored.
     */
    public void setSubscribeList(List<ChannelListResult.Channel> channelList, AreaInfo areaInfo) {
        if (channelList == null) {
            return;
        }
        // The copy keeps later changes to the caller's list from changing the page count.
        this.channels = new ArrayList<>(channelList);
        this.areaInfo = areaInfo;
        // Pages created before this are dropped from the cache, and new ones are made on demand.
        fragments.clear();
        for (int i = 0; i < channels.size(); i++) {
            fragments.add(null);
        }
    }

    @Override
    public Fragment getItem(int position, Fragment.SavedState savedState) {
        // Positions outside the channel list get no page.
        if (position < 0 || position >= channels.size()) {
            return null;
        }
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            fragment = new ChannelAnythingFragment();
            Bundle bundle = new Bundle(3);
            ChannelListResult.Channel channel = channels.get(position);
            // A channel that is not Parcelable is left out, so that page gets no channel argument.
            if (channel instanceof Parcelable) {
                bundle.putParcelable(ChannelAnythingFragment.EXTRA_DATA_CHANNEL, (Parcelable) channel);
            }
            bundle.putInt(ChannelAnythingFragment.EXTRA_DATA_FROM_TYPE, titleMode);
            bundle.putParcelable(ChannelAnythingFragment.EXTRA_DATA_AREAINFO, areaInfo);
            fragment.setArguments(bundle);
            fragments.set(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    /**
     * The channel's name as the server sends it ("channel_name" or "name"), "" when there is none.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        if (position < 0 || position >= channels.size() || channels.get(position) == null) {
            return "";
        }
        try {
            // Gson serializes the channel to a tree and the first key found wins, "channel_name"
            // before "name". Non-primitive values are skipped. A channel whose tree is not an
            // object throws, and the title falls back to "".
            JsonObject json = new Gson().toJsonTree(channels.get(position)).getAsJsonObject();
            for (String key : new String[]{"channel_name", "name"}) {
                JsonElement value = json.get(key);
                if (value != null && value.isJsonPrimitive()) {
                    return value.getAsString();
                }
            }
        } catch (RuntimeException ignore) {
            // no name
        }
        return "";
    }

    public Fragment getFragmentByPosition(int position) {
        // A position in range can still return null when its page has not been created yet.
        if (position < 0 || position >= fragments.size()) {
            return null;
        }
        return fragments.get(position);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Empty slots are skipped, so pages not yet created are not told of the change.
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onConfigurationChanged(newConfig);
            }
        }
    }
}
