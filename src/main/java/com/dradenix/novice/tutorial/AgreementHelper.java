/*
 * Provides static helpers for the privacy and service agreements. Each open method fetches a
 * localized title by resource id and gets a fixed address from the matching getter. It then hands
 * both to one private launcher, which starts BrowserActivity from the caller's activity.
 * AgreementSpan is a clickable-span base for showing agreement titles inside text.
 */
package com.dradenix.novice.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import com.dradenix.novice.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.webview.BrowserActivity;

/**
 * 提供与隐私协议、服务协议相关的公共业务
 */
public final class AgreementHelper {

    /**
     * 当前隐私协议及服务协议的版本号
     */
    public static final long CURRENT_AGREEMENT_VERSION = 1;

    /**
     * Throws so that not even a reflective call can create an instance; all members are static.
     */
    private AgreementHelper() {
        throw new AssertionError("No instance.");
    }

    /**
     * 打开浏览器显示网页
     *
     * @param activity activity
     * @param title    显示的标题
     * @param url      网页地址
     */
    private static void openBrowserPage(Activity activity, String title, String url) {
        // Builds an explicit intent that carries the address under "target_url" and the title
        // under "title".
        final Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("target_url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    /**
     * 打开浏览器，并加载隐私政策
     *
     * @param activity activity
     */
    public static void openPrivacyAgreementPage(Activity activity) {
        final String title = DeviceTool.getStringById(R.string.moji_user_agree_title_privacy);
        final String url = getPrivacyAgreementUrl(true);
        openBrowserPage(activity, title, url);
    }

    /**
     * 打开浏览器，并加载服务协议
     *
     * @param activity activity
     */
    public static void openServiceAgreementPage(Activity activity) {
        final String title = DeviceTool.getStringById(R.string.moji_user_agree_title_service);
        final String url = getServiceAgreementUrl(true);
        openBrowserPage(activity, title, url);
    }

    /**
     * 获取隐私政策地址
     *
     * @return 隐私策略页面的地址
     */
    public static String getPrivacyAgreementUrl(boolean hideTitleBar) {
        return "https://html5.weather.example/tpd/moh5/tqybyszc/index.html?appshare=0";
    }

    /**
     * 获取服务协议地址
     *
     * @return 服务协议的地址
     */
    public static String getServiceAgreementUrl(boolean hideTitleBar) {
        return "https://html5.weather.example/tpd/moh5/tqybfwxy/index.html?appshare=0";
    }

    /**
     * 定义点击协议标题时的操作
     */
    public static abstract class AgreementSpan extends ClickableSpan {

        /**
         * 协议标题的颜色
         */
        final Integer color;
        /**
         * 是否使用下划线修饰协议标题
         */
        final boolean underlineText;

        /**
         * Subclasses must supply onClick, which ClickableSpan leaves abstract; this class only
         * controls how the title is drawn. A null color keeps the widget's link color, and
         * underlineText is applied as given.
         */
        public AgreementSpan(Integer color, boolean underlineText) {
            super();
            this.color = color;
            this.underlineText = underlineText;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (color == null) {
                // linkColor is the link color of the TextView drawing the span, so a null color
                // follows the widget's theme instead of a fixed value.
                ds.setColor(ds.linkColor);
            } else {
                ds.setColor(color);
            }
            ds.setUnderlineText(underlineText);
        }
    }
}
