/*
 * Lets a scrollable view report whether it is scrolled to its top.
 */
package com.dradenix.pulltorefresh;

/**
 * Scrollable时，判断当前view是否滚动到了顶部的处理
 *
 */
public interface IFeedsTopChecker {

    boolean isFeedsTop();
}
