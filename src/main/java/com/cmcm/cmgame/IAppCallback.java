package com.cmcm.cmgame;

/**
 * 宿主应用的回调，由接入方设置（GlobalConfig.setAppCallback）
 */
public interface IAppCallback {
}
