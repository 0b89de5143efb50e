/*
 * ViewPager adapter that builds one grid page per title, each page backed by its own
 * ToolGridAdapter. instantiateItem looks up the page's items in sectionMap by title, inflates the
 * page, shows either the grid or the empty view, and caches the root view and the grid adapter by
 * position. setMenuTwo, getGridView and getToolGridAdapter act only on positions that have been
 * instantiated. destroyItem detaches a view but leaves both caches in place, so an update sent to
 * a destroyed position still reaches its old adapter.
 */
package com.dradenix.mjweather.tabme;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import moji.com.mjweather.R;

public class TabPagerAdapter extends PagerAdapter {
    private final LayoutInflater inflater;
    private final TabMeFragment fragment;
    /**
     * Items for each page, keyed by page title rather than by page key.
     */
    private LinkedHashMap<String, ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean>> sectionMap;
    private ArrayList<String> pageTitles;
    /**
     * Per-position identifiers that setMenuTwo compares with its key argument, to reject data
     * meant for a different page.
     */
    private ArrayList<String> pageKeys;

    private List<AdCommon> adList = new ArrayList<>();
    /**
     * Root views of instantiated pages by position, read by showEmptyState, getGridView and
     * destroyItem.
     */
    private HashMap<Integer, ViewGroup> pageViews = new HashMap<>();
    private HashMap<Integer, ToolGridAdapter> gridAdapters = new HashMap<>();

    public TabPagerAdapter(TabMeFragment fragment, LinkedHashMap<String, ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean>> sectionMap, ArrayList<String> pageTitles, ArrayList<String> pageKeys, List<AdCommon> adList) {
        this.fragment = fragment;
        this.sectionMap = sectionMap;
        this.pageTitles = pageTitles;
        this.pageKeys = pageKeys;
        this.adList = adList;
        inflater = LayoutInflater.from(AppDelegate.getAppContext());
    }


    /**
     * 设置网格数据
     *
     * @param data   网格、分栏任何或者金刚位数据
     * @param ads    广告数据
     * @param pageID 页面下标
     */
    public void setMenuTwo(int pageID, String key, final List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> data, List<AdCommon> ads, final IUpdateTabView view) {
        try {
            MJLogger.v("zdxmenu", " ------ setMenuTwo ");
            // Returns silently when the page was never instantiated or when the key at that
            // position differs. An out-of-range pageID makes pageKeys.get throw, and the catch
            // below absorbs it.
            if (gridAdapters == null || !gridAdapters.containsKey(pageID) || gridAdapters.get(pageID) == null || !this.pageKeys.get(pageID).equals(key)) {
                return;
            }
            ToolGridAdapter baseAdapter = gridAdapters.get(pageID);
            // Always merges in refresh mode without top-icon insertion. Existing non-ad entries
            // stay, old ad entries go, the new data is appended and the list is capped at 8. The
            // callback then toggles the empty view and forwards the final list to view.
            baseAdapter.updateAdDataWithCallBack(data, ads, true, items -> {
                // 切换空状态并通知回调
                showEmptyState(pageID, items == null || items.isEmpty());

                if (view != null) {
                    view.updateCurrentItems(items);
                }
            }, false);


        } catch (Exception e) {
            MJLogger.v("zdxmenu", " ------ Exception  " + e.toString());
        }

    }

    //管理空状态的view
    private void showEmptyState(int pageID, boolean isEmpty) {
        // Does nothing for positions without a cached page; otherwise it shows exactly one of the
        // grid and the no-data view.
        if (pageViews.containsKey(pageID)) {
            ViewGroup child = pageViews.get(pageID);
            GridView gridView = child.findViewById(R.id.tab_grid);

            LinearLayout noData = child.findViewById(R.id.tab_no_data_view);
            if (isEmpty) {
                noData.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
            } else {
                noData.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches the view; pageViews and gridAdapters keep their entries for this position.
        container.removeView(pageViews.get(position));
    }

    @Override
    public int getCount() {
        // The page count follows pageTitles, so pageKeys needs at least as many entries for
        // setMenuTwo's key check.
        return pageTitles.size();
    }

    public ViewGroup getGridView(int position) {
        // Returns null both for positions that were never instantiated and for a null cached view.
        if (!pageViews.containsKey(position)) {
            return null;
        }

        if (pageViews.get(position) != null) {
            return pageViews.get(position);
        }
        return null;
    }

    public ToolGridAdapter getToolGridAdapter(int pos) {
        if (!gridAdapters.containsKey(pos)) {
            return null;
        }
        return gridAdapters.get(pos);

    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page root itself as its key object, so an identity check is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> items = new ArrayList<>();
        // A null map, or a title with no list, leaves the page with an empty list, which shows the
        // no-data view.
        if (sectionMap != null && sectionMap.get(pageTitles.get(position)) != null) {
            items = sectionMap.get(pageTitles.get(position));
        }
        // Every page shares the same adList and uses the common item layout; this constructor
        // leaves showDefault false.
        ToolGridAdapter toolGridAdapter = new ToolGridAdapter(fragment, items, adList, ToolGridAdapter.TYPE_COMMON);
        RelativeLayout pageRoot = (RelativeLayout)
                inflater.inflate(R.layout.me_tab_grid, container, false);
        GridView pageGrid = pageRoot.findViewById(R.id.tab_grid);
        LinearLayout noDataView = pageRoot.findViewById(R.id.tab_no_data_view);
        if (items == null || items.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            pageGrid.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.GONE);
            pageGrid.setVisibility(View.VISIBLE);
        }
        pageGrid.setAdapter(toolGridAdapter);
        // This caching is what lets later setMenuTwo calls reach the page; instantiating the
        // position again replaces both entries.
        gridAdapters.put(position, toolGridAdapter);
        pageViews.put(position, pageRoot);
        container.addView(pageRoot);
        return pageRoot;
    }
}
