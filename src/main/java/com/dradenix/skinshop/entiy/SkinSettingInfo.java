/*
 * Public-field holder for a skin's setting values: id, version text, a float engine version, Mac
 * and a noSetting flag.
 */
package com.dradenix.skinshop.entiy;

public class SkinSettingInfo {
	public String Skinid;
	public String SkinVersion;
	public float SkinEngineVersion;
	public String Mac;
	public boolean noSetting;
}
