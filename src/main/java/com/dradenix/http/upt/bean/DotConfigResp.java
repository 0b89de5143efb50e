/*
 * Plain holder of an id and two string lists; it is not a response subclass and sits inside
 * DynamicConfigResp.
 */
package com.dradenix.http.upt.bean;

import java.util.List;

/**
 * 打点配置: 上报地址的黑白名单
 */
public class DotConfigResp {
    public long dot_id;
    public List<String> white_list;
    public List<String> black_list;
}
