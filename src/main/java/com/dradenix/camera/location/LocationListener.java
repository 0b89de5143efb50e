/*
 * Writes the device's location into a captured image's EXIF GPS tags. On success, the coordinates
 * are read on the calling thread, then a pool thread formats each absolute value as
 * degree/minute/second rationals, resolves the image Uri to a file path and saves the tags with
 * hemisphere references. On failure, a statistics event is posted from the pool. Both callbacks do
 * nothing when no image Uri was given.
 */
package com.dradenix.camera.location;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.dradenix.camera.utils.FileUtils;
import com.dradenix.location.MJLocationListener;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;

import java.util.Date;

public class LocationListener implements MJLocationListener {
	private Uri imageUri;
	private Context context;
	public LocationListener(Context ctx, Uri uri) {
		this.context = ctx;
		Date date = new Date();
		this.imageUri = uri;
		String model = Build.MODEL;
	}

	/**
	 * Splits decimal degrees into whole degrees, minutes and truncated seconds, e.g. 31.5 gives
	 * tmp 30.0, minute 30, s 0, so "31/1,30/1,0/1". Only the minute and second parts are made
	 * positive, so callers pass the absolute value.
	 */
	private String formatGpsCoordinate(double value) {
		int degree = (int) value;
		double tmp = value % 1 * 60;
		double second = tmp % 1;
		int minute = (int) tmp;
		int s = (int) (second * 60);
		return String.valueOf(degree) + "/1," + String.valueOf(minute < 0 ? minute * -1 : minute) + "/1," + String.valueOf(s < 0 ? s * -1 : s) + "/1";
	}

	@Override public void onLocateError(MJLocation loc) {
		if(imageUri == null) {
			return;
		}
		MJPools.executeWithMJThreadPool(new Runnable() {
			@Override public void run() {
				EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_CAMERA_LOCATION_FAIL);
			}
		});
	}

	@Override public void onLocateSuccess(MJLocation loc) {
		if(imageUri == null) {
			return;
		}
		final double longitude = loc.getLongitude();
		final double latitude = loc.getLatitude();
		MJPools.executeWithMJThreadPool(new Runnable() {
			@Override public void run() {
				// The sign is dropped here because the hemisphere goes into the separate REF tags.
				final String LongStr = formatGpsCoordinate(longitude < 0 ? -longitude : longitude);
				final String LatStr = formatGpsCoordinate(latitude < 0 ? -latitude : latitude);
				String jpegPath;
				// A "file" Uri already holds the path; any other scheme is resolved through the
				// content resolver.
				if("file".equals(imageUri.getScheme())) {
					jpegPath = imageUri.getPath();
				} else {
					jpegPath = FileUtils.convertContentUriToFilePath(context.getContentResolver(), imageUri);
				}
				// If no path can be found, the image is left unchanged.
				if(TextUtils.isEmpty(jpegPath)) {
					return;
				}
				ExifInterface exif;
				try {
					exif = new ExifInterface(jpegPath);
					exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, LongStr);
					// The test is strictly greater than zero, so a longitude of exactly 0 is
					// tagged "W" and a latitude of 0 "S".
					exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, (longitude > 0) ? "E" : "W");
					exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, LatStr);
					exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, (latitude > 0) ? "N" : "S");
					// Rewrites the file; any failure is logged and swallowed, so callers get no
					// signal.
					exif.saveAttributes();
				} catch(Exception e) {
					MJLogger.e("LocationListener", e);
				}
			}
		});
	}

	@Override public void onOtherDataReady(MJLocation loc) {
	}
}
