/*
 * Feeds a RecyclerView with a list of articles followed by one footer row. getItemViewType picks a
 * view type for each position: the last position is the footer, and each article's showType and
 * icon count decide the rest. onCreateViewHolder inflates a layout for that type, and
 * onBindViewHolder fills the matching holder, sizing pictures from the screen width and loading
 * them through loadPosterImage. Tapping an article row logs a click event with its position and
 * routes to a detail page by article id. The footer's state is kept in footerStatus and is pushed
 * to the view through refreshFooterStatus.
 */
package com.dradenix.mjsunstroke.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.FooterView;
import com.dradenix.http.sunstroke.bean.SunstrokeArticleBean;
import com.dradenix.mjsunstroke.R;
import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.router.MJRouter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;

import java.util.List;

public class SunstrokeArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Starting footer state, handed unchanged to FooterView.refreshStatus whenever the footer row
	 * is bound.
	 */
	private int footerStatus = 3;
	private List<SunstrokeArticleBean.Article> articles;
	private Context context;
	
	
	public SunstrokeArticleAdapter(List<SunstrokeArticleBean.Article> articles, Context context) {
		this.articles = articles;
		this.context = context;
		
	}
	
	/**
	 * Records a click event whose value is the adapter position as a string, then opens the detail
	 * route. The bundle carries the article id, a fixed title string and a from-type of 2.
	 */
	private void openArticle(SunstrokeArticleBean.Article article, final int position) {
		EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_MICROPEDIA_CLICK, position + "");
		Bundle bundle = new Bundle();
		bundle.putLong("feeddetail_feed_id", article.id);
		bundle.putString("feeddetail_title", "墨迹资讯");
		bundle.putInt("feeddetail_from_type", 2);
		MJRouter.getInstance().build("feed/zakerDetail").withBundle(bundle).start();
	}
	
	class NormalViewHolder extends RecyclerView.ViewHolder {
		TextView titleView;
		TextView sourceView;
		TextView timeView;
		TextView commentNumView;
		
		NormalViewHolder(View itemView) {
			super(itemView);
			titleView = itemView.findViewById(R.id.zaker_list_title);
			sourceView = itemView.findViewById(R.id.zaker_list_source);
			timeView = itemView.findViewById(R.id.zaker_list_time);
			commentNumView = itemView.findViewById(R.id.tv_comment_num);
		}
		
	}
	
	/**
	 * A null or empty URL becomes "" so the equals check below never sees null. The view's tag
	 * remembers the last URL loaded into it, so rebinding a recycled view with the same URL skips
	 * the reload. A different URL loads with zaker_default_image as the placeholder.
	 */
	private void loadPosterImage(ImageView imageView, String imageUrl) {
		if (TextUtils.isEmpty(imageUrl)) {
			imageUrl = "";
		}
		if (!imageUrl.equals((String) imageView.getTag())) {
			ImageUtils.loadImage(context, imageUrl, imageView, R.drawable.zaker_default_image);
			imageView.setTag(imageUrl);
		}
	}
	
	/**
	 * Shared by the one-picture and three-picture rows. Source is hidden when empty, and the
	 * comment count is hidden when zero. Otherwise the count is formatted by GlobalUtils with a
	 * string-resource suffix. The label is shown in the time view in the red tag colour.
	 */
	private void bindCommonFields(NormalViewHolder viewHolder, SunstrokeArticleBean.Article article) {
		
		if (!TextUtils.isEmpty(article.title)) {
			viewHolder.titleView.setText(article.title);
			viewHolder.titleView.setTextColor(0xFF323232);
		}
		
		if (TextUtils.isEmpty(article.source)) {
			viewHolder.sourceView.setVisibility(View.GONE);
		} else {
			viewHolder.sourceView.setVisibility(View.VISIBLE);
			viewHolder.sourceView.setText(article.source);
		}
		
		if (article.commentNum == 0) {
			viewHolder.commentNumView.setVisibility(View.GONE);
		} else {
			viewHolder.commentNumView.setVisibility(View.VISIBLE);
			String commentNumString = GlobalUtils.calculateNumberResult(article.commentNum) + DeviceTool.getStringById(R.string.feed_comment_num);
			viewHolder.commentNumView.setText(commentNumString);
		}
		
		if (TextUtils.isEmpty(article.label)) {
			viewHolder.timeView.setVisibility(View.GONE);
		} else {
			viewHolder.timeView.setVisibility(View.VISIBLE);
			viewHolder.timeView.setTextColor(DeviceTool.getColorById(R.color.tag_text_red));
			viewHolder.timeView.setText(article.label);
		}
	}
	
	/**
	 * Holder for view type 2: the common text views plus one picture.
	 */
	class Normal12ViewHolder extends NormalViewHolder {
		private ImageView picView;
		
		Normal12ViewHolder(View itemView, Context context) {
			super(itemView);
			this.picView = itemView.findViewById(R.id.zaker_list_pic1);
		}
	}
	
	/**
	 * Holder for view type 3: the common text views plus three pictures laid out side by side.
	 */
	class Normal03ViewHolder extends NormalViewHolder {
		private ImageView pic1View;
		private ImageView pic2View;
		private ImageView pic3View;
		
		Normal03ViewHolder(View itemView) {
			super(itemView);
			this.pic1View = itemView.findViewById(R.id.zaker_list_pic1);
			this.pic2View = itemView.findViewById(R.id.zaker_list_pic2);
			this.pic3View = itemView.findViewById(R.id.zaker_list_pic3);
		}
		
	}
	
	/**
	 * Footer text colour, size 12 and done-state text are set once, when the holder is created;
	 * only the status changes on later binds.
	 */
	class FooterViewHolder extends RecyclerView.ViewHolder {
		private FooterView footerView;
		
		FooterViewHolder(View itemView) {
			super(itemView);
			footerView = itemView.findViewById(R.id.v_footer);
			footerView.setTextColor(R.color.color_c8c8c8);
			footerView.setTextSize(12);
			footerView.setDoneId(R.string.scroll_up_load_more);
		}
	}
	
	/**
	 * Base holder for video rows. It takes its views from the video layout's own ids, not the ids
	 * used by the article rows.
	 */
	abstract class VideoViewHolder extends RecyclerView.ViewHolder {
		TextView titleView;
		TextView sourceView;
		TextView timeView;
		TextView tagView;
		TextView commentNumView;
		ImageView posterView;
		
		VideoViewHolder(View itemView) {
			super(itemView);
			titleView = itemView.findViewById(R.id.tv_title);
			sourceView = itemView.findViewById(R.id.tv_source);
			timeView = itemView.findViewById(R.id.tv_time);
			tagView = itemView.findViewById(R.id.tv_tag);
			commentNumView = itemView.findViewById(R.id.tv_comment_num);
			posterView = itemView.findViewById(R.id.iv_poster);
		}
	}
	
	class VideoSmallPicViewHolder extends VideoViewHolder {
		VideoSmallPicViewHolder(View itemView) {
			super(itemView);
		}
	}
	
	/**
	 * Holder for any view type without a layout, such as -1; it is never filled in
	 * onBindViewHolder.
	 */
	class EmptyViewHolder extends RecyclerView.ViewHolder {
		EmptyViewHolder(View itemView) {
			super(itemView);
		}
	}
	
	@Override
	public int getItemCount() {
		// One extra slot is reserved for the footer. For example, 5 articles give 6 items, with
		// the footer at position 5. A null or empty list gives 0, so no footer appears on its own.
		if (articles != null && articles.size() > 0) {
			return articles.size() + 1;
		}
		return 0;
	}
	
	// 2: one picture, 3: none or three pictures, 4: footer, 13: small video
	@Override
	public int getItemViewType(int position) {
		// The last position is always the footer, so every other position is a valid index into
		// articles.
		if (position == getItemCount() - 1) {
			return 4;
		} else {
			SunstrokeArticleBean.Article article = articles.get(position);
			switch (article.showType) {
				case 0:
				case 3: {
					// iconList must be non-null here, because size() is called on it. One or two
					// icons pick the one-picture row; zero or three or more pick the three-picture
					// row.
					if (article.iconList.size() == 1 || article.iconList.size() == 2) {
						return 2;
					} else {
						return 3;
					}
				}
				case 7: {
					return 13;
				}
				// Other showTypes get the one-picture row only with one or two icons. Otherwise
				// they get -1, which onCreateViewHolder turns into an EmptyViewHolder.
				default:
					if (article.iconList.size() == 1 || article.iconList.size() == 2) {
						return 2;
					}
					return -1;
			}
		}
	}
	
	@Override
	public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
		// Dispatch uses the holder's own view type, so each cast below matches the holder built in
		// onCreateViewHolder; type -1 has no case and binds nothing.
		int holderType = holder.getItemViewType();
		switch (holderType) {
			case 2: {
				Normal12ViewHolder normalViewHolder = (Normal12ViewHolder) holder;
				final SunstrokeArticleBean.Article article = articles.get(position);
				bindCommonFields(normalViewHolder, article);
				if (article.iconList == null) {
					return;
				}
				// Three columns across the screen width minus 26dp, with height kept at a 111:71
				// ratio. For example, a 1080px screen at density 3 gives (1080 − 78) / 3 = 334
				// wide and 334 × 71 / 111 = 213 high.
				int picWidth = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(26)) / 3;
				int picHeight = (int) (picWidth * 71.0F / 111.0F);
				ViewGroup.LayoutParams params = normalViewHolder.picView.getLayoutParams();
				if (params != null) {
					params.width = picWidth;
					params.height = picHeight;
					normalViewHolder.picView.setLayoutParams(params);
				}
				
				// Only the first icon is used; a null first entry hides the picture.
				if (article.iconList.size() > 0 && article.iconList.get(0) != null) {
					normalViewHolder.picView.setVisibility(View.VISIBLE);
					loadPosterImage(normalViewHolder.picView, article.iconList.get(0).url);
				} else {
					normalViewHolder.picView.setVisibility(View.GONE);
				}
				// The listener is replaced on every bind and captures the article and position
				// from this bind.
				normalViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openArticle(article, position);
					}
				});
				break;
			}
			case 3: {
				Normal03ViewHolder viewHolder = (Normal03ViewHolder) holder;
				final SunstrokeArticleBean.Article article = articles.get(position);
				bindCommonFields(viewHolder, article);
				if (article.iconList == null) {
					return;
				}
				int picWidth = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(26)) / 3;
				int picHeight = (int) (picWidth * 71.0F / 111.0F);
				// Unlike the other row types, this case assumes each picture view already has
				// layout params.
				ViewGroup.LayoutParams params = viewHolder.pic1View.getLayoutParams();
				params.width = picWidth;
				params.height = picHeight;
				viewHolder.pic1View.setLayoutParams(params);
				
				params = viewHolder.pic2View.getLayoutParams();
				params.width = picWidth;
				params.height = picHeight;
				viewHolder.pic2View.setLayoutParams(params);
				
				params = viewHolder.pic3View.getLayoutParams();
				params.width = picWidth;
				params.height = picHeight;
				viewHolder.pic3View.setLayoutParams(params);
				
				// Exactly the first three icons are shown when there are more than two. With
				// fewer, which for this type means none, all three pictures are hidden.
				if (article.iconList.size() > 2) {
					viewHolder.pic1View.setVisibility(View.VISIBLE);
					viewHolder.pic2View.setVisibility(View.VISIBLE);
					viewHolder.pic3View.setVisibility(View.VISIBLE);
					loadPosterImage(viewHolder.pic1View, article.iconList.get(0).url);
					loadPosterImage(viewHolder.pic2View, article.iconList.get(1).url);
					loadPosterImage(viewHolder.pic3View, article.iconList.get(2).url);
				} else {
					viewHolder.pic1View.setVisibility(View.GONE);
					viewHolder.pic2View.setVisibility(View.GONE);
					viewHolder.pic3View.setVisibility(View.GONE);
				}
				viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openArticle(article, position);
					}
				});
				break;
			}
			case 4: {
				FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
				// The footer is redrawn from the adapter's current footerStatus each time it is
				// bound.
				footerViewHolder.footerView.refreshStatus(footerStatus);
				break;
			}
			
			case 13: {
				VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
				final SunstrokeArticleBean.Article article = articles.get(position);
				// Stores the article as the item view's plain tag and the view type under the
				// v_root key, so both can be read back from the view.
				videoViewHolder.itemView.setTag(article);
				videoViewHolder.itemView.setTag(R.id.v_root, holderType);
				if (!TextUtils.isEmpty(article.title)) {
					videoViewHolder.titleView.setText(article.title);
				}
				
				// On video rows the label goes to the tag view, whereas article rows show it in
				// the time view.
				if (TextUtils.isEmpty(article.label)) {
					videoViewHolder.tagView.setVisibility(View.GONE);
				} else {
					videoViewHolder.tagView.setVisibility(View.VISIBLE);
					videoViewHolder.tagView.setText(article.label);
				}
				ViewGroup.LayoutParams params = videoViewHolder.posterView.getLayoutParams();
				if (params != null) {
					int picWidth = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(26)) / 3;
					params.width = picWidth;
					params.height = (int) (picWidth * 71.0F / 111.0F);
					videoViewHolder.posterView.setLayoutParams(params);
				}
				
				// Without an icon, the poster falls back to the default image and an empty tag.
				if (article.iconList.size() > 0 && article.iconList.get(0) != null) {
					loadPosterImage(videoViewHolder.posterView, article.iconList.get(0).url);
				} else {
					loadPosterImage(videoViewHolder.posterView, null);
				}
				String sourceName = article.source;
				// A source longer than 9 characters is cut to its first 9 followed by an ellipsis;
				// a 12-character source shows as 9 characters plus "…".
				if (!TextUtils.isEmpty(sourceName) && sourceName.length() > 9) {
					sourceName = sourceName.substring(0, 9) + "…";
				}
				videoViewHolder.sourceView.setText(sourceName);
				videoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openArticle(article, position);
					}
				});
				break;
			}
		}
	}
	
	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Each known view type inflates its own layout without attaching it to the parent. Any
		// other value gets a bare View wrapped in EmptyViewHolder.
		RecyclerView.ViewHolder holder;
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View itemView;
		switch (viewType) {
			case 3: {
				itemView = inflater.inflate(R.layout.item_zakerfragment_zaker_0_3, parent, false);
				holder = new Normal03ViewHolder(itemView);
				break;
			}
			case 2: {
				itemView = inflater.inflate(R.layout.item_zakerfragment_zaker_1_2, parent, false);
				holder = new Normal12ViewHolder(itemView, parent.getContext());
				break;
			}
			case 4: {
				itemView = inflater.inflate(R.layout.item_feedlist_footer, parent, false);
				holder = new FooterViewHolder(itemView);
				break;
			}
			
			case 13: {
				itemView = inflater.inflate(R.layout.item_recommendfragment_video_small, parent, false);
				holder = new VideoSmallPicViewHolder(itemView);
				break;
			}
			
			default: {
				itemView = new View(parent.getContext());
				holder = new EmptyViewHolder(itemView);
			}
		}
		return holder;
	}
	
	/**
	 * The new status is always stored. The footer row is redrawn only when at least one article
	 * exists, since otherwise getItemCount is 0 and there is no footer position.
	 */
	public void refreshFooterStatus(int status) {
		this.footerStatus = status;
		if (getItemCount() > 1) {
			notifyItemChanged(getItemCount() - 1);
		}
	}
	
	/**
	 * Replaces the list without calling any notify method, so the rows on screen change only when
	 * a notify call follows.
	 */
	public void setDate(List<SunstrokeArticleBean.Article> articles) {
		this.articles = articles;
	}
}
