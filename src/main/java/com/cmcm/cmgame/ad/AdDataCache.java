/*
 * Holds the latest object of each of four config types in static volatile fields, so a value
 * written on one thread is seen by readers on others. put picks the field by runtime type and
 * replaces what was there.
 */
package com.cmcm.cmgame.ad;

import com.cmcm.cmgame.gamedata.CmGameClassifyTabsInfo;
import com.cmcm.cmgame.gamedata.GameAdConfig;
import com.cmcm.cmgame.gamedata.GameInfo2;
import com.cmcm.cmgame.gamedata.QuitRecommendInfo;

/**
 * 配置的内存缓存：the last game info, classify tabs, quit recommendations and ad config.
 */
public class AdDataCache {

    private static volatile GameInfo2 gameInfo;
    private static volatile CmGameClassifyTabsInfo classifyTabsInfo;
    private static volatile QuitRecommendInfo quitRecommendInfo;
    private static volatile GameAdConfig adConfig;

    /** keeps the data by its type; other types are ignored */
    public static void put(Object data) {
        // A null or unknown object matches no instanceof, so put never clears a field, while
        // setAdConfig(null) does.
        if (data instanceof GameInfo2) {
            gameInfo = (GameInfo2) data;
        } else if (data instanceof CmGameClassifyTabsInfo) {
            classifyTabsInfo = (CmGameClassifyTabsInfo) data;
        } else if (data instanceof QuitRecommendInfo) {
            quitRecommendInfo = (QuitRecommendInfo) data;
        } else if (data instanceof GameAdConfig) {
            adConfig = (GameAdConfig) data;
        }
    }

    public static GameAdConfig getAdConfig() {
        return adConfig;
    }

    public static void setAdConfig(GameAdConfig config) {
        adConfig = config;
    }
}
