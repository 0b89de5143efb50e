/*
 * Contract for an event tag: its name, a description and an array of EVENT_RECEIVER nodes.
 */
package com.dradenix.statistics;

public interface IEVENT_TAG {
    String name();
    String getDescribe();
    EVENT_RECEIVER[] getNodes();
}
