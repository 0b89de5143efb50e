/*
 * Supplies one channel fragment per subscribed channel to a RecyclerViewPager. subscribeList and
 * fragments are parallel lists of equal length: setSubscribeList fills fragments with null
 * placeholders, and getItem creates and caches the fragment for a position on its first request.
 * The delete, move and add methods edit both lists at the same index before notifying the pager,
 * and video control calls go to the fragment at the pager's current position. getItemCount
 * tolerates a missing list, but the other list methods expect setSubscribeList to have run first.
 */
package com.dradenix.mjweather.feed.adapter;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.fdsapi.entity.FeedManagerSubscribeItem;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.enumdata.GDTVideoControlType;
import com.dradenix.mjweather.feed.ChannelBaseFragment;
import com.dradenix.mjweather.feed.ChannelRommendFragment;
import com.dradenix.mjweather.feed.ChannelVideoFragment;
import com.dradenix.mjweather.feed.ChannelZakerFragment;
import com.dradenix.recyclerviewpager.FragmentStatePagerAdapter;
import com.dradenix.recyclerviewpager.RecyclerViewPager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

import java.util.ArrayList;
import java.util.List;

/****************************
 * 类用途：Zaker fragment 的适配器
 *****************************/
public class ZakerActivityViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Channels in page order; each item's show_type picks the fragment class, and its categoryId
     * and name go into the fragment's arguments.
     */
    private List<FeedManagerSubscribeItem> subscribeList;

    /**
     * Fragment cache indexed like subscribeList; a null entry means that page's fragment has not
     * been created yet.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Set at construction: 1 selects the details ad position and the _NEW statistics events, and
     * any other value selects the information ones.
     */
    private int fromType;
    private AreaInfo areaInfo;
    /** the pager this adapter is set on; its current page is the one the video calls go to */
    private RecyclerViewPager viewPager;


    public ZakerActivityViewPagerAdapter(FragmentManager fm, int fromType) {
        super(fm);
        this.fromType = fromType;
    }


    /**
     * Returns null for a position outside the list. On the first request for a position it builds
     * the fragment from show_type, with types other than 0, 3 and 7 falling back to
     * ChannelZakerFragment, attaches the argument bundle and caches the fragment; later calls
     * return the cached instance.
     */
    @Override

    public Fragment getItem(int position, Fragment.SavedState savedState) {
        Fragment fragment = null;
        if (position < 0 || position >= subscribeList.size()) {
            return null;
        }
        FeedManagerSubscribeItem subscribeItem = subscribeList.get(position);
        fragment = fragments.get(position);
        if (fragment == null) {
            Bundle bundle = null;
            switch (subscribeItem.show_type) {
                case 0:
                    fragment = new ChannelRommendFragment();
                    break;
                case 3:
                    fragment = new ChannelZakerFragment();
                    break;
                case 7:
                    fragment = new ChannelVideoFragment();
                    break;
                default:
                    fragment = new ChannelZakerFragment();
                    break;
            }
            bundle = new Bundle(7);
            bundle.putInt("categoryId", subscribeItem.categoryId);
            bundle.putString("cardTitle", subscribeItem.name);
            bundle.putBoolean("needPullToFresh", true);
            bundle.putInt("fromType", fromType);
            bundle.putParcelable("areainfo", areaInfo);
            // The ad position is passed as the decimal string of its position number.
            bundle.putString("ad_position", fromType == 1 ? AdCommonInterface.AdPosition.POS_FEED_STREAM_DETAILS.getNumber() + "" :
                    AdCommonInterface.AdPosition.POS_FEED_STREAM_INFORMATION.getNumber() + "");
            fragment.setArguments(bundle);
            fragments.set(position, fragment);
        }

        // Statistics events fire on every call, including calls that return a cached fragment;
        // video channels (show_type 7) send one extra event.
        if (fromType == 1) {
            EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_NEW, subscribeItem.categoryId + "");
            if (subscribeItem.show_type == 7) {
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_NEW_VIDEO);
            }
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL, subscribeItem.categoryId + "");
            if (subscribeItem.show_type == 7) {
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_VIDEO);
            }
        }

        return fragment;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Expects the hosting RecyclerView to be a RecyclerViewPager; the reference is used to
        // find the current page.
        viewPager = (RecyclerViewPager) recyclerView;
    }

    public void gdtVideoControl(GDTVideoControlType gdtVideoControlType) {
        // Nothing is sent when the adapter is not attached, when the current page's fragment has
        // not been created yet, or when that fragment is not a ChannelBaseFragment.
        Fragment currentFragment = viewPager == null ? null : getFragmentByPosition(viewPager.getCurrentPosition());
        if (currentFragment != null && currentFragment instanceof ChannelBaseFragment) {
            ((ChannelBaseFragment) currentFragment).gdtVideoControl(gdtVideoControlType);
        }
    }


    @Override
    public void onDestroyItem(int position, Fragment fragment) {
    }

    @Override
    public int getItemCount() {
        if (subscribeList == null) {
            return 0;
        }
        return subscribeList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        FeedManagerSubscribeItem subscribeItem = subscribeList.get(position);
        // A null item in the list gives an empty title.
        return subscribeItem == null ? "" : subscribeItem.name;
    }

    /**
     * A null list is ignored and the previous data is kept. The given list is stored by reference,
     * so the channel edit methods below change it in place until a move replaces it. Every cached
     * fragment is dropped, and one null placeholder is added per item.
     */
    public void setSubscribeList(List<FeedManagerSubscribeItem> subscribeList, AreaInfo areaInfo) {
        if (subscribeList == null) {
            return;
        }
        this.subscribeList = subscribeList;
        this.areaInfo = areaInfo;
        this.fragments.clear();
        for (FeedManagerSubscribeItem item : subscribeList) {
            fragments.add(null);
        }
    }

    /**
     * Returns the first index with that categoryId, or -1 when none matches.
     */
    public int getSubscribePositionByCategoryId(int categoryId) {
        for (int i = 0; i < subscribeList.size(); i++) {
            if (subscribeList.get(i).categoryId == categoryId) {
                return i;
            }
        }
        return -1;
    }

    public void onChannelDelete(int position) {

        if (position < 0 || position >= subscribeList.size()) {
            return;
        }
        // Both lists drop the same index so they stay aligned.
        subscribeList.remove(position);
        fragments.remove(position);
        notifyItemRemoved(position);

    }

    /**
     * Rebuilds both lists so that the item at from ends up at to and the items in between shift by
     * one place. With from=4 and to=1 over [0..5] the result is [0,4,1,2,3,5]; with from=1 and
     * to=3 over [0..4] it is [0,2,3,1,4]. When from equals to the order is unchanged, and the
     * whole pager is refreshed with notifyDataSetChanged.
     */
    public void onChannelMove(int from, int to) {

        if (from < 0 || from >= subscribeList.size() || to < 0 || to >= subscribeList.size()) {
            return;
        }

        List<FeedManagerSubscribeItem> subscribeList = new ArrayList<FeedManagerSubscribeItem>();
        List<Fragment> fragments = new ArrayList<Fragment>();

        int size = this.subscribeList.size();
        if (from > to) {
            for (int i = 0; i < size; i++) {
                if (i < to || i > from) {
                    subscribeList.add(this.subscribeList.get(i));
                    fragments.add(this.fragments.get(i));
                } else {
                    if (i == to) {
                        subscribeList.add(this.subscribeList.get(from));
                        fragments.add(this.fragments.get(from));
                    } else {
                        subscribeList.add(this.subscribeList.get(i - 1));
                        fragments.add(this.fragments.get(i - 1));
                    }
                }
            }
        } else {
            for (int i = 0; i < size; i++) {
                if (i < from || i > to) {
                    subscribeList.add(this.subscribeList.get(i));
                    fragments.add(this.fragments.get(i));
                } else {
                    if (i == to) {
                        subscribeList.add(this.subscribeList.get(from));
                        fragments.add(this.fragments.get(from));
                    } else {
                        subscribeList.add(this.subscribeList.get(i + 1));
                        fragments.add(this.fragments.get(i + 1));
                    }
                }
            }
        }

        this.subscribeList = subscribeList;
        this.fragments = fragments;
        notifyDataSetChanged();
    }


    public void onChannelAdd(int position, FeedManagerSubscribeItem item) {


        // A position equal to the size appends the item at the end.
        if (position > subscribeList.size()) {
            return;
        }

        // The list stores item.reproduce() rather than the given item.
        FeedManagerSubscribeItem feedManagerSubscribeItem = item.reproduce();
        subscribeList.add(position, feedManagerSubscribeItem);
        //这里为啥加null ,因为getItem的时候会根据position来拿，这样先占个位，回头getItem会生序fragment，就不会下标越界了
        fragments.add(position, null);
        notifyItemInserted(position);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Only fragments that have already been created receive the new configuration.
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onConfigurationChanged(newConfig);
            }
        }
    }

    /**
     * Returns null for an out-of-range position, or for a page whose fragment has not been created
     * yet.
     */
    public Fragment getFragmentByPosition(int position) {
        if (position < 0 || position >= fragments.size()) {
            return null;
        }
        return fragments.get(position);
    }

    /**
     * Same routing as gdtVideoControl: only a created ChannelBaseFragment on the current page is
     * told to stop.
     */
    public void stopVideoPlay(boolean finish) {
        Fragment currentFragment = viewPager == null ? null : getFragmentByPosition(viewPager.getCurrentPosition());
        if (currentFragment != null && currentFragment instanceof ChannelBaseFragment) {
            ((ChannelBaseFragment) currentFragment).stopVideoPlay(finish);
        }
    }
}
