/*
 * Drives a single-choice list of six feedback options, each a string resource, in which at most
 * one option is marked at a time. The adapter owns a checked array parallel to the option array
 * and hands both arrays plus the row position to each FeedbackItemViewHolder, which reports taps
 * back through onItemClick. A tap rewrites the array and redraws every row. Callers read the
 * choice with getCheckedPosition or restore the default with resetState.
 */
package com.dradenix.redleaves.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.redleaves.R;
import com.dradenix.redleaves.viewholder.FeedbackItemViewHolder;

public class RedLeavesFeedbackAdapter extends RecyclerView.Adapter implements FeedbackItemViewHolder.OnItemClickListener{
    /**
     * The index into this array is the value getCheckedPosition reports, so the order of the
     * options matters.
     */
    private static final int[] describe = {R.string.red_leaves_feedback_green,
            R.string.red_leaves_feedback_yellow,
            R.string.red_leaves_feedback_perfect,
            R.string.red_leaves_feedback_fallen,
            R.string.red_leaves_feedback_none,
            R.string.leaf_feedback_unknown};

    private boolean[] checked = new boolean[describe.length];

    public  RedLeavesFeedbackAdapter(){
        checked[0] = true;
    }

    public int getCheckedPosition(){
        for (int i = 0; i < checked.length ; i++){
            if (checked[i]){
                return i;
            }
        }
        return -1;
    }

    public int[] getDescribe(){
        return describe;
    }

    @Override
    public int getItemCount() {
        return describe.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof FeedbackItemViewHolder){
            ((FeedbackItemViewHolder) holder).bindData(describe, checked,position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_red_leaves_feedback_item, parent, false);
        FeedbackItemViewHolder feedbackItemViewHolder = new FeedbackItemViewHolder(itemView,this);
        return feedbackItemViewHolder;
    }

    @Override
    public void onItemClick(int position) {
        for (int i = 0; i < checked.length ; i++){
            // Tapping an unchecked option checks only that one, while tapping the checked option
            // clears all of them: with option 2 checked, tapping it again makes getCheckedPosition
            // return -1.
            checked[i] = i==position && !checked[i];
        }
        notifyDataSetChanged();
    }

    /**
     * 重置选中状态
     */
    public void resetState(){
        // A new array with option 0 checked restores the same default the constructor sets up.
        checked = new boolean[describe.length];
        checked[0] = true;
        notifyDataSetChanged();
    }
}
