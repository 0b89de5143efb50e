/*
 * Shows a paged two-column waterfall of pictures. It loads pages through the request a subclass
 * builds, and lets the user open a picture or praise it. init reads the arguments and creates the
 * adapter. initView wires the grid and a scroll listener that pages in more items, and loadData
 * shares the cursor, hasMore and loading flags with that listener. Praising needs a login, so the
 * tapped view and picture are kept across the login screen and resumed in onActivityResult. A
 * successful praise is posted on the bus so other instances with a different category tag update
 * the same picture.
 */
package com.dradenix.newliveview.picture;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.api.APIManager;
import com.dradenix.bus.Bus;
import com.dradenix.http.snsforum.AbsWaterFallPictureRequest;
import com.dradenix.http.snsforum.ClickPraiseRequest;
import com.dradenix.http.snsforum.entity.ClickPraiseResult;
import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.http.snsforum.entity.WaterFallPictureResult;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.mjweather.ipc.view.WaterFallPraiseView;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.BaseFragment;
import com.dradenix.newliveview.base.view.WaterFallItemDecoration;
import com.dradenix.newliveview.category.PraiseEvent;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.prelollipop.ActivityTransitionLauncher;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class PictureFragment extends BaseFragment {
	public static final String KEY_PICTURE_TYPE = "key_picture_type";
	public static final String KEY_ID = "key_id";
	public static final String KEY_CAT = "key_cat"; // 页面来源统计
	public static final int REQUEST_CODE_PRAISE_LOGIN = 100; // 发送登陆返回请求码
	public static final String CAT_PICTUREFRAGMENT_NEW = "cat_PictureFragment_new";
	public static final String CAT_PICTUREFRAGMENT_HOT = "cat_PictureFragment_hot";
	public static final String CAT_PICTUREFRAGMENT = "cat_PictureFragment";

	/**
	 * Page size sent with each request; a reply shorter than this is taken as the last page.
	 */
	public static final int PAGE_LENGTH = 20;
	public static final int PICTURE_HOT = 0;
	public static final int PICTURE_NEW = 1;

	protected long mId;
	private int pictureType = PICTURE_HOT;
	/**
	 * Cursor from the last successful page; null asks for the first page and is reset on every
	 * refresh.
	 */
	private String pageCursor;
	private PictureAdapter adapter;
	private RecyclerView recyclerView;
	/**
	 * Cleared once a page comes back shorter than PAGE_LENGTH; the scroll listener only pages in
	 * more while it is true.
	 */
	private boolean hasMore = true;
	/**
	 * Set while a request is in flight, so scroll or refresh calls made meanwhile are dropped.
	 */
	private boolean loading;

	@Nullable
	private ICreditApi creditApi;
	private int fromSource;

	private PictureAdapter.OnItemHandleListener itemHandleListener = new PictureAdapter.OnItemHandleListener() {
		@Override
		public void onItemClicked(View view, int i) {
			ArrayList<ThumbPictureItem> thumbMorePictures = buildThumbList();
			showPictureDetail(view, i, thumbMorePictures);
			trackClick();
		}

		@Override
		public void onItemPraise(WaterFallPraiseView view, WaterFallPicture waterFallPicture) {
			// 点赞
			praisedView = view;
			pendingPicture = waterFallPicture;
			if (AccountProvider.getInstance().isLogin()) {
				if (view.isPraised()) {
					view.alreadyPraisedTip();
				} else {
					praise(view, waterFallPicture);
				}
			} else {
				// Login is started with REQUEST_CODE_PRAISE_LOGIN, which onActivityResult matches
				// to resume the praise.
				AccountProvider.getInstance().loginForResultWithSource(PictureFragment.this.getActivity(), REQUEST_CODE_PRAISE_LOGIN, 2);
			}
		}

		@Override
		public void onFooterClickForRetry() {
		}
	};
	private WaterFallPicture pendingPicture;
	private WaterFallPraiseView praisedView;
	public String mCategoryFragment;


	/**
	 * Subclasses build the page request; loadData passes type 0 for a refresh and 1 for loading
	 * more.
	 */
	abstract AbsWaterFallPictureRequest createRequest(long id, int type, int length, String cursor);

	/**
	 * Copies id, path, width and height of every loaded picture in adapter order, so the clicked
	 * index also indexes this list.
	 */
	private ArrayList<ThumbPictureItem> buildThumbList() {
		List<WaterFallPicture> datas = adapter.getData();
		ArrayList<ThumbPictureItem> thumbMorePictures = new ArrayList<>();
		for (WaterFallPicture picture : datas) {
			ThumbPictureItem moreItem = new ThumbPictureItem();
			moreItem.id = picture.id;
			moreItem.url = picture.path;
			moreItem.width = picture.width;
			moreItem.height = picture.height;
			thumbMorePictures.add(moreItem);
		}
		return thumbMorePictures;
	}

	private void showPictureDetail(View tmpView, int clickPosition, ArrayList<ThumbPictureItem> thumbPictureItems) {
		// Out-of-range positions are ignored.
		if (clickPosition < 0 || clickPosition >= thumbPictureItems.size()) return;

		ArrayList<ThumbPictureItem> transmitData = thumbPictureItems;
		int transmitPosition = clickPosition;

		// 图片过多,截取适量
		int totalSize = thumbPictureItems.size();
		// Beyond 150 items only a window around the clicked item is passed on, with the target
		// index shifted to match. With 200 items, a click at 30 sends items 0..99 at index 30. A
		// click at 120 sends 70..169 at index 50, and a click at 180 sends 130..199 (70 items) at
		// index 50.
		if (totalSize > 3 * 50) {
			transmitData = new ArrayList<>();

			if (clickPosition <= 50) {  // 点击第一屏
				transmitData.addAll(thumbPictureItems.subList(0, 100));
				transmitPosition = clickPosition;
			} else { // 点击其它
				int fromIndex = clickPosition - 50;
				int endIndex = Math.min(totalSize, clickPosition + 50);
				transmitData.addAll(thumbPictureItems.subList(fromIndex, endIndex));
				transmitPosition = 50;
			}
		}

		Intent intent = new Intent(getActivity(), PictureDetailActivity.class);
		Bundle bundle = new Bundle(5);

		bundle.putParcelableArrayList("extra_data_thumb_picture_list", transmitData);
		bundle.putInt("extra_data_target_position", transmitPosition);
		intent.putExtras(bundle);

		String picUrl = transmitData.get(transmitPosition).url;
		// Animates from the tapped view using the target picture's URL, then starts the detail
		// screen.
		ActivityTransitionLauncher.with(getActivity()).from(tmpView).url(picUrl).equalsRatio().deliverBitmap(true).launch(intent);
	}

	private void addPraiseCredit() {
		// The credit API is looked up once and cached; when none is registered the credit step is
		// skipped.
		if (creditApi == null) {
			creditApi = APIManager.getLocal(ICreditApi.class);
		}
		if (creditApi != null) {
			creditApi.opCredit(14);
		}
	}



	@Override
	protected void init() {
		// Arguments must be set, as the subclasses' newInstance methods do; a missing type falls
		// back to PICTURE_HOT and a missing source to 0.
		Bundle arguments = getArguments();
		pictureType = arguments.getInt(KEY_PICTURE_TYPE, 0);
		mId = arguments.getLong(KEY_ID);
		fromSource = arguments.getInt("key_from_source");
		mCategoryFragment = arguments.getString(PictureFragment.KEY_CAT);
		adapter = new PictureAdapter(getActivity(), fromSource);
		adapter.setOnItemHandleListener(itemHandleListener);
		adapter.setType(pictureType);
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup group) {
		View rootView = inflater.inflate(R.layout.fragment_picture_list, group, false);
		mStatusLayout = (MJMultipleStatusLayout) rootView.findViewById(R.id.v_status);

		recyclerView = rootView.findViewById(R.id.rv);
		recyclerView.addItemDecoration(new WaterFallItemDecoration());
		recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
		recyclerView.setAdapter(adapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Paging is checked only when scrolling stops, using the larger last fully visible
				// position of the two spans. With 40 items and positions 36 and 37, 37 ≥ 37, so
				// adapter status 1 is set and the next page is requested while hasMore holds.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) PictureFragment.this.recyclerView.getLayoutManager();
					if (layoutManager != null) {
						int[] lastPositions = new int[2];
						lastPositions = layoutManager.findLastCompletelyVisibleItemPositions(lastPositions);
						int last = Math.max(lastPositions[0], lastPositions[1]);
						// 瀑布流要处理多列无法划动
						if (last >= PictureFragment.this.adapter.getItemCount() - 3 && hasMore) {
							PictureFragment.this.adapter.refreshStatus(1);
							loadData(false);
						}
					}
				}
			}
		});
		return rootView;
	}

	void trackLoad(boolean refresh) {}

	void trackClick() {}

	public void loadData(final boolean refresh) {
		// Only one request runs at a time.
		if (loading) return;
		// Tracking runs before the connectivity check, so a load is reported even when offline.
		trackLoad(refresh);

		// Offline, a list with items gets adapter status 5, while an empty list is left as is;
		// loading stays false so a later call can retry.
		if (!DeviceTool.isConnected()) {
			if (adapter.hasData()) {
				adapter.refreshStatus(5);
			}
			return;
		}

		if (refresh) {
			pageCursor = null;
		}
		loading = true;
		// After a refresh the cursor is null, so the first page is fetched.
		AbsWaterFallPictureRequest request = createRequest(mId, refresh ? 0 : 1, PAGE_LENGTH, pageCursor);
		request.execute(new MJHttpCallback<WaterFallPictureResult>() {
			@Override
			protected void onFailed(MJException e) {
				// With nothing shown, the whole page becomes the error view; otherwise the items
				// stay and the adapter gets status 2.
				if (adapter.getItemCount() == 0) {
					if (mStatusLayout != null) {
						mStatusLayout.showErrorView();
					}
				} else {
					if (mStatusLayout != null) {
						mStatusLayout.showContentView();
					}
					if (adapter != null) {
						adapter.refreshStatus(2);
					}
				}
				loading = false;
			}

			@Override
			protected void onSuccess(WaterFallPictureResult resultEntity) {
				if (mStatusLayout == null) return;
				mStatusLayout.showContentView();
				// Item count before adding, which is where the inserted range below starts.
				int refreshStart = adapter.getItemCount();
				if (resultEntity != null && resultEntity.picture_list != null && resultEntity.picture_list.size() > 0) {
					adapter.setMode(0);
					pageCursor = resultEntity.page_cursor;
					if (refresh) {
						adapter.clearData();
					}
					adapter.addData(resultEntity.picture_list);
					hasMore = resultEntity.picture_list.size() < PAGE_LENGTH ? false : true;
					adapter.setHasMore(hasMore);
					// A refresh replaces the list, so it is redrawn in full and the range
					// notifications below are skipped.
					if (refresh) { // 都不需要动画,所以提供刷新即可
						adapter.notifyDataSetChanged();
						loading = false;
						return;
					}
				} else {
					// An empty reply with nothing shown gets an empty-state message chosen by
					// pictureType; an empty reply with items shown falls through unchanged.
					if (adapter.getItemCount() == 0) {
						String noData = DeviceTool.getStringById(R.string.very_pity);
						String noDataTip = DeviceTool.getStringById(pictureType == PICTURE_NEW ? R.string.have_new_picture : R.string.have_hot_picture);
						adapter.showExceptionView(R.drawable.view_icon_empty_no_picture, noData, noDataTip, "", null);
					}
				}
				// For a load-more, the former last item is redrawn and the new items are inserted.
				// With 40 shown and 20 received, item 39 changes and 20 items are inserted from
				// position 40.
				if (refreshStart > 0) {
					adapter.notifyItemChanged(refreshStart - 1);
				}
				adapter.notifyItemRangeInserted(refreshStart, adapter.getItemCount() - refreshStart);

				loading = false;
			}
		});
	}

	@Override
	protected void loadDataFirst() {
		loadData(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Resumes the praise saved in onItemPraise only if the user is now logged in, rechecking
		// the view in case it already shows as praised.
		if (requestCode == REQUEST_CODE_PRAISE_LOGIN && AccountProvider.getInstance().isLogin()) {
			if (praisedView.isPraised()) {
				praisedView.alreadyPraisedTip();
			} else {
				praise(praisedView, pendingPicture);
			}
		}
	}

	/**
	 * 点赞操作
	 */
	public void praise(final WaterFallPraiseView praiseView, final WaterFallPicture picture) {
		// Null pictures are ignored. Only the two promotion subclasses send mId as the promotion
		// id; any other instance sends 0.
		if (picture == null) return;
		long promoteId = 0L;
		if (this instanceof PromotionNewPictureFragment || this instanceof PromotionHotPictureFragment) { // 推广页带上 mId
			promoteId = mId;
		}
		ClickPraiseRequest clickPraiseRequest = new ClickPraiseRequest(picture.id, promoteId);
		clickPraiseRequest.execute(new MJBaseHttpCallback<ClickPraiseResult>() {
			@Override
			protected void onSuccess(ClickPraiseResult district_groupEntity) {
				if (district_groupEntity != null) {
					if (district_groupEntity.OK()) {
						// The count is raised on the picture object itself so the adapter data
						// matches what the view shows.
						praiseView.setPraiseNum(++picture.praise_num);
						picture.is_praise = true;

						praiseView.praise();
						trackPraise(picture);
						// Tagged with this fragment's category so refreshPraiseEvent in this same
						// instance skips its own event.
						Bus.getInstance().post(new PraiseEvent(picture.id, mCategoryFragment)); // 同步点赞状态
						addPraiseCredit();
					} else {
						// A rejected praise shows the server's description, or a fallback string
						// when it is empty.
						if (TextUtils.isEmpty(district_groupEntity.getDesc())) {
							ToastTool.showToast(R.string.sns_id_null);
						} else {
							ToastTool.showToast(district_groupEntity.getDesc());
						}
					}
				}
			}

			@Override
			protected void onFailed(MJException e) {
			}
		});
	}

	void trackPraise(WaterFallPicture waterFallPicture) {}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rebinds every item after a configuration change.
		if (adapter != null) adapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy; refreshPraiseEvent only receives events
		// in between.
		Bus.getInstance().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Bus.getInstance().unRegister(this);
	}

	public void refreshData() {
		loadData(true);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refreshPraiseEvent(PraiseEvent event) {
		// Ignores events this instance posted (same category tag) and does nothing when it has no
		// tag. Every picture with the event's id gets one more praise and is marked praised, then
		// the whole list redraws.
		if (event != null && !TextUtils.isEmpty(mCategoryFragment) && !mCategoryFragment.equals(event.mFrom)) {
			List<WaterFallPicture> data = adapter.getData();
			for (WaterFallPicture picture : data) {
				if (picture.id - event.id == 0) {
					picture.praise_num++;
					picture.is_praise = true;
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
}
