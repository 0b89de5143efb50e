/*
 * Shows a two-column staggered feed of pictures, loaded page by page through WorldNowNewRequest,
 * with pull-to-refresh, retry and automatic loading when scrolling stops near the end. onCreate
 * registers on the bus, reads the starting page from the intent and starts the first load. The
 * base-class overrides set the layout, find the views and wire the listeners. The page field holds
 * the next page to request, and the loading flag blocks overlapping requests. A praise tap goes
 * from the adapter's listener to a login check and then to picturePraise, which updates the
 * picture and posts a PraiseEvent; refreshPraiseEvent applies praise events from other sources to
 * matching items.
 */
package com.dradenix.newliveview.category;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.api.APIManager;
import com.dradenix.bus.Bus;
import com.dradenix.http.snsforum.ClickPraiseRequest;
import com.dradenix.http.snsforum.WorldNowNewRequest;
import com.dradenix.http.snsforum.entity.ClickPraiseResult;
import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.http.snsforum.entity.WaterFallPictureResult;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.mjweather.ipc.view.WaterFallPraiseView;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.BaseLiveViewActivity;
import com.dradenix.newliveview.base.view.WaterFallItemDecoration;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.swiperefreshlayout.SwipeRefreshLayout;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@Router(path = "newlive/wordMoment")
public class WordMomentActivity extends BaseLiveViewActivity {
	/**
	 * Page size sent with each request. A response shorter than this is treated as the last page.
	 */
	public static final int PAGE_LENGTH = 20;
	public static String KEY_PAGE_NUMBER = "KEY_page_number";
	private MJTitleBar titleBar;
	private RecyclerView recyclerView;
	private StaggeredGridLayoutManager layoutManager;
	private WordMomentAdapter adapter;
	/**
	 * Next page number to request. It advances as soon as a request is sent, so inside the
	 * callbacks page == startPage + 1 means the response belongs to the first page.
	 */
	private int page = 1;
	private int startPage = 1;
	/**
	 * True while a request is in flight. It is cleared in both the success and failure callbacks.
	 */
	private boolean loading;
	private WordMomentAdapter.OnUserHandlerListener userHandlerListener = new WordMomentAdapter.OnUserHandlerListener() {
		@Override
		public void praise(WaterFallPraiseView vPraise, WaterFallPicture picture) {
			if (AccountProvider.getInstance().isLogin()) {
				picturePraise(vPraise, picture);
			} else {
				// When the user is not logged in, this starts login instead of praising. Nothing
				// here retries the praise after login.
				AccountProvider.getInstance().loginWithSource(WordMomentActivity.this, 2);
			}
		}
	};
	private SwipeRefreshLayout refreshLayout;

	@Nullable
	private ICreditApi creditApi;

