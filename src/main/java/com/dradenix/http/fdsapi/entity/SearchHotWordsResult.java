/*
 * Response listing hot search keywords, each a HotWords holding one name.
 */
package com.dradenix.http.fdsapi.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class SearchHotWordsResult extends MJBaseRespRc {

    public List<HotWords> keywords;
    
    public static class HotWords {
        public String name;
    }
}
