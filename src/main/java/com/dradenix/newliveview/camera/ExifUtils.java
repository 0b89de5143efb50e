/*
 * Fills a LiveViewItem from its image's EXIF data: capture time, camera model, orientation, width
 * and height corrected for rotation, GPS coordinates and a reverse-geocoded address. Coordinates
 * come from the EXIF GPS tags, or failing that from the MediaStore row whose data path matches the
 * Uri's path. An exception stops getExif part-way and is logged, leaving the fields set so far.
 */
package com.dradenix.newliveview.camera;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dradenix.location.MJLocationManager;
import com.dradenix.location.geo.MJLatLonPoint;
import com.dradenix.location.geo.MJReGeoCodeQuery;
import com.dradenix.newliveview.camera.model.LiveViewItem;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ExifUtils {
    /**
     * Size and orientation are settled before coordinates, and geocoding runs only when latitude
     * or longitude is nonzero, so an item at exactly 0,0 gets no address.
     */
    public static void getExif(LiveViewItem item, MJLocationManager locationManager, ContentResolver resolver) {
        try {
            ExifInterface exifInterface;
            if (item.originalUri == null || item.originalUri.getPath() == null) {
                return;
            }
            String time;
            // On API 29 and up the image is read through the content resolver with the
            // original-media flag, so location tags are not redacted; older versions open the
            // Uri's path as a file.
            if (Build.VERSION.SDK_INT >= 29) {
                Uri uri = Uri.parse(item.originalUri.toString());
                // The flag is added only when the Uri does not already carry it.
                if (!uri.toString().contains("?requireOriginal")) {
                    uri = MediaStore.setRequireOriginal(uri);
                }
                InputStream inputStream = AppDelegate.getAppContext().getContentResolver().openInputStream(uri);
                if (inputStream == null) {
                    return;
                }
                try {
                    exifInterface = new ExifInterface(inputStream);
                    time = exifInterface.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
                    if (TextUtils.isEmpty(time)) {
                        time = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                    }
                } finally {
                    inputStream.close();
                }
            } else if (Build.VERSION.SDK_INT >= 24) {
                exifInterface = new ExifInterface(item.originalUri.getPath());
                time = exifInterface.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
                if (TextUtils.isEmpty(time)) {
                    time = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                }
            } else {
                exifInterface = new ExifInterface(item.originalUri.getPath());
                // Below API 24 only TAG_DATETIME is read, with no fallback from the original time.
                time = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
            }
            if (!TextUtils.isEmpty(time)) {
                // EXIF datetime uses colons in the date part. No time zone is set, so it parses in
                // the device zone; an unparsable value leaves only the time unset.
                SimpleDateFormat format = new SimpleDateFormat("yyyy:M:d HH:mm:ss", Locale.getDefault());
                try {
                    Date date = format.parse(time);
                    item.time = date.getTime();
                } catch (ParseException e) {
                    MJLogger.e("EditLableActivity", e);
                }
            }
            item.model = exifInterface.getAttribute(ExifInterface.TAG_MODEL);
            String width = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
            String height = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);

            Point size;
            // Missing or non-positive EXIF dimensions fall back to a bounds-only decode of the
            // file at the Uri's path. A non-numeric dimension makes parseInt throw, which ends
            // getExif in the catch below before size, coordinates or address are set.
            if (TextUtils.isEmpty(width) || TextUtils.isEmpty(height)) {
                size = getSizeFromFile(item.originalUri.getPath());
                width = String.valueOf(size.x);
                height = String.valueOf(size.y);
            } else {
                int widthNum = Integer.parseInt(width);
                int heightNum = Integer.parseInt(height);
                if (widthNum <= 0 || heightNum <= 0) {
                    size = getSizeFromFile(item.originalUri.getPath());
                    width = String.valueOf(size.x);
                    height = String.valueOf(size.y);
                }
            }

            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            item.orientation = orientation;
            // A 90 or 270 rotation swaps width and height so they describe the displayed image,
            // e.g. a 4000x3000 image with orientation 6 is stored as 3000x4000.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                int tmp;
                tmp = Integer.parseInt(height);
                height = width;
                width = String.valueOf(tmp);
            }
            item.width = Integer.parseInt(width);
            item.height = Integer.parseInt(height);

            String longitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String lattitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            // Without both GPS tags, coordinates come from MediaStore, and may stay at their
            // previous values if no row matches.
            if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(lattitude)) {
                getLatLonFromMediaStore(item, resolver);
            } else {
                String longitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                String latitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);

                item.latitude = getLatLonPointDouble(lattitude, latitudeRef);
                item.longitude = getLatLonPointDouble(longitude, longitudeRef);
            }

            // An empty address from the lookup is reported as an event carrying the coordinates.
            if (item.latitude != 0 || item.longitude != 0) {
                MJLatLonPoint mjpoi = new MJLatLonPoint(item.latitude, item.longitude);
                MJReGeoCodeQuery geoCodeQuery = new MJReGeoCodeQuery(mjpoi, 200.0f);
                item.lbs = locationManager.startReGeoQuerySync(AppDelegate.getAppContext(), geoCodeQuery).getFormatAddress();
                if (TextUtils.isEmpty(item.lbs)) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_LABEL_LOCATION_FAIL, item.latitude + "," + item.longitude);
                }
            }

        } catch (Exception e) {
            // Here the failure event needs both coordinates to be nonzero, while the success path
            // tests either one.
            if (item.latitude != 0 && item.longitude != 0) {
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_LABEL_LOCATION_FAIL, item.latitude + "," + item.longitude);
            }
            MJLogger.e("EditLableActivity", e);
        }
    }

    /**
     * Looks up the row whose DATA column equals the Uri's path; with several matching rows the
     * last one wins, and with none the item is left unchanged.
     */
    public static void getLatLonFromMediaStore(LiveViewItem item, ContentResolver resolver) {
        String[] proj = new String[]{MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE};

        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.Images.Media.DATA + "=?",
                new String[]{item.originalUri.getPath()}, null);
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            item.latitude = cursor.getDouble(cursor.getColumnIndexOrThrow(proj[0]));
            item.longitude = cursor.getDouble(cursor.getColumnIndexOrThrow(proj[1]));
        }
        cursor.close();
    }

    /**
     * double 类型的坐标点
     */
    public static double getLatLonPointDouble(String rational, String ref) {
        // Parses the EXIF rational form degrees/d,minutes/d,seconds/d into decimal degrees, e.g.
        // "31/1,30/1,360/100" with ref N gives 31 + 30/60 + 360/(100*3600) = 31.501. Input without
        // both a comma and a slash returns 0, and fewer than three comma-separated parts make the
        // indexing below throw.
        if (TextUtils.isEmpty(rational)) return 0;
        if (!rational.contains(",") || !rational.contains("/")) {
            return 0;
        }
        if (rational.length() <= 1) {
            return 0;
        }
        boolean isPosit = true;
        if (!TextUtils.isEmpty(ref)) {
            if ("W".equals(ref) || "S".equals(ref)) {
                isPosit = false;
            }
        }
        // A leading minus and a W or S ref both only set the sign negative; they do not cancel
        // each other.
        if ('-' == rational.charAt(0)) {
            isPosit = false;
            rational = rational.substring(1, rational.length());
        }
        String[] coords = rational.split(",");
        String[] degree = coords[0].split("/");
        String[] minute = coords[1].split("/");
        String[] second = coords[2].split("/");
        double latonlon = Double.parseDouble(degree[0]) / Double.parseDouble(degree[1])
                + Double.parseDouble(minute[0]) / (Double.parseDouble(minute[1]) * 60)
                + Double.parseDouble(second[0]) / (Double.parseDouble(second[1]) * 3600);
        return (isPosit) ? latonlon : -latonlon;
    }

    /**
     * Decodes bounds only, so no pixel memory is allocated; the point holds whatever outWidth and
     * outHeight the decoder left.
     */
    public static Point getSizeFromFile(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        Point result = new Point();
        result.x = options.outWidth;
        result.y = options.outHeight;
        return result;
    }
}
