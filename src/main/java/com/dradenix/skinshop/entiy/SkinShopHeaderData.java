/*
 * Wraps any object given to the constructor in the public headerObject field; readers must cast it
 * back to its real type.
 */
package com.dradenix.skinshop.entiy;

public class SkinShopHeaderData {
	public SkinShopHeaderData(Object bean) {
		this.headerObject = bean;
	}

	public Object headerObject;
}
