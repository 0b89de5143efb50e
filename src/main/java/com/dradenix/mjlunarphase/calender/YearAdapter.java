/*
 * Supplies a fixed list of 103 rows to a RecyclerView: a blank row at each end and, between them,
 * one year label per row. Tapping a year scrolls the supplied RecyclerView so that row sits at the
 * configured offset, then reports the row's position to the listener. The layout manager is cast
 * to LinearLayoutManager on each tap. When it is null, the tap does nothing, not even the listener
 * call.
 */
package com.dradenix.mjlunarphase.calender;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.mjlunarphase.R;

public class YearAdapter extends RecyclerView.Adapter<YearAdapter.YearViewHolder> {

    private RecyclerView recyclerView;
    /**
     * Pixel offset passed to scrollToPositionWithOffset, so a tapped row's start edge lands this
     * far from the list's start edge.
     */
    private int scrollOffset;
    private onYearItemChangeLisener changeListener;

    public YearAdapter(int offset, RecyclerView reg, onYearItemChangeLisener listener) {
        this.scrollOffset = offset;
        this.recyclerView = reg;
        this.changeListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks the two padding rows, positions 0 and 102, which use the empty layout.
        // Every other row is type 1.
        if (position == 0 || position == getItemCount() - 1)
            return 0;
        else
            return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull YearViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                holder.yearText.setText("");
                break;
            case 1:
                // The year is position + 1999, so position 1 shows 2000 and position 101 shows
                // 2100. The padding row at position 0 is why the offset is 1999.
                holder.yearText.setText(position + 2000 - 1 + "");
                holder.yearText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // The listener is told only after the scroll request, and only when a
                        // layout manager exists.
                        if (manager != null) {
                            manager.scrollToPositionWithOffset(position, scrollOffset);
                            changeListener.onPositionChange(position);
                        }
                    }
                });
                break;
        }
    }

    @NonNull
    @Override
    public YearViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item;
        if (viewType == 0) {
            item = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_year_empty, parent, false);
        } else {
            item = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_year, parent, false);
        }
        return new YearViewHolder(item);
    }

    @Override
    public int getItemCount() {
        // The count is fixed: 101 year rows plus the two padding rows.
        return 103;
    }

    static class YearViewHolder extends RecyclerView.ViewHolder {
        TextView yearText;

        YearViewHolder(@NonNull View itemView) {
            super(itemView);
            // The root of both item_year and item_year_empty must itself be a TextView.
            yearText = (TextView) itemView;
        }
    }

    public interface onYearItemChangeLisener {
        void onPositionChange(int position);
    }
}
