/*
 * Response entity listing names of cities that have cherry-blossom viewing spots.
 */
package com.dradenix.http.sakura.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 有赏樱景点的城市
 */
public class SakuraCity extends MJBaseRespRc {
    public List<String> citys;
}
