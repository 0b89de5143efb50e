/*
 * Unlike the other config models, fromRemote is not transient here, so Gson reads and writes it.
 */
package com.cmcm.cmgame.gamedata;

import java.util.List;

/**
 * 退出推荐配置：the items of cmgamesdk_quit_recommend_info.json.
 */
public class QuitRecommendInfo {
    public boolean fromRemote;
    public List<RecommendItem> recommendItems;

    /**
     * 推荐的一项
     */
    public static class RecommendItem {
    }
}
