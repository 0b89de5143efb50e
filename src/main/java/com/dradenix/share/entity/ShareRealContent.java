package com.dradenix.share.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Picasso;

import java.io.Serializable;

/**
 * The content sent to one channel, resolved from a {@link ShareContentConfig}; handed to the share
 * hosts as the "shareContent" extra.
 */
public class ShareRealContent implements Serializable {
    private static final long serialVersionUID = 1L;

    public ShareContentType mShareContentType;
    public String mShareTitle;
    public String mShareSummary;
    public String mShareURL;
    public String mShareLocalImage;
    public String mShareNetImage;
    public String mThumbImagePath;
    public String mMiniProgramUserName;
    public String mMiniProgramPath;
    /**
     * 网络图片下载后是否加二维码
     */
    public boolean mNeedAddQRCode;

    /**
     * Thumbnail for web page and video shares: the thumb image, else the local image, else the
     * network image. Loads synchronously, so it must not run on the main thread. Null when there is
     * none.
     */
    public Bitmap getThumbBitmap() {
        String local = !TextUtils.isEmpty(mThumbImagePath) ? mThumbImagePath : mShareLocalImage;
        try {
            if (!TextUtils.isEmpty(local)) {
                if (local.startsWith("http")) {
                    return Picasso.get().load(local).get();
                }
                Bitmap bitmap = BitmapFactory.decodeFile(local);
                if (bitmap != null) {
                    return bitmap;
                }
            }
            if (!TextUtils.isEmpty(mShareNetImage)) {
                return Picasso.get().load(mShareNetImage).get();
            }
        } catch (Exception e) {
            MJLogger.e("ShareRealContent", e);
        }
        return null;
    }
}
