/*
 * Renders one picture post in a feed list and routes its taps. onBindViewHolder fills the
 * item_friend_dynamic layout from the bound PictureDynamic (mData, held by BaseCell) and registers
 * this cell as the click listener on most of its views. onClick then sends each tap to the
 * CellClickCallBack given at construction, or opens a screen itself. The cell keeps the bound
 * context and praise views in fields, so refreshPraiseState and startPraiseAnimation can update
 * the row after binding; both do nothing before the first bind. showAttentionButton and
 * showOnlyDynamic only set flags that onBindViewHolder reads, so they must be called before
 * binding to take effect.
 */
package com.dradenix.newliveview.dynamic;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.snsforum.entity.DynamicComment;
import com.dradenix.http.snsforum.entity.IPicture;
import com.dradenix.http.snsforum.entity.PictureDynamic;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.mjweather.ipc.utils.DateUtils;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.base.view.AttentionButton;
import com.dradenix.newliveview.base.view.imagelayout.ImageLayoutView;
import com.dradenix.newliveview.dynamic.base.BaseCell;
import com.dradenix.newliveview.dynamic.base.CustomViewHolder;
import com.dradenix.newliveview.promotion.ui.PromotionActivity;
import com.dradenix.prelollipop.ActivityTransitionLauncher;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateDrawable;

import java.util.ArrayList;

/**
 * One instance serves as the view click listener, the image grid's item listener and the attention
 * button's result callback, so all three paths share the same mData and fields.
 */
public class DynamicCell extends BaseCell<PictureDynamic> implements View.OnClickListener, ImageLayoutView.OnItemClickListener, AttentionButton.AttentionButtonOnClickCallBack {
    /**
     * Taken from the view holder on each bind and used later to build intents, so click handling
     * depends on a prior bind.
     */
    private Context context;
    private CellClickCallBack clickCallBack;
    /**
     * When true, onBindViewHolder hides the delete button and returns before wiring the look-more
     * row and the root click.
     */
    private boolean onlyDynamic;
    /**
     * Read on bind: the attention button appears only when this is set and the post belongs to
     * another user.
     */
    private boolean attentionShown;
    /**
     * Kept from the last bind so the praise state can be redrawn after the caller finishes a
     * praise request, without a full rebind.
     */
    private ImageView praiseIcon;
    private TextView praiseNumView;
    /**
     * Positive values enable the topic show and click statistics; the values 1 and 3 also select
     * the picture event codes 17 and 13 on bind.
     */
    private int sourceType;

    public DynamicCell(PictureDynamic pictureDynamic, CellClickCallBack cellClickCallBack, int sourceType) {
        super(pictureDynamic);
        this.clickCallBack = cellClickCallBack;
        this.sourceType = sourceType;
    }

    /**
     * Builds new Image objects for the preview screen, so mData.picture_list entries are not
     * modified. Each copy takes original_url as its picture_url, and every copy gets the post's
     * nick (or a name generated from sns_id when nick is empty) and the post's watermark flag.
     */
    private ArrayList<PictureDynamic.Image> copyPictureList() {
        ArrayList<PictureDynamic.Image> result = new ArrayList<>();
        for (PictureDynamic.Image image : mData.picture_list) {
            PictureDynamic.Image picture = new PictureDynamic.Image();
            picture.width = image.width;
            picture.height = image.height;
            picture.picture_id = image.picture_id;
            picture.picture_url = image.original_url;
            picture.nick = TextUtils.isEmpty(mData.sns_nick) ? GlobalUtils.createUserDefaultName(mData.sns_id) : mData.sns_nick;
            picture.is_watermark_show = mData.is_watermark_show;
            result.add(picture);
        }
        return result;

    }

    /**
     * Returns silently until a bind has stored the praise views. A praise count of 0 shows the
     * label string rather than "0"; praised posts use the pressed icon and red text, others the
     * grey icon and text.
     */
    private void refreshPraiseState() {
        if (mData == null || praiseIcon == null || praiseNumView == null) {
            return;
        }
        if (mData.is_praised) {
            praiseIcon.setImageResource(R.drawable.praise_pressed);
        } else {
            praiseIcon.setImageResource(R.drawable.no_praise);
        }
        praiseNumView.setText(mData.praise_number == 0 ? DeviceTool.getStringById(R.string.dynameic_praise) : mData.praise_number + "");
        if (mData.is_praised) {
            praiseNumView.setTextColor(DeviceTool.getColorById(R.color.c_ff5c5c));
        } else {
            praiseNumView.setTextColor(DeviceTool.getColorById(R.color.c_999999));
        }

    }

