/*
 * Pairs a clothes resource url with its position value.
 */
package com.dradenix.mjad.avatar.data;

/**
 * Describe: 明星形象的服装资源
 */
public class AvatarStarClothInfo {
    public int position;
    public String url;
}
