/*
 * Result of loading card data: success, or a failure from the network, the server or the data.
 */
package com.dradenix.card.presenter;

/**
 * 卡片数据的加载结果
 */
public enum ErrorType {
    SUCCESS, NET, SERVER, DATA
}
