/*
 * Shows a topic's ranked member list and lets the user follow or unfollow members from each row.
 * getView fills a recycled row from a TopicInfo.Member, stores the member on the follow icon as
 * its tag, and routes the icon's clicks to onClick. onClick checks login and calls
 * toggleAttention, which sends an add or delete request. On success it updates the member's type
 * in place and calls notifyDataSetChanged, so the row redraws with the new icon.
 */
package com.dradenix.forum.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.forum.R;
import com.dradenix.forum.base.WrapAdapter;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.forum.common.UiUtil;
import com.dradenix.http.mqn.entity.TopicInfo;
import com.dradenix.http.ugc.AddAttentionRequest;
import com.dradenix.http.ugc.DelAttentionRequest;
import com.dradenix.imageview.RoundCornerImageView;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.toast.ResUtil;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.toast.PatchedToast;

import java.util.ArrayList;

public class TopicMemberAdapter extends WrapAdapter<TopicInfo.Member> {
    /**
     * Orange used for the highlighted part of the post-count text; it is parsed once here instead
     * of on every bind.
     */
    private final int highlightColor;

    public TopicMemberAdapter(Context context, ArrayList<TopicInfo.Member> data) {
        super(context, data);
        this.highlightColor = Color.parseColor("#ff8200");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_square_topic_member, parent, false);
            holder = new ViewHolder();
            holder.mMemberPosition = convertView.findViewById(R.id.tv_num);
            holder.mFace = convertView.findViewById(R.id.riv_item_face);
            holder.mEmpty = convertView.findViewById(R.id.tv_empty);
            holder.mRank = convertView.findViewById(R.id.iv_item_rank_icon);
            holder.mUserName = convertView.findViewById(R.id.tv_username);
            holder.mSpeak = convertView.findViewById(R.id.tv_speak);
            holder.mSunLayout = convertView.findViewById(R.id.ll_sun);
            holder.mAttentionState = convertView.findViewById(R.id.iv_attention_state);
            holder.mDivider = convertView.findViewById(R.id.iv_divider);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        TopicInfo.Member member = mData.get(position);
        // Sex "2" gets the female default face as placeholder; any other value, including null,
        // gets the general default.
        if ("2".equals(member.sex)) {
            ForumUtil.loadImage(holder.mFace, member.face, R.drawable.sns_female_face_default);
        }
        else {
            ForumUtil.loadImage(holder.mFace, member.face, R.drawable.sns_face_default);
        }
        // Ranks are shown one-based, so position 0 displays 1.
        holder.mMemberPosition.setText(position + 1 + "");
        // two-digit positions get a narrower spacer
        if (position > 8) {
            // Position 9 is the first to display 10. The widths are density-independent units
            // scaled by screen density, so at density 3 the spacer is 6 px here versus 60 px for
            // one-digit ranks.
            ViewGroup.LayoutParams params = holder.mEmpty.getLayoutParams();
            params.width = (int) (2 * UiUtil.getScreenDensity());
            holder.mEmpty.setLayoutParams(params);
        }
        else {
            ViewGroup.LayoutParams params = holder.mEmpty.getLayoutParams();
            params.width = (int) (20 * UiUtil.getScreenDensity());
            holder.mEmpty.setLayoutParams(params);
        }
        // When there is no rank icon, the badge is made INVISIBLE rather than GONE, so it still
        // takes its space in the row.
        if (!TextUtils.isEmpty(member.rank_icon)) {
            ForumUtil.loadImage(holder.mRank, member.rank_icon);
            holder.mRank.setVisibility(View.VISIBLE);
        }
        else {
            holder.mRank.setVisibility(View.INVISIBLE);
        }

