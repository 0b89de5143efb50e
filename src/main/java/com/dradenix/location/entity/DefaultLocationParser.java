/*
 * Identity parser: returns the given MJLocation unchanged, null included.
 */
package com.dradenix.location.entity;

public class DefaultLocationParser implements ILocationParser<MJLocation> {

	@Override
	public MJLocation parseLocation(MJLocation mjLocation) {
		return mjLocation;
	}

}
