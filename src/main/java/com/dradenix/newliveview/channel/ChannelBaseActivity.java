/*
 * Shared base for the channel-picking screens. It loads the subscription list into a three-column
 * grid, reports which screen opened through the statistics EventManager, and saves the chosen
 * channels. Subclasses must assign rvChannel in initView before initEvent runs, because initEvent
 * attaches the adapter to it. loadData and saveSubscribe each check a boolean that is set before
 * the request and cleared in its callbacks, so repeated taps start no second request. After a
 * successful save a ChannelChangeEvent goes out on the Bus and the screen closes.
 */
package com.dradenix.newliveview.channel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.bus.Bus;
import com.dradenix.http.snsforum.SaveSubscribeRequest;
import com.dradenix.http.snsforum.SubscribeRequest;
import com.dradenix.http.snsforum.entity.Subscribe;
import com.dradenix.http.snsforum.entity.SubscribeListResult;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.BaseLiveViewActivity;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

import java.util.List;

public abstract class ChannelBaseActivity extends BaseLiveViewActivity {
	protected RecyclerView rvChannel;
	protected ChannelAdapter mAdapter;
	protected boolean isRefreshing;
	private boolean isSaving;

	@Override
	protected void initEvent() {
		mAdapter = new ChannelAdapter(this);
		GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Item rows take one of the three columns; the title and footer span all three, so
				// each sits on its own line.
				return mAdapter.getItemViewType(position) == ChannelAdapter.TYPE_ITEM ? 1 : 3;
			}
		});
		rvChannel.setLayoutManager(layoutManager);
		rvChannel.setAdapter(mAdapter);
		mStatusLayout.setOnRetryClickListener(mReTryListener);
	}

	@Override
	protected void initView() {
		mStatusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
	}

	/**
	 * 从服务器拉取频道列表
	 */
	protected void loadData() {
		// Prevents overlapping requests. The flag is cleared when the request succeeds or fails.
		if (isRefreshing) {
			return;
		}
		// Checked before the loading view is shown, so an offline device gets the no-network view
		// with a retry button instead.
		if (!DeviceTool.isConnected()) {
			mStatusLayout.showNoNetworkView(mReTryListener);
			return;
		}
		mStatusLayout.showLoadingView();
		isRefreshing = true;
		new SubscribeRequest().execute(new MJHttpCallback<SubscribeListResult>() {
			@Override
			protected void onSuccess(SubscribeListResult mjBaseRespRc) {
				isRefreshing = false;
				// The response list goes straight to the adapter, and the grid is redrawn before
				// the status layout switches to the content view.
				mAdapter.setData(mjBaseRespRc.subscribe_list);
				mAdapter.notifyDataSetChanged();
				mStatusLayout.showContentView();
			}

			@Override
			protected void onFailed(MJException e) {
				isRefreshing = false;
				// Connectivity is checked again after the failure to choose between the no-network
				// view and the general error view.
				if (!DeviceTool.isConnected()) {
					mStatusLayout.showNoNetworkView();
				} else {
					mStatusLayout.showErrorView();
				}
			}

			@Override
			protected void onResponseCheckFail(IResult data) {
				super.onResponseCheckFail(data);
				// Clears the flag so a later retry can start a new request; the status layout is
				// left as it was.
				isRefreshing = false;
			}
		});
	}

	/**
	 * 重新拉取数据
	 */
	protected View.OnClickListener mReTryListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mStatusLayout.showLoadingView();
			loadData();
		}
	};

	@SuppressWarnings("ConstantConditions")
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadData();
		// 1 marks the manager screen and 0 any other subclass; the value is sent as a string with
		// the selector event.
		int sourceType = this instanceof ChannelMangerActivity ? 1 : 0;
		EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_SELECTOR, sourceType + "");
	}

	protected void saveSubscribe(final int from) {
		saveSubscribe(from, false);
	}

	protected void saveSubscribe(final int from, boolean isCancelSelect) {
		if (isSaving) {
			return;
		}
		if (!DeviceTool.isConnected()) {
			ToastTool.showToast(R.string.no_network);
			return;
		}
		// A user who is not logged in gets an empty id, and the method stops without feedback.
		// This also keeps Long.parseLong below from ever seeing an empty string.
		String userId;
		if (AccountProvider.getInstance().isLogin()) {
			userId = AccountProvider.getInstance().getSnsId();
		} else {
			userId = "";
		}
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		int select = 0;
		StringBuilder idBuilder = new StringBuilder();
		List<Subscribe> subscribeList = mAdapter.getList();
		if (subscribeList != null) {
			for (Subscribe item : subscribeList) {
				if (item.is_selected) {
					// A comma goes before every key except the first; for example, selected keys
					// a, b and c give "a,b,c" with select at 3.
					if (!TextUtils.isEmpty(idBuilder.toString())) {//有多个拼接
						idBuilder.append(",");
					}
					idBuilder.append(item.key);
					select++;
				}
			}
		}
		// Fewer than three selected channels shows a toast and sends nothing.
		if (select < 3) {
			ToastTool.showToast(R.string.at_most_select_3);
			return;
		}
		isSaving = true;
		new SaveSubscribeRequest(Long.parseLong(userId), idBuilder.toString()).execute(new MJHttpCallback<MJBaseRespRc>() {
			@Override
			protected void onFailed(MJException e) {
				isSaving = false;
				ToastTool.showToast("保存失败");
			}

			@Override
			protected void onSuccess(MJBaseRespRc mjBaseRespRc) {
				isSaving = false;
				// Tells listeners where the save came from and whether it came through the
				// select-all path.
				Bus.getInstance().post(new ChannelChangeEvent(from, isCancelSelect));
				finish();
			}
		});
	}
}
