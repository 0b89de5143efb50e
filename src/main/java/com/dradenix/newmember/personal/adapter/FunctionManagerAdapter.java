/*
 * Lists member functions in a RecyclerView where tapping a row toggles its selected flag and
 * long-pressing it starts a drag to reorder. The constructor wraps the inner callback in an
 * ItemTouchHelper, and the helper is attached when the adapter joins a RecyclerView. During a drag
 * the callback's onMove calls onItemMove, which moves the entry within the list and notifies the
 * move. setData stores the caller's list by reference, so both toggles and reorders change that
 * list itself.
 */
package com.dradenix.newmember.personal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.member.entity.MemberFunction;
import com.dradenix.member.R;
import com.dradenix.tool.ImageUtils;

import java.util.List;

/**
 * 功能管理页面 adapter
 *
 */
public class FunctionManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list, changed in place by selection toggles and drags.
     */
    private List<MemberFunction> functions;
    private ItemTouchHelper touchHelper;

    public FunctionManagerAdapter() {
        TouchHelperCallback callback = new TouchHelperCallback();
        touchHelper = new ItemTouchHelper(callback);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Drag handling starts only once the adapter is set on a RecyclerView.
        touchHelper.attachToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_function, parent, false);
        return new ItemViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).bind(functions.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so setData is not needed before the adapter is
        // attached.
        return functions == null ? 0 : functions.size();
    }

    public void setData(List<MemberFunction> functions) {
        // No change is notified here; a list swapped after the rows are shown needs the caller to
        // refresh the view.
        this.functions = functions;
    }

    private void onItemMove(int fromPosition, int toPosition) {
        // Remove then insert gives the same order notifyItemMoved expects: moving 0 to 2 in [A, B,
        // C] gives [B, C] then [B, C, A].
        MemberFunction temp = functions.remove(fromPosition);
        functions.add(toPosition, temp);
        notifyItemMoved(fromPosition, toPosition);
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView descView;
        private ImageView selectView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            descView = itemView.findViewById(R.id.tv_desc);
            selectView = itemView.findViewById(R.id.iv_select);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item comes from the tag set in bind, so a recycled row acts on the item
                    // it currently shows.
                    MemberFunction item = (MemberFunction) view.getTag();
                    // The assignment flips the flag on the model and passes the new value on to
                    // the icon; no notify is needed since only this row changes.
                    updateSelectState(item.is_selected = !item.is_selected);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Drags start only from a long press; returning true consumes the press so no
                    // click follows it.
                    touchHelper.startDrag(ItemViewHolder.this);
                    return true;
                }
            });

        }

        private void updateSelectState(boolean selected) {
            if (selected) {
                selectView.setImageResource(R.drawable.ic_channel_selected);
            } else {
                selectView.setImageResource(R.drawable.ic_channel_normal);
            }
        }

        public void bind(MemberFunction item) {
            ImageUtils.loadImage(null, item.url, iconView, ImageUtils.getRoundDefaultDrawableRes());
            nameView.setText(item.name);
            descView.setText(item.desc);
            updateSelectState(item.is_selected);
            // Reset on every bind so the click listener always reads the current item.
            itemView.setTag(item);
        }
    }

    private class TouchHelperCallback extends ItemTouchHelper.Callback {
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            int mergeDragFlag;
            // Grids can drag in all four directions, while other layouts only move up and down.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                mergeDragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else {
                mergeDragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
            // Swipe flags are zero, so swiping is off and onSwiped is never reached.
            return makeMovementFlags(mergeDragFlag, 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            // The helper calls this each time the dragged row passes another, so one long drag
            // becomes a series of adjacent moves; returning true confirms the move was applied.
            onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        }
    }
}
