/*
 * Searches points of interest (POIs) by keyword and returns the one the user taps as
 * RESULT_EXTRA_LOCATION_INFO. The search can be bounded by a center point, radius and city code
 * taken from the launching intent. A text change, the Enter key, the search button or retry each
 * start a fresh search from page 0. Scrolling to the footer while idle asks for the next page.
 * searchPoi and onPoiSearched share loading, pageNum, hasMore and searchSeq. searchSeq tags each
 * request so that only the newest response is applied. Each page is reordered so keyword matches
 * come first, addresses get city and province prefixes, and the earlier selection is pinned at the
 * top.
 */
package com.dradenix.newliveview.camera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradenix.location.MJLocationManager;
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
import com.dradenix.tool.drawable.MJStateColor;
import com.dradenix.tool.drawable.MJStateDrawable;

import java.util.ArrayList;

/**
 * 地图搜索位置界面
 */
public class SearchLocationActivity extends BaseLiveViewActivity implements MJOnPoiSearchListener, View.OnClickListener {

    /**
     * 输入框提示文字
     */
    public static final String EXTRA_DATA_SEARCH_HINT = "extra_data_search_hint";

    /**
     * 纬度
     */
    public static final String EXTRA_DATA_LATITUDE = "extra_data_latitude";

    /**
     * 经度
     */
    public static final String EXTRA_DATA_LONGITUDE = "extra_data_longitude";

    /**
     * 搜索城市的Citycode
     */
    public static final String EXTRA_DATA_CITYCODE = "extra_data_citycode";

    /**
     * 搜索半径
     */
    public static final String EXTRA_DATA_RADIUS = "extra_data_radius";

    /**
     * 之前选中的位置
     */
    public static final String EXTRA_SELECTED_POI = "extra_selected_poi";

    /**
     * 选中的位置
     */
    public static final String RESULT_EXTRA_LOCATION_INFO = "result_extra_location_info";

    private ImageView backButton;
    private EditText searchInput;
    private ImageView clearButton;
    private TextView searchButton;
    private ListView listView;
    private MyAdapter adapter;
    /**
     * Cleared when a page returns no items or fewer than 20. While false, scrolling no longer
     * loads pages and the footer shows its "no more" text.
     */
    private boolean hasMore = true;
    /**
     * Zero-based page index: reset to 0 on a refresh and incremented before each load-more
     * request.
     */
    private int pageNum;
    /**
     * True from sending a request until its accepted response is handled. While true, searchPoi
     * ignores new calls.
     */
    private boolean loading;
    /**
     * Incremented for every request. Each listener keeps its own number and drops its response
     * unless that number is still the latest.
     */
    private int searchSeq;
    private String cityCode;
    /**
     * Trimmed input text, updated on every edit. Searching, match reordering and title
     * highlighting all read it.
     */
    private String keyword;
    private int radius;
    /**
     * A latitude of exactly 0 means no center was given, and searchPoi then passes a null center.
     */
    private double latitude;
    private double longitude;

    /**
     * The location chosen earlier, read from the intent. It is pinned to the top of the results
     * and marked with the check icon.
     */
    private PoiItemSimply selectedPoi;
    /**
     * Results from all loaded pages in display order. It is cleared on every refresh.
     */
    private ArrayList<PoiItemSimply> poiList = new ArrayList<>();

    private long resumeTime;

    @Override
    protected boolean needTransparentStatusBar() {
        return false;
    }

