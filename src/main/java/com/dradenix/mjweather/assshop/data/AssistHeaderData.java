/*
 * Wraps any object, possibly null, as header data for an auxiliary list.
 */
package com.dradenix.mjweather.assshop.data;

/**
 * description:辅助ListView 头数据对象
 */
public class AssistHeaderData {
    public Object headerObject;

    public AssistHeaderData(Object o) {
        headerObject = o;
    }
}
