/*
 * Draws an ad's logo and tag from the AdCommon that the caller passes in. The caller sets the ad
 * and any options first, then calls checkLogoAndTag, which decides which parts are visible, loads
 * the logo and builds the tag's background. Options such as the default style or half corners take
 * effect only on the next checkLogoAndTag call. A new background drawable is built on each call,
 * so the style always matches the current settings.
 */
package com.dradenix.mjad.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.tool.DeviceTool;
import com.squareup.picasso.Picasso;

/**
 * The ad mark of an ad view: the advertiser logo (isShowLogo 1) and the tag text (showAdSign),
 * drawn in the ad's logo style 1, 2 or 3. It hides itself when the ad shows neither.
 */
public class AdTagView extends LinearLayout {
    private final ImageView logoView;
    private final TextView tagView;
    /**
     * Read only by checkLogoAndTag. setAdCommon returns this so that calls can be chained.
     */
    private AdCommon adCommon;
    private int defaultLogoStyle = 1;
    private boolean showHalfCorner;

    public AdTagView(Context context) {
        this(context, null);
    }

    public AdTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        logoView = new ImageView(context);
        logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The logo's height is fixed (6dp unless setDefaultTextSize changes it), and its width
        // wraps the scaled picture.
        addView(logoView, new LayoutParams(LayoutParams.WRAP_CONTENT, DeviceTool.dp2px(6)));
        tagView = new TextView(context);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        tagView.setGravity(Gravity.CENTER);
        tagView.setPadding(DeviceTool.dp2px(3), 0, DeviceTool.dp2px(3), 0);
        addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Hidden until checkLogoAndTag finds a logo or a tag to show.
        setVisibility(GONE);
    }

    public AdTagView setAdCommon(AdCommon adCommon) {
        this.adCommon = adCommon;
        return this;
    }

    /**
     * Style used when the ad gives none (logoStyle 0).
     */
    public void setDefaultLogoStyle(int logoStyle) {
        defaultLogoStyle = logoStyle;
    }

    /**
     * Rounds only the left corners of the tag, for a tag sitting on the right edge of a picture.
     */
    public void setShowHalfCorner(boolean showHalfCorner) {
        this.showHalfCorner = showHalfCorner;
    }

    public void setDefaultTextSize(int textSizeSp, int logoHeightDp) {
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        // The height is converted from dp; for example, AdTagViewResize passes 10, which becomes
        // dp2px(10) pixels.
        logoView.getLayoutParams().height = DeviceTool.dp2px(logoHeightDp);
    }

    public void checkLogoAndTag() {
        // The logo needs all four conditions: an ad, isShowLogo equal to 1, a logo object and a
        // non-empty URL. Any missing one hides the logo.
        boolean showLogo = adCommon != null && adCommon.isShowLogo == 1 && adCommon.logo != null
                && !TextUtils.isEmpty(adCommon.logo.imageUrl);
        boolean showTag = adCommon != null && adCommon.showAdSign;
        if (!showLogo && !showTag) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        if (showLogo) {
            logoView.setVisibility(VISIBLE);
            Picasso.get().load(adCommon.logo.imageUrl).into(logoView);
        } else {
            logoView.setVisibility(GONE);
        }
        if (showTag) {
            tagView.setVisibility(VISIBLE);
            // A non-empty redirectDesc replaces the default tag text.
            tagView.setText(TextUtils.isEmpty(adCommon.redirectDesc) ? getContext().getString(R.string.ad_tag_text) : adCommon.redirectDesc);
            // The style is applied only when the tag is shown. A logoStyle of zero or less falls
            // back to defaultLogoStyle.
            applyStyle(adCommon.logoStyle > 0 ? adCommon.logoStyle : defaultLogoStyle);
        } else {
            tagView.setVisibility(GONE);
        }
    }

    /**
     * 1: white text on a light shade, 2: white text on a dark shade, 3: grey outlined text.
     */
    private void applyStyle(int logoStyle) {
        GradientDrawable background = new GradientDrawable();
        float radius = DeviceTool.dp2px(2);
        if (showHalfCorner) {
            // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the top-left and bottom-left corners are rounded.
            background.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
        } else {
            background.setCornerRadius(radius);
        }
        int textColor = Color.WHITE;
        if (logoStyle == 2) {
            background.setColor(0x80000000);
        } else if (logoStyle == 3) {
            background.setColor(Color.TRANSPARENT);
            // The stroke width is 1 raw pixel, not dp, so it stays a single pixel on every screen
            // density.
            background.setStroke(1, 0xFF999999);
            textColor = 0xFF999999;
        } else {
            // Every value other than 2 and 3, including 1 and any unknown style, gets this light
            // shade.
            background.setColor(0x33000000);
        }
        tagView.setBackground(background);
        tagView.setTextColor(textColor);
    }
}
