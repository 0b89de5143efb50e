/*
 * Builds the Weibo message for resolved share content, picked by content type: a text object of
 * summary plus link, an image object holding a local file path, or both.
 */
package com.dradenix.share.presenter;

import android.text.TextUtils;

import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareRealContent;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * @describe 微博分享消息
 */
public class WBSharePresenter {

    /**
     * Text shares send the summary with the link; picture shares the picture (a network image is
     * downloaded first); picture-with-text and web page shares both. Returns null for other types
     * or when a picture share has no picture.
     */
    public WeiboMultiMessage createShareObject(ShareRealContent content) {
        if (content == null || content.mShareContentType == null) {
            return null;
        }
        WeiboMultiMessage message = new WeiboMultiMessage();
        switch (content.mShareContentType) {
            case TEXT:
                message.textObject = textObject(content);
                return message;
            case PIC:
                message.imageObject = imageObject(content);
                // A picture share without a picture has nothing to send, so null tells the caller
                // to stop; picture-with-text and web page shares still go out with text only when
                // the image is missing.
                return message.imageObject == null ? null : message;
            case PICANDTEXT:
            case WEBPAGE:
                message.textObject = textObject(content);
                message.imageObject = imageObject(content);
                return message;
            default:
                return null;
        }
    }

    private TextObject textObject(ShareRealContent content) {
        TextObject textObject = new TextObject();
        // A null summary becomes empty, so the link alone is sent; for example, a null summary and
        // URL "u" give the text " u" with a leading space.
        String text = content.mShareSummary == null ? "" : content.mShareSummary;
        if (!TextUtils.isEmpty(content.mShareURL)) {
            text = text + " " + content.mShareURL;
        }
        textObject.text = text;
        return textObject;
    }

    private ImageObject imageObject(ShareRealContent content) {
        String path = content.mShareLocalImage;
        // The local image wins. Only when it is missing is the network image turned into a local
        // path through ShareImageManager, and an empty result drops the image.
        if (TextUtils.isEmpty(path) && !TextUtils.isEmpty(content.mShareNetImage)) {
            path = ShareImageManager.getNetImage2Local(content.mShareNetImage, content);
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        ImageObject imageObject = new ImageObject();
        imageObject.imagePath = path;
        return imageObject;
    }
}
