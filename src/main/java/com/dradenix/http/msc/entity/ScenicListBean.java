/*
 * Response model for a scenic-spot list. Each ScenicInfo carries an id, a name, a province and its
 * own nested list of ScenicInfo, so entries can form a tree of any depth.
 */
package com.dradenix.http.msc.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class ScenicListBean extends MJBaseRespRc {
    public List<ScenicInfo> list;

    public static class ScenicInfo {
        public int id;
        public String name;
        public String province;
        public List<ScenicInfo> list;
    }

}
