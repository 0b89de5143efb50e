/*
 * Crops every page of a RecyclerView-backed postcard editor into a JPEG file and uploads each file
 * synchronously on a background thread. For each uploaded image it builds a PostCardItem from the
 * returned server path and a postmark city looked up from the photo's GPS data. Upload progress
 * across all images is published as one 0–99 percent value. Any missing view, cancellation, empty
 * or non-JSON reply, or non-zero result code ends the whole batch with null, which onPostExecute
 * reports as onFailed. Items already uploaded are then discarded.
 */
package com.dradenix.postcard.presenter;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;
import com.dradenix.camera.model.Image;
import com.dradenix.crop.CropUtil;
import com.dradenix.http.postcard.GetCityinfoByLatlngRequest;
import com.dradenix.http.postcard.entity.CityinfoResult;
import com.dradenix.http.snsforum.entity.UploadResult;
import com.dradenix.http.upload.UploadImage;
import com.dradenix.postcard.R;
import com.dradenix.postcard.domian.PostCardItem;
import com.dradenix.postcard.view.MatrixImageView;
import com.dradenix.requestcore.MJBaseRequest;
import com.dradenix.requestcore.ProgressListener;
import com.dradenix.requestcore.RequestBuilder;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PostCardUploadAsyncTask extends MJAsyncTask<Void, Integer, ArrayList<PostCardItem>> {

    private RecyclerView recyclerView;
    private ArrayList<Image> images;
    private UploadCallback callback;

    @Override
    protected void onPreExecute() {

    }

    /**
     * images must be in adapter order, because image i is paired with the view at layout position
     * i.
     */
    public PostCardUploadAsyncTask(ThreadPriority priority, ArrayList<Image> images, RecyclerView recyclerView, UploadCallback callback) {
        super(priority);
        this.images = images;
        this.recyclerView = recyclerView;
        this.callback = callback;
    }

    /**
     * Cancellation is reported through onFailed, so callers handle it the same way as a failed
     * upload.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (callback != null) {
            callback.onFailed();
        }
    }

    @Override
    protected ArrayList<PostCardItem> doInBackground(Void... voids) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) return null;

        ArrayList<PostCardItem> cardItems = new ArrayList<PostCardItem>();

        final int count = images.size();

        for (int pageIndex = 0; pageIndex < count; ++pageIndex) {

            // findViewByPosition only returns views that are currently laid out, so a page that is
            // not attached aborts the whole batch.
            View itemView = layoutManager.findViewByPosition(pageIndex);

            if (itemView == null) {
                return null;
            }

            View contentView = itemView.findViewById(R.id.item_picture);
            if (!(contentView instanceof MatrixImageView)) return null;


            MatrixImageView matrixImageView = (MatrixImageView) contentView;
            Bitmap bmp = matrixImageView.getCropBitmap();

            if (isCancelled()) {
                return null;
            }

            Image image = images.get(pageIndex);

            // The crop file is overwritten on every compression pass below.
            File outputFile = new File(image.cropUri.getPath());
            FileOutputStream outputStream = null;

            int outputQuality = 100;

            // re-encode with lower quality until the file is no larger than 20 MB
            do {
                if (isCancelled()) {
                    return null;
                }

                try {
                    outputStream = new FileOutputStream(outputFile);
                    bmp.compress(Bitmap.CompressFormat.JPEG, outputQuality, outputStream);
                    outputQuality -= 5;
                    if (isCancelled()) {
                        return null;
                    }
                } catch (IOException e) {
                    MJLogger.e("PostCardUploadAsyncTask", e.getMessage());
                } finally {
                    CropUtil.closeSilently(outputStream);
                }

            } while (outputFile.length() / 1024f / 1024f > 20 && outputQuality > 5);

            // The bitmap is not used after the file is written, so its pixels are released here.
            bmp.recycle();

            // The loop index is copied into a final local so the anonymous listener can use it.
            final int index = pageIndex;
            MJBaseRequest<String, String> request = new UploadImage(outputFile, "https://snsup.dradenix.com/snsupload/upload/json/upload",
                    new ProgressListener() {
                        @Override
                        public void update(long bytesRead, long length, boolean isCompleted) {
                            // Each image owns an equal share of 0–100. For example, with count 4,
                            // index 1 and half the bytes sent: (50 + 100) / 4 = 37. Integer
                            // division floors the result.
                            int progress = (int) ((100 * bytesRead / length + index * 100) / count);
                            // 100 is never published from here, so reaching 100 is left to the
                            // success callback.
                            if (progress >= 99) progress = 99;
                            publishProgress(progress);
                        }
                    }
            );

            RequestBuilder builder = new RequestBuilder.Builder().connectTimeout(60).readTimeout(60).writeTimeout(60).build();
            request.setRequestBuilder(builder);


            String uploadResultRaw = request.executeSync();

            if (isCancelled()) {
                return null;
            }

            // An empty reply is treated like a network failure and aborts the batch.
            if (TextUtils.isEmpty(uploadResultRaw)) {
                return null;
            }

            if (!Utils.isJSONFormat(uploadResultRaw)) {
                return null;
            }

            UploadResult uploadResult = new GsonBuilder().create().fromJson(uploadResultRaw, UploadResult.class);

            if (uploadResult == null) {
                return null;
            } else if (uploadResult.code != 0) {
                if (!TextUtils.isEmpty(uploadResult.msg)) {
                    ToastTool.showToast(uploadResult.msg);
                }
                return null;
            }
            String postOffice = resolveCityName(image);
            PostCardItem postCardItem = new PostCardItem();
            postCardItem.postcard_front_url = uploadResult.path;
            postCardItem.frontUri = image.cropUri;
            // When no city is resolved, a generic postmark string resource is used instead.
            postCardItem.post_mark = TextUtils.isEmpty(postOffice) ? DeviceTool.getStringById(R.string.mj_postercard) : postOffice;
            cardItems.add(postCardItem);

        }

        return cardItems;
    }

    /**
     * Resolves a city name from the original image's GPS data: EXIF tags first, then MediaStore
     * columns, then a synchronous city lookup. It returns null when no usable location is found.
     */
    private String resolveCityName(Image image) {
        String path = image.originalUri.getPath();
        if (TextUtils.isEmpty(path)) {
            // A URI without a path falls back to its full string form, which the pre-29 branch and
            // the MediaStore query use as a path.
            path = image.originalUri.toString();
        }
        ExifInterface exifInterface;
        double latitude = 0;
        double longitude = 0;
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                Uri originalUri = Uri.parse(image.originalUri.toString());
                // On API 29+, setRequireOriginal asks MediaStore for the unredacted file so that
                // the location EXIF tags are present. The check avoids appending the parameter
                // twice.
                if (!originalUri.toString().contains("?requireOriginal")) {
                    originalUri = MediaStore.setRequireOriginal(originalUri);
                }
                InputStream inputStream = AppDelegate.getAppContext().getContentResolver().openInputStream(originalUri);
                if (inputStream == null) {
                    return null;
                }
                try {
                    exifInterface = new ExifInterface(inputStream);
                } finally {
                    CropUtil.closeSilently(inputStream);
                }
            } else {
                exifInterface = new ExifInterface(path);
            }
            String longitudeStr = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String latitudeStr = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            if (TextUtils.isEmpty(longitudeStr) || TextUtils.isEmpty(latitudeStr)) {
                // With no GPS tags in EXIF, the MediaStore latitude and longitude columns are
                // tried using the same path.
                Pair<Double, Double> locationPair = queryLocationFromMedia(path);
                latitude = locationPair.first;
                longitude = locationPair.second;
            } else {
                final String longitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                final String latitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                latitude = parseExifCoordinate(latitudeStr, latitudeRef);
                longitude = parseExifCoordinate(longitudeStr, longitudeRef);
            }
        } catch (Exception e) {
            MJLogger.e("PostCardUploadAsyncTask", e.getMessage());
        }
        // A zero in either coordinate counts as "no location", so the lookup is skipped in that
        // case too.
        if (latitude != 0 && longitude != 0) {
            CityinfoResult cityinfoResult = new GetCityinfoByLatlngRequest(latitude, longitude).executeSync();
            if (cityinfoResult != null && cityinfoResult.OK()) {
                return cityinfoResult.city_name;
            }
        }
        return null;
    }

    /**
     * Queries the external images table for rows whose DATA column equals path. If several rows
     * match, the last one wins; if none match, (0, 0) is returned.
     */
    private Pair<Double, Double> queryLocationFromMedia(String path) {
        final String[] filedStr = new String[]{MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE};
        Cursor mediaLocationCursor = recyclerView.getContext().getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filedStr, MediaStore.Images.Media.DATA + "=?",
                        new String[]{path}, null);
        double latitude = 0, longitude = 0;
        if (mediaLocationCursor != null) {
            while (mediaLocationCursor.moveToNext()) {
                latitude = mediaLocationCursor.getDouble(mediaLocationCursor.getColumnIndexOrThrow(filedStr[0]));
                longitude = mediaLocationCursor.getDouble(mediaLocationCursor.getColumnIndexOrThrow(filedStr[1]));
            }
            mediaLocationCursor.close();
        }
        return new Pair<>(latitude, longitude);
    }


    /**
     * Converts an EXIF degrees/minutes/seconds rational string to decimal degrees. For example,
     * "31/1,14/1,3000/100" with ref "S" gives 31 + 14/60 + 3000/(100·3600) = 31.2417, returned as
     * -31.2417. Input without both "," and "/" gives 0.
     */
    private double parseExifCoordinate(String gpsExifStr, String gpsRef) {
        if (TextUtils.isEmpty(gpsExifStr)) {
            return 0;
        }

        if (!(gpsExifStr.contains(",") && gpsExifStr.contains("/"))) {
            return 0;
        }

        if (gpsExifStr.length() <= 1) {
            return 0;
        }

        boolean isPos = true;

        if (!TextUtils.isEmpty(gpsRef) && ("W".equals(gpsRef) || "S".equals(gpsRef))) {
            isPos = false;
        }

        // A leading minus sign and a W/S ref each only set the result negative; they do not cancel
        // each other out.
        if ('-' == gpsExifStr.charAt(0)) {
            gpsExifStr = gpsExifStr.substring(1, gpsExifStr.length());
            isPos = false;
        }

        final String[] dms = gpsExifStr.split(",");
        String[] ds = dms[0].split("/");
        String[] ms = dms[1].split("/");
        String[] ss = dms[2].split("/");

        double d = Double.parseDouble(ds[0]) / Double.parseDouble(ds[1]);
        // Minutes are divided by 60 and seconds by 3600, each after dividing numerator by
        // denominator.
        double m = Double.parseDouble(ms[0]) / (Double.parseDouble(ms[1]) * 60f);
        double s = Double.parseDouble(ss[0]) / (Double.parseDouble(ss[1]) * 3600f);
        double dResult = d + m + s;

        return isPos ? dResult : -dResult;
    }

    @Override
    protected void onPostExecute(ArrayList<PostCardItem> postCardItems) {
        super.onPostExecute(postCardItems);
        if (callback == null) {
            return;
        }
        // A null or empty list, including every early return above, is reported as a failure.
        if (postCardItems == null || postCardItems.isEmpty()) {
            callback.onFailed();
        } else {
            callback.onUploadSuccess(postCardItems);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (callback != null) {
            callback.onProgressUpdate(values[0]);
        }
    }

    /**
     * Receives progress from 0 to 99, a single failure signal, or one PostCardItem per image in
     * page order.
     */
    public interface UploadCallback {
        void onProgressUpdate(int progress);

        void onFailed();

        void onUploadSuccess(ArrayList<PostCardItem> postCardItems);
    }

}
