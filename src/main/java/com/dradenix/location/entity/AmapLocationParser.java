/*
 * Converts an AMap SDK location result into an MJLocation. It first copies the base Location
 * state, then copies each AMap-specific field through MJLocation's setters. A null input yields a
 * default MJLocation whose provider is the class's simple name and whose error code stays
 * ERROR_CODE_UNKNOWN.
 */
package com.dradenix.location.entity;

import android.os.Build;

import com.amap.api.location.AMapLocation;
import com.dradenix.tool.log.MJLogger;

public class AmapLocationParser implements ILocationParser<AMapLocation> {

	@Override
	public MJLocation parseLocation(AMapLocation amapLocation) {
		MJLocation location;
		// The AMapLocation goes to the Location copy constructor, which also fills MJLocation's
		// own latitude and longitude.
		if(amapLocation != null)
			location = new MJLocation(amapLocation);
		else
			location = new MJLocation(MJLocation.class.getSimpleName());
		if (amapLocation != null) {
			// An exception stops copying at that point. Setters that already ran keep their
			// values, the error is logged and the partly filled object is still returned.
			try {
				location.setAdCode(amapLocation.getAdCode());
				location.setAddress(amapLocation.getAddress());
				location.setAoiName(amapLocation.getAoiName());
				location.setCity(amapLocation.getCity());
				location.setCityCode(amapLocation.getCityCode());
				location.setCountry(amapLocation.getCountry());
				location.setDistrict(amapLocation.getDistrict());
				// setErrorCode must run before setErrorInfo, because it overwrites the message
				// with fixed text that the next line then replaces with AMap's own message.
				location.setErrorCode(amapLocation.getErrorCode());
				location.setErrorInfo(amapLocation.getErrorInfo());
				location.setAddress(amapLocation.getAddress());
				location.setLatitude(amapLocation.getLatitude());
				location.setLocationDetail(amapLocation.getLocationDetail());
				location.setLocationType(amapLocation.getLocationType());
				location.setLongitude(amapLocation.getLongitude());

				location.setStreetNumber(amapLocation.getStreetNum());
				location.setOffset(amapLocation.isOffset());
				location.setPoiName(amapLocation.getPoiName());
				location.setProvider(amapLocation.getProvider());
				location.setProvince(amapLocation.getProvince());
				location.setSatellites(amapLocation.getSatellites());
				location.setStreet(amapLocation.getStreet());
				location.setRoad(amapLocation.getRoad());

				location.setAccuracy(amapLocation.getAccuracy());
				location.setAltitude(amapLocation.getAltitude());
				location.setBearing(amapLocation.getBearing());
				location.setSpeed(amapLocation.getSpeed());
				location.setTime(amapLocation.getTime());
				location.setExtras(amapLocation.getExtras());
				location.setGpsAccuracyStatus(amapLocation.getGpsAccuracyStatus());
				location.setBuildingId(amapLocation.getBuildingId());
				// setFloor keeps the value only if it parses as an int once 'F' is removed;
				// otherwise it stores null.
				location.setFloor(amapLocation.getFloor());
				location.setFixLastLocation(amapLocation.isFixLastLocation());
				location.setMock(amapLocation.isMock());
				location.setDescription(amapLocation.getDescription());
				location.setCoordType(amapLocation.getCoordType());
				location.setTrustedLevel(amapLocation.getTrustedLevel());
				location.setConScenario(amapLocation.getConScenario());

				// Read only when SDK_INT is above 17; on lower versions the value set by the copy
				// constructor is left as is.
				if (android.os.Build.VERSION.SDK_INT > 17) {
					location.setElapsedRealtimeNanos(amapLocation.getElapsedRealtimeNanos());
				}
			} catch (Exception e) {
				MJLogger.e("AmapLocationParser", e);
			}
		}
		return location;
	}

}
