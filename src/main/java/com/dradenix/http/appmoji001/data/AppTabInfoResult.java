/*
 * Response listing store tabs, each with a tab id, a category id and a name, all exposed through
 * getters only.
 */
package com.dradenix.http.appmoji001.data;

import com.dradenix.requestcore.entity.MJBaseRespResult;

import java.util.List;

/**
 * 应用商店的标签页
 */
public class AppTabInfoResult extends MJBaseRespResult {
    public List<AppTabInfo> data;

    public static class AppTabInfo {
        private int tabid;
        /**
         * Links the tab to a category id.
         */
        private int categoryid;
        private String name;

        public int getTabid() {
            return tabid;
        }

        public int getCategoryid() {
            return categoryid;
        }

        public String getName() {
            return name;
        }
    }
}
