/*
 * Re-encodes an image from a content Uri into a JPEG file at quality 90, scaled so its shorter
 * side comes out near 1080 pixels. compress reads only the bounds first, sets density scaling,
 * then reopens the stream for the real decode. If that decode throws or runs out of memory, it
 * reopens once more and falls back to decodeSampledBitmap, which subsamples and then resizes to
 * 1080 explicitly. The result is true only when a bitmap was written to the file.
 */
package com.dradenix.newliveview.camera;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.BitmapTool;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片处理
 */
public class CompressUtils {

    /**
     * 压缩图片
     */
    private static Bitmap decodeSampledBitmap(InputStream in, BitmapFactory.Options options, int scale) {
        Bitmap bitmap;
        // 计算缩放比
        if (scale <= 1) {
            scale = 0;
        }
        // Scale 1 or less was zeroed above, so inSampleSize is left untouched; above 4 it is
        // raised by one, e.g. scale 5 decodes with inSampleSize 6.
        if (0 != scale) {
            options.inSampleSize = scale;
            if (scale > 4) {
                options.inSampleSize = scale + 1;
            }
        }
        bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            MJLogger.e("CompressUtils", e);
        }
        if (bitmap != null) {
            final int compress = 1080;
            Bitmap temp;
            // Portrait bounds fix the width at 1080 and derive the height from the bitmap's
            // aspect, e.g. 540x960 becomes 1080x1920, which may enlarge the image; landscape or
            // square bounds fix the height instead.
            if (options.outHeight > options.outWidth) {
                temp = Bitmap.createScaledBitmap(bitmap, compress, (int) ((float) bitmap.getHeight() / bitmap.getWidth() * (float) compress), true);
            } else {
                temp = Bitmap.createScaledBitmap(bitmap, (int) ((float) bitmap.getWidth() / bitmap.getHeight() * (float) compress), compress, true);
            }
            // createScaledBitmap can hand back the same object when the size already matches, so
            // the source is recycled only when a new bitmap was made.
            if (bitmap != temp) {
                BitmapTool.recycledBitmap(bitmap);
            }
            bitmap = temp;
        }
        return bitmap;
    }


    /**
     * 压缩图片
     *
     * @param uri 原图Uri
     */
    public static boolean compress(Uri uri, File dest) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            //先用参数设置为true来获得图片的Bounds信息
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inScaled = true;

            try {
                ContentResolver resolver = AppDelegate.getAppContext().getContentResolver();
                // The destination is opened before the source, so the file is created or truncated
                // even when the Uri then cannot be read.
                out = new FileOutputStream(dest);
                in = resolver.openInputStream(uri);
                if (in == null) {
                    return false;
                }
                BitmapFactory.decodeStream(in, null, options);

                //计算大概的缩放比
                int hsize = (int) Math.ceil(options.outWidth / 1080f);
                int vsize = (int) Math.ceil(options.outHeight / 1080f);

                int scale = hsize > vsize ? hsize : vsize;

                //经过上面计算获得了图片的inSampleSize，接下来设置密度
                if (options.outHeight > options.outWidth) {
                    // The decoder scales by inTargetDensity/inDensity, bringing the shorter side
                    // to about 1080: a 3000-pixel short side gives inDensity 444, about 0.36x.
                    options.inDensity = (int) ((float) options.outWidth / 1080f * 160);
                } else {
                    options.inDensity = (int) ((float) options.outHeight / 1080f * 160);
                }
                options.inTargetDensity = 160;
                //用BitmapFactory来实际加载图片
                options.inJustDecodeBounds = false;
                // The bounds-only pass consumed the stream, so it is closed and reopened for the
                // full decode.
                in.close();
                in = resolver.openInputStream(uri);
                if (in == null) {
                    return false;
                }
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                } catch (Exception | OutOfMemoryError e) {
                    in.close();
                    in = resolver.openInputStream(uri);
                    //再次缩免
                    if (in == null) {
                        return false;
                    }
                    bitmap = decodeSampledBitmap(in, options, scale);
                }
                if (bitmap == null) {
                    return false;
                }
                // The bitmap is recycled right after the write, so it must not be used by anything
                // else.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                BitmapTool.recycledBitmap(bitmap);
            } catch (Exception e) {
                MJLogger.e("CompressUtils", e);
                return false;
            }
            return true;
        } finally {
            // Streams are closed here on every exit, including the early false returns; a close
            // failure is only logged and does not change the result.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                MJLogger.e("CompressUtils", e);
            }
        }
    }
}
