/*
 * Response carrying a list of app categories. Each item exposes only getters, so its private
 * fields cannot be changed from outside the class after it is filled.
 */
package com.dradenix.http.appmoji001.data;

import com.dradenix.requestcore.entity.MJBaseRespResult;

import java.util.List;

/**
 * 应用分类
 */
public class AppClassifyInfoResult extends MJBaseRespResult {
    public List<AppClassifyInfo> data;

    public static class AppClassifyInfo {
        private int category;
        private String name;
        private String icon;
        /**
         * The game count is kept as a String, not a number.
         */
        private String gameNum;

        public int getCategory() {
            return category;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getGameNum() {
            return gameNum;
        }
    }
}