        holder.mUserName.setText(member.nick);
        holder.mSpeak.setText(ResUtil.getStringById(R.string.speak_num) + member.count); //帖子数
        holder.mSpeak.setText(ForumUtil.parseHlTag(mContext.getString(R.string.post_nums, String.valueOf(member.count)), highlightColor));
        holder.mSunLayout.removeAllViews(); // 根据位置更新数量
        if (position < 5) { // 5个以内有星星
            // The count falls by one per rank: position 0 gets 5 icons and position 4 gets 1. From
            // position 5 on the layout stays empty after the removeAllViews above, which also
            // stops recycled rows from keeping old icons.
            for (int i = 5 - position; i > 0; i--) {
                ImageView sun = new ImageView(mContext);
                sun.setBackgroundResource(R.drawable.square_topic_member_sun);
                sun.setPadding(4, 0, 0, 0);
                holder.mSunLayout.addView(sun);
            }
        }
        // Type 1 shows followed and type 2 mutual. Type 0 and the types 3 and 4 set after an
        // unfollow all fall into default and show the follow icon.
        switch (member.type) {
            case 0:
            default:
                holder.mAttentionState.setImageResource(R.drawable.attention_selector);
                break;
            case 1:
                holder.mAttentionState.setImageResource(R.drawable.has_attention_selector);
                break;
            case 2:
                holder.mAttentionState.setImageResource(R.drawable.attention_each_other_selector);
                break;
        }
        // The viewer's own sns id comes from whichever of the two host activities this adapter
        // runs in. For any other context it stays -1, so only a member whose sns_id is -1 would
        // have the icon hidden.
        long snsId = -1;
        if (mContext instanceof SquareTopicMemberActivity) {
            snsId = ((SquareTopicMemberActivity) mContext).getSnsId();
        }
        else if (mContext instanceof TopicDetailActivity) {
            snsId = ((TopicDetailActivity) mContext).getSnsId();
        }
        if (member.sns_id == snsId) { // if I am, hide attention view
            holder.mAttentionState.setVisibility(View.GONE);
        }
        else {
            holder.mAttentionState.setVisibility(View.VISIBLE);
        }
        // The member rides on the icon's tag, so onClick acts on the row's current data even after
        // recycling.
        holder.mAttentionState.setTag(member);
        holder.mAttentionState.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_attention_state) {
            // The click is logged only when hosted in TopicDetailActivity, and before the login
            // check, so logged-out taps are counted too.
            if (mContext instanceof TopicDetailActivity) {
                // 统计关注点击
                EventManager.getInstance().notifEvent(EVENT_TAG.THEME_DETAIL_FOLLOW_CLICK);
            }
            if (ForumUtil.isSnsLogin()) {
                // A null tag, meaning the icon was never bound, is ignored.
                if (v.getTag() != null) {
                    toggleAttention((TopicInfo.Member) v.getTag());
                }
            }
            else {
                ForumUtil.startLoginUI(mContext);
            }
        }
    }

    /**
     * Treats types 1 and 2 as already followed and sends a delete request for them, and an add
     * request for anything else, using the same callback for both. Login is checked here as well
     * as in onClick.
     */
    private void toggleAttention(final TopicInfo.Member currentMember) {
        if (ForumUtil.isSnsLogin()) {
            final boolean isAttented = currentMember.type == 1 || currentMember.type == 2;
            final MJHttpCallback<MJBaseRespRc> callback = new MJHttpCallback<MJBaseRespRc>() {
                @Override
                protected void onFailed(MJException e) {
                    // Only a lost connection gets a toast; other failures stay silent.
                    if (!DeviceTool.isConnected()) {
                        ToastTool.showToast(R.string.network_exception);
                    }
                }

                @Override
                protected void onResponseCheckFail(IResult result) {
                    int errorCode = result.getCode();
                    String errorStr = result.getDesc();
                    // For codes 12, 13 and 14 the server's own description is shown; any other
                    // code gets the generic add-failure message.
                    if (errorCode == 12 || errorCode == 13 || errorCode == 14) {
                        ToastTool.showToast(errorStr);
                    }
                    else {
                        ToastTool.showToast(R.string.add_attention_failed);
                    }

                }


                @Override
                public void onSuccess(MJBaseRespRc entry) {
                    // isAttented was fixed before the request, so the branch follows the action
                    // that was sent, not the member's current type. Following turns 4 into 2 and
                    // anything else into 1; unfollowing turns 2 into 4 and anything else into 3.
                    // For example, a mutual follow (2) that is unfollowed becomes 4, and following
                    // again returns it to 2.
                    if (!isAttented) {
                        if (currentMember.type == 4) {
                            currentMember.type = 2;
                        }
                        else {
                            currentMember.type = 1;
                        }
                        PatchedToast.makeText(mContext, mContext.getString(R.string.add_attention_success),
                                Toast.LENGTH_SHORT).show();
                    }
                    else {
                        if (currentMember.type == 2) {
                            currentMember.type = 4;
                        }
                        else {
                            currentMember.type = 3;
                        }
                        PatchedToast.makeText(mContext, mContext.getString(R.string.cancle_attention_success),
                                Toast.LENGTH_SHORT).show();
                    }
                    // Redraws all rows so that getView picks the icon that matches the changed
                    // type.
                    notifyDataSetChanged();
                }
            };

            if (!isAttented) {
                new AddAttentionRequest(ForumUtil.getSnsID(), String.valueOf(currentMember.sns_id))
                        .execute(callback);
            }
            else {
                new DelAttentionRequest(ForumUtil.getSnsID(), String.valueOf(currentMember.sns_id))
                        .execute(callback);
            }
        }
        else {
            ForumUtil.startLoginUI(mContext);
        }
    }

    /**
     * Caches a row's views so getView looks them up only when the row is first inflated.
     */
    public static class ViewHolder {
        public RoundCornerImageView mFace;

        public TextView mMemberPosition;

        public TextView mEmpty;

        public TextView mUserName;

        public LinearLayout mSunLayout;

        public ImageView mAttentionState;

        public TextView mSpeak;

        public ImageView mDivider;

        public ImageView mRank;
    }

}
