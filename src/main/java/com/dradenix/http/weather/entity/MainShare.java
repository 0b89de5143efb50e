package com.dradenix.http.weather.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 首页分享的背景图
 */
public class MainShare extends MJBaseRespRc {
}
