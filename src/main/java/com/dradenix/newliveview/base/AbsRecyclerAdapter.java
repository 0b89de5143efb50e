/*
 * Base RecyclerView adapter that keeps the context, a LayoutInflater built from that context for
 * subclasses to inflate their holders, and an optional item click listener that subclasses can
 * invoke.
 */
package com.dradenix.newliveview.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AbsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	protected Context mContext;
	protected LayoutInflater mInflater;

	protected OnItemClickListener mOnItemClickListener;

	public interface OnItemClickListener {
		void onItemClick(View view);
	}

	public AbsRecyclerAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setOnItemClickListener(OnItemClickListener clickListener) {
		this.mOnItemClickListener = clickListener;
	}

}
