/*
 * Shows a list of short texts as tappable rows and reports the tapped text to a single listener.
 * Each holder styles its TextView once at creation, and binding stores the text as the view's tag
 * so the click handler reads back whatever text the reused row currently shows.
 */
package com.dradenix.postcard.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;

import java.util.List;

public class EditBackgroundFastSelectAdapter extends AbsRecyclerAdapter {

    private List<String> texts;
    private OnTextItemClickListener listener;

    public EditBackgroundFastSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return texts == null ? 0 : texts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.bindText(texts.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = mInflater.inflate(R.layout.rv_item_fast_select_comment, parent, false);
        return new ItemHolder(view);
    }

    /**
     * Only swaps the reference; no notify call is made here, so the list redraws only when the
     * caller triggers it.
     */
    public void setData(List<String> texts) {
        this.texts = texts;
    }

    public void setOnTextItemClickListener(OnTextItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnTextItemClickListener {
        void onTextItemClick(String text);
    }

    private class ItemHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public ItemHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_item);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            textView.setMaxLines(2);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reading the tag instead of a captured value ties the click to the last
                    // bindText call on this recycled holder; with no listener set, the tap does
                    // nothing.
                    String text = (String) v.getTag();
                    if (listener != null) {
                        listener.onTextItemClick(text);
                    }
                }
            });
        }

        public void bindText(String text) {
            textView.setText(text);
            textView.setTag(text);
        }
    }
}
