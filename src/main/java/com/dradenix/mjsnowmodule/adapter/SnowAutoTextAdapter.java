/*
 * Feeds MJTip suggestions to a list view, showing each tip's name with the first match of the
 * current keyword drawn in a highlight colour. Rows reuse recycled views through a tagged
 * ViewHolder, and a tap hands the tapped tip to the OnDataChangedListener if one is set.
 * updateData replaces keyword and tips together. The filter hands back the current tips without
 * narrowing them.
 */
package com.dradenix.mjsnowmodule.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dradenix.location.poi.MJTip;
import com.dradenix.mjsnowmodule.R;

import java.util.List;

public class SnowAutoTextAdapter extends BaseAdapter implements Filterable {
    private String keyword;
    private List<MJTip> tips;
    private final LayoutInflater inflater;
    private OnDataChangedListener changeListener;

    /**
     * An empty or null keyword turns highlighting off; the context is used only to get the
     * inflater.
     */
    public SnowAutoTextAdapter(String keyword, List<MJTip> tips, Context context) {
        this.keyword = keyword;
        this.tips = tips;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return tips.size();
    }

    @Override
    public Object getItem(int position) {
        return tips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row stores its looked-up views in its tag, so later reuse of the same view skips
        // findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.route_inputs, parent, false);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.online_user_list_item_textview);
            viewHolder.dividerView = convertView.findViewById(R.id.user_divide_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MJTip tip = tips.get(position);
        // Matching is case-sensitive and only the first match is marked. For the name "Beijing
        // Station" and keyword "Station", indexOf gives 8 and the span covers 8 to 15. The
        // exclusive flags keep text inserted at either edge out of the span.
        if (!TextUtils.isEmpty(keyword)){
            String text = tip.getName();
            if (text.contains(keyword)){
                int start = text.indexOf(keyword);
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4294EA")),start,start+keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.nameView.setText(builder);
            }else {
                viewHolder.nameView.setText(text);
            }
        } else {
            viewHolder.nameView.setText(tip.getName());
        }


        // The handler is set again on every getView call, so a recycled row always reports the tip
        // at its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeListener != null) {
                    changeListener.dataChangedListener(tips.get(position));
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView nameView;
        View dividerView;
    }

    public void setOnDataChangedListener(OnDataChangedListener changedListener) {
        changeListener = changedListener;
    }

    public interface OnDataChangedListener {
        void dataChangedListener(MJTip tip);
    }

    @Override
    public Filter getFilter() {
        // A filter exists only while there are tips; with an empty or null list this returns null.
        if (tips != null && tips.size() > 0) {
            return new MyFilter();
        }
        return null;
    }

    public void updateData(String keyword, List<MJTip> tips) {
        this.tips = tips;
        this.keyword = keyword;
        notifyDataSetChanged();

    }

    class MyFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Ignores the constraint: the results always hold the whole current tips list, with
            // count equal to its size.
            return new MyFilterResults();
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

        }

        class MyFilterResults extends FilterResults {
            public MyFilterResults() {
                // Reads tips when filtering runs, so it sees whatever list updateData set last.
                values = tips;
                count = tips.size();

            }
        }
    }
}
