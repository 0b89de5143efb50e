/*
 * Builds the search page list: a history title row, the history entries, a bottom row with an
 * expand/collapse arrow, and a last row that hosts a nested two-column grid of hot words. When
 * there are more than three entries and the list is collapsed, only the first three are shown.
 * Taps on history entries and the clear icon go through the shared mOnClickListener, and hot-word
 * taps are forwarded from the nested adapter; all of them reach mOnUserHandlerListener if one is
 * set. With no history, the list holds only the hot-word row.
 */
package com.dradenix.mjweather.feed.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.fdsapi.entity.SearchHotWordsResult;
import com.dradenix.mjweather.feed.R;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;

import java.util.List;

public class HistoryHotSearchAdapter extends AbsRecyclerAdapter {

	public List<String> mList;
	public List<SearchHotWordsResult.HotWords> hotWordsList;

	public OnUserHandlerListener mOnUserHandlerListener;

	/**
	 * Toggled by the bottom row's arrow; it changes both the row count and the view types.
	 */
	private boolean expanded = false;

	public HistoryHotSearchAdapter(Context context) {
		super(context);
	}

	public View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.iv_clear_history) {
				if (mOnUserHandlerListener != null) {
					mOnUserHandlerListener.onClear();
				}
			} else if (id == R.id.tv_history) {
				if (mOnUserHandlerListener != null) {
					mOnUserHandlerListener.onItemClick((String) v.getTag());
				}
			}
		}
	};

	@Override
	public int getItemCount() {
		return mList == null || mList.size() == 0 ? 1 : (mList.size() > 3 && !expanded) ? 6 : 3 + mList.size();
	}

	@Override
	public int getItemViewType(int position) {
		int type = 3;
		if (mList == null || mList.size() == 0) {
			type = 3;
		} else if (position == 0) {
			type = 0;
		} else if (position <= (mList.size() > 3 && !expanded ? 3 : mList.size())) {
			type = 1;
		} else if (position == (mList.size() > 3 && !expanded ? 4 : (mList.size() + 1))) {
			type = 2;
		} else {
			type = 3;
		}
		return type;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof HistoryViewHolder) {
			// Position 0 is the title row, so entry i is bound at position i+1.
			String s = mList.get(position - 1);
			((HistoryViewHolder) holder).bindText(s);
		} else if (holder instanceof BottomViewHolder) {
			// With three or fewer entries, everything already fits, so no arrow is shown;
			// otherwise the arrow points up when expanded and down when collapsed.
			if (mList.size() < 4) {
				((BottomViewHolder) holder).expansionView.setVisibility(View.GONE);
			} else {
				((BottomViewHolder) holder).expansionView.setVisibility(View.VISIBLE);
				if (expanded) {
					((BottomViewHolder) holder).expansionView.setImageResource(R.drawable.ic_feed_search_arrow_up);
				} else {
					((BottomViewHolder) holder).expansionView.setImageResource(R.drawable.ic_feed_search_arrow_down);
				}
			}
			((BottomViewHolder) holder).expansionView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The count changes, so the whole list is redrawn after the flip.
					expanded = !expanded;
					notifyDataSetChanged();
				}
			});
		} else if (holder instanceof HotSearchViewHolder) {
			((HotSearchViewHolder) holder).hotSearchAdapter.refreshData(hotWordsList);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Type 0 maps to the title row, 1 to a history row, 2 to the bottom row, and any other
		// type to the hot-word row.
		return viewType == 0 ?
				new TitleViewHolder(mInflater.inflate(R.layout.item_feed_search_history_title, null)) : viewType == 1 ?
				new HistoryViewHolder(mInflater.inflate(R.layout.item_feed_search_history_normal, null)) : viewType == 2 ?
				new BottomViewHolder(mInflater.inflate(R.layout.item_feed_search_history_bottom, parent, false)) :
				new HotSearchViewHolder(mInflater.inflate(R.layout.item_feed_hotsearch, null));
	}

	/**
	 * Replaces both lists and redraws every row.
	 */
	public void refreshData(List<String> mList, List<SearchHotWordsResult.HotWords> hotWordsList) {
		this.mList = mList;
		this.hotWordsList = hotWordsList;
		notifyDataSetChanged();
	}

	public void refreshHistoryData(List<String> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	public void refreshHotWordData(List<SearchHotWordsResult.HotWords> hotWordsList) {
		this.hotWordsList = hotWordsList;
		notifyDataSetChanged();
	}


	public void setOnUserHandlerListener(OnUserHandlerListener onUserHandlerListener) {
		mOnUserHandlerListener = onUserHandlerListener;
	}

	/**
	 * onItemClick receives the tapped history text, onClear comes from the title row's icon, and
	 * onHotWordsItemClick is relayed from the nested hot-word adapter.
	 */
	public interface OnUserHandlerListener {
		void onItemClick(String str);

		void onClear();

		void onHotWordsItemClick(String str);
	}

	class HistoryViewHolder extends RecyclerView.ViewHolder {
		private TextView historyView;

		public HistoryViewHolder(View itemView) {
			super(itemView);
			historyView = itemView.findViewById(R.id.tv_history);
			// The same text is stored as the view's tag so mOnClickListener can read it back.
			historyView.setOnClickListener(mOnClickListener);
		}

		public void bindText(String text) {
			historyView.setText(text);
			historyView.setTag(text);
		}
	}

	class TitleViewHolder extends RecyclerView.ViewHolder {
		private ImageView clearView;

		public TitleViewHolder(View itemView) {
			super(itemView);

			clearView = itemView.findViewById(R.id.iv_clear_history);
			clearView.setOnClickListener(mOnClickListener);
		}
	}

	class BottomViewHolder extends RecyclerView.ViewHolder {
		private ImageView expansionView;

		public BottomViewHolder(View itemView) {
			super(itemView);

			expansionView = itemView.findViewById(R.id.iv_expansion);
		}
	}

	class HotSearchViewHolder extends RecyclerView.ViewHolder {

		private RecyclerView recyclerView;

		private HotSearchAdapter hotSearchAdapter;

		public HotSearchViewHolder(View itemView) {
			super(itemView);
			recyclerView = (RecyclerView) itemView.findViewById(R.id.rc_hotsearch);
			hotSearchAdapter = new HotSearchAdapter(mContext);
			// Two columns with vertical scrolling turned off, so the grid does not scroll within
			// the outer list; position 0 spans both columns.
			GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2) {
				@Override
				public boolean canScrollVertically() {
					return false;
				}
			};
			gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					if (position == 0) {
						return 2;
					} else {
						return 1;
					}
				}
			});

			recyclerView.setLayoutManager(gridLayoutManager);
			recyclerView.setAdapter(hotSearchAdapter);
			// Relays nested hot-word taps to this adapter's listener, if one is set.
			hotSearchAdapter.setOnUserHandlerListener(new HotSearchAdapter.OnUserHandlerListener() {
				@Override
				public void onItemClick(String str) {
					if (mOnUserHandlerListener != null) {
						mOnUserHandlerListener.onHotWordsItemClick(str);
					}
				}
			});
		}
	}
}