    /**
     * Writes into searchInput, so initView must already have run. If initEvent's TextWatcher is
     * attached by then, setting the title text also starts a search for it.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        selectedPoi = intent.getParcelableExtra(EXTRA_SELECTED_POI);
        // Missing coordinates and radius default to 0. A 0 latitude later turns off the center
        // point.
        latitude = intent.getDoubleExtra(EXTRA_DATA_LATITUDE, 0);
        longitude = intent.getDoubleExtra(EXTRA_DATA_LONGITUDE, 0);
        cityCode = intent.getStringExtra(EXTRA_DATA_CITYCODE);
        radius = intent.getIntExtra(EXTRA_DATA_RADIUS, 0);
        String hint = intent.getStringExtra(EXTRA_DATA_SEARCH_HINT);
        if (!TextUtils.isEmpty(hint)) {
            searchInput.setHint(hint);
        }
        if (selectedPoi != null) {
            searchInput.setText(selectedPoi.title);
        }
    }

    @Override
    protected void initEvent() {
        backButton.setImageDrawable(new MJStateDrawable(R.drawable.activity_imagegrid_back));
        clearButton.setImageDrawable(new MJStateDrawable(R.drawable.activity_upload_photo_search_clear));
        searchButton.setTextColor(MJStateColor.statusColor(-12413718));
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        // Retry reruns a fresh search for the current keyword after the empty or no-network status
        // view.
        mStatusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchPoi(keyword, true);
            }
        });
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the key-up of Enter, so one press runs one search. Key-down returns
                // false and still reaches the EditText.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    hideKeyboard();
                    searchPoi(keyword, true);
                    return true;
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that is empty after trimming hides the clear button and starts no search,
                // so the previous results stay listed.
                keyword = s.toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    // loading is cleared so a new keyword is not blocked by a request still
                    // running for the old one; that request's late response is ignored.
                    loading = false;
                    searchPoi(keyword, true);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging is checked only when scrolling stops and more pages may exist.
                if (!hasMore) {
                    return;
                }
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    return;
                }
                // The count includes the footer row. Example: 20 results give a count of 21, with
                // the footer at position 20. Once position 20 is visible, the next page is
                // requested, and searchPoi drops the call if a load is still running.
                int totalCount = view.getCount();
                int lastPosition = view.getLastVisiblePosition();
                if (lastPosition >= totalCount - 1) {
                    searchPoi(keyword, false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });
    }

    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        searchInput = (EditText) findViewById(R.id.et_edittext);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        searchButton = (TextView) findViewById(R.id.tv_search);
        // mStatusLayout is inherited and switches between the loading, empty, no-network and
        // content views.
        mStatusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
        listView = (ListView) findViewById(R.id.listview);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_search_location);
    }

    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            // Only the toolbar back icon sets a result here. The system Back key is handled by the
            // base class.
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.iv_clear) {
            // Clearing the text fires the TextWatcher, which hides the clear button and starts no
            // search.
            searchInput.setText("");
        } else if (id == R.id.tv_search) {
            hideKeyboard();
            // 搜索
            searchPoi(keyword, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        long staticDuration = System.currentTimeMillis() - resumeTime;
        // Reports how long the screen was visible since onResume, tagged "3".
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_CAMERA_DURATION, "3", staticDuration);
    }

    @Override
    public void onPoiItemSearched(MJPoiItem mjPoiItem, int error) {
        // ignore
    }

    /**
     * A result with no items ends paging and shows the empty view when the list is empty. Search failures
     * are logged only when no center latitude was given.
     */
    @Override
    public void onPoiSearched(MJPoiResult poiResult, int code) {
        // Success is judged only by whether the converted list is empty. The code argument is not
        // read.
        ArrayList<PoiItemSimply> resultList = PoiItemSimply.convert(poiResult.getPois());
        if (resultList == null || resultList.isEmpty()) {
            // 无结果
            hasMore = false;
            // An empty first page shows the "not found" status view. An empty later page only
            // refreshes the footer, which now reads "no more".
            if (poiList.isEmpty()) {
                mStatusLayout.showStatusView(R.drawable.view_icon_empty_no_city, R.string.very_pity,
                        R.string.poi_search_results_not_found);
                mStatusLayout.setSubMessageGravity(Gravity.CENTER);
            } else {
                adapter.notifyDataSetChanged();
            }
            loading = false;
            if (latitude == 0) {
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_LABEL_LOCATION_SEARCH_FAIL, keyword);
            }
            return;
        }
        // 将搜索关键字的位置放在前面
        moveKeywordMatchesToTop(resultList);
        // 在地址前面添加城市和省份
        prefixCityAndProvince(resultList);
        // 判断是否有更多
        hasMore = resultList.size() == 20;
        // 展示数据
        poiList.addAll(resultList);
        // Runs after every page is appended, so the earlier selection returns to index 0 each
        // time.
        updateSelectedPoiHistory();
        adapter.notifyDataSetChanged();
        // Replaces the loading view that a refresh shows in searchPoi.
        mStatusLayout.showContentView();
        loading = false;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 将搜索结果中已经选中过的位置放在第一项
     */
    private void updateSelectedPoiHistory() {
        // Equality is decided by PoiItemSimply.equals. Without an earlier selection the list is
        // left as it is.
        if (selectedPoi == null) {
            return;
        }
        int position = -1;
        // Keeps the last matching index. Example: after page 1 the selection sits at 0, and page 2
        // brings an equal item at 25. Index 25 is removed, the copy at 0 remains, and nothing is
        // inserted.
        for (int i = 0; i < poiList.size(); i++) {
            if (poiList.get(i).equals(selectedPoi)) {
                position = i;
            }
        }
        if (position != -1) {
            poiList.remove(position);
        }
        // Inserts at index 0 only when no equal item is left. The earlier selection therefore
        // appears even when the search did not return it.
        if (!poiList.contains(selectedPoi)) {
            poiList.add(0, selectedPoi);
        }
    }

