/*
 * Row view that renders one comment: avatar, name, badges, time, rich content, location, replies
 * and an optional praise control. A host constructs it, optionally with color resources, sets
 * listeners and the praise switch, then calls setComment for each item. setComment stores the
 * comment as the tag of each clickable child. onClick reads that tag back to open the author's
 * user center, start a reply or forward a praise tap. Content text uses the shared link movement
 * method, so taps on non-link text reach the content view's parent.
 */
package com.dradenix.mjweather.ipc.view.liveviewcomment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.api.APIManager;
import com.dradenix.http.snsforum.ILiveViewComment;
import com.dradenix.http.snsforum.entity.PictureComment;
import com.dradenix.http.videotab.entity.VideoComment;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.mjweather.ipc.R;
import com.dradenix.mjweather.ipc.utils.DateUtils;
import com.dradenix.mjweather.ipc.utils.EmojiUtils;
import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.squareup.picasso.Picasso;

public class CommentView<T extends ILiveViewComment> extends LinearLayout implements View.OnClickListener {
    private FaceImageView faceImage;
    private TextView nameText;
    private TextView timeText;
    private TextView contentText;
    private TextView addressText;
    private Context context;
    private LiveViewReplyCommentView replyCommentView;
    private LiveViewReplyCommentView.OnReplyCommentListener replyListener;
    private CommentPraiseView.CommentPraiseClickListener praiseClickListener;
    private CommentPraiseView praiseView;
    /**
     * Read only inside setComment, so showCommentPraiseView must be called before binding for the
     * change to take effect.
     */
    private boolean showPraise = false;
    private ImageView hostIcon;
    private ImageView vipIcon;
    private TextView levelText;
    private RelativeLayout commentLayout;
    private RelativeLayout adLayout;
    /**
     * The color resource fields stay zero unless the five-argument constructor sets them; zero
     * means keep the layout or white default.
     */
    @ColorRes
    private int bgColorRes;
    @ColorRes
    private int replyBgColorRes;
    @ColorRes
    private int replyTextColorRes;
    @ColorRes
    private int contentColorRes;
    @Nullable
    private ICreditApi creditApi;

    public CommentView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Video comments are parsed with their referenced user list and 1, picture comments with
     * theirs and 2; any other comment type only gets emoji conversion of its plain text.
     */
    private SpannableString buildContentSpannable(T commentImpl) {
        if (commentImpl instanceof VideoComment) {
            return GlobalUtils.parseComment(getContext(), ((VideoComment) commentImpl).comment, ((VideoComment) commentImpl).refer_user_list, 1);
        } else if (commentImpl instanceof PictureComment) {
            return GlobalUtils.parseComment(getContext(), ((PictureComment) commentImpl).comment, ((PictureComment) commentImpl).refer_user_list, 2);
        }
        return EmojiUtils.getEmojiText(AppDelegate.getAppContext(),
                commentImpl.getComment());
    }

    @SuppressLint("ResourceType")
    private void initView(Context context) {
        setOrientation(VERTICAL);
        // The colors are read here, so a constructor must assign the color fields before calling
        // initView; the other constructors leave them at zero and get white.
        setBackgroundColor(DeviceTool.getColorById(bgColorRes > 0 ? bgColorRes : R.color.white));
        this.context = context;
        inflate(context, R.layout.view_comment_layout, this);
        faceImage = (FaceImageView) findViewById(R.id.riv_item_face);
        nameText = (TextView) findViewById(R.id.tv_item_name);
        timeText = (TextView) findViewById(R.id.tv_item_time);
        contentText = (TextView) findViewById(R.id.tv_item_content);
        addressText = (TextView) findViewById(R.id.tv_item_address);
        replyCommentView = findViewById(R.id.view_reply_comment);
        commentLayout = findViewById(R.id.rl_comment_layout);
        praiseView = findViewById(R.id.comment_praise);
        hostIcon = findViewById(R.id.iv_host);
        adLayout = findViewById(R.id.rl_live_commnet_ad);
        vipIcon = findViewById(R.id.iv_vip_sign);
        // The credit service is looked up once here; getCreditApi repeats the lookup later if it
        // returned null.
        creditApi = APIManager.getLocal(ICreditApi.class);
        levelText = findViewById(R.id.level);
        praiseView.setOnClickListener(this);
        faceImage.setOnClickListener(this);
        nameText.setOnClickListener(this);
        commentLayout.setOnClickListener(this);

        if (contentColorRes > 0) {
            contentText.setTextColor(DeviceTool.getColorById(contentColorRes));
        }

        if (replyBgColorRes > 0) {
            replyCommentView.setBackgroundColor(DeviceTool.getColorById(replyBgColorRes));
        }
        if (contentColorRes > 0) {
            replyCommentView.setTextColor(contentColorRes);
        }
        if (replyTextColorRes > 0) {
            replyCommentView.setReplyTextColor(replyTextColorRes);
        }
    }

