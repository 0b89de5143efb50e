/*
 * Reads the saved ad config file from the SDK storage dir and parses it with Gson; a missing dir,
 * an empty or absent file, or a parse failure each give null.
 */
package com.cmcm.cmgame.gamedata;

import com.cmcm.cmgame.localdata.FileStore;
import com.cmcm.cmgame.localdata.GlobalConfig;
import com.cmcm.cmgame.localdata.PathUtils;
import com.google.gson.Gson;

import java.io.File;

/**
 * 读取本地保存的远程配置
 */
public class GameDataLoader {

    /**
     * The ad config saved by the last remote fetch, or null.
     */
    public static GameAdConfig loadAdConfig() {
        File dir = FileStore.INSTANCE.getStorageDir(GlobalConfig.getAppContext());
        if (dir == null) {
            return null;
        }
        String text = FileStore.INSTANCE.readText(PathUtils.appendSeparator(dir.getPath()) + "cmgamenet_ad_config.json");
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            // The parsed config has fromRemote false, since Gson skips that transient field.
            return new Gson().fromJson(text, GameAdConfig.class);
        } catch (Exception e) {
            return null;
        }
    }
}
