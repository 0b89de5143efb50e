/*
 * Hosts two map fragments, a view-spot map and a forecast map, in a fragment tab host owned by a
 * parent fragment, and switches between them with a radio group. onBindView must run first: it
 * finds the views and calls setupTabs, which adds one tab per TAB_TYPE and passes the city id and
 * location flag as arguments. Each tab change records currentTabId and resumes or pauses the
 * view-spot map, and attach and detach re-apply or pause that state from outside. The view-spot
 * fragment is looked up lazily in the child fragment manager and cached.
 */
package com.dradenix.redleaves.control;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradenix.base.MJFragmentTabHost;
import com.dradenix.redleaves.R;
import com.dradenix.redleaves.callback.RedLeavesMapViewCallback;
import com.dradenix.redleaves.data.MapData;
import com.dradenix.redleaves.fragment.ForecastMapFragment;
import com.dradenix.redleaves.fragment.RedLeavesSceneMapFragment;
import com.dradenix.redleaves.presenter.RedLeavesMapViewPresenter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;

public class RedLeavesMapViewControl extends RedLeavesViewControl<MapData, RedLeavesMapViewPresenter> implements RedLeavesMapViewCallback,
    RadioGroup.OnCheckedChangeListener, MJFragmentTabHost.OnMJTabChangeListener {


    private FrameLayout contentContainer;
    private MJFragmentTabHost tabHost;
    private RedLeavesSceneMapFragment sceneMapFragment;
    private RadioGroup mapTypeGroup;
    /**
     * Stays empty until setupTabs selects the first tab; while it is empty, attach and detach do
     * nothing.
     */
    private String currentTabId = "";
    private int cityId;
    private boolean locationEnabled = false;
    /**
     * This fragment's child fragment manager holds the tab fragments.
     */
    private Fragment ownerFragment;

    /**
     * The superclass constructor runs createPresenter before cityId and locationEnabled are
     * assigned here, so the presenter cannot read them while it is being built.
     */
    public RedLeavesMapViewControl(Fragment fragment, int cityId, boolean isLocation) {
        super(fragment.getActivity(), 3);
        this.ownerFragment = fragment;
        this.cityId = cityId;
        this.locationEnabled = isLocation;
    }

    /**
     * Looks up the view-spot fragment by its tab id on first use and caches it; until that
     * fragment exists, the call does nothing and the lookup is retried on the next call.
     */
    private void resumeSceneMap() {
        if (sceneMapFragment == null) {
            sceneMapFragment = (RedLeavesSceneMapFragment) ownerFragment.getChildFragmentManager()
                .findFragmentByTag(TAB_TYPE.VIEW_SPOT_MAP.mTabID);
        }
        if (sceneMapFragment != null) {
            sceneMapFragment.onEnter();
        }
    }

    private void pauseSceneMap() {
        if (sceneMapFragment == null) {
            sceneMapFragment = (RedLeavesSceneMapFragment) ownerFragment.getChildFragmentManager()
                .findFragmentByTag(TAB_TYPE.VIEW_SPOT_MAP.mTabID);
        }
        if (sceneMapFragment != null) {
            sceneMapFragment.onExit();
        }
    }

    /**
     * Requires contentContainer to be set, because onConfigChange resizes it. Every tab gets the
     * same arguments bundle, so city and location are fixed at setup time, and later changes reach
     * only the view-spot map through updateCityID. The first enum entry, VIEW_SPOT_MAP, becomes
     * the current tab id.
     */
    private void setupTabs() {
        tabHost.setup(getContext(), ownerFragment.getChildFragmentManager(), R.id.maincontent);
        onConfigChange();
        TAB_TYPE[] tabs = TAB_TYPE.values();
        Bundle args = new Bundle();
        args.putInt("city_id", cityId);
        args.putBoolean("is_location", locationEnabled);
        for (TAB_TYPE type : tabs) {
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(type.mTabID).setIndicator("");
            tabHost.addTab(tabSpec, type.getFragmentClz(), args);
        }
        currentTabId = tabs[0].mTabID;
        tabHost.getTabWidget().setDividerDrawable(null);
        tabHost.setOnMJTabChangedListener(this);
    }

    /**
     * If the tabs have been set up, replays the recorded current tab to the tab host.
     */
    public void attach() {
        if (tabHost != null) {
            if (!TextUtils.isEmpty(currentTabId)) {
                tabHost.onTabChanged(currentTabId);
            }
        }
    }

    /**
     * Only the view-spot map needs pausing; nothing happens while the forecast tab is current.
     */
    public void detach() {
        if (tabHost != null && !TextUtils.isEmpty(currentTabId)) {
            if (TAB_TYPE.VIEW_SPOT_MAP.mTabID.equals(currentTabId)) {
                pauseSceneMap();
            }
        }
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.layout_red_leaves_map;
    }

    @Override
    public void onBindView(View convertView) {
        tabHost = convertView.findViewById(android.R.id.tabhost);
        // Must be found before setupTabs runs, because its onConfigChange call resizes this
        // container.
        contentContainer = convertView.findViewById(R.id.maincontent);
        mapTypeGroup = (RadioGroup) convertView.findViewById(R.id.map_radio_group);
        mapTypeGroup.setOnCheckedChangeListener(this);
        setupTabs();

    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Each radio button switches to its tab and logs a statistics event; any other id is
        // ignored.
        if (checkedId == R.id.map_type_view_spot) {
            tabHost.onTabChanged(TAB_TYPE.VIEW_SPOT_MAP.mTabID);
            EventManager.getInstance().notifEvent(EVENT_TAG.LEAF_ATTRACTIONSMAP_BUTTON_CLICK);
        } else if (checkedId == R.id.map_type_forecast) {
            tabHost.onTabChanged(TAB_TYPE.FORECAST_MAP.mTabID);
            EventManager.getInstance().notifEvent(EVENT_TAG.LEAF_TRENDMAP_BUTTON_CLICK);
        }
    }

    /**
     * Sets the content height to 85% of the screen width, for example 918px on a 1080px-wide
     * screen; the cast requires the container's parent to be a RelativeLayout.
     */
    public void onConfigChange() {
        RelativeLayout.LayoutParams tabLayoutParams = (RelativeLayout.LayoutParams) contentContainer.getLayoutParams();
        tabLayoutParams.height = (int) (DeviceTool.getScreenWidth() * 0.85);
        contentContainer.setLayoutParams(tabLayoutParams);
    }

    /**
     * The root height comes from the red_leaves_map_height dimension.
     */
    @Override
    protected ViewGroup.LayoutParams onGenerateLayoutParams(View convertView) {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            (int) DeviceTool.getDeminVal(R.dimen.red_leaves_map_height));
    }

    @Override
    protected void onCreatedView(View convertView) {

    }

    @Override
    public void onTabChanged(String tabId, Fragment fragment) {
        currentTabId = tabId;
        if (sceneMapFragment == null) {
            sceneMapFragment = (RedLeavesSceneMapFragment) ownerFragment.getChildFragmentManager()
                .findFragmentByTag(TAB_TYPE.VIEW_SPOT_MAP.mTabID);
        }
        // valueOf works because each mTabID equals its constant's name, and an unknown id throws
        // IllegalArgumentException. Moving to the view-spot map resumes it and asks it to check
        // its data, while moving to the forecast pauses the view-spot map.
        switch (TAB_TYPE.valueOf(tabId)) {
            case VIEW_SPOT_MAP:
                resumeSceneMap();
                if (sceneMapFragment != null) {
                    sceneMapFragment.checkData();
                }
                break;
            case FORECAST_MAP:
                pauseSceneMap();
                break;
            default:
                break;
        }
    }

    @Override
    public void refillData() {
        fillData(getPresenter().getData());
    }

    /**
     * Stores the new city and flag and forwards them to the view-spot map if it exists; the
     * forecast fragment keeps the arguments it was created with.
     */
    public void updateCityID(int cityId, boolean isLocation) {
        this.cityId = cityId;
        this.locationEnabled = isLocation;
        if (sceneMapFragment == null) {
            sceneMapFragment = (RedLeavesSceneMapFragment) ownerFragment.getChildFragmentManager()
                .findFragmentByTag(TAB_TYPE.VIEW_SPOT_MAP.mTabID);
        }
        if (sceneMapFragment != null) {
            sceneMapFragment.updateCityID(this.cityId, this.locationEnabled);
        }
    }

    @NonNull
    @Override
    public RedLeavesMapViewPresenter createPresenter() {
        return new RedLeavesMapViewPresenter(this);
    }

    @Nullable
    @Override
    public MapData getData() {
        return getPresenter().getData();
    }

    @Override
    protected void onBindViewData(MapData data) {

    }


    /**
     * The order of the constants sets the tab order, and the first constant is the initial tab.
     */
    public enum TAB_TYPE {
        VIEW_SPOT_MAP("VIEW_SPOT_MAP", RedLeavesSceneMapFragment.class),
        FORECAST_MAP("FORECAST_MAP", ForecastMapFragment.class);

        public String mTabID;
        public Class mFragmentClz;

        TAB_TYPE(String tabId, Class fragmentClz) {
            mTabID = tabId;
            mFragmentClz = fragmentClz;
        }

        public Class getFragmentClz() {
            return mFragmentClz;
        }
    }

}
