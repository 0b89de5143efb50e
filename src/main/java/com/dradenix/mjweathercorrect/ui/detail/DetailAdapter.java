/*
 * Binds a list of weather correction records into rows showing adopt status, location, creation
 * time, before and after weather icons and a photo thumbnail. Tapping the thumbnail opens a
 * full-size preview when an artwork URL exists. onCreateViewHolder captures the context and builds
 * the weather icon model that onBindViewHolder reads, so binding relies on a holder having been
 * created first. Each holder keeps a copy of its row's initial margins so that recycled rows can
 * be restored after the last row's wider margins.
 */
package com.dradenix.mjweathercorrect.ui.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.sfc.entity.WeatherCorrectDetailResp;
import com.dradenix.mjweather.feed.utils.DateUtils;
import com.dradenix.mjweathercorrect.R;
import com.dradenix.mjweathercorrect.model.WeatherCorrectModel;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.squareup.picasso.Picasso;

import java.util.List;

class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.DetailHolder> {

    /**
     * Held by reference; getItemCount treats null as an empty list, but onBindViewHolder indexes
     * it directly.
     */
    private List<WeatherCorrectDetailResp.CorrectDetail> details;
    /**
     * Both this and model stay null until the first onCreateViewHolder call assigns them.
     */
    private Context context;
    private WeatherCorrectModel model;

    public DetailAdapter(List<WeatherCorrectDetailResp.CorrectDetail> details) {
        this.details = details;
    }

    @Override
    public void onBindViewHolder(DetailHolder holder, final int position) {
        final WeatherCorrectDetailResp.CorrectDetail detail = details.get(position);
        // is_adopt is turned into an icon and label by setAdoptStatus.
        setAdoptStatus(holder.status, detail.is_adopt);
        holder.location.setText(detail.location);
        holder.time.setText(DateUtils.formatTime(detail.create_time));

        // A negative id means no matching icon, so that side's icon is cleared instead.
        int icon = model.getWeatherResIdByPos(detail.from);
        if (icon >= 0) {
            holder.fromIcon.setImageResource(icon);
        } else {
            holder.fromIcon.setImageDrawable(null);
        }

        // The after-correction icon follows the same rule: a negative resource id clears the icon.
        icon = model.getWeatherResIdByPos(detail.to);
        if (icon >= 0) {
            holder.toIcon.setImageResource(icon);
        } else {
            holder.toIcon.setImageDrawable(null);
        }

        // A thumbnail is requested only for a non-empty URL.
        if (!TextUtils.isEmpty(detail.photo_thumb_url)) {
            Picasso.get().load(detail.photo_thumb_url).into(holder.image);
        }
        // The listener is set or cleared on every bind because holders are reused; without the
        // clear, a recycled row would open the previous record's artwork.
        if (!TextUtils.isEmpty(detail.photo_artwork_url)) {
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new preview is built per click, using the context captured in
                    // onCreateViewHolder cast to Activity.
                    DetailImagePreview detailImagePreview = new DetailImagePreview((Activity) context);
                    detailImagePreview.showView(detail.photo_artwork_url);
                }
            });
        } else {
            holder.image.setOnClickListener(null);
        }

        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.container.getLayoutParams();
        // Only the final row gets 15dp side and 10dp top and bottom margins; for a 5-item list
        // that is position 4 alone.
        if (position == details.size()-1) {
            lp.setMargins(DeviceTool.dp2px(15), DeviceTool.dp2px(10), DeviceTool.dp2px(15), DeviceTool.dp2px(10));
        } else {
            // Other rows get back the holder's saved margins, since a holder that once showed the
            // last row may be reused for an earlier position.
            RecyclerView.LayoutParams def = holder.defaultLayoutParams;
            lp.setMargins(def.leftMargin, def.topMargin, def.rightMargin, def.bottomMargin);
        }
        // The params are set again so the changed margins are applied.
        holder.container.setLayoutParams(lp);
    }

    /**
     * Code 1 maps to unadopted and 2 to computing; any other value, 0 included, shows as adopted.
     */
    private void setAdoptStatus(TextView statusView, int i) {
        int res;
        String msg;
        switch (i) {
            case 1:
                res = R.drawable.wc_detail_unadopt;
                msg = AppDelegate.getAppContext().getString(R.string.weather_feedback_unadopted);
                break;
            case 2:
                res = R.drawable.wc_detail_computing;
                msg = AppDelegate.getAppContext().getString(R.string.weather_feedback_caculate);
                break;
            default:
                res = R.drawable.wc_detail_adopt;
                msg = AppDelegate.getAppContext().getString(R.string.weather_feedback_adopted);
                break;
        }
        Drawable drawable = AppDelegate.getAppContext().getResources().getDrawable(res);
        // setCompoundDrawables draws nothing without bounds, so the icon is sized to its minimum
        // width and height and placed left of the text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        statusView.setCompoundDrawables(drawable,null,null,null);
        statusView.setText(msg);
    }

    @Override
    public DetailHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        // The icon model is rebuilt and loaded each time a holder is created.
        model = new WeatherCorrectModel(context);
        model.setWeatherIconModels();
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.weather_correct_detail_item, viewGroup, false);
        return new DetailHolder(view);
    }

    @Override
    public int getItemCount() {
        return details == null ? 0 : details.size();
    }

    static class DetailHolder extends RecyclerView.ViewHolder {
        private ImageView image; //拍摄画面
        private ImageView fromIcon;
        private ImageView toIcon;
        private TextView status; //采纳状态
        private TextView location;
        private TextView time;
        private RelativeLayout container;
        private RecyclerView.LayoutParams defaultLayoutParams;

        public DetailHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_wc_image);
            fromIcon = itemView.findViewById(R.id.iv_wcb_from);
            toIcon = itemView.findViewById(R.id.iv_wcb_to);
            status = itemView.findViewById(R.id.tv_wcd_status);
            location = itemView.findViewById(R.id.tv_wcd_location);
            time = itemView.findViewById(R.id.tv_wcd_time);
            container = itemView.findViewById(R.id.rl_correct_detail);
            // A copy is taken so later margin changes to the live params do not alter this
            // baseline.
            defaultLayoutParams = new RecyclerView.LayoutParams((RecyclerView.LayoutParams) container.getLayoutParams());
        }
    }
}
