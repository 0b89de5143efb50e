/*
 * Builds the my-page ad item. createView inflates the layout, binds its views and sizes the gif
 * icon as a square. fillData then picks a random default icon if none was set, lets the parent
 * fill, loads the ad image and sets the description's visibility. A self-priority ad with an image
 * URL shows the loaded image with a badge on it. Every other case, or a failed load, hides the
 * image and shows the red dot layout with a fallback badge. Third-party ads show the default
 * drawable as their icon and hide the description.
 */
package com.dradenix.mjad.common.view.creater.position;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.badge.BadgeBuilder;
import com.dradenix.badge.BadgeType;
import com.dradenix.badge.BadgeView;
import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdIconViewCreater;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.tool.DeviceTool;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Random;

/**
 * 
 * 我的主题-中间部分广告生成器
 * 
 */
public class AdMyViewCreater extends AbsAdIconViewCreater {
    /**
     * Click marker, visible only for third-party ads from the GDT partner and hidden for all
     * others.
     */
    private ImageView adertClickView;
    /**
     * Container for the fallback badge, shown whenever the ad image is hidden.
     */
    private RelativeLayout redDotLayout;
    /**
     * Wraps the ad image; each branch below gives it the same visibility as mAdImage.
     */
    private LinearLayout imageLayout;
    /**
     * Pool for the random default icon; fillData draws with nextInt(4), so the draw bound has to
     * match these four entries.
     */
    private int[] defaultIcons = new int[] { R.drawable.ad_me_icon_one, R.drawable.ad_me_icon_two,
            R.drawable.ad_me_icon_three, R.drawable.ad_me_icon_four

    };

    /**
     * Badge over the loaded image, built at most once per instance and kept across later fills.
     */
    private BadgeView imageBadgeView;
    /**
     * Badge inside redDotLayout when no image is shown, also built at most once.
     */
    private BadgeView fallbackBadgeView;

    public AdMyViewCreater(Context context) {
        super(context);
    }

    /**
     * A null ad gives a null type, and a null type means no badge is built.
     */
    private BadgeType getBadgeType(AdCommon adCommon) {
        return adCommon != null ? AdUtil.getRedDotType(adCommon.position) : null;
    }

    /**
     * The image loads asynchronously, so on the image path the final visibility is set in the
     * Picasso callback rather than here.
     */
    private void loadImageWithBadge(final AdCommon adCommon) {
        if (mAdImage == null) {
            return;
        }

        // 如果不是自己优先广告，或者信息缺失，直接隐藏图片并使用红点
        if (adCommon == null || adCommon.adPositionStat != MojiAdPositionStat.AD_SELF_PRIORITY
                || adCommon.imageInfo == null || TextUtils.isEmpty(adCommon.imageInfo.imageUrl) || mContext == null) {
            mAdImage.setVisibility(View.GONE);
            if (imageLayout != null) {
                imageLayout.setVisibility(View.GONE);
            }
            if (redDotLayout != null) {
                redDotLayout.setVisibility(View.VISIBLE);
            }

            // The fallback can be reached with a null ad or context, and the badge builder needs
            // both.
            if (adCommon != null && mContext != null) {
                BadgeType badgeType = getBadgeType(adCommon);
                // The null check on the existing badge stops repeated fills from stacking a second
                // badge in the same container.
                if (badgeType != null && fallbackBadgeView == null) {
                    fallbackBadgeView = BadgeBuilder.context(mContext).position(1)
                            .style(13).type(badgeType).container(redDotLayout).build().show();
                }
            }
            return;
        }

        // 使用Picasso加载图片
        Picasso.get().load(adCommon.imageInfo.imageUrl).into(mAdImage, new Callback() {
            // On success the image and its layout replace the red dot, and the badge is attached
            // to the image view itself rather than to a container.
            @Override
            public void onSuccess() {
                if (mAdImage != null) {
                    mAdImage.setVisibility(View.VISIBLE);
                }
                if (imageLayout != null) {
                    imageLayout.setVisibility(View.VISIBLE);
                }
                if (redDotLayout != null) {
                    redDotLayout.setVisibility(View.GONE);
                }

                if (adCommon != null) {
                    BadgeType badgeType = getBadgeType(adCommon);
                    if (badgeType != null && imageBadgeView == null) {
                        imageBadgeView = BadgeBuilder.context(mContext).position(1)
                                .style(12).type(badgeType).targetView(mAdImage).build().show();
                    }
                }
            }

            // A failed load ends in the same state as the early exit: image hidden, red dot shown,
            // fallback badge built once.
            @Override
            public void onError(Exception e) {
                // 如果加载失败，隐藏图片并使用红点
                mAdImage.setVisibility(View.GONE);
                if (imageLayout != null) {
                    imageLayout.setVisibility(View.GONE);
                }
                if (redDotLayout != null) {
                    redDotLayout.setVisibility(View.VISIBLE);
                }

                if (adCommon != null) {
                    BadgeType badgeType = getBadgeType(adCommon);
                    if (badgeType != null && fallbackBadgeView == null) {
                        fallbackBadgeView = BadgeBuilder.context(mContext).position(1)
                                .style(13).type(badgeType).container(redDotLayout).build().show();
                    }
                }
            }
        });
    }

