/*
 * Shows a list of new-person rank rows inside a single home holder. init builds a pool of row
 * views on a worker thread, and bindHolder reuses those views by index, growing the pool when the
 * list is longer. The pool list is shared between the worker thread and the binding code and is
 * locked on itself. Tapping a row's face opens that user's page, and tapping a row or "check more"
 * opens the rank page.
 */
package com.dradenix.newliveview.home.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.snsforum.entity.RankNew;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.rank.ui.RankActivity;
import com.dradenix.newliveview.rank.view.NewPersonRankItemView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;

import java.util.ArrayList;
import java.util.List;

public class NewPersonRankItemPresenter extends AbsHomePresenter {
	private List<RankNew> rankList;
	/**
	 * Static, so the increments made by bindHolder carry over to every instance and to any later
	 * init call.
	 */
	private static volatile int poolSize = 5;
	/**
	 * Index i always maps to the same view, so a rebuild moves the same row views back into the
	 * holder.
	 */
	public List<NewPersonRankItemView> mItemPools = new ArrayList<>();

	public NewPersonRankItemPresenter(Context context) {
		super(context, null);
	}

	/**
	 * Stores the reference without copying it. bindHolder compares lists by identity, so only a
	 * new list object, or a change in row count, causes a rebuild.
	 */
	public void setData(List<RankNew> rankList) {
		this.rankList = rankList;
	}

	/**
	 * The views are added to the pool from a worker thread; access to the list is guarded by
	 * locking on it. Any view that fails to build is logged and skipped, so the pool can end up
	 * smaller than poolSize.
	 */
	public void init() {
		MJPools.executeWithMJThreadPool(new Runnable() {
			@Override
			public void run() {
				for (int i = 0;i<poolSize;i++){
					try{
						NewPersonRankItemView oneView = new NewPersonRankItemView(mContext);
						synchronized (mItemPools) {
							mItemPools.add(oneView);
						}
					}catch (Throwable t){
						MJLogger.d("NewPersonRankItemPresenter","NewPersonRankItemViewException");
					}
				}
			}
		}, ThreadType.NORMAL_THREAD, ThreadPriority.NORMAL);
	}

	public NewPersonRankItemPresenter.NewPersonRankViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
		NewPersonRankItemPresenter.NewPersonRankViewHolder mHolder = new NewPersonRankItemPresenter.NewPersonRankViewHolder(inflater.inflate(R.layout.item_rank_new_person_home_list, parent, false));
		EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_NEWLIST);
		return mHolder;
	}

	public void bindHolder(Context context, RecyclerView.ViewHolder holder) {
		if (!needBind()) {
			return;
		}
		// With no list, nothing is shown and completeBind is not called, so a later bind tries
		// again.
		if (rankList == null) {
			return;
		}

		final NewPersonRankItemPresenter.NewPersonRankViewHolder mHolder = (NewPersonRankItemPresenter.NewPersonRankViewHolder) holder;
		// Rows are rebuilt when the rank list differs from the one last bound to this holder or
		// the child count does not match it.
		if (mHolder.boundList != rankList || mHolder.contentLayout.getChildCount() != rankList.size()) {
			mHolder.contentLayout.removeAllViews();
			mHolder.boundList = rankList;

			for (int i = 0; i < rankList.size(); i++) {
				NewPersonRankItemView view;
				synchronized (mItemPools) {
					// Reuses the pooled view at index i when the pool has one; otherwise it
					// creates a view here, appends it and raises poolSize. Example: with 5 pooled
					// views and 7 rows, rows 5 and 6 get new views and poolSize becomes 7.
					if (i < poolSize && mItemPools.size() > i) {
						view = mItemPools.get(i);
					}else{
						view = new NewPersonRankItemView(context);
						mItemPools.add(view);
						poolSize++;
					}
				}
				final RankNew itemRank = rankList.get(i);
				view.refreshData(itemRank);
				view.setId(R.id.id_view);
				view.setCustomClickListener(new NewPersonRankItemView.CustomClickListener() {
					@Override
					public void onFaceClick(Context context,long userId) {
						AccountProvider.getInstance().openUserCenterActivity(context, userId);
						EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_NEWLIST_HEAD_CLICK);
					}

					@Override
					public void onItemClick() {
						openRankPage();
						EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_NEWLIST_CLICK);
					}
				});

				mHolder.contentLayout.addView(view);
			}
		}
		completeBind();
	}

	/**
	 * Clicks are throttled by Utils.canClick(), and RankActivity is opened with an empty bundle.
	 */
	private void openRankPage() {
		if (Utils.canClick()) {
			Intent intent = new Intent(mContext,RankActivity.class);
			Bundle bundle = new Bundle(3);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}
	}


	/**
	 * Remembers the last bound list in boundList so that bindHolder can skip rebuilding identical
	 * rows.
	 */
	public class NewPersonRankViewHolder extends RecyclerView.ViewHolder {
		private LinearLayout contentLayout;
		private View checkMoreView;
		private List<RankNew> boundList;

		public NewPersonRankViewHolder(View view) {
			super(view);
			contentLayout = (LinearLayout) view.findViewById(R.id.content);
			checkMoreView = view.findViewById(R.id.fl_check_more);
			checkMoreView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openRankPage();
					EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_NEWLIST_CLICK);
				}
			});
		}
	}

}
