/*
 * Lists search-result spots with a single row type, and binds each spot as scene type 3 with the
 * layout mode and extra flag given at construction. setSpotList replaces the contents of the held
 * list in place and redraws.
 */
package com.dradenix.redleaves.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.redleaves.entity.Spot;
import com.dradenix.redleaves.R;
import com.dradenix.redleaves.viewholder.SceneViewHolder;

import java.util.List;

public class RedLeavesSearchAdapter extends RecyclerView.Adapter {

    private List<Spot> spots;
    private Context context;
    private int layoutMode;
    private boolean showExtra;

    public RedLeavesSearchAdapter(Context context, List<Spot> spots, int layoutMode, boolean showExtra) {
        this.context = context;
        this.spots = spots;
        this.layoutMode = layoutMode;
        this.showExtra = showExtra;
    }

    @Override
    public int getItemCount() {
        return spots.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Spot curItem = spots.get(position);
        // The cast holds because onCreateViewHolder only creates SceneViewHolder.
        SceneViewHolder sceneViewHolder = (SceneViewHolder) holder;
        // 3: search result scene type
        sceneViewHolder.bindData(curItem, 3);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are full width with a height that follows their content, the same as the spot rows
        // built by RedLeavesSceneAdapter.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scene_item, parent, false);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(layoutParams);
        return new SceneViewHolder(itemView, layoutMode, showExtra);
    }

    public void setSpotList(List<Spot> spots) {
        // The new items are copied into the list passed to the constructor instead of replacing
        // the reference, so that caller's list object changes as well.
        this.spots.clear();
        this.spots.addAll(spots);
        notifyDataSetChanged();
    }

}
