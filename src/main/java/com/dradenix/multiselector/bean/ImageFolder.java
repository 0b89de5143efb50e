/*
 * Holds one image folder's path, name, cover image and image list, and treats two folders as equal
 * only when both their path and name strings match.
 */
package com.dradenix.multiselector.bean;

import com.dradenix.tool.log.MJLogger;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 图片集实体类
 *
 */
public class ImageFolder implements Serializable {
	/**图片文件路径*/
	public String path;
	/**图片文件夹名称*/
	public String name;
	/**文件下的第一张图片*/
	public ImageItem cover;
	/**图片集下的所有文件*/
	public ArrayList<ImageItem> images;

	@Override
	public boolean equals(Object o) {
		try {
			if (path == null || name == null || o == null) {
				return false;
			}
			// A non-ImageFolder argument throws here; the exception is logged and identity
			// comparison then returns false.
			ImageFolder other = (ImageFolder) o;
			return (path.equals(other.path) && name.equals(other.name));
		} catch (ClassCastException e) {
			MJLogger.e("ImageFolder",e);
		}
		return super.equals(o);
	}
}
