/*
 * Collects shared string keys and integer codes as public static final constants so every
 * reference uses one definition; the class has no behaviour.
 */
package com.dradenix.areamanagement;

public class MJConstants {

	public static final String AREA_PAGE = "area_page";
	
	public static final String SNS_ID = "sns_id";
	
	public static final String KEY_IS_FIRST_RUN = "is_first_run";

	public static final int RESULT_CODE_ADD_AREA_FIRST_RUN = 1001;
	
	public static final int HANDLE_MSG_ADD_AREA = 1002;
	
	public static final int NOTIFY_SELECT_CITY = 1122;
	
	public static final int PAGE_MAIN = 222;
	
	public static final int PAGE_NEW_FUNCTION = 299;
	
	
}
