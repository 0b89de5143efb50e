/*
 * Shows POI search results in a RecyclerView, one row per bean with its title, its snippet and a
 * chosen icon that appears only when is_select is true. A tap on a row hands the whole list and
 * the row's position to the registered PoiResultClickListener. updateData swaps in a new list and
 * redraws every row.
 */
package com.dradenix.mjsnowmodule.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.mjsnowmodule.R;
import com.dradenix.mjsnowmodule.bean.PoiSearchResultBean;

import java.util.List;

public class PoiSearchResultAdapter extends RecyclerView.Adapter<PoiSearchResultAdapter.PoiSearchResultViewHolder> {
    /**
     * Held as passed in; a null list counts as zero rows in getItemCount.
     */
    private List<PoiSearchResultBean> results;
    private PoiResultClickListener resultClickListener;

    public PoiSearchResultAdapter(List<PoiSearchResultBean> results) {
        this.results = results;
    }


    @Override
    public int getItemCount() {
        return results == null ? 0 : results.size();
    }


    public interface PoiResultClickListener {
        /**
         * Gets the list as it was bound plus the tapped position, so results.get(position) is the
         * tapped bean.
         */
        void onItemClick(List<PoiSearchResultBean> results, int position);
    }

    public void setResultClickListener(PoiResultClickListener resultClickListener) {
        this.resultClickListener = resultClickListener;
    }

    class PoiSearchResultViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView snippetView;
        private final ImageView chooseIcon;
        private final RelativeLayout itemLayout;

        PoiSearchResultViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_result_title);
            snippetView = itemView.findViewById(R.id.tv_result_snippet);
            chooseIcon = itemView.findViewById(R.id.iv_search_result_choose);
            itemLayout = itemView.findViewById(R.id.rl_result_layout);
        }

        /**
         * A null entry leaves the row's text and icon as they were, but the row still gets a click
         * handler.
         */
        private void bindItem(List<PoiSearchResultBean> results, int position) {
            PoiSearchResultBean resultBean = results.get(position);
            if (resultBean != null) {
                titleView.setText(resultBean.poiItem.getTitle());
                snippetView.setText(resultBean.poiItem.getSnippet());
                if (resultBean.is_select) {
                    chooseIcon.setVisibility(View.VISIBLE);
                } else {
                    chooseIcon.setVisibility(View.GONE);
                }
            }
            // A tap calls the listener directly, so setResultClickListener has to run before rows
            // can be tapped. The list and position are captured at bind time; notifyDataSetChanged
            // in updateData rebinds the rows so they pick up new values.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resultClickListener.onItemClick(results, position);
                }
            });
        }


    }

    public void updateData(List<PoiSearchResultBean> results) {
        this.results = results;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull PoiSearchResultViewHolder holder, int position) {
        // Binds only positions inside the current list; with 3 results, position 3 is left
        // unbound.
        if (position < results.size()) {
            holder.bindItem(results, position);
        }
    }

    @NonNull
    @Override
    public PoiSearchResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; parent is
        // still passed so the row layout's params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, parent, false);
        return new PoiSearchResultViewHolder(view);
    }
}
