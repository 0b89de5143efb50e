/*
 * Feeds a two-column staggered grid of nearby photos, laid out as an optional single banner row,
 * an optional weather row, the pictures and a footer that is always last. getItemCount,
 * getItemViewType and getPictureIndex must agree on this order, since positions are mapped to rows
 * and to picture indexes from it. refreshData replaces the pictures and banner, addData appends
 * pages, and footerStatus drives the footer's load state. onBindViewHolder stores the picture
 * index, the default image id and the picture in view tags, which the holders' click handlers read
 * back to call OnUserHandleListener.
 */
package com.dradenix.newliveview.category;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dradenix.FooterView;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.http.snsforum.entity.IBanner;
import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.mjweather.ipc.utils.DateUtils;
import com.dradenix.mjweather.ipc.view.WaterFallPraiseView;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.base.view.bannerView.BannerView;
import com.dradenix.newliveview.base.view.bannerView.BannerView2;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.weatherprovider.data.Weather;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 瀑布流数据适配器
 */
public class NearLiveAdapter extends AbsRecyclerAdapter {
	/**
	 * Receives picture clicks, praise clicks and footer load-more clicks; each click handler
	 * checks it for null first.
	 */
	public OnUserHandleListener mOnUserHandleListener;
	private static final String distanceLabel = DeviceTool.getStringById(R.string.distance);
	private static final String meterLabel = DeviceTool.getStringById(R.string.meter);
	private static final String kilometreLabel = DeviceTool.getStringById(R.string.kilometre);
	/**
	 * Bottom margin given to the address line when it is the last text under a picture.
	 */
	private static final int addressBottomMargin = DeviceTool.dp2px(10);
	private List<WaterFallPicture> pictures = new ArrayList<>();
	/**
	 * Holds at most one banner after refreshData; null or empty means there is no banner row.
	 */
	private List<IBanner> banners;
	private Weather weather;
	/**
	 * Created on the first kilometre distance and reused afterwards.
	 */
	private DecimalFormat distanceFormat; //距离格式化formatter

	private BannerView2 bannerView;
	/**
	 * Set by refreshData and clear, and reset after a banner bind, so a recycled banner row is not
	 * rebuilt on every scroll.
	 */
	private boolean needBannerBind = true;//banner是否需要重新绑定
	/**
	 * Footer state handed to FooterView; 4 means no more pages (see hasMore), and 1 is used while
	 * more remain.
	 */
	private int footerStatus = 1;
	private boolean showWeather = true;
	private boolean showDistance = true;

	public NearLiveAdapter(Context context) {
		super(context);
	}

	@Override public int getItemCount() {
		// Counts pictures, the optional weather row and the footer, then adds one for a non-empty
		// banner list; e.g. 10 pictures with weather and a banner give 13 rows.
		int count = pictures.size() + (showWeather ? 1 : 0) + 1;
		return count + (banners == null || banners.size() <= 0 ? 0 : 1);
	}

	// 1: banner, 2: 天气, 3: 图片, 4: footer
	@Override public int getItemViewType(int position) {
		// Banner comes first, then weather, then pictures, and the last position is always the
		// footer; with 13 rows and both extras, 0 is banner, 1 weather, 2 to 11 pictures and 12
		// footer.
		int type;
		if (showWeather) {
			if (banners != null && banners.size() > 0) {
				switch (position) {
					case 0:
						type = 1;
						break;
					case 1:
						type = 2;
						break;
					default:
						type = position == getItemCount() - 1 ? 4 : 3;
				}
			} else {
				switch (position) {
					case 0:
						type = 2;
						break;
					default:
						type = position == getItemCount() - 1 ? 4 : 3;
				}
			}
		} else {
			if (banners != null && banners.size() > 0) {
				switch (position) {
					case 0:
						type = 1;
						break;
					default:
						type = position == getItemCount() - 1 ? 4 : 3;
				}
			} else {
				type = position == getItemCount() - 1 ? 4 : 3;
			}
		}
		return type;
	}

