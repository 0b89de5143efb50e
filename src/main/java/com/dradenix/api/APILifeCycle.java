package com.dradenix.api;

/**
 * 一个在连接、断开连接时应该被通知的api
 *
 */

public interface APILifeCycle {

    /**
     * 需要子类去调用的方法，api成功连接进行初始化
     */
    void onSubCreate();

    /**
     * 需要子类去调用的方法，断开连接
     */
    void onSubDestroy();
}
