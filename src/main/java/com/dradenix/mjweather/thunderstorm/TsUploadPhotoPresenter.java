/*
 * Uploads one picked photo and then submits its metadata to the forum service, reporting progress
 * and the result to an UpLoadCallback. uploadPhoto wraps the image in a LiveViewItem with two
 * labels and starts AsyncUploadPic on an IO thread. doInBackground reads EXIF data, compresses
 * each item to a temporary JPEG and uploads it synchronously, collecting the server paths it gets
 * back. onPostExecute hands those paths to submitPictures, which adds the stored location and the
 * weather city and sends a NewPictureRequest. Upload progress is capped at 99, and only a
 * successful submit reports 100 and a success result.
 */
package com.dradenix.mjweather.thunderstorm;

import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJPresenter;
import com.dradenix.camera.model.Image;
import com.dradenix.camera.utils.FileUtils;
import com.dradenix.http.snsforum.NewPictureRequest;
import com.dradenix.http.snsforum.entity.Label;
import com.dradenix.http.snsforum.entity.NewPictureResult;
import com.dradenix.http.snsforum.entity.UpLoadPictureSuccessResult;
import com.dradenix.http.snsforum.entity.UploadResult;
import com.dradenix.http.upload.UploadImage;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.newliveview.camera.CompressUtils;
import com.dradenix.newliveview.camera.model.LiveViewItem;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.ProgressListener;
import com.dradenix.requestcore.RequestBuilder;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import moji.com.mjweather.R;

public class TsUploadPhotoPresenter extends MJPresenter<UpLoadCallback> {
    public TsUploadPhotoPresenter(UpLoadCallback callback) {
        super(callback);
    }

    /**
     * Copies only the two URIs and the camera flag; time, model, size and orientation stay unset
     * until readExifInfo runs in the background task.
     */
    private LiveViewItem toLiveViewItem(Image image) {
        LiveViewItem newLiveViewItem = new LiveViewItem();
        newLiveViewItem.originalUri = image.originalUri;
        newLiveViewItem.contentUri = image.contentUri;
        newLiveViewItem.isCamera = image.isCamera;
        return newLiveViewItem;
    }