    /**
     * Order matters: the loading guard runs first and the network check second. With no network,
     * the no-network view is shown while the list, pageNum and loading stay unchanged.
     */
    private void searchPoi(String query, boolean refresh) {
        if (loading) {
            return;
        }
        if (!DeviceTool.isConnected()) {
            mStatusLayout.showNoNetworkView();
            return;
        }
        // A refresh clears the list and returns to page 0. A load-more keeps the list and asks for
        // the next page.
        if (refresh) {
            mStatusLayout.showLoadingView();
            poiList.clear();
            adapter.notifyDataSetChanged();
            pageNum = 0;
        } else {
            pageNum++;
        }
        loading = true;
        // Copied into a final local so the anonymous listener can compare it with searchSeq when
        // the response arrives.
        final int requestSeq = ++searchSeq;
        MJLatLonPoint centerPoint = null;
        // Without a latitude the center is null, while radius and cityCode are still passed to the
        // builder.
        if (latitude != 0) {
            centerPoint = new MJLatLonPoint(latitude, longitude);
        }
        MJLocationManager.poiSearchBuilder(getApplicationContext())
                .setQuery(query, "", cityCode)
                .setBounds(centerPoint, radius)
                .setListener(new MJOnPoiSearchListener() {
                    @Override
                    public void onPoiSearched(MJPoiResult poiResult, int code) {
                        // Example: typing "ca" then "caf" sends requests 1 and 2. Response 1
                        // arrives while searchSeq is 2 and is dropped, so loading stays true until
                        // response 2 is handled.
                        if (requestSeq == searchSeq) {
                            SearchLocationActivity.this.onPoiSearched(poiResult, code);
                        }
                    }

                    @Override
                    public void onPoiItemSearched(MJPoiItem mjPoiItem, int error) {
                        // ignore
                    }
                })
                .setPageSize(20)
                .setPageNum(pageNum)
                .build().searchPOIAsyn();
    }

    /**
     * 将搜索关键字的位置放在前面
     */
    private void moveKeywordMatchesToTop(ArrayList<PoiItemSimply> result) {
        // Matching is case-sensitive here, unlike the highlight in buildHighlightedTitle. Order is
        // kept within each group. Example: with keyword "Cafe", ["A", "Cafe B", "C", "Cafe D"]
        // becomes ["Cafe B", "Cafe D", "A", "C"].
        ArrayList<PoiItemSimply> matches = new ArrayList<>();
        for (PoiItemSimply item : result) {
            if (item.title.contains(keyword)) {
                matches.add(item);
            }
        }
        result.removeAll(matches);
        result.addAll(0, matches);
    }

    /**
     * Changes the items in place. The city is added first and the province second, so the province
     * ends up first. Example: snippet "Road 1", city "X City", province "Y Prov" gives "Y ProvX
     * CityRoad 1".
     */
    private void prefixCityAndProvince(ArrayList<PoiItemSimply> result) {
        for (PoiItemSimply item : result) {
            if (item == null || item.snippet == null) {
                continue;
            }
            // 地址里面没带城市或省份名称的话，加在地址前面
            if (!Utils.isEmptyWithCheckNull(item.cityName) && !item.snippet.startsWith(item.cityName)) {
                item.snippet = item.cityName + item.snippet;
            }
            if (!Utils.isEmptyWithCheckNull(item.provinceName) && !item.snippet.startsWith(item.provinceName)) {
                item.snippet = item.provinceName + item.snippet;
            }
        }
    }

