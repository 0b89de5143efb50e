/*
 * Manages the membership offer block on the order-confirm screen. refreshMemberInfo stores the
 * offer and member data and shows the block only to non-VIP users when an offer exists; the buy
 * button's selected state records whether the user adds membership to the order, flipped in
 * onClick and reported through the callback. getMemberFreePrice and getBuyMemberPrice derive the
 * member discount and the membership fee from the VIP status read at call time, the stored data
 * and that button state. initView has to run first, since buyMember reads buyButton.
 */
package com.dradenix.postcard.presenter;

import android.view.View;
import android.widget.TextView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJPresenter;
import com.dradenix.http.postcard.entity.Member;
import com.dradenix.http.postcard.entity.OpenMember;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.postcard.R;
import com.dradenix.share.EventJumpTool;
import com.dradenix.tool.DeviceTool;

public class OrderConfirmMemberPresenter extends MJPresenter<OrderConfirmMemberPresenter.OrderConfirmMemberPresenterCallback>
        implements View.OnClickListener {

    private View memberView;
    private TextView priceText;
    private TextView discountsText;
    private View buyButton;
    private TextView descText;
    private OpenMember openMember;
    private Member member;

    public OrderConfirmMemberPresenter(OrderConfirmMemberPresenterCallback callback) {
        super(callback);
    }

    /**
     * A VIP gets the existing member's discount; a non-VIP gets the offer's discount only while
     * the buy button is selected. For a non-VIP with an offer discount of 300, the result is 300
     * when selected and 0 when not.
     */
    public int getMemberFreePrice() {
        boolean isVip = AccountProvider.getInstance().getIsVip();
        int memberDiscount = 0;
        if (isVip) {
            return member != null ? member.member_discount_fee : memberDiscount;
        } else {
            memberDiscount = openMember != null && buyMember() ? openMember.member_discount_fee : memberDiscount;
        }
        return memberDiscount;
    }

    /**
     * The membership fee is charged only to a non-VIP who has an offer and has selected the buy
     * button; otherwise it is 0.
     */
    public int getBuyMemberPrice() {
        int buyMemberPrice = 0;
        boolean isVip = AccountProvider.getInstance().getIsVip();
        if (!isVip && openMember != null && buyMember()) {
            buyMemberPrice = openMember.member_price_fee;
        }
        return buyMemberPrice;
    }

    public boolean buyMember() {
        return buyButton.isSelected();
    }

    public void initView(View rootView) {
        memberView = rootView.findViewById(R.id.view_member);
        discountsText = rootView.findViewById(R.id.tv_member_discounts);
        priceText = rootView.findViewById(R.id.tv_member_price);
        buyButton = rootView.findViewById(R.id.btn_buy);
        buyButton.setOnClickListener(this);
        rootView.findViewById(R.id.iv_question).setOnClickListener(this);
        descText = rootView.findViewById(R.id.tv_member_desc);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_buy) {
            // The new state is the opposite of the current selection: an unselected button becomes
            // selected and the callback receives true.
            boolean isBuy = !buyMember();
            buyButton.setSelected(isBuy);
            mCallback.buyMember(isBuy);
        } else if (id == R.id.iv_question) {
            if (openMember != null) {

                EventJumpTool.processJump(1, 1, openMember.member_desc_url);
            }
        }
    }

    /**
     * 刷新会员信息
     */
    public void refreshMemberInfo(OpenMember openMember, Member member) {
        this.openMember = openMember;
        this.member = member;
        boolean isVip = AccountProvider.getInstance().getIsVip();
        // When the block is hidden its texts are not rewritten and the buy button keeps whatever
        // selection it had.
        if (isVip || openMember == null) {
            //开通会员
            memberView.setVisibility(View.GONE);
        } else {
            //未开通会员
            memberView.setVisibility(View.VISIBLE);
            discountsText.setText(DeviceTool.getStringById(R.string.mj_postcard_member_discounts, MemberUtils.priceToDecimalString(openMember.member_discount_fee)));
            priceText.setText(this.openMember.member_price_fee_desc);
            descText.setText(this.openMember.member_desc);
        }
    }


    public interface OrderConfirmMemberPresenterCallback extends MJPresenter.ICallback {
        void buyMember(boolean isBuy);
    }
}
