/*
 * Builds the member home header row that shows the user's membership state and a buy or renew
 * button. Each bind first hides every state-specific view and starts the buy animation. It then
 * picks one of four layouts: logged out, current VIP, expired VIP or never VIP, and fills the
 * card, avatar, name, expiry or days-past text and the button label. The privilege count in the
 * prompt comes from setRightTypeList and appears only if that runs before the bind. The last bound
 * holder is kept so the host's onPause and onResume can pause the animation and rebind with fresh
 * member info.
 */
package com.dradenix.newmember.home.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.base.MJPresenter;
import com.dradenix.http.member.entity.MemberUserInfo;
import com.dradenix.http.member.entity.RightType;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.member.R;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

public class HomeHeaderInfoPresenter extends AbsHomePresenter<MJPresenter.ICallback, MemberUserInfo> {
    /**
     * Holds the total from the last non-empty list given to setRightTypeList and stays zero until
     * then.
     */
    private int rightTypeCount; //权益卡数量
    private HomeFamilyGroupPresenter familyPresenter;
    private HomeHeaderInfoViewHolder viewHolder;

    public HomeHeaderInfoPresenter(Context context, ICallback callback, int source) {
        super(context, callback, source);

        // Used only by the family-home click to open the family member page.
        familyPresenter = new HomeFamilyGroupPresenter(context, null);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new HomeHeaderInfoViewHolder(mLayoutInflater.inflate(R.layout.view_newmember_home_item_header_info, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder) {
        // Kept for onPause and onResume, which do nothing until the first bind has happened.
        viewHolder = (HomeHeaderInfoViewHolder) holder;
        viewHolder.bindInfo(mData);
    }

    public void onPause() {
        if (viewHolder != null && viewHolder.buyAnimation != null) {
            viewHolder.buyAnimation.pauseAnimation();
        }
    }

    /**
     * Rebinds with the given info, which replaces mData's role for this pass, so a non-null value
     * is needed to show the family link.
     */
    public void onResume(MemberUserInfo memberUserInfo) {
        if (viewHolder != null) {
            viewHolder.bindInfo(memberUserInfo);
        }
        if (viewHolder != null && viewHolder.buyAnimation != null) {
            viewHolder.buyAnimation.playAnimation();
        }
    }


    public void setRightTypeList(List<RightType> typeList) {
        // Flattens every type's right_list, skipping null types and null lists. Example: lists of
        // 3 and 2 rights give a count of 5. A null or empty input leaves the previous count.
        if (typeList != null && typeList.size() > 0) {
            List<RightType.Right> result = new ArrayList<RightType.Right>();
            for (RightType type : typeList) {
                if (type == null || type.right_list == null) {
                    continue;
                }
                result.addAll(type.right_list);
            }
            rightTypeCount = result.size();
        }
    }

    private class HomeHeaderInfoViewHolder extends RecyclerView.ViewHolder {
        private ImageView cardImage;
        private FaceImageView faceImage;
        private TextView noVipNameView;
        private TextView pastTimeNameView;
        private TextView vipDesView;
        private TextView nameView;
        private TextView memberTimeView;
        private TextView buyButton;
        private LottieAnimationView buyAnimation;

        private View familyHomeView;

        public HomeHeaderInfoViewHolder(@NonNull final View itemView) {
            super(itemView);

            cardImage = itemView.findViewById(R.id.iv_mo_card);
            faceImage = itemView.findViewById(R.id.iv_head);
            noVipNameView = itemView.findViewById(R.id.tv_username_no_vip);
            pastTimeNameView = itemView.findViewById(R.id.tv_username_past_time);
            vipDesView = itemView.findViewById(R.id.tv_vip_des);
            nameView = itemView.findViewById(R.id.tv_name);
            memberTimeView = itemView.findViewById(R.id.tv_member_time);
            buyButton = itemView.findViewById(R.id.tv_buy);
            buyAnimation = itemView.findViewById(R.id.btn_buy_lottie);
            familyHomeView = itemView.findViewById(R.id.tv_family_home);
            // Listeners are attached once per holder, and they read mSource at click time.
            familyHomeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    familyPresenter.openFamilyMemberActivity();
                }
            });

            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MemberUtils.startMemberOrderActivity(v.getContext(), mSource);

                    int vipStatus = MemberUtils.getVipStatus();
                    EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.MAIN_VIP_HOME_JOIN_CK, String.valueOf(vipStatus), mSource, MemberUtils.convertSource(mSource));
                    // Only source 30 also logs the tab-level join click, on top of the home join
                    // click.
                    if (30 == mSource) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TAB_JOIN_CK, String.valueOf(vipStatus));
                    }
                }
            });
        }

        public void bindInfo(MemberUserInfo memberUserInfo) {
            // Resets every state-specific view first so a rebind after a state change leaves none
            // of the old state's views showing.
            cardImage.setVisibility(View.GONE);
            faceImage.setVisibility(View.GONE);
            noVipNameView.setVisibility(View.GONE);
            pastTimeNameView.setVisibility(View.GONE);
            vipDesView.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            memberTimeView.setVisibility(View.GONE);
            buyAnimation.setVisibility(View.VISIBLE);
            buyAnimation.playAnimation();

            UserInfo userInfo = AccountProvider.getInstance().getCurrentUserInfo();
            // 未登录
            if (!AccountProvider.getInstance().isLogin() || userInfo == null) {
                cardImage.setVisibility(View.VISIBLE);
                vipDesView.setVisibility(View.VISIBLE);
                if (rightTypeCount > 0) {
                    vipDesView.setText(mContext.getString(R.string.newmember_buy_privilege_tip, rightTypeCount));
                    vipDesView.setVisibility(View.VISIBLE);
                } else {
                    vipDesView.setVisibility(View.GONE);
                }
                buyButton.setText(R.string.newmember_at_once_buy);
                familyHomeView.setVisibility(View.GONE);
                return;
            }

            // Current VIP: shows the renew label, the expiry date, the avatar and the nickname.
            if (AccountProvider.getInstance().getIsVip()) {
                buyButton.setText(R.string.newmember_at_once_renewal);
                try {
                    // A non-numeric expire_time is logged and the expiry line stays hidden, while
                    // the rest of the VIP layout still shows.
                    String format = DateFormatTool.format(Long.parseLong(userInfo.expire_time), "yyyy.MM.dd");
                    memberTimeView.setText(DeviceTool.getStringById(R.string.newmember_member_time, format));
                    memberTimeView.setVisibility(View.VISIBLE);
                } catch (NumberFormatException e) {
                    MJLogger.e("HomeHeaderInfoPresenter", e);
                }

                faceImage.setVisibility(View.VISIBLE);
                faceImage.showVip(userInfo.isVip());
                nameView.setVisibility(View.VISIBLE);
                nameView.setText(userInfo.nick);
                ImageUtils.loadHeaderImage(mContext, userInfo.face, faceImage, R.drawable.default_user_face_vip);
            } else if (MemberUtils.isVipExpiration()) {
                vipDesView.setVisibility(View.VISIBLE);
                if (rightTypeCount > 0) {
                    vipDesView.setText(mContext.getString(R.string.newmember_renewal_privilege_tip, rightTypeCount));
                    vipDesView.setVisibility(View.VISIBLE);
                } else {
                    vipDesView.setVisibility(View.GONE);
                }
                faceImage.setVisibility(View.VISIBLE);
                faceImage.showVip(userInfo.isVip());
                nameView.setVisibility(View.VISIBLE);
                nameView.setText(userInfo.nick);
                ImageUtils.loadHeaderImage(mContext, userInfo.face, faceImage, R.drawable.default_user_face_vip);
                buyButton.setText(R.string.newmember_at_once_renewal);

                memberTimeView.setVisibility(View.VISIBLE);
                memberTimeView.setText(DeviceTool.getStringById(R.string.newmember_member_past_day, MemberUtils.ms2Day(userInfo.attach_time)));
                pastTimeNameView.setVisibility(View.VISIBLE);
                pastTimeNameView.setText(DeviceTool.getStringById(R.string.newmember_user_name_tip, userInfo.nick));
            } else {
                cardImage.setVisibility(View.VISIBLE);
                vipDesView.setVisibility(View.VISIBLE);
                if (rightTypeCount > 0) {
                    vipDesView.setText(mContext.getString(R.string.newmember_buy_privilege_tip, rightTypeCount));
                    vipDesView.setVisibility(View.VISIBLE);
                } else {
                    vipDesView.setVisibility(View.GONE);
                }
                noVipNameView.setVisibility(View.VISIBLE);
                noVipNameView.setText(DeviceTool.getStringById(R.string.newmember_user_name_tip, userInfo.nick));
                buyButton.setText(R.string.newmember_at_once_buy);
            }
            // Reached only by logged-in users. The link shows only when member info is present and
            // is_family_member equals 1.
            familyHomeView.setVisibility(memberUserInfo != null && memberUserInfo.is_family_member == 1 ? View.VISIBLE : View.GONE);
        }
    }
}
