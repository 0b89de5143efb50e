/*
 * A follow/unfollow button for a user. After inflating its layout it starts in the blue "add
 * attention" look. Each add/cancel method skips the current account's own id and sends an Add or
 * Del attention request. On an OK response it shows a toast, switches the look through
 * attention(), records the new state, and posts an AttentionEvent on the Bus so other views can
 * sync. The Rank and UserRank overloads write is_concern on the model, while the String overloads
 * report through the optional click callback with a list position.
 */
package com.dradenix.newliveview.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.bus.Bus;
import com.dradenix.http.snsforum.entity.Rank;
import com.dradenix.http.snsforum.entity.UserRankResult;
import com.dradenix.http.ugc.AddAttentionRequest;
import com.dradenix.http.ugc.DelAttentionRequest;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.rank.AttentionEvent;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

/**
 * 添加关注 Button
 */
public class AttentionButton extends LinearLayout {
    /**
     * Found in the inflated layout by initView, or by onFinishInflate if initView did not find
     * them; attention() requires both to be non-null.
     */
    private View icon;
    private TextView label;
    private int minimumWidth = DeviceTool.dp2px(60);
    /**
     * Optional, and only the String-id overloads call it.
     */
    private AttentionButtonOnClickCallBack clickCallBack;

    public AttentionButton(Context context) {
        this(context, null);
    }

    public AttentionButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttentionButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's children directly to the button, so no
        // extra wrapper layout is added.
        View view = View.inflate(context, R.layout.view_attention, this);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        // Descendant focus is blocked so the button as a whole, not the icon or text, takes focus
        // and clicks.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        int textPaddingVertical = DeviceTool.dp2px(4.5f);
        int textPaddingHorizontal = DeviceTool.dp2px(5);

        setPadding(textPaddingHorizontal, textPaddingVertical, textPaddingHorizontal, textPaddingVertical);
        icon = view.findViewById(R.id.iv);
        label = (TextView) view.findViewById(R.id.tv);
        setMinimumWidth(minimumWidth);

        // Same background and text colour as the not-followed branch of attention(false, ...), so
        // a fresh button looks unfollowed.
        setBackgroundResource(R.drawable.bg_corner_blue);

