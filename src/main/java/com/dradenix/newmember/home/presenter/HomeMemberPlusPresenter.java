/*
 * Renders a membership-plus card: a banner image sized from the data's aspect ratio, followed by a
 * row of product cards built from mData.goods_list. onCreateViewHolder inflates the holder, and
 * onBindViewHolder calls refresh(). refresh() reads mData and mSource from the base presenter on
 * every bind, rebuilds the product row and logs a show event. Taps on a card's buy button or on
 * the banner go through one shared listener, which reads the goods object that refresh() stored as
 * a view tag.
 */
package com.dradenix.newmember.home.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.member.entity.MemberPlusInfo;
import com.dradenix.member.R;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;

public class HomeMemberPlusPresenter extends AbsHomePresenter<MJPresenter.ICallback, MemberPlusInfo> {
    public HomeMemberPlusPresenter(Context context, int source) {
        // No callback is given to the base presenter; this presenter only renders and jumps.
        super(context, null, source);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder) {
        HomeMemberPlusHolder plusHolder = (HomeMemberPlusHolder) holder;
        plusHolder.refresh();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // With a null root, the item root's layout_* attributes are not applied when it is
        // inflated.
        return new HomeMemberPlusHolder(mLayoutInflater.inflate(R.layout.view_newmember_home_item_member_plus, null));
    }


    private class HomeMemberPlusHolder extends RecyclerView.ViewHolder {

        private ImageView backgroundImage;
        private LinearLayout contentLayout;

        public HomeMemberPlusHolder(@NonNull View itemView) {
            super(itemView);

            backgroundImage = (ImageView) itemView.findViewById(R.id.iv_background);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
        }

        public void refresh() {
            float radio;
            // The ratio is height over width; if either dimension is zero the fixed fallback ratio
            // is used, which also avoids dividing by zero.
            if (mData.banner_width != 0 && mData.banner_height != 0) {
                radio = mData.banner_height * 1.0f / mData.banner_width;
            } else {
                radio = 0.7884058f;
            }
            int screenWidth = DeviceTool.getScreenWidth();
            int padding = DeviceTool.dp2px(15);
            int width = screenWidth - padding * 2;

            // Example at density 3 on a 1080px screen with a 1000x500 banner: padding = 45, width
            // = 1080 - 90 = 990, ratio = 0.5, height = 495.
            int height = (int) (width * radio);
            // The cast requires the banner's parent to be a FrameLayout; any other parent throws
            // ClassCastException here.
            FrameLayout.LayoutParams backgroundParam = (FrameLayout.LayoutParams) backgroundImage.getLayoutParams();
            backgroundParam.width = width;
            backgroundParam.height = height;
            backgroundImage.setLayoutParams(backgroundParam);

            // The image is requested at the computed size so it matches the laid-out view.
            ImageUtils.loadImage(mContext, mData.banner_url, backgroundImage, width, height, ImageUtils.getDefaultDrawableRes());

            //产品item间距
            final int itemPadding = DeviceTool.dp2px(4);
            //产品宽度
            int productWidth = (screenWidth - DeviceTool.dp2px(53) - itemPadding * 3) / 3;
            //产品最小高度
            int minHeight95 = DeviceTool.dp2px(95);
            //产品高度按103:95的宽高比计算，且不小于最小高度
            int minHeight = (int) (productWidth * 95f / 103);
            // Example at density 3 on a 1080px screen: productWidth = (1080 - 159 - 36) / 3 = 295,
            // 295 * 95 / 103 = 272, so the 95dp floor of 285 wins.
            minHeight = Math.max(minHeight95, minHeight);
            contentLayout.removeAllViews();
            if (mData.goods_list != null) {
                // Cards from an earlier refresh on the same holder are cleared above, so only
                // the current list is shown.
                for (MemberPlusInfo.MemberPlusGoods goods : mData.goods_list) {
                    View productView = View.inflate(mContext, R.layout.view_newmember_home_plus_product, null);

                    TextView priceTv = productView.findViewById(R.id.tv_price);
                    // The price string comes from MemberUtils and is prefixed with the yuan sign.
                    priceTv.setText("￥" + MemberUtils.priceToDecimalString(goods.goods_fee));

                    TextView titleTv = productView.findViewById(R.id.tv_title);
                    // An empty name leaves the title as the freshly inflated layout sets it.
                    if (!TextUtils.isEmpty(goods.goods_name)) {
                        titleTv.setText(goods.goods_name);
                    }

                    View button = productView.findViewById(R.id.tv_buy);
                    // The card is clickable but has no listener, so taps on the card itself do
                    // nothing; only the buy button jumps.
                    productView.setClickable(true);
                    button.setTag(R.id.id_tag, goods);
                    button.setOnClickListener(goodsClickListener);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(productWidth, minHeight);
                    // Every card gets the same right margin, the last one included.
                    layoutParams.rightMargin = itemPadding;
                    contentLayout.addView(productView, layoutParams);
                }
            }

            if (mData.goods_list != null && mData.goods_list.size() > 0) {
                // A banner tap acts like a tap on the first goods entry.
                backgroundImage.setTag(R.id.id_tag, mData.goods_list.get(0));
                backgroundImage.setOnClickListener(goodsClickListener);
            }

            // This runs on each refresh, so the show event is sent on every bind.
            EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.MAIN_VIP_HOME_VIPPLUS_SW, "",
                    null, MemberUtils.convertSource(mSource));
        }

        private View.OnClickListener goodsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberPlusInfo.MemberPlusGoods goods = (MemberPlusInfo.MemberPlusGoods) v.getTag(R.id.id_tag);
                // If the link is empty, the tap neither jumps nor logs a click.
                if (!TextUtils.isEmpty(goods.goods_link_url)) {
                    EventJumpTool.processJump(1, 1, goods.goods_link_url);
                    EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.MAIN_VIP_HOME_VIPPLUS_CK, goods.goods_link_url,
                            null, MemberUtils.convertSource(mSource));
                }
            }
        };
    }
}
