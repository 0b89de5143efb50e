/*
 * Shows a list of FeedItem rows followed by one footer row that displays a loading status.
 * getItemViewType maps each item's show_type and image count to one of four content layouts, and
 * onCreateViewHolder inflates the matching holder. onBindViewHolder fills in title, source and
 * images, sizing the image views from the screen width. Every content row's click goes to
 * onItemClick, which dispatches on wap_type to a detail activity, the web route, an external
 * browser or a credit page. It then logs an event, marks the item clicked and refreshes the list
 * 500 ms later so the title turns grey. The footer's status is kept in footerStatus and pushed to
 * the footer row by refreshFooterStatus.
 */
package com.dradenix.mjweather.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.FooterView;
import com.dradenix.credit.util.GoToCreditPage;
import com.dradenix.http.fdsapi.entity.FeedItem;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.details.ArticleDetailsActivity;
import com.dradenix.mjweather.feed.details.VideoDetailsActivity;
import com.dradenix.mjweather.feed.details.ZakerDetailsActivity;
import com.dradenix.router.MJRouter;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;

import java.util.List;

public class ChannelAnythingFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, so changes the caller makes to this list show up after the next notify;
     * may be null, in which case only the footer row exists.
     */
    private List<FeedItem> feedItems;
    /**
     * Handed unchanged to FooterView.refreshStatus each time the footer binds; starts at 3 until
     * refreshFooterStatus replaces it.
     */
    private int footerStatus = 3;
    /**
     * Same values as the constants in BaseZakerListAdapter, declared again here because this class
     * extends RecyclerView.Adapter directly.
     */
    public static final int TYPE_NORMAL_1_2 = 2;          // 普通类型
    public static final int TYPE_NORMAL_0_3 = 3;          // 普通类型
    public static final int TYPE_FOOTER_LOADING = 4;      // 底部Loading框
    public static final int TYPE_VIDEO_BIG_PIC = 12;
    public static final int TYPE_VIDEO_SMALL_PIC = 13;

    public ChannelAnythingFragmentAdapter(List<FeedItem> feedItems, int stateColor) {
        this.feedItems = feedItems;
    }

    @Override
    public int getItemCount() {
        // One extra row is reserved for the footer, so the count is never below 1; for example 10
        // items give 11 rows with the footer at position 10, and a null list gives a footer-only
        // list of 1.
        return feedItems == null ? 1 : feedItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer test comes first so feedItems.get is never called with index size(); with a
        // null list position 0 is the footer, so the list is not touched.
        if (position == getItemCount() - 1) return TYPE_FOOTER_LOADING;

        FeedItem item = feedItems.get(position);
        // show_type 7 selects the big-picture video layout and 9 the small one; 0 and 3 depend on
        // image count; any other value uses the 1_2 layout.
        switch (item.show_type) {
            case 7://视频大图
                return TYPE_VIDEO_BIG_PIC;
            case 9://视频小图
                return TYPE_VIDEO_SMALL_PIC;
            case 0:
            case 3:
                //根据图片数量决定类型
                if (item.image_list.size() == 1 || item.image_list.size() == 2) {
                    return TYPE_NORMAL_1_2;
                }
                return TYPE_NORMAL_0_3;
            default:
                return TYPE_NORMAL_1_2;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType) {
            case TYPE_FOOTER_LOADING:
                view = inflater.inflate(R.layout.item_feedlist_footer, parent, false);
                return new FooterViewHolder(view);
            case TYPE_NORMAL_1_2:
                view = inflater.inflate(R.layout.item_zakerfragment_zaker_1_2, parent, false);
                return new Normal12ViewHolder(view);
            case TYPE_NORMAL_0_3:
                view = inflater.inflate(R.layout.item_zakerfragment_zaker_0_3, parent, false);
                return new Normal03ViewHolder(view);
            case TYPE_VIDEO_BIG_PIC:
                view = inflater.inflate(R.layout.item_recommendfragment_video, parent, false);
                return new VideoBigPicViewHolder(view);
            case TYPE_VIDEO_SMALL_PIC:
                view = inflater.inflate(R.layout.item_recommendfragment_video_small, parent, false);
                return new VideoSmallPicViewHolder(view);
            // getItemViewType only returns the cases above, so this branch just mirrors the 1_2
            // layout as a fallback.
            default:
                view = inflater.inflate(R.layout.item_zakerfragment_zaker_1_2, parent, false);
                return new Normal12ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's view type; position indexes feedItems directly, which works
        // because the footer is the last row and is handled without reading the list.
        switch (holder.getItemViewType()) {
            case TYPE_NORMAL_1_2:
                Normal12ViewHolder normal1ViewHolder = (Normal12ViewHolder) holder;
                FeedItem item1 = feedItems.get(position);
                bindNormalItem(normal1ViewHolder, item1);
                ViewGroup.LayoutParams params = normal1ViewHolder.pic1.getLayoutParams();
                if (null != params) {
                    // One third of the screen width minus 26dp, with height at a 111:71 ratio; for
                    // example a 1080 px screen at 3x density gives (1080 - 78) / 3 = 334 wide and
                    // 334 * 71 / 111 = 213 high after truncation.
                    int width = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(26f)) / 3;
                    int height = (int) (width * 71f / 111);
                    params.width = width;
                    params.height = height;
                    normal1ViewHolder.pic1.setLayoutParams(params);
                }
                // Only the first image is shown in this layout, even when the item has two.
                if (item1.image_list.size() > 0) {
                    normal1ViewHolder.pic1.setVisibility(View.VISIBLE);
                    ImageUtils.loadImage(normal1ViewHolder.pic1.getContext(),
                            item1.image_list.get(0).full_image_url, normal1ViewHolder.pic1, R.drawable.zaker_default_image);
                } else {
                    normal1ViewHolder.pic1.setVisibility(View.GONE);
                }
                // The tag carries the item to onItemClick; the listener is set again on each bind
                // because holders are recycled across items.
                normal1ViewHolder.itemView.setTag(item1);
                normal1ViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(v);
                    }
                });
                break;
            case TYPE_NORMAL_0_3:
                Normal03ViewHolder normal0ViewHolder = (Normal03ViewHolder) holder;
                FeedItem item0 = feedItems.get(position);
                bindNormalItem(normal0ViewHolder, item0);
                // Same one-third sizing as the 1_2 layout, applied to all three pictures; here the
                // layout params are used without a null check.
                int width0 = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(26f)) / 3;
                int height0 = (int) (width0 * 71f / 111);
                ViewGroup.LayoutParams params0 = normal0ViewHolder.pic1.getLayoutParams();
                params0.width = width0;
                params0.height = height0;
                normal0ViewHolder.pic1.setLayoutParams(params0);
                ViewGroup.LayoutParams params2 = normal0ViewHolder.pic2.getLayoutParams();
                params2.width = width0;
                params2.height = height0;
                normal0ViewHolder.pic2.setLayoutParams(params2);
                ViewGroup.LayoutParams params3 = normal0ViewHolder.pic3.getLayoutParams();
                params3.width = width0;
                params3.height = height0;
                normal0ViewHolder.pic3.setLayoutParams(params3);
                // All three pictures appear only when there are at least three images, otherwise
                // all three are hidden and the row shows text only; images beyond the third are
                // ignored.
                if (item0.image_list.size() > 2) {
                    normal0ViewHolder.pic1.setVisibility(View.VISIBLE);
                    normal0ViewHolder.pic2.setVisibility(View.VISIBLE);
                    normal0ViewHolder.pic3.setVisibility(View.VISIBLE);
                    ImageUtils.loadImage(normal0ViewHolder.pic1.getContext(),
                            item0.image_list.get(0).full_image_url, normal0ViewHolder.pic1, R.drawable.zaker_default_image);
                    ImageUtils.loadImage(normal0ViewHolder.pic2.getContext(),
                            item0.image_list.get(1).full_image_url, normal0ViewHolder.pic2, R.drawable.zaker_default_image);
                    ImageUtils.loadImage(normal0ViewHolder.pic3.getContext(),
                            item0.image_list.get(2).full_image_url, normal0ViewHolder.pic3, R.drawable.zaker_default_image);
                } else {
                    normal0ViewHolder.pic1.setVisibility(View.GONE);
                    normal0ViewHolder.pic2.setVisibility(View.GONE);
                    normal0ViewHolder.pic3.setVisibility(View.GONE);
                }
                normal0ViewHolder.itemView.setTag(item0);
                normal0ViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(v);
                    }
                });
                break;
            case TYPE_FOOTER_LOADING:
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                footerViewHolder.footerView.refreshStatus(footerStatus);
                break;
            case TYPE_VIDEO_BIG_PIC:
            case TYPE_VIDEO_SMALL_PIC:
                VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                FeedItem videoItem = feedItems.get(position);
                videoViewHolder.itemView.setTag(videoItem);
                // Clicked items get the grey title and others the dark one, the same rule
                // bindNormalItem applies to normal rows.
                videoViewHolder.titleView.setTextColor(videoItem.isClicked()
                        ? 0xff999999 : 0xff323232);
                videoViewHolder.titleView.setText(videoItem.feed_title);
                // The tag view is hidden on every video row.
                videoViewHolder.tagView.setVisibility(View.GONE);
                // The small-picture layout uses the fixed one-third size, while the big one
                // derives its height from the cover's aspect ratio.
                if (TYPE_VIDEO_SMALL_PIC == holder.getItemViewType()) {
                    ViewGroup.LayoutParams posterParams = videoViewHolder.posterView.getLayoutParams();
                    if (posterParams != null) {
                        int posterWidth = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(26f)) / 3;
                        int posterHeight = (int) (posterWidth * 71f / 111);
                        posterParams.width = posterWidth;
                        posterParams.height = posterHeight;
                        videoViewHolder.posterView.setLayoutParams(posterParams);
                    }
                    // When there is no image, the poster keeps whatever image the recycled view
                    // last showed.
                    if (videoItem.image_list != null && videoItem.image_list.size() > 0) {
                        ImageUtils.loadImage(videoViewHolder.posterView.getContext(),
                                videoItem.image_list.get(0).full_image_url,
                                videoViewHolder.posterView,
                                R.drawable.zaker_default_image);
                    }
                } else {
                    if (videoItem.image_list != null && videoItem.image_list.size() > 0) {
                        //根据图片适配大小
                        FeedItem.Cover cover = videoItem.image_list.get(0);
                        // 1.78 is the fallback width/height ratio when the cover's size is missing
                        // or not positive, which also avoids dividing by zero; for example a
                        // 1280x720 cover gives 1.777…, and a 1080 px screen then gives a height of
                        // 607.
                        float scale = 1.78f;
                        if (cover.image_height > 0 && cover.image_width > 0) {
                            scale = (float) cover.image_width / cover.image_height;
                        }
                        int posterHeight = (int) (DeviceTool.getScreenWidth() / scale);
                        ViewGroup.LayoutParams bigPicParams = videoViewHolder.posterView.getLayoutParams();
                        // Only the height is set here; the poster's width comes from its layout.
                        bigPicParams.height = posterHeight;
                        videoViewHolder.posterView.setLayoutParams(bigPicParams);
                        ImageUtils.loadImage(videoViewHolder.posterView.getContext(),
                                videoItem.image_list.get(0).full_image_url,
                                videoViewHolder.posterView,
                                R.drawable.zaker_default_image);
                    }
                }
                String videoSrcName = videoItem.source;
                // Sources longer than 9 characters keep the first 9 plus an ellipsis, so
                // "ABCDEFGHIJK" becomes "ABCDEFGHI…"; exactly 9 characters stay unchanged.
                if (!TextUtils.isEmpty(videoSrcName) && videoSrcName.length() > 9) {
                    videoSrcName = videoSrcName.substring(0, 9) + "…";
                }
                videoViewHolder.sourceView.setText(videoSrcName);
                videoViewHolder.timeView.setText(videoItem.time);

                // Comment count and last-position marker are hidden on video rows; the time stays
                // visible here, unlike on normal rows.
                videoViewHolder.commentNumView.setVisibility(View.GONE);
                videoViewHolder.lastPositionLayout.setVisibility(View.GONE);
                videoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(v);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 绑定普通条目的标题和来源
     */
    private void bindNormalItem(NormalViewHolder normalViewHolder, FeedItem item) {
        // Shared by both normal layouts: it sets the title colour from the clicked state and hides
        // the source row when the source is empty.
        normalViewHolder.titleView.setTextColor(item.isClicked() ? 0xff999999 : 0xff323232);
        normalViewHolder.titleView.setText(item.feed_title);

        if (TextUtils.isEmpty(item.source)) {
            normalViewHolder.sourceView.setVisibility(View.GONE);
        } else {
            normalViewHolder.sourceView.setVisibility(View.VISIBLE);
            normalViewHolder.sourceView.setText(item.source);
        }

        normalViewHolder.commentNumView.setVisibility(View.GONE);
        // Normal rows hide time and comment count, so only title, source and pictures remain.
        normalViewHolder.timeView.setVisibility(View.GONE);
        normalViewHolder.lastPositionLayout.setVisibility(View.GONE);
    }

    /**
     * 列表item点击事件
     */
    private void onItemClick(View v) {
        // The item comes from the tag set during binding, so only views bound by onBindViewHolder
        // may be passed here.
        Context mContext = v.getContext();
        FeedItem item = (FeedItem) v.getTag();
        // wap_type 0 and any unknown value open a detail activity, 1 opens the web route with the
        // net parameter rewritten, 2 opens an external browser and 3 opens the credit page.
        if (item.wap_type == 0) {
            openDetails(mContext, item);
        } else if (item.wap_type == 1) {
            openWebPage(mContext, item);
        } else if (item.wap_type == 2) {
            jumpOutsideBrowser(mContext, item.full_feed_url);
        } else if (item.wap_type == 3) {
            new GoToCreditPage().duiBaRequest(item.full_feed_url, mContext);
        } else {
            openDetails(mContext, item);
        }
        // The event is logged for every click, whichever branch ran above.
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_FEEDS_VIDEO_PAGE_CK);
        // The item is marked before the delayed refresh, so its title turns grey when the list
        // rebinds 500 ms later on the view's thread.
        item.setClicked();
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        }, 500);
    }

    private void openDetails(Context mContext, FeedItem item) {
        // Video show types (7 and 9) open the video page first; otherwise from_type 4 or above
        // opens the article page and lower values open the Zaker page. All three receive the whole
        // item under the same extra key.
        if (item.show_type == 7
                || item.show_type == 9) {
            openVideoDetails(mContext, item);
        } else if (item.from_type >= 4) {
            openArticleDetails(mContext, item);
        } else {
            openZakerDetails(mContext, item);
        }
    }

    /**
     * 根据FeedItem提供的Url信息构造一个新的URL，
     * full_feed_url 中“net”参数的内容根据实际网络状态重新设置
     */
    private void openWebPage(final Context context, final FeedItem item) {
        if (item == null) {
            return;
        }
        String fullUrl = item.full_feed_url;
        // The network name is lowercased before it is put into the URL.
        String network = DeviceTool.getNetworkType().toLowerCase();
        //替换网络参数部分
        String newUrl = fullUrl.replaceAll("(net=[^&]*)", "net=" + network);
        // When the URL has no net parameter, it is appended with "&" if a query string exists,
        // otherwise with "?".
        if (!newUrl.contains("net=")) {
            newUrl = newUrl + (newUrl.contains("?") ? "&" : "?") + "net=" + network;
        }

        MJRouter.getInstance().build("web/activity")
                .withString("target_url", newUrl)
                .withString("title", "晴空资讯")
                .start();
    }

    private void openArticleDetails(Context mContext, FeedItem item) {
        Intent intent = new Intent(mContext, ArticleDetailsActivity.class);
        // The whole FeedItem is passed as a parcelable extra, so the detail page reads it back
        // under this key.
        intent.putExtra("feeddetail_feed_item_parcelable", item);
        mContext.startActivity(intent);
    }

    private void openVideoDetails(Context mContext, FeedItem item) {
        Intent intent = new Intent(mContext, VideoDetailsActivity.class);
        intent.putExtra("feeddetail_feed_item_parcelable", item);
        mContext.startActivity(intent);
    }

    private void openZakerDetails(Context mContext, FeedItem item) {
        Intent intent = new Intent(mContext, ZakerDetailsActivity.class);
        intent.putExtra("feeddetail_feed_item_parcelable", item);
        mContext.startActivity(intent);
    }

    private void jumpOutsideBrowser(Context mContext, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the view intent start from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        mContext.startActivity(intent);
    }

    /**
     * Both video layouts must contain every id looked up here; the two subclasses add no fields,
     * so binding treats them all as this type.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        protected TextView titleView;
        protected TextView sourceView;
        protected TextView timeView;
        protected TextView tagView;
        protected TextView commentNumView;
        protected View lastPositionLayout;
        protected ImageView posterView;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            sourceView = itemView.findViewById(R.id.tv_source);
            timeView = itemView.findViewById(R.id.tv_time);
            tagView = itemView.findViewById(R.id.tv_tag);
            commentNumView = itemView.findViewById(R.id.tv_comment_num);
            posterView = itemView.findViewById(R.id.iv_poster);
            lastPositionLayout = itemView.findViewById(R.id.zaker_last_position_layout);
            // Hidden once at creation, and again on every bind.
            lastPositionLayout.setVisibility(View.GONE);
        }
    }

    class VideoSmallPicViewHolder extends VideoViewHolder {
        public VideoSmallPicViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    class VideoBigPicViewHolder extends VideoViewHolder {

        public VideoBigPicViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Both normal layouts must provide these ids, because bindNormalItem uses the fields without
     * null checks.
     */
    class NormalViewHolder extends RecyclerView.ViewHolder {
        protected TextView titleView;
        protected TextView sourceView;
        protected TextView timeView;
        protected TextView commentNumView;
        protected View lastPositionLayout;

        public NormalViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.zaker_list_title);
            sourceView = itemView.findViewById(R.id.zaker_list_source);
            timeView = itemView.findViewById(R.id.zaker_list_time);
            commentNumView = itemView.findViewById(R.id.tv_comment_num);
            lastPositionLayout = itemView.findViewById(R.id.zaker_last_position_layout);
        }
    }

    class Normal03ViewHolder extends NormalViewHolder {
        private ImageView pic1;
        private ImageView pic2;
        private ImageView pic3;

        public Normal03ViewHolder(@NonNull View itemView) {
            super(itemView);
            pic1 = itemView.findViewById(R.id.zaker_list_pic1);
            pic2 = itemView.findViewById(R.id.zaker_list_pic2);
            pic3 = itemView.findViewById(R.id.zaker_list_pic3);
        }
    }

    class Normal12ViewHolder extends NormalViewHolder {
        private ImageView pic1;

        public Normal12ViewHolder(@NonNull View itemView) {
            super(itemView);
            pic1 = itemView.findViewById(R.id.zaker_list_pic1);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private FooterView footerView;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            // The footer layout must contain v_footer; its colour, size and done text are set
            // once, when the holder is created.
            footerView = itemView.findViewById(R.id.v_footer);
            footerView.setTextColor(R.color.color_c8c8c8);
            footerView.setTextSize(12);
            footerView.setDoneId(R.string.scroll_up_load_more);
        }
    }

    /**
     * Stores the status and rebinds only the last row, which is always the footer, so
     * onBindViewHolder hands the new value to FooterView; with 10 items position 10 is notified.
     */
    public void refreshFooterStatus(int status) {
        this.footerStatus = status;
        // Notifies the footer row whenever it exists, including when it is the only row.
        if (getItemCount() > 0) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

}