    /**
     * Fills time, model, orientation and the displayed size from EXIF. Any failure, such as a
     * missing file, is logged and leaves the item's remaining fields unset; an unparsable date
     * leaves only the time unset.
     */
    private void readExifInfo(LiveViewItem newLiveViewItem) {
        try {
            ExifInterface exifInterface = new ExifInterface(newLiveViewItem.originalUri.getPath());
            String dateTime;
            // From API 24 the original capture time is preferred and DateTime is only a fallback;
            // older versions read DateTime alone.
            if (Build.VERSION.SDK_INT >= 24) {
                // 优先使用DateTimeOriginal，没有时使用DateTime
                dateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
                if (TextUtils.isEmpty(dateTime)) {
                    dateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                }
            } else {
                dateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
            }

            if (!TextUtils.isEmpty(dateTime)) {
                // The pattern matches EXIF's colon-separated date form, and single M and d also
                // accept two-digit fields. parse uses the default time zone, and the stored time
                // is in epoch milliseconds.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:M:d HH:mm:ss", Locale.getDefault());
                try {
                    newLiveViewItem.time = dateFormat.parse(dateTime).getTime();
                } catch (ParseException e) {
                    MJLogger.e("EditLableActivity", e);
                }
            }
            newLiveViewItem.model = exifInterface.getAttribute(ExifInterface.TAG_MODEL);
            String widthStr = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
            String heightStr = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
            int width, height;
            // Missing size tags fall back to decoding the file bounds, and so do non-positive
            // values. A non-numeric tag makes parseInt throw into the outer catch, so orientation
            // and size stay unset while model is already filled.
            if (TextUtils.isEmpty(widthStr) || TextUtils.isEmpty(heightStr)) {
                Point point = decodeImageSize(newLiveViewItem.originalUri.getPath());
                width = point.x;
                height = point.y;
            } else {
                width = Integer.parseInt(widthStr);
                height = Integer.parseInt(heightStr);
                if (width <= 0 || height <= 0) {
                    Point point = decodeImageSize(newLiveViewItem.originalUri.getPath());
                    width = point.x;
                    height = point.y;
                }
            }

            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            newLiveViewItem.orientation = orientation;
            // Width and height are swapped for the 90 and 270 rotations so they describe the
            // picture as displayed: a 4000 x 3000 file tagged ROTATE_90 is stored as width 3000,
            // height 4000.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90
                    || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                newLiveViewItem.width = height;
                newLiveViewItem.height = width;
            } else {
                newLiveViewItem.width = width;
                newLiveViewItem.height = height;
            }
        } catch (Exception e) {
            MJLogger.e("EditLableActivity", e);
        }
    }

    /**
     * 解析图片实际尺寸
     */
    private Point decodeImageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds no pixels are allocated; the decode only fills outWidth and
        // outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        Point point = new Point();
        point.x = options.outWidth;
        point.y = options.outHeight;
        return point;
    }

    /**
     * Builds a single item with two labels at fixed relative positions, (0.5, 0.5) and (0.8, 0.8),
     * using the given tag names unchanged. The call returns at once; progress and the result
     * arrive later through the callback.
     */
    public void uploadPhoto(Image image, String tag_name, String tag_name1) {
        // 压缩上传并且提交图片信息
        List<LiveViewItem> items = new ArrayList<>();
        LiveViewItem newLiveViewItem = toLiveViewItem(image);
        Label label = new Label();
        label.tag_x = 0.5F;
        label.tag_y = 0.5F;
        label.tag_name = tag_name;

        Label label1 = new Label();
        label1.tag_x = 0.8F;
        label1.tag_y = 0.8F;
        label1.tag_name = tag_name1;
        ArrayList<Label> labels = new ArrayList<>();
        labels.add(label);
        labels.add(label1);
        newLiveViewItem.labels = labels;
        items.add(newLiveViewItem);
        new AsyncUploadPic(ThreadPriority.NORMAL, items).execute(ThreadType.IO_THREAD);
    }

    /**
     * path is the server path that goes into the metadata request, and fullPath is the value
     * handed to onUploadFinish on success.
     */
    static class ImagePath {
        public String path;
        public String fullPath;

        public ImagePath(String path, String fullPath) {
            this.path = path;
            this.fullPath = fullPath;
        }
    }

    /**
     * 异步上传
     */
    private class AsyncUploadPic extends MJAsyncTask<Void, Integer, ArrayList<ImagePath>> {
        /**
         * submitPictures pairs the i-th returned path with items.get(i).
         */
        private List<LiveViewItem> items;
        private NewPictureRequest pictureRequest;
        /**
         * Set when doInBackground starts; submitPictures subtracts it to report how many
         * milliseconds compressing and uploading took.
         */
        private long startTime;

        public AsyncUploadPic(ThreadPriority threadPriority, List<LiveViewItem> items) {
            super(threadPriority);
            this.items = items;
        }

        /**
         * A null list (after cancellation) and an empty list (no upload produced a path) both
         * report failure with a null path and id 0, and no request is sent.
         */
        private void submitPictures(ArrayList<ImagePath> path_list) {
            if (path_list == null || path_list.size() == 0) {
                mCallback.onUploadFinish(false, null, 0);
                return;
            }
            ArrayList<NewPictureResult> list = new ArrayList<>();
            // The stored history location supplies province, city and district for every picture,
            // and also the request-level latitude and longitude.
            MJLocation historyLocation = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(),
                    MJLocationSource.AMAP_LOCATION);
            for (int i = 0; i < path_list.size(); ++i) {
                String path = path_list.get(i).path;
                LiveViewItem item = items.get(i);
                NewPictureResult result = new NewPictureResult();
                result.device = item.model;
                result.path = path;
                result.location = item.lbs;
                result.latitude = item.latitude;
                result.longitude = item.longitude;
                result.orientation = item.orientation;
                result.take_time = item.time;
                result.width = item.width;
                result.height = item.height;
                result.province = historyLocation.getProvince();
                result.city = historyLocation.getCity();
                result.district = historyLocation.getDistrict();
                result.street = historyLocation.getDistrict();
                result.picture_folder = item.isCamera;
                result.tag_list = item.labels;
                list.add(result);
            }
            long upTime = System.currentTimeMillis() - startTime;
            String netState = DeviceTool.getNetworkType();
            int id = MJAreaManager.getLocationAreaRealId();
            Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getLocationArea());
            String city = "";
            if (weather != null && weather.mDetail != null && !TextUtils.isEmpty(weather.mDetail.mCityName)) {
                city = weather.mDetail.mCityName;
            }
            // Arguments in order: picture list, elapsed upload time, network type, location area
            // id, then the history coordinates and the weather city name; the remaining zeros and
            // the empty string are passed as fixed values.
            pictureRequest = new NewPictureRequest(list,
                    upTime,
                    netState,
                    id,
                    0,
                    historyLocation.getLatitude(),
                    historyLocation.getLongitude(),
                    city,
                    "",
                    0,
                    0);

            pictureRequest.execute(new MJBaseHttpCallback<UpLoadPictureSuccessResult>() {
                @Override
                protected void onSuccess(UpLoadPictureSuccessResult upLoadPictureSuccessResult) {
                    // A response that is not OK shows the server's description and then goes
                    // through onFailed(null). Because e is null there, the generic retry toast is
                    // skipped and only the failure result is reported.
                    if (!upLoadPictureSuccessResult.OK()) {
                        ToastTool.showToast(upLoadPictureSuccessResult.getDesc());
                        onFailed(null);
                        return;
                    }
                    // This is the only place progress reaches 100.
                    publishProgress(100);
                    // Only the first full path and the first picture id are reported, which
                    // matches the single item built by uploadPhoto.
                    mCallback.onUploadFinish(true, path_list.get(0).fullPath, upLoadPictureSuccessResult.pic_ids.get(0));
                }

                @Override
                protected void onFailed(MJException e) {
                    if (e != null) {
                        ToastTool.showToast(R.string.new_live_view_publish_failed_retry);
                    }
                    mCallback.onUploadFinish(false, null, 0);
                }
            });
        }

        @Override
        protected void onCancelled() {
            // Cancellation also ends with a failure result, so the callback still gets a finish
            // event.
            super.onCancelled();
            mCallback.onUploadFinish(false, null, 0);
        }

        @Override
        protected ArrayList<ImagePath> doInBackground(Void... voids) {
            // For each item: check for cancellation, read EXIF, compress to a temp file, upload,
            // delete the temp file and parse the JSON reply. Items whose reply is empty, is not
            // JSON or has no path are skipped, so the returned list can be shorter than items.
            startTime = System.currentTimeMillis();
            ArrayList<ImagePath> path_list = new ArrayList<>();
            final int count = items.size();

            for (int i = 0; i < count; ++i) {
                if (isCancelled()) {
                    return null;
                }
                final int index = i;
                LiveViewItem item = items.get(i);
                readExifInfo(item);
                Uri uri = items.get(i).originalUri;
                String incHost = "https://upload.example/snsupload/upload/json/upload";
                String path = ImageUtils.getImgPathByUri(uri);
                // The current millisecond timestamp in the name keeps temporary file names apart
                // between runs.
                File dest_file = FileUtils
                        .getTempFile("liveview_photo" + System.currentTimeMillis(), "jpg");
                String dest_path = dest_file.getPath();
                // If compression fails, path keeps the original file path taken from the URI, so
                // the uncompressed image is uploaded.
                boolean isSuccess = CompressUtils.compress(uri, dest_file);
                // A cancel during compression removes the temp file before returning null.
                if (isCancelled()) {
                    dest_file.delete();
                    return null;
                }
                if (isSuccess) {
                    path = dest_path;
                }
                UploadImage upload = new UploadImage(path, incHost, new ProgressListener() {

                    @Override
                    public void update(long bytesRead, long contentLength, boolean done) {
                        // Maps this file's progress into an overall percentage across all items.
                        // With 2 items, the second item half sent gives (50 + 1 * 100) / 2 = 75;
                        // with 1 item, 60% sent gives 60. Values of 99 or more are held at 99
                        // until the submit succeeds.
                        int progress = (int) ((bytesRead * 100 / contentLength + index * 100) / count);
                        if (progress >= 99) {
                            progress = 99;
                        }
                        publishProgress(progress);
                    }
                });
                // The 60 values are passed to RequestBuilder as connect, read and write timeouts.
                upload.setRequestBuilder(new RequestBuilder.Builder()
                        .connectTimeout(60)
                        .readTimeout(60)
                        .writeTimeout(60).build());

                String json = upload.executeSync();
                // The temp file is deleted whatever the upload returned.
                dest_file.delete();
                if (isCancelled()) {
                    return null;
                }
                if (TextUtils.isEmpty(json) || !Utils.isJSONFormat(json)) {
                    continue;
                }
                // The reply is parsed only after the JSON format check above.
                UploadResult result = new GsonBuilder().create().fromJson(json, UploadResult.class);
                if (result != null && !TextUtils.isEmpty(result.path)) {
                    path_list.add(new ImagePath(result.path, result.full_path));
                }
            }
            return path_list;
        }

        @Override
        protected void onPostExecute(ArrayList<ImagePath> path_list) {
            // The submit step runs only after every file upload has finished.
            submitPictures(path_list);
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
            // Only the first published value is forwarded.
            mCallback.onProgressUpdate(progresses[0]);
        }
    }
}
