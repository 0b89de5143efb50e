package com.dradenix.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.dradenix.share.entity.ShareRealContent;
import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;

/**
 * Makes the images of WeChat messages within the SDK's size limits: 32 KB for a thumbnail and
 * 128 KB for a mini program card. Network images load synchronously, so these run off the main
 * thread.
 */
public class ThumbBitmapManager {
    private static final int THUMB_MAX_BYTES = 32 * 1024;
    private static final int MINI_PROGRAM_MAX_BYTES = 128 * 1024;
    private static final int THUMB_SIZE = 150;
    private static final int MINI_PROGRAM_WIDTH = 500;
    /**
     * 图片分享的原图最长边
     */
    private static final int BIG_SIZE = 1080;

    public byte[] getThumbBytes(Bitmap bitmap) {
        return compress(scale(bitmap, THUMB_SIZE), THUMB_MAX_BYTES);
    }

    /**
     * The shared picture, local first, scaled down so that its longer side is at most 1080 px;
     * null when there is none.
     */
    public Bitmap getBigBitmap(ShareRealContent content) {
        return scale(load(content.mShareLocalImage, content.mShareNetImage), BIG_SIZE);
    }

    /**
     * 小程序卡片图片，本地图片优先，其次网络图片
     */
    public byte[] getMiniProgramThumbBytes(ShareRealContent content) {
        Bitmap bitmap = load(content.mShareLocalImage, content.mShareNetImage);
        if (bitmap == null) {
            return null;
        }
        return compress(scale(bitmap, MINI_PROGRAM_WIDTH), MINI_PROGRAM_MAX_BYTES);
    }

    private Bitmap load(String localPath, String netPath) {
        try {
            if (!TextUtils.isEmpty(localPath)) {
                Bitmap bitmap = BitmapFactory.decodeFile(localPath);
                if (bitmap != null) {
                    return bitmap;
                }
            }
            if (!TextUtils.isEmpty(netPath)) {
                return Picasso.get().load(netPath).get();
            }
        } catch (Exception e) {
            MJLogger.e("ThumbBitmapManager", e);
        }
        return null;
    }

    /**
     * Scales so that the longer side is at most maxSize, keeping the aspect ratio.
     */
    private Bitmap scale(Bitmap bitmap, int maxSize) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longer = Math.max(width, height);
        if (longer <= maxSize) {
            return bitmap;
        }
        float ratio = maxSize / (float) longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (width * ratio)), Math.max(1, (int) (height * ratio)), true);
    }

    /**
     * JPEG at falling quality, then at half size, until it fits maxBytes.
     */
    private byte[] compress(Bitmap bitmap, int maxBytes) {
        if (bitmap == null) {
            return null;
        }
        Bitmap current = bitmap;
        while (true) {
            for (int quality = 90; quality >= 30; quality -= 20) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                current.compress(Bitmap.CompressFormat.JPEG, quality, out);
                if (out.size() <= maxBytes) {
                    return out.toByteArray();
                }
            }
            if (current.getWidth() <= 1 || current.getHeight() <= 1) {
                return null;
            }
            current = Bitmap.createScaledBitmap(current, Math.max(1, current.getWidth() / 2), Math.max(1, current.getHeight() / 2), true);
        }
    }
}
