package com.dradenix.user.message;

import android.view.View;

import com.dradenix.newliveview.dynamic.base.BaseCell;

/**
 * Message row that reports taps and long presses to its list through {@link IMsgDetailCallBack};
 * each row handles the clicks of its own views.
 */
public abstract class BaseMsgCell<T> extends BaseCell<T> implements View.OnClickListener, View.OnLongClickListener {
    protected IMsgDetailCallBack<T> mCallBack;

    public BaseMsgCell(T data, IMsgDetailCallBack<T> callBack) {
        super(data);
        mCallBack = callBack;
    }
}
