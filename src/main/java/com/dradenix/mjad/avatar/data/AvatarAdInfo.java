/*
 * Plain data holder grouping one suit ad's id with its clothes, prop and card parts.
 */
package com.dradenix.mjad.avatar.data;

/**
 * Describe: 形象套装广告，包含服装、道具和卡片
 */
public class AvatarAdInfo {
    public long id;
    public int property_type;
    public int addCoordinate;
    public AvatarClothes avatarClothes;
    public AvatarProperty avatarProperty;
    public AvatarCard avatarCard;
}
