/*
 * Binds a TabHost to a ViewPager. The constructor registers this object both as the tab-change
 * listener and as the pager's adapter. addTab stores each fragment class and its arguments in
 * order and gives the host an empty content view. A tab change moves the pager to the same index.
 * Pages are built lazily in getItem, cached by position, and added in instantiateItem under a tag
 * made from the container id and position. getFragment later rebuilds that tag to look the
 * fragment up.
 */
package com.dradenix;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class FragmentTabsAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener {
    private final Context activity;
    private final TabHost tabHost;
    private final ViewPager viewPager;
    /**
     * Each list index matches the tab index and the page position, because addTab appends to this
     * list and to the host together.
     */
    private final ArrayList<TabInfo> tabInfos = new ArrayList<>();
    /**
     * Stays 0 until the first instantiateItem call records the pager container's id.
     */
    private int containerId;
    /**
     * Keyed by position, so each position gets at most one fragment instance for the life of this
     * adapter.
     */
    private final ArrayMap<Integer, Fragment> fragmentCache = new ArrayMap<>();

    static final class TabInfo {
        private final Class<?> fragmentClass;
        private final Bundle args;


        /**
         * Only the class and the arguments are kept; the tag is not stored.
         */
        TabInfo(@NonNull String tag, @NonNull Class<?> cla, @Nullable Bundle args) {
            fragmentClass = cla;
            this.args = args;
        }
    }

    public FragmentTabsAdapter(@NonNull FragmentActivity activity, @NonNull TabHost tabHost, @NonNull ViewPager viewPager) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
        this.tabHost = tabHost;
        this.viewPager = viewPager;
        this.tabHost.setOnTabChangedListener(this);
        this.viewPager.setAdapter(this);
    }


    /**
     * For example, container 5 and position 2 give "android:switcher:5:2".
     */
    private static String buildTabTag(int containerId, long id) {
        return "android:switcher:" + containerId + ":" + id;
    }


    /**
     * Each tab still needs content, so the host receives a zero-size empty view while the pager
     * shows the real pages.
     */
    static class DummyTabFactory implements TabHost.TabContentFactory {
        private final Context context;

        public DummyTabFactory(Context activity) {
            context = activity;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(context);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }


    /**
     * The content factory must be set before tabHost.addTab; notifyDataSetChanged then lets the
     * pager pick up the new count.
     */
    public void addTab(@NonNull TabHost.TabSpec tabSpec, @NonNull Class<?> cla, @Nullable Bundle args) {
        tabSpec.setContent(new DummyTabFactory(activity));
        String tag = tabSpec.getTag();
        TabInfo info = new TabInfo(tag, cla, args);
        tabInfos.add(info);
        tabHost.addTab(tabSpec);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tabInfos.size();
    }


    /**
     * Builds the tag from the recorded containerId, so it finds only fragments already added by
     * instantiateItem and returns null otherwise.
     */
    public Fragment getFragment(int position) {
        String tag;

        tag = buildTabTag(containerId, position);

        Fragment f = ((FragmentActivity) activity)
                .getSupportFragmentManager()
                .findFragmentByTag(tag);

        return f;
    }

    /**
     * Fragment.instantiate builds the fragment by class name with the stored arguments, and the
     * cache makes repeat calls return the same instance.
     */
    @Override
    public Fragment getItem(int position) {
        TabInfo info = tabInfos.get(position);
        Fragment fragment = fragmentCache.get(position);
        if (fragment == null) {
            fragment = Fragment.instantiate(activity, info.fragmentClass.getName(), info.args);
            fragmentCache.put(position, fragment);
        }
        return fragment;
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        FragmentTransaction ft = null;

        ft = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();

        if (containerId == 0) {
            containerId = container.getId();
        }

        String tag;
        tag = buildTabTag(container.getId(), position);


        Fragment f;
        f = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        // An existing fragment with this tag, for example one restored by the fragment manager or
        // detached by destroyItem, is attached again and returned.
        if (f != null) {
            ft.attach(f);
            ft.commitAllowingStateLoss();
            return f;
        }

        // executePendingTransactions runs the add at once, so getFragment can find this fragment
        // by tag as soon as this method returns.
        f = getItem(position);
        ft.add(container.getId(), f, tag);
        setPrimaryItem(container, position, f);
        ft.commitAllowingStateLoss();
        ((FragmentActivity) activity).getSupportFragmentManager().executePendingTransactions();

        return f;
    }


    /**
     * The tab index is used directly as the page index; this class registers no page-change
     * listener, so pager swipes do not update the host.
     */
    @Override
    public void onTabChanged(String s) {
        int position = tabHost.getCurrentTab();
        viewPager.setCurrentItem(position);
    }


}
