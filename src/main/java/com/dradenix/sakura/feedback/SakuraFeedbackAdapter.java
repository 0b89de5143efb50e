/*
 * Lists five fixed feedback choices and keeps single-choice selection state for them. Each bound
 * row stores its position as its view tag. The shared click listener reads that tag, updates
 * checkedStates and redraws all rows. At most one entry is true at any time, and the presenter
 * reads the result through getCheckedPosition and getDescribe.
 */
package com.dradenix.sakura.feedback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.sakura.R;

public class SakuraFeedbackAdapter extends RecyclerView.Adapter implements View.OnClickListener {

	private static final int[] stateLabelResIds = new int[]{
			R.string.sakura_state_first,
			R.string.sakura_state_second,
			R.string.sakura_state_third,
			R.string.sakura_state_fourth,
			R.string.sakura_state_fifth};
	private boolean[] checkedStates;

	public SakuraFeedbackAdapter() {
		checkedStates = new boolean[stateLabelResIds.length];
		// The first choice starts selected, so a fresh adapter reports position 0.
		checkedStates[0] = true;
	}

	/**
	 * Returns the label array itself. Index i in this array matches checkedStates[i].
	 */
	public int[] getDescribe() {
		return stateLabelResIds;
	}

	public int getCheckedPosition() {
		for (int i = 0; i < checkedStates.length; i++) {
			if (checkedStates[i]) {
				return i;
			}
		}
		// -1 means nothing is selected, which happens when the selected row is tapped again.
		return -1;
	}

	@Override
	public int getItemCount() {
		return stateLabelResIds.length;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof FeedbackItemViewHolder) {
			((FeedbackItemViewHolder) holder).bindData(stateLabelResIds, checkedStates, position);
		}
	}

	@Override
	public void onClick(View v) {
		final Object tag = v.getTag();
		if (tag != null && tag instanceof Integer) {
			// Clears every other row and toggles the tapped one, so tapping the selected row
			// leaves no row selected.
			for (int i = 0; i < checkedStates.length; i++) {
				if (i != (int) tag) {
					checkedStates[i] = false;
				} else {
					checkedStates[i] = !checkedStates[i];
				}
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_sakura_feedback_item, parent, false);
		view.setOnClickListener(this);
		return new FeedbackItemViewHolder(view);
	}

	/**
	 * Replaces the selection with the initial one, so a choice made earlier does not carry over to
	 * the next showing.
	 */
	public void resetState() {
		checkedStates = new boolean[stateLabelResIds.length];
		checkedStates[0] = true;
		notifyDataSetChanged();
	}

	class FeedbackItemViewHolder extends RecyclerView.ViewHolder{
		private ImageView checkView;
		private TextView descView;


		public FeedbackItemViewHolder(View itemView) {
			super(itemView);
			descView = itemView.findViewById(R.id.red_leaves_feedback_desc);
			checkView = itemView.findViewById(R.id.red_leaves_feedback_check);
		}

		public void bindData(int[] stateLabelResIds, boolean[] checkedStates, int position) {
			if (!(position >= 0 && position < stateLabelResIds.length)) {
				return;
			}

			descView.setText(stateLabelResIds[position]);
			// onClick reads this tag to know which row was tapped.
			itemView.setTag(position);
			if (position >= checkedStates.length) {
				return;
			}

			if (checkedStates[position]) {
				checkView.setVisibility(View.VISIBLE);
				descView.setTextColor(descView.getResources().getColor(R.color.distance_color));
			} else {
				checkView.setVisibility(View.GONE);
				descView.setTextColor(descView.getResources().getColor(R.color.moji_text_color_black));
			}
		}
	}
}
