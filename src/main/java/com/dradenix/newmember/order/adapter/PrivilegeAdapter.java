/*
 * Shows the membership privileges as rows with an icon and a title, using the list and source type
 * given to the constructor. Tapping a row opens PrivilegeActivity for that item's id with the
 * stored source type, then sends a click statistics event carrying the same id. The list is used
 * as passed and never replaced.
 */
package com.dradenix.newmember.order.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.member.entity.RightListResult;
import com.dradenix.member.R;
import com.dradenix.newmember.privilege.ui.PrivilegeActivity;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PrivilegeAdapter extends RecyclerView.Adapter implements View.OnClickListener {
	private List<RightListResult.Item> items;
	/**
	 * Passed unchanged to PrivilegeActivity on every tap.
	 */
	private int sourceType;

	public PrivilegeAdapter(List<RightListResult.Item> items, int sourceType) {
		this.items = items;
		this.sourceType = sourceType;
	}

	@Override
	public int getItemCount() {
		if (items == null) {
			return 0;
		}
		return items.size();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof ItemViewHolder) {
			ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
			RightListResult.Item item = items.get(position);
			// The same default drawable serves as both placeholder and error image, so a missing
			// or failed url still shows an icon.
			int placeholder = ImageUtils.getDefaultDrawableRes();
			// fit() sizes the image to the ImageView's measured bounds and centerCrop() fills
			// them, trimming overflow.
			Picasso.get().load(item.url).fit().centerCrop().placeholder(placeholder).error(placeholder).into(itemViewHolder.icon);
			itemViewHolder.text.setText(item.title);
			// The item rides on the row view so onClick can read its id.
			itemViewHolder.itemView.setTag(item);
			itemViewHolder.itemView.setOnClickListener(this);
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_order_privilege, null);
		return new ItemViewHolder(itemView);
	}

	private class ItemViewHolder extends RecyclerView.ViewHolder {
		private ImageView icon;
		private TextView text;

		public ItemViewHolder(@NonNull View itemView) {
			super(itemView);
			icon = itemView.findViewById(R.id.iv_icon);
			text = itemView.findViewById(R.id.tv_text);
		}
	}

	@Override
	public void onClick(View v) {
		// Taps for which Utils.canClick returns false open nothing and send no event.
		if (!Utils.canClick()) {
			return;
		}
		Object tag = v.getTag();
		if (tag instanceof RightListResult.Item) {
			RightListResult.Item item = (RightListResult.Item) tag;
			// The screen is opened before the statistics event is sent, both keyed by the item id.
			PrivilegeActivity.startPrivilegeActivityWithRightTypeId(v.getContext(),item.id,sourceType);
			EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_BUY_TYPE_CK, String.valueOf(item.id));
		}
	}
}
