/*
 * Binds a feed list to RecyclerView rows. Each ZakerFeed becomes an ad row, a small-picture video
 * row or a large-poster video row, chosen by its show_type, and one footer row is appended after
 * the last feed. getItemViewType picks a numeric view type, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder dispatches to the bind method for that type.
 * Video rows keep their feed and its neighbours in view tags, so a tap can hand all three to the
 * OnItemClickListener. The footer's status is held in footerStatus and redrawn through
 * refreshFooterStatus.
 */
package com.dradenix.mjweather.feed.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.FooterView;
import com.dradenix.imageview.RoundCornerImageView;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.data.ZakerFeed;
import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import com.dradenix.http.fdsapi.entity.FeedPraise;
import com.dradenix.praise.PraiseView;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.ToastTool;

/**
 * Row view types used throughout are 11 for ads, 12 for large posters, 13 for small pictures and 4
 * for the footer; onCreateViewHolder treats any type other than 11, 12 or 13 as a footer too.
 */
public class ChannelVideoFragmentAdapter extends BaseZakerListAdapter {

    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener onItemClickListener;
    /**
     * Held by reference and read on every count and bind, so any change to it has to be followed
     * by a RecyclerView notify call.
     */
    private List<ZakerFeed> feeds;
    /**
     * Last status passed to refreshFooterStatus; it is applied to the footer view each time the
     * footer row is bound.
     */
    private int footerStatus = 3;

    public ChannelVideoFragmentAdapter(Context context, List<ZakerFeed> feeds) {
        WeakReference<Context> wContext = new WeakReference<>(context);
        this.context = wContext.get();
        inflater = LayoutInflater.from(this.context);
        this.feeds = feeds;
        // isVip is an inherited field, read once here at construction.
        isVip = new ProcessPrefer().getIsVip();
    }


    @Override
    public int getItemCount() {

        // An empty list yields no rows at all, so the footer never appears alone; otherwise, for
        // example, 5 feeds give 6 rows with the footer at position 5.
        return feeds.size() == 0 ? 0 : feeds.size() + 1; // +1 : footerView
    }

