/*
 * Response listing items in will_lose_list, each a title and content pair; the list is null until
 * assigned.
 */
package com.dradenix.http.ugc.bean.account;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

public class CloseAccountCleanInfoBean extends MJBaseRespRc {
    public List<ItemInfo> will_lose_list;

    public class ItemInfo implements Serializable {
        public String title;
        public String content;
    }

}
