/*
 * Backs a RecyclerView that shows the rows around an article on a detail screen: an advert, a
 * block of related items with adverts mixed in, a comment header, the comments, a load-more footer
 * and a category-tag link. Subclasses build the header and praise rows, and each position is
 * mapped to a row type through getItemViewType. The base class inflates and binds the shared row
 * types. The host pushes article metadata in through the setters, which often also refresh a fixed
 * adapter position. Taps on share, praise, sofa, original-link, avatar and tag views all go
 * through one click listener, which forwards them to OnUserHandlerListener. onDestroy drops the
 * context, the listeners and the shared advert view.
 */
package com.dradenix.mjweather.feed.details.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dradenix.http.fdsapi.entity.FeedComment;
import com.dradenix.http.fdsapi.entity.FeedDetails;
import com.dradenix.http.fdsapi.entity.SimilarRecommendList;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.statistics.StatReportManager;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.details.ArticleDetailsActivity;
import com.dradenix.mjweather.feed.details.FeedDetailsActivity;
import com.dradenix.mjweather.feed.details.ZakerDetailsActivity;
import com.dradenix.mjweather.feed.utils.InsertUtils;
import com.dradenix.mjweather.feed.utils.ResourceUtils;
import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.mjweather.ipc.view.CommentFooterView;
import com.dradenix.mjweather.ipc.view.liveviewcomment.CommentView;
import com.dradenix.mjweather.ipc.view.liveviewcomment.LiveViewReplyCommentView;
import com.dradenix.praise.PraiseView;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The row-type constants double as the values returned by getItemViewType, and the switch
 * statements in onCreateViewHolder and onBindViewHolder key off them.
 */
