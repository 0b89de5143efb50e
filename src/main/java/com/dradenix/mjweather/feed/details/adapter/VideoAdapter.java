/*
 * Binds the video detail list: fixed rows before and after the comment rows, with a title row that
 * shows either an installed-client layout or a download-prompt layout. bindPraiseHolder picks the
 * layout from mClientInfo and whether its package is installed, then wires a praise control
 * through setupPraiseView. A praise tap checks connectivity and parses mFeedId, and then
 * requestPraise sends the request. On success, showPraiseResult updates the shared mIsPraised and
 * mPraiseNum fields and plays a Lottie animation over the icon. Similar-video clicks are passed on
 * to the listener given to setOnVideoSimilarItemClickListener.
 */
package com.dradenix.mjweather.feed.details.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dradenix.http.fdsapi.FeedPraiseRequest;
import com.dradenix.http.fdsapi.entity.FeedComment;
import com.dradenix.http.fdsapi.entity.FeedPraise;
import com.dradenix.http.fdsapi.entity.SimilarRecommendList;
import com.dradenix.imageview.RoundCornerImageView;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.mjweather.ipc.view.CommentFooterView;
import com.dradenix.praise.PraiseView;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.webview.util.MJDownLoad;

import java.util.List;

/**
 * getItemViewType and getItemCount must stay in step: both allow five rows besides the comments,
 * plus one more when the category-tag row is shown.
 */
public class VideoAdapter extends AbsDetailAdapter {

    /**
     * Receives similar-video clicks; it stays null until setOnVideoSimilarItemClickListener is
     * called, and clicks are dropped while it is null.
     */
    private OnVideoSimilarItemClickListener clickListener;
    /**
     * 是否已经上报过下载事件
     */
    private boolean hasReportedDownload = false;

    public VideoAdapter(Context context, List<FeedComment.Comment> commentList, CommonAdView commonAdView, ViewGroup floatContainer, ViewGroup moveContainer, int from) {
        super(context, commentList, commonAdView, floatContainer, moveContainer, from);
        // isVip is read once at construction, so this adapter does not see a later change to the
        // stored flag.
        ProcessPrefer perference = new ProcessPrefer();
        isVip = perference.getIsVip();
    }

