/*
 * Lets the user pick a place to attach to a photo post: it locates the device, pages through
 * nearby points of interest and returns the chosen one to the caller as a Parcelable result.
 * initData seeds the list from intent extras and relies on initView having already created
 * statusLayout and adapter. startLocate sets the loading flag and asks for a location fix;
 * onLocateSuccess then runs a paged POI search around it, and onPoiSearched or finishSearch clears
 * the flag. The adapter reads the pois, selectedItem, hasMore and location fields directly.
 * Picking a row, or a result from the search screen, ends the activity with RESULT_OK.
 */
package com.dradenix.newliveview.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradenix.location.MJLocationListener;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.geo.MJLatLonPoint;
import com.dradenix.location.poi.MJOnPoiSearchListener;
import com.dradenix.location.poi.MJPoiItem;
import com.dradenix.location.poi.MJPoiResult;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.BaseLiveViewActivity;
import com.dradenix.newliveview.camera.model.PoiItemSimply;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateDrawable;

import java.util.ArrayList;

/**
 * 拍照发表界面，选择位置的界面
 *
 */
public class SelectLocationActivity extends BaseLiveViewActivity implements MJLocationListener, MJOnPoiSearchListener, View.OnClickListener {

    /**
     * Key for the caller's current choice. Its title and snippet decide which row shows the
     * selected icon and which place is moved to the front.
     */
    public static final String EXTRA_SELECTED_ITEM = "extra_selected_item";

    public static final String EXTRA_LOCATION_RADIUS = "extra_location_radius";

    /**
     * Key for an ArrayList of PoiItemSimply to show before the first search returns. If it is
     * absent or empty, a loading view is shown instead.
     */
    public static final String EXTRA_POIS = "extra_pois";

    /**
     * Key under which the chosen item is returned, both from this screen and when reading back the
     * search screen's result.
     */
    public static final String RESULT_EXTRA_LOCATION_INFO = "result_extra_location_info";

    /**
     * Adapter view types. TYPE_DONT_SHOW_LOCATION is also stored in PoiItemSimply.type to mark a
     * "no location" choice.
     */
    public static final int TYPE_SEARCH = -1;

    public static final int TYPE_DONT_SHOW_LOCATION = -2;

    public static final int TYPE_NORMAL_ITEM = -3;

    public static final int TYPE_FOOTER = -4;

    /**
     * 本地的搜索结果，放在内存里
     */
    private ArrayList<PoiItemSimply> pois = new ArrayList<>();

    private ImageView backButton;

    private MJMultipleStatusLayout statusLayout;

    private ListView listView;

    private MyAdapter adapter;

    /**
     * Cleared only by finishSearch when the list is not empty. While it is true, the footer shows
     * a spinner and scrolling to the end requests another page.
     */
    private boolean hasMore = true;

    /**
     * 正在加载更多或者第一次加载
     */
    private boolean loading;

    /**
     * Page index sent to the POI search: reset to 0 on a refresh and incremented for each
     * load-more.
     */
    private int pageNum;

    /**
     * Search radius passed to setBounds. It defaults to 3000 and can be overridden through
     * EXTRA_LOCATION_RADIUS.
     */
    private int radius = 3000;

    /**
     * Stays null until the first successful fix; until then, taps on the search row are ignored.
     */
    private MJLocation location;

    private MJLocationManager locationManager;

    /**
     * 当前选择的位置
     */
    private PoiItemSimply selectedItem;

    /**
     * Set in onResume so onPause can report how long the screen was visible.
     */
    private long resumeTime;

