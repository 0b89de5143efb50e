/*
 * Lists the kinds of event uploaded in real time; SHOW is the only one.
 */
package com.dradenix.statistics;

/**
 * 实时上传事件的类型
 */
public enum RT_EVENT_TYPE {
    SHOW
}
