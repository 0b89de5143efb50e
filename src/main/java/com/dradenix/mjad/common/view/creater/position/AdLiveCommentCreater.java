/*
 * Builds the live-comment ad card. It inflates its own layout and binds the tag, image, image
 * container, close button, mask, title and content views. It sets the card width to the screen
 * width less a left margin, then passes the ad to the shared image fill and adjusts the close
 * button's padding.
 */
package com.dradenix.mjad.common.view.creater.position;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdImageViewCreater;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjad.view.AdCommonMaskView;
import com.dradenix.mjad.view.AdTagView;
import com.dradenix.tool.DeviceTool;

public class AdLiveCommentCreater extends AbsAdImageViewCreater {
    public AdLiveCommentCreater(Context context) {
        super(context);
    }

    /**
     * Replaces the parent's lookups, binding the live layout's own ids to the shared fields that
     * fillData writes into.
     */
    @Override
    protected void setUpView(View view) {
        mAdTagView = (AdTagView) view.findViewById(R.id.iv_moji_ad_icon);
        mAdImage = (ImageView) view.findViewById(R.id.iv_moji_ad_pic_live);
        mRlMojiAdPic = (RelativeLayout) view.findViewById(R.id.rl_moji_ad_pic_live);
        mAdClose = (ImageView) view.findViewById(R.id.iv_ad_close_live);
        mAbsAdMaskView = (AdCommonMaskView) view.findViewById(R.id.abs_ad_mask_view);
        mAdTitle = (TextView) view.findViewById(R.id.tv_item_title_live);
        mAdContent = (TextView) view.findViewById(R.id.tv_item_content_live);
    }

    @Override
    public View createView(AdCommon adCommon, String pageName) {
        mView = getView(R.layout.layout_live_comment_ad);
        // Computed before fillData so the width is in place when data is filled; for example, a
        // 1080 px screen with a 30 px margin gives 1050, truncated to an int after the
        // subtraction.
        viewWidth = (int) (getScreenWidth() - DeviceTool.getDeminVal(R.dimen.live_comment_ad_margin_left));
        // Must run after the layout is inflated and before fillData, because fillData writes into
        // the fields bound here.
        setUpView(mView);
        fillData(adCommon, pageName);
        AdUtil.editCloseBtnPadding(adCommon, mAdClose);
        return mView;
    }
}
