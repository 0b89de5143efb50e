/*
 * Holds an item's id, name and a changeable type, and compares two tags by id and name.
 */
package com.garvenia.area.view;

import com.dradenix.areamanagement.entity.ITEM_TYPE;

public class ListViewItemTag {
    private final long itemId;
    private final String itemName;
    private ITEM_TYPE itemType;

    public ListViewItemTag(ITEM_TYPE type, long id, String name) {
        itemId = id;
        itemName = name;
        itemType = type;
    }

    public long getId() {
        return itemId;
    }

    public String getName() {
        return itemName;
    }

    public ITEM_TYPE getmType() {
        return itemType;
    }

    public void setmType(ITEM_TYPE mType) {
        this.itemType = mType;
    }

    /**
     * The type is ignored: tags with id 5 and name "A" are equal whatever their types. Names match
     * only when they are equal strings or both null; a null argument gives false.
     */
    public boolean isEqualTo(ListViewItemTag TascTag) {
        if (TascTag == null)
            return false;

        if (TascTag.getId() == itemId) {
            String taskName = TascTag.getName();
            if (taskName != null) {
                return taskName.equals(itemName);
            } else return (itemName == null);
        } else {
            return false;
        }
    }
}
