/*
 * Converts the launch server's AdCommonInterface.PageType into this module's page type, which
 * carries an id from 0 to 2.
 */
package com.dradenix.mjad.enumdata;

import com.dradenix.launchserver.AdCommonInterface;

/**
 * Describe:实际用到的页面点击类型
 */
public enum PageType {
    /**
     * none
     */
    NONE(0),
    /**
     * 下载链接
     */
    DOWNLOAD(1),
    /**
     * html
     */
    HTML(2);

    private int id;

    PageType(int id) {
        this.id = id;
    }

    /**
     * Each listed constant maps to the constant of the same name and any other falls back to NONE;
     * a null argument throws NullPointerException from the switch.
     */
    public static PageType getPageType(AdCommonInterface.PageType pageType) {
        switch (pageType) {
            case DOWNLOAD:
                return DOWNLOAD;
            case HTML:
                return HTML;
            case NONE:
            default:
                return NONE;
        }
    }

    public int getId() {
        return id;
    }
}
