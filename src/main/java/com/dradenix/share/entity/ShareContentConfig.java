/*
 * getRealContent builds each channel's content from the shared fields, replacing a field with the
 * channel's override when the override is non-empty. The channel map decides both which channels
 * exist and what type each sends, and the share manager reads it to build its sheet and to fetch
 * content on a click. The Builder writes fields directly and build hands back the instance it
 * filled, so later builder or setter calls still change that config.
 */
package com.dradenix.share.entity;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What one share offers: a title and text, a link and images, with per-channel overrides, and the
 * content type each channel sends. By default every channel is offered: WeChat friend as a web
 * page, timeline and QQ as a picture, Weibo as picture and text, SMS as text. Built through
 * {@link Builder}.
 */
public class ShareContentConfig {
    private String mTitle;
    private String mContent;
    private String mShareUrl;
    private String mLocalImagePath;
    private String mNetImagePath;
    private String mThumbImagePath;
    /**
     * WeChat image used in place of the common local image for a friend non-mini-program share and
     * for the timeline.
     */
    private String mWechatImagePath;
    /**
     * Friend mini program card images; the card uses these two alone, with no fallback to the
     * common images.
     */
    private String mWechatFriendLocalImagePath;
    private String mWechatFriendNetPath;
    /**
     * First choice for the timeline image.
     */
    private String mWechatCircleLocalImagePath;
    private String mWxFriendTitle;
    private String mWxFriendContent;
    private String mWxCircleTitle;
    private String mWxCircleContent;
    private String mQQFriendTitle;
    private String mQQFriendContent;
    private String mWbFriendContent;
    private String mMessageContent;
    private String mMiniProgramName;
    private String mMiniProgramPath;
    /**
     * Channels in the order they are offered.
     */
    private final Map<ShareChannelType, ShareContentType> mShareTypes = new LinkedHashMap<>();

    /**
     * Private, so instances come only from Builder.
     */
    private ShareContentConfig() {
    }

    /**
     * Channels this share offers, in order, each with its content type.
     */
    public Map<ShareChannelType, ShareContentType> getShareTypes() {
        // Returns the live map, so changes made by a caller change what is offered.
        return mShareTypes;
    }

