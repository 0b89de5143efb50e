package com.cmcm.cmgame.gamedata;

/**
 * 游戏的 H5 广告配置（GameInfo 的 "h5GameADConfig"）
 */
public class H5GameADConfig {
}
