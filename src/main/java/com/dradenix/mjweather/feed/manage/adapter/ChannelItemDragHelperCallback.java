/*
 * Supports drag-only reordering of a RecyclerView through ItemTouchHelper. Swiping and long-press
 * start are both turned off, so a drag begins only when the owning ItemTouchHelper's startDrag is
 * called. The allowed directions depend on the layout manager. A drag may only pass items of the
 * same view type, and each accepted move is forwarded to the adapter when it implements
 * OnItemMoveListener. View holders that implement OnDragVHListener are told when they are picked
 * up and when they are released.
 */
package com.dradenix.mjweather.feed.manage.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ChannelItemDragHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Implemented by the adapter to apply a move; both values are the adapter positions of the
     * dragged holder and the target holder at the moment of the move.
     */
    public interface OnItemMoveListener {
        void onItemMove(int fromPosition, int toPosition);
    }

    /**
     * Implemented by view holders that change their look while being dragged.
     */
    public interface OnDragVHListener {
        void onItemSelected();

        void onItemFinish();
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs once the drag has ended and the view has settled, so the holder can undo whatever
        // look onItemSelected gave it.
        if (viewHolder instanceof OnDragVHListener) {
            ((OnDragVHListener) viewHolder).onItemFinish();
        }
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    /**
     * 是否处理滑动事件 以及拖拽和滑动的方向 如果是列表类型的RecyclerView的只存在UP和DOWN，如果是网格类RecyclerView则还应该多有LEFT和RIGHT
     * @param recyclerView
     * @param viewHolder
     * @return
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A grid lets an item move sideways as well as up and down; the swipe flags are 0 in both
        // branches.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, 0);
        } else {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            return makeMovementFlags(dragFlags, 0);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false leaves both items where they are, so an item can only be dropped among
        // holders of its own view type.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        //拖拽更换位置
        if (recyclerView.getAdapter() instanceof OnItemMoveListener) {
            ((OnItemMoveListener) recyclerView.getAdapter()).onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        // True tells ItemTouchHelper that the move took place, even when the adapter is not an
        // OnItemMoveListener and nothing was moved.
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // IDLE is reported when the drag ends, and the holder is null then, so only the start of a
        // drag notifies the holder.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof OnDragVHListener) {
                ((OnDragVHListener) viewHolder).onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * 滑动回调，滑动已禁用，此处不处理
     * @param viewHolder
     * @param direction
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }
}
