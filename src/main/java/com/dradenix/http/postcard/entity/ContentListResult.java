/*
 * Response entity listing suggested postcard message texts as plain strings.
 */
package com.dradenix.http.postcard.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 明信片推荐文案
 */
public class ContentListResult extends MJBaseRespRc {
    public List<String> content_list;
}
