/*
 * Serializable channel entry with a key, a name, a description, a url and whether it is currently
 * selected.
 */
package com.dradenix.http.snsforum.entity;

import java.io.Serializable;

/**
 * 可订阅的频道
 */
public class Subscribe implements Serializable {
    public String key;
    public String name;
    public String desc;
    public String url;
    public boolean is_selected;
}
