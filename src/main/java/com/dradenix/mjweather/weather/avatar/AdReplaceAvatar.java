/*
 * Draws a replacement avatar image, supplied at construction, onto a shared canvas. drawAvatar
 * accepts only http URLs and, when the image is not cached, downloads it synchronously into the
 * avatar cache under a name derived from the URL. It then decodes the image and finds the box of
 * non-transparent pixels. Images narrower than 500 pixels are drawn at offset (143, 167) and wider
 * ones at the origin, and the caller's rect grows to cover the shifted box. getAvatar ignores its
 * argument and returns the stored avatar. getAvatarMD5 hashes the layer codes, the property image
 * URL and the given URL into one key.
 */
package com.dradenix.mjweather.weather.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import com.dradenix.download.MJDownLoadManager;
import com.dradenix.download.MJDownloadRequest;
import com.dradenix.tool.BitmapTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.MD5Util;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Avatar;
import com.dradenix.weatherprovider.data.Weather;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class AdReplaceAvatar extends BaseAvatar {
    /**
     * Package-private; the avatar goes into the inherited field that getAvatar and getAvatarMD5
     * read.
     */
    AdReplaceAvatar(Context context, Weather weather, Avatar avatar) {
        super(context, weather);
        this.avatar = avatar;
        MJLogger.d("avatar_dev", "AdReplaceAvatar: " + this.avatar);
    }

    /**
     * Returns true only when it drew; the bitmap is recycled on every path.
     */
    private boolean drawReplaceBitmap(Bitmap bitmap, Canvas canvas, Rect rect1, Rect rect2) throws Exception, OutOfMemoryError {
        boolean drawFlag = false;
        if (rect2 != null && bitmap != null && !bitmap.isRecycled() && bitmap.getHeight() > 0) {
            // Bounds follow the same offset used when drawing below
            rect2.offset(bitmap.getWidth() < 500 ? 143 : 0, bitmap.getWidth() < 500 ? 167 : 0);
            // rect2 is already shifted here, so the merge uses drawn coordinates. For example, a
            // 300-wide image with bounds (10, 20, 100, 200) joins rect1 as (153, 187, 243, 367). A
            // zero left or top in rect1 means not yet set.
            if (rect1.left == 0) {
                rect1.left = rect2.left;
            } else {
                rect1.left = Math.min(rect1.left, rect2.left);
            }
            rect1.right = Math.max(rect2.right, rect1.right);
            if (rect1.top == 0) {
                rect1.top = rect2.top;
            } else {
                rect1.top = Math.min(rect1.top, rect2.top);
            }
            rect1.bottom = Math.max(rect2.bottom, rect1.bottom);
            // Narrow images are drawn at a fixed offset instead of the origin
            canvas.drawBitmap(bitmap, bitmap.getWidth() < 500 ? 143 : 0, bitmap.getWidth() < 500 ? 167 : 0, null);
            drawFlag = true;
        }
        BitmapTool.recycledBitmap(bitmap);
        return drawFlag;
    }

    /**
     * Finds the box of pixels with non-zero alpha. Right and bottom are inclusive, and zero is the
     * unset marker for left and top.
     */
    private static Rect computeOpaqueBounds(Bitmap bitmap) {
        Rect rect = new Rect();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        for (int i = 0; i < height; i++) {
            for (int n = 0; n < width; n++) {
                if ((bitmap.getPixel(n, i) & 0xff000000) != 0) {
                    if (rect.left == 0) {
                        rect.left = n;
                    } else {
                        rect.left = Math.min(rect.left, n);
                    }
                    rect.right = Math.max(n, rect.right);
                    if (rect.top == 0) {
                        rect.top = i;
                    } else {
                        rect.top = Math.min(rect.top, i);
                    }
                    rect.bottom = Math.max(i, rect.bottom);
                }
            }
        }
        return rect;
    }

    @Override
    protected boolean drawAvatar(String url, Canvas canvas, Rect rect1) {
        if (url != null && url.startsWith("http")) {
            String md5 = encryptToMD5(url);
            File file = new File(AvatarImageUtil.AVATAR_FILE_PATH + md5);
            if (!file.exists()) {
                MJDownloadRequest request = new MJDownloadRequest(url, file.getAbsolutePath());
                try {
                    MJDownLoadManager.getInstance().startDownloadSync(request);
                } catch (IOException e) {
                    MJLogger.e("AdReplaceAvatar", e);
                    // A failed download returns at once and deletes nothing, unlike a failed
                    // decode.
                    return false;
                }
            }
            BitmapFactory.Options opt = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
            // A failed decode leaves outWidth non-positive, so a null bitmap is never
            // dereferenced.
            if (!opt.mCancel && opt.outWidth > 0 && opt.outHeight > 0 && !bitmap.isRecycled()) {
                Rect rectBounds = computeOpaqueBounds(bitmap);
                // Only a zero right edge rejects the image and deletes the cached file; there is
                // no minimum opaque height here.
                if (rectBounds.right == 0) {
                    FileTool.deleteFile(file.getAbsolutePath());
                    MJLogger.d("AdReplaceAvatar", "file bound error:" + file.getAbsolutePath());
                    return false;
                }
                boolean drawFlag = false;
                try {
                    drawFlag = drawReplaceBitmap(bitmap, canvas, rect1, rectBounds);
                } catch (Exception e) {
                    MJLogger.e("AdReplaceAvatar", e);
                }
                BitmapTool.recycledBitmap(bitmap);
                return drawFlag;
            } else {
                FileTool.deleteFile(file.getAbsolutePath());
                MJLogger.d("AdReplaceAvatar", "file decode fail:" + file.getAbsolutePath());
            }
        }
        return false;
    }

    @Override
    public Avatar getAvatar(Weather weather) {
        // The weather argument is not used; the result is whatever avatar the constructor
        // received.
        return avatar;
    }

    @Override
    public String getAvatarMD5(String url) {
        // Key order is layer codes other than "-1", then the property's image URL, then the given
        // URL. When all three are absent the method returns "" rather than a hash.
        StringBuilder sb = new StringBuilder();
        if (avatar != null && avatar.mLayer != null) {
            List<Avatar.Layer> layerList = avatar.mLayer;
            if (!layerList.isEmpty()) {
                for (Avatar.Layer layer : layerList) {
                    if (!"-1".equals(layer.mCode)) {
                        sb.append(layer.mCode);
                    }
                }
            }
        }
        if (getAvatarProperty() != null) {
            if (getAvatarProperty().imageInfo != null) {
                if (!TextUtils.isEmpty(getAvatarProperty().imageInfo.imageUrl)) {
                    sb.append(getAvatarProperty().imageInfo.imageUrl);
                }
            }
        }
        if (!TextUtils.isEmpty(url)) {
            sb.append(url);
        }
        if (sb.length() > 0) {
            return MD5Util.encryptToMD5(sb.toString());
        }
        return "";
    }

}
