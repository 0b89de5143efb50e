/*
 * Shows a line of ad text beside a tag view that draws an ad sign and logo, and caps the text
 * width so both fit on one row. checkContentAndTag stores the ad data, hands it to the tag view at
 * once, and posts the text update so it runs after the current layout pass, when this view's width
 * may be known. The posted step reserves room for the sign and logo, then applies the stored size,
 * colour and text, so the setters below take effect only if called before it runs.
 */
package com.dradenix.mjad.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

public class AdTextWithTagView extends LinearLayout {

    private TextView contentTextView;
    private AdTagView tagView;

    /**
     * A colour resource ID, resolved when the text is applied; the size below goes to
     * TextView.setTextSize, which reads it in sp.
     */
    private int contentTextColor = R.color.white;
    private int contentTextSize = 16;
    private AdCommon adCommon;

    public AdTextWithTagView(Context context) {
        super(context);
        initView(context);
    }

    public AdTextWithTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AdTextWithTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.ad_text_with_tag_view, this);
        contentTextView = view.findViewById(R.id.tv_content);
        tagView = view.findViewById(R.id.adTagView);
    }

    /**
     * 获取tag和logo的宽度
     */
    private int getTagAndLogoWidth() {
        int width = 0;
        // Counts the logo only when isShowLogo is exactly 1 with a non-empty image URL, and the
        // sign's fixed 34dp only when showAdSign is set; no ad data or both off gives 0.
        if (null != adCommon && (adCommon.showAdSign || 0 != adCommon.isShowLogo)) {
            //计算logo的宽度
            int logoWidth = 0;
            if (null != adCommon.logo && !TextUtils.isEmpty(adCommon.logo.imageUrl) && 1 == adCommon.isShowLogo) {
                int logoHeight = DeviceTool.dp2px(6);
                int resizeWidth = logoHeight;
                if (adCommon.logo.width > 0 && adCommon.logo.height > 0) {
                    // Halves the logo's stored size, converts both halves to pixels and keeps
                    // their ratio; e.g. 60 by 30 gives a scale of 2, so the 6dp height becomes
                    // about 12dp wide, plus 1dp padding is about 13dp, and with the sign the total
                    // is about 47dp.
                    float scale = DeviceTool.dp2px(adCommon.logo.width / 2) / ((float) DeviceTool.dp2px(adCommon.logo.height / 2));
                    resizeWidth = (int) (resizeWidth * scale);
                }
                //左右各留0.5dp的间隔
                logoWidth = resizeWidth + DeviceTool.dp2px(1);
                MJLogger.v("zdxtaglogo", "   ---- resizeWidth-- " + resizeWidth + "  logoWidth--  " + logoWidth);
            }
            //tag的宽度 34
            int tagWidth = 0;
            if (adCommon.showAdSign) {
                tagWidth = DeviceTool.dp2px(34);
                MJLogger.v("zdxtaglogo", "   ---- tagWidth-- " + tagWidth);
            }
            width = logoWidth + tagWidth;
        }
        return width;
    }

    /**
     * 设置文本内容，并刷新tag和logo
     */
    public void checkContentAndTag(final String content, AdCommon adCommon) {
        this.adCommon = adCommon;
        post(new Runnable() {
            @Override
            public void run() {
                int selfWidth = getWidth();
                // Before the first layout the width is still 0, so it is estimated as 75% of the
                // screen, halved for ad styles 2 and 3; on a 1080px screen that is 810px or 405px.
                if (0 == selfWidth) {
                    selfWidth = (int) (DeviceTool.getScreenWidth() * 0.75);
                    if (null != adCommon) {
                        if (adCommon.adStyle == 2 || adCommon.adStyle == 3) {
                            selfWidth = selfWidth / 2;
                        }
                    }
                }
                int maxWidth = selfWidth - getTagAndLogoWidth();
                if (contentTextView.getMaxWidth() != maxWidth) {
                    contentTextView.setMaxWidth(maxWidth);
                }
                contentTextView.setTextSize(contentTextSize);
                contentTextView.setTextColor(getResources().getColor(contentTextColor));
                // A null content keeps the previous text while width, size and colour are still
                // refreshed.
                if (null != content) {
                    contentTextView.setText(content);
                }
            }
        });
        if (null != tagView) {
            tagView.setAdCommon(adCommon).checkLogoAndTag();
        }
    }

    /**
     * 设置文本颜色资源和字号，非正数时保持原值
     */
    public AdTextWithTagView setContentTextColorAndSize(int contentTextColor, int contentTextSize) {
        // Zero or negative arguments keep the current value, so either part can be changed alone.
        if (contentTextColor > 0) {
            this.contentTextColor = contentTextColor;
        }
        if (contentTextSize > 0) {
            this.contentTextSize = contentTextSize;
        }
        return this;
    }

    /**
     * 设置默认logo样式
     */
    public AdTextWithTagView setDefaultLogoStyle(int arg) {
        if (null != tagView) {
            tagView.setDefaultLogoStyle(arg);
        }
        return this;
    }
}
