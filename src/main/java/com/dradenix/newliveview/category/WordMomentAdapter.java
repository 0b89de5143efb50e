/*
 * Backs the staggered picture feed with a list of WaterFallPicture plus one footer row after the
 * last picture; the footer appears only when the list is non-empty. A picture holder sizes itself
 * from the image's aspect ratio, binds the praise state and location, and stores its position as
 * tags on the praise view and the image. The click handlers read those tags: a praise tap is
 * forwarded to OnUserHandlerListener, and an item tap opens PictureDetailActivity with the whole
 * list converted to thumb items. The footer holder is kept in a field so the activity can set its
 * status through refreshStatus and read it through getFooterStatus. addData and clear change only
 * the list, so the caller must notify the adapter afterwards.
 */
package com.dradenix.newliveview.category;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dradenix.FooterView;
import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.mjweather.ipc.view.WaterFallPraiseView;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.newliveview.base.utils.Constants;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.prelollipop.ActivityTransitionLauncher;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class WordMomentAdapter extends AbsRecyclerAdapter {
	public static final int TYPE_WORD_PICTURE = 0;
	public static final int TYPE_FOOTER = 1;
	/**
	 * Pictures index 1:1 with adapter positions because the footer is always last.
	 */
	private List<WaterFallPicture> pictures = new ArrayList<>();

	/**
	 * Holds the most recently created footer holder. It is null until the footer row is first
	 * created, so before then refreshStatus does nothing and getFooterStatus returns -1.
	 */
	private FooterViewHolder footerHolder;

	private OnUserHandlerListener userHandlerListener;

	public WordMomentAdapter(Context context) {
		super(context);
	}

	/**
	 * Rebuilt on every item tap from the current list, so each index matches the adapter position
	 * of the same picture.
	 */
	private ArrayList<ThumbPictureItem> toThumbItems() {
		ArrayList<ThumbPictureItem> thumbItems = new ArrayList<>();
		for (WaterFallPicture item : pictures) {
			ThumbPictureItem imageItemThumb = new ThumbPictureItem();
			imageItemThumb.id = item.id;
			imageItemThumb.url = item.full_path;
			imageItemThumb.width = item.width;
			imageItemThumb.height = item.height;
			thumbItems.add(imageItemThumb);
		}
		return thumbItems;
	}

	private void openPictureDetail(View transVConfig, int pos, ArrayList<ThumbPictureItem> listData) {
		// Out-of-range positions are ignored and nothing is launched.
		if (pos < 0 || pos >= listData.size()) {
			return;
		}

		Intent intent = new Intent(mContext, PictureDetailActivity.class);
		Bundle param = new Bundle(5);
		param.putParcelableArrayList("extra_data_thumb_picture_list", listData);
		param.putInt("extra_data_target_position", pos);

		param.putBoolean("is_word_moment", true);
		intent.putExtras(param);
		// The target picture's URL serves as the transition tag.
		String transViewTag = listData.get(pos).url;

		// mContext is cast to Activity, so the adapter must be created with an activity context.
		ActivityTransitionLauncher.with((Activity) mContext)
				.from(transVConfig)
				.url(transViewTag)
				.equalsRatio()
				.deliverBitmap(true)
				.launch(intent);
	}

	public void addData(List<WaterFallPicture> list) {
		pictures.addAll(list);
	}

	public void clear() {
		pictures.clear();
	}

	public List<WaterFallPicture> getData() {
		return pictures;
	}

	public int getFooterStatus() {
		if (footerHolder != null && footerHolder.footerView != null) {
			return footerHolder.footerView.getStatus();
		}
		return -1;
	}

	@Override
	public int getItemCount() {
		// For example, 20 pictures give 21 rows, and 0 pictures give 0 rows with no footer.
		return (pictures != null && pictures.size() > 0) ? pictures.size() + 1 : 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Only the last position is the footer, and every other position is a picture.
		return (position != getItemCount() - 1) ? TYPE_WORD_PICTURE : TYPE_FOOTER;
	}

	public boolean isEmpty() {
		return pictures == null || pictures.size() <= 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int type = getItemViewType(position);
		if (type == TYPE_WORD_PICTURE) {
			((WordItemHolder) holder).bind(position);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (viewType) {
			case TYPE_FOOTER:
				footerHolder = new FooterViewHolder(mInflater.inflate(R.layout.item_piclist_footer, parent, false));
				return footerHolder;
			default:
				return new WordItemHolder(mInflater.inflate(R.layout.item_waterfall_hot, parent, false));
		}
	}

	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		super.onViewAttachedToWindow(holder);
		// The cast assumes a StaggeredGridLayoutManager. Only the footer is set to span both
		// columns.
		StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
		if (null != layoutParams && getItemViewType(holder.getAdapterPosition()) != TYPE_WORD_PICTURE) {
			layoutParams.setFullSpan(true);
		}
	}

	public void refreshStatus(int loadMore, @StringRes int textRes) {
		if (null != footerHolder) {
			footerHolder.refreshStatus2(loadMore, textRes);
		}
	}

	public void setOnUserHandlerListener(OnUserHandlerListener userHandlerListener) {
		this.userHandlerListener = userHandlerListener;
	}

	public interface OnUserHandlerListener {
		void praise(WaterFallPraiseView vPraise, WaterFallPicture picture);
	}

	public class WordItemHolder extends RecyclerView.ViewHolder {
		public View mRoot;
		public WaterFallPraiseView vPraise;
		public ImageView imageView;
		public TextView tvAddress;

		public WordItemHolder(View itemView) {
			super(itemView);
			mRoot = itemView.findViewById(R.id.root);
			tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
			imageView = (ImageView) itemView.findViewById(R.id.iv_waterfall_item_hot);
			vPraise = (WaterFallPraiseView) itemView.findViewById(R.id.view_praise);
			vPraise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Praise taps use their own throttle value of 300, separate from the item
					// tap's.
					if (!Utils.canClick(300L)) {
						return;
					}
					if (!DeviceTool.isConnected()) {
						ToastTool.showToast(R.string.no_net_work);
						return;
					}
					// The tag is the adapter position set in bind. It is null until the view has
					// been bound.
					Object tag = v.getTag();
					if (tag == null) {
						return;
					}
					WaterFallPicture picture = pictures.get((int) tag);
					// An already praised picture shows a tip and sends no request.
					if (vPraise.isPraised()) {
						vPraise.alreadyPraisedTip();
					} else {
						if (userHandlerListener != null) {
							userHandlerListener.praise(vPraise, picture);
						}
					}
				}
			});
			mRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View focusedPicture) {
					if (!Utils.canClick()) return;
					// The picture's position comes from the image tag set in bind.
					Object tag = imageView.getTag();
					if (tag != null) {
						ArrayList<ThumbPictureItem> listData = toThumbItems();
						openPictureDetail(imageView, (int) tag, listData);
						EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_WORLD_MOMENT2_PIC_CLICK);
					}
				}
			});
		}

		public void bind(int position) {
			WaterFallPicture picture = pictures.get(position);
			// The item width is half the screen width minus the big and small margins.
			int itemWidth = (DeviceTool.getScreenWidth() / 2) - GlobalUtils.mMarginBig - GlobalUtils.mMarginSmall;
			float ratio = 1.0f;
			// If either dimension is zero, the ratio stays 1 and the tile is square. For example,
			// 800 by 400 gives a ratio of 2, so the height is half the width.
			if (picture.width != 0 && picture.height != 0) {
				ratio = (picture.width * 1.0f) / picture.height;
			}
			int itemHeight = (int) (itemWidth / ratio);
			refreshImageLayout(itemWidth, itemHeight);

			vPraise.praise(picture.is_praise);
			vPraise.setPraiseNum(picture.praise_num);
			// Both tags hold the position the click handlers use to index pictures.
			vPraise.setTag(position);
			tvAddress.setMaxLines(2);
			if (!TextUtils.isEmpty(picture.location)) {
				((LinearLayout.LayoutParams) tvAddress.getLayoutParams()).height = ViewGroup.LayoutParams.MATCH_PARENT;
				tvAddress.setText(picture.location);
			} else {
				((LinearLayout.LayoutParams) tvAddress.getLayoutParams()).height = Constants.WATERFALL_ADDRESS_HEIGHT_FOR_EMPTY;
				tvAddress.setText("");
			}

			int defaultImg = ImageUtils.getDefaultDrawableRes();
			// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888. The default drawable
			// shows both while loading and on error.
			Picasso.get().load(picture.full_path).config(Bitmap.Config.RGB_565).error(defaultImg).placeholder(defaultImg).into(imageView);
			imageView.setTag(position);

			GlobalUtils.notifyPictureEvent(8);
		}

		/**
		 * Writes the size into the image view's FrameLayout params, or into new params if the view
		 * has none.
		 */
		public void refreshImageLayout(int width, int height) {
			FrameLayout.LayoutParams imgLayoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
			if (imgLayoutParams == null) {
				imgLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			imgLayoutParams.width = width;
			imgLayoutParams.height = height;
		}
	}

	class FooterViewHolder extends RecyclerView.ViewHolder {
		private final FooterView footerView;

		public FooterViewHolder(View itemView) {
			super(itemView);
			// The status of this view is what getFooterStatus reports and what the activity
			// compares against 4.
			footerView = (FooterView) itemView.findViewById(R.id.v_footer);
			footerView.showArrow(false);
			footerView.setTextColor(R.color.c_999999);
			footerView.setTextSize(14);
			// A new footer starts in the loading state, status 1.
			footerView.refreshStatus(1, R.string.liveview_loading);
		}

		public void refreshStatus2(int loadMore, @StringRes int textRes) {
			footerView.refreshStatus(loadMore, textRes);
		}
	}
}