    /**
     * 设置点赞控件的状态和点击事件
     */
    private void setupPraiseView(final PraiseView directPraiseView, final LottieAnimationView lottie) {
        // Both values come from shared adapter fields, so a rebind after a successful praise shows
        // the updated count and state.
        directPraiseView.setPraiseNumWithoutUnit(mPraiseNum);
        directPraiseView.setPraised(mIsPraised);
        directPraiseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceTool.isConnected()) {
                    // A missing or non-numeric id leaves id at 0, and the tap then does nothing;
                    // only a positive id sends a request.
                    long id = 0;
                    try {
                        id = Long.parseLong(mFeedId);
                    } catch (NumberFormatException e) {
                    }
                    if (id > 0) {
                        requestPraise(id, directPraiseView, lottie);
                    }

                } else {
                    ToastTool.showToast(R.string.no_net_work);
                }

            }
        });
    }

    private void loadLogo(ImageView logo, String mLogo) {
        // Null is treated as an empty URL, and the URL kept in the view tag stops the same image
        // from being reloaded when the row is rebound.
        String url = (mLogo == null) ? "" : mLogo;
        if (!url.equals((String) logo.getTag())) {
            ImageUtils.loadImage(mContext, url, logo, R.drawable.ic_default_img_circle);
            logo.setTag(url);
        }
    }

    /**
     * Reports analytics events, then sends the praise request for the feed; only an OK response
     * changes the UI.
     */
    private void requestPraise(long feedId, final PraiseView directPraiseView, final LottieAnimationView lottie) {
        EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_WRITE);
        String feedUrl = mFeedUrl;
        // The URL reported with the event is cut to its first 255 characters, so a 300-character
        // URL is sent as characters 0 to 254. An empty URL reports the feed id as a string
        // instead.
        if (!TextUtils.isEmpty(mFeedUrl) && mFeedUrl.length() > 255) {
            feedUrl = mFeedUrl.substring(0, 255);
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_TOP, TextUtils.isEmpty(mFeedUrl) ? "" + mFeedId : feedUrl);
        FeedPraiseRequest request = new FeedPraiseRequest(feedId, 1);
        request.execute(new MJBaseHttpCallback<FeedPraise>() {
            @Override
            protected void onSuccess(FeedPraise feedPraise) {
                // A non-OK reply shows its description as a toast and then calls onFailed, which
                // has no body, so the praise state stays unchanged.
                if (feedPraise.OK()) {
                    showPraiseResult(feedPraise, directPraiseView, lottie);
                } else {
                    ToastTool.showToast(feedPraise.getDesc());
                    onFailed(null);
                }
            }

            @Override
            protected void onFailed(MJException e) {
            }
        });
    }

    /**
     * Marks the feed praised, stores the server's count and shows it. A count of 0 shows the word
     * 赞 instead of a number, and any other count is formatted by
     * GlobalUtils.calculateNumberResult.
     */
    private void showPraiseResult(FeedPraise feedPraise, final PraiseView praiseView, final LottieAnimationView lottie) {
        mIsPraised = true;
        mPraiseNum = feedPraise.praise_count;
        praiseView.praise();
        final String praiseCount = (feedPraise.praise_count == 0) ? "赞" :
                ("" + GlobalUtils.calculateNumberResult(feedPraise.praise_count));
        praiseView.setPraiseNum(praiseCount, true);

        // The Lottie view stands in for the praise icon while it plays; both the cancel and the
        // end callbacks hide it and bring the icon back.
        lottie.setVisibility(View.VISIBLE);
        praiseView.hidePraiseIcon();
        lottie.playAnimation();
        lottie.addAnimatorListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                lottie.setVisibility(View.INVISIBLE);
                praiseView.showPraiseIcon();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lottie.setVisibility(View.INVISIBLE);
                praiseView.showPraiseIcon();
            }
        });
    }

    @Override
    public int getCommentHeaderPosition() {
        // Position 3 is the fourth fixed row, the one that getItemViewType maps to type 6.
        return 3;
    }

    @Override
    protected void bindPraiseHolder(RecyclerView.ViewHolder holder) {
        // The download layout is used only when client info exists, has a download URL and its
        // package is not installed. Otherwise, including when mClientInfo is null, the
        // installed-client layout is shown.
        final TitleViewHolder viewHolder = (TitleViewHolder) holder;
        if (mClientInfo != null && !TextUtils.isEmpty(mClientInfo.download_url) && !GlobalUtils.isAppInstalled2(mContext, mClientInfo.package_str)) {
            //显示无客户端的样式
            viewHolder.noClientContainer.setVisibility(View.VISIBLE);
            viewHolder.hasClientContainer.setVisibility(View.GONE);
            viewHolder.titleText.setText(mTitle);
            viewHolder.praiseNoClient.setTextColor(R.color.c_999999);
            viewHolder.playNumNoClient.setText(GlobalUtils.calculateNumberResult(mBrowseNumber) + mContext.getString(R.string.paly_num));
            loadLogo(viewHolder.logoNoClient, mLogo);
            viewHolder.sourceNoClient.setText(mSourceName);
            viewHolder.clientDescNoClient.setText(mClientInfo.desc);
            viewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MJDownLoad mjDownLoad = new MJDownLoad(mContext);
                    // The URL is parsed on each click from the current mClientInfo, and the
                    // download starts with the APK MIME type, the source name and the logo URL.
                    Uri downLoadUri = Uri.parse(mClientInfo.download_url);
                    mjDownLoad.downLoadApp(downLoadUri, mSourceName, "application/vnd.android.package-archive",mLogo);
                    EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_VIDEO_DOWNLOAD_CLICK, mClientInfo.package_str);
                }
            });
            setupPraiseView(viewHolder.praiseNoClient, viewHolder.lottieNoClient);
            // The impression event is sent at most once per adapter instance, even though this row
            // may be bound many times.
            if (!hasReportedDownload) {
                hasReportedDownload = true;
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_VIDEO_DOWNLOAD, mClientInfo.package_str);
            }
        } else {
            //显示有客户端的样式

            viewHolder.noClientContainer.setVisibility(View.GONE);
            viewHolder.hasClientContainer.setVisibility(View.VISIBLE);
            viewHolder.titleText.setText(mTitle);
            viewHolder.praiseHasClient.setTextColor(R.color.c_999999);
            viewHolder.sourceHasClient.setText(mSourceName);
            viewHolder.playNumHasClient.setText(GlobalUtils.calculateNumberResult(mBrowseNumber) + mContext.getString(R.string.paly_num));

            loadLogo(viewHolder.logoHasClient, mLogo);
            setupPraiseView(viewHolder.praiseHasClient, viewHolder.lottieHasClient);
        }

    }

    @Override
    public int getItemCount() {
        // There are five rows besides the comments: positions 0 to 3 before them and one after.
        // For example, with 2 comments and no tag the count is 7, and with the tag it is 8.
        int itemCount = mCommentList.size() + 5;
        //显示分类标签时多一项
        return itemCount + (isShowFeedCategoryTag ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // pos increments as each test is evaluated, so the first four tests match positions 0 to 3
        // and the next two match 4 + size and 5 + size. For example, with 2 comments, positions 4
        // and 5 give type 4, 6 gives 5, and 7 gives 7, which exists only when the tag row is
        // counted.
        int pos = 0;
        if (position == pos++) {
            return 0;
        } else if (position == pos++) {
            return 1;
        } else if (position == pos++) {
            return 3;
        } else if (position == pos++) {
            return 6;
        } else if (position == pos++ + mCommentList.size()) {
            return 5;
        } else if (position == pos++ + mCommentList.size()) {
            return 7;
        } else {
            return 4;
        }
    }

    @Override
    protected RecyclerView.ViewHolder getPraiseViewHolder(ViewGroup parent) {
        // Inflates the layout that holds both client variants; bindPraiseHolder switches between
        // them by visibility.
        View view = mInflater.inflate(R.layout.details_video_title_item, parent, false);
        return new TitleViewHolder(view);
    }

    @Override
    RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.video_detail_empty_header, parent, false);
        return new EmptyViewHolder(view);
    }

    @Override
    public void initFooterView(CommentFooterView moreView) {
        // The loading and done states show the same text, with no progress indicator or arrow.
        moreView.setTextColor(R.color.c_999999);
        moreView.showLoadingProgress(false);
        moreView.showArrow(false);
        moreView.setLoadingText(DeviceTool.getStringById(R.string.upglide_load_more_comment));
        moreView.setDoneText(DeviceTool.getStringById(R.string.upglide_load_more_comment));
    }

    /**
     * 相关视频的点击事件
     */
    @Override
    public void onVideoSimilarItemClicked(SimilarRecommendList.Item left, SimilarRecommendList.Item middle, SimilarRecommendList.Item right) {
        if (clickListener != null) {
            clickListener.onVideoSimilarItemClicked(left, middle, right);
        }
    }

    @Override
    protected void setNoCommonStyle(View titleView, View emptyView) {
        titleView.setBackgroundResource(R.color.white);
        emptyView.setBackgroundResource(R.color.c_f5f5f5);
    }

    public void setOnVideoSimilarItemClickListener(OnVideoSimilarItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnVideoSimilarItemClickListener {
        void onVideoSimilarItemClicked(SimilarRecommendList.Item left, SimilarRecommendList.Item middle, SimilarRecommendList.Item right);
    }

    /**
     * Holds no view references; this adapter binds no data to the header row built from it.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Looks up the views for both the installed-client and the download-prompt variants once, so
     * binding only toggles visibility and sets data.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private View hasClientContainer;
        private RoundCornerImageView logoHasClient;
        private TextView sourceHasClient;
        private TextView playNumHasClient;
        private PraiseView praiseHasClient;
        private View noClientContainer;
        private RoundCornerImageView logoNoClient;
        private TextView sourceNoClient;
        private TextView playNumNoClient;
        private PraiseView praiseNoClient;
        private TextView clientDescNoClient;
        private TextView downloadButton;

        private LottieAnimationView lottieHasClient;
        private LottieAnimationView lottieNoClient;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            hasClientContainer = itemView.findViewById(R.id.view_has_client);
            logoHasClient = itemView.findViewById(R.id.iv_logo_has_client);
            sourceHasClient = itemView.findViewById(R.id.tv_source_has_client);
            playNumHasClient = itemView.findViewById(R.id.tv_play_num_has_client);
            praiseHasClient = itemView.findViewById(R.id.view_praise_has_client);
            noClientContainer = itemView.findViewById(R.id.view_no_client);
            logoNoClient = itemView.findViewById(R.id.iv_logo_no_client);
            sourceNoClient = itemView.findViewById(R.id.tv_source_no_client);
            playNumNoClient = itemView.findViewById(R.id.tv_play_num_no_client);
            praiseNoClient = itemView.findViewById(R.id.view_praise_no_client);
            clientDescNoClient = itemView.findViewById(R.id.tv_client_des_no_client);
            downloadButton = itemView.findViewById(R.id.btn_app_download);

            lottieHasClient = itemView.findViewById(R.id.view_lottie_has_client);
            lottieNoClient = itemView.findViewById(R.id.view_lottie_no_client);
        }
    }
}
