/*
 * Base list cell holding one data item for binding, with releaseResource doing nothing by default.
 */
package com.dradenix.newliveview.dynamic.base;

public abstract class BaseCell<T> implements Cell {
    protected T mData;

    public BaseCell(T data) {
        this.mData = data;
    }

    @Override
    public void releaseResource() {

    }

    public T getBindData() {
        return mData;
    }
}
