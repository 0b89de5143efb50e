/*
 * Renders a channel's recommended feed as a RecyclerView list in a fixed row order: a banner
 * picture at position 0, a top banner ad at 1, then the top feeds, the list feeds and a load-more
 * footer last. getItemViewType turns a position into a row type from that order and, for list
 * feeds, from each feed's show_type and picture count. onCreateViewHolder inflates a layout per
 * type, and onBindViewHolder binds the matching feed by subtracting the same offsets. The three
 * feed lists are held by reference from the constructor, so the caller changes them and then
 * notifies the adapter. Clicks leave through OnItemClickListener, banner events go to
 * EventManager, and reportedIds keeps an operation feed from being reported twice.
 */
package com.dradenix.mjweather.feed.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.FooterView;
import com.dradenix.http.fdsapi.entity.ZakerBaseFeed;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.util.AdDispatcher;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.data.ZakerFeed;
import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.log.MJLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelCommendFragmentListAdapter extends BaseZakerListAdapter {
    private final static String TAG = "ChannelCommendFragmentL";
    /**
     * Row type ids returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder. The value 8 is matched only as a literal, and -1 (an unknown show_type or
     * a missing banner) falls to the empty holder.
     */
    private static final int ITEM_TOP_ALBUM = 0;
    private static final int ITEM_Top_FEED = 1;
    private static final int ITEM_NORMAL_FEED_1_2 = 2;
    private static final int ITEM_NORMAL_FEED_0_3 = 3;
    private static final int ITEM_LIST_FOOTER = 4;
    private static final int ITEM_OPERATE_FEED = 9;
    private static final int ITEM_OPERATE_VOTE_FEED = 10;
    private static final int ITEM_VIDEO_SMALL_FEED = 13;
    private static final int ITEM_VIDEO_FEED = 12;
    private static final int ITEM_VIDEO_TOP_FEED = 14;
    private static final int ITEM_AD_FEED = 11;
    /**
     * Value of listType that makes banner clicks send the new-channel click event instead of the
     * plain one.
     */
    private static final int TYPE_NEW_CHANNEL = 1;
    /**
     * Zero collapses the top banner ad slot at position 1; any other value loads it.
     */
    private int listType = 0;
    private LayoutInflater inflater;
    /**
     * Taken from a WeakReference that is read at once, so this field holds the Context itself. It
     * inflates layouts, loads images, reads strings and is handed to the jump helpers.
     */
    private Context context;
    /**
     * These are the caller's own list objects, not copies. They must be non-null, since
     * getItemCount calls size() on each, and only the first banner feed is ever shown.
     */
    private List<ZakerFeed> bannerFeeds;
    private List<ZakerFeed> topFeeds;
    private List<ZakerFeed> listFeeds;
    /**
     * Passed to FooterView.refreshStatus when the footer binds; it starts at 3 and changes through
     * refreshFooterStatus.
     */
    private int footerStatus = 3;
    private OnItemClickListener itemClickListener;
    /**
     * Sent as the label of every banner event; it stays 0 until setCategoryId is called.
     */
    private int categoryId;
    /**
     * Ids of operation feeds already reported by reportFeedShow, kept for the adapter's lifetime.
     * It is a plain list, so each lookup scans every earlier id.
     */
    private List<String> reportedIds = new ArrayList<>();

    /**
     * Receives the clicked feed, its row type and the adapter position captured when the row was
     * bound.
     */
    public interface OnItemClickListener {
        void onClick(ZakerFeed feed, int type, int position);
    }

    /**
     * isVip is read from ProcessPrefer here, once, and decides whether list ad rows load an ad at
     * all.
     */
    public ChannelCommendFragmentListAdapter(Context context, List<ZakerFeed> banner, List<ZakerFeed> top_feed, List<ZakerFeed> list_feed, int listType) {
        WeakReference<Context> contextWeakReference = new WeakReference<Context>(context);
        this.context = contextWeakReference.get();
        inflater = LayoutInflater.from(this.context);
        bannerFeeds = banner;
        topFeeds = top_feed;
        listFeeds = list_feed;
        this.listType = listType;
        isVip = new ProcessPrefer().getIsVip();
    }

    /**
     * Returns 0 when all three lists are empty. Otherwise the banner and top-ad slots are counted
     * even with no banner data, plus the footer. Example: 0 banners, 2 top feeds and 3 list feeds
     * give 2 + 2 + 3 + 1 = 8 rows, with the footer at position 7.
     */
    @Override
    public int getItemCount() {
        if (bannerFeeds.size() == 0 && topFeeds.size() == 0 && listFeeds.size() == 0) {
            return 0;
        }
        // Banner & 广告占两个位置 + Top moji feed列表 + 文章列表 + 底部加载更多文字
        return 2 + topFeeds.size() + listFeeds.size() + 1;
    }


    /**
     * Maps a position by the fixed order banner, top ad, top feeds, list feeds, footer. The footer
     * test comes first because the last position would otherwise index past the end of listFeeds.
     */
    @Override
    public int getItemViewType(int position) {
        int topFeedSize = topFeeds.size();
        if (position == getItemCount() - 1) {
            // 最后一个是底部组件
            return ITEM_LIST_FOOTER;
        }
        // Shifts the position to a listFeeds index. With 2 top feeds, position 4 becomes 0 (the
        // first list feed), while position 3 becomes -1 and is handled as a top feed below.
        position = position - 1 - topFeedSize - 1;
        ZakerFeed feed;
        if (position < 0) {
            // Undoes the shift, so result equals the original position: 0 is the banner, 1 is the
            // top ad, and 2 and up is a top feed.
            int result = position + topFeedSize + 1 + 1;
            if (result == 0) {
                //banner
                return bannerFeeds.size() > 0 ? ITEM_TOP_ALBUM : -1;
            } else if (result == 1) {
                //广告 展示在最上面
                return ITEM_VIDEO_TOP_FEED;
            } else {
                // Top moji feed
                return ITEM_Top_FEED;
            }
        } else {

            feed = listFeeds.get(position);
            // show_type 0 and 3 split by picture count. One or 2 pictures use the single-picture
            // layout, while 0 or 3 and more use the three-picture layout, which hides its pictures
            // unless there are more than 2.
            switch (feed.show_type) {
                case 0:
                case 3:
                    if (feed.image_list.size() == 1 || feed.image_list.size() == 2) {
                        // 列表型文章 1-2张图
                        return ITEM_NORMAL_FEED_1_2;
                    } else {
                        // 列表型文章 0-3张图
                        return ITEM_NORMAL_FEED_0_3;
                    }
                case 7:
                    return ITEM_VIDEO_FEED;//视频
                case 9:
                    return ITEM_VIDEO_SMALL_FEED;
                case 101:
                    return ITEM_OPERATE_FEED;
                case 102:
                    return ITEM_OPERATE_VOTE_FEED;
                case -2://广告
                    return ITEM_AD_FEED;
                // An unknown show_type becomes -1, which onCreateViewHolder answers with a bare
                // View.
                default:
                    return -1;
            }
        }
    }

    /**
     * Each case inflates one layout with attachToRoot false, because RecyclerView adds the view
     * itself. Types that match no case, such as -1, get an EmptyViewHolder around a plain View
     * with no content.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case ITEM_TOP_ALBUM:
                // The banner slot is type ITEM_TOP_ALBUM only with banner data (-1, an empty
                // row, without). Should the data be gone by now, it gets the banner-ad holder,
                // which the instanceof check in onBindViewHolder skips.
                if (bannerFeeds.size() > 0) {
                    // A banner view event carrying the first banner's banner_id is sent here, when
                    // a holder is created, not on each bind. It reports whatever categoryId holds
                    // at that moment.
                    JSONObject jsonObj = new JSONObject();
                    ZakerFeed topFeed = bannerFeeds.get(0);
                    view = inflater.inflate(R.layout.item_zakerfragment_top_big_pic, parent, false);
                    try {
                        jsonObj.put("property1", topFeed.banner_id);
                    } catch (JSONException e) {
                        MJLogger.e(TAG, e);
                    }
                    EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_BANNER, categoryId + "", jsonObj);
                    return new TopBigPicViewHolder(view);
                } else {
                    view = inflater.inflate(R.layout.item_zaker_fragment_commend_top_banner_ad, parent, false);
                    return new BannerAdViewHolder(view);
                }
            case ITEM_VIDEO_TOP_FEED:
                view = inflater.inflate(R.layout.item_zaker_fragment_commend_top_banner_ad, parent, false);
                return new BannerAdViewHolder(view);
            case ITEM_AD_FEED:
                view = inflater.inflate(R.layout.item_zakerfragment_ad, parent, false);
                return new AdViewHolder(view);
            case ITEM_Top_FEED:
                view = inflater.inflate(R.layout.item_zakerfragment_top, parent, false);
                return new TopViewHolder(view);
            case ITEM_NORMAL_FEED_0_3:
                view = inflater.inflate(R.layout.item_zakerfragment_zaker_0_3, parent, false);
                return new Normal03ViewHolder(view);
            case ITEM_NORMAL_FEED_1_2:
                view = inflater.inflate(R.layout.item_zakerfragment_zaker_1_2, parent, false);
                return new Normal12ViewHolder(view);
            case ITEM_VIDEO_FEED:
                view = inflater.inflate(R.layout.item_recommendfragment_video, parent, false);
                return new VideoBigPicViewHolder(view);
            case ITEM_VIDEO_SMALL_FEED:
                view = inflater.inflate(R.layout.item_recommendfragment_video_small, parent, false);
                return new VideoSmallPicViewHolder(view);
            // these types share the footer layout
            case 8:
            // onBindViewHolder has no case for the operate and vote types, so those rows get the
            // footer layout without a refreshStatus call.
            case ITEM_OPERATE_FEED:
            case ITEM_OPERATE_VOTE_FEED:
            case ITEM_LIST_FOOTER:
                view = inflater.inflate(R.layout.item_feedlist_footer, parent, false);
                return new FooterViewHolder(view);
            default:
                // Built from the parent's Context, since no layout is inflated for it.
                View emptyView = new View(parent.getContext());
                return new EmptyViewHolder(emptyView);
        }
    }


    /**
     * Each branch casts the holder by its view type and reaches a feed by the offsets
     * getItemViewType uses: top feeds at position - 2, list feeds at position - topFeeds.size() -
     * 2. Click listeners capture the bound position, so they pass that value until the row is
     * bound again.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder mHolder, int position) {
        int viewType = mHolder.getItemViewType();
        // Gray for feeds already clicked and near-black for the rest, so a read title looks faded.
        int textColorActive = 0xff999999;
        int textColorBlack = 0xff323232;
        int itemHeight;
        switch (viewType) {
            case ITEM_Top_FEED:
                TopViewHolder topViewHolder;
                topViewHolder = (TopViewHolder) mHolder;
                // Skips the banner and top-ad slots; position 2 is topFeeds index 0.
                final ZakerFeed topFeed = topFeeds.get(position - 1 - 1);
                topViewHolder.title.setText(topFeed.feed_title);
                topViewHolder.title.setTextColor(topFeed.clicked ? textColorActive : textColorBlack);
                topViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyItemClick(topFeed, ITEM_Top_FEED, position);
                    }
                });
                break;
            case ITEM_AD_FEED:
                final AdViewHolder adViewHolder = (AdViewHolder) mHolder;
                // For a VIP user the ad row is hidden and no ad is loaded.
                if (isVip) {
                    adViewHolder.feedAdView.setVisibility(View.GONE);
                } else {
                    // The row's feed carries adCommon and sessionId, which loadAd uses to fill
                    // this FeedAdView.
                    final ZakerFeed adFeed = listFeeds.get(position - topFeeds.size() - 1 - 1);
                    adViewHolder.feedAdView.loadAd(adFeed.adCommon, new AbsCommonViewVisibleListenerImpl(adViewHolder.feedAdView) {
                        @Override
                        public void onAdCommonViewGone(MojiAdGoneType type) {
                            adViewHolder.feedAdView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdCommonViewVisible() {
                            adViewHolder.feedAdView.setVisibility(View.VISIBLE);
                            // onAdViewShownListener comes from the base adapter and is told each
                            // time this ad becomes visible.
                            if (onAdViewShownListener != null) {
                                MJLogger.d("cl_video", "onAdViewShownListener.onShow()");
                                onAdViewShownListener.onShow();
                            }
                            // The show is recorded only when the feed's adCommon passes
                            // AdDispatcher.isGDTSDKLoadedVilid; other ads become visible without
                            // this recordShow call.
                            if (adViewHolder.feedAdView != null && adFeed != null && adFeed.adCommon != null && AdDispatcher.isGDTSDKLoadedVilid(adFeed.adCommon)) {
                                adViewHolder.feedAdView.recordShow(true, false);
                            }
                        }
                    }, adFeed.sessionId);
                }
                break;
            case ITEM_VIDEO_TOP_FEED:
                // ITEM_VIDEO_TOP_FEED always creates a BannerAdViewHolder, so this check only
                // guards the cast.
                if (!(mHolder instanceof BannerAdViewHolder)) {
                    return;
                }
                final BannerAdViewHolder bannerAdViewHolder = (BannerAdViewHolder) mHolder;
                // With listType 0 the slot is collapsed to zero size and no ad is requested.
                if (listType == 0) {
                    bannerAdViewHolder.applyVisibility(false);
                    return;
                }
                // The slot keeps its current layout until the listener reports. It is then shown
                // at full width and wrapped height, or collapsed to zero.
                bannerAdViewHolder.adView.loadPositionData(AdCommonInterface.AdPosition.POS_FEED_TOP_BANNER, new AbsCommonViewVisibleListenerImpl(bannerAdViewHolder.adView) {
                    @Override
                    public void onAdCommonViewVisible() {
                        bannerAdViewHolder.applyVisibility(true);
                        bannerAdViewHolder.adView.setVisibility(View.VISIBLE);
                        bannerAdViewHolder.adView.recordShow(true, false);
                    }

                    @Override
                    public void onAdCommonViewGone(MojiAdGoneType type) {
                        bannerAdViewHolder.applyVisibility(false);
                    }
                });
                break;
            // The footer shows whatever footerStatus holds, which is why refreshFooterStatus
            // rebinds just this row.
            case ITEM_LIST_FOOTER:
                ((FooterViewHolder) mHolder).footerView.refreshStatus(footerStatus);
                break;
            case ITEM_NORMAL_FEED_0_3: {
                // Pictures share the screen width less 26dp in three equal columns, each 71/111 as
                // tall as it is wide. Example: a 1080px screen at density 3 gives 1080 - 78 =
                // 1002, columns of 334px and a height of 334 * 71 / 111 = 213 after truncation.
                final int widthToShowImageList = DeviceTool.getScreenWidth() - DeviceTool.dp2px(26);
                itemHeight = widthToShowImageList / 3;

                final Normal03ViewHolder normal03ViewHolder = (Normal03ViewHolder) mHolder;

                final ZakerFeed feed = listFeeds.get(position - topFeeds.size() - 1 - 1);
                bindNormalHolder(normal03ViewHolder, feed);
                // bindNormalHolder sets the title, source, comment count, tag and last-position
                // hint shared by both article layouts. reportFeedShow then counts the feed once if
                // it is an operation feed.
                reportFeedShow(feed);

                itemHeight = (int) (itemHeight * 71f / 111);
                // All three picture sizes are set on every bind, even when the pictures end up
                // hidden.
                ViewGroup.LayoutParams params = normal03ViewHolder.firstPic.getLayoutParams();
                params.width = widthToShowImageList / 3;
                params.height = itemHeight;
                normal03ViewHolder.firstPic.setLayoutParams(params);

                ViewGroup.LayoutParams params2 = normal03ViewHolder.secondPic.getLayoutParams();
                params2.width = widthToShowImageList / 3;
                params2.height = itemHeight;
                normal03ViewHolder.secondPic.setLayoutParams(params2);

                ViewGroup.LayoutParams params3 = normal03ViewHolder.thirdPic.getLayoutParams();
                params3.width = widthToShowImageList / 3;
                params3.height = itemHeight;
                normal03ViewHolder.thirdPic.setLayoutParams(params3);

                // This layout only sees 0 or 3 and more pictures. The else branch hides all three
                // for an article with no pictures; otherwise the first three URLs are used.
                if (feed.image_list.size() > 2) {
                    normal03ViewHolder.firstPic.setVisibility(View.VISIBLE);
                    normal03ViewHolder.secondPic.setVisibility(View.VISIBLE);
                    normal03ViewHolder.thirdPic.setVisibility(View.VISIBLE);
                    bindImage(normal03ViewHolder.firstPic, feed.image_list.get(0).full_image_url);
                    bindImage(normal03ViewHolder.secondPic, feed.image_list.get(1).full_image_url);
                    bindImage(normal03ViewHolder.thirdPic, feed.image_list.get(2).full_image_url);
                } else {
                    normal03ViewHolder.firstPic.setVisibility(View.GONE);
                    normal03ViewHolder.secondPic.setVisibility(View.GONE);
                    normal03ViewHolder.thirdPic.setVisibility(View.GONE);
                }

                normal03ViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        notifyItemClick(feed, ITEM_NORMAL_FEED_0_3, position);
                    }
                });
                // The last-position hint is its own click target inside the row, so tapping it
                // calls lastPositionClickListener instead of opening the feed.
                normal03ViewHolder.lastPositionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (lastPositionClickListener != null) {
                            lastPositionClickListener.onClick();
                        }
                    }
                });
            }

            break;
            case ITEM_NORMAL_FEED_1_2: {

                // Same width and 71:111 height as one column of the three-picture layout, so
                // thumbnails match between the two article layouts.
                itemHeight = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(26)) / 3;
                final Normal12ViewHolder normal12ViewHolder = (Normal12ViewHolder) mHolder;
                final ZakerFeed feed = listFeeds.get(position - topFeeds.size() - 1 - 1);
                bindNormalHolder(normal12ViewHolder, feed);
                reportFeedShow(feed);

                itemHeight = (int) (itemHeight * 71f / 111);
                ViewGroup.LayoutParams layoutParams = normal12ViewHolder.pic.getLayoutParams();
                // Sizing is skipped if the picture has no layout params yet; visibility and the
                // image are still bound.
                if (layoutParams != null) {
                    layoutParams.width = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(26)) / 3;
                    layoutParams.height = itemHeight;
                    normal12ViewHolder.pic.setLayoutParams(layoutParams);
                }
                // getItemViewType picks this layout only for 1 or 2 pictures, and only the first
                // picture is shown.
                if (feed.image_list.size() > 0) {
                    normal12ViewHolder.pic.setVisibility(View.VISIBLE);
                    bindImage(normal12ViewHolder.pic, feed.image_list.get(0).full_image_url);
                } else {
                    normal12ViewHolder.pic.setVisibility(View.GONE);
                }
                normal12ViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyItemClick(feed, ITEM_NORMAL_FEED_1_2, position);
                    }
                });
                normal12ViewHolder.lastPositionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (lastPositionClickListener != null) {
                            lastPositionClickListener.onClick();
                        }
                    }
                });
            }

            break;
            case ITEM_VIDEO_FEED:
            case ITEM_VIDEO_SMALL_FEED: {
                final VideoViewHolder holder = (VideoViewHolder) mHolder;
                final ZakerFeed feed = listFeeds.get(position - topFeeds.size() - 1 - 1);
                reportFeedShow(feed);
                // The feed and its row type are stored on the item view, so the click listener
                // reads what is bound now rather than what was bound when it was made. The type
                // sits under R.id.v_root, beside the untagged feed.
                holder.itemView.setTag(feed);
                holder.itemView.setTag(R.id.v_root, viewType);
                holder.title.setText(feed.feed_title);
                if (TextUtils.isEmpty(feed.tag_new)) {
                    holder.tag.setVisibility(View.GONE);
                } else {
                    holder.tag.setVisibility(View.VISIBLE);
                    holder.tag.setText(feed.tag_new);
                }
                // Small videos use the one-column thumbnail size. Large ones span the screen
                // width, with a height taken from the banner's aspect ratio.
                if (ITEM_VIDEO_SMALL_FEED == viewType) {
                    ViewGroup.LayoutParams params = holder.poster.getLayoutParams();
                    if (params != null) {
                        params.width = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(26)) / 3;
                        params.height = (int) (params.width * 71f / 111);
                        holder.poster.setLayoutParams(params);
                    }

                    ArrayList<ZakerBaseFeed.Image> images = feed.image_list;
                    // The poster loads only when there is a non-null first picture.
                    if (images != null && images.size() > 0) {
                        ZakerBaseFeed.Image image_first = feed.image_list.get(0);
                        if (image_first != null) {
                            ImageUtils.loadImage(context, image_first.full_image_url, holder.poster, R.drawable.zaker_default_image);
                        }
                    }
                } else {
                    // The ratio is width over height and defaults to 1.78 unless both banner sizes
                    // are positive. Example: a 1080px screen gives 1080 / 1.78 = 606px, and a 640
                    // x 360 banner gives a ratio of about 1.777 and a height of 607px.
                    float banner_rate = 1.78f;
                    if (feed.banner_height > 0 && feed.banner_width > 0) {
                        banner_rate = (float) feed.banner_width / feed.banner_height;
                    }

                    ViewGroup.LayoutParams params = holder.poster.getLayoutParams();
                    params.height = (int) ((DeviceTool.getScreenWidth()) / banner_rate);
                    holder.poster.setLayoutParams(params);
                    ImageUtils.loadImage(context, feed.full_banner_url, holder.poster, R.drawable.zaker_default_image);
                }
                String source = feed.source;
                // Sources longer than 9 chars keep their first 9 plus an ellipsis; a 12-char
                // source shows 9 chars and "…".
                if (!TextUtils.isEmpty(source) && source.length() > 9) {
                    source = source.substring(0, 9) + "…";
                }
                holder.source.setText(source);

                // The time is set only when feedExpand exists. Otherwise the text is cleared so a
                // recycled holder does not keep its previous text.
                if (null != feed.feedExpand) {
                    holder.time.setText(GlobalUtils.timeFormat2MMss(feed.feedExpand.time));
                } else {
                    holder.time.setText("");
                }
                // The play count appears only when browse_number is positive, formatted by
                // calculateNumberResult and followed by the play-count string.
                if (feed.browse_number > 0) {
                    holder.commentNum.setVisibility(View.VISIBLE);
                    holder.commentNum.setText(GlobalUtils.calculateNumberResult(feed.browse_number) + context.getString(R.string.paly_num));
                } else {
                    holder.commentNum.setVisibility(View.GONE);
                }
                holder.lastPositionLayout.setVisibility(feed.is_last_position ? View.VISIBLE : View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the feed and type from the view tags set during the latest bind.
                        ZakerFeed zakerFeed = (ZakerFeed) v.getTag();
                        int viewType = (int) v.getTag(R.id.v_root);
                        notifyItemClick(zakerFeed, viewType, position);
                    }
                });
            }
                break;
            case ITEM_TOP_ALBUM:
                // Only a TopBigPicViewHolder can bind the banner; a banner-ad holder created while
                // banner data was missing is left untouched.
                if (!(mHolder instanceof TopBigPicViewHolder)) {
                    return;
                }
                final TopBigPicViewHolder topBigPicViewHolder = (TopBigPicViewHolder) mHolder;

                // With no banner the row is hidden and forced to zero height. The next branch
                // gives it WRAP_CONTENT back when data returns, keyed on that zero height.
                if (bannerFeeds.size() == 0) {
                    topBigPicViewHolder.container.setVisibility(View.GONE);
                    topBigPicViewHolder.container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                } else {
                    topBigPicViewHolder.container.setVisibility(View.VISIBLE);
                    if (topBigPicViewHolder.container.getLayoutParams() != null && topBigPicViewHolder.container.getLayoutParams().height == 0) {
                        topBigPicViewHolder.container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                    final ZakerFeed feed = bannerFeeds.get(0);
                    // The picture height follows the banner's height/width ratio over the screen
                    // width less 20dp, and a width of 0 gives ratio 0 and a zero-height picture.
                    // Example: 1080px at density 3 leaves 1020px, and a 750 x 300 banner gives 0.4
                    // * 1020 = 408px.
                    int bannerWidth = DeviceTool.getScreenWidth() - DeviceTool.dp2px(20);
                    float picRatio = (feed.width == 0) ? 0 : feed.height / (float) feed.width;
                    final LinearLayout.LayoutParams mHolderParams = new LinearLayout.LayoutParams(bannerWidth, (int) (picRatio * bannerWidth));
                    mHolderParams.topMargin = DeviceTool.dp2px(9);
                    topBigPicViewHolder.bigPic.setLayoutParams(mHolderParams);
                    bindImage(topBigPicViewHolder.bigPic, feed.banner_url);
                    // Hidden first, then shown again below only when a comment or vote count
                    // exists.
                    topBigPicViewHolder.commentNum.setVisibility(View.GONE);

                    topBigPicViewHolder.title.setText(feed.title);
                    topBigPicViewHolder.title.setTextColor(feed.clicked ? textColorActive : textColorBlack);
                    if (!TextUtils.isEmpty(feed.content_source)) {
                        topBigPicViewHolder.source.setVisibility(View.VISIBLE);
                        topBigPicViewHolder.source.setText(feed.content_source);
                    } else {
                        topBigPicViewHolder.source.setVisibility(View.GONE);
                    }
                    if (feed.comment_count == 0 && feed.subject_cmcount == 0) {
                        topBigPicViewHolder.commentNum.setVisibility(View.GONE);
                    } else {
                        topBigPicViewHolder.commentNum.setVisibility(View.VISIBLE);
                        String text;
                        // Type 106 uses subject_cmcount, formatted, with a vote suffix for
                        // subject_type 1 and a comment suffix otherwise. Other types print
                        // comment_count unformatted, followed by the comment suffix.
                        if (feed.type == 106) {
                            if (feed.subject_type == 1)
                                text = GlobalUtils.calculateNumberResult(feed.subject_cmcount) + DeviceTool.getStringById(R.string.join_vote);
                            else
                                text = (GlobalUtils.calculateNumberResult(feed.subject_cmcount) + DeviceTool.getStringById(R.string.feed_comment_num));
                        } else
                            text = (feed.comment_count + DeviceTool.getStringById(R.string.feed_comment_num));
                        topBigPicViewHolder.commentNum.setText(text);
                    }
                    // The time view doubles as a red tag label and is hidden when tag_new is
                    // empty.
                    if (TextUtils.isEmpty(feed.tag_new)) {
                        topBigPicViewHolder.time.setVisibility(View.GONE);
                    } else {
                        topBigPicViewHolder.time.setVisibility(View.VISIBLE);
                        topBigPicViewHolder.time.setTextColor(DeviceTool.getColorById(R.color.tag_text_red));
                        topBigPicViewHolder.time.setText(feed.tag_new);
                    }

                    topBigPicViewHolder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JSONObject jsonObj = new JSONObject();

                            try {
                                jsonObj.put("property1", feed.banner_id);
                                jsonObj.put("property4", feed.general_type);
                                jsonObj.put("property5", feed.partner_name);

                            } catch (JSONException e) {
                                MJLogger.e(TAG, e);
                            }

                            // Every click sends two events, both labelled with categoryId: the
                            // new-channel or plain click event chosen by listType, and the banner
                            // click event.
                            if (listType == TYPE_NEW_CHANNEL) {
                                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_NEW_CLICK, categoryId + "", jsonObj);
                            } else
                                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_CLICK, categoryId + "", jsonObj);

                            EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_BANNER_CLICK,categoryId + "", jsonObj);


                            // Opens the target by feed.type. 102 opens an in-app page and 105 a
                            // credit page, both from h5_url, while 101, 103, 104 and 106 open a
                            // native screen from native_param. Other types only send the events
                            // and mark the feed.
                            switch (feed.type) {
                                case 102://内部H5页面
                                    jumpInsideBrowser(context, feed.h5_url);
                                    break;
                                case 105:
                                    jumpCredit(context, feed.h5_url);
                                    break;
                                case 101:
                                case 103:
                                case 104:
                                    jumpNative(ChannelCommendFragmentListAdapter.this.context, feed.native_param);
                                    break;
                                case 106:
                                    jumpNative(ChannelCommendFragmentListAdapter.this.context, feed.native_param);
                                    break;

                            }
                            // Marks the banner as read so the next bind greys its title, then asks
                            // the base adapter, through postDelayedNotifyDataSetChanged, to
                            // refresh the list.
                            feed.clicked = true;
                            postDelayedNotifyDataSetChanged();
                        }
                    });
                }
        }
    }

    /**
     * Does nothing when no listener is set, so clicks made before setItemClickListener are
     * dropped.
     */
    private void notifyItemClick(ZakerFeed topFeed, int viewType, int postion) {
        if (itemClickListener != null) {
            itemClickListener.onClick(topFeed, viewType, postion);
        }
    }

    /**
     * The ImageView's tag holds the last URL loaded into it, so binding the same URL again on a
     * recycled view skips the reload. A null URL is compared as "".
     */
    private void bindImage(ImageView imageView, String url) {
        if (url == null) {
            url = "";
        }
        if (!url.equals(imageView.getTag())) {
            ImageUtils.loadImage(context, url, imageView, R.drawable.zaker_default_image);
            imageView.setTag(url);
        }
    }

    /**
     * The status is stored even when there are no rows, so a footer created later shows it. The
     * count is either 0 or at least 3, so the check skips the notify only for an empty list;
     * otherwise only the footer row is rebound.
     */
    public void refreshFooterStatus(int status) {
        this.footerStatus = status;

        if (getItemCount() > 1) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * Only stored here; it is read later as the label of banner events.
     */
    @Override
    public void setCategoryId(int mCategorId) {
        this.categoryId = mCategorId;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * Wraps the FeedAdView that loads an ad into a list ad row.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public FeedAdView feedAdView;

        public AdViewHolder(View itemView) {
            super(itemView);
            feedAdView = (FeedAdView) itemView.findViewById(R.id.feedAdView);
        }
    }

    /**
     * Empty subclasses give the two video layouts distinct holder classes, and binding treats both
     * as VideoViewHolder.
     */
    class VideoBigPicViewHolder extends VideoViewHolder {
        public VideoBigPicViewHolder(View itemView) {
            super(itemView);
        }
    }

    class VideoSmallPicViewHolder extends VideoViewHolder {
        public VideoSmallPicViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the video row views once. The last-position click listener is set here, once per
     * holder, because it does not depend on the feed.
     */
    abstract class VideoViewHolder extends RecyclerView.ViewHolder {
        protected TextView title;
        protected TextView source;
        protected TextView time;
        protected TextView tag;
        protected TextView commentNum;
        protected ImageView poster;
        protected View lastPositionLayout;

        public VideoViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            source = (TextView) itemView.findViewById(R.id.tv_source);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            tag = (TextView) itemView.findViewById(R.id.tv_tag);
            commentNum = (TextView) itemView.findViewById(R.id.tv_comment_num);
            poster = (ImageView) itemView.findViewById(R.id.iv_poster);
            lastPositionLayout = itemView.findViewById(R.id.zaker_last_position_layout);
            lastPositionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lastPositionClickListener != null) {
                        lastPositionClickListener.onClick();
                    }
                }
            });
        }
    }

    /**
     * Styles the FooterView once per holder: its text color, a text size of 12 and the load-more
     * text for its done state.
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
     * Article row with one picture.
     */
    class Normal12ViewHolder extends NormalViewHolder {
        private ImageView pic;

        public Normal12ViewHolder(View itemView) {
            super(itemView);
            pic = (ImageView) itemView.findViewById(R.id.zaker_list_pic1);
        }
    }

    /**
     * Article row with three pictures, which onBindViewHolder sizes and shows.
     */
    class Normal03ViewHolder extends NormalViewHolder {
        private ImageView firstPic, secondPic, thirdPic;

        public Normal03ViewHolder(View itemView) {
            super(itemView);
            firstPic = (ImageView) itemView.findViewById(R.id.zaker_list_pic1);
            secondPic = (ImageView) itemView.findViewById(R.id.zaker_list_pic2);
            thirdPic = (ImageView) itemView.findViewById(R.id.zaker_list_pic3);
        }
    }

    /**
     * Reuses NormalViewHolder's lookups for the title, source, time and comment count. container
     * is the row root, hidden and collapsed when no banner is present.
     */
    class TopBigPicViewHolder extends NormalViewHolder {
        private final ImageView bigPic;
        private View container;

        public TopBigPicViewHolder(View itermView) {
            super(itermView);
            container = itermView;
            bigPic = (ImageView) itermView.findViewById(R.id.iv_big_pic);
        }
    }

    /**
     * Holds the CommonAdView for the top banner ad slot.
     */
    class BannerAdViewHolder extends RecyclerView.ViewHolder {
        public CommonAdView adView;

        public BannerAdViewHolder(View itemView) {
            super(itemView);
            adView = (CommonAdView) itemView.findViewById(R.id.ad_view);
        }

        /**
         * Collapses the row to 0 x 0 and GONE, or restores it to full width and WRAP_CONTENT (-2).
         * setLayoutParams runs only when a size differs, avoiding needless relayouts, and the cast
         * expects the item view to carry RecyclerView layout params.
         */
        public void applyVisibility(boolean show) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (show) {
                itemView.setVisibility(View.VISIBLE);
                if (lp.height != -2 || lp.width != ViewGroup.LayoutParams.MATCH_PARENT) {
                    lp.height = -2;
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    itemView.setLayoutParams(lp);
                }
            } else {
                itemView.setVisibility(View.GONE);
                if (lp.height != 0 || lp.width != 0) {
                    lp.height = 0;
                    lp.width = 0;
                    itemView.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * Title-only row for a top feed; rootView is the whole row and serves as the click target.
     */
    class TopViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private View rootView;

        public TopViewHolder(View itentView) {
            super(itentView);
            this.rootView = itentView;
            title = (TextView) itentView.findViewById(R.id.zaker_list_title);
        }
    }

    /**
     * Shared views for article rows, looked up by id in each layout.
     */
    class NormalViewHolder extends RecyclerView.ViewHolder {
        protected TextView title;
        protected TextView source;
        protected TextView time;
        protected TextView commentNum;
        protected View lastPositionLayout;

        public NormalViewHolder(View itentView) {
            super(itentView);
            title = (TextView) itentView.findViewById(R.id.zaker_list_title);
            source = (TextView) itentView.findViewById(R.id.zaker_list_source);
            time = (TextView) itentView.findViewById(R.id.zaker_list_time);
            commentNum = (TextView) itentView.findViewById(R.id.tv_comment_num);
            lastPositionLayout = itentView.findViewById(R.id.zaker_last_position_layout);
        }
    }

    /**
     * Holder for unknown types, with no views to bind.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The color values match those in onBindViewHolder, so clicked titles grey out the same way in
     * every layout.
     */
    private void bindNormalHolder(NormalViewHolder normalViewHolder, ZakerFeed feed) {
        int textColorActive = 0xff999999;
        int textColorBlack = 0xff323232;
        normalViewHolder.title.setText(feed.feed_title);
        normalViewHolder.title.setTextColor(feed.clicked ? textColorActive : textColorBlack);
        if (TextUtils.isEmpty(feed.source)) {
            normalViewHolder.source.setVisibility(View.GONE);
        } else {
            normalViewHolder.source.setVisibility(View.VISIBLE);
            normalViewHolder.source.setText(feed.source);
        }

        if (feed.comment_number == 0) {
            normalViewHolder.commentNum.setVisibility(View.GONE);
        } else {
            normalViewHolder.commentNum.setVisibility(View.VISIBLE);
            String text = GlobalUtils.calculateNumberResult(feed.comment_number) + DeviceTool.getStringById(R.string.feed_comment_num);
            normalViewHolder.commentNum.setText(text);
        }
        if (TextUtils.isEmpty(feed.tag_new)) {
            normalViewHolder.time.setVisibility(View.GONE);
        } else {
            normalViewHolder.time.setVisibility(View.VISIBLE);
            normalViewHolder.time.setTextColor(DeviceTool.getColorById(R.color.tag_text_red));
            normalViewHolder.time.setText(feed.tag_new);
        }
        normalViewHolder.lastPositionLayout.setVisibility(feed.is_last_position ? View.VISIBLE : View.GONE);
    }

    // reports each operation feed once, keyed by feed id or truncated url
    private void reportFeedShow(ZakerFeed mZakerFeed) {
        // Only feeds with reco_type 1 count. The key starts as full_feed_url cut to 255 chars and
        // is replaced by the feed_id string when feed_id is non-zero, so feeds with an id are
        // keyed by it alone.
        if (mZakerFeed.reco_type == 1) {
            String id = mZakerFeed.full_feed_url;
            if (id != null && mZakerFeed.full_feed_url.length() > 255){
                id = mZakerFeed.full_feed_url.substring(0, 255);
            }
            if (mZakerFeed.feed_id != 0){
                id = mZakerFeed.feed_id+"";
            }
            if (!reportedIds.contains(id)){
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_OPERATION, id);
                reportedIds.add(id);
            }
        }
    }
}
