/*
 * Carries the image data a share screen needs: a bitmap, its file path, an optional weather image
 * Uri, an optional background colour resource and a dark flag. Callers choose one of three
 * constructors, may then call setCustomQrCode, and read values back through the getters. Both
 * backgroundColor and customQrCode use -1 to mean unset.
 */
package com.dradenix.share.image;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

/**
 * <p>
 * 分享图片控制器
 * @packageName  com.dradenix.share.image
 */

public class ShareImageControl {
    /**
     * Stays -1 unless the first constructor supplies a colour resource.
     */
    private int backgroundColor = -1;
    /**
     * -1 means no custom QR code; only setCustomQrCode changes this value, and passing -1 turns
     * the custom code off again.
     */
    private int customQrCode = -1;
    private boolean dark;
    private Bitmap bitmap;
    private Uri bitmapUri;
    private String bitmapPath;

    public ShareImageControl(Bitmap shareBitmap, @ColorRes int backgroundColor, Uri weatherBitmap, boolean dark, String bitmapPath) {
        this.backgroundColor = backgroundColor;
        this.bitmapUri = weatherBitmap;
        this.bitmap = shareBitmap;
        this.dark = dark;
        this.bitmapPath = bitmapPath;
    }

    public ShareImageControl(Bitmap bitmap, Uri weatherBitmap, boolean dark, String bitmapPath) {
        this.bitmapUri = weatherBitmap;
        this.bitmap = bitmap;
        this.dark = dark;
        this.bitmapPath = bitmapPath;
    }

    public ShareImageControl(Bitmap bitmap, boolean dark, String bitmapPath) {
        this.bitmap = bitmap;
        this.dark = dark;
        this.bitmapPath = bitmapPath;
    }

    public Uri weatherBitmap() {
        return bitmapUri;
    }

    public int backGroundColor() {
        return backgroundColor;
    }

    public Bitmap shareBitmap() {
        return bitmap;
    }

    public String shareBitmapPath() {
        return bitmapPath;
    }

    @DrawableRes
    public int customShareQRImage() {
        return customQrCode;
    }

    public boolean useCustomQRCode() {
        return customQrCode != -1;
    }

    public boolean isDark() {
        return dark;
    }

    /**
     * True when the bitmap is null or recycled, or the path is null or empty, so a live bitmap
     * with the path "" still fails.
     */
    public boolean checkDataFailed() {
        return (null == bitmap || bitmap.isRecycled() || TextUtils.isEmpty(bitmapPath));
    }

    public int getCustomQrCode() {
        return customQrCode;
    }

    public void setCustomQrCode(int customQrCode) {
        this.customQrCode = customQrCode;
    }
}
