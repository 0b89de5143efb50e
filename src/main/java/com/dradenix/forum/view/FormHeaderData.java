/*
 * Wraps one header object, which the header pager adapter casts to a View and shows as a page.
 */
package com.dradenix.forum.view;

/**
 * 头部数据
 */
public class FormHeaderData {
    // header物体
    public Object headerObject;

    public FormHeaderData(Object object) {
        headerObject = object;
    }
}
