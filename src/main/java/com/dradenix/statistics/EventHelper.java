/*
 * A receiver's handler takes the events it is given through onEvent.
 */
package com.dradenix.statistics;

/**
 * 事件接受者的处理类，EventService 为每个接受者反射创建一个实例
 */
interface EventHelper {

    void onEvent(EventEntity entity);
}
