package com.cmcm.cmgame.gamedata;

/**
 * 分类页的一个 tab（远程配置 cmgamesdk_classify_tabs.json 中 "tabs" 的一项）
 */
public class ClassifyTab {
}