    /**
     * Shows the host badge only when the comment author's sns id equals the owner id passed to
     * setComment.
     */
    private void updateHostVisibility(long ownerSnsId, long commentSnsId) {
        if (ownerSnsId == commentSnsId) {
            hostIcon.setVisibility(VISIBLE);
        } else {
            hostIcon.setVisibility(GONE);
        }
    }

    @Nullable
    private ICreditApi getCreditApi() {
        if (creditApi == null) {
            creditApi = APIManager.getLocal(ICreditApi.class);
        }
        return creditApi;
    }


    public LiveViewReplyCommentView getReplyCommentView() {
        return replyCommentView;
    }

    public RelativeLayout getRlCommentAd() {
        return adLayout;
    }


    public RelativeLayout getmCommentLayout() {
        return commentLayout;
    }

    @Override
    public void onClick(View view) {
        // Returns early when Utils.canClick reports false, so such taps are ignored entirely.
        if (!Utils.canClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.riv_item_face:
            case R.id.tv_item_name:
                // Tags are set at the end of setComment, so before the first binding they are null
                // and the profile jump is skipped.
                T comment = (T) view.getTag();
                if (comment != null) {
                    AccountProvider.getInstance().openUserCenterActivity(context, comment.getSnsId());
                    EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_COMMENT_HEAD_CLICK);
                }
                break;
            case R.id.rl_comment_layout:
                // The comment is null here if the row was never bound; the listener receives it as
                // is.
                T commentImpl = (T) view.getTag();
                if (replyListener != null) {
                    replyListener.onReplyComment(view, commentImpl);
                }
                break;
            case R.id.comment_praise:
                // Passes the praise view itself so the listener can update its count or play its
                // animation directly.
                CommentPraiseView praiseView = (CommentPraiseView) view;
                commentImpl = (T) view.getTag();
                if (praiseClickListener != null) {
                    praiseClickListener.CommentPraiseClick(praiseView, commentImpl);
                }
            default:
                break;
        }
    }

    /**
     * Binding with an owner id decides the host badge before the common binding runs.
     */
    public void setComment(T commentImpl, long ownerSnsId) {
        updateHostVisibility(ownerSnsId, commentImpl.getSnsId());
        setComment(commentImpl);
    }

    public void setOnReplyCommentListener(LiveViewReplyCommentView.OnReplyCommentListener listener) {
        replyListener = listener;
        // The same listener is also handed to the nested reply view, so both reach one handler.
        replyCommentView.setOnReplyCommentListener(listener);
    }

    public void setPraiseViewClickListener(CommentPraiseView.CommentPraiseClickListener listener) {
        praiseClickListener = listener;
    }

    public void showCommentPraiseView(boolean showPraiseView) {
        showPraise = showPraiseView;
    }

    public void setComment(T commentImpl) {
        // An empty face URL shows the default avatar directly; otherwise Picasso loads it, using
        // the same default as placeholder and on error.
        if (TextUtils.isEmpty(commentImpl.getFace())) {
            faceImage.setImageResource(R.drawable.default_user_face_male);
        } else {
            Picasso.get().load(commentImpl.getFace()).placeholder(R.drawable.default_user_face_male)
                    .fit().centerCrop().error(R.drawable.default_user_face_male)
                    .into(faceImage);
        }
        faceImage.showVipAndCertificate(commentImpl.isVip(), commentImpl.getOfficialType());
        vipIcon.setVisibility(commentImpl.isVip() ? VISIBLE : INVISIBLE);
        // Official types 1 and 2 get the highlighted name color; all other values use the normal
        // name color.
        if (commentImpl.getOfficialType() == 1 || commentImpl.getOfficialType() == 2) {
            nameText.setTextColor(DeviceTool.getColorById(R.color.c_ff7f08));
        } else {
            nameText.setTextColor(DeviceTool.getColorById(R.color.c_586c94));
        }
        // Only picture comments show the level badge, and it is styled only when the credit
        // service is available.
        if (commentImpl instanceof PictureComment) {
            levelText.setVisibility(VISIBLE);
            ICreditApi creditApi = getCreditApi();
            if (creditApi != null) {
                creditApi.setCreditBg(levelText, commentImpl.getGrade(), commentImpl.getStar());
            }
        } else {
            levelText.setVisibility(GONE);
        }
        if (TextUtils.isEmpty(commentImpl.getNick())) {
            // Without a nickname, the name falls back to a fixed prefix followed by the sns id.
            nameText.setText("墨友" + commentImpl.getSnsId());
        } else {
            nameText.setText(commentImpl.getNick());
        }

        String time = DateUtils.formatTime(commentImpl.getCreateTime());
        timeText.setText(time);
        contentText.setText(buildContentSpannable(commentImpl));
        // The shared movement method makes spans in the content clickable and sends other taps to
        // the parent; the transparent highlight hides the press background.
        contentText.setMovementMethod(CommentLinkMovementMethod.getInstance());
        contentText.setHighlightColor(Color.TRANSPARENT);
        if (TextUtils.isEmpty(commentImpl.getLocation())) {
            addressText.setVisibility(GONE);
        } else {
            addressText.setVisibility(VISIBLE);
            int screenWidth = DeviceTool.getScreenWidth();
            // Leaves room for the fixed-width parts of the row and the time text. For example, a
            // 1080 px screen at density 3 gives 1080 - 195 - 210 = 675, and a time measuring 120
            // px leaves 555 px for the address.
            int maxWidth = screenWidth - DeviceTool.dp2px(65) - DeviceTool.dp2px(70);
            if (!TextUtils.isEmpty(time)) {
                float measureText = timeText.getPaint().measureText(time);
                maxWidth = (int) (maxWidth - measureText);
            }
            addressText.setMaxWidth(maxWidth);
            addressText.setText(commentImpl.getLocation());
        }


        // The reply block is shown only when the comment has at least one reply; a null list
        // counts as none.
        if (commentImpl.getReplyCommentList() != null && commentImpl.getReplyCommentList().size() > 0) {
            replyCommentView.setVisibility(VISIBLE);
            replyCommentView.setData(commentImpl);
        } else {
            replyCommentView.setVisibility(GONE);
        }

        if (showPraise) {
            praiseView.setVisibility(VISIBLE);
            praiseView.setCommentPraiseNum(commentImpl.getCommentPtaiseNum());
            praiseView.setSelectIcon(commentImpl.getCommentPraised());
        } else {
            praiseView.setVisibility(GONE);
        }
        // Tagging every clickable child lets onClick recover the bound comment without keeping a
        // field, and each call to setComment replaces the tags with the latest comment.
        praiseView.setTag(commentImpl);
        faceImage.setTag(commentImpl);
        commentLayout.setTag(commentImpl);
        nameText.setTag(commentImpl);
    }


    public CommentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Sets the color fields before initView because initView applies them; pass zero for any color
     * to keep its default.
     */
    public CommentView(Context context, @ColorRes int bgColorRes, @ColorRes int replyBgColorRes, @ColorRes int commentTextColorRes, @ColorRes int replyTextColorRes) {
        super(context);
        this.bgColorRes = bgColorRes;
        this.replyBgColorRes = replyBgColorRes;
        this.contentColorRes = commentTextColorRes;
        this.replyTextColorRes = replyTextColorRes;
        initView(context);
    }

}
