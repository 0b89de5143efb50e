/*
 * Defines what a popup window's data must supply: style, activity id, icon, title, content, box
 * values, and the link type, subtype and parameter used when its button is tapped.
 */
package com.dradenix.http.show;

public interface IWindowData {
    /**
     * 获取弹窗样式
     */
    int getShowType();

    /**
     * 活动ID
     */
    long getId();

    /**
     * 活动小图标
     */
    String getIcon();

    /**
     * 活动标题
     */
    String getTitle();

    /**
     * 活动内容
     */
    String getContent();

    /**
     * 活动box值
     */
    String getBox();

    /**
     * 跳转一级页面
     */
    int getLinkType();

    /**
     * 跳转二级页面
     */
    int getLinkSubType();

    /**
     * 跳转二级入参
     */
    String getLinkParam();

    /**
     * 按钮文字
     */
    String getBtnContent();

    /**
     * 按钮box值
     */
    String getBtnBox();

}