        if (label != null) {
            label.setTextColor(DeviceTool.getColorById(R.color.c_4294ea));
        }

    }

    /**
     * The id is turned into a string by concatenation and compared with the account's id.
     * Following yourself is skipped silently, with no request and no toast. getSnsId() must not
     * return null here, since equals is called on it.
     */
    public void addAttention(Rank rank) {
        final String snsID = "" + rank.sns_id;
        if (!AccountProvider.getInstance().getSnsId().equals(snsID)) {
            new AddAttentionRequest(AccountProvider.getInstance().getSnsId(), snsID).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
                @Override
                protected void onSuccess(MJBaseRespRc liveViewBaseResult) {
                    // A non-OK reply shows the server's description and then calls onFailed(null),
                    // which returns at once, so only that one toast appears.
                    if (!liveViewBaseResult.OK()) {
                        ToastTool.showToast(liveViewBaseResult.getDesc());
                        onFailed(null);
                    } else {
                        ToastTool.showToast(R.string.add_attention_success);
                        // is_followed picks the together_attention label instead of
                        // added_attention.
                        attention(true, rank.is_followed);
                        // Writing the model keeps the followed state if the same Rank is bound to
                        // a view again.
                        rank.is_concern = true;
                        // Other screens listening on the Bus receive the new follow state for this
                        // id.
                        Bus.getInstance().post(new AttentionEvent(rank.sns_id, true));
                    }
                }

                @Override
                protected void onFailed(MJException e) {
                    // A null exception means the non-OK path above already showed its message.
                    if (e == null) {
                        return;
                    }
                    // When offline, a generic network message is shown instead of the exception
                    // text.
                    if (!DeviceTool.isConnected()) {
                        ToastTool.showToast(R.string.network_exception);
                    } else {
                        ToastTool.showToast(e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Same flow as addAttention(Rank), but with DelAttentionRequest; it restores the unfollowed
     * look and clears is_concern.
     */
    public void cancelAttention(Rank rank) {
        final String snsID = "" + rank.sns_id;
        if (!AccountProvider.getInstance().getSnsId().equals(snsID)) {
            new DelAttentionRequest(AccountProvider.getInstance().getSnsId(), snsID).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
                @Override
                protected void onSuccess(MJBaseRespRc liveViewBaseResult) {
                    if (!liveViewBaseResult.OK()) {
                        ToastTool.showToast(liveViewBaseResult.getDesc());
                        onFailed(null);
                    } else {
                        ToastTool.showToast(R.string.cancel_success);
                        attention(false, rank.is_followed);
                        rank.is_concern = false;
                        Bus.getInstance().post(new AttentionEvent(rank.sns_id, false));
                    }
                }

                @Override
                protected void onFailed(MJException e) {
                    if (e == null) {
                        return;
                    }
                    if (!DeviceTool.isConnected()) {
                        ToastTool.showToast(R.string.network_exception);
                    } else {
                        ToastTool.showToast(e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Same flow as the Rank overload, applied to a UserRank model.
     */
    public void addAttention(UserRankResult.UserRank userRank) {
        final String snsID = "" + userRank.sns_id;
        if (!AccountProvider.getInstance().getSnsId().equals(snsID)) {
            new AddAttentionRequest(AccountProvider.getInstance().getSnsId(), snsID).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
                @Override
                protected void onSuccess(MJBaseRespRc liveViewBaseResult) {
                    if (!liveViewBaseResult.OK()) {
                        ToastTool.showToast(liveViewBaseResult.getDesc());
                        onFailed(null);
                    } else {
                        ToastTool.showToast(R.string.add_attention_success);
                        attention(true, userRank.is_followed);
                        userRank.is_concern = true;
                        Bus.getInstance().post(new AttentionEvent(userRank.sns_id, true));
                    }
                }

                @Override
                protected void onFailed(MJException e) {
                    if (e == null) {
                        return;
                    }
                    if (!DeviceTool.isConnected()) {
                        ToastTool.showToast(R.string.network_exception);
                    } else {
                        ToastTool.showToast(e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Unfollow counterpart of addAttention(UserRank), using DelAttentionRequest.
     */
    public void cancelAttention(UserRankResult.UserRank userRank) {
        final String snsID = "" + userRank.sns_id;
        if (!AccountProvider.getInstance().getSnsId().equals(snsID)) {
            new DelAttentionRequest(AccountProvider.getInstance().getSnsId(), snsID).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
                @Override
                protected void onSuccess(MJBaseRespRc liveViewBaseResult) {
                    if (!liveViewBaseResult.OK()) {
                        ToastTool.showToast(liveViewBaseResult.getDesc());
                        onFailed(null);
                    } else {
                        ToastTool.showToast(R.string.cancel_success);
                        attention(false, userRank.is_followed);
                        userRank.is_concern = false;
                        Bus.getInstance().post(new AttentionEvent(userRank.sns_id, false));
                    }
                }

                @Override
                protected void onFailed(MJException e) {
                    if (e == null) {
                        return;
                    }
                    if (!DeviceTool.isConnected()) {
                        ToastTool.showToast(R.string.network_exception);
                    } else {
                        ToastTool.showToast(e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * There is no model to update here, so the result goes to clickCallBack with the caller's
     * position. snsID must be numeric, because Long.parseLong runs in the success callback and
     * would throw NumberFormatException otherwise.
     */
    public void addAttention(final String snsID, final boolean isTogether, final int position) {
        if (!AccountProvider.getInstance().getSnsId().equals(snsID)) {
            new AddAttentionRequest(AccountProvider.getInstance().getSnsId(), snsID).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
                @Override
                protected void onSuccess(MJBaseRespRc liveViewBaseResult) {
                    if (!liveViewBaseResult.OK()) {
                        ToastTool.showToast(liveViewBaseResult.getDesc());
                        onFailed(null);
                    } else {
                        ToastTool.showToast(R.string.add_attention_success);
                        attention(true, isTogether);
                        if (clickCallBack != null) {
                            clickCallBack.attentionStatus(true, position);
                        }
                        Bus.getInstance().post(new AttentionEvent(Long.parseLong(snsID), true));
                    }
                }

                @Override
                protected void onFailed(MJException e) {
                    if (e == null) {
                        return;
                    }
                    if (!DeviceTool.isConnected()) {
                        ToastTool.showToast(R.string.network_exception);
                    } else {
                        ToastTool.showToast(e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Unfollow counterpart of the String addAttention, reporting false and the position to the
     * callback.
     */
    public void cancelAttention(final String snsID, final boolean isTogether, final int position) {
        if (!AccountProvider.getInstance().getSnsId().equals(snsID)) {
            new DelAttentionRequest(AccountProvider.getInstance().getSnsId(), snsID).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
                @Override
                protected void onSuccess(MJBaseRespRc liveViewBaseResult) {
                    if (!liveViewBaseResult.OK()) {
                        ToastTool.showToast(liveViewBaseResult.getDesc());
                        onFailed(null);
                    } else {
                        ToastTool.showToast(R.string.cancel_success);
                        attention(false, isTogether);
                        if (clickCallBack != null) {
                            clickCallBack.attentionStatus(false, position);
                        }
                        Bus.getInstance().post(new AttentionEvent(Long.parseLong(snsID), false));
                    }
                }

                @Override
                protected void onFailed(MJException e) {
                    if (e == null) {
                        return;
                    }
                    if (!DeviceTool.isConnected()) {
                        ToastTool.showToast(R.string.network_exception);
                    } else {
                        ToastTool.showToast(e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Changes only the look, with no network call. Followed shows the grey background, hides the
     * icon and lets the label fill the width. Unfollowed shows the blue background, shows the icon
     * and wraps the label.
     */
    public void attention(boolean isAttention, boolean isTogether) {
        LinearLayout.LayoutParams layoutParams = (LayoutParams) label.getLayoutParams();
        if (isAttention) {
            this.setBackgroundResource(R.drawable.btn_attentioned_background);
            label.setTextColor(DeviceTool.getColorById(R.color.c_c8c8c8));
            icon.setVisibility(View.GONE);
            if (isTogether) {
                label.setText(R.string.together_attention);
            } else {
                label.setText(R.string.added_attention);
            }
            layoutParams.width = LayoutParams.MATCH_PARENT;
        } else {
            this.setBackgroundResource(R.drawable.bg_corner_blue);
            label.setTextColor(DeviceTool.getColorById(R.color.c_4294ea));
            icon.setVisibility(View.VISIBLE);
            label.setText(R.string.liveview_add_attention);
            layoutParams.width = LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * Looks the views up again only when initView did not find them, for example when the children
     * come from an enclosing XML layout, and applies the blue text colour in that case.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (null == icon) {
            icon = findViewById(R.id.iv);
        }
        if (null == label) {
            label = ((TextView) findViewById(R.id.tv));
            label.setTextColor(DeviceTool.getColorById(R.color.c_4294ea));
        }
    }

    public void setAttentionButtonOnClickCallBack(AttentionButtonOnClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    /**
     * Receives the new follow state along with the position that was passed to the String-id add
     * or cancel call.
     */
    public interface AttentionButtonOnClickCallBack {
        void attentionStatus(boolean isAttention, int position);
    }

}
