/*
 * Turns three feed lists (banners, pinned top items and content items) into one RecyclerView list
 * with a fixed shape: one banner slot at position 0, then the top items, then the content items,
 * then one footer at the end. getItemViewType maps each position to a view type,
 * onCreateViewHolder inflates a matching holder, and onBindViewHolder indexes back into the right
 * list with the same offsets, so the three methods must keep the same position arithmetic. Item
 * clicks go to the item click listener with the view type and position. Banner clicks also send
 * statistics events and open a target chosen by the feed type. The lists are held by reference, so
 * the caller changes them and then notifies the adapter.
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
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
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

/**
 * 频道资讯列表的 adapter
 */
public class ChannelZakerFragmentListAdapter extends BaseZakerListAdapter {
    private LayoutInflater inflater;
    private Context context;

    /**
     * Only the first banner is ever shown. An empty list still keeps the banner slot at position
     * 0, which is then bound with zero height.
     */
    private List<ZakerFeed> bannerFeeds;

    /**
     * Top items sit at positions 1 to topFeeds.size(), so the index of a top item is position - 1.
     */
    private List<ZakerFeed> topFeeds;
    /**
     * The index of a content item is position - 1 - topFeeds.size(), skipping the banner slot and
     * every top item.
     */
    private List<ZakerFeed> contentFeeds;

    private OnItemClickListener itemClickListener;

    /**
     * A value of 1 makes banner clicks report FEEDS_CATEGORYL_NEW_CLICK; any other value reports
     * FEEDS_CATEGORYL_CLICK.
     */
    private int channelType = 0;

    /**
     * The footer status handed to FooterView.refreshStatus on each footer bind. It is kept here so
     * that a status set while the list is empty still applies once the footer appears.
     */
    private int footerStatus = 3;

    /**
     * Sent as the string value of every banner event. It stays 0 until setCategoryId is called, so
     * it should be set before the banner holder is created or clicked.
     */
    private int categoryId;

    /**
     * The three lists are stored as passed, not copied. None may be null, because getItemCount
     * reads all three sizes. The VIP flag is read once here, so a later change in VIP state is
     * seen only by a new adapter.
     */
    public ChannelZakerFragmentListAdapter(Context context, List<ZakerFeed> banners, List<ZakerFeed> topFeeds, List<ZakerFeed> contentFeeds, int channelType) {
        WeakReference<Context> weakReference = new WeakReference<>(context);
        this.context = weakReference.get();
        this.inflater = LayoutInflater.from(this.context);
        this.bannerFeeds = banners;
        this.topFeeds = topFeeds;
        this.contentFeeds = contentFeeds;
        this.channelType = channelType;
        isVip = new ProcessPrefer().getIsVip();
    }

