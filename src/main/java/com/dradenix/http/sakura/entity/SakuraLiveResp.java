/*
 * Response listing live cherry-blossom photos near a spot, each with a picture id, path, width and
 * height.
 */
package com.dradenix.http.sakura.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 景点附近的樱花实景
 */
public class SakuraLiveResp extends MJBaseRespRc {
    public List<SakuraLiveViewItem> list;

    public static class SakuraLiveViewItem {
        public long picture_id;
        public String path;
        public int width;
        public int height;
    }
}
