/*
 * Contract for a pull-to-refresh container: four state codes, a refresh started from code, a
 * completion call, and a listener told when a refresh starts and when it has finished.
 */
package com.dradenix.pulltorefresh;

public interface PullRefresher {

    /** 刷新状态 0为重置,1为下拉刷新,2为释放刷新,3为正在刷新 */
    public static final int STATE_RESET = 0;
    public static final int STATE_PULL_TO_REFRESH = 1;
    public static final int STATE_RELEASE_TO_REFRESH = 2;
    public static final int STATE_REFRESHING = 3;

    /** 执行刷新 */
    public void doRefresh();

    /**
     * 完成刷新
     */
    public void onComplete();

    /**
     * 设置刷新监听器
     */
    public void setOnRefreshListener(OnContainerRefreshListener l);

    /**
     * 刷新区域相关监听
     */
    public interface OnContainerRefreshListener {
        /** 刷新回调方法 */
        public void onContainerRefresh();

        /** 完成刷新回调方法 */
        public void onRefreshComplete();
    }

}
