/*
 * Holds one int, changeNum, which only the constructor sets.
 */
package com.dradenix.newliveview.detail;

public class CollectionNumChangeEvent {
    public int changeNum;

    public CollectionNumChangeEvent(int changeNum) {

        this.changeNum = changeNum;
    }
}
