/*
 * Serializable id and nickname pair for a user mentioned with @ in content.
 */
package com.dradenix.http.mqn.entity;

import java.io.Serializable;

/**
 * 内容中 @ 到的用户
 */
public class SidItem implements Serializable {
    public String snsId;
    public String nick;
}
