/*
 * Renders a banner row on the member home page from the first entry of a MemberPromotion list. The
 * type given at construction picks the heading text and whether the icon shows. The image is sized
 * to the screen width minus side margins, with its height taken from the banner's own aspect
 * ratio. Binding logs a display event, and a tap logs a click and passes the banner's link fields
 * to the jump tool, with both events carrying the converted source.
 */
package com.dradenix.newmember.home.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.member.entity.MemberPromotion;
import com.dradenix.member.R;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;

import java.util.List;

public class HomeBannerPresenter extends AbsHomePresenter<MJPresenter.ICallback, List<MemberPromotion>> {
    public final static int TYPE_MEMBER_PLUS = 0;
    public final static int TYPE_MEMBER_PROMOTION = 1;

    /**
     * Only TYPE_MEMBER_PROMOTION is tested. Any other value, TYPE_MEMBER_PLUS included, gets the
     * "会员+" heading and a hidden icon.
     */
    public int mType;

    public HomeBannerPresenter(Context context, int type, MJPresenter.ICallback callback, int source) {
        super(context, callback, source);
        mType = type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new HomeBannerViewHolder(mLayoutInflater.inflate(R.layout.view_newmember_home_item_banner, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder) {
        // The cast holds because onCreateViewHolder only ever returns this holder type.
        HomeBannerViewHolder homeHeaderInfoViewHolder = (HomeBannerViewHolder) holder;
        homeHeaderInfoViewHolder.refresh();
    }

    private class HomeBannerViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView moreView;
        private ImageView iconView;
        private ImageView bannerView;

        public HomeBannerViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_banner_title);
            moreView = itemView.findViewById(R.id.tv_banner_more);
            iconView = itemView.findViewById(R.id.iv_banner_icon);
            bannerView = itemView.findViewById(R.id.iv_banner);
        }

        public void refresh() {
            moreView.setVisibility(View.GONE);
            titleView.setText(mType == TYPE_MEMBER_PROMOTION ? "会员活动" : "会员+");
            iconView.setVisibility(mType == TYPE_MEMBER_PROMOTION ? View.VISIBLE : View.GONE);
            // setData must supply a non-empty list before binding, because get(0) is read
            // directly. A null first entry leaves the banner unset.
            final MemberPromotion banner = mData.get(0);
            if (banner != null) {
                // Fallback ratio, used when the banner lacks a positive width or height.
                float rate = 0.33118972f;
                if (banner.ac_banner_width > 0 && banner.ac_banner_height > 0) {
                    rate = banner.ac_banner_height * 1.0f / banner.ac_banner_width;
                }
                // Example: with a 1080 px screen and 42 px for 14dp, width = 996. A 690x230 banner
                // gives a rate of about 0.333 and a height of 332.
                int width = DeviceTool.getScreenWidth() - DeviceTool.dp2px(14) * 2;
                int height = (int) (width * rate);
                // The banner view's parent must be a RelativeLayout, or this cast fails.
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                bannerView.setLayoutParams(layoutParams);
                ImageUtils.loadImage(mContext, banner.ac_banner_url, bannerView, width, height, ImageUtils.getDefaultDrawableRes());

                // The listener is replaced on each bind, so it always refers to the latest banner.
                bannerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.MAIN_VIP_HOME_ACTIVITY_CK, "", null, MemberUtils.convertSource(mSource));
                        EventJumpTool.processJump(banner.link_type, banner.link_sub_type, banner.link_param);
                    }
                });

                // Logged on every bind, so rebinding the row counts as another display.
                EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.MAIN_VIP_HOME_ACTIVITY_SW, "", null, MemberUtils.convertSource(mSource));
            }
        }
    }
}
