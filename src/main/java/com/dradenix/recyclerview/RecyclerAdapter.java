/*
 * Base adapter that keeps its own copy of the items and leaves layout, holder and binding to a
 * subclass. onCreateViewHolder inflates the subclass's layout for the view type, and
 * onBindViewHolder passes the item at the position. Clicks reach the listener through onItemClick.
 */
package com.dradenix.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list: a subclass gives the item layout, makes the holder and binds
 * each item; item clicks go to the {@link OnItemClickListener}.
 */
public abstract class RecyclerAdapter<T, VH extends RecyclerHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * A separate list, so later changes to the caller's list do not show until setData.
     */
    private final List<T> mData = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    /**
     * @param data copied; may be null
     */
    public RecyclerAdapter(List<T> data) {
        if (data != null) {
            mData.addAll(data);
        }
    }

    @LayoutRes
    protected abstract int getItemLayoutId(int viewType);

    protected abstract VH getViewHolder(View itemView, int viewType);

    protected abstract void onBindData(VH holder, int position, T data);

    /** replaces the items (copied; null clears them) */
    public void setData(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // A full refresh, since any row may have changed.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Package-private so the holder in this package can call it. The click is dropped when no
     * listener is set or the position is outside the items, such as NO_POSITION (-1) for a row
     * being removed.
     */
    void onItemClick(View view, int position) {
        if (mOnItemClickListener != null && position >= 0 && position < mData.size()) {
            mOnItemClickListener.onItemClick(view, position);
        }
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent for its layout params but not attached, since RecyclerView
        // attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(viewType), parent, false);
        return getViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindData(holder, position, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
