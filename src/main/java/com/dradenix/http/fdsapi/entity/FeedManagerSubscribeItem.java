/*
 * Serializable subscription category whose identity is its categoryId. equals and hashCode ignore
 * every other field, and reproduce makes a field-by-field copy.
 */
package com.dradenix.http.fdsapi.entity;

import java.io.Serializable;

public class FeedManagerSubscribeItem implements Serializable {

    public int id;
    public int categoryId;
    public long createTime;
    public int status;
    public String name;
    public int show_type;
    public int type;
    public int isNew;
    public String iconPath;
    public int isHot;


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        Class<?> otherClass = o.getClass();
        // Compares exact classes, so a subclass instance never equals a FeedManagerSubscribeItem,
        // even with the same categoryId.
        if (FeedManagerSubscribeItem.class != otherClass) {
            return false;
        }
        FeedManagerSubscribeItem p = (FeedManagerSubscribeItem) o;
        // Two items with categoryId 5 are equal even if their name or status differ, so a HashSet
        // keeps only one of them.
        if (this.categoryId == p.categoryId) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Depends only on categoryId, matching equals.
        return this.categoryId;
    }

    /**
     * Copies all ten fields into a new instance; the copy shares the same String objects.
     */
    public FeedManagerSubscribeItem reproduce() {
        FeedManagerSubscribeItem tempItem = new FeedManagerSubscribeItem();
        tempItem.id = this.id;
        tempItem.createTime = this.createTime;
        tempItem.status = this.status;
        tempItem.name = this.name;
        tempItem.categoryId = this.categoryId;
        tempItem.show_type = this.show_type;
        tempItem.type = this.type;
        tempItem.isNew = this.isNew;
        tempItem.iconPath = this.iconPath;
        tempItem.isHot = this.isHot;
        return tempItem;
    }

}