	@Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
		switch (getItemViewType(pos)) {
			case 1:
				// Skipped until refreshData or clear asks for a rebind, leaving the existing
				// banner in place.
				if (needBannerBind) {
					BannerViewHolder itemHolder = (BannerViewHolder) holder;
					if (banners != null && banners.size() > 0) {
						itemHolder.bannerView.setVisibility(View.VISIBLE);
						CategoryListBannerAdapter bannerAdapter = new CategoryListBannerAdapter(mContext, banners, true);
						bannerAdapter.setInfiniteLoop(false);
						itemHolder.bannerView.setAdapter(bannerAdapter);
						IBanner banner = banners.get(0);
						// The row height follows the first banner's aspect ratio; e.g. a 750x300
						// banner on a 1080px screen gives 1080 * 300 / 750 = 432px. A zero width
						// or height keeps the holder's default height.
						if (banner.width() != 0 && banner.height() != 0) {
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemHolder.bannerView.getLayoutParams();
							params.height = (int) (DeviceTool.getScreenWidth() * (banner.height() * 1.f / banner.width()));
							params.bottomMargin = DeviceTool.dp2px(10);
							itemHolder.bannerView.setLayoutParams(params);
						}
						itemHolder.bannerView.notifyDataWithOneImage(banners);
						itemHolder.bannerView.stopAutoScroll();
						needBannerBind = false;
						EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOMENT_BANNER);
					} else {
						itemHolder.bannerView.setVisibility(View.GONE);
					}
				}
				break;
			case 2:
				WeatherHolder itemHolder = (WeatherHolder) holder;
				// Without short-term weather data the row keeps whatever it showed before.
				if (weather != null && weather.mDetail != null && weather.mDetail.mShortData != null) {
					ShortDataResp.RadarData radarData = weather.mDetail.mShortData;
					// The content text wins over the banner text; if both are empty the text view
					// is left unchanged.
					if (!TextUtils.isEmpty(radarData.content)) {
						itemHolder.weatherText.setText(radarData.content);
					} else if (!TextUtils.isEmpty(radarData.banner)) {
						itemHolder.weatherText.setText(radarData.banner);
					}
					Date date = new Date();
					date.setTime(radarData.timestamp);
					final String updateTime = DateFormatTool.formatTimeForAppWidget(date);
					itemHolder.updateTimeText.setText(updateTime + DeviceTool.getStringById(R.string.update));
					Picasso.get().load(getWeatherIcon(weather.mDetail.mCondition.mIcon, weather.mDetail.isDay())).into(itemHolder.weatherIcon);
				}
				break;
			case 3:
				// itemType is always 3 here, since the outer switch already matched 3.
				final int itemType = getItemViewType(pos);
				switch (itemType) {
					case 3: {
						final int index = getPictureIndex(pos);
						WaterFallPicture waterFallPicture = pictures.get(index);
						PicViewHolder itemHolder1 = (PicViewHolder) holder;
						// Each picture fills one of two columns and its height keeps the picture's
						// ratio; e.g. a 500px column and an 800x600 picture give 500 / 1.333 =
						// 375px, while a zero width or height gives a square.
						int actualWidth = DeviceTool.getScreenWidth() / 2 - GlobalUtils.mMarginBig - GlobalUtils.mMarginSmall;
						float imageRatio = 1;
						if (waterFallPicture.width != 0 && waterFallPicture.height != 0) {
							imageRatio = waterFallPicture.width * 1.0f / waterFallPicture.height;
						}
						itemHolder1.refreshImageLayout(actualWidth, (int) (actualWidth / imageRatio));
						int defPicId = ImageUtils.getDefaultDrawableRes();
						Picasso.get().load(waterFallPicture.path).config(Bitmap.Config.RGB_565).error(defPicId).placeholder(defPicId).into(itemHolder1.imageView);
						// The click listener in PicViewHolder reads the picture index and the
						// default image id back from these two tags.
						itemHolder1.mRoot.setTag(getPictureIndex(pos));
						itemHolder1.mRoot.setTag(R.id.id_tag, defPicId);
						if (showDistance) {
							itemHolder1.tvDistance.setVisibility(View.VISIBLE);
							itemHolder1.tvDistance.setText(formatDistance(waterFallPicture.distance));
						} else {
							itemHolder1.tvDistance.setVisibility(View.GONE);
						}
						if (TextUtils.isEmpty(waterFallPicture.location)) {
							itemHolder1.tvAddress.setVisibility(View.GONE);
						} else {
							itemHolder1.tvAddress.setMaxLines(1);
							itemHolder1.tvAddress.setText(waterFallPicture.location);
							itemHolder1.tvAddress.setVisibility(View.VISIBLE);
						}
						// A non-positive create_time hides the time line; the address margin set
						// below gets 10dp only when the address shows and the time is hidden,
						// otherwise 0.
						if (waterFallPicture.create_time <= 0) {
							itemHolder1.tvTime.setVisibility(View.GONE);
						} else {
							itemHolder1.tvTime.setVisibility(View.VISIBLE);
							String extra = "";
							if (waterFallPicture.time_type == 1) {
								extra = DeviceTool.getStringById(R.string.time_upload);
							} else if (waterFallPicture.time_type == 2) {
								extra = DeviceTool.getStringById(R.string.time_take_photo);
							}
							itemHolder1.tvTime.setText(DateUtils.formatTime(waterFallPicture.create_time) + extra);
						}
						((LinearLayout.LayoutParams) itemHolder1.tvAddress.getLayoutParams()).bottomMargin =
								!TextUtils.isEmpty(waterFallPicture.location) && waterFallPicture.create_time <= 0
										? addressBottomMargin
										: 0;
						// The praise click handler reads the picture back from this tag.
						itemHolder1.vPraise.setTag(waterFallPicture);
						itemHolder1.vPraise.praise(waterFallPicture.is_praise);
						itemHolder1.vPraise.setPraiseNum(waterFallPicture.praise_num);
					}
					break;
				}
				GlobalUtils.notifyPictureEvent(3);
				break;
			case 4:
				FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
				// Rebinding the footer applies the latest footerStatus.
				footerViewHolder.footerView.refreshStatus(footerStatus);
				break;
		}
	}

	@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		switch (viewType) {
			case 1:
				holder = new BannerViewHolder(mInflater.inflate(R.layout.item_near_live_banner, parent, false));
				break;
			case 2:
				holder = new WeatherHolder(mInflater.inflate(R.layout.item_near_live_weather, parent, false));
				break;
			case 4:
				holder = new FooterViewHolder(mInflater.inflate(R.layout.item_piclist_footer, parent, false));
				break;
			default:
				// Any other view type, in practice 3, gets a picture holder.
				holder = new PicViewHolder(mInflater.inflate(R.layout.item_waterfall_near_live, parent, false));

				break;
		}
		return holder;
	}

	/**
	 * Removes each picture's non-empty path from Picasso's cache.
	 */
	public void onDestroy() {
		if (pictures != null) {
			for (WaterFallPicture picture : pictures) {
				if (!TextUtils.isEmpty(picture.path)) {
					Picasso.get().invalidate(picture.path);
				}
			}
		}
	}

	public void onPause() {
		if (bannerView != null) {
			bannerView.stopAutoScroll();
		}
	}

	public void onResume() {
		if (bannerView != null) {
			bannerView.startAutoScroll();
		}
	}

	@Override public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		super.onViewAttachedToWindow(holder);
		StaggeredGridLayoutManager.LayoutParams layoutParams =
				(StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
		if (null != layoutParams) {
			final int position = holder.getLayoutPosition();
			int viewType = getItemViewType(position);
			// Banner, weather and footer rows span every column of the staggered grid, while
			// picture rows take one column.
			if (viewType == 2 || viewType == 4 || viewType == 1) {
				layoutParams.setFullSpan(true);
			}
		}
	}

	public void refreshData(Object banners, List<WaterFallPicture> pictures, boolean hasMore) {
		// Replaces all pictures and asks for the banner to be rebound on the next bind.
		this.pictures.clear();
		this.pictures.addAll(pictures);
		needBannerBind = true;
		// banners must be a List<IBanner> or null; only its first element is kept, in a new list.
		List<IBanner> iBanners = (List<IBanner>) banners;
		if (iBanners != null && iBanners.size() > 0) {
			this.banners = new ArrayList<>();
			this.banners.add(iBanners.get(0));//只放第一个
		} else {
			this.banners = iBanners;
		}
		// 1 means more pages remain and 4 means the end; hasMore reads this back.
		footerStatus = hasMore ? 1 : 4;
		notifyDataSetChanged();
	}

	public void addData(List<WaterFallPicture> list, boolean hasMore) {
		// E.g. 13 rows with banner and weather plus 5 new pictures give 18 rows; the range starts
		// at 18 - 1 - 5 = 12, the old footer position, and the footer at 17 is rebound.
		pictures.addAll(list);
		footerStatus = hasMore ? 1 : 4;
		// The new pictures go in where the footer stood, which moves to the end and shows the new
		// status.
		notifyItemRangeInserted(getItemCount() - 1 - list.size(), list.size());
		notifyItemChanged(getItemCount() - 1);
	}

	public void clear() {
		// Banners and weather stay; only the pictures are removed, and the banner is rebound on
		// the next bind.
		pictures.clear();
		needBannerBind = true;
		notifyDataSetChanged();
	}

	public void setOnUserHandleListener(OnUserHandleListener onUserHandleListener) {
		this.mOnUserHandleListener = onUserHandleListener;
	}

	public List<WaterFallPicture> getList() {
		return pictures;
	}

	public void refreshWeather(Weather weather) {
		// Only stores the weather; the weather row shows it only after the list is rebound.
		this.weather = weather;

	}

	public boolean isEmpty() {
		return pictures == null || pictures.size() == 0;
	}

	public boolean hasMore() {
		// Any status other than 4 counts as more data to load.
		return footerStatus != 4;
	}

	public void refreshFooter(int itemStatus) {
		this.footerStatus = itemStatus;
		// Always rebinds the last row, which is the footer.
		notifyItemChanged(getItemCount() - 1);
	}

	public void refreshFooterStatus(int itemStatus) {
		this.footerStatus = itemStatus;
		// Rebinds the footer, the last row, once the list has more than two rows.
		if (getItemCount() > 2) {
			notifyItemChanged(getItemCount() - 1);
		}
	}

	public List<WaterFallPicture> getData() {
		return pictures;
	}

	public interface OnUserHandleListener {
		void onItemClick(View imageView, int index, int errorResource);

		void onPraise(WaterFallPraiseView view, WaterFallPicture picture);

		void onLoadMore();
	}

	/**
	 * Changes the row count and positions, so the list needs a full notify afterwards for views to
	 * match.
	 */
	public void showWeatherInfo(boolean show) {
		this.showWeather = show;
	}

	public void setShowDistance(boolean isShow) {
		this.showDistance = isShow;
	}

	private int getPictureIndex(int position) {
		// Subtracts the rows placed before the pictures; e.g. position 5 with weather and a banner
		// is picture 3.
		int realPosition = position;
		if (showWeather) {
			realPosition--;
		}
		if (banners != null && banners.size() > 0) {
			realPosition--;
		}
		return realPosition;
	}

	class WeatherHolder extends RecyclerView.ViewHolder {

		private TextView weatherText;
		private TextView updateTimeText;
		private ImageView weatherIcon;

		public WeatherHolder(View itemView) {
			super(itemView);
			weatherText = (TextView) itemView.findViewById(R.id.tv_weather);
			updateTimeText = (TextView) itemView.findViewById(R.id.tv_update_time);
			weatherIcon = (ImageView) itemView.findViewById(R.id.iv_weather);
		}
	}

	public class PicViewHolder extends RecyclerView.ViewHolder {
		public View mRoot;
		public TextView tvDistance;
		public TextView tvAddress;
		public ImageView imageView;
		public TextView tvTime;
		public WaterFallPraiseView vPraise;

		public PicViewHolder(View itemView) {
			super(itemView);
			mRoot = itemView.findViewById(R.id.root);
			tvDistance = (TextView) itemView.findViewById(R.id.tv_distance);
			tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
			imageView = (ImageView) itemView.findViewById(R.id.iv_waterfall_item_hot);
			tvTime = (TextView) itemView.findViewById(R.id.tv_time);
			// Ignores clicks unless a listener is set and Utils.canClick allows the click.
			mRoot.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					if (mOnUserHandleListener != null && Utils.canClick()) {
						final int index = (Integer) v.getTag();
						int defaultImageRes = (Integer) v.getTag(R.id.id_tag);
						mOnUserHandleListener.onItemClick(imageView, index, defaultImageRes);
					}
				}
			});
			vPraise = (WaterFallPraiseView) itemView.findViewById(R.id.view_praise);
			vPraise.setOnClickListener(praiseClickListener);
		}

		/**
		 * 根据范围重设imageview的范围
		 */
		public void refreshImageLayout(int actualWidth, int actualHeight) {
			FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
			if (imageParams == null) {
				imageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			}
			imageParams.width = actualWidth;
			imageParams.height = actualHeight;
		}

		private View.OnClickListener praiseClickListener = new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (mOnUserHandleListener != null && Utils.canClick(300)) {
					// Offline, a toast is shown and the listener is not called.
					if (!DeviceTool.isConnected()) {
						ToastTool.showToast(R.string.no_net_work);
						return;
					}
					WaterFallPraiseView vPraise = (WaterFallPraiseView) v;
					WaterFallPicture waterFallPicture = (WaterFallPicture) v.getTag();
					mOnUserHandleListener.onPraise(vPraise, waterFallPicture);
				}
			}
		};
	}

	class FooterViewHolder extends RecyclerView.ViewHolder {
		private final FooterView footerView;

		public FooterViewHolder(View itemView) {
			super(itemView);
			footerView = (FooterView) itemView.findViewById(R.id.v_footer);
			footerView.setTextColor(R.color.c_999999);
			footerView.setTextSize(14);
			// Starts in status 3 until onBindViewHolder applies footerStatus.
			footerView.refreshStatus(3);
			footerView.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					if (mOnUserHandleListener != null) {
						mOnUserHandleListener.onLoadMore();
					}
				}
			});
		}
	}

	class BannerViewHolder extends RecyclerView.ViewHolder {
		private final BannerView bannerView;

		public BannerViewHolder(View itemView) {
			super(itemView);
			bannerView = (BannerView) itemView.findViewById(R.id.view_banner);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bannerView.getLayoutParams();
			// Default banner height is 52% of screen width (e.g. 561px on a 1080px screen);
			// onBindViewHolder overrides it when the first banner has a size.
			params.height = (int) (DeviceTool.getScreenWidth() * 0.52f);
			params.bottomMargin = DeviceTool.dp2px(10);
		}
	}

	private int getWeatherIcon(int icon, boolean isDay) {
		// Maps the condition icon code to a drawable resource for day or night.
		WeatherDrawable weatherDrawable = new WeatherDrawable(icon);
		return weatherDrawable.getWeatherDrawable(isDay);
	}

	/**
	 * 构建距离文案
	 */
	private String formatDistance(long distance) {
		StringBuilder builder = new StringBuilder();
		builder.append(distanceLabel);
		// Below 1000 the distance is shown in metres; from 1000 it is shown in kilometres with one
		// decimal, e.g. 1234 becomes 1.2.
		if (distance < 1000) {
			builder.append(distance);
			builder.append(meterLabel);
		} else {
			double distanceKm = distance * 1.0 / 1000;
			try {
				if (distanceFormat == null) {
					distanceFormat = new DecimalFormat("0.0");
				}
				builder.append(distanceFormat.format(distanceKm))
						.append(kilometreLabel);
			} catch (Exception e) {
				// If formatting throws, the unformatted double is appended instead.
				builder.append(distanceKm).append(kilometreLabel);
			}
		}
		return builder.toString();
	}
}
