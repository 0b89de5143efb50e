package com.dradenix.tool;

import android.graphics.Bitmap;

/**
 * 快速模糊：scales the bitmap down and box-blurs it three times, which is close to a Gaussian
 * blur.
 */
public class FastBlur {

    private FastBlur() {
    }

    /**
     * @param radius           blur radius in pixels of the scaled bitmap
     * @param scale            the bitmap is shrunk by this factor first (1 keeps its size)
     * @param canReuseInBitmap blur the bitmap in place where it is mutable and not scaled
     * @return the blurred bitmap, or null when there is none to blur
     */
    public static Bitmap doBlur(Bitmap source, int radius, float scale, boolean canReuseInBitmap) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        Bitmap bitmap;
        if (scale > 1f) {
            bitmap = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() / scale)),
                    Math.max(1, Math.round(source.getHeight() / scale)), true);
        } else if (canReuseInBitmap && source.isMutable()) {
            bitmap = source;
        } else {
            bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (!bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int r = Math.max(1, radius / 3);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, w, h, r, true);
            boxBlur(buffer, pixels, w, h, r, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * One box blur of radius r along rows (horizontal) or columns, from src into dst.
     */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        for (int line = 0; line < lines; line++) {
            int base = horizontal ? line * w : line;
            long a = 0, red = 0, g = 0, b = 0;
            int count = 0;
            for (int i = -r; i <= r; i++) {
                if (i >= 0 && i < length) {
                    int c = src[base + i * step];
                    a += c >>> 24;
                    red += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    count++;
                }
            }
            for (int i = 0; i < length; i++) {
                dst[base + i * step] = (int) (a / count) << 24 | (int) (red / count) << 16 | (int) (g / count) << 8 | (int) (b / count);
                int out = i - r;
                int in = i + r + 1;
                if (out >= 0) {
                    int c = src[base + out * step];
                    a -= c >>> 24;
                    red -= (c >> 16) & 0xFF;
                    g -= (c >> 8) & 0xFF;
                    b -= c & 0xFF;
                    count--;
                }
                if (in < length) {
                    int c = src[base + in * step];
                    a += c >>> 24;
                    red += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    count++;
                }
            }
        }
    }
}