    @Override
    public int getItemCount() {
        // Returns 0 only when all three lists are empty, so an empty list shows no footer and no
        // banner slot.
        if (bannerFeeds.size() == 0 && topFeeds.size() == 0 && contentFeeds.size() == 0) {
            return 0;
        }
        // The count is the banner slot, plus the footer, plus both lists. For example, 0 banners,
        // 2 top items and 5 content items give 1 + 2 + 1 + 5 = 9 rows, with the footer at position
        // 8.
        return 1 + topFeeds.size() + 1 + contentFeeds.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each case casts the holder to the class that onCreateViewHolder made for that type, so
        // the two switches must stay paired.
        int viewType = holder.getItemViewType();

        switch (viewType) {
            case 1:
                TopViewHolder topHolder = (TopViewHolder) holder;
                // Top items start right after the banner slot, hence position - 1.
                final ZakerFeed feed = topFeeds.get(position - 1);
                topHolder.titleView.setText(feed.feed_title);
                // Clicked items turn grey (0xff999999) and others stay dark (0xff323232). The
                // clicked flag is set elsewhere and shows only after a rebind.
                topHolder.titleView.setTextColor(feed.clicked ? 0xff999999 : 0xff323232);
                topHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position passed on is the one captured at bind time; it is not read
                        // again when the click happens.
                        dispatchItemClick(feed, 1, position);
                    }
                });
                break;
            case 2:
                final Normal12ViewHolder normal12ViewHolder = (Normal12ViewHolder) holder;
                // With 2 top items, position 3 reads contentFeeds.get(0).
                final ZakerFeed feed12 = contentFeeds.get(position - topFeeds.size() - 1);
                bindNormalContent(normal12ViewHolder, feed12);


                //动态设置显示图片的宽高
                int width12 = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(26)) / 3;
                // Width is a third of the screen less 26 dp, and height keeps a 111:71 ratio. For
                // example, a 1080 px screen at density 3 gives (1080 - 78) / 3 = 334 px wide and
                // 334 * 71 / 111 = 213 px high after the int cast.
                int height12 = (int) (width12 * 71f / 111);
                ViewGroup.LayoutParams params12 = normal12ViewHolder.picView.getLayoutParams();
                // Sizing is skipped when the picture view has no layout params yet; the view then
                // keeps the size its layout gives it.
                if (params12 != null) {
                    params12.width = width12;
                    params12.height = height12;
                    normal12ViewHolder.picView.setLayoutParams(params12);
                }

                // getItemViewType picks this type only for one or two pictures, so only the first
                // is shown. The GONE branch is reached only if the list has become empty since the
                // type was taken.
                if (feed12.image_list.size() > 0) {
                    normal12ViewHolder.picView.setVisibility(View.VISIBLE);
                    loadImageIfChanged(normal12ViewHolder.picView, feed12.image_list.get(0).full_image_url);
                } else {
                    normal12ViewHolder.picView.setVisibility(View.GONE);
                }

                normal12ViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchItemClick(feed12, 2, position);
                    }
                });
                // The last-position strip calls the base class listener, if one is set, instead of
                // the item click.
                normal12ViewHolder.lastPositionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (lastPositionClickListener != null) {
                            lastPositionClickListener.onClick();
                        }
                    }
                });
                break;
            case 3:
                final Normal03ViewHolder normal03ViewHolder = (Normal03ViewHolder) holder;
                final ZakerFeed feed03 = contentFeeds.get(position - topFeeds.size() - 1);
                bindNormalContent(normal03ViewHolder, feed03);

                //动态设置显示图片的宽高
                int width03 = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(26)) / 3;
                // Uses the same third-of-screen size as the one-picture row for all three slots.
                // Here the params are used without a null check, so each of the three picture
                // views needs layout params.
                int height03 = (int) (width03 * 71f / 111);


                ViewGroup.LayoutParams params03_1 = normal03ViewHolder.pic1View.getLayoutParams();
                params03_1.width = width03;
                params03_1.height = height03;
                normal03ViewHolder.pic1View.setLayoutParams(params03_1);

                ViewGroup.LayoutParams params03_2 = normal03ViewHolder.pic2View.getLayoutParams();
                params03_2.width = width03;
                params03_2.height = height03;
                normal03ViewHolder.pic2View.setLayoutParams(params03_2);


                ViewGroup.LayoutParams params03_3 = normal03ViewHolder.pic3View.getLayoutParams();
                params03_3.width = width03;
                params03_3.height = height03;
                normal03ViewHolder.pic3View.setLayoutParams(params03_3);

                // Type 3 is chosen for zero pictures or for three or more. With three or more,
                // only the first three show. With fewer than three, all three slots hide, which
                // leaves a text-only row.
                if (feed03.image_list.size() > 2) {
                    normal03ViewHolder.pic1View.setVisibility(View.VISIBLE);
                    normal03ViewHolder.pic2View.setVisibility(View.VISIBLE);
                    normal03ViewHolder.pic3View.setVisibility(View.VISIBLE);

                    loadImageIfChanged(normal03ViewHolder.pic1View, feed03.image_list.get(0).full_image_url);
                    loadImageIfChanged(normal03ViewHolder.pic2View, feed03.image_list.get(1).full_image_url);
                    loadImageIfChanged(normal03ViewHolder.pic3View, feed03.image_list.get(2).full_image_url);
                } else {
                    normal03ViewHolder.pic1View.setVisibility(View.GONE);
                    normal03ViewHolder.pic2View.setVisibility(View.GONE);
                    normal03ViewHolder.pic3View.setVisibility(View.GONE);
                }

                normal03ViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchItemClick(feed03, 3, position);
                    }
                });

                normal03ViewHolder.lastPositionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (lastPositionClickListener != null) {
                            lastPositionClickListener.onClick();
                        }
                    }
                });
                break;
            case 12:
            case 13:
                VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                // Video rows use the same content offset as the other content types.
                final ZakerFeed videoFeed = contentFeeds.get(position - topFeeds.size() - 1);
                // The feed and the view type are stored as tags. The click listener below then
                // reads what the holder is bound to at click time, not a captured variable.
                videoViewHolder.itemView.setTag(videoFeed);
                videoViewHolder.itemView.setTag(R.id.v_root, viewType);

                videoViewHolder.titleView.setText(videoFeed.feed_title);

                if (TextUtils.isEmpty(videoFeed.tag_new)) {
                    videoViewHolder.tagView.setVisibility(View.GONE);
                } else {
                    videoViewHolder.tagView.setVisibility(View.VISIBLE);
                    videoViewHolder.tagView.setText(videoFeed.tag_new);
                }

                // Type 13 is the small poster layout and gets the same third-of-screen, 111:71
                // size as the picture rows. Type 12 is sized from the banner ratio below.
                if (viewType == 13) {
                    ViewGroup.LayoutParams params = videoViewHolder.posterView.getLayoutParams();
                    if (params != null) {
                        params.width = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(26)) / 3;
                        params.height = (int) (params.width * 71f / 111);
                        videoViewHolder.posterView.setLayoutParams(params);
                    }
                    ArrayList<ZakerBaseFeed.Image> image_list = videoFeed.image_list;

                    // If the list has no images, no load is made and the poster shows the default
                    // picture.
                    if (image_list != null && image_list.size() > 0) {
                        ImageUtils.loadImage(context, videoFeed.image_list.get(0).full_image_url, videoViewHolder.posterView, R.drawable.zaker_default_image);
                    } else {
                        videoViewHolder.posterView.setImageResource(R.drawable.zaker_default_image);
                    }
                } else {
                    // The 1.78 ratio is used unless the feed gives a positive banner width and
                    // height. Height is screen width / ratio; for example, a 1280x720 banner on a
                    // 1080 px screen gives 1080 / 1.777… = 607 px.
                    float factor = 1.78f;
                    if (videoFeed.banner_height > 0 && videoFeed.banner_width > 0) {
                        factor = videoFeed.banner_width / (float) videoFeed.banner_height;
                    }
                    int height = (int) (DeviceTool.getScreenWidth() / factor);
                    ViewGroup.LayoutParams params = videoViewHolder.posterView.getLayoutParams();
                    // Only the height is set; the width stays as the layout defines it.
                    params.height = height;
                    videoViewHolder.posterView.setLayoutParams(params);

                    ImageUtils.loadImage(context, videoFeed.full_banner_url, videoViewHolder.posterView, R.drawable.zaker_default_image);
                }

                String sourceStr = videoFeed.source;
                // A source longer than 9 characters keeps its first 9 characters and gains an
                // ellipsis. For example, a 12-character source shows 9 characters followed by ….
                if (!TextUtils.isEmpty(sourceStr) && sourceStr.length() > 9) {
                    sourceStr = sourceStr.substring(0, 9) + "…";
                }
                videoViewHolder.sourceView.setText(sourceStr);

                // The time text is set only when feedExpand is present; otherwise the view is left
                // as it is.
                if (videoFeed.feedExpand != null) {
                    videoViewHolder.timeView.setText(GlobalUtils.timeFormat2MMss(videoFeed.feedExpand.time));
                }

                // The play count shows only when it is positive. It is formatted by GlobalUtils
                // and followed by the play-count string.
                if (videoFeed.browse_number > 0) {
                    videoViewHolder.commentNumView.setVisibility(View.VISIBLE);
                    videoViewHolder.commentNumView.setText(GlobalUtils.calculateNumberResult(videoFeed.browse_number) + context.getString(R.string.paly_num));
                } else {
                    videoViewHolder.commentNumView.setVisibility(View.GONE);
                }
                videoViewHolder.lastPositionView.setVisibility(videoFeed.is_last_position ? View.VISIBLE : View.GONE);

                videoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ZakerFeed feed = (ZakerFeed) view.getTag();
                        int showType = (int) view.getTag(R.id.v_root);
                        // Passes the view type (12 or 13) as the show type, not the feed's own
                        // show_type.
                        dispatchItemClick(feed, showType, position);
                    }
                });
                break;
            case 4:
                ((FooterViewHolder) holder).footerView.refreshStatus(footerStatus);
                break;
            case 11:
                final AdViewHolder adViewHolder = (AdViewHolder) holder;
                // VIP users get the ad slot hidden and no ad loaded.
                if (isVip) {
                    adViewHolder.feedAdView.setVisibility(View.GONE);
                } else {//非 vip 时加载信息流广告
                    final ZakerFeed feedAd = contentFeeds.get(position - topFeeds.size() - 1);
                    FeedAdView feedAdView = adViewHolder.feedAdView;
                    // The ad view keeps its current visibility until the listener reports the ad
                    // visible or gone. onAdViewShownListener, if set, is told on each visible
                    // callback.
                    feedAdView.loadAd(feedAd.adCommon, new AbsCommonViewVisibleListenerImpl(feedAdView) {
                        @Override
                        public void onAdCommonViewVisible() {
                            adViewHolder.feedAdView.setVisibility(View.VISIBLE);
                            if (ChannelZakerFragmentListAdapter.this.onAdViewShownListener != null) {
                                ChannelZakerFragmentListAdapter.this.onAdViewShownListener.onShow();
                            }
                        }

                        @Override
                        public void onAdCommonViewGone(MojiAdGoneType mojiAdGoneType) {
                            adViewHolder.feedAdView.setVisibility(View.GONE);
                        }
                    }, feedAd.sessionId);
                }
                break;

            case 0:
                TopBigPicViewHolder topBigPicViewHolder = (TopBigPicViewHolder) holder;
                // An empty banner list still takes position 0, so the slot is set to zero height
                // as well as hidden, leaving no gap.
                if (bannerFeeds.size() == 0) {
                    topBigPicViewHolder.itemLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

                    topBigPicViewHolder.itemLayout.setVisibility(View.GONE);
                } else {
                    topBigPicViewHolder.itemLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    topBigPicViewHolder.itemLayout.setVisibility(View.VISIBLE);
                    final ZakerFeed bannerFeed = bannerFeeds.get(0);
                    // Banner width is the screen width less 20 dp, and height follows the banner's
                    // height/width ratio. For example, a 1020 px width and a 690x300 banner give
                    // 1020 * 0.4348 = 443 px. When the banner width is 0, the ratio stays 0 and
                    // the image gets zero height.
                    int width = DeviceTool.getScreenWidth() - DeviceTool.dp2px(20);
                    float factor = 0;
                    if (bannerFeed.width != 0) {
                        factor = bannerFeed.height / (float) bannerFeed.width;
                    }

                    LinearLayout.LayoutParams topBigPicParams = new LinearLayout.LayoutParams(width, (int) (width * factor));
                    topBigPicParams.topMargin = DeviceTool.dp2px(9);
                    topBigPicViewHolder.bigPicView.setLayoutParams(topBigPicParams);

                    loadImageIfChanged(topBigPicViewHolder.bigPicView, bannerFeed.banner_url);
                    topBigPicViewHolder.commentNumView.setVisibility(View.GONE);
                    topBigPicViewHolder.titleView.setText(bannerFeed.title);
                    topBigPicViewHolder.titleView.setTextColor(bannerFeed.clicked ? 0xff999999 : 0xff323232);

                    if (!TextUtils.isEmpty(bannerFeed.content_source)) {
                        topBigPicViewHolder.sourceView.setVisibility(View.VISIBLE);
                        topBigPicViewHolder.sourceView.setText(bannerFeed.content_source);
                    } else {
                        topBigPicViewHolder.sourceView.setVisibility(View.GONE);
                    }


                    // The comment view is hidden only when both counts are zero. Type 106 uses
                    // subject_cmcount formatted by GlobalUtils, with the vote label when
                    // subject_type is 1 and the comment label otherwise. Other types show
                    // comment_count unformatted.
                    if (bannerFeed.comment_count == 0 && bannerFeed.subject_cmcount == 0) {
                        topBigPicViewHolder.commentNumView.setVisibility(View.GONE);
                    } else {
                        topBigPicViewHolder.commentNumView.setVisibility(View.VISIBLE);

                        String comment;
                        if (bannerFeed.type == 106) {
                            if (bannerFeed.subject_type == 1) {
                                comment = GlobalUtils.calculateNumberResult(bannerFeed.subject_cmcount) + DeviceTool.getStringById(R.string.join_vote);
                            } else {
                                comment = GlobalUtils.calculateNumberResult(bannerFeed.subject_cmcount) + DeviceTool.getStringById(R.string.feed_comment_num);
                            }
                        } else {
                            comment = bannerFeed.comment_count + DeviceTool.getStringById(R.string.feed_comment_num);
                        }

                        topBigPicViewHolder.commentNumView.setText(comment);
                    }
                    // timeView is reused to show the tag in red, and it is hidden when there is no
                    // tag.
                    if (TextUtils.isEmpty(bannerFeed.tag_new)) {
                        topBigPicViewHolder.timeView.setVisibility(View.GONE);
                    } else {
                        topBigPicViewHolder.timeView.setVisibility(View.VISIBLE);
                        topBigPicViewHolder.timeView.setTextColor(DeviceTool.getColorById(R.color.tag_text_red));
                        topBigPicViewHolder.timeView.setText(bannerFeed.tag_new);
                    }

                    topBigPicViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A JSON failure is only logged; the events still go out with whatever
                            // properties were already put.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("property1", bannerFeed.banner_id);
                                jsonObject.put("property4", bannerFeed.general_type);
                                jsonObject.put("property5", bannerFeed.partner_name);
                            } catch (JSONException e) {
                                MJLogger.e("ChannelZakerFragmentLis", e);
                            }
                            // Each click sends two events: one chosen by channelType, then the
                            // banner click event. Both carry categoryId as a string.
                            if (channelType == 1) {
                                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_NEW_CLICK, categoryId + "", jsonObject);
                            } else {
                                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_CLICK, categoryId + "", jsonObject);
                            }
                            EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_BANNER_CLICK, categoryId + "", jsonObject);
                            // Routes by feed type: 101, 103, 104 and 106 open a native page, 102
                            // opens the in-app browser, and 105 opens the credit page. Any other
                            // type only sends the events.
                            if (bannerFeed.type == 101) {
                                jumpNative(context, bannerFeed.native_param);
                            } else if (bannerFeed.type == 102) {
                                jumpInsideBrowser(context, bannerFeed.h5_url);
                            } else if (bannerFeed.type == 103) {
                                jumpNative(context, bannerFeed.native_param);
                            } else if (bannerFeed.type == 104) {
                                jumpNative(context, bannerFeed.native_param);
                            } else if (bannerFeed.type == 105) {
                                jumpCredit(context, bannerFeed.h5_url);
                            } else if (bannerFeed.type == 106) {
                                jumpNative(context, bannerFeed.native_param);
                            }
                            // Marks the banner as clicked and schedules a refresh, so the title
                            // turns grey when the row is bound again.
                            bannerFeed.clicked = true;
                            postDelayedNotifyDataSetChanged();
                        }
                    });
                }
                break;

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                // The banner exposure event is sent when this holder is created, not on each bind.
                // It fires once per created banner holder, and nothing is sent while there are no
                // banners.
                View topBigPic = inflater.inflate(R.layout.item_zakerfragment_top_big_pic, parent, false);
                //大图推荐的上报
                if (bannerFeeds.size() > 0) {
                    JSONObject jsonObject = new JSONObject();
                    final ZakerFeed bannerFeed = bannerFeeds.get(0);
                    try {
                        jsonObject.put("property1", bannerFeed.banner_id);
                    } catch (JSONException e) {
                        MJLogger.e("ChannelZakerFragmentLis", e);
                    }
                    EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_BANNER, categoryId + "", jsonObject);
                }
                return new TopBigPicViewHolder(topBigPic);
            case 1:
                View inflate = inflater.inflate(R.layout.item_zakerfragment_top, parent, false);
                return new TopViewHolder(inflate);

            case 2:
                View inflate12 = inflater.inflate(R.layout.item_zakerfragment_zaker_1_2, parent, false);
                return new Normal12ViewHolder(inflate12);

            case 3:
                View inflate03 = inflater.inflate(R.layout.item_zakerfragment_zaker_0_3, parent, false);
                return new Normal03ViewHolder(inflate03);

            // Types 12 and 13 get different layouts, but both holders extend VideoViewHolder,
            // which is the class onBindViewHolder casts to.
            case 12:
                View videoView = inflater.inflate(R.layout.item_recommendfragment_video, parent, false);
                return new VideoBigPicViewHolder(videoView);
            case 13:
                View videoSmallPicView = inflater.inflate(R.layout.item_recommendfragment_video_small, parent, false);
                return new VideoSmallPicViewHolder(videoSmallPicView);
            case 4:
                View footer = inflater.inflate(R.layout.item_feedlist_footer, parent, false);
                return new FooterViewHolder(footer);
            case 11:
                View adview = inflater.inflate(R.layout.item_zakerfragment_ad, parent, false);
                return new AdViewHolder(adview);

            // Any unmapped type, such as -1 from getItemViewType, gets a blank View, so an unknown
            // show_type adds an empty row.
            default:
                View emptyView = new View(parent.getContext());
                return new EmptyViewHolder(emptyView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int topCount = topFeeds.size();
        int itemCount = getItemCount();

        // The footer check runs first, so the last position is always the footer. A non-empty list
        // has at least two rows, so position 0 never hits this check.
        if (position == itemCount - 1) {
            return 4;
        }

        // Position 0 is the banner slot whether or not any banners exist.
        if (position == 0) {
            return 0;
        } else if (position < 1 + topCount) {
            return 1;
        } else {
            ZakerFeed zakerFeed = contentFeeds.get(position - 1 - topCount);
            // Maps the feed's show_type to a view type: 0 and 3 give a picture row chosen by
            // picture count, 7 the big video row, 9 the small video row and -2 an ad. For example,
            // show_type 0 with two pictures gives 2, and with zero or three pictures gives 3.
            switch (zakerFeed.show_type) {
                case 3:
                case 0:
                    if (zakerFeed.image_list.size() == 1 || zakerFeed.image_list.size() == 2) {
                        return 2;
                    } else {
                        return 3;
                    }
                case 7:
                    return 12;
                case 9:
                    return 13;
                case -2:
                    return 11;
            }
        }

        // Reached for any other show_type; onCreateViewHolder turns it into an empty row.
        return -1;
    }

    /**
     * Clicks are dropped when no listener is set.
     */
    private void dispatchItemClick(final ZakerFeed feed, final int showType, int position) {
        if (null != itemClickListener) {
            itemClickListener.onClick(feed, showType, position);
        }
    }

    /**
     * Stores the status so the next footer bind uses it. A non-empty list always has the banner
     * slot and the footer, so the check skips the notify only when the list is empty.
     */
    public void refreshFooterStatus(int status) {
        footerStatus = status;
        if (getItemCount() > 1) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * 只在图片地址变化时才加载，避免刷新列表时重复加载同一张图片
     */
    private void loadImageIfChanged(final ImageView imageView, String url) {
        // A null URL becomes an empty string so it can be compared with, and stored as, the tag.
        if (url == null) {
            url = "";
        }
        // The last loaded URL is kept as the ImageView's tag, so a recycled view that already
        // holds this URL is not reloaded.
        if (!url.equals((String) imageView.getTag())) {
            ImageUtils.loadImage(context, url, imageView, R.drawable.zaker_default_image);
            imageView.setTag(url);
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Fills the text parts shared by the one-picture and three-picture rows; the caller binds the
     * picture views.
     */
    private void bindNormalContent(NormalViewHolder normalViewHolder, ZakerFeed feed) {
        normalViewHolder.titleView.setText(feed.feed_title);
        normalViewHolder.titleView.setTextColor(feed.clicked ? 0xff999999 : 0xff323232);

        // A missing source, zero comments or an empty tag each hide their view, so a recycled
        // holder does not keep the previous row's text visible.
        if (TextUtils.isEmpty(feed.source)) {
            normalViewHolder.sourceView.setVisibility(View.GONE);
        } else {
            normalViewHolder.sourceView.setVisibility(View.VISIBLE);
            normalViewHolder.sourceView.setText(feed.source);
        }

        //评论

        if (feed.comment_number == 0) {
            normalViewHolder.commentNumView.setVisibility(View.GONE);

        } else {
            normalViewHolder.commentNumView.setVisibility(View.VISIBLE);

            String commentTxt = GlobalUtils.calculateNumberResult(feed.comment_number) + DeviceTool.getStringById(R.string.feed_comment_num);
            normalViewHolder.commentNumView.setText(commentTxt);

        }

        //标签
        if (TextUtils.isEmpty(feed.tag_new)) {
            normalViewHolder.timeView.setVisibility(View.GONE);
        } else {
            normalViewHolder.timeView.setVisibility(View.VISIBLE);
            normalViewHolder.timeView.setTextColor(DeviceTool.getColorById(R.color.tag_text_red));
            normalViewHolder.timeView.setText(feed.tag_new);
        }
        // The last-position strip shows only for the feed flagged with is_last_position.
        normalViewHolder.lastPositionLayout.setVisibility(feed.is_last_position ? View.VISIBLE : View.GONE);
    }

    /**
     * showType is the adapter's view type (1, 2, 3, 12 or 13), not the feed's show_type.
     */
    public interface OnItemClickListener {
        void onClick(ZakerFeed data, int showType, int position);
    }

    @Override
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * The footer's text style and done label are set once at creation; status changes come through
     * refreshFooterStatus.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        private FooterView footerView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            footerView = itemView.findViewById(R.id.v_footer);
            footerView.setTextColor(R.color.color_c8c8c8);
            footerView.setTextSize(12);
            footerView.setDoneId(R.string.scroll_up_load_more);
        }
    }

    /**
     * Holds the ad view bound in the ad case, and it is the only public holder.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public FeedAdView feedAdView;

        public AdViewHolder(View itemView) {
            super(itemView);
            feedAdView = itemView.findViewById(R.id.feedAdView);
        }
    }

    /**
     * Blank row for view types this adapter does not map.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The whole row is the click target.
     */
    class TopViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private View itemLayout;

        public TopViewHolder(View itemView) {
            super(itemView);
            this.itemLayout = itemView;
            titleView = itemView.findViewById(R.id.zaker_list_title);
        }
    }

    /**
     * Extends NormalViewHolder to reuse the title, source, time and comment views, and adds the
     * big picture.
     */
    class TopBigPicViewHolder extends NormalViewHolder {

        private final ImageView bigPicView;
        private View itemLayout;

        public TopBigPicViewHolder(View itemView) {
            super(itemView);
            this.itemLayout = itemView;
            bigPicView = itemView.findViewById(R.id.iv_big_pic);
        }
    }

    /**
     * Holder for the row with a single picture.
     */
    class Normal12ViewHolder extends NormalViewHolder {
        private ImageView picView;

        public Normal12ViewHolder(View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.zaker_list_pic1);
        }
    }

    /**
     * Holder for the row with three picture slots, filled in order from image_list.
     */
    class Normal03ViewHolder extends NormalViewHolder {

        private ImageView pic1View, pic2View, pic3View;

        public Normal03ViewHolder(View itemView) {
            super(itemView);
            pic1View = itemView.findViewById(R.id.zaker_list_pic1);
            pic2View = itemView.findViewById(R.id.zaker_list_pic2);
            pic3View = itemView.findViewById(R.id.zaker_list_pic3);
        }
    }

    /**
     * Base for rows that share the title, source, time, comment and last-position views, which
     * bindNormalContent fills.
     */
    class NormalViewHolder extends RecyclerView.ViewHolder {

        protected TextView titleView, sourceView, timeView, commentNumView;
        protected View lastPositionLayout;

        public NormalViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.zaker_list_title);
            sourceView = itemView.findViewById(R.id.zaker_list_source);
            timeView = itemView.findViewById(R.id.zaker_list_time);
            commentNumView = itemView.findViewById(R.id.tv_comment_num);
            lastPositionLayout = itemView.findViewById(R.id.zaker_last_position_layout);
        }
    }

    /**
     * Adds nothing to VideoViewHolder; the class only marks that the small video layout was
     * inflated.
     */
    class VideoSmallPicViewHolder extends VideoViewHolder {

        public VideoSmallPicViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Adds nothing to VideoViewHolder; the class only marks that the big video layout was
     * inflated.
     */
    class VideoBigPicViewHolder extends VideoViewHolder {

        public VideoBigPicViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 视频条目的公共 ViewHolder
     */
    abstract class VideoViewHolder extends RecyclerView.ViewHolder {
        protected TextView titleView, sourceView, tagView, timeView, commentNumView;
        protected ImageView posterView;
        protected View lastPositionView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            sourceView = itemView.findViewById(R.id.tv_source);
            timeView = itemView.findViewById(R.id.tv_time);
            tagView = itemView.findViewById(R.id.tv_tag);
            commentNumView = itemView.findViewById(R.id.tv_comment_num);
            posterView = itemView.findViewById(R.id.iv_poster);
            lastPositionView = itemView.findViewById(R.id.zaker_last_position_layout);
            // The last-position click is wired once, at creation, because it does not depend on
            // the bound feed, unlike the picture rows, which wire it on every bind.
            lastPositionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lastPositionClickListener != null) {
                        lastPositionClickListener.onClick();
                    }
                }
            });
        }
    }
}
