package com.dradenix.redleaves.data;

/**
 * Description: 红叶首页各个数据块的基类
 */
public class RedLeavesData {
}
