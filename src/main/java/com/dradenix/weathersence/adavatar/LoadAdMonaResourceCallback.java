package com.dradenix.weathersence.adavatar;

/**
 * onLoadSuccess receives the json path, which getCurrentAdAvatarPath later returns while the actor
 * exists.
 */
public interface LoadAdMonaResourceCallback {

    /**
     * 加载完成
     *
     * @param avator avator.json路径
     */
    void onLoadSuccess(String avator);

    /**
     * 加载失败
     */
    void onLoadFail();

}