public abstract class AbsDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** 头布局 */
    protected static final int TYPE_HEADER = 0x00;
    /** 点赞 */
    protected static final int TYPE_PRAISE = 0x01;
    /** ADView */
    protected static final int TYPE_AD = 0x02;
    /** 相关推荐 */
    protected static final int TYPE_SIMILAR = 0x03;
    /** 评论 */
    protected static final int TYPE_COMMENT = 0x04;
    /** 底布局 */
    protected static final int TYPE_FOOTER = 0x05;
    /** 评论头 */
    protected static final int TYPE_COMMENT_HEADER = 0x06;
    /** 前往标签页 */
    protected static final int TYPE_GO_FEED_CATEGORY_TAG = 0x07;
    protected int mCategoryId;
    /**
     * Sent as "property4" in the JSON payloads of the related-item events, both on exposure and on
     * click.
     */
    protected int mGeneralType;
    /** 文章标题 */
    protected String mTitle;
    /** 文章id */
    protected String mFeedId;
    /** 文章url */
    protected String mFeedUrl;
    /** 文章来源 */
    protected String mSourceName;
    /** 文章来源链接 */
    protected String mSourceUrl;
    /** 文章头像 */
    protected String mLogo;
    /** 是否已点赞 */
    protected boolean mIsPraised;
    /** 点赞量 */
    protected int mPraiseNum;
    /** 是否安装了微信 */
    protected boolean mIsInstallWeiXin;
    /** 是否安装了QQ */
    protected boolean mIsInstallQQ;
    /**
     * Owned by the adapter. setSimilarData copies the caller's items into it, and clear() empties
     * it.
     */
    protected List<SimilarRecommendList.Item> mSimilarList;
    /**
     * Holds the caller's list by reference, so clear() also empties the list the caller passed in.
     * Comment rows index straight into this list.
     */
    protected List<FeedComment.Comment> mCommentList;
    /** 视频id */
    protected long mFeedVideoId;
    /** 视频客户端参数 */
    protected FeedDetails.VideoClientInfo mClientInfo;
    /**
     * Maps an advert index to its advert data. A related item whose adIndex is a key here is drawn
     * as an advert slot instead of an article.
     */
    protected Map<Integer, AdCommon> mIndexAdMap;
    /**
     * Per advert index, whether its show has been recorded. setSimilarData resets every key to
     * false, so each advert is reported at most once per data set.
     */
    protected Map<Integer, Boolean> mHasRecordMap;
    /** 总阅读数量 */
    protected int mBrowseNumber;
    /** 评论数量 */
    protected int mCommentNum;
    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * One shared advert view. Each bind of the advert row moves it into that row's container.
     */
    protected CommonAdView commonAdView;
    /** ad view list */
    protected List<FeedAdView> mAdFeedViewList;
    /**
     * When true, the advert row collapses even if the advert view is visible. Only
     * onOpenMemberSuccess changes it.
     */
    protected boolean isVip = false;
    public int adPosition = -1;
    public int adSimilarPosition = -1;
    /**
     * Passed to CommentFooterView.refreshStatus whenever the footer binds. refreshFooterStatus
     * overwrites it.
     */
    public int mFooterStatus = 1;
    protected boolean isShowFeedCategoryTag;
    private int feedCategoryId;
    /**
     * Substituted into the category-tag text and passed to goFeedListPage. It must be non-null
     * before the tag row binds, because String.replace throws NullPointerException on a null
     * replacement.
     */
    private String feedCategory;
    protected ViewGroup mFullScreenVideoView;
    protected ViewGroup mNoneVideoView;
    /**
     * Makes the category-tag exposure event fire only once per adapter instance, however often the
     * row is rebound or recycled.
     */
    private boolean categoryEventSent = false;
    /**
     * Set as a side effect of each FooterViewHolder constructor, so it always points at the most
     * recently created footer. The footer bind updates this field, not the holder it is given.
     */
    private CommentFooterView commentFooterView;
    private LiveViewReplyCommentView.OnReplyCommentListener replyCommentListener;
    /**
     * One listener is shared by every clickable view and dispatches on the view id. onDestroy sets
     * the field to null, so holders built after that get a null listener.
     */
    protected View.OnClickListener mOnUserHandlerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no handler registered, every tap is ignored, including praise taps made while
            // offline.
            if (userHandlerListener == null) {
                return;
            }
            int id = v.getId();
            if (id == R.id.view_content_praise) {
                // Praise needs a connection. Offline, only a toast is shown and no handler call is
                // made.
                if (!DeviceTool.isConnected()) {
                    ToastTool.showToast(R.string.no_net_work);
                    return;
                }
                // The praise row binder must put the Lottie view and the PraiseView on the tapped
                // view as tags. Without a PraiseView tag, the tap does nothing.
                LottieAnimationView lottieView = (LottieAnimationView) v.getTag(R.id.id_tag_lottie);
                PraiseView praiseView = (PraiseView) v.getTag(R.id.id_tag_praise);
                if (praiseView != null) {
                    userHandlerListener.onPraise(praiseView, lottieView);
                }
            } else if (id == R.id.iv_weixin_circle) {
                userHandlerListener.onShare(ShareChannelType.WX_TIMELINE);
            } else if (id == R.id.iv_weixin) {
                userHandlerListener.onShare(ShareChannelType.WX_FRIEND);
            } else if (id == R.id.iv_qq) {
                userHandlerListener.onShare(ShareChannelType.QQ);
            } else if (id == R.id.tv_sofa) {
                userHandlerListener.onComment();
            } else if (id == R.id.tv_check_original) {
                userHandlerListener.onCheckOriginal();
            } else if (id == R.id.riv_item_face) {
                // The avatar view's plain tag is expected to hold the comment it belongs to.
                userHandlerListener.onFaceClick((FeedComment.Comment) v.getTag());
            } else if (id == R.id.tv_tag) {
                userHandlerListener.goFeedListPage(feedCategoryId, feedCategory);
            }
        }
    };
    private OnUserHandlerListener userHandlerListener;
    protected OnWebViewProgressChangedListener mOnWebViewProgressChangedListener;
    /**
     * Passed unchanged to every FeedAdView.loadAd call for adverts in the related-items block.
     */
    private String similarAdTag;

    /**
     * Stores the comment list by reference, the shared advert view and the two video containers.
     * The collections it creates itself start empty.
     */
    public AbsDetailAdapter(Context context, List<FeedComment.Comment> feedItems, CommonAdView ad,
                            ViewGroup fullScreen, ViewGroup none, int categoryId) {
        mInflater = LayoutInflater.from(context);
        mIndexAdMap = new HashMap<>();
        mHasRecordMap = new HashMap<>();
        mSimilarList = new ArrayList<>();
        mAdFeedViewList = new ArrayList<>();
        mContext = context;
        mCommentList = feedItems;
        commonAdView = ad;
        mFullScreenVideoView = fullScreen;
        mNoneVideoView = none;
        mCategoryId = categoryId;
    }

    /**
     * Puts the item's feed_id under "property1" and mGeneralType under "property4", then picks the
     * event from the hosting activity's type. The JSON goes out only for ArticleDetailsActivity,
     * keyed by the feed URL, and for any other host, keyed by the feed id. A JSON error is only
     * logged, and the event is still sent.
     */
    private void reportSimilarItemClick(SimilarRecommendList.Item item) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("property1", item.feed_id);
            jsonObject.put("property4", mGeneralType);
        } catch (JSONException e) {
            MJLogger.e("AbsDetailAdapter", e);
        }
        if (mContext instanceof FeedDetailsActivity) {//新闻的相关推荐点击
            EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_RECOMMEND_PUSH_CLICK);
        } else if (mContext instanceof ArticleDetailsActivity) {//资讯的相关推荐点击
            EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_RECOMMEND_CLICK, mFeedUrl, jsonObject);
        } else {//zaker详情相关推荐点击
            EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_RECOMMEND_CLICK, mFeedId, jsonObject);
        }
    }

    /**
     * Empties the comment and related-item lists and redraws. The advert map and the record flags
     * are left unchanged.
     */
    public void clear() {
        mCommentList.clear();
        mSimilarList.clear();
        notifyDataSetChanged();
    }

    public List<FeedAdView> getAdFeedViewList() {
        return mAdFeedViewList;
    }

    void addAutoHomeEvent(WebView webView, int currentItem) {
        InsertUtils.addAutoHomeEventIfNeeded(webView, currentItem);
    }

    /**
     * TYPE_HEADER rows are not bound here and keep whatever createHeaderViewHolder set up. Praise
     * rows are bound by the subclass.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_PRAISE:
                bindPraiseHolder(holder);
                break;
            case TYPE_AD:
                ADViewHolder adHolder = (ADViewHolder) holder;
                // The advert view is reattached only when the container is empty or the advert has
                // lost its parent. Its old parent is emptied first, because Android refuses to add
                // a view that already has a parent.
                if (commonAdView != null && null != adHolder.adContainer && (adHolder.adContainer.getChildCount() == 0 || commonAdView.getParent() == null)) {
                    if (commonAdView.getParent() != null && commonAdView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) commonAdView.getParent()).removeAllViews();
                    }
                    adHolder.adContainer.removeAllViews();
                    adHolder.adContainer.addView(commonAdView);
                }
                // The advert shows only when the ad view itself is visible and the user is not a
                // VIP. The divider below it appears only when the next row is a comment.
                if (null != commonAdView && commonAdView.getVisibility() == View.VISIBLE && !isVip) {
                    adHolder.adContainer.setVisibility(View.VISIBLE);
                    adHolder.lineView.setVisibility(getItemViewType(position + 1) == TYPE_COMMENT ? View.VISIBLE : View.GONE);
                } else {
                    adHolder.adContainer.setVisibility(View.GONE);
                    adHolder.lineView.setVisibility(View.GONE);
                }
                break;
            case TYPE_SIMILAR://相关推荐
                SimilarViewHolder similarHolder = (SimilarViewHolder) holder;
                // With no related items, the whole block, title included, collapses.
                if (mSimilarList.size() <= 0) {
                    similarHolder.headerLayout.setVisibility(View.GONE);
                    similarHolder.similarLayout.setVisibility(View.GONE);
                } else {
                    similarHolder.headerLayout.setVisibility(View.VISIBLE);
                    similarHolder.similarLayout.setVisibility(View.VISIBLE);
                    if (this instanceof VideoAdapter) {//绚丽推荐
                        similarHolder.titleView.setText(R.string.recommend_splendid);
                    } else {
                        similarHolder.titleView.setText(R.string.similar_recommend);
                    }
                    // Child views are rebuilt from scratch on every bind, so the advert view list
                    // is cleared at the same moment to stay in step with the rows on screen.
                    similarHolder.similarLayout.removeAllViews();
                    if (mAdFeedViewList != null) {
                        mAdFeedViewList.clear();
                    }
                    for (int i = 0; i < mSimilarList.size(); i++) {
                        final View view;
                        final SimilarRecommendList.Item similarItem = mSimilarList.get(i);
                        // Each item is drawn as one of three kinds: an advert slot when its
                        // adIndex is mapped, a video row for show_type 7 or 9, or an article row
                        // when image_info exists. Anything else is skipped.
                        if (similarItem.adIndex > -1 && mIndexAdMap.containsKey(similarItem.adIndex)) {
                            view = mInflater.inflate(R.layout.item_zakerfragment_ad, null);
                            final FeedAdView feedAdView = (FeedAdView) view.findViewById(R.id.feedAdView);
                            if (mAdFeedViewList != null) {
                                mAdFeedViewList.add(feedAdView);
                            }
                            // The advert becomes visible only through this callback, which fires
                            // once the ad view reports that it is visible.
                            feedAdView.loadAd(mIndexAdMap.get(similarItem.adIndex), new AbsCommonViewVisibleListenerImpl(feedAdView) {
                                @Override
                                public void onAdCommonViewVisible() {
                                    feedAdView.setVisibility(View.VISIBLE);
                                    // A show is recorded only when the flag for this index is
                                    // present and explicitly false, and the flag is then set to
                                    // true. Rebinding the row therefore does not report again
                                    // until setSimilarData resets the flags.
                                    if (mHasRecordMap != null && mHasRecordMap.containsKey(similarItem.adIndex) && mHasRecordMap.get(similarItem.adIndex) != null && !mHasRecordMap.get(similarItem.adIndex)) {
                                        feedAdView.recordShow(true, true);
                                        mHasRecordMap.put(similarItem.adIndex, true);
                                    }
                                }

                                @Override
                                public void onAdCommonViewGone(MojiAdGoneType status) {

                                }
                            }, similarAdTag);
                        } else if (similarItem.show_type == 9
                                || similarItem.show_type == 7) {//视频条目
                            view = mInflater.inflate(R.layout.details_item_similar_item_video, null);
                            ImageView imageView = (ImageView) view.findViewById(R.id.iv_pic);
                            TextView titleView = (TextView) view.findViewById(R.id.tv_title);
                            TextView sourceView = (TextView) view.findViewById(R.id.tv_source);
                            ImageView playView = (ImageView) view.findViewById(R.id.iv_play);
                            TextView playTimeView = (TextView) view.findViewById(R.id.tv_play_time);
                            TextView playNumView = (TextView) view.findViewById(R.id.tv_play_num);
                            View line = view.findViewById(R.id.v_line);
                            // The last item drops its divider, so the block ends without a
                            // trailing line.
                            if (i == mSimilarList.size() - 1) {
                                line.setVisibility(View.GONE);
                            }
                            // The item's index is stored as a tag, so the click handler can find
                            // its neighbours in mSimilarList.
                            view.setTag(R.id.id_tag, i);
                            titleView.setText(similarItem.feed_title);
                            // Clicked items get a different title colour, shown on the next bind.
                            titleView.setTextColor(similarItem.clicked ? 0x661a1a1a : 0xff323232);
                            if (similarItem.image_info != null && similarItem.image_info.size() > 0) {
                                ImageUtils.loadImage(mContext, similarItem.image_info.get(0).full_image_url, imageView, R.drawable.zaker_default_image);
                            }
                            sourceView.setVisibility(TextUtils.isEmpty(similarItem.source) ? View.GONE : View.VISIBLE);
                            sourceView.setText(similarItem.source);
                            // The play count appears only when positive. Zero or a negative value
                            // hides it.
                            if (similarItem.browse_number > 0) {
                                playNumView.setText(GlobalUtils.calculateNumberResult(similarItem.browse_number) + mContext.getString(R.string.paly_num));
                            } else {
                                playNumView.setVisibility(View.GONE);
                            }
                            playTimeView.setText(similarItem.time);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Finds the items next to the tapped one. Each neighbour is
                                    // null at the list edge or when that neighbour is an advert
                                    // slot. For example, tapping index 0 gives a null lastItem,
                                    // and the item at index 1 becomes nextItem unless it is an
                                    // advert.
                                    int index = (int) v.getTag(R.id.id_tag);
                                    int lastIndex = index - 1;
                                    SimilarRecommendList.Item lastItem = null;
                                    if (lastIndex >= 0 && lastIndex < mSimilarList.size()) {
                                        lastItem = mSimilarList.get(lastIndex);
                                        if (lastItem.adIndex > -1 && mIndexAdMap.containsKey(lastItem.adIndex)) {
                                            lastItem = null;
                                        }
                                    }
                                    int nextIndex = index + 1;
                                    SimilarRecommendList.Item nextItem = null;
                                    if (nextIndex < mSimilarList.size()) {
                                        nextItem = mSimilarList.get(nextIndex);
                                        if (nextItem.adIndex > -1 && mIndexAdMap.containsKey(nextItem.adIndex)) {
                                            nextItem = null;
                                        }
                                    }
                                    // The clicked flag is set only after the callback returns, and
                                    // the title is recoloured on a later bind, not right away.
                                    onVideoSimilarItemClicked(similarItem, lastItem, nextItem);
                                    similarItem.clicked = true;
                                }
                            });
                        } else if (similarItem.image_info != null) {
                            view = mInflater.inflate(R.layout.details_item_similar_item, null);

                            ImageView imageView = (ImageView) view.findViewById(R.id.iv_pic);
                            TextView titleView = (TextView) view.findViewById(R.id.tv_title);
                            TextView sourceView = (TextView) view.findViewById(R.id.tv_source);
                            TextView commentNumView = (TextView) view.findViewById(R.id.tv_recommend_comment_num);

                            if (similarItem.image_info != null && similarItem.image_info.size() > 0) {
                                ImageUtils.loadImage(mContext, similarItem.image_info.get(0).full_image_url, imageView, R.drawable.zaker_default_image);
                            }
                            titleView.setText(similarItem.feed_title);
                            titleView.setTextColor(similarItem.clicked ? 0xff999999 : 0xff323232);
                            sourceView.setVisibility(TextUtils.isEmpty(similarItem.source) ? View.GONE : View.VISIBLE);
                            sourceView.setText(similarItem.source);
                            if (similarItem.comment_number == 0) {
                                commentNumView.setVisibility(View.GONE);
                            } else {
                                commentNumView.setVisibility(View.VISIBLE);
                                commentNumView.setText(similarItem.comment_number + DeviceTool.getStringById(R.string.feed_comment_num));
                            }
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Items with feed_id 0 or less open ArticleDetailsActivity,
                                    // and positive ids open ZakerDetailsActivity. For example,
                                    // feed_id 0 goes to ArticleDetailsActivity. The extras below
                                    // use the keys that those activities read.
                                    Intent intent = new Intent(mContext, similarItem.feed_id <= 0 ? ArticleDetailsActivity.class : ZakerDetailsActivity.class);
                                    Bundle bundle = new Bundle(5);
                                    bundle.clear();
                                    bundle.putLong("feeddetail_feed_id", new Long(similarItem.feed_id));
                                    bundle.putString("feeddetail_title", "天气资讯");
                                    bundle.putString("feeddetail_rec_json", similarItem.rec_json);
                                    bundle.putInt("feeddetail_from_type", 2);
                                    bundle.putInt("feeddetail_similar_recommend", 1);
                                    bundle.putString("feeddetail_feed_url", similarItem.full_feed_url);
                                    bundle.putSerializable("feeddetail_feed_item", similarItem);
                                    intent.putExtras(bundle);
                                    mContext.startActivity(intent);
                                    similarItem.clicked = true;
                                    ((TextView) v.findViewById(R.id.tv_title)).setTextColor(0xff999999);
                                    reportSimilarItemClick(similarItem);
                                    //资讯自己的相关推荐item点击
                                    if (null != similarItem) {
                                        // A show_type of -2 sends no click stat. Types 7 and 9
                                        // report with the flag true, and every other type reports
                                        // with it false.
                                        switch (similarItem.show_type) {
                                            case -2:
                                                break;
                                            case 7: {
                                                StatReportManager.getInstance().feedClickStatReport(similarItem.full_feed_url, 4008, true);
                                            }
                                            break;
                                            case 9:
                                                StatReportManager.getInstance().feedClickStatReport(similarItem.full_feed_url, 4008, true);
                                                break;
                                            default:
                                                StatReportManager.getInstance().feedClickStatReport(similarItem.full_feed_url, 4008, false);
                                                break;
                                        }
                                    }

                                }
                            });
                        } else {
                            // Items with no image info that are neither adverts nor video types
                            // add no view at all.
                            continue;
                        }

                        similarHolder.similarLayout.addView(view);
                    }
                }
                break;
            case TYPE_COMMENT_HEADER://评论头
                CommentHeaderHolder commentHeaderHolder = (CommentHeaderHolder) holder;
                // The rob-sofa prompt shows only when the loaded comment list is empty. The count
                // text comes from mCommentNum, not from the list size.
                commentHeaderHolder.robSofaView.setVisibility(mCommentList.size() == 0 ? View.VISIBLE : View.GONE);
                commentHeaderHolder.robSofaView.setVisibility(mCommentList.size() == 0 ? View.VISIBLE : View.GONE);
                commentHeaderHolder.commentNumView.setText(mCommentNum + "");
                break;
            case TYPE_FOOTER:
                // The footer is hidden until at least one comment is loaded.
                commentFooterView.setVisibility(mCommentList != null && mCommentList.size() > 0 ? View.VISIBLE : View.GONE);
                commentFooterView.refreshStatus(mFooterStatus);
                break;
            case TYPE_COMMENT:
                CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
                FeedComment.Comment comment;
                // Converts the adapter position to a comment index by subtracting the number of
                // rows above the first comment: 4 for VideoAdapter and 5 otherwise. For example, a
                // non-video comment at position 7 reads mCommentList index 2. Changing the row
                // layout means changing these offsets.
                if (this instanceof VideoAdapter) {
                    comment = mCommentList.get(position - 4);
                } else {
                    comment = mCommentList.get(position - 5);
                }
                // A null entry in the list hides its row instead of failing.
                if (comment != null) {
                    commentViewHolder.commentView.setVisibility(View.VISIBLE);
                    commentViewHolder.commentView.setComment(comment);
                } else {
                    commentViewHolder.commentView.setVisibility(View.GONE);
                }
                break;
            case TYPE_GO_FEED_CATEGORY_TAG:
                if (!categoryEventSent) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_CATEGORYL);
                    categoryEventSent = true;
                }
                FeedCategoryTagHolder feedCategoryTagHolder = (FeedCategoryTagHolder) holder;
                String text = ResourceUtils.getStringById(R.string.feed_details_category_tag);
                // The resource string must contain a "|" placeholder and both corner brackets. If
                // a bracket is missing, indexOf returns -1 and setSpan rejects the range. The span
                // covers the closing bracket itself, which is why the end index is endIndex + 1.
                text = text.replace("|", feedCategory);
                SpannableString s = new SpannableString(text);
                int startIndex = text.indexOf("「");
                int endIndex = text.indexOf("」");
                s.setSpan(new ForegroundColorSpan(Color.parseColor("#4294ea")), startIndex, endIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                feedCategoryTagHolder.tagView.setText(s);
                feedCategoryTagHolder.tagView.setOnClickListener(mOnUserHandlerClickListener);
                break;
        }
    }

    /**
     * TYPE_FOOTER and any unrecognised type both get a footer holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return createHeaderViewHolder(parent);
            case TYPE_PRAISE:
                return getPraiseViewHolder(parent);
            case TYPE_AD:
                View adView = mInflater.inflate(R.layout.details_item_ad, parent, false);
                ADViewHolder adHolder = new ADViewHolder(adView);
                return adHolder;
            case TYPE_SIMILAR:
                View similarView = mInflater.inflate(R.layout.details_item_similar, parent, false);
                // Related-block exposure events fire when a holder is created, not on every bind,
                // so recycled holders do not fire them again.
                if (this instanceof VideoAdapter) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_VIDEO_RECOMMEND, mFeedVideoId + "");
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("property4", mGeneralType);
                    } catch (JSONException e) {
                        MJLogger.e("AbsDetailAdapter", e);
                    }
                    if (mContext instanceof FeedDetailsActivity) {
                        EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_RECOMMEND_PUSH);
                    } else if (mContext instanceof ArticleDetailsActivity) {
                        EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_RECOMMEND, mFeedUrl, jsonObject);
                    } else {
                        EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_RECOMMEND, mFeedId, jsonObject);
                    }
                }
                SimilarViewHolder similarHolder = new SimilarViewHolder(similarView);
                return similarHolder;
            case TYPE_COMMENT_HEADER:
                View commentHeaderView = mInflater.inflate(R.layout.details_item_comment_header, parent, false);
                CommentHeaderHolder commentViewHolder = new CommentHeaderHolder(commentHeaderView);
                return commentViewHolder;
            case TYPE_COMMENT:
                // The comment row is a CommentView built in code, with no inflated layout.
                CommentView commentView = new CommentView<>(parent.getContext());
                CommentViewHolder feedViewHolder = new CommentViewHolder(commentView);
                return feedViewHolder;
            case TYPE_GO_FEED_CATEGORY_TAG:
                View tagView = mInflater.inflate(R.layout.details_item_feed_category_tag, parent, false);
                FeedCategoryTagHolder tagViewHolder = new FeedCategoryTagHolder(tagView);
                return tagViewHolder;
            case TYPE_FOOTER:
            default:
                return new FooterViewHolder(new CommentFooterView(parent.getContext()));
        }
    }

    /**
     * Must read the praise state that the setters store, such as mPraiseNum, mIsPraised and
     * mTitle, and tag the praise view for the shared click listener.
     */
    protected abstract void bindPraiseHolder(RecyclerView.ViewHolder holder);

    protected abstract RecyclerView.ViewHolder getPraiseViewHolder(ViewGroup parent);

    /**
     * Builds the top row. The base class never binds it.
     */
    abstract RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent);

    /**
     * Lets callers find the comment header row, whose position depends on the subclass's layout.
     */
    abstract public int getCommentHeaderPosition();
    /**
     * A no-op hook, called when a video-type related item is tapped. The neighbour arguments are
     * null at the ends of the list or next to an advert.
     */
    public void onVideoSimilarItemClicked(SimilarRecommendList.Item item, SimilarRecommendList.Item lastItem, SimilarRecommendList.Item nextItem) {

    }

    /**
     * A hook that runs after FooterViewHolder has applied its default texts and colours, so an
     * override can replace them.
     */
    public void initFooterView(CommentFooterView commentFooterView) {

    }

    /**
     * Clears the context and every listener, and detaches the shared advert from its parent. Any
     * later bind that reads mContext would dereference null.
     */
    public void onDestroy() {
        mContext = null;
        replyCommentListener = null;
        mOnUserHandlerClickListener = null;
        userHandlerListener = null;
        mOnWebViewProgressChangedListener = null;
        if (commonAdView != null && commonAdView.getParent() != null && commonAdView.getParent() instanceof ViewGroup) {
            ((ViewGroup) commonAdView.getParent()).removeAllViews();
        }
        commonAdView = null;
    }

    /**
     * A lifecycle hook with no base behaviour.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * 用户开通会员成功后，重新读取vip状态
     */
    public void onOpenMemberSuccess() {
        MJLogger.v("zdxvip", "        feed底部推荐 vip ");
        // Reads the VIP flag again but does not notify the adapter, so the advert row changes only
        // on its next bind.
        ProcessPrefer prefer =  new ProcessPrefer();
        isVip = prefer.getIsVip();
    }

    public void refreshCommentNumAdd() {
        mCommentNum++;
        // Refreshes adapter position 2, the slot the comment header is expected to occupy.
        notifyItemChanged(2);
    }

    public void refreshCommentNumRemove() {
        // Has no lower bound, so more removals than additions leave a negative count.
        mCommentNum--;
        notifyItemChanged(2);
    }

    /**
     * Pushes the status straight to the footer view already in use, then rebinds every row. The
     * footer bind applies the same status again.
     */
    public void refreshFooterStatus(int status) {
        mFooterStatus = status;
        if (commentFooterView != null) {
            commentFooterView.refreshStatus(status);
        }
        notifyDataSetChanged();
    }

    public void setBrowseNumber(int mBrowseNumber) {
        this.mBrowseNumber = mBrowseNumber;
    }

    public void setClientInfo(FeedDetails.VideoClientInfo info) {
        mClientInfo = info;
    }

    public void setCommentNum(int mCommentNum) {
        this.mCommentNum = mCommentNum;
        // Passes TYPE_AD's value, 2, as a position, which refreshes the same row as
        // refreshCommentNumAdd.
        notifyItemChanged(TYPE_AD);
    }

    public void setFeedCategory(String feedCategory) {
        this.feedCategory = feedCategory;
    }

    public void setFeedCategoryId(int feedCategoryId) {
        this.feedCategoryId = feedCategoryId;
    }

    public void setFeedId(String mFeedId) {
        this.mFeedId = mFeedId;
    }

    public void setFeedTitle(String title) {
        this.mTitle = title;
        // Refreshes adapter position 1, the value of TYPE_PRAISE, where the praise row is expected
        // to be.
        notifyItemChanged(TYPE_PRAISE);
    }

    public void setFeedUrl(String mFeedUrl) {
        this.mFeedUrl = mFeedUrl;
    }

    public void setFeedVideoId(long id) {
        mFeedVideoId = id;
    }

    public void setGeneralType(int mGeneralType) {
        this.mGeneralType = mGeneralType;
    }

    public void setIsInstallQQ(boolean mIsInstallQQ) {
        this.mIsInstallQQ = mIsInstallQQ;
    }

    public void setIsInstallWeiXin(boolean mIsInstallWeiXin) {
        this.mIsInstallWeiXin = mIsInstallWeiXin;
    }

    public void setLogo(String logo) {
        this.mLogo = logo;
        notifyItemChanged(TYPE_PRAISE);
    }

    public void setOnReplyCommentListener(LiveViewReplyCommentView.OnReplyCommentListener listener) {
        this.replyCommentListener = listener;
    }

    public void setOnUserHandlerListener(OnUserHandlerListener listener) {
        this.userHandlerListener = listener;
    }

    public void setOnWebViewProgressChangedListener(OnWebViewProgressChangedListener onWebViewProgressChangedListener) {
        mOnWebViewProgressChangedListener = onWebViewProgressChangedListener;

    }

    public void setPraiseNum(int praiseNum) {
        this.mPraiseNum = praiseNum;
        notifyItemChanged(TYPE_PRAISE);
    }

    public void setShowFeedCategoryTag(boolean showFeedCategoryTag) {
        isShowFeedCategoryTag = showFeedCategoryTag;
    }

    /**
     * Empties the current advert map before anything else. After an earlier call, that map is the
     * one the caller passed in then. A null map keeps the emptied one, so no adverts appear.
     * similarItems must not be null, because addAll would throw.
     */
    public void setSimilarData(List<SimilarRecommendList.Item> similarItems, Map<Integer, AdCommon> map, String similarAdTag) {
        mIndexAdMap.clear();
        this.similarAdTag = similarAdTag;
        if (map != null) {
            mIndexAdMap = map;
            Iterator<Map.Entry<Integer, AdCommon>> iterator = map.entrySet().iterator();
            mHasRecordMap.clear();
            while (iterator.hasNext()) {
                // Every advert index starts unrecorded, so each advert's first visible callback
                // reports a show.
                mHasRecordMap.put(iterator.next().getKey(), false);
            }
        }

        mSimilarList.clear();
        mSimilarList.addAll(similarItems);
        notifyDataSetChanged();
    }

    public void setSourceName(String sourceName) {
        this.mSourceName = sourceName;
    }

    public void setSourceUrl(String sourceUrl) {
        this.mSourceUrl = sourceUrl;
        notifyItemChanged(TYPE_PRAISE);
    }

    /**
     * Unlike the single-argument form, this one sets the liked state too and triggers no redraw.
     */
    public void setPraiseNum(int praiseNum, boolean ispraise) {
        this.mPraiseNum = praiseNum;
        this.mIsPraised = ispraise;
    }

    /**
     * A styling hook, called while a comment header holder is built, that receives its background
     * and its sofa view.
     */
    protected void setNoCommonStyle(View backgroundView, View checkOriginalBg) {

    }

    public interface OnWebViewProgressChangedListener {
        void onWebViewProgressChanged(int progressInPercentage);
    }

    /**
     * Implemented by the host screen, which receives every user action the adapter cannot handle
     * by itself.
     */
    public interface OnUserHandlerListener {
        void goFeedListPage(int id, String feedCategory);

        void onPraise(PraiseView praiseView, LottieAnimationView lottieView);

        void onComment();

        void onShare(ShareChannelType shareChannel);

        void onCheckOriginal();

        void onFaceClick(FeedComment.Comment comment);

        void onLoadMoreComment();
    }


    /**
     * Wires the sofa view to the shared click listener while the holder is being built.
     */
    protected class CommentHeaderHolder extends RecyclerView.ViewHolder {
        private TextView commentNumView;
        private View robSofaView;
        private View sofaView;
        private View backgroundView;
        private View headLine;

        public CommentHeaderHolder(View itemView) {
            super(itemView);
            commentNumView = (TextView) itemView.findViewById(R.id.tv_comment_num);
            robSofaView = itemView.findViewById(R.id.v_rob_sofa);
            sofaView = itemView.findViewById(R.id.tv_sofa);
            backgroundView = itemView.findViewById(R.id.fl_background);
            AbsDetailAdapter.this.setNoCommonStyle(backgroundView, sofaView);
            sofaView.setOnClickListener(mOnUserHandlerClickListener);
            headLine = itemView.findViewById(R.id.head_line);
        }
    }

    /**
     * Takes the reply listener that is current when the holder is created, so
     * setOnReplyCommentListener must run before comment rows are created.
     */
    protected class CommentViewHolder extends RecyclerView.ViewHolder {
        private CommentView commentView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            commentView = (CommentView) itemView;
            commentView.setOnReplyCommentListener(replyCommentListener);
        }
    }

    protected class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
            // Besides building the holder, this publishes the view to the adapter-wide field and
            // starts it hidden until a bind shows it.
            commentFooterView = (CommentFooterView) itemView;
            commentFooterView.setVisibility(View.GONE);
            commentFooterView.setDoneTextColor(R.color.c_4294ea);
            commentFooterView.showArrow(false);
            commentFooterView.setDoneText(DeviceTool.getStringById(R.string.footer_load_more_3));
            commentFooterView.setLoadingText(DeviceTool.getStringById(R.string.loading_more));
            commentFooterView.setNoMoreText(DeviceTool.getStringById(R.string.no_more_comment_1));
            commentFooterView.setFailText(DeviceTool.getStringById(R.string.server_error));
            AbsDetailAdapter.this.initFooterView(commentFooterView);
            commentFooterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A load-more request is sent only when the footer reports that more can be
                    // loaded and a handler exists. The footer then switches to status 1 at once,
                    // matching the adapter's initial status.
                    if (commentFooterView.canLoadMore() && userHandlerListener != null) {
                        userHandlerListener.onLoadMoreComment();
                        commentFooterView.refreshStatus(1);
                    }
                }
            });
        }
    }

    /**
     * Holds the block header, the title that switches between the two recommendation strings, and
     * the layout that related rows are added to.
     */
    protected class SimilarViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout similarLayout;
        private RelativeLayout headerLayout;
        private TextView titleView;

        public SimilarViewHolder(View itemView) {
            super(itemView);
            similarLayout = (LinearLayout) itemView.findViewById(R.id.ll_similar_recommend_layout);
            headerLayout = (RelativeLayout) itemView.findViewById(R.id.rl_header);
            titleView = (TextView) itemView.findViewById(R.id.tv_relative_feed);
        }
    }

    /**
     * Holds the container that receives the shared advert view and the divider below it.
     */
    protected class ADViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout adContainer;
        private View lineView;

        public ADViewHolder(View itemView) {
            super(itemView);
            adContainer = (RelativeLayout) itemView.findViewById(R.id.rl_ad_view);
            lineView = itemView.findViewById(R.id.v_line);
        }
    }

    /**
     * Its text view is styled, coloured and given the shared click listener on each bind.
     */
    protected class FeedCategoryTagHolder extends RecyclerView.ViewHolder {
        private TextView tagView;

        public FeedCategoryTagHolder(View itemView) {
            super(itemView);
            tagView = (TextView) itemView.findViewById(R.id.tv_tag);
        }
    }


}
