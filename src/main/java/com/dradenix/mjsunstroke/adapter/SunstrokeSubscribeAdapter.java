/*
 * Lists a user's subscriptions as rows. Each row shows a type label, up to three rank-level chips
 * and a city line. Edit and delete taps are forwarded to the CancelSubscribeListener passed to the
 * constructor. removeItem and updateDate change the data and redraw every row with
 * notifyDataSetChanged. Strings and drawables are read through the application context from
 * AppDelegate rather than from the parent view.
 */
package com.dradenix.mjsunstroke.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.sunstroke.bean.SunstrokeSubscribeBean;
import com.dradenix.mjsunstroke.R;
import com.dradenix.mjsunstroke.SunStrokeHelper;
import com.dradenix.tool.AppDelegate;

import java.util.ArrayList;
import java.util.List;

public class SunstrokeSubscribeAdapter extends RecyclerView.Adapter<SunstrokeSubscribeAdapter.SubscribeViewHolder> {
	
	private List<SunstrokeSubscribeBean.SubScraibeInfo> subscribes;
	private final CancelSubscribeListener listener;
	
	class SubscribeViewHolder extends RecyclerView.ViewHolder {
		
		private final TextView peopleView;
		/**
		 * Holds the three rank chips in fixed order, so chip i shows level i.
		 */
		private final List<TextView> rankViews = new ArrayList<>(3);
		private final TextView cityView;
		private final TextView editView;
		private final TextView deleteView;
		private final TextView rankView;
		
		SubscribeViewHolder(View itemView) {
			super(itemView);
			peopleView = itemView.findViewById(R.id.subscribe_people);
			rankViews.add(itemView.findViewById(R.id.subscribe_rank_01));
			rankViews.add(itemView.findViewById(R.id.subscribe_rank_02));
			rankViews.add(itemView.findViewById(R.id.subscribe_rank_03));
			cityView = itemView.findViewById(R.id.subscribe_city);
			editView = itemView.findViewById(R.id.subscribe_edit);
			deleteView = itemView.findViewById(R.id.subscribe_delete);
			rankView = itemView.findViewById(R.id.subscribe_rank);
		}
	}
	
	public SunstrokeSubscribeAdapter(List<SunstrokeSubscribeBean.SubScraibeInfo> subscribes, CancelSubscribeListener listener) {
		this.subscribes = subscribes;
		this.listener = listener;
	}
	
	
	@Override
	public int getItemCount() {
		// subscribes must be non-null, since size() is called on it directly.
		return subscribes.size();
	}
	
	/**
	 * Removes the entry from the list object the adapter holds, which is the same list passed in
	 * by the constructor or updateDate. The full refresh rebinds every row, so the positions
	 * captured by the delete listeners match again.
	 */
	public void removeItem(int position) {
		subscribes.remove(position);
		notifyDataSetChanged();
	}
	
	public void updateDate(List<SunstrokeSubscribeBean.SubScraibeInfo> subscribes) {
		this.subscribes = subscribes;
		notifyDataSetChanged();
	}
	
	@Override
	public void onBindViewHolder(@NonNull SubscribeViewHolder holder, @SuppressLint("RecyclerView") final int position) {
		final SunstrokeSubscribeBean.SubScraibeInfo info = subscribes.get(position);
		holder.peopleView.setText(getSubscribePeopleText(info.type));
		String rankString = AppDelegate.getAppContext().getString(R.string.sunstorke_subscribe_rank);
		// The rank template is filled with an empty string, so only its fixed text shows.
		holder.rankView.setText(String.format(rankString, ""));
		bindRankLevels(holder.rankViews, info);
		holder.cityView.setText(AppDelegate.getAppContext().getString(R.string.sunstorke_subscribe_position, info.cityName));
		holder.editView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.editSubscribe(info);
			}
		});
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the position captured at bind time, which matches the list index as long
				// as every change goes through removeItem or updateDate.
				listener.cancelSubscribe(info, position);
			}
		});
	}
	
	@NonNull
	@Override
	public SubscribeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_one_subscribe, parent, false);
		return new SubscribeViewHolder(view);
	}
	
	private String getSubscribePeopleText(int type) {
		return AppDelegate.getAppContext().getString(R.string.sunstorke_subscribe_people, SunStrokeHelper.getTabString(type));
	}
	
	/**
	 * Shows one chip per level with its description and a rank-based background, then hides the
	 * unused chips. levels must hold at most three entries, because there are only three chips.
	 * For example, 2 levels show chips 0 and 1 and hide chip 2.
	 */
	private void bindRankLevels(List<TextView> rankLevelsTextView, SunstrokeSubscribeBean.SubScraibeInfo info) {
		for (int i = 0; i < info.levels.size(); i++) {
			SunstrokeSubscribeBean.SubScraibeInfo.Levels levels = info.levels.get(i);
			TextView rankView = rankLevelsTextView.get(i);
			rankView.setVisibility(View.VISIBLE);
			rankView.setText(levels.desc);
			ViewCompat.setBackground(rankView, getRankBackground(levels.rank));
		}
		if (info.levels.size() < 3) {
			for (int i = info.levels.size(); i < 3; i++) {
				TextView rankView = rankLevelsTextView.get(i);
				rankView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * SunStrokeHelper maps the rank to a drawable resource id, which is resolved against the
	 * application context.
	 */
	private Drawable getRankBackground(int rank) {
		return ContextCompat.getDrawable(AppDelegate.getAppContext(), SunStrokeHelper.getDrawbleBG2R(rank));
	}
	
	/**
	 * Implemented by the screen that owns the list. cancelSubscribe also receives the row position
	 * bound at that moment, which can be passed to removeItem.
	 */
	public interface CancelSubscribeListener {
		
		/**
		 * 编辑指数
		 */
		public void editSubscribe(SunstrokeSubscribeBean.SubScraibeInfo info);
		
		/**
		 * 取消订阅指数
		 */
		public void cancelSubscribe(SunstrokeSubscribeBean.SubScraibeInfo info, int position);
	}
	
}
