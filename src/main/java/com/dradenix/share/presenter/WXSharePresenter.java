/*
 * Turns a ShareRealContent into a WeChat SDK SendMessageToWX request for either the friend chat or
 * the moments scene. createShareRequest fills in the title and description, picks the scene from
 * the channel, and asks buildMediaObject for the payload. buildMediaObject chooses a builder based
 * on the content type and sets the thumbnail bytes using the shared ThumbBitmapManager. If the
 * payload fails the SDK's checkArgs, or the channel is neither friend nor timeline, the caller
 * gets null instead of a request.
 */
package com.dradenix.share.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.dradenix.share.ShareImageManager;
import com.dradenix.share.ThumbBitmapManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareRealContent;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;

public class WXSharePresenter {

    /**
     * A single instance per presenter turns bitmaps into the thumbnail bytes the SDK expects.
     */
    private ThumbBitmapManager thumbBitmapManager;

    public WXSharePresenter() {
        thumbBitmapManager = new ThumbBitmapManager();
    }

    private WXMediaMessage.IMediaObject buildMediaObject(WXMediaMessage pMessage, ShareRealContent pContent, ShareChannelType pType) {

        WXMediaMessage.IMediaObject mediaObject;
        // PICANDTEXT and any unlisted type throw UnsupportedOperationException, which escapes
        // createShareRequest instead of producing a null request.
        switch (pContent.mShareContentType) {
            case PICANDTEXT: {
                throw new UnsupportedOperationException("不支持的分享内容");
            }
            case WEBPAGE: {
                mediaObject = buildWebpageObject(pContent);
                Bitmap bitmap = pContent.getThumbBitmap();
                if (bitmap != null) {
                    // A thumbnail is attached only when the content supplies a bitmap; otherwise
                    // the message is sent without thumbData.
                    pMessage.thumbData = thumbBitmapManager.getThumbBytes(bitmap);
                }
                break;
            }
            case VIDEO: {
                mediaObject = buildVideoObject(pContent);
                Bitmap bitmap = pContent.getThumbBitmap();
                if (bitmap != null) {
                    pMessage.thumbData = thumbBitmapManager.getThumbBytes(bitmap);
                }
                break;
            }
            case TEXT: {
                mediaObject = buildTextObject(pContent, pType);
                break;
            }
            case PIC: {
                mediaObject = buildImageObject(pContent);
                // For pictures, the thumbnail is derived from the full image rather than from a
                // separate thumb bitmap.
                Bitmap bitmap = thumbBitmapManager.getBigBitmap(pContent);
                if (bitmap != null) {
                    pMessage.thumbData = thumbBitmapManager.getThumbBytes(bitmap);
                }
                break;
            }
            case MINI_PROGRAM: {
                mediaObject = buildMiniProgramObject(pContent);
                pMessage.thumbData = thumbBitmapManager.getMiniProgramThumbBytes(pContent);
                // This runs after createShareRequest has set the title, so a mini-program message
                // ends up using the summary as its title.
                pMessage.title = pContent.mShareSummary;
                break;
            }
            default:
                throw new UnsupportedOperationException("不支持的分享内容");
        }

        // checkArgs is the SDK's own field validation; a null return here makes createShareRequest
        // return null.
        if (mediaObject.checkArgs()) {
            return mediaObject;
        } else {
            MJLogger.i("WXSharePresenter", "分享信息的参数类型不正确");
            return null;
        }
    }

    /**
     * 图片分享信息对象
     */
    private WXMediaMessage.IMediaObject buildImageObject(ShareRealContent pContent) {
        WXImageObject imageObject = new WXImageObject();
        // A local image path takes priority; a network image is first saved to a local file
        // through ShareImageManager.
        if (!TextUtils.isEmpty(pContent.mShareLocalImage)) {
            imageObject.imagePath = pContent.mShareLocalImage;
        } else if (!TextUtils.isEmpty(pContent.mShareNetImage)) {
            imageObject.imagePath = ShareImageManager.getNetImage2Local(pContent.mShareNetImage, pContent);
        }
        // From Android 7 on, the image is handed to WeChat as a FileProvider content URI, with
        // read permission granted to WeChat's package, instead of a raw file path.
        if (Build.VERSION.SDK_INT >= 24 /*Build.VERSION_CODES.N*/) {
            File mediaFile = new File(imageObject.imagePath);
            // If the file does not exist, the plain path is left unchanged.
            if (mediaFile.exists()) {
                // This authority must match a FileProvider declared by the app, or getUriForFile
                // throws IllegalArgumentException.
                String authority = AppDelegate.getAppContext().getPackageName() + ".storage.fileprovider";
                Uri photoURI = FileProvider.getUriForFile(AppDelegate.getAppContext(), authority, mediaFile);
                AppDelegate.getAppContext().grantUriPermission("com.tencent.mm", photoURI, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageObject.imagePath = photoURI.toString();
            }
        }
        return imageObject;
    }

    /**
     * 小程序分享信息对象
     */
    private WXMediaMessage.IMediaObject buildMiniProgramObject(ShareRealContent pContent) {
        WXMiniProgramObject imageObject = new WXMiniProgramObject();
        imageObject.webpageUrl = pContent.mShareURL;
        // Always targets the release build of the mini program.
        imageObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        imageObject.userName = pContent.mMiniProgramUserName;
        imageObject.path = pContent.mMiniProgramPath;
        return imageObject;
    }

    /**
     * 文本分享信息对象
     */
    private WXMediaMessage.IMediaObject buildTextObject(ShareRealContent pContent, ShareChannelType pContentType) {
        WXTextObject textObject = new WXTextObject();
        // Text shares carry only the summary; the title is set on the message by the caller.
        textObject.text = pContent.mShareSummary;
        return textObject;
    }

    /**
     * 视频分享信息对象
     */
    private WXMediaMessage.IMediaObject buildVideoObject(ShareRealContent pContent) {
        WXVideoObject videoObject = new WXVideoObject();
        videoObject.videoUrl = pContent.mShareURL;
        return videoObject;
    }

    /**
     * 网页分享信息对象
     */
    private WXMediaMessage.IMediaObject buildWebpageObject(ShareRealContent pContent) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = pContent.mShareURL;
        return webpageObject;
    }

    public SendMessageToWX.Req createShareRequest(@NonNull ShareRealContent pContent, ShareChannelType pType) {

        WXMediaMessage mediaMessage = null;
        SendMessageToWX.Req request = null;

        mediaMessage = new WXMediaMessage();
        request = new SendMessageToWX.Req();
        switch (pType) {

            case WX_FRIEND: {//微信好友
                mediaMessage.title = pContent.mShareTitle;
                mediaMessage.description = pContent.mShareSummary;
                mediaMessage.mediaObject = buildMediaObject(mediaMessage, pContent, ShareChannelType.WX_FRIEND);
                request.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            }
            case WX_TIMELINE: //微信朋友圈
                mediaMessage.title = pContent.mShareTitle;
                mediaMessage.description = pContent.mShareSummary;
                mediaMessage.mediaObject = buildMediaObject(mediaMessage, pContent, ShareChannelType.WX_TIMELINE);
                request.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            default:
                break;
        }
        // The current time in milliseconds serves as the transaction id that the SDK uses to match
        // a response to this request.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = mediaMessage;

        // A null payload, whether from failed validation or an unhandled channel, is reported as a
        // null request.
        if (mediaMessage.mediaObject == null) {
            return null;
        }
        return request;
    }
}
