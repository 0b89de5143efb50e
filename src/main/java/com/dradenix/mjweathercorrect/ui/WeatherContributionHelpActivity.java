/*
 * Displays the contribution rules as a list built from two string arrays. There is one row per
 * title, and a row shows content only while its position has a matching content entry. Rows within
 * the contents range restore the title's original layout parameters and drawables and show the
 * content. Rows past the end of the contents array show only the title, with an oval icon and
 * custom margins. HelpHolder records the title's original parameters and drawables at inflation so
 * a recycled row can be switched back to the content style.
 */
package com.dradenix.mjweathercorrect.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJActivity;
import com.dradenix.mjweathercorrect.R;
import com.dradenix.tool.DeviceTool;

public class WeatherContributionHelpActivity extends MJActivity implements View.OnClickListener {

    /**
     * Both arrays are read when the activity object is constructed, before onCreate runs.
     */
    private final String[] titles = DeviceTool.getStringArray(R.array.contribution_help_title);
    private final String[] contents = DeviceTool.getStringArray(R.array.contribution_help_content);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_contribution_help);
        RecyclerView recycler = (RecyclerView) findViewById(R.id.rv_weather_contri_help);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(new HelpAdapter(this));
    }

    @Override
    public void onClick(View v) {
    }

    class HelpAdapter extends RecyclerView.Adapter<HelpHolder> {

        private Context context;

        public HelpAdapter(Context context) {
            this.context = context;
        }

        @Override
        public HelpHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_contribution_help, parent, false);
            return new HelpHolder(itemView);
        }

        @Override
        public void onBindViewHolder(HelpHolder holder, int position) {
            holder.titleView.setText(titles[position]);
            // Rows whose position is below contents.length are content rows; the rest are
            // title-only rows.
            if (position < contents.length) {
                holder.titleView.setLayoutParams(holder.titleParams);
                Drawable[] d = holder.titleDrawables;
                holder.titleView.setCompoundDrawables(d[0], d[1], d[2], d[3]);
                holder.contentView.setVisibility(View.VISIBLE);
                // The separator is shown for every content row except the last one. For example,
                // with 4 contents, rows 0 to 2 show it.
                if (position < contents.length - 1) {
                    holder.lineView.setVisibility(View.VISIBLE);
                }
                holder.contentView.setText(contents[position]);
            } else {
                // Copies the saved parameters so the holder's originals stay untouched for a later
                // rebind as a content row. The margins are raw pixel values.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) holder.titleParams);
                params.setMargins(5, 40, 10, 0);
                holder.titleView.setText(titles[position]);
                holder.titleView.setLayoutParams(params);
                Drawable drawable = getResources().getDrawable(R.drawable.contri_oval);
                // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to
                // the intrinsic size first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                holder.titleView.setCompoundDrawables(drawable, null, null, null);
                holder.lineView.setVisibility(View.GONE);
                holder.contentView.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            // The row count follows titles alone, which is why positions past the contents array
            // are possible.
            return titles == null ? 0 : titles.length;
        }
    }

    class HelpHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView contentView;
        View lineView;
        ViewGroup.LayoutParams titleParams;
        Drawable[] titleDrawables;

        public HelpHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_help_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_help_content);
            lineView = itemView.findViewById(R.id.v_line);
            // Captured once when the holder is created, before any bind alters them, so
            // onBindViewHolder can restore the layout's original look.
            titleParams = titleView.getLayoutParams();
            titleDrawables = titleView.getCompoundDrawables();
        }
    }
}
