/*
 * Supplies a fixed 200 rows of one item layout and binds nothing to them, so every row looks the
 * same.
 */
package com.dradenix.user.homepage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.user.R;

public class PictureFragmentAdapter extends AbsRecyclerAdapter {
    public PictureFragmentAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false keeps the layout root's own layout
        // parameters, and RecyclerView attaches the view itself.
        return new ItemHolder(mInflater.inflate(R.layout.item_picture_fragment, parent, false));
    }

    @Override
    public int getItemCount() {
        return 200;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    class ItemHolder extends RecyclerView.ViewHolder {

        public ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