    /**
     * Mirrors the follow result into mData so the next bind draws the button in the new state;
     * index is not used here.
     */
    @Override
    public void attentionStatus(boolean isConcern, int index) {
        if (isConcern) {
            mData.is_concern = true;
        } else {
            mData.is_concern = false;
        }
    }

    @Override
    public void onBindViewHolder(CustomViewHolder viewHolder, int position) {
        if (mData == null) {
            return;
        }
        // Refreshed on every bind because recycled cells may be bound to views from a different
        // holder.
        context = viewHolder.getContext();
        FaceImageView faceView = viewHolder.findViewById(R.id.face_default);
        faceView.setOnClickListener(this);
        ImageUtils.loadHeaderImage(viewHolder.getContext(), mData.face, faceView, R.drawable.default_user_face_male);
        faceView.showVipAndCertificate(mData.is_vip, mData.offical_type);
        TextView nickView = viewHolder.findViewById(R.id.tv_nick);
        nickView.setOnClickListener(this);
        // Name fallback: an empty nick with sns_id 0 shows the not-logged-in label; an empty nick
        // with a real id shows a name generated from that id.
        if (TextUtils.isEmpty(mData.sns_nick)) {
            if (mData.sns_id == 0) {
                nickView.setText(DeviceTool.getStringById(R.string.no_login_user));

            } else {
                nickView.setText(GlobalUtils.createUserDefaultName(mData.sns_id));

            }
        } else {
            nickView.setText(mData.sns_nick);
        }

        TextView uploadTimeView = viewHolder.findViewById(R.id.tv_upload_time);
        // A local post (is_local == 1) shows the "moment" text instead of a time; a post with no
        // positive create_time hides the time view entirely.
        if (mData.is_local == 1) {
            uploadTimeView.setText(R.string.moment);
            uploadTimeView.setVisibility(View.VISIBLE);
        } else if (mData.create_time > 0) {
            uploadTimeView.setText(DateUtils.formatTime(mData.create_time));
            uploadTimeView.setVisibility(View.VISIBLE);
        } else {
            uploadTimeView.setText("");
            uploadTimeView.setVisibility(View.GONE);
        }

        TextView signView = viewHolder.findViewById(R.id.tv_sign);
        // An official title, when present, replaces the user's signature.
        signView.setText(TextUtils.isEmpty(mData.offical_title) ? mData.sign : mData.offical_title);
        TextView uploadAddressView = viewHolder.findViewById(R.id.tv_upload_address);
        // For local posts the address line shows the check-dynamic text and takes the place of the
        // signature line.
        if (mData.is_local == 1) {
            uploadAddressView.setVisibility(View.VISIBLE);
            uploadAddressView.setText(R.string.check_dynamic);
            signView.setVisibility(View.GONE);

        } else {
            uploadAddressView.setVisibility(View.GONE);
            uploadAddressView.setText("");
            signView.setVisibility(View.VISIBLE);

        }
        TextView contentView = viewHolder.findViewById(R.id.tv_dynamic_content);
        if (TextUtils.isEmpty(mData.group_message)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            if (mData.activity_id > 0) {
                // the leading "#...#" topic tag links to the promotion page
                int endIndex = mData.group_message.indexOf("#", 1);
                if (endIndex != -1) {
                    // The span covers index 0 through the second '#'. For "#Sunset# nice", indexOf
                    // finds 7, so the span runs 0 to 8 and covers "#Sunset#"; with no second '#'
                    // the plain text is shown.
                    SpannableString spanText = SpannableString.valueOf(mData.group_message);
                    spanText.setSpan(new highNightTextClickAble(), 0, endIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#5295ED")), 0, endIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    contentView.setText(spanText);
                    // Fires on every bind of a topic post, so scrolling a row back into view
                    // reports it again.
                    if (sourceType > 0) {
                        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOVES_ACTIVITY_SHOW, sourceType + "");
                    }
                } else {
                    contentView.setText(mData.group_message);
                }
            } else {
                contentView.setText(mData.group_message);
            }
            // Without LinkMovementMethod the ClickableSpan would never receive taps.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        ImageLayoutView imageLayoutView = viewHolder.findViewById(R.id.image_layout_view);

        if (mData.picture_list == null || mData.picture_list.size() == 0) {
            imageLayoutView.setVisibility(View.GONE);
        } else {
            imageLayoutView.setVisibility(View.VISIBLE);
            imageLayoutView.refresh(mData.picture_list);
            if (sourceType == 1) {
                GlobalUtils.notifyPictureEvent(mData.picture_list.size(), 17);
            } else if (sourceType == 3) {
                GlobalUtils.notifyPictureEvent(mData.picture_list.size(), 13);
            }
        }
        // Set even when the grid is hidden; taps can only arrive from a visible grid.
        imageLayoutView.setOnItemClickListener(this);
        LinearLayout tabLayout = viewHolder.findViewById(R.id.ll_tabLayout);
        TextView tabName = viewHolder.findViewById(R.id.tv_tab1);
        tabName.setVisibility(View.VISIBLE);
        // The city tab is shown only when is_city_show is non-zero and city_name is non-empty.
        if (mData.is_city_show == 0) {
            tabLayout.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(mData.city_name)) {
                tabLayout.setVisibility(View.GONE);
            } else {
                tabName.setText(mData.city_name);
                tabLayout.setVisibility(View.VISIBLE);
            }
        }
        RelativeLayout praiseAndCommentLayout = viewHolder.findViewById(R.id.praise_and_comment_layout);
        LinearLayout commentContainer = viewHolder.findViewById(R.id.ll_comment_container);
        LinearLayout lookMoreLayout = viewHolder.findViewById(R.id.ll_look_more);
        TextView lookMoreView = viewHolder.findViewById(R.id.tv_look_more);
        View dividerView = viewHolder.findViewById(R.id.line);
        View dividerNotCommentView = viewHolder.findViewById(R.id.no_comment_divider);


        // Views are recycled, so these are reset to visible first and the later checks hide what
        // this post does not need.
        praiseAndCommentLayout.setVisibility(View.VISIBLE);
        commentContainer.setVisibility(View.VISIBLE);
        lookMoreLayout.setVisibility(View.VISIBLE);

        // The no-comment divider stands in for the city tab when the tab is hidden.
        if (tabLayout.getVisibility() == View.GONE) {
            dividerNotCommentView.setVisibility(View.VISIBLE);
        } else {
            dividerNotCommentView.setVisibility(View.GONE);
        }
        // Stored in fields before refreshPraiseState, which needs both views to be non-null.
        praiseIcon = viewHolder.findViewById(R.id.iv_icon_praise);
        praiseNumView = viewHolder.findViewById(R.id.tv_praise_num);
        refreshPraiseState();
        TextView commentNumView = viewHolder.findViewById(R.id.tv_comment_num);
        commentNumView.setText(mData.comment_count == 0 ? DeviceTool.getStringById(R.string.dynamic_comment_num) : mData.comment_count + "");
        TextView deleteDynamic = viewHolder.findViewById(R.id.tv_delete_dynamic);
        deleteDynamic.setOnClickListener(this);
        // The delete button appears only on the signed-in user's own posts, and not when
        // create_time is -1.
        if (AccountProvider.getInstance().getSnsId().equals(String.valueOf(mData.sns_id)) && mData.create_time != -1) {
            deleteDynamic.setVisibility(View.VISIBLE);
        } else {
            deleteDynamic.setVisibility(View.GONE);
        }
        AttentionButton attentionButton = viewHolder.findViewById(R.id.attention_btn);
        attentionButton.attention(mData.is_concern, mData.is_followed);
        attentionButton.setOnClickListener(this);
        attentionButton.setAttentionButtonOnClickCallBack(this);
        if (attentionShown && !AccountProvider.getInstance().getSnsId().equals(String.valueOf(mData.sns_id))) {
            attentionButton.setVisibility(View.VISIBLE);
        } else {
            attentionButton.setVisibility(View.GONE);
        }


        // Cleared first because a recycled container still holds the comment rows of the post it
        // showed before.
        commentContainer.removeAllViews();
        if (mData.comment_list == null || mData.comment_list.size() == 0) {
            dividerView.setVisibility(View.GONE);
            commentContainer.setVisibility(View.GONE);
        } else {
            commentContainer.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // At most three comments are shown; with 5 comments, len is 3 and the rest are reached
            // through the look-more row.
            int len = mData.comment_list.size() > 3 ? 3 : mData.comment_list.size();
            for (int i = 0; i < len; i++) {
                final DynamicComment comment = mData.comment_list.get(i);
                // Writes the generated name back into the comment in mData, so later binds reuse
                // it.
                if (TextUtils.isEmpty(comment.nick)) {
                    comment.nick = GlobalUtils.createUserDefaultName(comment.sns_id);
                }
                TextView commentView = new TextView(viewHolder.getContext());
                commentView.setOnClickListener(this);
                commentView.setTextColor(DeviceTool.getColorById(R.color.c_323232));
                commentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                commentView.setLayoutParams(layoutParams);
                // The tag lets onClick's final branch recover which comment row was tapped.
                commentView.setTag(comment);
                // The span covers the nick plus the colon: for "Ann: hi" it spans 0 to 4, covering
                // "Ann:". The fallback end of 1 applies only when nick is still empty.
                SpannableString spanText = new SpannableString(comment.nick + ": " + comment.comment);
                spanText.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        AccountProvider.getInstance().openUserCenterActivity(context, comment.sns_id);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Draws the name span in the link color with no underline; the
                        // ForegroundColorSpan below also colors the same range.
                        ds.setColor(ds.linkColor);
                        ds.setUnderlineText(false);

                    }
                }, 0, TextUtils.isEmpty(comment.nick) ? 1 : comment.nick.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#586C94")), 0, TextUtils.isEmpty(comment.nick) ? 1 : comment.nick.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                commentView.setText(spanText);
                commentView.setMovementMethod(LinkMovementMethod.getInstance());
                commentContainer.addView(commentView);
            }
        }
        // The bottom margin is 3dp when the look-more row follows (three or more listed comments
        // and a count above 3), and 15dp otherwise. Example: 2 listed comments gives 15dp.
        LinearLayout.LayoutParams commentLP = (LinearLayout.LayoutParams) commentContainer.getLayoutParams();
        if (mData.comment_list != null) {

            if (mData.comment_list.size() < 3 || mData.comment_count <= 3) {
                if (commentLP != null) {
                    commentLP.bottomMargin = DeviceTool.dp2px(15);
                }
            } else {
                if (commentLP != null) {
                    commentLP.bottomMargin = DeviceTool.dp2px(3);
                }
            }
        }
        if (mData.comment_list != null && mData.comment_list.size() >= 3 && mData.comment_count > 3) {
            lookMoreLayout.setVisibility(View.VISIBLE);
            // The look_all_comment string is formatted with the total comment_count, not the
            // number of rows shown.
            lookMoreView.setText(DeviceTool.getStringById(R.string.look_all_comment, mData.comment_count));

        } else {
            lookMoreLayout.setVisibility(View.GONE);
        }
        viewHolder.findViewById(R.id.ll_praise_layout).setOnClickListener(this);
        viewHolder.findViewById(R.id.ll_comment_layout).setOnClickListener(this);
        // The early return skips the look-more and root listeners, so in this mode the whole row
        // does not open the comment page.
        if (onlyDynamic) {
            deleteDynamic.setVisibility(View.GONE);
            return;
        }
        viewHolder.findViewById(R.id.ll_look_more).setOnClickListener(this);

        // The root carries the post as its tag; MJStateDrawable gives it a white background.
        viewHolder.findViewById(R.id.ll_root).setTag(mData);
        viewHolder.findViewById(R.id.ll_root).setBackgroundDrawable(new MJStateDrawable(R.color.white));
        viewHolder.findViewById(R.id.ll_root).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Taps are dropped whenever Utils.canClick returns false.
        if (!Utils.canClick()) {
            return;
        }
        final int viewId = view.getId();
        // Without a callback every tap is ignored, including attention and comment-row taps.
        if (clickCallBack == null) {
            return;
        }
        if (viewId == R.id.face_default || viewId == R.id.tv_nick) {
            clickCallBack.openUserCenter(mData.sns_id);
        } else if (viewId == R.id.ll_praise_layout) {
            // An already praised post only shows a toast. Otherwise the caller receives this cell,
            // so it can later call startPraiseAnimation.
            if (mData.is_praised) {
                ToastTool.showToast(R.string.click_praised);
            } else {
                clickCallBack.addPraise(this);

            }
        } else if (viewId == R.id.ll_comment_layout) {
            // A new comment carries the post id and id -1, and the tapped view is tagged with the
            // post so the receiver can read it from the view.
            DynamicComment comment = new DynamicComment();
            comment.dynamic_id = mData.dynamic_id;
            comment.id = -1;
            view.setTag(mData);
            clickCallBack.addComment(view, comment);
        } else if (viewId == R.id.ll_look_more) {
            Intent intent = new Intent(context, DynamicCommentActivity.class);
            intent.putExtra("dynamic", mData);
            clickCallBack.startToActivity(intent);
        } else if (viewId == R.id.ll_root) {
            Intent intent = new Intent(context, DynamicCommentActivity.class);
            intent.putExtra("dynamic", mData);
            clickCallBack.startToActivity(intent);
        } else if (viewId == R.id.tv_delete_dynamic) {
            clickCallBack.deleteDynamic(this);
        } else if (viewId == R.id.attention_btn) {
            // Signed in: the button follows or unfollows based on is_concern and reports event "1"
            // or "2". Signed out: the caller is asked to handle login.
            AttentionButton v = (AttentionButton) view;
            if (AccountProvider.getInstance().isLogin()) {
                if (!mData.is_concern) {
                    v.addAttention(String.valueOf(mData.sns_id), mData.is_followed, 0);
                    EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOVES_ATTENTION, "1");
                } else {
                    v.cancelAttention(String.valueOf(mData.sns_id), mData.is_followed, 0);
                    EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOVES_ATTENTION, "2");
                }
            } else if (clickCallBack != null) {
                clickCallBack.attentionLogin();
            }
        } else {
            // a comment row, tagged with its DynamicComment
            DynamicComment comment = (DynamicComment) view.getTag();
            // Opens the comment page with both the post and the tapped comment's id.
            Intent intent = new Intent(context, DynamicCommentActivity.class);
            intent.putExtra("dynamic", mData);
            intent.putExtra("comment_id", comment.getCommentId());
            clickCallBack.startToActivity(intent);
        }
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with attachToRoot false, since the list attaches item views
        // itself.
        return new CustomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_dynamic, parent, false));
    }

    @Override
    public int getItemType() {
        // Every DynamicCell reports the same item type, 1, to its adapter.
        return 1;
    }

    @Override
    public void onItemClick(View view, ArrayList<IPicture> urls, ArrayList<Rect> originalPositions, float[] picSizes, int index, boolean isCover) {
        // Out-of-range indexes are ignored, so the urls.get(index) and position lookups below stay
        // in bounds.
        if (index < 0 || index >= originalPositions.size()) {
            return;
        }
        Intent i = new Intent(context, PreViewImageActivity.class);
        // The capacity is only a sizing hint; two entries are stored.
        Bundle bundle = new Bundle(5);
        bundle.putParcelableArrayList("extra_data_picture_list", copyPictureList());
        bundle.putInt("extra_data_position", index);
        i.putExtras(bundle);
        // Casts the bound context to Activity, so the cell must be bound inside an Activity. The
        // transition starts from the tapped view, using that image's url, the size ratios and the
        // grid positions.
        ActivityTransitionLauncher.with((Activity) context)
                .from(view)
                .url(urls.get(index).url())
                .picRatioInfo(picSizes)
                .nextMoveInfo(originalPositions, index)
                .toFullscreen()
                .launch(i);
    }

    /**
     * Must be called before binding; the flag is only read in onBindViewHolder.
     */
    public void showAttentionButton() {
        this.attentionShown = true;
    }

    /**
     * Must be called before binding; the flag is only read in onBindViewHolder.
     */
    public void showOnlyDynamic() {
        onlyDynamic = true;
    }

    /**
     * Redraws the praise state first, then pulses the icon scale 1 → 1.3 → 0.86 → 1 over 600 ms;
     * before a bind it does nothing.
     */
    public void startPraiseAnimation() {
        if (praiseIcon != null) {
            refreshPraiseState();
            ValueAnimator va = ValueAnimator.ofFloat(1f, 1.3f, 0.86f, 1f);
            va.setDuration(600);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    praiseIcon.setScaleX(value);
                    praiseIcon.setScaleY(value);
                }
            });
            va.start();
        }
    }

    /**
     * Implemented by the hosting screen, which performs the network and navigation work for taps
     * the cell does not handle itself.
     */
    public interface CellClickCallBack {
        void openUserCenter(long snsId);

        void addPraise(DynamicCell dynamicCell);

        void addComment(View view, DynamicComment comment);

        void deleteDynamic(DynamicCell dynamicCell);

        void attentionLogin();

        void startToActivity(Intent intent);
    }

    /**
     * The topic tag span reads mData and context when tapped, so it always uses the cell's current
     * post.
     */
    class highNightTextClickAble extends ClickableSpan {

        @Override
        public void onClick(View view) {

            // Starts the promotion page on context directly instead of going through the callback.
            Intent intent = new Intent(context, PromotionActivity.class);
            intent.putExtra("extra_data_activity_id", mData.activity_id);
            context.startActivity(intent);
            if (sourceType > 0) {
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOVES_ACTIVITY_CLICK, sourceType + "");
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Keeps the default link drawing but removes the underline; the color comes from the
            // ForegroundColorSpan set beside it.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }


}
