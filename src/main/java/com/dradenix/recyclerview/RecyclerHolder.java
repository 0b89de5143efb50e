package com.dradenix.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a {@link RecyclerAdapter}: a click on the item view goes to the adapter's item click
 * listener with the holder's position.
 */
public class RecyclerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final RecyclerAdapter adapter;

    public RecyclerHolder(View itemView, RecyclerAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (adapter != null) {
            adapter.onItemClick(v, getAdapterPosition());
        }
    }
}
