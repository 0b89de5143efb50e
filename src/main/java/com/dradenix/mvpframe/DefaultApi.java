package com.dradenix.mvpframe;

/**
 * 不需要专属 api 的 Presenter 在 instanceApi 中返回它
 */
public class DefaultApi {
}
