/*
 * Public-field holder for one shop banner: author details, top and right image URLs with their
 * pixel sizes, description texts, a type string and an attached SkinSDInfo. It has no logic;
 * whoever builds it fills the fields directly.
 */
package com.dradenix.skinshop.entiy;

public class SkinBanner {
	public String authorDesc;
	public String authorDownCount;
	public String rightDes;
	public String suitSkinNum;
	public String authorId;
	public String topUrl;
	public String leftDes;
	public String authorName;
	public int topWidth;
	public String rightClassId;
	public String wapUrl;
	public String rightUrl;
	public String authorIcon;
	public int topHeight;
	public String type;
	public String recommendID;
	public int rightHeight;
	public int rightWidth;
	public String skinTitle;
	public String topDes;
	public String skinContent;
	public SkinSDInfo sdInfo;
}
