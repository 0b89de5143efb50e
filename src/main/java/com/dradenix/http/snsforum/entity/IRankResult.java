package com.dradenix.http.snsforum.entity;

/**
 * 图片排行榜各类请求的结果
 */
public interface IRankResult {
}
