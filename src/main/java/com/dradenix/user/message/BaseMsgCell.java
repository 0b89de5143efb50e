package com.dradenix.user.message;

import com.dradenix.newliveview.dynamic.base.BaseCell;

/**
 * Message row that reports taps and long presses to its list through {@link IMsgDetailCallBack}.
 */
public abstract class BaseMsgCell<T> extends BaseCell<T> {
    protected IMsgDetailCallBack<T> mCallBack;

    public BaseMsgCell(T data, IMsgDetailCallBack<T> callBack) {
        super(data);
        mCallBack = callBack;
    }
}
