/*
 * Holds one header object, set once in the constructor and never replaced.
 */
package com.dradenix.mjappstore.data;

/**
 * 应用商店顶部轮播的一页，headerObject 为该页的 View
 */
public class AppStoreHeaderData {
    public final Object headerObject;

    public AppStoreHeaderData(Object headerObject) {
        this.headerObject = headerObject;
    }
}
