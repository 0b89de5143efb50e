package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 彩虹页的头图和文案: the images are the page's banner and the share backgrounds, each draft a
 * title and a text
 */
public class RainbowShareResult extends MJBaseRespRc {
    public List<String> images;
    public List<Draft> drafts;

    public static class Draft {
        public String headTitle;
        public String subTitle;
    }
}
