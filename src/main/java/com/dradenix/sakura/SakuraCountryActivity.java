/*
 * Shows a paged list of sakura spots that can be filtered by province and by state. onCreate binds
 * the views and then starts the first request through SakuraCountryPresenter, which answers
 * through the callbacks here. loadSuccess replaces the list, loadMore appends a page, and the
 * failure callbacks show an error view or a footer state. The endless-scroll listener, or a tap on
 * the footer, asks the presenter for the next page. The two filter buttons open SakuraPickActivity
 * for a result, and a changed pick reruns the query while keeping the other filter from
 * selectedProvince or selectedState.
 */
package com.dradenix.sakura;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJActivity;
import com.dradenix.http.sakura.entity.SakuraListContentInfo;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.MJException;
import com.dradenix.router.annotation.Router;
import com.dradenix.sakura.adapter.SakuraListAdapter;
import com.dradenix.sakura.detail.SakuraDetailActivity;
import com.dradenix.sakura.pickcity.SakuraPickActivity;
import com.dradenix.sakura.presenter.SakuraCountryPresenter;
import com.dradenix.sakura.view.EndlessRecyclerOnScrollListener;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;

import java.util.ArrayList;
import java.util.List;

@Router(path = "moji/sakura_country")
public class SakuraCountryActivity extends MJActivity implements View.OnClickListener,
        SakuraCountryPresenter.SakuraCountryCallback, SakuraListAdapter.SakuraListClickListener {

    private RecyclerView countryList;
    private MJTitleBar titleBar;
    private EndlessRecyclerOnScrollListener scrollListener;
    private RadioButton provinceButton;
    private RadioButton stateButton;
    private MJMultipleStatusLayout statusLayout;
    /**
     * Last applied filter values. onActivityResult compares picker results with them to skip a
     * query when nothing changed; they start as the "all" strings set in initData.
     */
    private String selectedProvince;
    private String selectedState;
    /**
     * Data behind the list: loadSuccess clears and refills it, and loadMore extends it.
     */
    private List<SakuraListContentInfo> spotList = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private SakuraListAdapter adapter;
    private SakuraCountryPresenter presenter;

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(SakuraCountryActivity.this);
        layoutManager.removeAllViews();
        countryList.setLayoutManager(layoutManager);
        // Each load-more trigger sets the footer to state 1 before fetching. presenter is created
        // in initData, which onCreate runs right after this listener is attached, so it exists
        // before any scroll.
        scrollListener = new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                if (null != adapter) {
                    adapter.refreshFooter(1);
                }
                presenter.loadMoreInfo();
            }
        };
        countryList.addOnScrollListener(scrollListener);
    }

    private void initData() {
        // The loading view covers the screen until a presenter callback replaces it.
        statusLayout.showLoadingView();
        presenter = new SakuraCountryPresenter(this);
        presenter.getSakuraSpotList(getIntent());
        // These defaults are set after the request starts; they only need to exist before the
        // first picker result arrives.
        selectedProvince = getString(R.string.all_spot);
        selectedState = getString(R.string.all_sakuar_state);
        EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_ALL_PAGESHOW);
    }

    private void initTitleBar() {
        titleBar.setTitleText(getString(R.string.all_spot_title));
    }

    private void initView() {
        countryList = (RecyclerView) findViewById(R.id.rv_country_list);
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.mj_status_layout);
        titleBar = (MJTitleBar) findViewById(R.id.sakura_country_title);
        provinceButton = (RadioButton) findViewById(R.id.btn_0);
        stateButton = (RadioButton) findViewById(R.id.btn_2);
        initRecyclerView();
        provinceButton.setOnClickListener(this);
        stateButton.setOnClickListener(this);
        initTitleBar();
    }

    /**
     * Codes 1001 and 1002 get the network-unavailable text, 600 to 602 the server-error text, and
     * every other code the generic network text. The retry button calls searchSakuraInfo with no
     * arguments.
     */
    @Override
    public void loadFailed(MJException e) {
        String text;
        switch (e.getCode()) {
            case 1001:
            case 1002:
                text = getString(R.string.network_unaviable);
                break;
            case 600:
            case 601:
            case 602:
                text = getString(R.string.server_exception);
                break;
            default:
                text = getString(R.string.network_exception);
                break;
        }
        statusLayout.showErrorView(text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.searchSakuraInfo();
            }
        });
    }

    /**
     * The footer state follows page size: an empty page, or one with fewer than 20 items, sets 4,
     * and a page of 20 or more sets 3. For example, a page of 12 spots is appended and the footer
     * becomes 4.
     */
    @Override
    public void loadMore(List<SakuraListContentInfo> list) {
        if (null == list || list.isEmpty()) {
            adapter.refreshFooter(4);
        } else {
            spotList.addAll(list);
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
            if (list.size() < 20) {
                adapter.refreshFooter(4);
            } else {
                adapter.refreshFooter(3);
            }
        }
    }

    @Override
    public void loadMoreFailed(MJException e) {
        if (null != adapter) {
            adapter.refreshFooter(2);
        }
    }

    /**
     * Each result clears the list and resets the scroll listener with setDefault, so it replaces
     * what was shown and paging starts over.
     */
    @Override
    public void loadSuccess(List<SakuraListContentInfo> list) {
        spotList.clear();
        scrollListener.setDefault();
        // An empty result shows the empty status view. An existing adapter is still notified so it
        // drops the rows just cleared.
        if (list == null || list.isEmpty()) {
            statusLayout.showStatusView(R.drawable.view_icon_empty, getString(R.string.sorroy),
                    getString(R.string.no_have_spot), null, null);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            return;
        }
        statusLayout.showContentView();
        spotList.addAll(list);
        // The adapter is created on the first non-empty result, with the footer at 3 whatever the
        // size. Later results pick 4 below 20 items and 3 otherwise; for example, 25 spots gives
        // 3.
        if (adapter == null) {
            adapter = new SakuraListAdapter(spotList, false);
            adapter.setOnItemClickListener(this);
            countryList.setAdapter(adapter);
            adapter.refreshFooter(3);
            adapter.setOnLoadMoreClickListener(new SakuraListAdapter.SakuraLoadMoreClickListener() {
                @Override
                public void onLoadMoreClick() {
                    // 加载更多
                    presenter.loadMoreInfo();
                }
            });
        } else {
            // 当取得所有数据时adapter显示"没有更多了"
            if (spotList.size() < 20) {
                adapter.refreshFooter(4);
            } else {
                adapter.refreshFooter(3);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Both buttons are unchecked on every return, cancels included, which undoes the checked state
     * set in onClick. Request 1 is the province picker and 2 the state picker; both read the pick
     * from the extra "first".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        provinceButton.setChecked(false);
        stateButton.setChecked(false);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            String first = data.getStringExtra("first");
            provinceButton.setText(first);
            // A new province reruns the query with the current state converted by getSakuraState.
            // selectedProvince is updated only after the query is issued.
            if (!selectedProvince.equals(first)) {
                statusLayout.showLoadingView();
                countryList.smoothScrollToPosition(0);
                int sakuraState = presenter.getSakuraState(selectedState);
                presenter.searchSakuraInfo(first, sakuraState);
                selectedProvince = first;
            }
        } else if (requestCode == 2) {
            String second = data.getStringExtra("first");
            stateButton.setText(second);
            // A new state reruns the query with the kept province. The button text is set even
            // when the pick is unchanged.
            if (!selectedState.equals(second)) {
                statusLayout.showLoadingView();
                countryList.smoothScrollToPosition(0);
                int sakuraState = presenter.getSakuraState(second);
                presenter.searchSakuraInfo(selectedProvince, sakuraState);
                selectedState = second;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // btn_0 opens the picker with pick_type 0 for provinces under request 1, and btn_2 with
        // pick_type 1 for states under request 2. The current button text goes along as the
        // preselected item.
        int i = v.getId();
        if (i == R.id.btn_0) {
            Intent provinceIntent = new Intent(SakuraCountryActivity.this, SakuraPickActivity.class);
            provinceIntent.putExtra("pick_type", 0);
            provinceIntent.putExtra("pick_item", provinceButton.getText());
            startActivityForResult(provinceIntent, 1);
            provinceButton.setChecked(true);
            EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_ALL_PROVINCE_CLICK);

        } else if (i == R.id.btn_2) {
            Intent stateIntent = new Intent(SakuraCountryActivity.this, SakuraPickActivity.class);
            stateIntent.putExtra("pick_type", 1);
            stateIntent.putExtra("pick_item", stateButton.getText());
            startActivityForResult(stateIntent, 2);
            stateButton.setChecked(true);
            EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_ALL_STATE_CLICK);


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first, because initData shows the loading view on statusLayout, which
        // initView binds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sakura_country);
        initView();
        initData();
    }


    /**
     * A tapped row opens the detail page with its spot id and spot type.
     */
    @Override
    public void onClick(SakuraListContentInfo sakuraListContentInfo) {
        SakuraDetailActivity.startSakuraDetailActivity(sakuraListContentInfo.spot_id, sakuraListContentInfo.spot_type, this);
    }
}
