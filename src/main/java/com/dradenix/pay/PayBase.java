/*
 * Base for payment SDK wrappers; each subclass gets the application context from AppDelegate at
 * construction.
 */
package com.dradenix.pay;

import android.content.Context;

import com.dradenix.tool.AppDelegate;

/**
 * des:支付sdk宿主类 所有支付sdk的策略类 都需要继承该类
 */
public abstract class PayBase {

    protected Context mContext;

    public PayBase() {
        this.mContext = AppDelegate.getAppContext();
    }
}
