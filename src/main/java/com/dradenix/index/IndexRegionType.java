/*
 * Integer codes for the kinds of regions on an index page. The codes run from 1 to 13 with no 12
 * and are not in numeric order, so compare them only by constant.
 */
package com.dradenix.index;

public final class IndexRegionType {
	public static final int ARTICLE = 1;
	public static final int IMAGE = 3;
	public static final int TIP = 2;
	public static final int TIME_LINE = 8;
	public static final int FORUM = 6;
	public static final int UVI = 11;
	public static final int PRESSURE = 10;
	public static final int AD = 7;
	public static final int COM_AD = 9;
	public static final int TIDE = 13;

	public static final int OPERATE = 4;
	public static final int VIDEO = 5;

}
