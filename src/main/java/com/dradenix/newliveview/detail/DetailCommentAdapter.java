/*
 * Feeds a RecyclerView for one picture's detail screen: a big-picture header, an author and
 * picture-info block, one ad slot, a recommendation strip, a comment header, the comment rows and
 * a load-more footer. The first five rows sit at fixed positions, so each comment row lives at its
 * commentList index plus 5 and the footer at commentList.size() + 5. The owning fragment pushes
 * data in through setHeadInfo and setCommentList. setCommentList then requests list ads, and their
 * results are spliced into commentList as marker comments, so ads shift and count as comment rows.
 * Clicks on the header image, info block, praise strip and empty-comment image return to onClick,
 * which dispatches on the view id.
 */
package com.dradenix.newliveview.detail;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.account.data.UserInfoSQLiteManager;
import com.dradenix.api.APIManager;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.http.snsforum.ILiveViewComment;
import com.dradenix.http.snsforum.PictureCommentPraiseRequest;
import com.dradenix.http.snsforum.entity.PictureComment;
import com.dradenix.http.snsforum.entity.PictureCommentListResult;
import com.dradenix.http.snsforum.entity.PictureDetail;
import com.dradenix.http.snsforum.entity.PictureDetailResult;
import com.dradenix.http.snsforum.entity.PicturePraise;
import com.dradenix.http.snsforum.entity.PictureRecommend;
import com.dradenix.http.snsforum.entity.PictureReplyComment;
import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.MojiAdRequest;
import com.dradenix.mjad.base.data.MojiRecordData;
import com.dradenix.mjad.common.CommonAdCallback;
import com.dradenix.mjad.common.config.AdCommonParamsBuilder;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.listener.AdViewCloseListener;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.common.view.multi.AbsMultiViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.multi.AbsMultiViewVisibleListenerWithMutilView;
import com.dradenix.mjad.common.view.multi.MultiAdView;
import com.dradenix.mjad.common.view.multi.interfaces.IMojiAd;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjweather.ipc.view.CommentFooterView;
import com.dradenix.mjweather.ipc.view.liveviewcomment.CommentPraiseView;
import com.dradenix.mjweather.ipc.view.liveviewcomment.CommentView;
import com.dradenix.mjweather.ipc.view.liveviewcomment.LiveViewReplyCommentView;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.base.view.AttentionButton;
import com.dradenix.newliveview.base.view.FoldableTextView;
import com.dradenix.newliveview.dynamic.PreViewImageActivity;
import com.dradenix.newliveview.rank.view.PictureRecommendView;
import com.dradenix.prelollipop.ActivityTransitionLauncher;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Three of its holders (header, picture info, fixed ad) are built once in the constructor and
 * handed back each time RecyclerView asks for that view type. Their fields can therefore be
 * touched directly, for example from loadAd, loadDetailIconAd or recyleImageView, without waiting
 * for a bind.
 */
public class DetailCommentAdapter extends AbsRecyclerAdapter implements View.OnClickListener {

    /**
     * These values are view-type ids, not positions. getItemViewType orders the rows as header
     * (0), picture info (1), ad (2), recommend (3), comment header (4), then comments, then the
     * footer.
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_PICTURE_INFO = 5;
    public static final int TYPE_COMMENT = 2;
    public static final int TYPE_FOOTER = 3;
    public static final int TYPE_LATELY_VIEW = 4;

    public static final int TYPE_COMMENT_AD = 7;
    public static final int TYPE_PICTURE_RECOMMEND = 9;

    public static final int TYPE_COMMNET_HEADER = 8;
    /**
     * Not a type that getItemViewType returns; it is set as a view tag on the comment-count text
     * in CommentViewHeaderViewHolder.
     */
    public static final int STICKY_HEADER_LAYOUT = 6;
    /**
     * Built lazily on the first big-picture click, holding only the pictureDetail of that moment,
     * and reused by later clicks.
     */
    private ArrayList<PictureDetail> previewPictureList;
    private PictureDetail pictureDetail;
    private ThumbPictureItem thumbPicture;
    /**
     * Holds real comments and ad marker comments mixed together. Its size alone fixes the row
     * count and every position below the fixed rows, so each change to it is followed by the
     * matching notify call.
     */
    private ArrayList<PictureComment> commentList = new ArrayList<>();
    private ArrayList<PicturePraise> praiseList = new ArrayList<>();
    private ArrayList<PictureRecommend> recommendList = new ArrayList<>();
    private LiveViewReplyCommentView.OnReplyCommentListener replyCommentListener;
    /**
     * Set by the FooterViewHolder constructor rather than at bind time. The footer bind works on
     * this field, so it refers to the most recently created footer holder.
     */
    private CommentFooterView footerView;
    /**
     * 3 lets the footer load another page; 4 means no more pages and makes footer clicks do
     * nothing. setCommentList chooses between them.
     */
    public int mFooterStatus = 3;
    /**
     * Server total from the last non-empty page, moved by one for each comment or reply added or
     * deleted locally. The comment header shows it, and shows nothing when it is 0.
     */
    private int commentNumber;
    private DetailHeaderViewHolder headerViewHolder;

    private AdViewHolder adViewHolder;
    private PictureInfoViewHolder pictureInfoViewHolder;
    /**
     * Reassigned to 2 on every getItemViewType call, so it is -1 only before the first call. The
     * recommend and comment-header rows are placed relative to it.
     */
    public int adPosition = -1;
    private PictureDetailFragment detailFragment;
    private boolean showServiceEnter;
    /**
     * Keeps the activity-show event to one report per adapter, however often the info row is
     * rebound.
     */
    private boolean activityShowRecorded;

    /**
     * Set from outside. When true, the next bind of the info row shows a network or server error
     * in its status layout instead of hiding that layout.
     */
    public boolean showErrorView;

    /**
     * Inflates the three single-instance holders up front. The header holder's constructor reads
     * thumbPicture, which is why thumbPicture is assigned before it.
     */
    public DetailCommentAdapter(Context context, ThumbPictureItem thumbPictureItem, PictureDetailFragment fragment) {
        super(context);
        this.detailFragment = fragment;
        thumbPicture = thumbPictureItem;
        headerViewHolder = new DetailHeaderViewHolder(mInflater.inflate(R.layout.item_detail_header, null));
        adViewHolder = new AdViewHolder(mInflater.inflate(R.layout.item_pic_detail_ad_footer, null));
        pictureInfoViewHolder = new PictureInfoViewHolder(mInflater.inflate(R.layout.item_detail_info, null));
        // The field is nullable, and the info bind skips the credit badge when it is null.
        creditApi = APIManager.getLocal(ICreditApi.class);
    }

