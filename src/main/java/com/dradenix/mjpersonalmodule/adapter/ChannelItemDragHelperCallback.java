/*
 * Sets up ItemTouchHelper for drag-only reordering. Swipe and long-press starts are off, so a drag
 * begins only when code calls startDrag. Allowed directions depend on whether the grid layout is
 * used. Each move step is handed to an adapter that implements OnItemMoveListener, and holders
 * that implement OnDragVHListener hear when their drag starts and ends.
 */
package com.dradenix.mjpersonalmodule.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ChannelItemDragHelperCallback extends ItemTouchHelper.Callback {

    public interface OnItemMoveListener {
        void onItemMove(int fromPosition, int toPosition);
    }

    /**
     * Long press never starts a drag here; the adapter calls startDrag from its own long-click
     * listener.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * A GridLayoutManager allows all four drag directions, any other layout only up and down;
     * swipe flags are 0.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT |
                ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    /**
     * Rows of different view types never swap. Otherwise an adapter that implements
     * OnItemMoveListener updates its data, and true is returned either way.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
        RecyclerView.ViewHolder target) {
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        if (recyclerView.getAdapter() instanceof OnItemMoveListener) {
            OnItemMoveListener moveListener =
                (OnItemMoveListener) recyclerView.getAdapter();
            moveListener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    /**
     * Any state other than idle means a drag just began on this holder.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ChannelItemDragHelperCallback.OnDragVHListener) {
                ChannelItemDragHelperCallback.OnDragVHListener holder =
                    (ChannelItemDragHelperCallback.OnDragVHListener) viewHolder;
                holder.onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * Runs when the drag ends, so matching holders get onItemFinish.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof ChannelItemDragHelperCallback.OnDragVHListener) {
            ChannelItemDragHelperCallback.OnDragVHListener holder =
                (ChannelItemDragHelperCallback.OnDragVHListener) viewHolder;
            holder.onItemFinish();
        }
        super.clearView(recyclerView, viewHolder);
    }

    public interface OnDragVHListener {

        void onItemSelected();
        void onItemFinish();
    }
}
