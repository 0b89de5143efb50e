/*
 * Tab host that shows one Fragment per tab. Each fragment is created on first selection and
 * afterwards is only hidden or shown. setup must run before addTab, because addTab reads mContext
 * and later switching uses the fragment manager and container id. On attach to a window, each tab
 * is re-linked to any fragment the FragmentManager already holds under its tag, every non-current
 * one is hidden, and the current tab is shown. Every later switch goes through doTabChanged, which
 * builds one transaction that hides the previous tab's fragment and adds or shows the new one. The
 * optional listener is then told the tab id and its fragment, or null.
 */
package com.dradenix.base;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * 以 Fragment 为内容的 TabHost。与 FragmentTabHost 不同，切换时隐藏/显示 Fragment 而不销毁视图，
 * 所以各页会收到 onHiddenChanged；切换后回调 OnMJTabChangeListener
 */
public class MJFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    /**
     * Kept in add order. Lookup by tag is a linear scan, and the first match wins if tags repeat.
     */
    private final ArrayList<TabInfo> mTabs = new ArrayList<>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private OnMJTabChangeListener mOnTabChangeListener;
    /**
     * The tab whose fragment is currently shown. doTabChanged compares against it to detect a real
     * switch.
     */
    private TabInfo mLastTab;
    /**
     * True only between attach and detach. While false, tab changes touch no fragments.
     */
    private boolean mAttached;

    public interface OnMJTabChangeListener {
        void onTabChanged(String tabId, Fragment fragment);
    }

    private static final class TabInfo {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        /**
         * Null until it is found by tag on attach or addTab, or created in doTabChanged.
         */
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    /**
     * TabHost needs content for each tab. It gets an empty, zero-size view, because the real page
     * is the fragment in the container.
     */
    private static class DummyTabFactory implements TabHost.TabContentFactory {
        private final Context mContext;

        DummyTabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    public MJFragmentTabHost(Context context) {
        super(context, null);
    }

    public MJFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The tabs and tabcontent children must exist before super.setup() looks them up. Registering
     * this object as the TabHost listener is what makes tab changes switch fragments; callers use
     * setOnMJTabChangedListener instead.
     */
    public void setup(Context context, FragmentManager manager, int containerId) {
        ensureHierarchy(context);
        super.setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        super.setOnTabChangedListener(this);
    }

    /**
     * TabHost.setup() 需要 tabs 和 tabcontent 两个子 View，布局里没有时补上
     */
    private void ensureHierarchy(Context context) {
        // Children are added only when the tabs widget is absent.
        if (findViewById(android.R.id.tabs) == null) {
            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.VERTICAL);
            addView(ll, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            TabWidget tw = new TabWidget(context);
            tw.setId(android.R.id.tabs);
            tw.setOrientation(TabWidget.HORIZONTAL);
            ll.addView(tw, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0));
            FrameLayout fl = new FrameLayout(context);
            fl.setId(android.R.id.tabcontent);
            // The content frame is zero-sized, because fragments go into containerId rather than
            // here.
            ll.addView(fl, new LinearLayout.LayoutParams(0, 0, 0));
        }
    }

    public void setOnMJTabChangedListener(OnMJTabChangeListener listener) {
        mOnTabChangeListener = listener;
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        // mContext comes from setup, so calling this before setup passes a null context to the
        // factory.
        tabSpec.setContent(new DummyTabFactory(mContext));
        TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
        // Before attach, fragments are linked in onAttachedToWindow instead.
        if (mAttached) {
            // 恢复状态后 Fragment 可能已存在，非当前页的要隐藏
            info.fragment = mFragmentManager.findFragmentByTag(info.tag);
            if (info.fragment != null && !info.fragment.isHidden()) {
                mFragmentManager.beginTransaction().hide(info.fragment).commitAllowingStateLoss();
            }
        }
        mTabs.add(info);
        // Adding the first tab makes TabHost select it and call onTabChanged. If the host is not
        // yet attached, no fragment is created; the fragment is shown later, on attach.
        addTab(tabSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This is the tab TabHost considers current, possibly restored, and its fragment is the
        // one left visible.
        String currentTag = getCurrentTabTag();
        FragmentTransaction ft = null;
        for (TabInfo tab : mTabs) {
            tab.fragment = mFragmentManager.findFragmentByTag(tab.tag);
            // Only live fragments are linked as the current tab or hidden; detached ones are left
            // as they are.
            if (tab.fragment != null && !tab.fragment.isDetached()) {
                if (tab.tag.equals(currentTag)) {
                    mLastTab = tab;
                } else if (!tab.fragment.isHidden()) {
                    if (ft == null) {
                        ft = mFragmentManager.beginTransaction();
                    }
                    ft.hide(tab.fragment);
                }
            }
        }
        // Set before doTabChanged, so that this and later switches operate on fragments.
        mAttached = true;
        // Passing ft lets the hides and the current tab's add or show commit as one transaction.
        ft = doTabChanged(currentTag, ft);
        if (ft != null) {
            ft.commitAllowingStateLoss();
            // Runs the transaction immediately, so the current fragment exists once attach
            // returns.
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttached = false;
    }

    @Override
    public void onTabChanged(String tabId) {
        if (mAttached) {
            FragmentTransaction ft = doTabChanged(tabId, null);
            if (ft != null) {
                ft.commitAllowingStateLoss();
            }
        }
        if (mOnTabChangeListener != null) {
            TabInfo tab = getTabInfoForTag(tabId);
            mOnTabChangeListener.onTabChanged(tabId, tab != null ? tab.fragment : null);
        }
    }

    private FragmentTransaction doTabChanged(String tag, FragmentTransaction ft) {
        TabInfo newTab = getTabInfoForTag(tag);
        // Reselecting the current tab does nothing and returns ft unchanged, which may be null.
        if (mLastTab != newTab) {
            if (ft == null) {
                ft = mFragmentManager.beginTransaction();
            }
            if (mLastTab != null && mLastTab.fragment != null) {
                ft.hide(mLastTab.fragment);
            }
            if (newTab != null) {
                if (newTab.fragment == null) {
                    // Created by class name through the FragmentFactory, with arguments set before
                    // adding. It is added under its tag so findFragmentByTag can find it again
                    // after a state restore.
                    newTab.fragment = mFragmentManager.getFragmentFactory().instantiate(mContext.getClassLoader(), newTab.clss.getName());
                    newTab.fragment.setArguments(newTab.args);
                    ft.add(mContainerId, newTab.fragment, newTab.tag);
                } else {
                    ft.show(newTab.fragment);
                }
            }
            mLastTab = newTab;
        }
        return ft;
    }

    private TabInfo getTabInfoForTag(String tabId) {
        for (TabInfo tab : mTabs) {
            if (tab.tag.equals(tabId)) {
                return tab;
            }
        }
        return null;
    }
}
