/*
 * Shows video items in a grid of covers and titles, followed by one footer row whose text callers
 * can set. Positions below the list size are video items and the single extra position is the
 * footer, which takes a full grid row when the layout manager is a GridLayoutManager. Each bound
 * item is stored as the cover's tag so the click handler can pass it, with the whole list, to the
 * listener.
 */
package com.dradenix.tab.video.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.videotab.entity.VideoListResult;
import com.dradenix.tab.video.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RootListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_LIST_ITEM_VIDEO = 1;
    public static final int TYPE_FOOTER = 2;
    private ArrayList<VideoListResult.VideoItem> videoItems;
    private OnItemClickListener itemClickListener;
    private LayoutInflater inflater;
    private Context context;
    private FooterViewHolder footerHolder;

    public RootListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Null data gives zero rows, footer included; otherwise one row is added for the footer.
     */
    @Override
    public int getItemCount() {
        if (videoItems == null) {
            return 0;
        }
        return videoItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= 0 && position < videoItems.size()) {
            return TYPE_LIST_ITEM_VIDEO;
        }
        return TYPE_FOOTER;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = ((GridLayoutManager) lm);
            final int spanCount = gridLayoutManager.getSpanCount();
            // Gives the footer every span so it fills the row while each video takes one span.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_FOOTER ? spanCount : 1;
                }
            });

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer position gets null data, which is safe only because bind runs for video rows
        // alone.
        VideoListResult.VideoItem data = (position >= 0 && position < videoItems.size()) ? videoItems.get(position) : null;
        int type = getItemViewType(position);
        if (type == TYPE_LIST_ITEM_VIDEO) {
            ((VideoListItemHolder)holder).bind(data);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case TYPE_FOOTER:
                // Keeps the latest footer holder so setFooterText can reach it.
                footerHolder = new FooterViewHolder(inflater.inflate(R.layout.mjvideotab_rv_item_root_footer, parent, false));
                viewHolder = footerHolder;
                break;
            case TYPE_LIST_ITEM_VIDEO:
            default:
                viewHolder = new VideoListItemHolder(inflater.inflate(R.layout.mjvideotab_rv_item_root_video, parent, false));
                break;
        }
        return viewHolder;
    }

    /**
     * Stores the list by reference and does not notify, so the caller must trigger a refresh after
     * setting or changing it.
     */
    public void setData(ArrayList<VideoListResult.VideoItem> data) {
        this.videoItems = data;
    }

    public void setFooterText(int resId) {
        // Before any footer has been created the text is silently dropped.
        if (footerHolder != null && footerHolder.footerText != null) {
            footerHolder.footerText.setText(resId);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    private class VideoListItemHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private TextView titleView;

        public VideoListItemHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_video_item_cover);
            titleView = itemView.findViewById(R.id.tv_title);
            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks rejected by Utils.canClick are dropped before the tag is read.
                    if (!Utils.canClick()) {
                        return;
                    }
                    // The tag is the item set by bind, so the listener receives the item currently
                    // shown in this recycled holder.
                    Object tag = v.getTag();
                    if (tag != null && tag instanceof VideoListResult.VideoItem) {
                        VideoListResult.VideoItem item = (VideoListResult.VideoItem) tag;
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v,item,videoItems);
                        }
                    }
                }
            });
        }

        public void bind(VideoListResult.VideoItem data) {
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            // Two columns with 1 dp taken off each; height keeps a 187:302 ratio. Example: a 1080
            // px screen where 1 dp is 3 px gives width 537 and height 537 / 187 * 302 = 867.25,
            // cut to 867.
            layoutParams.width = DeviceTool.getScreenWidth() / 2 - DeviceTool.dp2px(1);
            layoutParams.height = (int)(layoutParams.width / 187f * 302f);
            itemView.setLayoutParams(layoutParams);
            titleView.setText(data.video_desc);
            coverView.setTag(data);
            int defRes = ImageUtils.getDefaultDrawableRes();
            // RGB_565 halves bitmap memory compared with ARGB_8888; the default drawable serves as
            // both placeholder and error image.
            Picasso.get().load(data.cover_url).config(Bitmap.Config.RGB_565).centerCrop().fit().error(defRes).placeholder(defRes).into(coverView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, VideoListResult.VideoItem data, ArrayList<VideoListResult.VideoItem> sourceVideos);
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        private TextView footerText;

        public FooterViewHolder(View itemView) {
            super(itemView);
            footerText = itemView.findViewById(R.id.tv_footer_text);
            // The footer is forced to full width and 30 dp height whether or not the inflated view
            // had layout params.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new GridLayoutManager.LayoutParams(-1, DeviceTool.dp2px(30));
            }
            layoutParams.width = -1;
            layoutParams.height = DeviceTool.dp2px(30);
            itemView.setLayoutParams(layoutParams);
        }
    }
}
