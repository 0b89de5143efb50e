/*
 * Draws each layer by decoding code.png from the avatar's folder and placing it at the point
 * stored for that file name in hotPoints, widening loadRect to cover every layer drawn.
 * getAvatarMD5 builds a cache key from the avatar name, all layer codes and the given code.
 * getAvatar takes the avatar from the weather detail.
 */
package com.dradenix.mjweather.weather.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.dradenix.tool.BitmapTool;
import com.dradenix.tool.MD5Util;
import com.dradenix.weatherprovider.data.Avatar;
import com.dradenix.weatherprovider.data.Weather;

import java.io.File;

/**
 * 本地已下载的形象：按天气数据中的图层代码，把形象目录里拆好的图层图片画到各自的坐标上
 * （坐标来自形象的 csv 配置）
 */
public class NormalAvatar extends BaseAvatar {

    public NormalAvatar(Context context, Weather weather) {
        super(context, weather);
    }

    @Override
    protected boolean drawAvatar(String code, Canvas canvas, Rect loadRect) {
        File file = new File(AvatarImageUtil.AVATAR_FILE_PATH + AvatarImageUtil.AVATAR_STRING + avatarName
                + File.separator + code + ".png");
        Point point = hotPoints.get(code + ".png");
        // A missing point or file skips the layer and returns false, instead of drawing it at the
        // origin.
        if (point == null || !file.exists()) {
            return false;
        }
        Bitmap layer = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (layer == null || layer.getHeight() <= 0) {
            return false;
        }
        // 0 表示还没有记录边界
        loadRect.left = loadRect.left == 0 ? point.x : Math.min(loadRect.left, point.x);
        loadRect.top = loadRect.top == 0 ? point.y : Math.min(loadRect.top, point.y);
        // Example: a first layer at (10,20) sized 30x40 gives (10,20,40,60). A second layer at
        // (5,30) sized 10x10 then moves left to 5 and leaves the other edges unchanged.
        loadRect.right = Math.max(loadRect.right, point.x + layer.getWidth());
        loadRect.bottom = Math.max(loadRect.bottom, point.y + layer.getHeight());
        canvas.drawBitmap(layer, point.x, point.y, null);
        // The decoded layer is recycled right after drawing, since nothing else keeps it.
        BitmapTool.recycledBitmap(layer);
        return true;
    }

    @Override
    public String getAvatarMD5(String code) {
        // 同一形象、同一组图层画出的图相同
        StringBuilder sb = new StringBuilder(avatarName);
        if (avatar != null && avatar.mLayer != null) {
            for (Avatar.Layer layer : avatar.mLayer) {
                sb.append(layer.mCode);
            }
        }
        sb.append(code);
        // Codes are joined with no separator: layers "a","b" and code "c" add "abc" after the
        // avatar name.
        return MD5Util.encryptToMD5(sb.toString());
    }

    @Override
    public Avatar getAvatar(Weather weather) {
        if (weather != null && weather.mDetail != null) {
            return weather.mDetail.mAvatar;
        }
        return null;
    }
}
