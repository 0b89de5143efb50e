/*
 * Base for message-list screens: a title bar, pull-to-refresh, a status layout and a RecyclerView
 * with one CustomRecyclerAdapter. Subclasses supply the presenter, the title and the loading, and
 * they report back through addFooterCell, refreshFooterStatus and showErrorViewOrEmptyView.
 * Loading starts in onCreateView, or it waits until setUserVisibleHint reports the fragment
 * visible when needLazyLoad is true. Further pages load when a scroll ends at the bottom, until
 * refreshFooterStatus reports no more data.
 */
package com.dradenix.user.message.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJFragment;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.dynamic.FooterCell;
import com.dradenix.newliveview.dynamic.base.BaseCell;
import com.dradenix.newliveview.dynamic.base.Cell;
import com.dradenix.newliveview.dynamic.base.CustomRecyclerAdapter;
import com.dradenix.swiperefreshlayout.SwipeRefreshLayout;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.user.R;
import com.dradenix.user.message.NewMsgDialog;

public abstract class BaseMsgFragment<T> extends MJFragment implements View.OnClickListener {
	/**
	 * isVisible and isPrepared gate lazyLoad. Whichever of "view created" or "user can see it"
	 * happens second triggers the first load.
	 */
	protected boolean isVisible;
	protected boolean isPrepared;
	public boolean isLoadData = false;
	protected T mPresenter;
	protected SwipeRefreshLayout mRefresh;
	protected CustomRecyclerAdapter mAdapter;
	private MJMultipleStatusLayout statusLayout;
	protected View mRootView;
	/**
	 * This holds the last hasNoMoreData passed to refreshFooterStatus. While it is true, reaching
	 * the bottom does not call loadData(false).
	 */
	private boolean loadingMore;
	private RecyclerView recyclerView;
	protected NewMsgDialog mNewMsgDialog;
	private MJTitleBar titleBar;
	protected FooterCell mFooterCell;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		mRootView = inflater.inflate(getLayoutResource(), container, false);
		initView();
		// The flag is set after initView, so lazyLoad only runs once mAdapter and mPresenter
		// exist.
		isPrepared = true;
		if (needLazyLoad()) {
			lazyLoad();
		} else {
			loadData(true);
		}
		initEvent();
		return mRootView;
	}

	protected int getLayoutResource() {
		return R.layout.fragment_msg_common;
	}

	protected void initView() {
		titleBar = (MJTitleBar) mRootView.findViewById(R.id.title_layout);
		titleBar.setVisibility(showTitleBar() ? View.VISIBLE : View.GONE);
		mRefresh = (SwipeRefreshLayout) mRootView.findViewById(R.id.pull_fresh);
		mRefresh.setMinKeepTime(800);
		statusLayout = (MJMultipleStatusLayout) mRootView.findViewById(R.id.status_layout);
		statusLayout.showLoadingView();
		recyclerView = (RecyclerView) mRootView.findViewById(R.id.rv);
		recyclerView.setLayoutManager(getLayoutManager());
		mAdapter = new CustomRecyclerAdapter();
		recyclerView.setAdapter(mAdapter);
		// getPresenter runs here, after the adapter exists and before any loadData call in
		// onCreateView.
		mPresenter = getPresenter();
	}

	private void initEvent() {
		titleBar.setTitleText(getTitleName());
		titleBar.setActionTextColor(0xFF4294EA);
		titleBar.addAction(new MJTitleBar.ActionText(R.string.clear_all) {
			@Override
			public void performAction(View view) {
				showDeletePictureDialog();
			}
		});
		if (showClearBtn()) {
			titleBar.showRightLayout();
		} else {
			titleBar.hideRightLayout();
		}
		mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData(true);
			}
		});

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// The list counts as scrolled to the bottom when extent plus offset reaches the
				// range. For example, 800 + 1200 >= 2000 requests the next page.
				if ((newState == RecyclerView.SCROLL_STATE_IDLE
						|| newState == RecyclerView.SCROLL_STATE_SETTLING)
						&& recyclerView.computeVerticalScrollExtent() + recyclerView
						.computeVerticalScrollOffset()
						>= recyclerView.computeVerticalScrollRange()
						&& !loadingMore) {
					loadData(false);
				}
			}
		});

		statusLayout.setOnRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The retry shows the loading view again before reloading from the first page.
				statusLayout.showLoadingView();
				loadData(true);
			}
		});
	}

	protected void addFooterCell(boolean isSuccess) {
		if (isSuccess) {
			// A single FooterCell instance is reused across loads. It is added only when the load
			// succeeded.
			if (mFooterCell == null) {
				mFooterCell = new FooterCell(1);
			}
			mAdapter.add(mFooterCell);
		}
	}

	protected abstract void loadData(boolean isRefresh);

	protected abstract T getPresenter();


	protected RecyclerView.LayoutManager getLayoutManager() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		return layoutManager;
	}

	protected boolean showTitleBar() {
		return true;
	}

	protected boolean showClearBtn() {
		return true;
	}

	protected abstract String getTitleName();

	/**
	 * 处理删除结果，result为结果，delCell为移除的cell，为空时表示全部清除
	 */
	public void dealMsgResult(boolean result, Cell delCell) {
		// After one cell is removed, a count of 1 means a single item is left. That item is
		// cleared too and the empty view is shown.
		if (result) {
			if (delCell != null) {
				mAdapter.remove(delCell);
				if (mAdapter.getItemCount() == 1) {
					mAdapter.clear();
					showErrorViewOrEmptyView(true, false);
				}
			} else {
				mAdapter.clear();
				showErrorViewOrEmptyView(true, false);
			}
		} else {
			ToastTool.showToast(R.string.delete_pic_failed);
		}
	}

	protected void deleteMsg(BaseCell baseCell) {

	}

	protected void showDeleteDialog(final BaseCell cell) {
		// The dialog and its cancel listener are created once. The delete listener is replaced on
		// every call, so it always deletes the cell for the latest long press.
		if (mNewMsgDialog == null) {
			mNewMsgDialog = new NewMsgDialog(getActivity());
			mNewMsgDialog.tv_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mNewMsgDialog.dialog.hide();
				}
			});
		}
		mNewMsgDialog.tv_msg_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				deleteMsg(cell);
				// hide is used instead of dismiss, so the same dialog can be shown again.
				mNewMsgDialog.dialog.hide();
			}
		});
		mNewMsgDialog.dialog.show();
	}

	public boolean isEmpty() {
		return mAdapter.getItemCount() == 0;
	}

	public void checkClearBtn() {
		if (isEmpty()) {
			titleBar.hideRightLayout();
		} else {
			titleBar.showRightLayout();
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
	}


	protected void refreshFooterStatus(boolean hasNoMoreData) {
		// The flag is stored even when there is no footer yet, so scroll paging stops either way.
		loadingMore = hasNoMoreData;
		if (mFooterCell == null)
			return;
		if (hasNoMoreData) {
			// Status 4 is used when there is no more data and status 1 otherwise.
			mFooterCell.setStatus(4);
		} else {
			mFooterCell.setStatus(1);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
		}
	}

	protected void onVisible() {
		lazyLoad();
	}

	protected void lazyLoad() {
		if (isVisible && isPrepared) {
			loadData(true);
		}
	}

	protected boolean needLazyLoad() {
		return false;
	}

	public void showDeletePictureDialog() {
		// Nothing happens on an empty list. Confirming the dialog hands off to the subclass's
		// removeAllMsg.
		if (mAdapter.getItemCount() == 0) {
			return;
		}
		new MJDialogDefaultControl.Builder(getActivity())
				.title(R.string.clear_all)
				.content(R.string.clear_all_notice)
				.positiveText(R.string.ok)
				.negativeText(R.string.cancel)
				.onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
						removeAllMsg();
					}
				})
				.show();
	}

	protected abstract void removeAllMsg();

	protected void showErrorViewOrEmptyView(boolean isSuccess, boolean needInterntConnect) {
		// On success, the empty-state view shows when the adapter has no items. On failure with
		// needInterntConnect, the error text depends on connectivity. On any other failure with
		// items present, the existing list is kept and the last item, the footer, is set to status
		// 2.
		if (isSuccess) {
			if (mAdapter.getItemCount() == 0) {
				statusLayout.showStatusView(R.drawable.view_icon_empty_no_message,
						DeviceTool.getStringById(R.string.point_title_pity),
						DeviceTool.getStringById(R.string.point_title_no_message), null, null);
			} else {
				statusLayout.hideStatusView();
			}
		} else if (needInterntConnect) {
			if (!DeviceTool.isConnected()) {
				statusLayout.showErrorView(
						AppDelegate.getAppContext().getString(R.string.no_network));
			} else {
				statusLayout.showErrorView(
						AppDelegate.getAppContext().getString(R.string.server_error));
			}
		} else if (mAdapter.getItemCount() != 0 && mFooterCell != null) {
			mFooterCell.setStatus(2);
			mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);

		}
	}
}
