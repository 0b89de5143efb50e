/*
 * Gathers metadata for a list of picked images and uploads them one by one on a background thread.
 * doInBackground turns each image that has a URI into an ImageDetail and fills it from EXIF and,
 * when needed, from device or stored location data, then hands the list to uploadFrom. uploadFrom
 * downscales each image, writes it as JPEG into the single shared compressPath file through
 * saveBitmap, posts that file, and stores the returned address in the ImageDetail before moving on
 * to the next index. The listener gets the whole imageDetails list once: after the last image,
 * after a failed upload, or null when no image had a URI.
 */
package com.dradenix.webview.asytask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Build;
import android.text.TextUtils;

import com.dradenix.camera.model.Image;
import com.dradenix.http.upload.UploadImage;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.geo.MJLatLonPoint;
import com.dradenix.location.geo.MJReGeoCodeQuery;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.requestcore.MJBaseRequest;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.webview.event.UpLoadListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadPhotosTask extends MJAsyncTask<Object, Long, Object> {
	private UpLoadListener listener;
	private int quality; // 压缩质量
	public String path = FilePathUtil.getRootMojiPath() + "/camaer_js.jpg";
	/**
	 * Scratch file that saveBitmap overwrites for every image, and uploadFrom always sends this
	 * path, so images have to be compressed and sent strictly one after another.
	 */
	public String compressPath = FilePathUtil.getRootMojiPath() + "/_afd.jpg";
	/**
	 * Filled in doInBackground and passed whole to the listener, so each entry keeps its metadata
	 * even if its own upload never ran.
	 */
	private final ArrayList<ImageDetail> imageDetails = new ArrayList<>();
	private final ArrayList<Image> images;
	private final String uploadType;
	private final MJLocationManager locationManager;

	/**
	 * quality is the JPEG quality saveBitmap uses; uploadType picks the upload endpoint and how
	 * the reply is read.
	 */
	public UpLoadPhotosTask(ThreadPriority priority, int quality, UpLoadListener listener, String uploadType, ArrayList<Image> images) {
		super(priority);
		this.images = images;
		this.quality = quality;
		this.listener = listener;
		this.uploadType = uploadType;
		this.locationManager = new MJLocationManager();
	}

	/**
	 * Uploads imageDetails[index] and then calls itself with index + 1, so the whole chain runs
	 * synchronously on the calling thread, in list order. An image that cannot be decoded is
	 * skipped without an upload. The listener is called when the last index is reached or on the
	 * first exception, and after an exception no further image is tried.
	 */
	private void uploadFrom(final ArrayList<ImageDetail> imageDetails, final int index) {
		File file = new File(compressPath);
		final int imageCount = imageDetails.size();
		final ImageDetail imageDetail = imageDetails.get(index);
		if (index < imageCount) {
			Bitmap bitmap = decodeScaledBitmap(imageDetail.path);
			if (bitmap == null) {
				if (index + 1 >= imageCount) {
					listener.upLoadNow(this.imageDetails);
				} else {
					uploadFrom(imageDetails, index + 1);
				}
				return;
			}
			saveBitmap(bitmap);
		}
		String url;
		// Type "1" selects the first endpoint and a JSON reply whose "path" field holds the
		// address; any other type uses the reply body itself as the address.
		if ("1".equals(uploadType)) {
			url = "http://snsup.weather.example/snsupload/upload/json/upload";
		} else {
			url = "https://ugcup.api.weather.example/share/Upload";
		}
		MJBaseRequest<String, String> uploadImage = new UploadImage(file, url);

		try {
			String value = uploadImage.executeSync();
			if ("1".equals(uploadType)) {
				value = parseUploadPath(value);
			}
			// An empty reply leaves respUrl unset but still moves on to the next image.
			if (!TextUtils.isEmpty(value)) {
				MJLogger.d("PhotoTaskUrl", value);
				imageDetail.respUrl = value;
			}
			if (index + 1 >= imageCount) {
				listener.upLoadNow(this.imageDetails);
			} else {
				uploadFrom(imageDetails, index + 1);
			}
		} catch (Exception e) {
			MJLogger.e("UpLoadPhotosTask", e);
			listener.upLoadNow(this.imageDetails);
		}
	}

	private ImageDetail toImageDetail(Image image) {
		ImageDetail detail = new ImageDetail();
		detail.path = image.originalUri.getPath();
		detail.picture_folder = image.isCamera;
		detail.exifFrom = image.exifFrom;
		return detail;
	}

	/**
	 * Fills take_time, device, orientation, size and location for one image. Any exception, such
	 * as an unreadable file, is logged and leaves the fields after that point unset.
	 */
	private void readExif(ImageDetail imageDetail) {
		// EXIF is read from exifFrom only when picture_folder is not 1 and exifFrom is set;
		// otherwise it is read from the image path itself.
		String imgPath = imageDetail.picture_folder != 1 && !TextUtils.isEmpty(imageDetail.exifFrom) ? imageDetail.exifFrom : imageDetail.path;
		try {
			ExifInterface exif = new ExifInterface(imgPath);
			String timeStr = null;

			// On API 24 and above the original capture time is preferred, with the general
			// DateTime tag as the fallback.
			if (Build.VERSION.SDK_INT >= 24) {
				timeStr = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
				if (TextUtils.isEmpty(timeStr)) {
					timeStr = exif.getAttribute(ExifInterface.TAG_DATETIME);
				}
			} else {
				timeStr = exif.getAttribute(ExifInterface.TAG_DATETIME);

			}
			if (!TextUtils.isEmpty(timeStr)) {
				// EXIF separates year, month and day with colons; a string that does not match
				// leaves take_time unchanged.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy:M:d HH:mm:ss", Locale.getDefault());
				try {
					Date date = formatter.parse(timeStr);
					imageDetail.take_time = date.getTime();
				} catch (ParseException e) {
					MJLogger.e("UpLoadPhotosTask", e);
				}
			}

			// For picture_folder 1, a missing time falls back to the current time, and a missing
			// model below falls back to this device's model.
			if (imageDetail.picture_folder == 1 && imageDetail.take_time == 0) {
				imageDetail.take_time = System.currentTimeMillis();
			}

			imageDetail.device = exif.getAttribute(ExifInterface.TAG_MODEL);
			if (imageDetail.picture_folder == 1 && TextUtils.isEmpty(imageDetail.device)) {
				imageDetail.device = Build.MODEL;
			}
			imageDetail.orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
			// Only the bounds are decoded, which gives width and height without allocating pixels.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageDetail.path, options);
			imageDetail.width = options.outWidth;
			imageDetail.height = options.outHeight;

			String longitudeStr = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
			String latitudeStr = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
			String longitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
			String latitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
			double longitude = parseGpsCoordinate(longitudeStr, longitudeRef);
			double latitude = parseGpsCoordinate(latitudeStr, latitudeRef);

			// A pair of exactly 0 and 0 counts as no GPS data. With GPS, the address comes from a
			// synchronous reverse geocode with a 200 radius; without it, picture_folder 1 images
			// take the last stored location.
			if (longitude != 0 || latitude != 0) {
				imageDetail.longitude = longitude;
				imageDetail.latitude = latitude;
				MJLatLonPoint latLonPoint = new MJLatLonPoint(latitude, longitude);
				MJReGeoCodeQuery mjReGeoCodeQuery = new MJReGeoCodeQuery(latLonPoint, 200f);

				imageDetail.location = locationManager.startReGeoQuerySync(AppDelegate.getAppContext(), mjReGeoCodeQuery).getFormatAddress();
			} else if (imageDetail.picture_folder == 1) {
				MJLocation mjLocation = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION);
				if (mjLocation != null) {
					imageDetail.location = mjLocation.getAddress();
					imageDetail.latitude = mjLocation.getLatitude();
					imageDetail.longitude = mjLocation.getLongitude();
				}
			}

		} catch (Exception e) {
			MJLogger.e("UpLoadPhotosTask", e);
		}
	}

	/**
	 * Converts an EXIF rational triple degrees,minutes,seconds to decimal degrees. Example:
	 * "40/1,30/1,36/1" with ref "N" gives 40 + 30/60 + 36/3600 = 40.51. A ref of W or S, or a
	 * leading minus, makes the result negative; a string without both a comma and a slash returns
	 * 0.
	 */
	private double parseGpsCoordinate(String gps, String units) {
		if (TextUtils.isEmpty(gps))
			return 0;
		double result = 0;
		if (gps.contains(",") && gps.contains("/")) {
			if (gps.length() > 1) {
				boolean isHasUnits = false;
				if (TextUtils.isEmpty(units)) {
					isHasUnits = true;
				} else if (!"W".equals(units) && !"S".equals(units)) {
					isHasUnits = true;
				}
				boolean isNumber = ('-' != gps.charAt(0));
				if (!isNumber) {
					gps = gps.substring(1, gps.length());
					isHasUnits = false;
				}
				String[] gpsSplits = gps.split(",");
				String[] degrees = gpsSplits[0].split("/");
				String[] minutes = gpsSplits[1].split("/");
				String[] seconds = gpsSplits[2].split("/");
				result = 0d;
				result += Double.parseDouble(degrees[0]) / Double.parseDouble(degrees[1]);
				result += Double.parseDouble(minutes[0]) / (Double.parseDouble(minutes[1]) * 60);
				result += Double.parseDouble(seconds[0]) / (Double.parseDouble(seconds[1]) * 3600);
				return isHasUnits ? result : -result;
			}
		}
		return 0;
	}

	/**
	 * Returns the "path" field of the upload reply, an empty string when that field is absent, or
	 * null for empty or malformed JSON.
	 */
	private String parseUploadPath(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		String page_url = null;
		try {
			page_url = new JSONObject(json).optString("path");
		} catch (JSONException e) {
			MJLogger.e("UploadImgTask", "json error");
		}
		return page_url;
	}

	/**
	 * Decodes the image downsampled so its longer side roughly fits the screen. Example: a
	 * 4000x3000 landscape image on a screen 1080 pixels wide gives inSampleSize (int)(4000/1080) =
	 * 3. Portrait images are compared with the screen height instead, and a square image keeps 1.
	 */
	private Bitmap decodeScaledBitmap(String path) {
		BitmapFactory.Options bop = new BitmapFactory.Options();
		bop.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bop);
		bop.inJustDecodeBounds = false;
		int widthTem = bop.outWidth;
		int heightTem = bop.outHeight;
		float width = DeviceTool.getScreenHeight();
		float height = DeviceTool.getScreenWidth();
		int be = 1;
		if (widthTem > heightTem && widthTem > height) {
			be = (int) (bop.outWidth / height);
		} else if (widthTem < heightTem && heightTem > width) {
			be = (int) (bop.outHeight / width);
		}
		bop.inSampleSize = be > 0 ? be : 1;
		return BitmapFactory.decodeFile(path, bop);
	}

	/**
	 * Images without an originalUri are left out entirely, so an index in imageDetails need not
	 * match the same index in images.
	 */
	@Override
	protected Object doInBackground(Object[] objects) {
		for (int i = 0; i < images.size(); i++) {
			Image image = images.get(i);
			if (image.originalUri != null) {
				ImageDetail imageDetail = toImageDetail(image);
				imageDetails.add(imageDetail);
				readExif(imageDetail);
			}
		}
		if (imageDetails.isEmpty()) {
			listener.upLoadNow(null);
		} else {
			uploadFrom(imageDetails, 0);
		}
		return null;
	}

	/**
	 * bitmap 保存到本地
	 * @param bitmap
	 */
	public void saveBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		// The previous image's output is removed before each new write.
		File file = new File(compressPath);
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Encodes at the constructor's quality; write errors are only logged and are not
			// reported to the caller.
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			MJLogger.e("UpLoadPhotosTask", e);
		} catch (IOException e) {
			MJLogger.e("UpLoadPhotosTask", e);
		}
	}
}