    /**
     * Shows one row per poiList entry plus a final footer row. Tapping a row returns that POI to
     * the caller.
     */
    private class MyAdapter extends BaseAdapter implements View.OnClickListener {

        private ForegroundColorSpan highlightSpan = new ForegroundColorSpan(-12413718);

        /**
         * Highlights the first case-insensitive match. Example: title "Central Cafe" with keyword
         * "cafe" gives start 8 and end 12. With no match, the span covers the empty range 0 to 0
         * and nothing is colored.
         */
        private SpannableStringBuilder buildHighlightedTitle(String title) {
            SpannableStringBuilder builder = new SpannableStringBuilder(title);
            int start = 0, end = 0;
            if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(title)
                    && title.toLowerCase().contains(keyword.toLowerCase())) {
                start = title.toLowerCase().indexOf(keyword.toLowerCase());
                end = start + keyword.length();
            }
            builder.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return builder;
        }

        @Override
        public int getCount() {
            // 空列表的时候不显示footer
            return poiList == null || poiList.isEmpty() ? 0 : poiList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Rows are found through the position tag on the row view, so these placeholder values
            // are never used.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // The position equal to poiList.size() is the footer (type 1). Every lower position is
            // a POI row (type 0).
            return position >= poiList.size() ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            switch (viewType) {
                case 0:
                    ViewHolder holder;
                    if (convertView == null) {
                        holder = new ViewHolder();
                        convertView = LayoutInflater.from(SearchLocationActivity.this).inflate(R.layout
                                .item_select_location_normal, null);
                        holder.rootView = convertView;
                        holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                        holder.snippetView = (TextView) convertView.findViewById(R.id.tv_snippet);
                        holder.selectedIcon = (ImageView) convertView.findViewById(R.id.iv_selected);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    // Set on every bind because recycled views change position. onClick reads this
                    // tag to find the tapped POI.
                    holder.rootView.setTag(R.id.selectlocationactivity_adapter_tag, position);
                    holder.rootView.setBackgroundDrawable(new MJStateDrawable(R.drawable.d_ffffffff, 1));
                    holder.rootView.setOnClickListener(this);
                    PoiItemSimply poi = poiList.get(position);
                    // 搜索到当前选中的位置，显示对号
                    if (selectedPoi != null && selectedPoi.equals(poi)) {
                        holder.selectedIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.selectedIcon.setVisibility(View.GONE);
                    }
                    holder.titleView.setText(buildHighlightedTitle(poi.title));
                    holder.snippetView.setText(poi.snippet);
                    break;
                case 1:
                    if (convertView == null) {
                        holder = new ViewHolder();
                        convertView = LayoutInflater.from(SearchLocationActivity.this).inflate(R.layout
                                .item_select_location_footer, null);
                        holder.tipView = (TextView) convertView.findViewById(R.id.tv_tip);
                        holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_progress_bar);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    // While more pages may load, the footer shows a progress bar. Otherwise it
                    // shows the "no more" text.
                    if (hasMore) {
                        holder.tipView.setText(R.string.locationing_please_later);
                        holder.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        holder.tipView.setText(R.string.liveview_no_more_comment);
                        holder.progressBar.setVisibility(View.GONE);
                    }
                    break;
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            if (!Utils.canClick()) {
                return;
            }
            // The tag holds the position stored when the row was bound, and it indexes into
            // poiList.
            int position = (int) v.getTag(R.id.selectlocationactivity_adapter_tag);
            PoiItemSimply poi = poiList.get(position);
            Intent intent = new Intent();
            Bundle data = new Bundle(5);
            data.putParcelable(RESULT_EXTRA_LOCATION_INFO, poi);
            intent.putExtras(data);
            setResult(RESULT_OK, intent);
            finish();
        }

        private class ViewHolder {
            public View rootView;
            public TextView titleView;
            public TextView snippetView;
            public ImageView selectedIcon;
            public TextView tipView;
            public ProgressBar progressBar;
        }
    }

    /**
     * Starts the visible-time measurement that onPause reports.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }
}
