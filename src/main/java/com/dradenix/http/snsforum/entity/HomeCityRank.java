/*
 * Serializable city-ranking entry with a name, a url and an integer rank position.
 */
package com.dradenix.http.snsforum.entity;

import java.io.Serializable;

/**
 * 实景首页的城市排名
 */
public class HomeCityRank implements Serializable {
    public String name;
    public String url;
    public int rank;
}
