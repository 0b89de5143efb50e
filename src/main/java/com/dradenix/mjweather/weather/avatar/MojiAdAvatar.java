/*
 * Turns the ad clothes info into a one-layer Avatar and hands it to AdReplaceAvatar. The layer
 * code is the clothes image URL, and the avatar id is the current one.
 */
package com.dradenix.mjweather.weather.avatar;

import android.content.Context;

import com.dradenix.mjad.avatar.data.AvatarClothes;
import com.dradenix.weatherprovider.data.Avatar;
import com.dradenix.weatherprovider.data.Weather;

/**
 * 官方形象穿上广告套装（静态图）时：整张套装图作为唯一图层，下载后画出
 */
public class MojiAdAvatar extends AdReplaceAvatar {

    public MojiAdAvatar(Context context, Weather weather, Object clothesAdInfo) {
        // clothesAdInfo is cast to AvatarClothes, so an object of any other type throws
        // ClassCastException here.
        super(context, weather, toAvatar((AvatarClothes) clothesAdInfo));
    }

    private static Avatar toAvatar(AvatarClothes clothes) {
        Avatar avatar = new Avatar();
        // 套装穿在当前形象上
        avatar.mAvatarId = AvatarImageUtil.getAvatarId();
        Avatar.Layer layer = avatar.new Layer();
        layer.mCode = clothes.imageInfo.imageUrl;
        avatar.mLayer.add(layer);
        return avatar;
    }
}
