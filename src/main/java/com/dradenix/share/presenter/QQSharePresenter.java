package com.dradenix.share.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareRealContent;
import com.tencent.connect.share.QQShare;

/**
 * @describe QQ分享参数
 */
public class QQSharePresenter {

    /**
     * A picture share sends the local image (a network image is downloaded first); text, web page
     * and picture-with-text shares send title, summary, link and image. Returns null when the
     * content cannot be sent: no picture for a picture share, no link otherwise, or another type.
     */
    public Bundle createShareObject(ShareRealContent content) {
        if (content == null || content.mShareContentType == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        switch (content.mShareContentType) {
            case PIC: {
                String path = localImage(content);
                if (TextUtils.isEmpty(path)) {
                    return null;
                }
                bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
                bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, path);
                return bundle;
            }
            case TEXT:
            case WEBPAGE:
            case PICANDTEXT: {
                if (TextUtils.isEmpty(content.mShareURL)) {
                    return null;
                }
                bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                bundle.putString(QQShare.SHARE_TO_QQ_TITLE, content.mShareTitle);
                bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, content.mShareSummary);
                bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, content.mShareURL);
                if (!TextUtils.isEmpty(content.mShareNetImage)) {
                    bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, content.mShareNetImage);
                } else if (!TextUtils.isEmpty(content.mShareLocalImage)) {
                    bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, content.mShareLocalImage);
                }
                return bundle;
            }
            default:
                return null;
        }
    }

    private String localImage(ShareRealContent content) {
        if (!TextUtils.isEmpty(content.mShareLocalImage)) {
            return content.mShareLocalImage;
        }
        if (!TextUtils.isEmpty(content.mShareNetImage)) {
            return ShareImageManager.getNetImage2Local(content.mShareNetImage, content);
        }
        return null;
    }
}
