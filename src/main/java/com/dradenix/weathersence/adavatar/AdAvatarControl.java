package com.dradenix.weathersence.adavatar;

/**
 * Controls the ad avatar in the scene. The json and atlas arguments are absolute file paths. A
 * loaded avatar stays hidden until a play request gets past the skin lookup.
 */
public interface AdAvatarControl {

    /**
     * 获取当前的avator json路径
     *
     * @return json文件路径（完整）
     */
    String getCurrentAdAvatarPath();

    /**
     * 加载新的Avatar到场景中
     *
     * @param json       skeletal to JSON data file.
     * @param atlasFile  the atlas data to store images
     * @param afterLoad  加载后的回调
     */
    void loadAdMonaResource(String json, String atlasFile, LoadAdMonaResourceCallback afterLoad);


    /**
     * 暂停所有动画
     */
    void pauseAdAvatar();

    /**
     * @param controlData 控制信息包
     * @param afterPlay   播放后的回调
     */
    void playAdMonaAnimation(PlayControlData controlData, PlayCallBack afterPlay);

    /**
     * 继续播放
     */
    void resumeAdAvatar();

    /**
     * 把avator从Actor中移除
     */
    void stopShowAdMona();
}