    /**
     * Maps a position to a row kind. With 3 entries in commentList: 0 header, 1 info, 2 ad, 3
     * recommend, 4 comment header, 5 to 7 comments, 8 footer, for a count of 9. With an empty
     * list, position 5 is already the footer.
     */
    @Override
    public int getItemViewType(int position) {
        adPosition = 2;
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position == 1) {
            return TYPE_PICTURE_INFO;
        } else if (position == adPosition) {
            return TYPE_COMMENT_AD;
        } else if (position == adPosition + 1) {
            return TYPE_PICTURE_RECOMMEND;
        } else if (position == adPosition + 2) {
            return TYPE_COMMNET_HEADER;
        } else if (position == commentList.size() + 5) {
            return TYPE_FOOTER;
        } else if (position == commentList.size() + 6) {
            return TYPE_LATELY_VIEW;
        } else {
            return TYPE_COMMENT;
        }
    }

    /**
     * Returns the first position whose view type matches, or -1 when none does. Each fixed type
     * sits at one position, so for those the result is 0 to 4; for TYPE_COMMENT it is 5 once at
     * least one comment row exists.
     */
    public int getPositionByItemViewType(int itemViewType) {
        int itemCount = getItemCount();
        int size = itemCount - 1;
        int i = 0;
        while (i < size) {
            if (getItemViewType(i) == itemViewType) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Five fixed rows plus the footer surround the comment rows. Ad markers inside commentList
     * count as rows too.
     */
    @Override
    public int getItemCount() {
        return commentList.size() + 6;
    }

    /**
     * The header, info and ad types reuse the adapter's single holders, and every other type gets
     * a new holder. An unknown type falls back to a comment holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_HEADER:
                holder = headerViewHolder;
                break;
            case TYPE_PICTURE_INFO:
                holder = pictureInfoViewHolder;
                break;
            case TYPE_COMMENT_AD:
                holder = adViewHolder;
                break;
            case TYPE_COMMENT:
                holder = new CommentViewHolder(new CommentView<>(mContext));
                break;
            // Creating a footer holder also repoints the footerView field at the new view.
            case TYPE_FOOTER:
                return new FooterViewHolder(new CommentFooterView(mContext));
            case TYPE_LATELY_VIEW:
                return new LatelyViewHolder(mInflater.inflate(R.layout.item_detail_lately_view, null));
            case TYPE_COMMNET_HEADER:
                holder = new CommentViewHeaderViewHolder(mInflater.inflate(R.layout.item_comment_header, null));
                break;
            case TYPE_PICTURE_RECOMMEND:
                holder =  new PictureRecommendHolder(mInflater.inflate(R.layout.item_detail_picture_recommend,null));
                break;
            default:
                holder = new CommentViewHolder(new CommentView<>(mContext));
                break;
        }


        return holder;
    }

    /**
     * Dispatches on the type of the position, not on the holder's class. The header and info
     * branches bind through the adapter's own holder fields, which are the same objects the holder
     * argument carries for those types.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                // Until setHeadInfo supplies pictureDetail, the header keeps the thumbnail size
                // and image set in its holder constructor.
                if (pictureDetail == null) {
                    return;
                }
                int height;
                int width;
                // Unknown dimensions give a square of screen width. Otherwise the height follows
                // the aspect ratio at full width; above PICTURE_MAX_HEIGHT it is capped and the
                // width shrinks to keep the ratio. Example with screen width 1080 and a 2000x1000
                // picture: height = 1080 * 1000 / 2000 = 540, width 1080. With a 1000x3000 picture
                // and a cap of, say, 1600: 3240 is cut to 1600, and width = 1600 * 1000 / 3000 =
                // 533.
                if (pictureDetail.width == 0 || pictureDetail.height == 0) {
                    height = DeviceTool.getScreenWidth();
                    width = DeviceTool.getScreenWidth();
                } else {
                    height = (int) (1.0 * DeviceTool.getScreenWidth() * pictureDetail.height / pictureDetail.width);
                    if (height > PictureDetailActivity.PICTURE_MAX_HEIGHT) {
                        height = PictureDetailActivity.PICTURE_MAX_HEIGHT;
                        width = (int) (1.0 * height * pictureDetail.width / pictureDetail.height);
                    } else {
                        width = DeviceTool.getScreenWidth();
                    }
                }
                RecyclerView.LayoutParams params;
                // The row is screen-wide in both branches and at least PICTURE_MIN_HEIGHT tall,
                // while the image keeps the computed size. A very flat picture therefore sits
                // inside a taller row.
                if (height < PictureDetailActivity.PICTURE_MIN_HEIGHT) {
                    params = new RecyclerView.LayoutParams(DeviceTool.getScreenWidth(), PictureDetailActivity.PICTURE_MIN_HEIGHT);
                } else {
                    params = new RecyclerView.LayoutParams(DeviceTool.getScreenWidth(), height);
                }
                headerViewHolder.itemView.setLayoutParams(params);

                // The image's params are edited in place. The row's setLayoutParams just above
                // requests a layout pass that runs later and reads these values too.
                ViewGroup.LayoutParams lp = headerViewHolder.bigPicView.getLayoutParams();
                if (lp != null) {
                    lp.width = width;
                    lp.height = height;
                }
                if (!TextUtils.isEmpty(pictureDetail.path)) {
                    // Loads the full picture as RGB_565 with no fade and no placeholder, so
                    // whatever the image view already shows stays until the new bitmap arrives.
                    // The progress bar hides on success or failure, and tag labels are added only
                    // after a successful load.
                    Picasso.get().load(pictureDetail.path).config(Bitmap.Config.RGB_565).noFade().noPlaceholder().into(headerViewHolder.bigPicView.imageView, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            headerViewHolder.progressBar.setVisibility(View.GONE);
                            headerViewHolder.bigPicView.addLabels(pictureDetail.tag_list);
                        }

                        @Override
                        public void onError(Exception e) {
                            headerViewHolder.progressBar.setVisibility(View.GONE);
                        }
                    });
                }
                // Once hasCustomTag reports a tag, later binds skip this block, so the label is
                // not reset and its show event is not sent again. hot_status 1 and 2 send
                // different events; any other non-zero value sets the tag without an event.
                if (!headerViewHolder.bigPicView.hasCustomTag() && pictureDetail.hot_status != 0) {
                    headerViewHolder.bigPicView.setCustomTag(pictureDetail.is_vip, pictureDetail.hot_status);
                    if (pictureDetail.hot_status == 1) {
                        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOT_LABEL_SHOW, "" + pictureDetail.id());
                    } else if (pictureDetail.hot_status == 2) {
                        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_FIRST_LABEL_SHOW, "" + pictureDetail.id());
                    }
                }
                break;
            case TYPE_PICTURE_RECOMMEND:
                ((PictureRecommendHolder)holder).refreshData(recommendList);
                break;
            case TYPE_COMMENT:
                CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
                // Comment rows start after the five fixed rows, so row 5 reads commentList index
                // 0.
                final PictureComment comment = this.commentList.get(position - 5);
                // A row bound before pictureDetail arrives, or one holding a null entry, is hidden
                // instead of filled.
                if (comment == null || pictureDetail == null) {
                    commentViewHolder.commentView.setVisibility(View.GONE);
                } else {
                    commentViewHolder.commentView.setVisibility(View.VISIBLE);

                    // Called for every entry, ad or not, with the picture author's sns_id. Non-ad
                    // rows are set again below through the one-argument overload.
                    commentViewHolder.commentView.setComment(comment, pictureDetail.sns_id);
                    if (comment.isAd()) {
                        commentViewHolder.commentView.getmCommentLayout().setVisibility(View.GONE);
                        commentViewHolder.commentView.getReplyCommentView().setVisibility(View.GONE);
                        commentViewHolder.commentView.getRlCommentAd().setVisibility(View.VISIBLE);
                        // The marker's 0-based insert index is the key the ad data was stored
                        // under. If that key is gone from insertedAdMap, adCommon is null and the
                        // local ad load below is skipped.
                        AdCommon adCommon = (AdCommon) insertedAdMap.get(comment.getInsertIndex());
                        List<AdCommon> mojiRecordDatas = new ArrayList<AdCommon>(1);
                        mojiRecordDatas.add(adCommon);
                        AdCommonParamsBuilder builder = new AdCommonParamsBuilder();
                        builder.setAdCommonLocalInfo(mojiRecordDatas);
                        builder.setAdPosition(AdCommonInterface.AdPosition.POS_TIME_VIEW_COMMENTS_LIST_NEW);
                        // Impressions are tied to the marker comment's hasRecorded flag. Scrolling
                        // a row away and back, or rebinding it, sends the show record once per
                        // marker. A new ad response creates fresh markers that start unrecorded.
                        builder.setAbsMultiViewVisibleListenerImpl(new AbsMultiViewVisibleListenerWithMutilView(commentViewHolder.adView) {
                                    @Override
                                    public void onAdViewVisible(MultiAdView multiAdView) {
                                        if (multiAdView == null) {
                                            return;
                                        }
                                        if (!comment.isHasRecorded()) {
                                            multiAdView.recordShow(true, true, false, false);
                                            comment.setHasRecorded(true);
                                        }
                                    }

                                    @Override
                                    public void onAdViewGone(MojiAdGoneType type) {
                                    }
                                });
                        // Closing any list ad removes all ad rows at once.
                        builder.setMultiCloseListener(new AdViewCloseListener() {
                                    @Override
                                    public void onAdViewClose(String adId) {
                                        clearAdComments();
                                    }
                                });

                        // The local ad load needs a session id from the ad response. Without one,
                        // the container only receives the ad view with nothing loaded.
                        if (adCommon != null && !TextUtils.isEmpty(adCommon.sessionId)) {
                            commentViewHolder.adView.loadLocalAd(builder, adCommon.sessionId);
                        }
                        // The holder's single MultiAdView is moved into this row's ad container.
                        // Clearing the container first keeps it to that one view.
                        commentViewHolder.commentView.getRlCommentAd().removeAllViews();
                        commentViewHolder.commentView.getRlCommentAd().addView(commentViewHolder.adView);
                    } else {
                        // A recycled holder may have shown an ad last time, so the comment parts
                        // are made visible again and the ad container is hidden.
                        commentViewHolder.commentView.getmCommentLayout().setVisibility(View.VISIBLE);
                        commentViewHolder.commentView.getReplyCommentView().setVisibility(View.VISIBLE);
                        commentViewHolder.commentView.getRlCommentAd().setVisibility(View.GONE);
                        commentViewHolder.commentView.setComment(comment);
                    }
                }
                break;
            case TYPE_PICTURE_INFO:
                if (pictureInfoViewHolder == null) {
                    return;
                }
                // Runs before the null check, so the error state can show even when no detail has
                // loaded. It also hides the header spinner, which otherwise waits on the full-size
                // image load.
                if (showErrorView) {
                    headerViewHolder.progressBar.setVisibility(View.GONE);
                    if (!DeviceTool.isConnected()) {
                        pictureInfoViewHolder.statusLayout.showErrorView(DeviceTool.getStringById(R.string.no_network));
                    } else {
                        pictureInfoViewHolder.statusLayout.showErrorView(DeviceTool.getStringById(R.string.server_error));
                    }
                } else {
                    pictureInfoViewHolder.statusLayout.hideStatusView();
                }
                // With no detail, the info block is INVISIBLE rather than GONE and keeps its
                // space.
                if (pictureDetail == null) {
                    pictureInfoViewHolder.infoRootLayout.setVisibility(View.INVISIBLE);
                    return;
                }
                pictureInfoViewHolder.infoRootLayout.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(pictureDetail.remark)) {
                    pictureInfoViewHolder.remarkLayout.setVisibility(View.GONE);
                } else {
                    pictureInfoViewHolder.remarkLayout.setVisibility(View.VISIBLE);
                    pictureInfoViewHolder.remarkText.setText(pictureDetail.remark);
                }
                // With zero praises only the prompt text is switched on and the avatar strip is
                // left as it was. Otherwise the avatars are rebuilt from praiseList.
                if (pictureDetail.praise_num == 0) {
                    pictureInfoViewHolder.encouragePraiseText.setVisibility(View.VISIBLE);
                } else {
                    showPraiseAvatars(pictureInfoViewHolder.praiseListLayout, praiseList);
                }
                // The follow button is hidden for pictures without an author account (sns_id 0)
                // and for the signed-in user's own pictures. The comparison uses the decimal
                // string of sns_id.
                if (pictureDetail.sns_id == 0 || AccountProvider.getInstance().getSnsId().equals(String.valueOf(pictureDetail.sns_id))) {
                    pictureInfoViewHolder.attentionButton.setVisibility(View.GONE);
                } else {
                    pictureInfoViewHolder.attentionButton.setVisibility(View.VISIBLE);
                }
                // is_following picks the button's starting state; is_followed is handed on with it
                // in either case.
                if (pictureDetail.is_following) {
                    pictureInfoViewHolder.attentionButton.attention(true, pictureDetail.is_followed);
                } else {
                    pictureInfoViewHolder.attentionButton.attention(false, pictureDetail.is_followed);
                }
                ImageUtils.loadHeaderImage(mContext, pictureDetail.face, pictureInfoViewHolder.faceView, R.drawable.default_user_face_male);
                pictureInfoViewHolder.faceView.showVipAndCertificate(pictureDetail.is_vip, pictureDetail.offical_type);
                // An empty nick falls back to a no-login string for sns_id 0, and otherwise to a
                // default name built from sns_id by GlobalUtils.
                if (TextUtils.isEmpty(pictureDetail.nick)) {
                    if (pictureDetail.sns_id == 0) {
                        pictureInfoViewHolder.nickText.setText(R.string.no_login_user);
                    } else {
                        pictureInfoViewHolder.nickText.setText(GlobalUtils.createUserDefaultName(pictureDetail.sns_id));
                    }
                } else {
                    pictureInfoViewHolder.nickText.setText(pictureDetail.nick);
                }

                if (creditApi != null) {
                    creditApi.setCreditBg(pictureInfoViewHolder.levelText, pictureDetail.grade, pictureDetail.star);
                }

                // The line under the nick shows the official title first, then the user's
                // signature, then a no-signature string.
                if (!TextUtils.isEmpty(pictureDetail.offical_title)) {
                    pictureInfoViewHolder.uploadTimeText.setText(pictureDetail.offical_title);
                } else if (TextUtils.isEmpty(pictureDetail.sign)) {
                    pictureInfoViewHolder.uploadTimeText.setText(R.string.no_sign);
                } else {
                    pictureInfoViewHolder.uploadTimeText.setText(pictureDetail.sign);
                }
                pictureInfoViewHolder.uploadAddressText.setText(pictureDetail.city_name);

                bindPictureInfo(pictureInfoViewHolder);

                // Example: 0 praises shows nothing, and 12 shows "(12)".
                pictureInfoViewHolder.praiseNumText.setText(pictureDetail.praise_num == 0 ? "" : "(" + pictureDetail.praise_num + ")");
                // Pictures flagged is_from_weather always show their text, prefixed with the
                // project string and with activity id 0. Other pictures show msg with their
                // activity id only when msg is non-empty, and hide the text and divider otherwise.
                if (pictureDetail.is_from_weather) {
                    pictureInfoViewHolder.contentText.setVisibility(View.VISIBLE);
                    pictureInfoViewHolder.lineView.setVisibility(View.VISIBLE);
                    pictureInfoViewHolder.contentText.setActivityId(0);
                    pictureInfoViewHolder.contentText.setSkyWatcher(true);
                    String projectName = DeviceTool.getStringById(R.string.sky_watchers_project);
                    pictureInfoViewHolder.contentText.setContentText(projectName + pictureDetail.msg);
                } else if (!TextUtils.isEmpty(pictureDetail.msg)) {
                    pictureInfoViewHolder.contentText.setVisibility(View.VISIBLE);
                    pictureInfoViewHolder.lineView.setVisibility(View.VISIBLE);
                    pictureInfoViewHolder.contentText.setActivityId(pictureDetail.activity_id);
                    pictureInfoViewHolder.contentText.setSkyWatcher(false);
                    pictureInfoViewHolder.contentText.setContentText(pictureDetail.msg);
                    // The activity event is sent only for a positive activity_id.
                    if (!activityShowRecorded && pictureDetail.activity_id > 0) {
                        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PIC_ACTIVITY_SHOW);
                        activityShowRecorded = true;
                    }
                } else {
                    pictureInfoViewHolder.contentText.setVisibility(View.GONE);
                    pictureInfoViewHolder.lineView.setVisibility(View.GONE);
                }
                // Unlike the activity event, the service-entry event is sent on every bind while
                // the entry is shown.
                pictureInfoViewHolder.serviceView.setVisibility(showServiceEnter ? View.VISIBLE : View.GONE);
                if (showServiceEnter) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_PICDETAIL_SERVICE_SW);
                }
                break;
            case TYPE_FOOTER:
                // Hidden while commentList has no rows, ad markers included. The status decides
                // whether the footer offers more or reports the end.
                footerView.setVisibility(commentList != null && commentList.size() > 0 ? View.VISIBLE : View.GONE);
                footerView.showLoadingProgress(true);
                footerView.refreshStatus(mFooterStatus);
                break;
            case TYPE_COMMNET_HEADER:
                CommentViewHeaderViewHolder commentViewHeaderViewHolder = (CommentViewHeaderViewHolder) holder;
                // Example: commentNumber 0 leaves the count blank. The no-comment notice follows
                // commentList instead, so it hides as soon as any row exists, even an ad marker.
                commentViewHeaderViewHolder.commentNumText.setText(commentNumber == 0 ? "" : commentNumber + "");
                if (commentList.size() == 0) {
                    commentViewHeaderViewHolder.noCommentLayout.setVisibility(View.VISIBLE);
                } else {
                    commentViewHeaderViewHolder.noCommentLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 已插入的广告评论数据
     * key:位置；
     * value：评论离广告数据
     */
    private Map<Integer, Object> insertedAdMap = new HashMap<>();

    /**
     * Splices one marker comment into commentList per usable ad. Usable means non-null, with an
     * image URL, and with a 1-based module_index that does not point past the end of the list. A
     * null or empty response removes all ad rows instead.
     */
    private void insertAdComments(List<CommonAdControl> comments) {
        if (comments == null || comments.size() <= 0) {
            clearAdComments();
            return;
        }
        Map<Integer, Object> newMap = new HashMap<>();
        List<PictureComment> newAds = new ArrayList<>();
        for (CommonAdControl adControl : comments) {
            if (adControl != null
                    && adControl.getAdInfo().imageInfo != null
                    && !TextUtils.isEmpty(adControl.getAdInfo().imageInfo.imageUrl)) {
                // Checked before the index is shifted. With 10 rows in commentList, module_index
                // 11 (slot 10, right after the last row) is accepted and 12 is skipped.
                if (adControl.getAdInfo().module_index - 1 > commentList.size()) {
                    continue;
                }
                // The shift is written into the ad info object itself, so the value stored in
                // newMap and read back at bind time is the 0-based slot. Example: module_index 3
                // becomes 2, the marker goes to commentList index 2, and that is adapter row 7.
                adControl.getAdInfo().module_index -= 1;  //标别需要从0 开始才能使用
                // A module_index of 0 or less from the response turns negative here and the ad is
                // dropped.
                if (adControl.getAdInfo().module_index < 0) {
                    continue;
                }
                PictureComment adComment = new PictureComment();
                adComment.setAd(true);
                adComment.setHasRecorded(false);
                adComment.setInsertIndex(adControl.getAdInfo().module_index); //相对于commentList插入的位置
                newMap.put(adControl.getAdInfo().module_index, adControl.getAdInfo());
                // A slot that already held an ad and still holds an ad row is replaced, not
                // inserted again. That keeps a second ad response from pushing comments down one
                // place for each repeat, and a comment that an earlier insert shifted into the slot
                // is not overwritten.
                if (insertedAdMap.containsKey(adControl.getAdInfo().module_index)  //index 没有变
                        && adControl.getAdInfo().module_index <= commentList.size() - 1
                        && commentList.get(adControl.getAdInfo().module_index).isAd()) {
                    commentList.set(adControl.getAdInfo().module_index, adComment);
                    notifyItemChanged(adControl.getAdInfo().module_index + 5);
                } else {
                    commentList.add(adControl.getAdInfo().module_index, adComment);
                    notifyItemInserted(adControl.getAdInfo().module_index + 5);
                }
                newAds.add(adComment);
            }
        }
        //找插入位置不一样的进行删除
        // Old ad rows that the new response did not put back are dropped from commentList where
        // they stand now, after the inserts above shifted them, from the last one up. The adapter
        // row is removed at index + 5, matching the fixed offset of the comment rows.
        for (int i = commentList.size() - 1; i >= 0; i--) {
            if (commentList.get(i).isAd() && !newAds.contains(commentList.get(i))) {
                commentList.remove(i);
                notifyItemRemoved(i + 5);
            }
        }
        // The map is swapped only after the removal loop, so removal compares against newAds, not
        // against map keys.
        insertedAdMap.clear();
        insertedAdMap.putAll(newMap);
    }

    /**
     * Removes every inserted ad row where it stands now (a deleted comment or a later ad response
     * may have moved it off its stored index), the last one first, so a removal doesn't shift the
     * rows still to go. The map is always emptied at the end.
     */
    private void clearAdComments() {
        for (int i = commentList.size() - 1; i >= 0; i--) {
            if (commentList.get(i).isAd()) {
                commentList.remove(i);
                notifyItemRemoved(i + 5);
            }
        }
        insertedAdMap.clear();
    }

    /**
     * Fills the optional shooting and upload details. Each row is switched on only when its value
     * is set (non-empty text, non-zero time, or a positive view count).
     */
    private void bindPictureInfo(PictureInfoViewHolder holder) {
        if (pictureDetail == null) {
            return;
        }
        if (!TextUtils.isEmpty(pictureDetail.location)) {
            holder.shootLocationLayout.setVisibility(View.VISIBLE);
            holder.shootLocationText.setVisibility(View.VISIBLE);
            holder.shootLocationText.setText(pictureDetail.location);
        }
        // The grey label comes from the format's %s. The formatted time is appended to the format
        // string itself and follows in the default text colour, as yyyy-MM-dd, two spaces, then
        // HH:mm.
        if (pictureDetail.create_time != 0) {
            holder.shootTimeText.setVisibility(View.VISIBLE);
            holder.shootTimeText.setText(Html.fromHtml(String.format("<font color=\"#999999\">%s</font>" + DateFormatTool.format(pictureDetail.create_time, "yyyy-MM-dd  HH:mm"), DeviceTool.getStringById(R.string.shoot_time))));
        }
        if (pictureDetail.take_time != 0) {
            holder.uploadText.setVisibility(View.VISIBLE);
            holder.uploadText.setText(Html.fromHtml(String.format("<font color=\"#999999\">%s</font>" + DateFormatTool.format(pictureDetail.take_time, "yyyy-MM-dd  HH:mm"), DeviceTool.getStringById(R.string.upload_time))));
        }
        if (!TextUtils.isEmpty(pictureDetail.device)) {
            holder.shootDeviceText.setVisibility(View.VISIBLE);
            holder.shootDeviceText.setText(Html.fromHtml(String.format("<font color=\"#999999\">%s</font>%s", DeviceTool.getStringById(R.string.shoot_device), pictureDetail.device)));
        }
        if (!TextUtils.isEmpty(pictureDetail.weather)) {
            holder.weatherMsgText.setVisibility(View.VISIBLE);
            holder.weatherMsgText.setText(Html.fromHtml(String.format("<font color=\"#999999\">%s</font>%s", DeviceTool.getStringById(R.string.weather_msg), pictureDetail.weather)));
        }
        if (pictureDetail.browse_num > 0) {
            holder.picBrowseText.setVisibility(View.VISIBLE);
            // Example: browse_num 1520 renders the grey label followed by 1520 and the count
            // suffix.
            holder.picBrowseText.setText(Html.fromHtml(String.format("<font color=\"#999999\">%s</font>" + pictureDetail.browse_num + "次", DeviceTool.getStringById(R.string.browse_num))));
        }
        if (!TextUtils.isEmpty(pictureDetail.block_name)) {
            holder.picCategoryText.setVisibility(View.VISIBLE);
            holder.picCategoryText.setText(pictureDetail.block_name);
        }
        // Hides the block only when location, create_time, device, block_name and weather_msg are
        // all empty. take_time and browse_num are not part of this test.
        if (TextUtils.isEmpty(pictureDetail.location) && pictureDetail.create_time == 0 && TextUtils.isEmpty(pictureDetail.device) && TextUtils.isEmpty(pictureDetail.block_name) && TextUtils.isEmpty(pictureDetail.weather_msg)) {
            holder.picInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fits as many 34dp slots (a 27dp avatar plus a 7dp left margin) as the screen width minus
     * 30dp allows, and the last slot is the more arrow. Example, roughly: 330dp of content gives
     * 330 / 34 = 9 slots. With 3 praises the count drops to 4, giving 3 avatars and the arrow.
     * With 20 praises it stays 9, giving 8 avatars and the arrow.
     */
    private void showPraiseAvatars(LinearLayout layout, ArrayList<PicturePraise> list) {
        layout.removeAllViews();
        int contentW = DeviceTool.getScreenWidth() - DeviceTool.dp2px(30);
        int totalNum = contentW / DeviceTool.dp2px(34);
        // The strip is cleared before this check, so a null or empty list leaves it empty, without
        // the arrow.
        if (list == null || list.size() == 0) {
            return;
        }
        if (totalNum >= list.size() + 1) {
            totalNum = list.size() + 1;
        }
        for (int i = 0; i < totalNum; i++) {
            if (i == totalNum - 1) {
                ImageView arrow = new ImageView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DeviceTool.dp2px(27), DeviceTool.dp2px(46));
                params.leftMargin = DeviceTool.dp2px(7);
                arrow.setLayoutParams(params);
                // A null tag is how onClick tells the arrow from an avatar. The arrow goes to the
                // full praise list; an avatar, tagged with its PicturePraise, goes to that user's
                // page.
                arrow.setTag(null);
                arrow.setImageResource(R.drawable.icon_more_praise);
                arrow.setOnClickListener(this);
                layout.addView(arrow);
            } else {
                FaceImageView imageView = new FaceImageView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DeviceTool.dp2px(27), DeviceTool.dp2px(46));
                params.leftMargin = DeviceTool.dp2px(7);
                imageView.setLayoutParams(params);
                String url = list.get(i).face;
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageUtils.loadHeaderImage(mContext, url, imageView, R.drawable.default_user_face_male);
                imageView.showVipAndCertificate(list.get(i).is_vip, list.get(i).offical_type);
                imageView.setTag(list.get(i));
                imageView.setOnClickListener(this);
                imageView.setBorderColor(0xFFF2F2F2);
                imageView.setBorderThickness(1);
                layout.addView(imageView);
            }
        }
    }


    /**
     * 加载广告，并把广告插入到commentList中的位置
     */
    private void loadCommentAds(int index) {
        // Passes the current row count of commentList, ad markers included, to the ad request.
        // Success runs insertAdComments; failure leaves existing ad rows as they are.
        new MojiAdRequest(mContext.getApplicationContext())
                .getLiveCommentListAdInfo(index, new CommonAdCallback() {
                    @Override
                    public void onSuccess(List<CommonAdControl> commonAdInfos, String adId) {
                        insertAdComments(commonAdInfos);
                    }

                    @Override
                    public void onFailed(ERROR_CODE code, String adId) {

                    }
                });
    }

    /**
     * Loads the fixed ad at row 2 into the shared ad holder. The visibility listener shows or
     * hides the whole row and, on show, calls the fragment's firstRecordAdView.
     */
    public void loadAd() {
        if (adViewHolder == null || adViewHolder.adView == null) {
            return;
        }
        adViewHolder.adView.loadAd(new AdCommonParamsBuilder()
                .setAdPosition(AdCommonInterface.AdPosition.POS_TIME_VIEW_COMMENTS_LIST)
                .setAbsMultiViewVisibleListenerImpl(new AbsMultiViewVisibleListenerImpl(adViewHolder.adView) {
                    @Override
                    public void onAdViewGone(MojiAdGoneType type) {
                        if (adViewHolder != null && adViewHolder.view != null) {
                            adViewHolder.view.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAdViewVisible() {
                        if (adViewHolder != null && adViewHolder.view != null) {
                            adViewHolder.view.setVisibility(View.VISIBLE);
                        }
                        if (detailFragment != null) {
                            detailFragment.firstRecordAdView();
                        }
                    }
                }));
    }


    /**
     * Loads the icon ad inside the info block for the picture's city, or for -1 when no detail or
     * city id is known. Its show record is sent with true when visible and false when gone. It
     * uses the info holder built in the constructor, so it can run before any bind.
     */
    public void loadDetailIconAd() {
        if (pictureInfoViewHolder == null || pictureInfoViewHolder.adView == null) {
            MJLogger.d("ad_detail_icon", "pictureInfoViewHolder == null:" + (pictureInfoViewHolder == null));
            return;
        }
        pictureInfoViewHolder.adView.loadPositionData(pictureDetail != null && pictureDetail.city_id != 0 ? (int) pictureDetail.city_id : -1, AdCommonInterface.AdPosition.POS_TIME_SCENE_DETAIL_ICON, new AbsCommonViewVisibleListenerImpl(pictureInfoViewHolder.adView) {
            @Override
            public void onAdCommonViewGone(MojiAdGoneType type) {
                pictureInfoViewHolder.adView.setVisibility(View.GONE);
                pictureInfoViewHolder.adView.recordShow(false, false);
            }

            @Override
            public void onAdCommonViewVisible() {
                pictureInfoViewHolder.adView.setVisibility(View.VISIBLE);
                pictureInfoViewHolder.adView.recordShow(true, true);
            }
        });
    }

    /**
     * When Utils.canClick returns false the click is dropped. The final else treats any view that
     * matched no id as a praise avatar or the more arrow and reads its tag as a PicturePraise.
     */
    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) {
            return;
        }
        int id = v.getId();
        // Signed-in users toggle the follow state through the button itself, with the picture id
        // in property3 of the event. The button's callback, set in PictureInfoViewHolder, writes
        // the new state back to pictureDetail.is_following. Signed-out users are sent to login
        // with source 4 instead.
        if (id == R.id.ll_attention_layout && pictureDetail != null) {
            if (AccountProvider.getInstance().isLogin()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("property3", pictureDetail.id()); // ID
                } catch (JSONException e) {
                    // ignore
                }
                if (pictureDetail.is_following) {
                    ((AttentionButton) v).cancelAttention(String.valueOf(pictureDetail.sns_id), pictureDetail.is_followed, 0);
                    EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PIC_ATTENTION, "2", jsonObject); // 关注人(1:关注，2：取消关注)
                } else {
                    ((AttentionButton) v).addAttention(String.valueOf(pictureDetail.sns_id), pictureDetail.is_followed, 0);
                    EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PIC_ATTENTION, "1", jsonObject); // 关注人(1:关注，2：取消关注)
                }
            } else {
                AccountProvider.getInstance().loginWithSource(v.getContext(), 4);
            }
        } else if (id == R.id.riv_item_face || id == R.id.tv_item_name) {
            // A view without a PictureComment tag does nothing.
            PictureComment comment = (PictureComment) v.getTag();
            if (comment != null) {
                AccountProvider.getInstance().openUserCenterActivity(mContext, comment.sns_id);
            }
        } else if (id == R.id.face_default || id == R.id.tv_nick) {
            if (pictureDetail != null && pictureDetail.sns_id != 0) {
                AccountProvider.getInstance().openUserCenterActivity(mContext, pictureDetail.sns_id);
            }
        } else if (id == R.id.iv_big_pic) {
            if (pictureDetail == null) {
                return;
            }
            // Reused on later clicks, so the list holds the pictureDetail object from the first
            // click.
            if (previewPictureList == null) {
                previewPictureList = new ArrayList<>();
                previewPictureList.add(pictureDetail);
            }

            Intent intent = new Intent(mContext, PreViewImageActivity.class);
            Bundle bundle = new Bundle(5);
            bundle.putParcelableArrayList("extra_data_picture_list", previewPictureList);
            bundle.putInt("extra_data_position", 0);
            intent.putExtras(bundle);
            // Casts mContext to PictureDetailActivity, so this adapter must be built with that
            // activity as its context. The transition starts from the header image and opens the
            // preview at index 0.
            ActivityTransitionLauncher.with((PictureDetailActivity) mContext)
                    .from(headerViewHolder.bigPicView.imageView)
                    .url(pictureDetail.path)
                    .equalsRatio()
                    .toFullscreen()
                    .launch(intent);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("property3", pictureDetail.id()); // ID
            } catch (JSONException e) {
                // ignore
            }
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PIC_BIG_CLICK, pictureDetail.id() + "", jsonObject); // 详情页大图点击
        } else if (id == R.id.tv_item_content) {
            // Tapping a comment's text asks the reply listener to reply to the comment in its tag.
            PictureComment comment1 = (PictureComment) v.getTag();
            if (replyCommentListener != null) {
                replyCommentListener.onReplyComment(v, comment1);
            }
        } else if (id == R.id.iv_no_data) {
            // The no-comment image calls the listener with no view and no comment.
            if (replyCommentListener != null) {
                replyCommentListener.onReplyComment(null, null);
            }
        } else if (id == R.id.view_service) {
            showServiceDialog();
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_PICDETAIL_SERVICE_CK);
        } else {
            // 用户头像
            PicturePraise praise = (PicturePraise) v.getTag();
            if (praise != null) {
                AccountProvider.getInstance().openUserCenterActivity(mContext, praise.sns_id);
            } else {
                // Reads pictureDetail.id, which is set whenever the strip exists, since the strip
                // is only drawn after the info bind's null check.
                Intent intentPraise = new Intent(mContext, PicturePraiseListActivity.class);
                intentPraise.putExtra("extra_data_type", 0);
                intentPraise.putExtra("extra_data_id", pictureDetail.id);
                mContext.startActivity(intentPraise);
            }
        }
    }

    /**
     * Drops the header image's drawable. getBigPictureDrawable then returns null until an image is
     * set again.
     */
    public void recyleImageView() {
        if (headerViewHolder != null) {
            headerViewHolder.bigPicView.imageView.setImageDrawable(null);
        }
    }

    public void setOnReplyCommentListener(LiveViewReplyCommentView.OnReplyCommentListener listener) {
        this.replyCommentListener = listener;
    }

    /**
     * Replaces pictureDetail wholesale. The praise and recommend lists are replaced only when the
     * result carries them, so a null list keeps the earlier contents. Every row is rebound.
     */
    public void setHeadInfo(PictureDetailResult picture) {
        pictureDetail = picture.picture;

        if (picture.like_list != null) {
            praiseList.clear();
            praiseList.addAll(picture.like_list);
        }
        if (picture.recommend_list != null) {
            recommendList.clear();
            recommendList.addAll(picture.recommend_list);
        }
        notifyDataSetChanged();
    }

    /**
     * With init true, the list is emptied before the page is appended, ad markers included.
     * commentNumber changes only when the page has comments, and an empty page ends paging with
     * status 4.
     */
    public void setCommentList(PictureCommentListResult picture, boolean init, boolean hasMore) {
        if (init) {
            this.commentList.clear();
        }
        if (picture.comment_list != null && !picture.comment_list.isEmpty()) {
            commentNumber = picture.comment_number;
            this.commentList.addAll(picture.comment_list);
            if (!hasMore) {
                mFooterStatus = 4;
            } else {
                mFooterStatus = 3;
            }
        } else {
            mFooterStatus = 4;
        }
        notifyDataSetChanged();
        // The ad request runs last, after the list has its new size, so the returned slots are
        // checked against that size.
        loadCommentAds(commentList != null ? commentList.size() : 0);
    }

    /**
     * Records the signed-in user's own praise locally. The count comes from the caller and the
     * avatar and nick from the local user table when present. The entry goes first in praiseList,
     * and only the info row at position 1 is rebound.
     */
    public void addInfoToLikeList(int num) {
        if (pictureDetail == null) {
            return;
        }
        pictureDetail.praise_num = num;
        pictureDetail.is_praise = true;

        PicturePraise praise = new PicturePraise();
        UserInfo userInfo = UserInfoSQLiteManager.getInstance(AppDelegate.getAppContext()).getUserInfoBySnsId(AccountProvider.getInstance().getSnsId());
        if (userInfo != null) {
            praise.face = userInfo.face;
            praise.nick = userInfo.nick;
            praise.offical_type = userInfo.offical_type;
            praise.is_vip = userInfo.isVip();
        }
        // getSnsId must hold a decimal number here, because Long.valueOf throws
        // NumberFormatException otherwise.
        praise.sns_id = Long.valueOf(AccountProvider.getInstance().getSnsId());
        praiseList.add(0, praise);
        notifyItemChanged(1);
    }

    /**
     * Either part, or both, may be given. A new top-level comment goes to index 0 and pushes every
     * ad marker down one row; binding still finds the ad by the marker's own insert index. A reply
     * is attached to the first comment whose id is replyCommentId and expands it. Each addition
     * raises commentNumber by one, and a reply with no matching comment changes nothing.
     */
    public void insertCommentToList(PictureComment newComment, PictureReplyComment replyComment, long replyCommentId) {
        if (newComment != null) {
            commentList.add(0, newComment);
            commentNumber++;
        }
        if (replyComment != null) {
            for (PictureComment comment : commentList) {
                if (comment.getCommentId() == replyCommentId) {
                    comment.expandMoreComment = true;
                    if (comment.reply_comment_list == null) {
                        comment.reply_comment_list = new ArrayList<>();
                    }
                    comment.reply_comment_list.add(replyComment);
                    commentNumber++;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * A top-level entry is removed only when its id is commentId and replyCommentId is -1. Every
     * entry not removed that way loses its replies whose id equals replyCommentId. Each removal
     * lowers commentNumber by one, and deleting through the iterators keeps the traversal valid.
     */
    public void removeDeletedComment(long commentId, long replyCommentId) {
        Iterator<PictureComment> iterator = commentList.iterator();
        while (iterator.hasNext()) {
            PictureComment next = iterator.next();
            if (next.getCommentId() == commentId && replyCommentId == -1L) {
                iterator.remove();
                commentNumber--;
            } else {
                List<PictureReplyComment> replyCommentList = next.getReplyCommentList();
                if (replyCommentList != null) {
                    Iterator<PictureReplyComment> replyCommentListIterator = replyCommentList.iterator();
                    while (replyCommentListIterator.hasNext()) {
                        PictureReplyComment nextReply = replyCommentListIterator.next();
                        if (nextReply.getReplyCommentId() == replyCommentId) {
                            replyCommentListIterator.remove();
                            commentNumber--;
                        }
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns whatever the header image holds now, which may be the thumbnail, the full picture or
     * null.
     */
    public Drawable getBigPictureDrawable() {
        return headerViewHolder.bigPicView.imageView.getDrawable();
    }

    /**
     * Sizes and fills the header from the thumbnail passed to the adapter, using the same rules as
     * the header bind. The thumbnail is therefore shown at the expected size before the detail
     * arrives.
     */
    private class DetailHeaderViewHolder extends RecyclerView.ViewHolder {
        private LableView bigPicView;
        private ProgressBar progressBar;

        public DetailHeaderViewHolder(View itemView) {
            super(itemView);
            bigPicView = itemView.findViewById(R.id.iv_big_pic);
            progressBar = itemView.findViewById(R.id.pb_progress);

            // Without a thumbnail, the layout keeps its inflated size until the first header bind.
            if (thumbPicture != null) {
                ViewGroup.LayoutParams lp = bigPicView.getLayoutParams();
                if (lp != null) {
                    if (thumbPicture.width == 0 || thumbPicture.height == 0) {
                        lp.width = DeviceTool.getScreenWidth();
                        lp.height = DeviceTool.getScreenWidth();
                    } else {
                        lp.height = (int) (1.0 * DeviceTool.getScreenWidth() * thumbPicture.height / thumbPicture.width);
                        if (lp.height > PictureDetailActivity.PICTURE_MAX_HEIGHT) {
                            lp.height = PictureDetailActivity.PICTURE_MAX_HEIGHT;
                            lp.width = (int) (1.0 * lp.height * thumbPicture.width / thumbPicture.height);
                        } else {
                            lp.width = DeviceTool.getScreenWidth();
                        }
                    }
                    RecyclerView.LayoutParams params;
                    if (lp.height < PictureDetailActivity.PICTURE_MIN_HEIGHT) {
                        params = new RecyclerView.LayoutParams(DeviceTool.getScreenWidth(), PictureDetailActivity.PICTURE_MIN_HEIGHT);
                    } else {
                        params = new RecyclerView.LayoutParams(DeviceTool.getScreenWidth(), lp.height);
                    }
                    itemView.setLayoutParams(params);
                }
                if (!TextUtils.isEmpty(thumbPicture.url)) {
                    Picasso.get().load(thumbPicture.url).config(Bitmap.Config.RGB_565).noFade().noPlaceholder().into(bigPicView.imageView);
                }
            }
            // Clicks on the big picture reach onClick's iv_big_pic branch, which opens the
            // full-screen preview.
            bigPicView.setOnClickListener(DetailCommentAdapter.this);
        }
    }

    /**
     * Each comment holder owns one MultiAdView, created with the holder. The bind moves it into
     * the ad container when the row is an ad marker.
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder {
        private CommentView commentView;
        private MultiAdView adView = new MultiAdView(mContext);

        public CommentViewHolder(View itemView) {
            super(itemView);

            commentView = (CommentView) itemView;
            commentView.showCommentPraiseView(true);
            // The reply listener is read when the holder is created, so setOnReplyCommentListener
            // has to be called before the first comment rows are built.
            commentView.setOnReplyCommentListener(replyCommentListener);
            // Signed-out users are sent to login, and an already praised comment only shows a
            // toast. Otherwise praiseComment sends the request. Comments that are not a
            // PictureComment are ignored.
            commentView.setPraiseViewClickListener(new CommentPraiseView.CommentPraiseClickListener() {
                @Override
                public void CommentPraiseClick(CommentPraiseView praiseView, ILiveViewComment comment) {
                    if (!AccountProvider.getInstance().isLogin()) {
                        AccountProvider.getInstance().openLoginActivity(mContext);
                    } else {
                        if (comment instanceof PictureComment) {
                            PictureComment pictureComment = (PictureComment) comment;
                            if (pictureComment.is_praise) {
                                ToastTool.showToast(R.string.you_praised);
                            } else {
                                praiseComment(praiseView, pictureComment);
                            }
                        }
                    }
                }
            });
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
            // Each new footer holder replaces the adapter's footerView reference.
            footerView = (CommentFooterView) itemView;
            footerView.setFooterViewHeight(44);
            footerView.setTextColor(R.color.c_999999);
            footerView.setDoneTextColor(R.color.c_4294ea);
            footerView.setDoneText(DeviceTool.getStringById(R.string.footer_load_more_3));
            footerView.setNoMoreText(DeviceTool.getStringById(R.string.liveview_no_more_comment));
            footerView.setFailText(DeviceTool.getStringById(R.string.server_error));
            footerView.setLoadingText(DeviceTool.getStringById(R.string.loading_more));
            footerView.showLoadingProgress(false);
            footerView.showArrow(false);
            // Stays hidden until the footer bind finds at least one row in commentList.
            footerView.setVisibility(View.GONE);//初始化不显示
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At status 4 clicks are ignored. Otherwise the fragment loads the next page
                    // with init false, and the footer switches to status 1 with its progress shown
                    // until setCommentList rebinds it.
                    if (mFooterStatus == 4) {
                        return;
                    }
                    detailFragment.loadPictureCommentList(detailFragment.mPicId, false, 1);
                    footerView.showLoadingProgress(true);
                    footerView.refreshStatus(1);
                }
            });
        }
    }

    /**
     * Holds an inflated layout with no bound data.
     */
    private class LatelyViewHolder extends RecyclerView.ViewHolder {
        public LatelyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A single instance built in the adapter constructor, so its views exist before the first bind
     * and loadDetailIconAd can reach its ad view.
     */
    private class PictureInfoViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout remarkLayout;
        private TextView remarkText;
        private LinearLayout infoRootLayout;
        private MJMultipleStatusLayout statusLayout;
        private LinearLayout praiseListLayout;
        private RelativeLayout picInfoLayout;
        private AttentionButton attentionButton;
        private FaceImageView faceView;
        private TextView uploadTimeText;
        private TextView uploadAddressText;
        private TextView nickText;
        private final TextView levelText;
        private RelativeLayout shootLocationLayout;
        private TextView shootLocationText;
        private TextView shootTimeText;
        private TextView uploadText;
        private TextView shootDeviceText;
        private TextView picCategoryText;
        private TextView picBrowseText;
        private TextView weatherMsgText;
        private TextView praiseNumText;
        private TextView encouragePraiseText;
        private FoldableTextView contentText;
        private View lineView;
        private CommonAdView adView;
        private View serviceView;

        public PictureInfoViewHolder(View itemView) {
            super(itemView);
            remarkLayout = itemView.findViewById(R.id.remark_layout);
            remarkText = (TextView) itemView.findViewById(R.id.tv_remark);
            infoRootLayout = (LinearLayout) itemView.findViewById(R.id.info_root_layout);
            statusLayout = (MJMultipleStatusLayout) itemView.findViewById(R.id.status_layout);
            praiseListLayout = (LinearLayout) itemView.findViewById(R.id.ll_praise_list);
            picInfoLayout = (RelativeLayout) itemView.findViewById(R.id.rl_pic_info);
            attentionButton = (AttentionButton) itemView.findViewById(R.id.ll_attention_layout);
            faceView = (FaceImageView) itemView.findViewById(R.id.face_default);
            uploadTimeText = (TextView) itemView.findViewById(R.id.tv_upload_time);
            uploadAddressText = (TextView) itemView.findViewById(R.id.tv_upload_address);
            nickText = (TextView) itemView.findViewById(R.id.tv_nick);
            levelText = (TextView) itemView.findViewById(R.id.level);
            shootLocationLayout = (RelativeLayout) itemView.findViewById(R.id.rl_shoot_location);
            shootLocationText = (TextView) itemView.findViewById(R.id.tv_shoot_location);
            shootTimeText = (TextView) itemView.findViewById(R.id.tv_shoot_time);
            uploadText = (TextView) itemView.findViewById(R.id.tv_upload);
            shootDeviceText = (TextView) itemView.findViewById(R.id.tv_shoot_device);
            picCategoryText = (TextView) itemView.findViewById(R.id.tv_pic_category);
            picBrowseText = (TextView) itemView.findViewById(R.id.tv_pic_browse);
            weatherMsgText = (TextView) itemView.findViewById(R.id.tv_weather_msg);
            praiseNumText = (TextView) itemView.findViewById(R.id.tv_praise_num);
            encouragePraiseText = (TextView) itemView.findViewById(R.id.tv_encourage_praise);
            contentText = (FoldableTextView) itemView.findViewById(R.id.ftv);
            lineView = itemView.findViewById(R.id.line);
            adView = (CommonAdView) itemView.findViewById(R.id.ad_view);
            serviceView = itemView.findViewById(R.id.view_service);

            // 多状态布局
            statusLayout.setOnRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retry shows the loading view and asks the fragment to load everything again
                    // through initData.
                    statusLayout.showLoadingView();
                    detailFragment.initData();
                }
            });
            nickText.setOnClickListener(DetailCommentAdapter.this);
            faceView.setOnClickListener(DetailCommentAdapter.this);
            attentionButton.setOnClickListener(DetailCommentAdapter.this);
            // Keeps pictureDetail.is_following in step with the button, so the next bind and the
            // next click start from the new state. It relies on pictureDetail being set, which the
            // follow click also requires.
            attentionButton.setAttentionButtonOnClickCallBack(new AttentionButton.AttentionButtonOnClickCallBack() {
                @Override
                public void attentionStatus(boolean isfollowing, int index) {
                    pictureDetail.is_following = isfollowing;
                }
            });
            serviceView.setOnClickListener(DetailCommentAdapter.this);
        }
    }

    /**
     * A new holder is made for each creation, and the empty-state image reports taps to onClick.
     */
    private class CommentViewHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView commentNumText;
        private LinearLayout noCommentLayout;
        private ImageView noDataImage;

        public CommentViewHeaderViewHolder(View itemView) {
            super(itemView);
            commentNumText = (TextView) itemView.findViewById(R.id.tv_comment_num);
            noCommentLayout = (LinearLayout) itemView.findViewById(R.id.no_comment_notice);
            noDataImage = (ImageView) itemView.findViewById(R.id.iv_no_data);
            commentNumText.setTag(STICKY_HEADER_LAYOUT);
            noDataImage.setOnClickListener(DetailCommentAdapter.this);
        }
    }

    /**
     * A single instance. view is the whole row, which loadAd's listener shows or hides; adView is
     * the ad control inside it.
     */
    private class AdViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private MultiAdView adView;

        public AdViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            adView = (MultiAdView) itemView.findViewById(R.id.cav_pic_detail);
        }
    }

    /**
     * 点赞
     */
    private void praiseComment(final CommentPraiseView praiseView, final PictureComment target) {
        // Updates the comment only after the server accepts the praise. A reply that is not OK
        // shows the server's text; the onFailed(null) call then returns at once, so no second
        // toast appears. A network failure shows a generic message.
        if (target == null || pictureDetail == null) {
            return;
        }
        new PictureCommentPraiseRequest(pictureDetail.id, target.comment_id).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc result) {
                if (result == null || !result.OK()) {
                    if (result != null) {
                        ToastTool.showToast(result.getDesc());
                    }
                    onFailed(null);
                } else {
                    // The model and the view are updated separately: is_praise and praise_num
                    // change on the comment, and the animation and +1 play on the view, so a later
                    // rebind shows the same count.
                    target.is_praise = true;
                    target.praise_num++;
                    praiseView.playPraiseAnimation();
                    praiseView.praiseNumPlusOne();
                    EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PIC_COMMENT_PRAISE, pictureDetail.id + ""); // 评论点赞
                }
            }

            @Override
            protected void onFailed(MJException e) {
                if (e == null) {
                    return;
                }
                ToastTool.showToast(R.string.network_exception);
            }
        });
    }

    /**
     * Assigned once in the constructor; the declaration's place after the methods does not change
     * that.
     */
    @Nullable
    private final ICreditApi creditApi;

    /**
     * Re-requests list ads against the current rows. A response with no usable ads removes the
     * existing ad rows, and a failed request leaves them.
     */
    public void openVipReLoadAd() {
        loadCommentAds(commentList != null ? commentList.size() : 0);
    }

    /**
     * Builds a new transparent custom dialog on each call. The close icon dismisses it. The copy
     * button places a fixed text on the clipboard, dismisses the dialog and confirms with a toast.
     */
    private void showServiceDialog() {
        final MJDialogCustomControl.Builder builder = new MJDialogCustomControl.Builder(mContext);
        final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_live_view_service, null);
        final MJDialog serviceDialog = builder
                .customView(view)
                .setTheme(R.style.MJ_Dialog_Transparent)
                .build();
        view.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) AppDelegate.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText(null, "示例公众号"));
                serviceDialog.dismiss();
                ToastTool.showToast("复制成功");
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_PICDETAIL_COPY_CK);
            }
        });
        serviceDialog.show();
    }

    /**
     * Read at the next info-row bind, so the change shows only after position 1 is rebound.
     */
    public void setShowServiceEnter(boolean show) {
        showServiceEnter = show;
    }

    /**
     * Shows up to three recommended pictures and collapses the row when there are none.
     */
    private class PictureRecommendHolder extends RecyclerView.ViewHolder {

        /**
         * Belongs to the holder. Each newly created recommend holder sends the show events again,
         * once.
         */
        private boolean recommendShown = false;

        public PictureRecommendHolder(View itemView) {
            super(itemView);
            firstView = itemView.findViewById(R.id.prv_1);
            secondView = itemView.findViewById(R.id.prv_2);
            thirdView = itemView.findViewById(R.id.prv_3);
            firstView.setOnClickListener(itemClickListener);
            secondView.setOnClickListener(itemClickListener);
            thirdView.setOnClickListener(itemClickListener);
            rootView = itemView.findViewById(R.id.v_root);
        }

        private PictureRecommendView firstView;
        private PictureRecommendView secondView;
        private PictureRecommendView thirdView;
        private View rootView;

        /**
         * 刷新数据
         */
        public void refreshData(List<PictureRecommend> recommends) {
            // A non-empty list sets the root height to -1 (MATCH_PARENT) and fills the first one
            // to three views in order. An empty or null list sets the height to 1 px, so the row
            // takes almost no space.
            if (recommends != null && recommends.size() > 0) {
                int size = recommends.size();
                if (size > 0) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rootView.getLayoutParams();
                    layoutParams.height = -1;
                    rootView.setLayoutParams(layoutParams);
                    firstView.setData(recommends.get(0));
                    // The strip-shown event and the first-picture event are sent only on this
                    // holder's first non-empty bind.
                    if (!recommendShown) { //埋点
                        if (pictureDetail != null) {
                            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PIC_RECOMMEND_SHOW, pictureDetail.id + ""); // 相关推荐展示
                        }
                        if (recommends.get(0) != null) {
                            //第一张图展示
                            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PIC_RECOMMEND_SINGLE_SHOW, recommends.get(0).id + "");
                        }
                        recommendShown  = true;
                    }
                }
                if (size > 1) {
                    secondView.setData(recommends.get(1));
                }
                if (size > 2) {
                    thirdView.setData(recommends.get(2));
                }
            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rootView.getLayoutParams();
                layoutParams.height = 1;
                rootView.setLayoutParams(layoutParams);
            }
        }

        /**
         * 构造数据对象
         */
        public ArrayList<ThumbPictureItem> buildRecommendThumbs() {
            // Converts the adapter's current recommendList at click time, copying id, width and
            // height and mapping path to url. The list is rebuilt on every click.
            ArrayList<ThumbPictureItem> thumbs = new ArrayList<>();
            for (PictureRecommend data : recommendList) {
                ThumbPictureItem thumbPicture = new ThumbPictureItem();
                thumbPicture.id = data.id;
                thumbPicture.url = data.path;

                thumbPicture.width = data.width;
                thumbPicture.height = data.height;
                thumbs.add(thumbPicture);
            }
            return thumbs;
        }


        /**
         * A field initialiser, so it runs before the constructor body and the listener handed to
         * the three views is not null. Each view maps to its index in the recommendation list.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.prv_1) {
                    openDetailAt(0);
                } else if (id == R.id.prv_2) {
                    openDetailAt(1);
                } else if (id == R.id.prv_3) {
                    openDetailAt(2);
                }
            }
        };

        /**
         * Indexes into the freshly built list and ignores a tap on a slot with no recommendation.
         * Otherwise it opens the detail screen with the whole list and the tapped index, then
         * reports the tapped picture's id. mContext must be an Activity here.
         */
        private void openDetailAt(int position) {
            ArrayList<ThumbPictureItem> thumbs = buildRecommendThumbs();
            if (position < 0 || position >= thumbs.size()) {
                return;
            }
            GlobalUtils.openPictureDetail((Activity) mContext, position, thumbs);
            ThumbPictureItem click = thumbs.get(position);
            if (click != null) {
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PIC_RECOMMEND_CLICK, click.id + "");//相关详情页点击
            }
        }

    }

    /**
     * Exposes the fixed ad row's ad view, or null when the ad holder is absent.
     */
    public IMojiAd getMojiAdView() {
        return adViewHolder != null ? adViewHolder.adView : null;
    }

    public void setOnPictureRecommendClickListener(OnPictureRecommendClickListener listener) {

    }
    public interface OnPictureRecommendClickListener {
        void onPictureRecommend(PictureRecommend picture);
    }

}