    /**
     * The content sent to one channel, or null when the channel is not offered.
     */
    public ShareRealContent getRealContent(ShareChannelType channel) {
        ShareContentType type = mShareTypes.get(channel);
        // The share manager treats this null as an error for the channel.
        if (type == null) {
            return null;
        }
        // A new object each call, so changes such as setting the QR code flag never reach later
        // calls.
        ShareRealContent real = new ShareRealContent();
        real.mShareContentType = type;
        real.mShareTitle = mTitle;
        real.mShareSummary = mContent;
        real.mShareURL = mShareUrl;
        real.mShareLocalImage = mLocalImagePath;
        real.mShareNetImage = mNetImagePath;
        real.mThumbImagePath = mThumbImagePath;
        real.mMiniProgramUserName = mMiniProgramName;
        real.mMiniProgramPath = mMiniProgramPath;
        switch (channel) {
            case WX_FRIEND:
                real.mShareTitle = pick(mWxFriendTitle, mTitle);
                real.mShareSummary = pick(mWxFriendContent, mContent);
                // Mini program type: both images are replaced by the card paths; when both are
                // empty the card has no image, even if common images exist.
                if (type == ShareContentType.MINI_PROGRAM) {
                    // the mini program card shows the friend image, local first
                    real.mShareLocalImage = mWechatFriendLocalImagePath;
                    real.mShareNetImage = mWechatFriendNetPath;
                } else {
                    real.mShareLocalImage = pick(mWechatImagePath, mLocalImagePath);
                }
                break;
            case WX_TIMELINE:
                real.mShareTitle = pick(mWxCircleTitle, mTitle);
                real.mShareSummary = pick(mWxCircleContent, mContent);
                // Example: circle path empty and WeChat path "a.jpg" gives "a.jpg"; with both
                // empty the common local image is used.
                real.mShareLocalImage = pick(mWechatCircleLocalImagePath, pick(mWechatImagePath, mLocalImagePath));
                break;
            // QQ and Weibo override only text; their images stay the common ones.
            case QQ:
                real.mShareTitle = pick(mQQFriendTitle, mTitle);
                real.mShareSummary = pick(mQQFriendContent, mContent);
                break;
            case WB:
                real.mShareSummary = pick(mWbFriendContent, mContent);
                break;
            case MESSAGE:
                real.mShareSummary = pick(mMessageContent, mContent);
                break;
            // Other channels, such as the poster, get the common values unchanged.
            default:
                break;
        }
        return real;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setContent(String content) {
        mContent = content;
    }

    /**
     * 微信渠道使用的本地图片，构建后替换
     */
    public void setWXLocalImagePath(String path) {
        mWechatImagePath = path;
    }

    /**
     * 微信好友小程序卡片的本地图片，构建后替换
     */
    public void setWXFriendLocalImagePath(String path) {
        mWechatFriendLocalImagePath = path;
    }

    /**
     * Null or empty first falls back to second, e.g. pick("", "x") gives "x".
     */
    private static String pick(String first, String second) {
        return TextUtils.isEmpty(first) ? second : first;
    }

    public static class Builder {
        private final ShareContentConfig mConfig = new ShareContentConfig();

        /**
         * @param title   分享标题
         * @param content 分享内容
         */
        public Builder(String title, String content) {
            mConfig.mTitle = title;
            mConfig.mContent = content;
            // The default channels, in the order the sheet lists them.
            mConfig.mShareTypes.put(ShareChannelType.WX_FRIEND, ShareContentType.WEBPAGE);
            mConfig.mShareTypes.put(ShareChannelType.WX_TIMELINE, ShareContentType.PIC);
            mConfig.mShareTypes.put(ShareChannelType.QQ, ShareContentType.PIC);
            mConfig.mShareTypes.put(ShareChannelType.WB, ShareContentType.PICANDTEXT);
            mConfig.mShareTypes.put(ShareChannelType.MESSAGE, ShareContentType.TEXT);
        }

        /**
         * 替换通用分享内容（各渠道未单独设置时使用）
         */
        public Builder shareContent(String content) {
            mConfig.mContent = content;
            return this;
        }

        public Builder shareUrl(String url) {
            mConfig.mShareUrl = url;
            return this;
        }

        public Builder localImagePath(String path) {
            mConfig.mLocalImagePath = path;
            return this;
        }

        public Builder netImagePath(String url) {
            mConfig.mNetImagePath = url;
            return this;
        }

        /**
         * 网页、视频分享的缩略图
         */
        public Builder thumbImagePath(String path) {
            mConfig.mThumbImagePath = path;
            return this;
        }

        /**
         * 微信渠道使用的图片（好友与朋友圈）
         */
        public Builder wechatImagePath(String path) {
            mConfig.mWechatImagePath = path;
            return this;
        }

        /**
         * 微信好友小程序卡片的本地图片
         */
        public Builder wechatFriendLocalImagePath(String path) {
            mConfig.mWechatFriendLocalImagePath = path;
            return this;
        }

        /**
         * 微信好友小程序卡片的网络图片，本地图片为空时使用
         */
        public Builder wechatFriendNetPath(String url) {
            mConfig.mWechatFriendNetPath = url;
            return this;
        }

        public Builder wechatCircleLocalImagePath(String path) {
            mConfig.mWechatCircleLocalImagePath = path;
            return this;
        }

        public Builder wxFriendTitle(String title) {
            mConfig.mWxFriendTitle = title;
            return this;
        }

        public Builder wxFriendContent(String content) {
            mConfig.mWxFriendContent = content;
            return this;
        }

        public Builder wxCircleTitle(String title) {
            mConfig.mWxCircleTitle = title;
            return this;
        }

        public Builder wxCircleContent(String content) {
            mConfig.mWxCircleContent = content;
            return this;
        }

        public Builder qqFriendTitle(String title) {
            mConfig.mQQFriendTitle = title;
            return this;
        }

        public Builder qqFriendContent(String content) {
            mConfig.mQQFriendContent = content;
            return this;
        }

        public Builder wbFriendContent(String content) {
            mConfig.mWbFriendContent = content;
            return this;
        }

        public Builder messageContent(String content) {
            mConfig.mMessageContent = content;
            return this;
        }

        /**
         * 小程序原始id
         */
        public Builder miniProgramName(String name) {
            mConfig.mMiniProgramName = name;
            return this;
        }

        public Builder miniProgramPath(String path) {
            mConfig.mMiniProgramPath = path;
            return this;
        }

        /**
         * Offers the channel with this content type, replacing the type it had.
         */
        public Builder putShareType(ShareChannelType channel, ShareContentType type) {
            // Re-putting a present channel keeps its place in the order; a new channel goes to the
            // end.
            mConfig.mShareTypes.put(channel, type);
            return this;
        }

        public Builder removeShareType(ShareChannelType channel) {
            // A removed channel is no longer listed, and getRealContent returns null for it.
            mConfig.mShareTypes.remove(channel);
            return this;
        }

        public ShareContentConfig build() {
            // Returns the same instance on every call, so further builder calls change configs
            // that were already built.
            return mConfig;
        }
    }
}
