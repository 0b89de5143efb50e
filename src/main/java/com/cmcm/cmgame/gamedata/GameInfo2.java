/*
 * Game info model; Gson skips the transient fromRemote, so parsed instances start false.
 */
package com.cmcm.cmgame.gamedata;

/**
 * 游戏信息配置（cmgamesdkinfo.json）；fromRemote 标记来自网络
 */
public class GameInfo2 {
    public transient boolean fromRemote;
}