    @Override
    protected boolean needTransparentStatusBar() {
        return false;
    }

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_select_location);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();

        if (intent != null) {
            // getParcelableArrayListExtra yields null when the extra is missing; the null check
            // below turns that into an empty list.
            pois = intent.getParcelableArrayListExtra(EXTRA_POIS);
            selectedItem = intent.getParcelableExtra(EXTRA_SELECTED_ITEM);
            radius = intent.getIntExtra(EXTRA_LOCATION_RADIUS, 3000);
        }

        if (selectedItem == null) {
            // A blank item with null title and snippet never matches a row and is never inserted
            // by insertSelectedPoi, so nothing starts out selected.
            selectedItem = new PoiItemSimply();
        }

        if (pois == null || pois.isEmpty()) {
            pois = new ArrayList<>();
            statusLayout.showLoadingView();
        } else {
            // With a preloaded list, the caller's choice is moved to the front before any search
            // runs.
            insertSelectedPoi();
        }

        adapter.notifyDataSetChanged();
        // A refresh runs even with a preloaded list. Results for page 0 are merged in, and entries
        // already present are dropped in onPoiSearched.
        startLocate(true);
    }

    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
        listView = (ListView) findViewById(R.id.listview);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        backButton.setImageDrawable(new MJStateDrawable(R.drawable.activity_imagegrid_back));
        backButton.setOnClickListener(this);

        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry discards the current list so the refresh starts from empty and shows the
                // loading view until results arrive.
                pois = new ArrayList<>();
                statusLayout.showLoadingView();
                startLocate(true);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load-more fires only once scrolling settles with the last row visible. For
                // example, with 20 places getCount is 23, so the last visible position must reach
                // 22, the footer.
                if (hasMore && scrollState == SCROLL_STATE_IDLE) {
                    int itemCount = view.getCount();

                    if (view.getLastVisiblePosition() >= itemCount - 1) {
                        startLocate(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * @param refresh 是否是刷新动作。
     */
    private void startLocate(boolean refresh) {
        // Prevents overlapping requests. Because this return comes before the increment, a scroll
        // during a load does not skip a page.
        if (loading) {
            return;
        }

        if (refresh) {
            pageNum = 0;
        } else {
            pageNum++;
        }

        if (locationManager == null) {
            locationManager = new MJLocationManager();
        }

        // Set before locating and cleared only in onPoiSearched or finishSearch. Each page locates
        // again, so the search is centred on the newest fix.
        loading = true;
        // 开始定位
        locationManager.startLocation(getApplicationContext(), SelectLocationActivity.this);
    }

    @Override
    public void onLocateSuccess(MJLocation location) {
        this.location = location;

        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        // Fixed pipe-separated list of category codes passed as the search's type filter; the
        // keyword and city arguments are empty.
        String last_poi_category = "110000|120000|60000|80000|50000|70300|100000|990000|150000|130000|140000|160000|170000|71400|90000|10000|180200|180300|190000";
        // Asks for page pageNum of 20 places within radius of the fix. The answer arrives
        // asynchronously in onPoiSearched.
        MJLocationManager.poiSearchBuilder(getApplicationContext()).setQuery("", last_poi_category, "").setBounds(new MJLatLonPoint(latitude, longitude), radius).setListener(this).setPageSize(20).setPageNum(pageNum).build().searchPOIAsyn();
    }

    @Override
    public void onLocateError(MJLocation location) {
        // A failed fix ends the attempt the same way an empty search page does.
        finishSearch();
    }

    /**
     * Ends a search that produced nothing new. With an empty list it shows the error view, whose
     * retry starts over; otherwise it keeps the list and stops paging, so the footer switches to
     * its no-more text.
     */
    private void finishSearch() {
        if (pois.size() < 1) {
            statusLayout.showErrorView(R.string.location_fail);
        } else {
            hasMore = false;
            adapter.notifyDataSetChanged();
        }

        loading = false;
    }

    @Override
    public void onOtherDataReady(MJLocation location) {
    }

    @Override
    public void onPoiItemSearched(MJPoiItem poiItem, int errorCode) {
    }

    @Override
    public void onPoiSearched(MJPoiResult mjPoiResult, int errorCode) {
        // The result object is used without a null check; only its item list is tested.
        ArrayList<MJPoiItem> items = mjPoiResult.getPois();

        if (items == null || items.size() < 1) {
            finishSearch();
        } else {
            ArrayList<PoiItemSimply> simplyItems = PoiItemSimply.convert(items);
            // Drops places already listed, as judged by PoiItemSimply.equals, so overlapping pages
            // do not add duplicate rows.
            simplyItems.removeAll(pois);
            pois.addAll(simplyItems);
            // Run after every page so the selected place stays at the front even if a later page
            // contains it again.
            insertSelectedPoi();
            adapter.notifyDataSetChanged();
            statusLayout.showContentView();
            loading = false;
        }
    }

    /**
     * 如果该item是用户选择的item的话，把该item放到首栏的位置
     */
    private void insertSelectedPoi() {
        // When the user chose not to show a location, no place is promoted.
        if (selectedItem.type == TYPE_DONT_SHOW_LOCATION) {
            return;
        }

        // Null text is replaced with "" so the equals calls below cannot throw.
        if (selectedItem.title == null) {
            selectedItem.title = "";
        }

        if (selectedItem.snippet == null) {
            selectedItem.snippet = "";
        }

        int index = -1;

        // Scanning starts at index 1, so the entry at the front, where a previously inserted
        // selection sits, is left alone. Matching is by title and snippet rather than equals.
        for (int i = 1; i < pois.size(); i++) {
            PoiItemSimply item = pois.get(i);

            if (item.title == null) {
                item.title = "";
            }

            if (item.snippet == null) {
                item.snippet = "";
            }

            if (item.title.equals(selectedItem.title) && item.snippet.equals(selectedItem.snippet)) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            pois.remove(index);
        }

        // Inserts only when equals finds no copy and both title and snippet are non-empty. For
        // example, a selection titled "A" with an empty snippet is never added at the front.
        if (!pois.contains(selectedItem) && !TextUtils.isEmpty(selectedItem.title) && !TextUtils.isEmpty(selectedItem.snippet)) {
            // 插入到首栏
            pois.add(0, selectedItem);
        }
    }


    /**
     * Row layout: position 0 is the search row, 1 is "don't show location", 2 to size+1 are
     * places, and size+2 is the footer. For example, 5 places give 8 rows, with the footer at 7.
     */
    private class MyAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_SEARCH;
            } else if (position == 1) {
                return TYPE_DONT_SHOW_LOCATION;
            } else if (position == pois.size() + 2) {
                return TYPE_FOOTER;
            } else {
                return TYPE_NORMAL_ITEM;
            }
        }

        @Override
        public int getCount() {
            if (pois == null) {
                return 0;
            } else {
                // Three extra rows: search, don't-show and footer.
                return pois.size() + 3;
            }
        }

        @Override
        public PoiItemSimply getItem(int position) {
            // Rows read pois directly at position minus 2 rather than through getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            int type = getItemViewType(position);

            // Which holder fields are filled depends on the type. The footer gets no itemView, so
            // it is handled and returned before itemView is used.
            if (convertView == null) {
                viewHolder = new ViewHolder();

                switch (type) {
                    case TYPE_SEARCH:
                        convertView = LayoutInflater.from(SelectLocationActivity.this).inflate(R.layout.item_select_location_search, null);
                        viewHolder.itemView = convertView;
                        break;
                    case TYPE_DONT_SHOW_LOCATION:
                        convertView = LayoutInflater.from(SelectLocationActivity.this).inflate(R.layout.item_select_location_dontshow, null);
                        viewHolder.itemView = convertView;
                        viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                        viewHolder.selectedIcon = (ImageView) convertView.findViewById(R.id.iv_selected);
                        break;
                    case TYPE_NORMAL_ITEM:
                        convertView = LayoutInflater.from(SelectLocationActivity.this).inflate(R.layout.item_select_location_normal, null);
                        viewHolder.itemView = convertView;
                        viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                        viewHolder.snippetView = (TextView) convertView.findViewById(R.id.tv_snippet);
                        viewHolder.selectedIcon = (ImageView) convertView.findViewById(R.id.iv_selected);
                        break;
                    case TYPE_FOOTER:
                        convertView = LayoutInflater.from(SelectLocationActivity.this).inflate(R.layout.item_select_location_footer, null);
                        viewHolder.tipView = (TextView) convertView.findViewById(R.id.tv_tip);
                        viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_progress_bar);
                        break;
                }

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (type == TYPE_FOOTER) {
                if (hasMore) {
                    viewHolder.tipView.setText(R.string.locationing_please_later);
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tipView.setText(R.string.liveview_no_more_comment);
                    viewHolder.progressBar.setVisibility(View.GONE);
                }

                return convertView;
            }

            // Stores the row position for the shared onClick below, which maps it back to a type
            // and list index.
            viewHolder.itemView.setTag(R.id.selectlocationactivity_adapter_tag, position);
            viewHolder.itemView.setBackgroundDrawable(new MJStateDrawable(R.drawable.d_ffffffff, 1));
            viewHolder.itemView.setOnClickListener(this);

            if (type == TYPE_SEARCH) {
                return convertView;
            }

            // 设置当前选中的位置
            viewHolder.selectedIcon.setVisibility(View.GONE);

            if (type == TYPE_DONT_SHOW_LOCATION) {
                viewHolder.titleView.setText(R.string.dont_show_location);

                if (selectedItem.type == TYPE_DONT_SHOW_LOCATION) {
                    viewHolder.selectedIcon.setVisibility(View.VISIBLE);
                }

                return convertView;
            } else {
                // Shift past the two header rows to index pois; out-of-range positions are left
                // unbound.
                position -= 2;

                if (position < 0 || position >= pois.size()) {
                    return convertView;
                }

                PoiItemSimply item = pois.get(position);

                viewHolder.titleView.setText(item.title);
                viewHolder.snippetView.setText(item.snippet);

                if (item.title == null) {
                    item.title = "";
                }

                if (item.snippet == null) {
                    item.snippet = "";
                }

                if (selectedItem.title == null) {
                    selectedItem.title = "";
                }

                if (selectedItem.snippet == null) {
                    selectedItem.snippet = "";
                }

                // Selection is matched by title and snippet, the same rule insertSelectedPoi uses.
                if (item.title.equals(selectedItem.title) && item.snippet.equals(selectedItem.snippet)) {
                    viewHolder.selectedIcon.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }

        @Override
        public void onClick(View v) {
            if (!Utils.canClick()) {
                return;
            }

            int position = (Integer) v.getTag(R.id.selectlocationactivity_adapter_tag);
            int type = getItemViewType(position);
            PoiItemSimply item;

            if (type == TYPE_SEARCH) {
                // Before the first fix there are no coordinates to search around, so the tap does
                // nothing.
                if (location == null) {
                    return;
                }

                Intent intent = new Intent(SelectLocationActivity.this, SearchLocationActivity.class);
                intent.putExtra("extra_data_latitude", location.getLatitude());
                intent.putExtra("extra_data_longitude", location.getLongitude());
                intent.putExtra("extra_data_citycode", location.getCityCode());
                // The search screen uses a fixed radius of 10000 rather than the radius field;
                // request code 456 is matched in onActivityResult.
                intent.putExtra("extra_data_radius", 10000);
                startActivityForResult(intent, 456);

                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PUBLISH_SEARCH_CLICK);
                return;
            } else if (type == TYPE_DONT_SHOW_LOCATION) {
                // The no-location choice is returned as a fresh item carrying the type marker and
                // the display text.
                item = new PoiItemSimply();
                item.type = TYPE_DONT_SHOW_LOCATION;
                item.extraText = DeviceTool.getStringById(R.string.dont_show_location);
            } else {
                position -= 2;

                if (position < 0 || position >= pois.size()) {
                    return;
                }

                item = pois.get(position);
            }

            Intent intent = new Intent();
            Bundle bundle = new Bundle(5);
            // Returned under the same key the caller used to pass the current choice in, so it can
            // be passed back on the next visit.
            bundle.putParcelable(RESULT_EXTRA_LOCATION_INFO, item);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        private class ViewHolder {
            public View itemView;
            public TextView titleView;
            public TextView snippetView;
            public ImageView selectedIcon;
            public TextView tipView;
            public ProgressBar progressBar;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result from the search screen ends this screen too: an OK result forwards the chosen
        // item under the same key, and any other code returns RESULT_CANCELED.
        if (requestCode == 456) {
            Intent intent = new Intent();

            if (resultCode == Activity.RESULT_OK) {
                PoiItemSimply item = data.getParcelableExtra(RESULT_EXTRA_LOCATION_INFO);

                Bundle bundle = new Bundle(5);
                bundle.putParcelable(RESULT_EXTRA_LOCATION_INFO, item);
                intent.putExtras(bundle);

                setResult(Activity.RESULT_OK, intent);
            } else {
                setResult(Activity.RESULT_CANCELED, intent);
            }

            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) {
            return;
        }

        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops location updates if startLocate ever created the manager.
        if (locationManager != null) {
            locationManager.stopLocation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Reports the time since the last onResume along with the label "3".
        long duration = System.currentTimeMillis() - resumeTime;
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_CAMERA_DURATION, "3", duration);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }
}