    @Override
    public int getItemViewType(int position) {

        // The footer check comes before the feed lookup because the footer's position equals
        // feeds.size(), which has no feed.
        if (position == getItemCount() - 1)
            return 4; // FooterView

        ZakerFeed feed = null;
        if (position >= 0 && position < feeds.size())
            feed = feeds.get(position);
        // A position outside the list or a null entry falls back to the footer type, so a null
        // feed never reaches a bind method.
        if (feed == null) {
            return 4;
        } else {
            switch (feed.show_type) {
                case -2:  // 广告
                    return 11;
                case 9:
                    //小图
                    return 13;
                default:
                    //大图
                    return 12;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // Dispatches on the holder's own type, which onCreateViewHolder paired with the holder
        // class, so each cast below matches its case.
        switch (holder.getItemViewType()) {

            case 11:
                final AdViewHolder adHolder = (AdViewHolder) holder;
                ZakerFeed feed = feeds.get(position);
                FeedAdView feedAdView = adHolder.feedAdView;
                // The ad view is made visible only when the ad reports itself visible; the gone
                // callback leaves the view as it is. The feed's sessionId is passed along with its
                // adCommon data.
                feedAdView.loadAd(feed.adCommon, new AbsCommonViewVisibleListenerImpl(feedAdView) {
                    @Override
                    public void onAdCommonViewVisible() {
                        adHolder.feedAdView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdCommonViewGone(MojiAdGoneType goneType) {

                    }
                }, feed.sessionId);
                break;
            case 12:
                bindVideoItem((VideoHolder) holder, position);
                break;
            case 13:
                bindSmallPicItem((VideoSmallPicViewHolder) holder, position);
                break;
            default:
                // Every other type, including 4, is bound as the footer and redrawn with the
                // current footerStatus.
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                footerViewHolder.footerView.refreshStatus(footerStatus);
                break;
        }
    }


    @Override
    public void setCategoryId(int categoryId) {

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        RecyclerView.ViewHolder r = null;
        View v;
        if (i == 12) {
            v = inflater.inflate(R.layout.item_zakerfragment_video, viewGroup, false);
            r = new VideoHolder(v);
        } else if (i == 13) {
            v = inflater.inflate(R.layout.item_recommendfragment_video_small, viewGroup, false);
            r = new VideoSmallPicViewHolder(v);
        } else if (i == 11) {
            v = inflater.inflate(R.layout.item_zakerfragment_ad, viewGroup, false);
            r = new AdViewHolder(v);
        } else {
            v = inflater.inflate(R.layout.item_feedlist_footer, viewGroup, false);
            r = new FooterViewHolder(v);
        }
        return r;
    }


    /**
     * The status is stored even when the list is empty. getItemCount() exceeds 1 only when at
     * least one feed exists, because counts are 0 or n+1, so only then is the footer row
     * refreshed; otherwise the stored value is used the next time the footer is bound.
     */
    public void refreshFooterStatus(int status) {
        this.footerStatus = status;
        if (getItemCount() > 1) {
            notifyItemChanged(getItemCount() - 1);
        }
    }


    /**
     * Footer colour, size and done text are set once per holder; each bind only changes the
     * status.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        private FooterView footerView;

        public FooterViewHolder(View itemView) {

            super(itemView);
            footerView = (FooterView) itemView.findViewById(R.id.v_footer);
            footerView.setTextColor(R.color.color_c8c8c8);
            footerView.setTextSize(12);
            footerView.setDoneId(R.string.scroll_up_load_more);
        }
    }


    /**
     * Binds a large-poster row: title, source, logo, duration, a poster sized to the banner's
     * aspect ratio, play count, the last-position marker and the neighbour tags that the click
     * listener reads.
     */
    private void bindVideoItem(final VideoHolder holder, int position) {

        ZakerFeed feed = feeds.get(position);
        holder.title.setText(feed.feed_title);
        String source = feed.source;
        if (!TextUtils.isEmpty(source)) {
            // Sources longer than 9 characters are cut to 9 plus an ellipsis, so a 12-character
            // source shows as 10 characters.
            if (source.length() > 9) {
                source = source.substring(0, 9) + "…";
            }
            holder.original.setText(source);
        }
        // Default aspect ratio, replaced only when both banner dimensions are positive.
        float ratio = 1.78f;
        if (feed.feedExpand != null) {
            loadPosterImage(holder.logo, feed.feedExpand.logo);
            holder.time.setText(GlobalUtils.timeFormat2MMss(feed.feedExpand.time));
        }
        if (feed.banner_height > 0 && feed.banner_width > 0) {
            ratio = ((float) feed.banner_width) / feed.banner_height;
        }
        // Poster height fills the screen width at that ratio: on a 1080-pixel screen a 640x360
        // banner gives 1080/1.777… = 607, and the default 1.78 gives 606.
        int height = (int) (DeviceTool.getScreenWidth() / ratio);
        // The height is set before the image request, so the row already has its final size while
        // the image loads.
        final ViewGroup.LayoutParams posterLayoutParams = holder.poster.getLayoutParams();
        posterLayoutParams.height = height;
        holder.poster.setLayoutParams(posterLayoutParams);
        loadPosterImage(holder.poster, feed.full_banner_url);

        // The play count is shown only when positive, formatted by calculateNumberResult and
        // followed by the paly_num string.
        if (feed.browse_number > 0) {
            holder.browse.setVisibility(View.VISIBLE);
            holder.browse.setText(GlobalUtils.calculateNumberResult(feed.browse_number) + context.getString(R.string.paly_num));
        } else {
            holder.browse.setVisibility(View.GONE);
        }
        // The feed goes in the plain tag and its neighbours in id_tag and id_tag_2. The click
        // listener reads these tags rather than the bind-time position, so a recycled view reports
        // the feeds of its latest bind.
        holder.itemView.setTag(feed);

        holder.lastPositionLayout.setVisibility(feed.is_last_position ? View.VISIBLE : View.GONE);
        ZakerFeed feedb = null;
        // Neighbours are taken from feeds as they are, so one may be an ad entry. The first feed
        // has no previous entry and the last has no next one, and those stay null.
        if ((position - 1) >= 0) feedb = feeds.get(position - 1);
        ZakerFeed feedb2 = null;
        if ((position + 1) < feeds.size()) feedb2 = feeds.get(position + 1);
        holder.itemView.setTag(R.id.id_tag, feedb);
        holder.itemView.setTag(R.id.id_tag_2, feedb2);
        // The listener field is read at click time, so setItemClickListener can be called after
        // rows are bound; upTagFeed and downTagFeed may be null.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (null != onItemClickListener) {
                    ZakerFeed feed = (ZakerFeed) v.getTag();
                    ZakerFeed upTagFeed = null;//上条
                    ZakerFeed downTagFeed = null;//下条
                    if (v.getTag(R.id.id_tag) != null)
                        upTagFeed = (ZakerFeed) v.getTag(R.id.id_tag);
                    if (v.getTag(R.id.id_tag_2) != null)
                        downTagFeed = (ZakerFeed) v.getTag(R.id.id_tag_2);
                    onItemClickListener.onClick(feed, upTagFeed, downTagFeed);
                }
            }
        });
    }

    /**
     * Binds a small-picture row with the same title, source truncation, play count, marker and
     * neighbour tagging as bindVideoItem, but with a fixed poster size and the first image of
     * image_list.
     */
    private void bindSmallPicItem(VideoSmallPicViewHolder holder, int position) {

        ZakerFeed feed = feeds.get(position);
        holder.title.setText(feed.feed_title);
        String source = feed.source;
        if (!TextUtils.isEmpty(source)) {
            if (source.length() > 9) {
                source = source.substring(0, 9) + "…";
            }
        }
        holder.source.setText(source);
        if (feed.feedExpand != null) {
            holder.time.setText(GlobalUtils.timeFormat2MMss(feed.feedExpand.time));
        }
        ViewGroup.LayoutParams posterLayoutParams = holder.poster.getLayoutParams();
        if (null != posterLayoutParams) {
            // Three posters fit across the screen after 26dp of margins, at a 111:71 shape. On a
            // 1080-pixel screen where dp2px(26) is 78, the width is 1002/3 = 334 and the height is
            // 334*71/111 = 213.
            posterLayoutParams.width = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(26)) / 3;
            //高度 这个比例的高度
            posterLayoutParams.height = (int) (posterLayoutParams.width * 71f / 111f);
            holder.poster.setLayoutParams(posterLayoutParams);
        }
        if (feed.image_list != null && feed.image_list.size() > 0) {
            // This load goes directly to ImageUtils rather than through loadPosterImage, so it is
            // requested on every bind; with a null or empty image_list no load is requested.
            ImageUtils.loadImage(context, feed.image_list.get(0).full_image_url, holder.poster, R.drawable.zaker_default_image);
        }
        if (feed.browse_number > 0) {
            holder.commentNum.setVisibility(View.VISIBLE);
            holder.commentNum.setText(GlobalUtils.calculateNumberResult(feed.browse_number) + context.getString(R.string.paly_num));
        } else {
            holder.commentNum.setVisibility(View.GONE);
        }
        holder.itemView.setTag(feed);

        holder.lastPositionLayout.setVisibility(feed.is_last_position ? View.VISIBLE : View.GONE);
        ZakerFeed feedb = null;
        if ((position - 1) >= 0) feedb = feeds.get(position - 1);
        ZakerFeed feedb2 = null;
        if ((position + 1) < feeds.size()) feedb2 = feeds.get(position + 1);
        holder.itemView.setTag(R.id.id_tag, feedb);
        holder.itemView.setTag(R.id.id_tag_2, feedb2);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (null != onItemClickListener) {
                    ZakerFeed feed = (ZakerFeed) v.getTag();
                    ZakerFeed upTagFeed = null;//上条
                    ZakerFeed downTagFeed = null;//下条
                    if (v.getTag(R.id.id_tag) != null)
                        upTagFeed = (ZakerFeed) v.getTag(R.id.id_tag);
                    if (v.getTag(R.id.id_tag_2) != null)
                        downTagFeed = (ZakerFeed) v.getTag(R.id.id_tag_2);
                    onItemClickListener.onClick(feed, upTagFeed, downTagFeed);
                }
            }
        });
    }


    /**
     * Skips the load when the view's tag already holds this URL, so rebinding a view with the same
     * image does not request it again. A null URL is treated as the empty string for both the
     * comparison and the load.
     */
    private void loadPosterImage(ImageView imageView, String url) {
        if (url == null) {
            url = "";
        }
        boolean needLoadImage = true;
        final Object oldTag = imageView.getTag();
        if (url.equals((String) oldTag)) {
            needLoadImage = false;
        }
        if (needLoadImage) {
            ImageUtils.loadImage(context, url, imageView, R.drawable.zaker_default_image);
            // The tag records which URL this view was last asked to show; that is the value the
            // check above compares against.
            imageView.setTag(url);
        }
    }

    /**
     * Holder for large-poster rows of type 12.
     */
    class VideoHolder extends RecyclerView.ViewHolder {
        private ImageView poster;
        private TextView title;
        private RoundCornerImageView logo;
        private TextView original;
        private TextView browse;
        private TextView time;
        protected View lastPositionLayout;

        public VideoHolder(View itemView) {

            super(itemView);
            poster = (ImageView) itemView.findViewById(R.id.iv_poster);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            logo = (RoundCornerImageView) itemView.findViewById(R.id.iv_logo);
            original = (TextView) itemView.findViewById(R.id.tv_orginal);
            browse = (TextView) itemView.findViewById(R.id.tv_browse);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            lastPositionLayout = itemView.findViewById(R.id.zaker_last_position_layout);
            // Taps on the last-position marker go to the inherited lastPositionClickListener,
            // which is checked for null at tap time.
            lastPositionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != lastPositionClickListener) {
                        lastPositionClickListener.onClick();
                    }
                }
            });
        }
    }

    class VideoSmallPicViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView source;
        private TextView time;
        private ImageView poster;
        private TextView tag;
        private TextView commentNum;
        private View lastPositionLayout;

        public VideoSmallPicViewHolder(View itemView) {

            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            source = (TextView) itemView.findViewById(R.id.tv_source);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            tag = (TextView) itemView.findViewById(R.id.tv_tag);
            commentNum = (TextView) itemView.findViewById(R.id.tv_comment_num);
            poster = (ImageView) itemView.findViewById(R.id.iv_poster);
            lastPositionLayout = itemView.findViewById(R.id.zaker_last_position_layout);
            // Same forwarding to lastPositionClickListener as in VideoHolder.
            lastPositionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != lastPositionClickListener) {
                        lastPositionClickListener.onClick();
                    }
                }
            });
        }
    }


    /**
     * Holder for ad rows of type 11; its FeedAdView is filled in onBindViewHolder.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public FeedAdView feedAdView;

        public AdViewHolder(View itemView) {

            super(itemView);
            feedAdView = (FeedAdView) itemView.findViewById(R.id.feedAdView);
        }
    }


    public void setItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Receives the tapped feed and the feeds just before and after it in the list; a neighbour is
     * null at either end.
     */
    public interface OnItemClickListener {
        void onClick(ZakerFeed feed, ZakerFeed upTagFeed, ZakerFeed downTagFeed);
    }

    /**
     * Handles the result of a praise request. feed and praiseView have to be assigned before
     * onSuccess runs, because it writes to both.
     */
    static class PraiseCallback extends MJBaseHttpCallback<FeedPraise> {
    	ZakerFeed feed;
    	PraiseView praiseView;

    	@Override
    	protected void onFailed(MJException e) {
    	}

    	@Override
    	protected void onSuccess(FeedPraise result) {
    		// An OK result marks the feed praised and updates the view; a nonzero count is
    		// formatted and given a suffix, while zero shows a fixed label instead. A non-OK
    		// result shows its description as a toast and then calls onFailed with a null
    		// exception.
    		if (result.OK()) {
    			feed.is_praise = true;
    			praiseView.praise();
    			String count = result.praise_count != 0 ? GlobalUtils
    					.calculateNumberResult(result.praise_count) + "人"
    					: "赞";
    			praiseView.setPraiseNum(count);
    		} else {
    			ToastTool.showToast(result.getDesc());
    			this.onFailed(null);
    		}
    	}
    }
}