	/**
	 * Passing reset rewinds page to startPage, which refresh and retry use so that the first page
	 * replaces the list.
	 */
	private void loadData(boolean reset) {
		if (reset) {
			page = startPage;
		}
		if (DeviceTool.isConnected()) {
			if (adapter.isEmpty()) {
				mStatusLayout.showLoadingView();
			} else {
				adapter.refreshStatus(1, R.string.liveview_loading);
			}
			// The loading indicator is updated before this check, so a call made during an
			// in-flight request only refreshes the indicator and returns.
			if (loading) {
				return;
			}
			loading = true;
			// The statistic label is "0" for the first page and "1" for later pages.
			EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_WORLD_MOMENT2_LOAD, page == startPage ? "0" : "1");
			// The post-increment requests the current page and then advances it. For example, with
			// startPage 1 the request asks for page 1 and page becomes 2.
			new WorldNowNewRequest(PAGE_LENGTH, page++).execute(new MJHttpCallback<WaterFallPictureResult>() {
				@Override
				protected void onFailed(MJException e) {
					showErrorView();
					loading = false;
					// Clearing the flag and ending the refresh animation lets the next pull or
					// scroll start a new load.
					refreshLayout.onComplete();
				}

				@Override
				public void onSuccess(WaterFallPictureResult waterFallPictureResult) {
					if (null != waterFallPictureResult && null != waterFallPictureResult.picture_list && waterFallPictureResult.picture_list.size() > 0) {
						mStatusLayout.showContentView();
						// A response for the first page replaces all data, which covers the
						// refresh case.
						if (page == startPage + 1) {
							adapter.clear();
							adapter.addData(waterFallPictureResult.picture_list);
							adapter.notifyDataSetChanged();
						} else {
							// nLast is the old footer position. Example: with 20 pictures the
							// footer is at 20; after 20 more, positions 20..39 (20 rows) are
							// inserted before the footer.
							int nLast = adapter.getItemCount() - 1;
							adapter.addData(waterFallPictureResult.picture_list);
							adapter.notifyItemRangeInserted(nLast, waterFallPictureResult.picture_list.size());
						}
						// A short page sets the footer to status 4 (complete). The scroll listener
						// checks for this status and stops requesting more.
						if (waterFallPictureResult.picture_list.size() < PAGE_LENGTH) {
							adapter.refreshStatus(4, R.string.footer_load_complete);
						}
					} else {
						// For an empty or null result, the empty view is shown if this was the
						// first page; otherwise the footer is marked complete.
						if (page == startPage + 1) { // first load
							mStatusLayout.showEmptyView();
						} else {
							adapter.refreshStatus(4, R.string.footer_load_complete);
						}
					}
					loading = false;
					refreshLayout.onComplete();
				}
			});
		} else {
			// While offline, the no-network view appears if the list is being loaded from the
			// start. Otherwise the content stays and the footer shows status 5 with a network
			// failure text.
			if (page == startPage) {
				mStatusLayout.showNoNetworkView();
			} else {
				mStatusLayout.showContentView();
				adapter.refreshStatus(5, R.string.fail_by_net);
			}
		}
	}

	/**
	 * Resolves the credit API lazily and caches it. If the API cannot be found, nothing is
	 * reported.
	 */
	private void reportCredit() {
		if (creditApi == null) {
			creditApi = APIManager.getLocal(ICreditApi.class);
		}
		if (creditApi != null) {
			creditApi.opCredit(14);
		}
	}

	@Override
	protected void initEvent() {
		titleBar.setTitleText(R.string.word_moment);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData(true);
			}
		});
		mStatusLayout.setOnRetryClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Utils.canClick throttles repeated retry taps.
				if (!Utils.canClick()) return;
				loadData(true);
			}
		});

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (null == WordMomentActivity.this.recyclerView || null == adapter) {
					return;
				}
				// The check runs only when scrolling stops, not on every scroll frame.
				if (newState != RecyclerView.SCROLL_STATE_IDLE) {
					return;
				}

				if (null != layoutManager) {
					// The arrays have two elements because the layout manager has two spans.
					int[] first = new int[2];
					int[] last = new int[2];
					first = layoutManager.findFirstCompletelyVisibleItemPositions(first);
					last = layoutManager.findLastCompletelyVisibleItemPositions(last);
					int firstItem = Math.min(first[0], first[1]);
					int lastItem = Math.max(last[0], last[1]);

					// For example, with 40 pictures plus the footer there are 41 rows. A last
					// fully visible row of 38 or more triggers loadData(false). The check is
					// skipped once the footer is at status 4.
					if (lastItem >= adapter.getItemCount() - 3 && adapter.getFooterStatus() != 4) { // 快接近底部了
						loadData(false);
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
	}

	@Override
	protected void initView() {
		titleBar = (MJTitleBar) findViewById(R.id.title_layout);
		mStatusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.v_pull_to_refresh);
		recyclerView = (RecyclerView) findViewById(R.id.rv);

		recyclerView.addItemDecoration(new WaterFallItemDecoration());
		// Two vertical columns. The adapter gives the footer row the full span.
		layoutManager = new StaggeredGridLayoutManager(2,
				StaggeredGridLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new WordMomentAdapter(this);
		recyclerView.setAdapter(adapter);
		adapter.setOnUserHandlerListener(userHandlerListener);
	}

	@Override
	protected void initWindow() {
		setContentView(R.layout.activity_word_moment);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (null != adapter) {
			// Rebinding recomputes each item's width from the current screen width.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bus.getInstance().register(this);
		Intent intent = getIntent();
		if(intent != null){
			// The starting page comes from the intent extra and defaults to 1.
			startPage = intent.getIntExtra(KEY_PAGE_NUMBER,1);
		}
		this.page = startPage;
		loadData(true);
		EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_WORLD_MOMENT2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate so the bus stops delivering PraiseEvent here.
		Bus.getInstance().unRegister(this);
	}

	public void picturePraise(final WaterFallPraiseView vPraise, final WaterFallPicture picture) {
		if (picture == null) {
			return;
		} else {
			// A null picture returns before any request is made.
			new ClickPraiseRequest(picture.id).execute(new MJBaseHttpCallback<ClickPraiseResult>() {
				@Override
				protected void onFailed(MJException e) {
					if (!DeviceTool.isConnected()) {
						ToastTool.showToast(R.string.network_exception);
					} else {
						ToastTool.showToast(e.getMessage());
					}
				}

				@Override
				protected void onSuccess(ClickPraiseResult clickPraiseResult) {
					if (clickPraiseResult != null) {
						if (clickPraiseResult.OK()) {
							// The pre-increment updates the model and then shows the new value,
							// for example 5 becomes 6.
							vPraise.setPraiseNum(++picture.praise_num);
							picture.is_praise = true;
							vPraise.praise();
							JSONObject jsonObject = new JSONObject();
							try {
								jsonObject.put("property3", picture.id);
							} catch (JSONException e) {
							}
							EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_WORLD_MOMENT2_PRAISE, picture.id + "", jsonObject);
							// Tagging the event with this activity's source lets
							// refreshPraiseEvent here skip it, so the count is not added twice.
							PraiseEvent praiseEvent = new PraiseEvent(picture.id, PraiseEvent.TYPE_WORDMOMENTACTIVITY);
							Bus.getInstance().post(praiseEvent);
							reportCredit();
						} else {
							// A failed result with no description falls back to a fixed message.
							if (TextUtils.isEmpty(clickPraiseResult.getDesc())) {
								ToastTool.showToast(R.string.sns_id_null);
							} else {
								ToastTool.showToast(clickPraiseResult.getDesc());
							}
						}
					}
				}
			});
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refreshPraiseEvent(PraiseEvent praiseEvent) {
		if (praiseEvent != null) {
			// 按理不能为空,也不应该是自己填充的数据
			if (!PraiseEvent.TYPE_WORDMOMENTACTIVITY.equals(praiseEvent.mFrom)) {
				// Every item whose id matches gets its count raised by one and is marked praised,
				// then all rows are rebound.
				List<WaterFallPicture> listData = adapter.getData();
				if (listData != null) {
					for (WaterFallPicture item : listData) {
						if (item.id - praiseEvent.id == 0) {
							item.praise_num++;
							item.is_praise = true;
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

}
