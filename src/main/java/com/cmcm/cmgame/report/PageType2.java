package com.cmcm.cmgame.report;

/**
 * 上报的页面类型
 */
public enum PageType2 {
    /** 游戏页 */
    GAME_PAGE
}
