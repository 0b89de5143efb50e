/*
 * Shows the search history as a list whose first row is a title with a clear button and whose
 * other rows are the history strings. One shared click listener tells the two kinds of row apart
 * by view id and forwards them to the registered OnUserHandlerListener. A history row's text
 * reaches the listener through the view tag set when the row is bound. refreshData swaps in a new
 * list and redraws every row.
 */
package com.dradenix.newliveview.search.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;

import java.util.List;

public class HistoryAdapter extends AbsRecyclerAdapter {
    public OnUserHandlerListener mOnUserHandlerListener;
    public List<String> mList;
    /**
     * Does nothing when no listener is registered; the text for an item click comes from the tag
     * written in HistoryViewHolder.bind.
     */
    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_clear_history) {
                if (mOnUserHandlerListener != null) {
                    mOnUserHandlerListener.onClear();
                }
            } else if (id == R.id.tv_history) {
                if (mOnUserHandlerListener != null) {
                    mOnUserHandlerListener.onItemClick((String) v.getTag());
                }
            }
        }
    };

    public HistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new TitleViewHolder(mInflater.inflate(R.layout.rv_item_search_history_title, null));
        } else {
            return new HistoryViewHolder(mInflater.inflate(R.layout.rv_item_search_history_normal, null));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Row 0 is the title, which has no data to bind. Other rows map to the list shifted by
        // one, so row 1 shows mList.get(0).
        if (position <= 0) {
            return;
        }
        HistoryViewHolder normalViewHolder = (HistoryViewHolder) holder;
        String item = mList.get(position-1);
        normalViewHolder.bind(item);
    }

    @Override
    public int getItemCount() {
        // With no entries the title row is hidden as well; with 3 entries there are 4 rows, title
        // included.
        return (mList != null && mList.size() > 0) ? (mList.size()+1) : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 is the title row and 1 a history row, matching the branch in
        // onCreateViewHolder.
        return position == 0 ? 0 : 1;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show up on the next
     * redraw.
     */
    public void refreshData(List<String> list) {
        mList = list;
        notifyDataSetChanged();
    }

    class TitleViewHolder extends RecyclerView.ViewHolder{
        private ImageView imageView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_clear_history);
            imageView.setOnClickListener(mOnClickListener);
        }

    }

    class HistoryViewHolder extends RecyclerView.ViewHolder{

        private TextView textView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_history);
            textView.setOnClickListener(mOnClickListener);
        }

        public void bind(String text) {
            textView.setText(text);
            textView.setTag(text);
        }
    }

    public interface OnUserHandlerListener {
        void onClear();
        void onItemClick(String item);
    }

    public void setOnUserHandlerListener(OnUserHandlerListener listener) {
        mOnUserHandlerListener = listener;
    }
}
