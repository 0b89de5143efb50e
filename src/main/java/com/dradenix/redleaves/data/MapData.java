package com.dradenix.redleaves.data;

/**
 * Description: 地图数据块
 */
public class MapData extends RedLeavesData {
}
