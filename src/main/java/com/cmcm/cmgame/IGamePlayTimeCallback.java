package com.cmcm.cmgame;

/**
 * 游戏时长回调，由接入方设置（GlobalConfig.setPlayTimeCallback）
 */
public interface IGamePlayTimeCallback {
}
