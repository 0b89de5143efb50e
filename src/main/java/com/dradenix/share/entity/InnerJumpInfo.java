/*
 * Holds a target section id and extra key-value pairs for jumps.
 */
package com.dradenix.share.entity;

import java.util.Map;

public class InnerJumpInfo {
    //具体天气栏目，用于跳转具体的场景
    public String ids;
    //自定义数据，[k1:v1,k2:v2]
    public Map<String, String> propertys;
}
