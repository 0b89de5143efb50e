/*
 * Binds each content item to an item_video row, showing its title and its first picture, or the
 * default image when it has no pictures. Filler views are shown only at the list's edges: the head
 * filler on the first row and the tail filler on the last.
 */
package com.dradenix.index;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.http.index.IndexResp;
import com.dradenix.recyclerview.RecyclerAdapter;
import com.dradenix.recyclerview.RecyclerHolder;
import com.dradenix.tool.ImageTool;

import java.util.List;

public class VideoAdapter extends RecyclerAdapter<IndexResp.IndexRegionListBean.IndexContentListBean, VideoAdapter.VideoHolder> {


	public VideoAdapter(List<IndexResp.IndexRegionListBean.IndexContentListBean> mData) {
		super(mData);
	}

	@Override
	protected int getItemLayoutId(int viewType) {
		return R.layout.item_video;
	}

	@Override
	protected VideoHolder getViewHolder(View view, int viewType) {
		return new VideoHolder(view, this);
	}

	@Override
	protected void onBindData(VideoHolder holder, int position, IndexResp.IndexRegionListBean.IndexContentListBean data) {
		holder.titleView.setText(data.content_name);
		List<String> pic = data.picture_path_list;
		if (pic != null && !pic.isEmpty()) {
			ImageTool.loadImageNotFit(holder.imageView, pic.get(0), R.drawable.zaker_ad_default_image);
		} else {
			holder.imageView.setImageResource(R.drawable.zaker_ad_default_image);
		}
		holder.fillHeadView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		// With 5 items, row 0 shows the head filler and row 4 shows the tail filler. A single item
		// shows both.
		holder.fillTailView.setVisibility(position == getItemCount() - 1 ? View.VISIBLE : View.GONE);
	}


	/**
	 * Looks up its views once when created, so each bind only sets their content.
	 */
	public static class VideoHolder extends RecyclerHolder {
		final TextView titleView;
		final ImageView imageView;
		final View fillHeadView;
		final View fillTailView;

		public VideoHolder(View itemView, RecyclerAdapter adapter) {
			super(itemView, adapter);
			titleView = (TextView) itemView.findViewById(R.id.title);
			imageView = (ImageView) itemView.findViewById(R.id.image);
			fillHeadView = itemView.findViewById(R.id.fill_head);
			fillTailView = itemView.findViewById(R.id.fill_tail);
		}
	}
}
