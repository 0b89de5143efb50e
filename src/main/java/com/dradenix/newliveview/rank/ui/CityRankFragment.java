/*
 * Shows a paged city ranking list fetched with CityRankRequest. Pull-to-refresh and retry restart
 * from an empty cursor. Scrolling to the bottom requests the next page while the last response
 * reported more. The loading flag keeps one request in flight, and both callbacks clear it. cityId
 * is resolved once, from the location area or else the first saved area, and is reused by every
 * later request.
 */
package com.dradenix.newliveview.rank.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.snsforum.CityRankRequest;
import com.dradenix.http.snsforum.entity.CityRankResult;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.BaseFragment;
import com.dradenix.newliveview.rank.adapter.CityRankAdapter;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.swiperefreshlayout.SwipeRefreshLayout;
import com.dradenix.tool.DeviceTool;

import java.util.List;

public class CityRankFragment extends BaseFragment {
	private RecyclerView recyclerView;
	private SwipeRefreshLayout swipeRefreshLayout;
	private MJMultipleStatusLayout statusLayout;

	private CityRankAdapter adapter;
	/**
	 * Holds the server cursor for the next page and is reset to empty on refresh.
	 */
	private String pageCursor;
	private int pageSize = 20;
	private int cityId;
	private boolean hasMore;
	private boolean loading;
	private boolean indexEventSent = false;

	public static CityRankFragment newInstance() {
		return new CityRankFragment();
	}

	@Override
	protected void init() {
		adapter = new CityRankAdapter(getActivity());
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_picture_rank, container, false);
		recyclerView = (RecyclerView) view.findViewById(R.id.rv);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		statusLayout = (MJMultipleStatusLayout) view.findViewById(R.id.status_layout);
		recyclerView.setAdapter(adapter);
		swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.v_pull_to_refresh);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData(true);
			}
		});
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// The bottom is reached when extent plus offset is at least the range. For
				// example, extent 800 plus offset 1200 against range 2000 triggers the next page.
				if ((newState == RecyclerView.SCROLL_STATE_IDLE|| newState == RecyclerView.SCROLL_STATE_SETTLING)
						&& recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView
						.computeVerticalScrollRange()) {
					if (hasMore) {
						loadData(false);
					}
				}
			}
		});
		return view;
	}

	@Override
	protected void loadDataFirst() {
		loadData(true);
	}

	private void loadData(final boolean refresh) {
		// The load event is sent on the first call even when the loading or network check below
		// returns early.
		if (!indexEventSent){
			EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_CITYLIST_INDEX_LOAD);
			indexEventSent = true;
		}
		if ((loading)) {
			return;
		}
		if (!DeviceTool.isConnected()) {
			statusLayout.showNoNetworkView(retryListener);
			return;
		}
		// getList() is compared as a count. With no rows the full-screen loader shows; otherwise
		// only the footer shows loading.
		if (adapter.getList() == 0) {
			statusLayout.showLoadingView();
		} else {
			// 1: footer shows loading
			adapter.refreshFooterStatus(1);
		}
		if (refresh) {
			this.pageCursor = "";
		}
		// A resolved cityId is kept, so only the first successful resolution runs this block.
		if (cityId == 0){
			if (MJAreaManager.hasLocationArea()){
				cityId = MJAreaManager.getLocationAreaRealId();
				// A non-positive location id is reset to 0 so the saved-area fallback below runs.
				if (cityId <= 0){
					cityId = 0;
				} else {
					adapter.setShowLocationIcon(true);
				}
			}
			// With no saved areas, cityId stays 0 and the request is still sent with it.
			if (cityId == 0){
				List<AreaInfo> areas = MJAreaManager.getAllAreas();
				if (areas != null && areas.size() > 0){
					cityId = areas.get(0).cityId;
				} else {
					adapter.setShowLocationIcon(false);
				}
			}
		}
		this.loading = true;
		new CityRankRequest(cityId, pageSize, pageCursor).execute(new MJHttpCallback<CityRankResult>() {
			@Override
			protected void onSuccess(CityRankResult result) {
				stopSwipeRefreshing();
				loading = false;
				statusLayout.showContentView();
				// Clearing happens only on response, so old rows stay visible while a refresh is
				// in flight.
				if (refresh) {
					adapter.clear();
				}
				if (result != null && result.OK()) {
					List<CityRankResult.CityRank> cityRankList = result.city_list;
					// An empty page leaves hasMore and pageCursor unchanged. It shows the "no
					// more" footer if rows exist, or the empty view if none do.
					if (cityRankList == null || cityRankList.size() == 0) {
						if (adapter.getList() > 0) {
							// 4: footer shows no more data
							adapter.refreshFooterStatus(4);
						} else {
							statusLayout.showEmptyView();
						}

						return;
					}
					if (result.location_rank != null) {
						adapter.setLocation(result.location_rank);
					}
					// Only is_more == 1 enables loading the next page on scroll.
					hasMore = result.is_more == 1;
					pageCursor = result.page_cursor;

					adapter.addData(result.city_list, hasMore);
					adapter.notifyDataSetChanged();
				} else {
					if (adapter.getList() == 0) {
						statusLayout.showEmptyView();
					}
				}
			}

			@Override
			protected void onFailed(MJException e) {
				stopSwipeRefreshing();
				loading = false;
				// Any failure replaces the screen with the server-error view, even when rows are
				// loaded.
				statusLayout.showServerErrorView(retryListener);
			}
		});
	}

	private View.OnClickListener retryListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			loadData(true);
		}
	};

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_CITYLIST_INDEX);
	}

	public void stopSwipeRefreshing() {
		if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
			// This only ends the spinner if one is showing, so calls from load-more responses are
			// harmless.
			swipeRefreshLayout.onComplete();
		}
	}
}
