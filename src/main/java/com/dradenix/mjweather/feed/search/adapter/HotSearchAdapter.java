/*
 * Shows hot search words as a list whose first row is a title header and whose other rows are
 * ranked entries. Because of the header, each row position is one more than its list index, so row
 * 1 shows element 0. Each entry stores its word as the view's tag. A shared click listener passes
 * that tag to the registered OnUserHandlerListener.
 */
package com.dradenix.mjweather.feed.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.fdsapi.entity.SearchHotWordsResult;
import com.dradenix.mjweather.feed.R;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.tool.DeviceTool;

import java.util.List;

/**
 * 热门搜索
 */
public class HotSearchAdapter extends AbsRecyclerAdapter {

    public List<SearchHotWordsResult.HotWords> mList;
    public OnUserHandlerListener mOnUserHandlerListener;
    /**
     * Every entry view shares this listener. It reads the word that bindData stored as the tag and
     * does nothing when no listener is set.
     */
    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_hotsearch) {
                if (mOnUserHandlerListener != null) {
                    mOnUserHandlerListener.onItemClick((String) v.getTag());
                }
            }
        }
    };

    public HotSearchAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields no rows, not even the header. Otherwise one extra row holds
        // the title, so 5 words give 6 rows.
        if (mList != null && mList.size() > 0) {
            return mList.size() + 1;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header at position 0 and type 1 is every word row. onCreateViewHolder
        // picks the holder class from these values.
        if (position == 0){
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header's text is set once in its constructor, so it needs no binding.
        if (position <= 0){
            return;
        }
        HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;
        // The row position is passed as the rank, so ranks start at 1.
        historyViewHolder.bindData(mList.get(position - 1).name, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new TitleViewHolder(mInflater.inflate(R.layout.item_feed_search_history_title, null));
        } else {
            return new HistoryViewHolder(mInflater.inflate(R.layout.item_feed_hotsearch_normal, null));
        }
    }

    public void refreshData(List<SearchHotWordsResult.HotWords> list) {
        mList = list;
        notifyDataSetChanged();
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_hotsearch);
            textView.getLayoutParams().width = DeviceTool.getScreenWidth() / 2 - DeviceTool.dp2px(28);
            textView.setOnClickListener(mOnClickListener);
        }

        public void bindData(String content, int pos) {

            String color;
            // Ranks 1 to 3 each get their own highlight color, and every later rank shares a
            // fourth.
            if (pos == 1) {
                color = "#FF5C5C";
            } else if (pos == 2) {
                color = "#FFC107";
            } else if (pos == 3) {
                color = "#3FA5FF";
            } else {
                color = "#D0D0D0";
            }
            String indexStr;
            // Single-digit ranks get two leading spaces, so rank 3 becomes "  3" while rank 12
            // stays "12".
            if (pos < 10) {
                indexStr = "  " + pos;
            } else {
                indexStr = pos + "";
            }

            SpannableStringBuilder builder = new SpannableStringBuilder(indexStr + "  " + content);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(color));
            // The color and bold spans cover only the rank prefix, from 0 to indexStr.length(), so
            // the word after the two-space separator keeps the view's default style.
            builder.setSpan(colorSpan, 0, indexStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, indexStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(builder);
            // The click listener casts this tag back to a String to report the word.
            textView.setTag(content);
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {

        public TitleViewHolder(View itemView) {
            super(itemView);
            TextView titleView = itemView.findViewById(R.id.tv_title);
            titleView.setText("热门搜索");
            itemView.findViewById(R.id.iv_clear_history).setVisibility(View.GONE);
        }
    }

    public void setOnUserHandlerListener(OnUserHandlerListener listener) {
        mOnUserHandlerListener = listener;
    }

    public interface OnUserHandlerListener {
        void onItemClick(String content);
    }
}
