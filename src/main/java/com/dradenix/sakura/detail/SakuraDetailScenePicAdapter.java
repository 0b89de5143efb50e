/*
 * Shows live-view pictures as image thumbnails in a RecyclerView. fillDate replaces the data and
 * builds a matching ThumbPictureItem list. Tapping an image opens the picture detail page with the
 * whole list, starting at that position.
 */
package com.dradenix.sakura.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.sakura.entity.SakuraLiveResp.SakuraLiveViewItem;
import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.router.MJRouter;
import com.dradenix.sakura.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 樱花详情页 推荐 景点 图片adapter
 */
public class SakuraDetailScenePicAdapter extends RecyclerView.Adapter<SakuraDetailScenePicAdapter.ImgViewHolder>
		implements View.OnClickListener {

	/**
	 * Held by reference; fillDate clears and refills it in place, so the list given to the
	 * constructor must be mutable.
	 */
	private final List<SakuraLiveViewItem> items;
	/**
	 * Kept in the same order and size as items, so one adapter position indexes both lists.
	 */
	private ArrayList<ThumbPictureItem> thumbList;

	public SakuraDetailScenePicAdapter(List<SakuraLiveViewItem> items) {
		this.items = items;
		thumbList = new ArrayList<>();
	}

	public void fillDate(List<SakuraLiveViewItem> data) {
		items.clear();
		thumbList.clear();
		// Null data leaves both lists empty and still refreshes the view.
		if (data != null) {
			items.addAll(data);
			for (SakuraLiveViewItem probableSpotItem : data) {
				ThumbPictureItem thumb = new ThumbPictureItem();
				thumb.id = probableSpotItem.picture_id;
				thumb.url = probableSpotItem.path;
				thumb.height = probableSpotItem.height;
				thumb.width = probableSpotItem.width;
				thumbList.add(thumb);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() != null) {
			// The tag is the position set in onBindViewHolder; a view without a tag is ignored.
			int position = (int) v.getTag();
			Bundle bundle = new Bundle(5);
			bundle.putParcelableArrayList("extra_data_thumb_picture_list", thumbList);
			bundle.putInt("extra_data_target_position", position);
			MJRouter.getInstance().build("newlive/pictureDetail").withBundle(bundle).start();
		}
	}

	public class ImgViewHolder extends RecyclerView.ViewHolder {
		private ImageView imageView;

		public ImgViewHolder(View itemView) {
			super(itemView);
			imageView = itemView.findViewById(R.id.scene_image);
		}
	}

	@Override
	public void onBindViewHolder(ImgViewHolder holder, int position) {
		// The placeholder shows until Picasso loads the path; the tag and listener are set again
		// on every bind because holders are recycled.
		Picasso.get().load(items.get(position).path).placeholder(R.drawable.zaker_ad_default_image).into(holder.imageView);
		holder.imageView.setTag(position);
		holder.imageView.setOnClickListener(this);
	}

	@Override
	public ImgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.sakura_item_pic, parent, false);
		return new ImgViewHolder(view);
	}
}
