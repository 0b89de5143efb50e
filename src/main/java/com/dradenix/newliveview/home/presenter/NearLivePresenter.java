/*
 * Supplies the view holders for a home feed section made of a title row, a grid of picture cards
 * and a footer that opens the full list. setData copies pictures into a list owned by this
 * presenter, and binding, clicks and praise updates all index into that list by position. Each
 * card stores its position in view tags so that clicks can find the picture again. A praise goes
 * through a login check and an HTTP request, and a PraiseEvent received on the bus between
 * onCreate and onDestroy updates the matching picture and asks the callback to refresh that row.
 */
package com.dradenix.newliveview.home.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.api.APIManager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJPresenter;
import com.dradenix.bus.Bus;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.snsforum.ClickPraiseRequest;
import com.dradenix.http.snsforum.entity.ClickPraiseResult;
import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.mjweather.ipc.utils.DateUtils;
import com.dradenix.mjweather.ipc.view.WaterFallPraiseView;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.category.NearLiveActivity;
import com.dradenix.newliveview.category.PraiseEvent;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class NearLivePresenter extends AbsHomePresenter<NearLivePresenter.NearLiveCallBack> {
	/**
	 * Owned copy of the feed that setData replaces and setPullDownRefresh empties; every position
	 * handed to a holder is an index into this list.
	 */
	private List<WaterFallPicture> pictures = new ArrayList<>();
	@Nullable
	private ICreditApi creditApi;
	/**
	 * Shared by all card holders and overwritten on each getPicItemLayoutParams call, so it holds
	 * the params of the most recently bound card.
	 */
	private StaggeredGridLayoutManager.LayoutParams layoutParams;
	/**
	 * Read once in the constructor together with paddingBottom and added to the image height to
	 * get a card's full height.
	 */
	private float textHeight;
	private float paddingBottom;
	private Context context;
	/**
	 * Decides whether the title's question icon is shown: null or empty hides it, and any other
	 * value makes the icon open it in a browser.
	 */
	private String questionUrl;

	public NearLivePresenter(Context context, NearLiveCallBack callBack) {
		super(context, callBack);
		this.context = context;
		this.textHeight = DeviceTool.getDeminVal(R.dimen.waterfall_item_text_content_height);
		this.paddingBottom = DeviceTool.getDeminVal(R.dimen.waterfall_item_padding_bottom);
	}

	public RecyclerView.ViewHolder createNearLiveTitleHolder(LayoutInflater inflater, ViewGroup parent) {
		// The analytics event fires each time a title holder is created, not on each bind.
		EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_INDEX_MOMENT);
		return new TitleHolder(inflater.inflate(R.layout.item_near_live_title, parent, false));
	}

	public RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
		return new FooterViewHolder(inflater.inflate(R.layout.item_newlive_home_footer, parent, false));
	}

	public void bindTitleHolder(RecyclerView.ViewHolder holder) {
		// The title is refreshed only when needBind() allows it, and completeBind() is called only
		// after a bind that actually ran.
		if (!needBind()) {
			return;
		}
		final TitleHolder viewHolder = (TitleHolder) holder;
		viewHolder.refresh();
		completeBind();
	}

	public RecyclerView.ViewHolder createNearLiveItemHolder(LayoutInflater inflater, ViewGroup parent) {
		return new PicViewHolder(inflater.inflate(R.layout.item_waterfall_near_live_home, parent, false));
	}

	public void bindNearLiveItemHolder(RecyclerView.ViewHolder holder, int position) {
		PicViewHolder viewHolder = (PicViewHolder) holder;
		viewHolder.bind(position);
	}

	/**
	 * Copies the given items into the existing list, so later changes to the caller's list do not
	 * shift positions here. Passing null throws from addAll after the list has already been
	 * cleared.
	 */
	public void setData(List<WaterFallPicture> pictures, String questionUrl) {
		this.pictures.clear();
		this.pictures.addAll(pictures);
		this.questionUrl = questionUrl;
	}

	public int getPicturesSize() {
		return pictures != null ? pictures.size() : 0;
	}

	@Override
	public void setPullDownRefresh() {
		// After this call getPicturesSize returns 0 until setData supplies a new list.
		super.setPullDownRefresh();
		pictures.clear();
	}

	public void onCreate() {
		Bus.getInstance().register(this);
	}

	public void onDestroy() {
		Bus.getInstance().unRegister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refreshPraiseEvent(final PraiseEvent event) {
		int position = -1;
		for (int i = 0; i < pictures.size(); i++) {
			WaterFallPicture picture = pictures.get(i);
			if (picture.id - event.id == 0) {
				picture.praise_num++;
				picture.is_praise = true;
				position = i;
			}
		}
		if (mCallBack != null && position != -1) {
			mCallBack.notifyItemRangeChanged(position);
		}
	}

	/**
	 * Builds one thumbnail per picture in the same order, so a card's position is also its index
	 * in the detail list. Thumbnails use full_path, while cards load path.
	 */
	private ArrayList<ThumbPictureItem> buildThumbList() {
		ArrayList<ThumbPictureItem> thumbPictureItems = new ArrayList<>();
		for (WaterFallPicture picture : pictures) {
			ThumbPictureItem thumbPictureItem = new ThumbPictureItem();
			thumbPictureItem.id = picture.id;
			thumbPictureItem.url = picture.full_path;
			thumbPictureItem.width = picture.width;
			thumbPictureItem.height = picture.height;
			thumbPictureItems.add(thumbPictureItem);
		}
		return thumbPictureItems;
	}

	/**
	 * Sends the whole thumbnail list plus the starting index to the detail screen. The context
	 * must be an Activity because of the transition cast that follows startActivity.
	 */
	private void openPictureDetail(View view, int listViewPosition, ArrayList<ThumbPictureItem> thumbPictureItems) {
		Intent intent = new Intent(context, PictureDetailActivity.class);
		Bundle bundle = new Bundle(5);
		bundle.putParcelableArrayList("extra_data_thumb_picture_list", thumbPictureItems);
		bundle.putInt("extra_data_target_position", listViewPosition);
		intent.putExtras(bundle);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.activity_open_right_in, R.anim.activity_open_right_out);

	}

	/**
	 * Looks up the credit API lazily; if the lookup returns null, it is tried again on the next
	 * successful praise.
	 */
	private void addPraiseCredit() {
		if (this.creditApi == null) {
			creditApi = APIManager.getLocal(ICreditApi.class);
		}
		if (creditApi != null) {
			// credit task for a praise
			creditApi.opCredit(14);
		}
	}

	/**
	 * Makes the whole footer clickable; a click opens NearLiveActivity with an empty bundle and
	 * logs a click event.
	 */
	class FooterViewHolder extends RecyclerView.ViewHolder {

		public FooterViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					Intent intent = new Intent(context, NearLiveActivity.class);
					intent.putExtras(bundle);
					context.startActivity(intent);
					EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_INDEX_MOMENT_MORE_CLICK);
				}
			});
		}
	}

	/**
	 * One picture card; bind writes the position into both the praise view's tag and the image
	 * view's tag for the click handlers to read.
	 */
	public class PicViewHolder extends RecyclerView.ViewHolder {
		public ImageView imageView;
		public TextView tvAddress;
		public WaterFallPraiseView vPraise;
		public TextView tvTime;
		public View mRoot;

		public PicViewHolder(View itemView) {
			super(itemView);
			mRoot = itemView.findViewById(R.id.root);
			tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
			imageView = (ImageView) itemView.findViewById(R.id.iv_waterfall_item_hot);
			tvTime = (TextView) itemView.findViewById(R.id.tv_time);
			vPraise = (WaterFallPraiseView)itemView.findViewById(R.id.view_praise);
			vPraise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Utils.canClick(300)) {
						return;
					}
					if (!DeviceTool.isConnected()) {
						ToastTool.showToast(R.string.no_net_work);
						return;
					}
					// The tag comes from bind. The size check covers the list having shrunk since
					// then, for example after a pull-down refresh.
					int position = (int) v.getTag();
					if (position >= pictures.size()) return;
                    final WaterFallPicture waterFallItem = pictures.get(position);
					// Logged-in users who already praised only get a tip and no request is sent.
					// Logged-out users are sent to the callback's login flow instead.
					if (AccountProvider.getInstance().isLogin()) {
						if (vPraise.isPraised()) {
							vPraise.alreadyPraisedTip();
						}else {
							praise(vPraise,waterFallItem);
						}

					} else {
						if (mCallBack != null) {
							mCallBack.praiseLogin();
						}
					}

				}

			});
			mRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Utils.canClick()) {
						// Reads the image view's tag, which bind sets to the same position as the
						// praise tag, and rebuilds the thumbnail list from the current pictures on
						// every tap.
						int position = (int) imageView.getTag();
						ArrayList<ThumbPictureItem> thumbList = buildThumbList();
						openPictureDetail(imageView,position,thumbList);
						EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_INDEX_MOMENT_PIC_CLICK);
					}
				}
			});
		}

		/**
		 * The card size depends only on screen width and dimensions, not on the picture's own
		 * size. Example: on a 1080 px screen with margins of 24 and 12, picWidth is 540, the image
		 * height is (540-36)/1.33 = 378 after truncation, and the card height is 378 plus
		 * textHeight plus paddingBottom.
		 */
		public StaggeredGridLayoutManager.LayoutParams getPicItemLayoutParams(View itemView, int width, int height, int position) {
			layoutParams = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
			if (layoutParams == null) {
				layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			}
			int picWidth = DeviceTool.getScreenWidth() / 2;
			int imageHeight = (int) ((picWidth - GlobalUtils.mMarginBig - GlobalUtils.mMarginLittle) / 1.33f);
			layoutParams.width = picWidth;
			layoutParams.height = (int) (imageHeight + textHeight + paddingBottom);
			return layoutParams;
		}

		/**
		 * Writes the size into the image view's existing layout params object in place.
		 */
		public void refreshImageLayout(int width, int height) {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
			if (layoutParams == null) {
				layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			layoutParams.width = width;
			layoutParams.height = height;
		}

		public void bind(int position) {
			if (pictures == null || position >= pictures.size()) return;
			WaterFallPicture picture = pictures.get(position);
			itemView.setLayoutParams(getPicItemLayoutParams(itemView, picture.width, picture.height, position));
			// Uses the same inner width as getPicItemLayoutParams, so the image keeps the 1.33
			// width-to-height ratio of the card's image area.
			int imageWidth = DeviceTool.getScreenWidth() / 2 - GlobalUtils.mMarginBig - GlobalUtils.mMarginLittle;
			refreshImageLayout(imageWidth, (int) (imageWidth / 1.33f));
			tvAddress.setText(picture.location);
			vPraise.praise(picture.is_praise);
			vPraise.setPraiseNum(picture.praise_num);
			vPraise.setTag(position);
			tvAddress.setMaxLines(2);

			// A time is shown only when create_time is positive. time_type 1 or 2 picks a suffix,
			// and any other value adds none. The else branch clears text left over from a recycled
			// holder.
			if (picture.create_time > 0) {
				String timSrc = "";
				if (picture.time_type == 1) {
					timSrc = DeviceTool.getStringById(R.string.time_upload);
				} else if (picture.time_type == 2) {
					timSrc = DeviceTool.getStringById(R.string.time_take_photo);
				}
				tvTime.setText(DateUtils.formatTime(picture.create_time) + timSrc);
			}else {
				tvTime.setText("");
			}
			final int defaultDrawableRes = ImageUtils.getDefaultDrawableRes();
			// RGB_565 uses two bytes per pixel instead of four for ARGB_8888. The default drawable
			// serves as both the placeholder and the error image.
			Picasso.get().load(picture.path).config(Bitmap.Config.RGB_565).error(defaultDrawableRes).placeholder(defaultDrawableRes).into(imageView);
			imageView.setTag(position);
			GlobalUtils.notifyPictureEvent(2);
		}
	}


	/**
	 * Title row showing the current city name and an optional question icon whose visibility
	 * follows questionUrl.
	 */
	public class TitleHolder extends RecyclerView.ViewHolder {
		private TextView tvCityName;
		private ImageView ivQuestion;

		public TitleHolder(View itemView) {
			super(itemView);
			tvCityName = itemView.findViewById(R.id.tv_city_name);
			ivQuestion = itemView.findViewById(R.id.iv_question);
			// Sets visibility from questionUrl at construction time; refresh applies it again
			// because setData may change the URL later. The analytics event is logged only when
			// the icon is shown at creation.
			if (TextUtils.isEmpty(questionUrl)) {
				ivQuestion.setVisibility(View.GONE);
			} else {
				ivQuestion.setVisibility(View.VISIBLE);
				EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_INDEX_MOMENT_QUESTION);
			}
			ivQuestion.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!android.text.TextUtils.isEmpty(questionUrl)) {
						GlobalUtils.jumpBrowser(context, "", questionUrl);
					}
					EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_INDEX_MOMENT_QUESTION_CLICK);
				}
			});

		}

		public void refresh() {
			ivQuestion.setVisibility(android.text.TextUtils.isEmpty(questionUrl) ? View.GONE : View.VISIBLE);
			// The city name is set only when a current area exists; otherwise the previous text
			// stays.
			AreaInfo areaInfo = MJAreaManager.getCurrentArea();
			if (areaInfo != null) {
				tvCityName.setText("· " + areaInfo.cityName);
			}

		}
	}

	/**
	 * Sends the praise request for this item. On an OK result the model's count and flag are
	 * updated, analytics is logged and credit is added. A result that is not OK shows its
	 * description, or a default message when that is empty. A null result or a failed request
	 * changes nothing.
	 */
	public void praise(final WaterFallPraiseView  praiseView, final WaterFallPicture waterFallItem) {
		if (waterFallItem == null) return;
		new ClickPraiseRequest(waterFallItem.id).execute(new MJBaseHttpCallback<ClickPraiseResult>() {
			@Override
			protected void onSuccess(ClickPraiseResult clickPraiseResult) {
				if (clickPraiseResult != null) {
					if (clickPraiseResult.OK()) {
						waterFallItem.praise_num++;
						waterFallItem.is_praise = true;
						Object tag = praiseView.getTag();
						// The view is updated only if its tag still points at this same item,
						// because the holder may have been recycled to another picture while the
						// request was running.
						if (tag instanceof Integer && (Integer) tag < pictures.size() && pictures.get((Integer) tag) == waterFallItem) {
							praiseView.praise();
							praiseView.setPraiseNum(waterFallItem.praise_num);
						}
						JSONObject mOject = new JSONObject();
						try {
							mOject.put("property3",waterFallItem.id);
						} catch (JSONException e) {
						}
						// Logs the picture id both as the event value and as property3 in the JSON
						// payload.
						EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_INDEX_MOMENT_PRISE,waterFallItem.id+"",mOject);
						addPraiseCredit();
					} else {
						if (TextUtils.isEmpty(clickPraiseResult.getDesc())) {
							ToastTool.showToast(R.string.sns_id_null);
						} else {
							ToastTool.showToast(clickPraiseResult.getDesc());
						}
					}
				}
			}

			@Override
			protected void onFailed(MJException e) {
			}
		});
	}




	/**
	 * praiseLogin is called when a logged-out user taps praise. notifyItemRangeChanged receives an
	 * index into the pictures list.
	 */
	public interface NearLiveCallBack extends MJPresenter.ICallback {
		void praiseLogin();
		void notifyItemRangeChanged(int position);

	}
}
