package com.dradenix.mvpframe;

import android.content.Context;

/**
 * View 层的基础接口：提供 Presenter 使用的 Context
 */
public interface IMJView {

    Context getMJContext();
}
