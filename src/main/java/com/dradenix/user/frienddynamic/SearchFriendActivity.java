/*
 * Searches users by keyword and shows the results in a ListView, with a loading footer and pages
 * of 20 results. The search button calls search(true), which sends the typed keyword. Scrolling to
 * the end calls search(false), which fetches the next page using lastKeyword and pageNo. The
 * loading and noMore flags stop overlapping or useless page requests, and pageNo only moves
 * forward after a full page arrives. onResume and onStop report how long the screen was shown.
 */
package com.dradenix.user.frienddynamic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradenix.base.MJActivity;
import com.dradenix.http.ugc.SearchUserRequest;
import com.dradenix.http.ugc.bean.SearchUserResp;
import com.dradenix.http.ugc.bean.SearchUserResultItem;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.user.R;

import java.util.ArrayList;

/**
 * 找朋友页面
 */
public class SearchFriendActivity extends MJActivity implements View.OnClickListener {

	private ImageView backButton;
	private TextView searchButton;
	private EditText searchEditText;

	private LayoutInflater layoutInflater;
	private InputMethodManager inputMethodManager;

	private ListView listView;
	/**
	 * The same list instance is given to the adapter, so changing it in place and calling
	 * notifyDataSetChanged updates the rows.
	 */
	private ArrayList<SearchUserResultItem> resultItems = new ArrayList<>();
	private AddFriendAdapter adapter;
	private LinearLayout footerLoadingView;
	private LinearLayout attentionLoadingView;

	/**
	 * Keyword of the current search; used for next-page requests and to ignore a repeat of the
	 * same search.
	 */
	private String lastKeyword;
	private int pageNo = 1;
	/**
	 * Set once a page returns fewer than 20 results; cleared only when a new search succeeds.
	 */
	private boolean noMore = false;
	private boolean loading = false;

	/**
	 * Stays 0 until the first onResume; onStop reports nothing while it is 0.
	 */
	private long resumeTime;

	private void search(final boolean refresh) {
		final String keyword = refresh ? searchEditText.getText().toString().trim() : lastKeyword;
		// Only new searches are filtered; next-page loads reuse the keyword of the last search.
		if (refresh && (TextUtils.isEmpty(keyword) || keyword.equals(lastKeyword))) {
			return;
		}
		// Stored before the request finishes; restored if a new search fails.
		final String previousKeyword = lastKeyword;
		lastKeyword = keyword;
		loading = true;
		// Hidden again in each callback below.
		footerLoadingView.setVisibility(View.VISIBLE);
		new SearchUserRequest(keyword, pageNo, 20, refresh).execute(new MJHttpCallback<SearchUserResp>() {
			@Override
			public void onSuccess(SearchUserResp response) {
				// A null response or user list leaves the results and paging state as they were.
				if (response != null && response.user_list != null) {
					// A new search replaces the results and resets paging before pageNo is updated
					// below.
					if (refresh) {
						noMore = false;
						pageNo = 1;
						resultItems.clear();
						resultItems.addAll(response.user_list);
					} else {
						resultItems.addAll(response.user_list);
					}
					adapter.notifyDataSetChanged();
					// A full page of 20 moves pageNo from 1 to 2; 13 results set noMore, and
					// scrolling stops loading.
					if (response.user_list.size() < 20) {
						noMore = true;
					} else {
						pageNo++;
					}
				}
				footerLoadingView.setVisibility(View.GONE);
				attentionLoadingView.setVisibility(View.GONE);
				loading = false;
			}

			@Override
			protected void onFailed(MJException e) {
				// Next-page failures keep lastKeyword, so the same search can continue.
				if (refresh) {
					lastKeyword = previousKeyword;
				}
				footerLoadingView.setVisibility(View.GONE);
				attentionLoadingView.setVisibility(View.GONE);
				loading = false;
			}

			@Override
			protected void onResponseCheckFail(IResult result) {
				// After the parent's handling, clears the footer, the attention spinner and the
				// loading flag, as onFailed does.
				super.onResponseCheckFail(result);
				footerLoadingView.setVisibility(View.GONE);
				attentionLoadingView.setVisibility(View.GONE);
				loading = false;
			}
		});

	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// Order matters: initWindow sets the content view that initView searches, and initEvent
		// uses the views initView found.
		super.onCreate(savedInstanceState);
		initWindow();
		initView();
		initEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeTime = System.currentTimeMillis();
		if (searchEditText != null) {
			searchEditText.setFocusable(true);
			searchEditText.setFocusableInTouchMode(true);
			searchEditText.requestFocus();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		long stopTime = System.currentTimeMillis();
		if (resumeTime > 0) {
			// Reports the milliseconds between the last onResume and this stop.
			EventManager.getInstance().notifEvent(EVENT_TAG.NEW_LIVEVIEW_ALL_STAY_TIME, "1", stopTime - resumeTime);
		}
	}

	protected void initEvent() {
		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when the last visible row reaches the total, which includes the footer
				// row. With 20 results plus the footer, total 21, first 14 and 7 visible gives 21
				// and loads more. An empty result list never pages.
				if (resultItems.size() > 0 && totalItemCount != 0 && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
					if (!loading && !noMore) {
						search(false);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			// Hides the soft keyboard before closing the screen.
			inputMethodManager.hideSoftInputFromWindow(searchButton.getApplicationWindowToken(), 0);
			finish();
		} else if (v == searchButton) {
			search(true);
			inputMethodManager.hideSoftInputFromWindow(searchButton.getApplicationWindowToken(), 0);
		}
	}

	protected void initView() {
		initTitleBar();
		searchEditText = findViewById(R.id.key);
		searchButton = findViewById(R.id.search);
		listView = findViewById(R.id.listview);
		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated against the list for its layout params but not attached; it is added as a
		// footer before setAdapter and stays hidden until a request starts.
		footerLoadingView = (LinearLayout) layoutInflater.inflate(R.layout.liveview_loading_view,
				listView, false);
		footerLoadingView.setBackgroundColor(getResources().getColor(R.color.global_background));
		footerLoadingView.setVisibility(View.GONE);
		attentionLoadingView = findViewById(R.id.attention_loadingIV);
		listView.addFooterView(footerLoadingView);
		adapter = new AddFriendAdapter(this, resultItems);
		listView.setAdapter(adapter);
	}

	private void initTitleBar() {
		backButton = findViewById(R.id.iv_city_btn);
		TextView textView = findViewById(R.id.tv_titleBar_name);
		textView.setText(R.string.add_friend);
	}

	protected void initWindow() {
		setContentView(R.layout.layout_personal_attention);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}
}
