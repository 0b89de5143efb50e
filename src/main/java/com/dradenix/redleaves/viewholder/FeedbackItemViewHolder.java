/*
 * Binds one row of a checkable feedback list: a text from an array of string resource ids, and a
 * check mark from a parallel boolean array. On click it reports the row position back.
 */
package com.dradenix.redleaves.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.redleaves.R;

public class FeedbackItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private TextView descView;
    private ImageView checkView;
    private OnItemClickListener listener;
    private int position;

    public FeedbackItemViewHolder(View itemView, OnItemClickListener listener) {
        super(itemView);
        descView = itemView.findViewById(R.id.red_leaves_feedback_desc);
        checkView = itemView.findViewById(R.id.red_leaves_feedback_check);
        this.listener = listener;
        itemView.setOnClickListener(this);
    }

    /**
     * An out-of-range position returns before anything changes, so the row keeps its old text and
     * stored position. If checkList is shorter than feedback, the text updates but the check mark
     * and colour stay as the last binding left them. For example, with feedback of length 5,
     * checkList of length 3 and position 4, only the text changes.
     */
    public void bindData(int[] feedback, boolean[] checkList, int position) {
        if (position < 0 || position >= feedback.length) {
            return;
        }
        descView.setText(feedback[position]);
        this.position = position;
        if (position >= checkList.length) {
            return;
        }
        if (checkList[position]) {
            checkView.setVisibility(View.VISIBLE);
            descView.setTextColor(descView.getResources().getColor(R.color.red_leaves_span_text_color));
        } else {
            checkView.setVisibility(View.GONE);
            descView.setTextColor(descView.getResources().getColor(R.color.moji_text_color_black));
        }
    }

    /**
     * Reports the position saved by the last successful bindData, which is 0 before any bind.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(position);
        }
    }
}
