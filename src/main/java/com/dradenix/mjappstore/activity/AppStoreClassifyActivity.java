/*
 * Shows a list of app categories fetched for the requestId from the intent and the current area,
 * and opens AppStorePictureAdActivity for a tapped category, passing its category and name.
 * Loading and refresh layouts swap as the request runs, succeeds or fails, and a tap on the
 * refresh layout retries. The adapter and the list it reads are set together on the first
 * non-empty success.
 */
package com.dradenix.mjappstore.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.http.appmoji001.GetClassifyAppInfoRequest;
import com.dradenix.http.appmoji001.data.AppClassifyInfoResult;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.mjappstore.BaseFragmentActivity;
import com.dradenix.mjappstore.R;
import com.dradenix.mjappstore.engine.AppUtil;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;

import java.util.List;

public class AppStoreClassifyActivity extends BaseFragmentActivity implements OnClickListener, OnItemClickListener {
	private final static String TAG = AppStoreClassifyActivity.class.getSimpleName();
	/**
	 * Assigned in the same step as the adapter, so onItemClick positions index the same list the
	 * rows show.
	 */
	private List<AppClassifyInfoResult.AppClassifyInfo> classifyInfos;
	private ListViewAdapter adapter;
	private ListView listView;
	private int requestId;
	/**
	 * Prevents overlapping requests from the initial load and from refresh taps; both callbacks
	 * clear it.
	 */
	private boolean mIsLoading;
	private LinearLayout mLoadLayout;
	private LinearLayout mRefreshLayout;

	@Override
	protected void initWindow() {
		setContentView(R.layout.activity_appstore_classify);
	}

	@Override
	protected void initArgs() {
		requestId = getIntent().getIntExtra("requestId", -1);
	}

	/**
	 * Loads after super.onCreate has bound the views and listeners the callbacks use.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadClassifyList();
	}

	@Override
	protected void initView() {
		listView = (ListView) findViewById(R.id.ll_classify_listview);
		listView.setDividerHeight(0);
		listView.setBackgroundColor(Color.WHITE);
		// A transparent selector means rows show no highlight when pressed.
		listView.setSelector(R.color.transparent);
		mLoadLayout = (LinearLayout) findViewById(R.id.layout_load);
		mRefreshLayout = (LinearLayout) findViewById(R.id.layout_appstore_refresh);
	}

	@Override
	protected void initEvent() {
		mLoadLayout.setVisibility(View.VISIBLE);
		mRefreshLayout.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {

	}

	private void loadClassifyList() {
		if (mIsLoading) {
			return;
		}
		mIsLoading = true;
		// The request carries the category id from the intent and the area id from
		// MJAreaManager.getCurrentAreaRealIdLocationFirst.
		new GetClassifyAppInfoRequest(requestId, MJAreaManager.getCurrentAreaRealIdLocationFirst()).execute(new MJHttpCallback<AppClassifyInfoResult>() {
			@Override protected void onSuccess(AppClassifyInfoResult result) {
				mIsLoading = false;
				mLoadLayout.setVisibility(View.GONE);
				mRefreshLayout.setVisibility(View.GONE);
				List<AppClassifyInfoResult.AppClassifyInfo> classifyInfos = result.data;
				// Null or empty data shows the refresh layout again, which was hidden just above,
				// so the user can retry.
				if (classifyInfos == null || classifyInfos.isEmpty()) {
					mRefreshLayout.setVisibility(View.VISIBLE);
					return;
				}
				// The adapter is created only once; a later successful load does not replace the
				// list already shown.
				if (adapter == null) {
					adapter = new ListViewAdapter(classifyInfos);
					AppStoreClassifyActivity.this.classifyInfos = classifyInfos;
					listView.setAdapter(adapter);
				}
			}

			// A failure hides the loading layout and shows the refresh layout.
			@Override protected void onFailed(MJException e) {
				mIsLoading = false;
				mLoadLayout.setVisibility(View.GONE);
				mRefreshLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override public void onClick(View v) {
		if (!AppUtil.canClick()) {
			return;
		}
		mRefreshLayout.setVisibility(View.GONE);
		mLoadLayout.setVisibility(View.VISIBLE);
		loadClassifyList();
	}

	/**
	 * Items exist only after the adapter is set, so classifyInfos is assigned by the time a row
	 * can be tapped.
	 */
	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
//		requestId    ---> category
//		requestName  ---> name
		AppClassifyInfoResult.AppClassifyInfo item = classifyInfos.get(position);
		Intent intent = new Intent(this, AppStorePictureAdActivity.class);
		intent.putExtra("requestId", item.getCategory());
		intent.putExtra("requestName", item.getName());
		startActivity(intent);
	}

	class ListViewAdapter extends BaseAdapter {
		private final List<AppClassifyInfoResult.AppClassifyInfo> items;
		private final LayoutInflater inflater = LayoutInflater.from(AppStoreClassifyActivity.this);

		public ListViewAdapter(List<AppClassifyInfoResult.AppClassifyInfo> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the category object; callers read items from
			// classifyInfos instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A view holder is created only for newly inflated rows and reused through the tag for
			// recycled ones.
			ViewHolder viewholder = null;
			View view = convertView;
			if (view == null) {
				viewholder = new ViewHolder();
				view = inflater.inflate(R.layout.appstore_classify_item, parent, false);
				viewholder.icon = (RemoteImageView) view.findViewById(R.id.riv_classify_remote_image);
				viewholder.name = (TextView) view.findViewById(R.id.tv_classify_name);
				viewholder.num = (TextView) view.findViewById(R.id.tv_classify_num);
				view.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) view.getTag();
			}
			String iconUrl = items.get(position).getIcon();
			// The icon, name and count are set on every bind, so a recycled row never keeps
			// another category's content.
			BaseFragmentActivity.loadImage(AppStoreClassifyActivity.this, viewholder.icon, iconUrl);
			viewholder.name.setText(items.get(position).getName());
			setClassifyNum(viewholder.num, items.get(position).getGameNum());
			return view;
		}

	}

	public static class ViewHolder {

		public RemoteImageView icon;
		public TextView name;
		public TextView num;

	}

	/**
	 * Clears the text first, so a recycled row does not show an old count if parsing fails. Values
	 * of 10000 or more are shown in ten-thousands as a float, for example "25300" gives 2.53 and
	 * "10000" gives 1.0, followed by "万". A non-numeric value is logged and the view stays blank
	 * but visible.
	 */
	protected void setClassifyNum(TextView num, String downLoadNum) {
		if (null != num) {
			num.setText("");
		}
		if (!Utils.isEmptyWithCheckNull(downLoadNum)) {
			try {
				int downNumInt = Integer.parseInt(downLoadNum);
				if (downNumInt >= 10000) {
					// Float division keeps the fraction of ten-thousands.
					float totalNum = downNumInt / 10000f;
					if (null != num) {
						num.setText(getResources().getString(R.string.appstore_classify_num_left) + totalNum
								+ "万" + getResources().getString(R.string.appstore_classify_num_right));
					}
				} else {
					if (null != num) {
						num.setText(getResources().getString(R.string.appstore_classify_num_left) + downLoadNum
								+ getResources().getString(R.string.appstore_classify_num_right));
					}
				}
			} catch (Exception e) {
				MJLogger.e(TAG, "e" + e.getMessage());
			}
		}
		if (null != num) {
			num.setVisibility(View.VISIBLE);
		}
	}
}
