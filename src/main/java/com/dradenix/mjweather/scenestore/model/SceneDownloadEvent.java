/*
 * Carries a scene package download's progress and URL, and whether it reports an update rather
 * than a first download; success stays false unless set.
 */
package com.dradenix.mjweather.scenestore.model;

public class SceneDownloadEvent {
    public SceneDownloadEvent(float progress,String packageUrl,boolean updating){
        this.progress=progress;
        this.packageUrl=packageUrl;
        this.updateing=updating;
    }
    /**
     * 事件成功
     */
    public boolean success;

    /**
     * 包地址
     */
    public String packageUrl;
    
    /**
     * 下载进度
     */
    public float progress;
    /**
     * 是否是更新进度
     */
    public boolean updateing;
}
