/*
 * Builds an image ad for a live-comment list. createView inflates the layout and sets the width.
 * It then binds the head image, tag, image, close, mask, title and content views, fills them
 * through the inherited fillData and adjusts the close button's padding. After the shared fill,
 * fillData loads the ad's icon URL into the head image with Picasso.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdImageViewCreater;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjad.view.AdCommonMaskView;
import com.squareup.picasso.Picasso;

public class AdStyleLiveCommentEvelenCreater extends AbsAdImageViewCreater {
    /**
     * Head image view, filled from iconInfo.iconUrl in fillData.
     */
    private ImageView headImageView;
    public AdStyleLiveCommentEvelenCreater(Context context) {
        super(context);
    }

    @Override
    protected void setUpView(View view) {
        headImageView = view.findViewById(R.id.iv_ad_livecomment_headimg);
        mAdTagView = view.findViewById(R.id.iv_moji_ad_icon);
        // The tag view gets logo style 2 here. Title and content use the livecomment-specific
        // TextViews.
        mAdTagView.setDefaultLogoStyle(2);
        mAdImage = (ImageView) view.findViewById(R.id.iv_moji_ad_pic);
        mRlMojiAdPic = (RelativeLayout) view.findViewById(R.id.rl_moji_ad_pic);
        mAdClose = (ImageView) view.findViewById(R.id.iv_moji_ad_close);
        mAbsAdMaskView = (AdCommonMaskView) view.findViewById(R.id.abs_ad_mask_view);
        mAdTitle = (TextView) view.findViewById(R.id.tv_moji_ad_title_livecomment);
        mAdContent = (TextView) view.findViewById(R.id.tv_moji_ad_content_livecomment);
    }

    @Override
    public View createView(AdCommon ad, String streetId) {
        mView = getView(R.layout.moji_livedetail_ad_style_eleven);
        // Screen width minus the article margin on both sides, minus a further _32dp and _10dp.
        // For example, with a 1080 px screen, a 45 px margin, 96 px and 30 px, this gives 1080 -
        // 90 - 96 - 30 = 864. It is set before setUpView and fillData so the fill uses it.
        viewWidth = (int) (getScreenWidth() - (getDeminVal(R.dimen.moji_article_ad_margin_left) * 2)
                - getDeminVal(R.dimen._32dp) - getDeminVal(R.dimen._10dp));
        setUpView(mView);
        fillData(ad, streetId);
        AdUtil.editCloseBtnPadding(ad, mAdClose);
        return mView;
    }

    @Override
    public void fillData(AdCommon ad, String streetId) {
        super.fillData(ad, streetId);
        // The icon loads only after the shared fill, and only when the head view, ad, icon info
        // and a non-empty URL are all present; otherwise the head view is left as it was. fit()
        // waits for the view's measured size and centerCrop fills it, with the same drawable used
        // as placeholder and error image.
        if (headImageView != null && ad != null && ad.iconInfo != null && !TextUtils.isEmpty(ad.iconInfo.iconUrl)) {
            Picasso.get().load(ad.iconInfo.iconUrl).placeholder(R.drawable.img_head_livecomment).fit().centerCrop().error(R.drawable.img_head_livecomment).into(headImageView);
        }
    }
}