    /**
     * Third-party SDK or API ads hide the description, and only the GDT partner shows the click
     * marker. Other ads show the description only when it is non-empty and always hide the marker.
     * A null ad changes nothing.
     */
    private void updateAdContentVisibility(AdCommon adCommon) {
        if (adCommon == null) {
            return;
        }

        if (adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY
                || adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY) {
            if (mAdContent != null) {
                mAdContent.setVisibility(View.GONE);
            }
            if (adertClickView != null && adCommon.partener == ThirdAdPartener.PARTENER_GDT) {
                adertClickView.setVisibility(View.VISIBLE);
            } else if (adertClickView != null) {
                adertClickView.setVisibility(View.GONE);
            }
        } else {
            if (mAdContent != null) {
                if (!TextUtils.isEmpty(adCommon.description)) {
                    mAdContent.setVisibility(View.VISIBLE);
                } else {
                    mAdContent.setVisibility(View.GONE);
                }
            }
            if (adertClickView != null) {
                adertClickView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Third-party ads skip the parent's icon handling and show the default drawable, notifying the
     * listener only when the gif view exists; all other ads use the parent logic.
     */
    @Override
    public void setGifIconView(AdCommon adCommon, String pageName) {
        if (adCommon != null && (adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY
                || adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY)) {
            if (gifView != null) {
                gifView.setVisibility(View.VISIBLE);
                gifView.setImageResource(defaultDrawable);
                if (adViewVisiblelistener != null) {
                    adViewVisiblelistener.onAdViewVisible(this);
                }
            }
        } else {
            super.setGifIconView(adCommon, pageName);
        }
    }

    @Override
    protected void setUpView(View view) {
        // Lookups go through mView, not the view argument, so mView must already be inflated, as
        // createView does.
        redDotLayout = (RelativeLayout) mView.findViewById(R.id.rl_red_dot);
        imageLayout = (LinearLayout) mView.findViewById(R.id.ll_image);
        gifView = (ImageView) mView.findViewById(R.id.gf_icon);
        mAdTitle = (TextView) mView.findViewById(R.id.tv_my_ad_title);

        mAdImage = (ImageView) mView.findViewById(R.id.iv_adert_small_icon);
        adertClickView = (ImageView) mView.findViewById(R.id.iv_adert_click);
        mAdContent = (TextView) mView.findViewById(R.id.tv_adert_des);

    }

    @Override
    public View createView(AdCommon adCommon, String pageName) {
        mView = getView(R.layout.layout_my_ad_item);
        setUpView(mView);
        // The icon is a square of one dimension; gifView is dereferenced without a check, so the
        // layout must contain gf_icon.
        int deminVal = (int) DeviceTool.getDeminVal(R.dimen.ad_my_width);
        gifView.setMaxWidth(deminVal);
        gifView.setMaxHeight(deminVal);
        setIconWH(deminVal, deminVal);
        // Runs after setUpView and the sizing above, since it fills the views bound and sized
        // there.
        fillData(adCommon, pageName);
        return mView;
    }

    @Override
    public void fillData(AdCommon adCommon, String pageName) {
        Random random = new Random();
        // Only the -1 value triggers a random pick, so a subclass that set defaultDrawable first
        // keeps its icon; for example, nextInt(4) returning 2 selects ad_me_icon_three.
        if (defaultDrawable == -1) {
            defaultDrawable = defaultIcons[random.nextInt(4)];
        }
        // The image and content visibility steps run after the parent fill, so their settings are
        // applied after whatever the parent set in this call.
        super.fillData(adCommon, pageName);
        loadImageWithBadge(adCommon);
        updateAdContentVisibility(adCommon);
    }
}
