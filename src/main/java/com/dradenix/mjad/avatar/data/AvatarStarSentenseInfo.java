/*
 * A sentence resource url with its description, entry and order.
 */
package com.dradenix.mjad.avatar.data;

/**
 * Describe: 明星形象的语句资源
 */
public class AvatarStarSentenseInfo {
    public String description;
    public String url;
    public String entry;
    public int order;
}
