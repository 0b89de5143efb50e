/*
 * Joins the MVP view contract with the delegate lifecycle, redeclaring onStop and onDestroy from
 * IViewDelegate.
 */
package com.dradenix.mvpframe.delegate;

import com.dradenix.mvpframe.IMJMvpView;

/**
 * [定义了一系列关于页面操作的功能]<br> View层<br> (V)-->(P)-->(M)
 * <p/>
 * 可以简单的理解：View层只处理关于UI的操作，其他不涉及UI操作的都尽量在P层处理
 */
public interface IStatusViewDelegate extends IMJMvpView, IViewDelegate {
    @Override
    void onDestroy();

    @Override
    void onStop();
}
