/*
 * Connects the shared expiration manager to the background helper's database and table.
 */
package com.dradenix.mjad.common.db;

public class AdBackgroundDBManager extends AbsZipDBManager{
	
	public AdBackgroundDBManager() {
		super();
	}

	@Override
	protected AbsZipDBHelper initAbsZipDBHelper() {
		return new AdBackgroundDBHelper();
	}
}
