/*
 * Lazily created singleton that records which skin ids are paid and answers lookups. All storage
 * goes to the SkinShopPref instance fetched once in the constructor. The list overload of
 * addPayedSkin hands a whole list to setSkinPayList, the single-id overload appends one id, and
 * containsPayedSkin searches the list read back from preferences.
 */
package com.dradenix.skinshop.entiy;

import com.dradenix.skinshop.preference.SkinShopPref;

import java.util.ArrayList;

public class SkinPayedStateMgr {

    private static SkinPayedStateMgr instance;

    private SkinShopPref shopPref;

    private SkinPayedStateMgr() {
        shopPref = SkinShopPref.getsInstance();
    }

    /**
     * Synchronized so that two threads calling at the same time cannot each build an instance.
     */
    public static synchronized SkinPayedStateMgr getInstance() {
        if (instance == null) {
            instance = new SkinPayedStateMgr();
        }
        return instance;
    }

    public void addPayedSkin(ArrayList<String> ids) {
        shopPref.setSkinPayList(ids);
    }

    public void clearPayedList() {
        shopPref.clearSkinPayList();
    }

    public boolean containsPayedSkin(String skinId) {
        return shopPref.getSkinPayList().contains(skinId);
    }

    public void addPayedSkin(String id) {
        shopPref.addSkinPayId(id);
    }

}
