/*
 * Feeds a RecyclerView with a title row, one row per Subscribe and an optional trailing footer,
 * and lets the user toggle each subscription's is_selected flag by tapping its row. Callers hand
 * over the list through setData and must then notify the adapter themselves, because setData does
 * not. The list is held by reference, so selection flags are written straight into the caller's
 * objects. Each tap flips one flag, swaps that row's check icon and passes the whole list to the
 * registered listener so the host screen can react.
 */
package com.dradenix.newliveview.channel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.snsforum.entity.Subscribe;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.tool.ImageUtils;

import java.util.List;

public class ChannelAdapter extends AbsRecyclerAdapter {
	public static final int TYPE_ITEM = 1;
	private List<Subscribe> items;
	private OnItemSelectedListener itemSelectedListener;
	private boolean showMoreFooter = false;

	public ChannelAdapter(Context context) {
		super(context);
	}

	@Override
	public int getItemCount() {
		// Counts the title row, then the items, then the optional footer; for example 5 items with
		// the footer on give 7 rows. A null or empty list gives 0, so neither the title nor the
		// footer is shown.
		return items != null && items.size() > 0 ? items.size() + (showMoreFooter ? 1 : 0) + 1 : 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is the title at position 0 and type 2 is the footer at the last position. With 5
		// items and the footer on, position 6 is the footer and positions 1 to 5 are items.
		if (position == 0) {
			return 0;
		} else if (showMoreFooter && (position == getItemCount() - 1)) {
			return 2;
		} else {
			return TYPE_ITEM;
		}
	}

	public List<Subscribe> getList() {
		return items;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The title and footer have no data to bind. Item rows are shifted by one because of the
		// title, so position 1 reads items.get(0).
		if (getItemViewType(position) == TYPE_ITEM) {
			((ItemHolder) holder).bind(items.get(position - 1));
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The view type picks the layout: 0 inflates the title, 2 the footer, and any other type a
		// channel item.
		return viewType == 0 ? new TitleHolder(mInflater.inflate(R.layout.rc_item_channel_title, null, false)) :
				viewType == 2 ? new FooterHolder(mInflater.inflate(R.layout.rc_item_channel_footer, null, false)) :
						new ItemHolder(mInflater.inflate(R.layout.rc_item_channel, null, false));
	}

	/**
	 * Only sets the flags; rows already on screen keep their icons until the caller notifies the
	 * adapter.
	 */
	public void selectAll() {
		if (items != null) {
			for (Subscribe s : items) {
				s.is_selected = true;
			}
		}
	}

	public void setData(List<Subscribe> list) {
		items = list;
	}

	public void setItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
		this.itemSelectedListener = itemSelectedListener;
	}

	public void showMoreRecommendFooter(boolean showMoreFooter) {
		this.showMoreFooter = showMoreFooter;
	}

	public interface OnItemSelectedListener {
		void onItemSelected(List<Subscribe> items);
	}

	public class ItemHolder extends RecyclerView.ViewHolder {
		private ImageView     icon;
		private TextView      nameText;
		private TextView      descText;
		private ImageView     selectIcon;
		private View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the Subscribe set in bind, so a recycled holder toggles the item it
				// currently shows rather than the one it was created for.
				Subscribe item = (Subscribe) v.getTag();
				final boolean selected = !item.is_selected;
				item.is_selected = selected;
				updateSelectState(selected);
				if (itemSelectedListener != null) {
					itemSelectedListener.onItemSelected(items);
				}
			}
		};

		public ItemHolder(View itemView) {
			super(itemView);
			icon = itemView.findViewById(R.id.iv_icon);
			nameText = itemView.findViewById(R.id.tv_name);
			descText = itemView.findViewById(R.id.tv_desc);
			selectIcon = itemView.findViewById(R.id.iv_select);
			itemView.setOnClickListener(clickListener);
		}

		private void updateSelectState(boolean selected) {
			if (selected) {
				selectIcon.setImageResource(R.drawable.ic_channel_selected);
			} else {
				selectIcon.setImageResource(R.drawable.ic_channel_normal);
			}
		}

		public void bind(Subscribe item) {
			ImageUtils.loadImage(mContext, item.url, icon, ImageUtils.getRoundDefaultDrawableRes());
			nameText.setText(item.name);
			descText.setText(item.desc);
			updateSelectState(item.is_selected);
			// Setting the tag here keeps the click listener in step with the bound item.
			itemView.setTag(item);
		}
	}

	public class FooterHolder extends RecyclerView.ViewHolder {
		public FooterHolder(View itemView) {
			super(itemView);
		}
	}

	public class TitleHolder extends RecyclerView.ViewHolder {

		public TitleHolder(View itemView) {
			super(itemView);
		}
	}
}
