/*
 * Wraps another adapter and appends one footer row that shows a loading status through FooterView.
 * Counting, view types, creation and binding all pass through to the wrapped adapter, except at
 * the last position, which gets the reserved type -100 and a FooterViewHolder. Callers move the
 * footer between states with refreshFooterStatus or setHasMore, and both redraw only the footer
 * row.
 */
package com.dradenix.newliveview.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.FooterView;
import com.dradenix.newliveview.R;

public class LoadMoreAdapter extends AbsRecyclerAdapter {

	private int footerStatus = 1;
	private RecyclerView.Adapter wrappedAdapter;
	@StringRes
	private int loadCompleteResId;
	@StringRes
	private int loadServerFailResId;

	public LoadMoreAdapter(Context context, RecyclerView.Adapter adapter) {
		super(context);
		wrappedAdapter = adapter;
	}

	@Override
	public int getItemCount() {
		// An empty wrapped list gets no footer; otherwise there is one extra row. For example, 5
		// items give a count of 6, with the footer at position 5.
		int itemCount = wrappedAdapter.getItemCount();
		if (itemCount == 0) {
			itemCount = 0;
		} else {
			itemCount++;
		}
		return itemCount;
	}

	@Override
	public int getItemViewType(int position) {
		// -100 must not be a type the wrapped adapter uses, or its rows would be given footer
		// holders.
		if (position == (getItemCount() - 1)) {// 最后一个
			return -100;
		} else {
			return wrappedAdapter.getItemViewType(position);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int itemViewType = getItemViewType(position);
		if (itemViewType == -100) {// 最后一个
			((FooterViewHolder) holder).footerView.refreshStatus(footerStatus);
		} else {
			wrappedAdapter.onBindViewHolder(holder, position);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == -100) {
			return new FooterViewHolder(mInflater.inflate(R.layout.item_piclist_footer, null));
		} else {
			return wrappedAdapter.onCreateViewHolder(parent, viewType);
		}
	}

	/**
	 * 刷新footer的状态
	 */
	public void refreshFooterStatus(int status) {
		footerStatus = status;
		// Redraws only when the footer row exists; the count is always either 0 or at least 2.
		if (getItemCount() > 1) {
			notifyItemChanged(getItemCount() - 1);
		}
	}

	public void setHasMore(boolean hasMore) {
		// true maps to status 1, the same status a new footer starts with, and false maps to 4.
		refreshFooterStatus(hasMore ? 1 : 4);
	}

	public void setLoadCompleteResId(@StringRes int loadCompleteResId) {
		this.loadCompleteResId = loadCompleteResId;
	}

	public void setLoadServerFailResId(@StringRes int loadServerFailResId) {
		this.loadServerFailResId = loadServerFailResId;
	}

	class FooterViewHolder extends RecyclerView.ViewHolder {
		private final FooterView footerView;

		/**
		 * The two resource ids are read when the holder is built, so set them before the list
		 * first shows the footer.
		 */
		public FooterViewHolder(View itemView) {
			super(itemView);
			footerView = (FooterView) itemView.findViewById(R.id.v_footer);
			footerView.setTextColor(R.color.c_999999);
			footerView.setTextSize(14);
			footerView.refreshStatus(1);
			footerView.setServerFailResId(loadServerFailResId);
			footerView.setCompeteResId(loadCompleteResId);
		}
	}

}
