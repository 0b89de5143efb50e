/*
 * Shows search results as a RecyclerView list, with one footer row after the items that shows load
 * status. getItemViewType picks a layout code from each item's show_type and image count, and
 * onCreateViewHolder inflates the matching holder. onBindViewHolder fills the holder, highlights
 * the search words in the title, and stores the FeedItem as the row's tag. A click hands that tag
 * to openFeedItem, which routes by wap_type and redraws the list later so that visited titles turn
 * grey. setData and setSearchWords must be called before binding, and setData does not notify the
 * list itself.
 */
package com.dradenix.mjweather.feed.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.FooterView;
import com.dradenix.credit.util.GoToCreditPage;
import com.dradenix.http.fdsapi.entity.FeedItem;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.details.ArticleDetailsActivity;
import com.dradenix.mjweather.feed.details.VideoDetailsActivity;
import com.dradenix.mjweather.feed.details.ZakerDetailsActivity;
import com.dradenix.router.MJRouter;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedSearchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Result items. When this is null or empty, the count is zero, so not even the footer row is
	 * shown.
	 */
	private List<FeedItem> feedItems;

	/**
	 * Status passed to FooterView.refreshStatus each time the footer is bound; it starts at 1, the
	 * same value the footer holder sets when it is created.
	 */
	private int footerStatus = 1;
	private String searchWords;

	/**
	 * The view's tag must be the FeedItem set in onBindViewHolder. wap_type 0 and any unlisted
	 * value open a detail screen, 1 opens the in-app web page, 2 opens an external app for the
	 * URL, and 3 opens the credit page.
	 */
	private void openFeedItem(View view) {
		Context context = view.getContext();
		FeedItem tag = (FeedItem) view.getTag();
		int wapType = tag.wap_type;
		switch (wapType) {
			case 0:
				openFeedByType(context, tag);
				break;
			case 1:
				openWebPage(context, tag);
				break;
			case 2:
				jumpOutsideBrowser(context, tag.full_feed_url);
				break;
			case 3:
				// 打开积分兑换页面
				GoToCreditPage gotlb = new GoToCreditPage();
				gotlb.duiBaRequest(tag.full_feed_url, context);
				break;
			default:
				openFeedByType(context, tag);
				break;
		}
		// Marks the item, then redraws every row 500 ms later; the rebind reads isClicked and
		// paints the title 0xFF999999 instead of 0xFF323232.
		tag.setClicked();
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		}, 500);
		EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_FEEDS_SEARESULT_CONTENT_CK);
	}

	private void setHighlightText(TextView view, String keyword, String text) {
		SpannableStringBuilder highlight = highlight(text, keyword);
		view.setText(highlight);
	}

	private void openArticleDetails(Context context, FeedItem tag) {
		Intent intent = new Intent(context, ArticleDetailsActivity.class);
		intent.putExtra("feeddetail_feed_item_parcelable", tag);
		context.startActivity(intent);
	}

	/**
	 * show_type 7 or 9 opens the video screen. Otherwise from_type decides: for example, show_type
	 * 0 with from_type 5 opens ArticleDetailsActivity, while from_type 2 opens
	 * ZakerDetailsActivity.
	 */
	private void openFeedByType(Context context, FeedItem tag) {
		int showType = tag.show_type;
		if (showType == 7 || showType == 9) {
			openVideoDetails(context, tag);
		} else {
			if (tag.from_type >= 4) {
				openArticleDetails(context, tag);
			} else {
				openZakerDetails(context, tag);
			}
		}
	}

	/**
	 * Forces the net query parameter to the current network type in lower case. For example,
	 * "a?x=1&net=wifi" on a network reported as "4G" becomes "a?x=1&net=4g", and "a" becomes
	 * "a?net=4g".
	 */
	private void openWebPage(Context context, FeedItem feedItem) {
		if (feedItem == null) {
			return;
		}
		String url = feedItem.full_feed_url;
		String netType = DeviceTool.getNetworkType().toLowerCase();
		String replace = url.replaceAll("(net=[^&]*)", "net=" + netType);
		// When the URL had no net parameter, one is appended with a leading "&", or "?" when there is no query string.
		if (!replace.contains("net=")) {
			replace += (replace.contains("?") ? "&" : "?") + "net=" + netType;
		}
		// Routes to "web/activity", passing the rewritten URL and a fixed page title as string
		// extras.
		MJRouter.getInstance().build("web/activity").withString("target_url", replace).withString("title", "云朵资讯").start();
	}

	/**
	 * 打开视频详情
	 * @param context
	 * @param feedItem
	 */
	private void openVideoDetails(Context context, FeedItem feedItem) {
		Intent intent = new Intent(context, VideoDetailsActivity.class);
		intent.putExtra("feeddetail_feed_item_parcelable", feedItem);
		context.startActivity(intent);
	}

	/**
	 * 打开资讯内容详情
	 * @param context
	 * @param feedItem
	 */
	private void openZakerDetails(Context context, FeedItem feedItem) {
		Intent intent = new Intent(context, ZakerDetailsActivity.class);
		intent.putExtra("feeddetail_feed_item_parcelable", feedItem);
		context.startActivity(intent);
	}

	/**
	 * 将文字中的关键词高亮处理
	 * @param str     全部文字
	 * @param keyword 需要高亮的关键词
	 * @return 高亮后的文字
	 */
	public static SpannableStringBuilder highlight(String str, String keyword) {
		if (keyword == null) {
			keyword = "";
		}
		SpannableStringBuilder span = new SpannableStringBuilder(str);
		Matcher m = null;
		// If building the matcher throws, the error is logged and the text is returned without any
		// spans.
		try {
			Pattern p = Pattern.compile("(?i)" + Pattern.quote(keyword));
			m = p.matcher(str);
		} catch (Exception e) {
			MJLogger.e("FeedSearchListAdapter", e);
		}
		if (m == null) {
			return span;
		}
		while (m.find()) {
			span.setSpan(new ForegroundColorSpan(Color.parseColor("#4294EA")), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}

	/**
	 * The title color is set before the highlight spans, so the spans recolor only the matched
	 * words. Source is hidden when empty, and comment count, time and last-position views are
	 * always hidden for search results.
	 */
	private void bindNormalViewHolder(NormalViewHolder normalViewHolder, FeedItem item) {
		int clickColor;
		if (item.isClicked()) {
			clickColor = 0xFF999999;
		} else {
			clickColor = 0xFF323232;
		}
		normalViewHolder.titleView.setTextColor(clickColor);
		setHighlightText(normalViewHolder.titleView, searchWords, item.feed_title);
		if (TextUtils.isEmpty(item.source)) {
			normalViewHolder.sourceView.setVisibility(View.GONE);
		} else {
			normalViewHolder.sourceView.setText(item.source);
			normalViewHolder.sourceView.setVisibility(View.VISIBLE);
		}
		normalViewHolder.commentNumView.setVisibility(View.GONE);
		normalViewHolder.timeView.setVisibility(View.GONE);
		normalViewHolder.lastPositionLayout.setVisibility(View.GONE);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an Activity;
	 * ACTION_VIEW hands the URL to whichever app handles it.
	 */
	private void jumpOutsideBrowser(Context context, String url) {
		Intent action = new Intent(Intent.ACTION_VIEW);
		action.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		action.setData(Uri.parse(url));
		context.startActivity(action);
	}

	@Override
	public int getItemCount() {
		if (feedItems == null) {
			return 0;
		} else if (feedItems.isEmpty()) {
			return 0;
		}
		return feedItems.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == getItemCount() - 1) {
			return 4;
		} else {
			FeedItem feedItem = feedItems.get(position);
			int showType = feedItem.show_type;
			switch (showType) {
				case 0:
				case 3:
					if (feedItem.image_list.size() == 1 || feedItem.image_list.size() == 2) {
						return 2;// 右侧图类型
					} else {
						return 3;// 三张图类型
					}
				case 7:
					return 12;// 大图视频view type
				case 9:
					return 13;// 右侧视频view type
				default:
					return -1;
			}
		}
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		FooterView footerView;
		VideoViewHolder viewHolder;
		int type = holder.getItemViewType();
		switch (type) {
			case 2:
				Normal12ViewHolder normal12ViewHolder = (Normal12ViewHolder) holder;
				FeedItem item = feedItems.get(position);
				bindNormalViewHolder(normal12ViewHolder, item);
				ViewGroup.LayoutParams layoutParams = normal12ViewHolder.picView.getLayoutParams();
				if (layoutParams != null) {
					// Thumbnail is a third of the screen minus 26dp, in a 111:71 shape. For
					// example, a 1080 px screen at density 3 gives (1080−78)/3 = 334 wide and
					// 334×71/111 = 213 high.
					layoutParams.width = (int) ((DeviceTool.getScreenWidth() - DeviceTool.dp2px(26)) / 3.0f);
					layoutParams.height = (int) (layoutParams.width * 71.0f / 111);
					normal12ViewHolder.picView.setLayoutParams(layoutParams);
				}
				if (item.image_list.size() > 0) {
					normal12ViewHolder.picView.setVisibility(View.VISIBLE);
					ImageUtils.loadImage(normal12ViewHolder.picView.getContext(), item.image_list.get(0).full_image_url, normal12ViewHolder.picView, R.drawable.zaker_default_image);
				} else {
					normal12ViewHolder.picView.setVisibility(View.GONE);
				}
				// The item is stored on the row so openFeedItem can read it back from the clicked
				// view.
				normal12ViewHolder.itemView.setTag(item);
				normal12ViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						openFeedItem(view);
					}
				});
				break;
			case 3:
				Normal03ViewHolder normal03ViewHolder = (Normal03ViewHolder) holder;
				item = feedItems.get(position);
				bindNormalViewHolder(normal03ViewHolder, item);
				int width = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(26)) / 3;
				int height = (int) (width * 71.0f / 111);
				ViewGroup.LayoutParams lp = normal03ViewHolder.pic1View.getLayoutParams();
				lp.width = width;
				lp.height = height;
				normal03ViewHolder.pic1View.setLayoutParams(lp);
				ViewGroup.LayoutParams lp2 = normal03ViewHolder.pic2View.getLayoutParams();
				lp2.width = width;
				lp2.height = height;
				normal03ViewHolder.pic2View.setLayoutParams(lp2);
				ViewGroup.LayoutParams lp3 = normal03ViewHolder.pic3View.getLayoutParams();
				lp3.width = width;
				lp3.height = height;
				normal03ViewHolder.pic3View.setLayoutParams(lp3);
				// Type 3 is also chosen for items with no images, so the three pictures appear
				// only when at least three exist; otherwise all three are hidden.
				if (item.image_list.size() > 2) {
					normal03ViewHolder.pic1View.setVisibility(View.VISIBLE);
					normal03ViewHolder.pic2View.setVisibility(View.VISIBLE);
					normal03ViewHolder.pic3View.setVisibility(View.VISIBLE);

					ImageUtils.loadImage(normal03ViewHolder.pic1View.getContext(), item.image_list.get(0).full_image_url, normal03ViewHolder.pic1View, R.drawable.zaker_default_image);
					ImageUtils.loadImage(normal03ViewHolder.pic2View.getContext(), item.image_list.get(1).full_image_url, normal03ViewHolder.pic2View, R.drawable.zaker_default_image);
					ImageUtils.loadImage(normal03ViewHolder.pic3View.getContext(), item.image_list.get(2).full_image_url, normal03ViewHolder.pic3View, R.drawable.zaker_default_image);
				} else {
					normal03ViewHolder.pic1View.setVisibility(View.GONE);
					normal03ViewHolder.pic2View.setVisibility(View.GONE);
					normal03ViewHolder.pic3View.setVisibility(View.GONE);
				}
				normal03ViewHolder.itemView.setTag(item);
				normal03ViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						openFeedItem(view);
					}
				});
				break;
			case 4:
				footerView = ((FooterViewHolder) holder).footerView;
				footerView.refreshStatus(footerStatus);
				break;
			case 12:
			case 13:
				viewHolder = (VideoViewHolder) holder;
				FeedItem feedItem = feedItems.get(position);
				viewHolder.itemView.setTag(feedItem);
				int clickColor;
				if (feedItem.isClicked()) {
					clickColor = 0xFF999999;
				} else {
					clickColor = 0xFF323232;
				}
				viewHolder.titleView.setTextColor(clickColor);
				setHighlightText(viewHolder.titleView, searchWords, feedItem.feed_title);
				viewHolder.tagView.setVisibility(View.GONE);
				// Type 13 uses the same third-of-screen thumbnail size as article rows. Type 12
				// spans the screen width, with its height taken from the first image's aspect
				// ratio.
				if (type == 13) {
					layoutParams = viewHolder.posterView.getLayoutParams();
					if (layoutParams != null) {
						int targetWidth = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(26)) / 3;
						int targetHeight = (int) (targetWidth * 71.0f / 111);
						layoutParams.width = targetWidth;
						layoutParams.height = targetHeight;
						viewHolder.posterView.setLayoutParams(layoutParams);
					}
					if (feedItem.image_list != null && feedItem.image_list.size() > 0) {
						ImageUtils.loadImage(viewHolder.posterView.getContext(), feedItem.image_list.get(0).full_image_url,
								viewHolder.posterView, R.drawable.zaker_default_image);
					} else {
						viewHolder.posterView.setImageResource(R.drawable.zaker_default_image);
					}
				} else {
					// Default width/height ratio when the image has no usable size. On a 1080 px
					// screen it gives 1080/1.78 = 606 px; a 640×360 image gives 1080/1.7778 = 607
					// px.
					float rate = 1.78f;
					// The poster is resized and loaded only when there is a first image. Otherwise
					// the holder keeps whatever size it had before and shows the default picture.
					if (feedItem.image_list != null && feedItem.image_list.size() > 0) {
						FeedItem.Cover image = feedItem.image_list.get(0);
						if (image.image_height > 0 && image.image_width > 0) {
							rate = (float) image.image_width / (float) image.image_height;
						}
						int targetHeight = (int) (DeviceTool.getScreenWidth() / rate);
						layoutParams = viewHolder.posterView.getLayoutParams();
						layoutParams.height = targetHeight;
						viewHolder.posterView.setLayoutParams(layoutParams);

						ImageUtils.loadImage(viewHolder.posterView.getContext(), feedItem.image_list.get(0).full_image_url,
								viewHolder.posterView, R.drawable.zaker_default_image);
					} else {
						viewHolder.posterView.setImageResource(R.drawable.zaker_default_image);
					}
				}

				// Sources longer than 9 characters are cut to 9 plus an ellipsis, so "ABCDEFGHIJK"
				// shows as "ABCDEFGHI…". Null or empty values are passed through unchanged.
				String source = feedItem.source;
				String sourceText = source;
				if (!TextUtils.isEmpty(source)) {
					if (source.length() > 9) {
						sourceText = source.substring(0, 9) + "…";
					}
				}
				viewHolder.sourceView.setText(sourceText);
				viewHolder.timeView.setText(feedItem.time);

				// 设置默认不显示评论数
				viewHolder.commentNumView.setVisibility(View.GONE);
				// 隐藏播放位置栏
				viewHolder.lastPositionLayout.setVisibility(View.GONE);

				viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						openFeedItem(view);
					}
				});
				break;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		switch (viewType) {
			case 2:
				view = inflater.inflate(R.layout.item_zakerfragment_zaker_1_2, parent, false);
				return new Normal12ViewHolder(view);
			case 3:
				view = inflater.inflate(R.layout.item_zakerfragment_zaker_0_3, parent, false);
				return new Normal03ViewHolder(view);
			case 4:
				view = inflater.inflate(R.layout.item_feedlist_footer, parent, false);
				return new FooterViewHolder(view);
			case 12:
				view = inflater.inflate(R.layout.item_recommendfragment_video, parent, false);
				return new VideoBigPicViewHolder(view);
			case 13:
				view = inflater.inflate(R.layout.item_recommendfragment_video_small, parent, false);
				return new VideoSmallPicViewHolder(view);
		}
		return new EmptyViewHolder(new View(parent.getContext()));
	}

	/**
	 * Notifies only when a footer row exists, meaning at least one item plus the footer. Otherwise
	 * the status is only stored and is used the next time the footer is bound.
	 */
	public void refreshFooterStatus(int status) {
		footerStatus = status;
		if (getItemCount() > 1) {
			notifyItemChanged(getItemCount() - 1);
		}
	}

	/**
	 * Keeps the caller's list reference without notifying the list; the caller must trigger the
	 * refresh.
	 */
	public void setData(ArrayList<FeedItem> dataList) {
		feedItems = dataList;
	}

	public void setSearchWords(String searchWords) {
		this.searchWords = searchWords;
	}

	/**
	 * Placeholder for unknown view types; onBindViewHolder never fills it.
	 */
	class EmptyViewHolder extends RecyclerView.ViewHolder {

		public EmptyViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Configures the footer's text color, size and done message once, then starts it in status 1.
	 */
	class FooterViewHolder extends RecyclerView.ViewHolder {
		private FooterView footerView;

		public FooterViewHolder(View itemView) {
			super(itemView);
			footerView = (FooterView) itemView.findViewById(R.id.v_footer);
			footerView.setTextColor(R.color.color_c8c8c8);
			footerView.setTextSize(12);
			footerView.setDoneId(R.string.scroll_up_load_more);
			footerView.refreshStatus(1);
		}
	}

	/**
	 * Holder for type 2 rows, with a single side picture.
	 */
	class Normal12ViewHolder extends NormalViewHolder {
		private ImageView picView;

		public Normal12ViewHolder(View itemView) {
			super(itemView);
			picView = (ImageView) itemView.findViewById(R.id.zaker_list_pic1);
		}
	}

	/**
	 * Holder for type 3 rows, with three pictures in a line.
	 */
	class Normal03ViewHolder extends NormalViewHolder {
		private ImageView pic1View;
		private ImageView pic2View;
		private ImageView pic3View;

		public Normal03ViewHolder(View itemView) {
			super(itemView);
			pic1View = (ImageView) itemView.findViewById(R.id.zaker_list_pic1);
			pic2View = (ImageView) itemView.findViewById(R.id.zaker_list_pic2);
			pic3View = (ImageView) itemView.findViewById(R.id.zaker_list_pic3);
		}
	}

	/**
	 * Finds the title, source, time, comment-count and last-position views shared by both article
	 * layouts.
	 */
	class NormalViewHolder extends RecyclerView.ViewHolder {
		protected TextView titleView;
		protected TextView sourceView;
		protected TextView timeView;
		protected TextView commentNumView;
		protected View lastPositionLayout;

		public NormalViewHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.zaker_list_title);
			sourceView = (TextView) itemView.findViewById(R.id.zaker_list_source);
			timeView = (TextView) itemView.findViewById(R.id.zaker_list_time);
			commentNumView = (TextView) itemView.findViewById(R.id.tv_comment_num);
			lastPositionLayout = itemView.findViewById(R.id.zaker_last_position_layout);
		}
	}

	/**
	 * Finds the views shared by both video layouts.
	 */
	class VideoViewHolder extends RecyclerView.ViewHolder {
		protected TextView titleView;
		protected TextView tagView;
		protected TextView sourceView;
		protected TextView timeView;
		protected TextView commentNumView;
		protected ImageView posterView;
		protected View lastPositionLayout;

		public VideoViewHolder(View itemView) {
			super(itemView);
			titleView = itemView.findViewById(R.id.tv_title);
			sourceView = itemView.findViewById(R.id.tv_source);
			timeView = itemView.findViewById(R.id.tv_time);
			tagView = itemView.findViewById(R.id.tv_tag);
			commentNumView = itemView.findViewById(R.id.tv_comment_num);
			posterView = itemView.findViewById(R.id.iv_poster);
			lastPositionLayout = itemView.findViewById(R.id.zaker_last_position_layout);
			// Also hidden here at creation, before any bind; onBindViewHolder hides it again on
			// every bind.
			lastPositionLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Used for type 12; it differs from the small holder only in the inflated layout, and binding
	 * tells them apart by view type.
	 */
	class VideoBigPicViewHolder extends VideoViewHolder {

		public VideoBigPicViewHolder(View itemView) {
			super(itemView);
		}
	}

	class VideoSmallPicViewHolder extends VideoViewHolder {

		public VideoSmallPicViewHolder(View itemView) {
			super(itemView);
		}
	}
}
