/*
 * Runs cloud identification for the single picture passed in the CLOUD_IMAGE_LIST intent extra: it
 * locates the device, reads the picture's EXIF data, uploads a compressed copy, registers it as a
 * new picture and asks CloudWeatherDetailPresenter to identify it. Control passes through
 * callbacks. A location result, reached after a POI search on success, calls loadData, whose
 * ExifAsyncTask then starts AsyncUploadPic. Its onPostExecute submits the picture, and a
 * successful submit hands the first picture id to the presenter, which answers through
 * onLoadSuccess or onLoadFailure. Location, POI and weather results sit in fields that
 * submitPicture reads at the end, so only what has arrived by then is sent. Meanwhile a countdown
 * timer shows a simulated percentage, and back navigation stops pending work through
 * cancelRequests.
 */
package com.dradenix.newliveview.identifycloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.camera.model.Image;
import com.dradenix.camera.utils.FileUtils;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.snsforum.NewPictureRequest;
import com.dradenix.http.snsforum.entity.CloudWeatherPictureDetail;
import com.dradenix.http.snsforum.entity.NewPictureResult;
import com.dradenix.http.snsforum.entity.UpLoadPictureSuccessResult;
import com.dradenix.http.snsforum.entity.UploadResult;
import com.dradenix.http.upload.UploadImage;
import com.dradenix.location.MJLocationListener;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.geo.MJLatLonPoint;
import com.dradenix.location.poi.MJOnPoiSearchListener;
import com.dradenix.location.poi.MJPoiItem;
import com.dradenix.location.poi.MJPoiResult;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.SimplyWeatherManager;
import com.dradenix.newliveview.camera.CompressUtils;
import com.dradenix.newliveview.camera.ExifAsyncTask;
import com.dradenix.newliveview.camera.model.LiveViewItem;
import com.dradenix.newliveview.camera.model.PoiItemSimply;
import com.dradenix.newliveview.identifycloud.presenter.CloudWeatherDetailPresenter;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.requestcore.ProgressListener;
import com.dradenix.requestcore.RequestBuilder;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 看看你拍到了什么云
 */

public class CloudWeatherIdentificationActivity extends MJActivity implements CloudWeatherDetailPresenter.CloudWeatherDetailCallback {

    /**
     * Intent extra key under which the caller passes an ArrayList of Image; only the first element
     * is used.
     */
    public static final String CLOUD_IMAGE_LIST = "cloud_image_list";

    private CloudWeatherDetailPresenter mPresenter;

    private MJTitleBar mTitleBar;

    private ExifAsyncTask mExifTask;
    /**
     * Holds only mCurrentItem. It is the set that ExifAsyncTask runs over before the upload
     * starts, and onLocateSuccess scans it for camera shots.
     */
    private Set<LiveViewItem> mViewItems;
    private ArrayList<LiveViewItem> mLiveViewList = new ArrayList<>();
    private LiveViewItem mCurrentItem;//当前选中额图片
    private PoiItemSimply mPoiSimply;
    private Image mImage;
    private CountDownTimer mCountDownTimer;
    private TextView mProgressText;
    /**
     * mFlag, mLastPictureId and mMode are never changed in this class and reach NewPictureRequest
     * as zero.
     */
    private int mFlag = 0;
    private long mLastPictureId = 0L;
    private int mMode = 0;

    /*
    * 经纬度、省、市、区、街道
    * */
    private AreaInfo mAreaInfo;
    /**
     * Filled in onLocateSuccess and left unset on a location error; submitPicture copies them into
     * the request as they are at that moment.
     */
    private String mCity, mProvince, mDistrict, mStreet, mAddress;
    private double mLongitude, mLatitude;

    /**
     * Created lazily by getDefaultErrorStr together with mErrorStrings.
     */
    private Random mRandom;
    private String[] mErrorStrings;
    /**
     * Simulated percentage shown while identifying, advanced by the countdown timer and capped at
     * 99.
     */
    private int mProgress;
    /**
     * Nearby POIs from the last search; only the first one is kept, as mPoiSimply.
     */
    private ArrayList<MJPoiItem> mPoiItems = new ArrayList<>();

    private AsyncUploadPic mUploadTask;
    private NewPictureRequest mPictureRequest;
    private UploadImage mUploadImage;
    /**
     * Stays null until the weather request answers; submitPicture then skips all weather fields.
     */
    private SimplyWeatherManager.SimplyWeather mSimplyWeather;
    private MJMultipleStatusLayout mStatusLayout;

    private MJLocationManager mLocationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_weather_identification);
        // The presenter is created before initData and initView so that cancelRequests can always
        // call it.
        mPresenter = new CloudWeatherDetailPresenter(this);
        initData();
        // initView must run before initEvent, because initEvent sets a listener on mTitleBar,
        // which initView looks up.
        initView();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping location and cancelling the timer keeps callbacks and ticks from reaching the
        // views after the screen is gone.
        if (mLocationManager != null) {
            mLocationManager.stopLocation();
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels every pending stage before closing and consumes the event, so the default
        // back handling does not also run.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            cancelRequests();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initData() {
        ArrayList<Image> imageList = getIntent().getParcelableArrayListExtra(CLOUD_IMAGE_LIST);
        if (imageList != null) {
            // The first image is taken as the subject; any further images in the list are ignored.
            mImage = imageList.get(0);
        }
        mViewItems = new HashSet<>();
        mCurrentItem = new LiveViewItem();
        if (mImage != null) {
            // Camera shots use their own URI. For other images the URI is parsed from exifFrom,
            // which sets the source ExifAsyncTask works on.
            mCurrentItem.originalUri = (mImage.isCamera == 1 ? mImage.originalUri : Uri.parse(mImage.exifFrom));
            mCurrentItem.isCamera = mImage.isCamera;
        }
        mViewItems.add(mCurrentItem);
    }

    private void initEvent() {
        mTitleBar.setOnClickBackListener(view -> {
            cancelRequests();
            finish();
        });

        // Location starts the whole pipeline. Both onLocateSuccess and onLocateError end in
        // loadData, so the upload runs whether or not a fix is obtained.
        mLocationManager = new MJLocationManager();
        mLocationManager.startLocation(getApplicationContext(), MJLocationSource.AMAP_LOCATION, new MJLocationListener() {
            @Override
            public void onLocateSuccess(MJLocation location) {
                mAreaInfo = new AreaInfo();
                mAreaInfo.cityId = location.getMJCityID();
                mAreaInfo.cityName = location.getMJCityName();
                mAreaInfo.streetName = location.getStreet();
                mAreaInfo.isLocation = true;
                mAreaInfo.timestamp = String.valueOf(System.currentTimeMillis());

                mLatitude = location.getLatitude();
                mLongitude = location.getLongitude();
                mAddress = location.getAddress();
                mProvince = location.getProvince();
                mCity = location.getCity();
                mDistrict = location.getDistrict();
                mStreet = location.getStreet();

                // Weather is requested only when at least one item came from the camera. The
                // request runs in parallel with the upload, so a late answer leaves the submission
                // without weather.
                for (LiveViewItem item : mViewItems) {
                    if (item.isCamera == 1) {
                        loadWeather();
                        break;
                    }
                }

                // 周边POI
                MJLocationManager.poiSearchBuilder(getApplicationContext())
                        .setQuery("", "110000|120000|60000|80000|50000|70300|100000|990000|150000|130000|140000|160000|170000|71400|90000|10000|180200|180300|190000", "")
                        .setBounds(new MJLatLonPoint(mLatitude, mLongitude), 3000).setListener(new MJOnPoiSearchListener() {
                    @Override
                    public void onPoiSearched(MJPoiResult result, int rcode) {
                        // Only the first POI is converted and kept; it later builds the address
                        // string in submitPicture.
                        mPoiItems = result.getPois();
                        if (null != mPoiItems && mPoiItems.size() >= 1) {
                            MJPoiItem item = mPoiItems.get(0);
                            mPoiSimply = PoiItemSimply.convert(item);
                        }
                        loadData();
                    }

                    @Override
                    public void onPoiItemSearched(MJPoiItem poiItem, int rcode) {

                    }
                }).build().searchPOIAsyn();
            }

            @Override
            public void onLocateError(MJLocation location) {
                // An empty AreaInfo is set so that submitPicture falls back to
                // MJAreaManager.getCurrentArea() when it needs a city.
                mAreaInfo = new AreaInfo();
                loadData();
            }

            @Override
            public void onOtherDataReady(MJLocation location) {

            }
        });
    }

    private void initView() {
        mTitleBar = (MJTitleBar) findViewById(R.id.title_bar);
        mStatusLayout = findViewById(R.id.view_status_layout);
        mProgressText = (TextView) findViewById(R.id.tv_cloud_identification_progress);
        LinearLayout llBg = (LinearLayout) findViewById(R.id.ll_bg);
        if (mImage != null) {
            // The chosen picture, decoded from its file path, becomes the page background; the
            // default drawable is used when no image was passed.
            Bitmap bitmap = BitmapFactory.decodeFile(mImage.originalUri.getPath());
            llBg.setBackgroundDrawable(new BitmapDrawable(bitmap));
        } else {
            llBg.setBackgroundResource(R.drawable.waterfall_item_default_1);
        }
        // Runs for 5000 ms with a tick every 50 ms, about 100 ticks. Each adds one percent, so
        // after 40 ticks (about 2 s) the text reads 40%. The cap keeps it at 99 until a result
        // screen replaces it.
        mCountDownTimer = new CountDownTimer(5 * 1000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                mProgress++;
                if (mProgress > 99) {
                    mProgress = 99;
                }
                mProgressText.setText("识别中 " + mProgress + "%");
            }

            @Override
            public void onFinish() {
                mProgressText.setText("识别中 " + 99 + "%");
            }
        }.start();
    }

    private void loadData() {
        // The completion callback of the EXIF task is the only place the upload is started, so the
        // EXIF fields of mCurrentItem are read before submitPicture uses them.
        mExifTask = new ExifAsyncTask(ThreadPriority.NORMAL, mViewItems, mTitleBar, () -> {
            startUpload();
        });
        mExifTask.execute(ThreadType.IO_THREAD);
    }

    private void cancelRequests() {
        // The upload task is cancelled only while it is still running. Whether it was cancelled or
        // not, the upload, the picture submit and the presenter's identify request are each asked
        // to cancel.
        if (mUploadTask != null && !mUploadTask.isCancelled() && mUploadTask.getStatus() == MJAsyncTask.Status.RUNNING) {
            mUploadTask.cancel(true);
            mUploadTask = null;
        }
        if (mUploadImage != null) {
            mUploadImage.cancelRequest();
        }
        if (mPictureRequest != null) {
            mPictureRequest.cancelRequest();
        }
        mPresenter.cancelIdentifyRequest();
    }

    private void loadWeather() {
        // The result is only stored. onFail leaves mSimplyWeather null, and the submission then
        // goes without weather data.
        SimplyWeatherManager.getInstance().getWeather(mAreaInfo, new SimplyWeatherManager.OnGainWeatherCallback() {
            @Override
            public void onSuccess(SimplyWeatherManager.SimplyWeather simplyWeather) {
                mSimplyWeather = simplyWeather;
            }

            @Override
            public void onFail() {
            }
        });
    }

    private void showNetworkError() {
        mProgressText.setText("识别中 " + 99 + "%");
        mTitleBar.setTitleText("识别中");
        // Event value 3 marks a network error, 1 a failed recognition and 2 a cloud found.
        EventManager.getInstance().notifEvent(EVENT_TAG2.NEWLIVEVIEW_CLOUDWEATHER_CAMERA_RESULT, "3");
        mStatusLayout.showStatusView(R.drawable.cloud_search, "很遗憾", "网络好像出了些问题", "点击重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.NEWLIVEVIEW_CLOUDWEATHER_CAMERA_RESULT_RETRY);
                // The retry button logs its event and closes this screen; nothing is resent from
                // here.
                finish();
            }
        });
    }

    private void showRecognitionFailed() {
        mTitleBar.setTitleText("识别结果");
        EventManager.getInstance().notifEvent(EVENT_TAG2.NEWLIVEVIEW_CLOUDWEATHER_CAMERA_RESULT, "1");
        String[] strings = getDefaultErrorStr();
        mStatusLayout.showStatusView(R.drawable.cloud_search, strings[0], strings[1], "再拍一张", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.NEWLIVEVIEW_CLOUDWEATHER_CAMERA_RESULT_AGAIN);
                // RESULT_OK tells the launching screen that the user chose to take another photo.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    private void startUpload() {
        mUploadTask = new AsyncUploadPic(ThreadPriority.NORMAL);
        mUploadTask.execute(ThreadType.IO_THREAD);
    }

    /**
     * Lazily loads the error string array and picks one of its first four entries at random, split
     * on "#". The array needs at least four entries, and each one must split into at least two
     * parts, because showRecognitionFailed reads parts 0 and 1 as title and message.
     */
    public String[] getDefaultErrorStr() {
        if (mRandom == null) {
            mRandom = new Random();
        }
        if (mErrorStrings == null) {
            mErrorStrings = getResources().getStringArray(R.array.cloud_weather_identify_error);
        }
        return mErrorStrings[mRandom.nextInt(4)].split("#");
    }

    @Override
    public void onLoadFailure(int errorCode, @NonNull String errorMsg) {
        // An identify failure counts as a recognition failure while the device is online, and as a
        // network problem otherwise.
        if (DeviceTool.isConnected()) {
            showRecognitionFailed();
        } else {
            showNetworkError();
        }
    }

    @Override
    public void onLoadSuccess(CloudWeatherPictureDetail cloudWeatherPictureDetail) {
        mProgressText.setText("识别中 " + 99 + "%");
        // Only is_cloud equal to 1 counts as a cloud. The detail screen then receives the parsed
        // result and this screen closes so that back does not return to it.
        if (cloudWeatherPictureDetail.is_cloud != 1) {
            showRecognitionFailed();
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG2.NEWLIVEVIEW_CLOUDWEATHER_CAMERA_RESULT, "2");
            Intent intent = new Intent(this, CloudWeatherDetailActivity.class);
            intent.putExtra("cloud_weather_picture_detail", cloudWeatherPictureDetail);
            intent.putExtra("title_bar_str", "识别结果");
            startActivity(intent);
            finish();
        }
    }

    /**
     * Compresses and uploads the image on an IO thread and returns the server path, or null on any
     * failure. onPostExecute passes the result to submitPicture.
     */
    private class AsyncUploadPic extends MJAsyncTask<Void, Integer, String> {

        /**
         * Set at the start of doInBackground; submitPicture sends the time from here to the submit
         * as the elapsed time.
         */
        private long startTime;

        public AsyncUploadPic(ThreadPriority priority) {
            super(priority);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            startTime = System.currentTimeMillis();
            // Cancellation is checked again after each blocking step, compression and upload, so a
            // cancel during one stops before the next.
            if (isCancelled()) {
                return null;
            }

            Uri cropImageUri = mImage.originalUri;
            String imageFile = ImageUtils.getImgPathByUri(cropImageUri);
            File file = FileUtils.getTempFile("liveview_photo" + System.currentTimeMillis(), "jpg");

            String smallPhotoPath = file.getPath();
            boolean compress = CompressUtils.compress(cropImageUri, file);
            if (isCancelled()) {
                return null;
            }

            // Falls back to the original file path when compression fails.
            mUploadImage = new UploadImage(compress ? smallPhotoPath : imageFile, "https://upload.example/snsupload/upload/json/upload", new ProgressListener() {
                @Override
                public void update(long bytesRead, long contentLength, boolean done) {
                    // Upload progress in percent, for example 512 of 1024 bytes gives 50, capped
                    // at 99. onProgressUpdate ignores the published values.
                    int progress = (int) (bytesRead * 100 / contentLength);
                    if (progress >= 99) {
                        progress = 99;
                    }
                    publishProgress(progress);
                }
            });
            RequestBuilder build = new RequestBuilder.Builder().connectTimeout(60).readTimeout(60).writeTimeout(60).build();
            mUploadImage.setRequestBuilder(build);

            String result = mUploadImage.executeSync();

            if (isCancelled()) {
                return null;
            }

            // An empty reply, a non-JSON reply or a reply without a path each give null, which
            // submitPicture reports as a network error.
            if (TextUtils.isEmpty(result)) {
                return null;
            }

            if (!Utils.isJSONFormat(result)) {
                return null;
            }

            Gson gson = new GsonBuilder().create();
            UploadResult uploadResult = gson.fromJson(result, UploadResult.class);
            if (uploadResult == null || TextUtils.isEmpty(uploadResult.path)) {
                return null;
            }
            String showMsg = uploadResult.msg;
            int code = uploadResult.code;
            // A non-zero code with a message only shows a toast; if a path is present it is still
            // returned and submitted.
            if (code != 0 && !TextUtils.isEmpty(showMsg)) {
                ToastTool.showToast(showMsg);
            }
            return uploadResult.path;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String path) {
            submitPicture(path);
        }

        private void submitPicture(String path) {
            JSONObject object = new JSONObject();
            try {
                object.put("property1", DeviceTool.getNetworkType());
            } catch (JSONException e) {
            }

            // A null or empty path from the upload ends the flow with the network error view.
            if (TextUtils.isEmpty(path)) {
                showNetworkError();
                return;
            }

            ArrayList<NewPictureResult> resultList = new ArrayList<NewPictureResult>();
            LiveViewItem item = mCurrentItem;
            NewPictureResult pictureResult = new NewPictureResult();
            // 设备类型
            pictureResult.device = item.model;
            pictureResult.path = path;
            pictureResult.location = item.lbs;
            pictureResult.latitude = item.latitude;
            pictureResult.longitude = item.longitude;
            pictureResult.location_type = item.location_type;

            pictureResult.orientation = item.orientation;
            pictureResult.take_time = item.time;

            // Camera shots use the recorded size, with 500 standing in for a zero value. Other
            // images have only their bounds decoded, so the size is read without loading the
            // pixels.
            if (mCurrentItem.isCamera == 1) {
                pictureResult.width = item.width == 0 ? 500 : item.width;
                pictureResult.height = item.height == 0 ? 500 : item.height;
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(mImage.originalUri.getPath(), options);
                pictureResult.width = options.outWidth;
                pictureResult.height = options.outHeight;
            }
            pictureResult.province = mProvince;
            pictureResult.city = mCity;
            pictureResult.district = mDistrict;
            pictureResult.street = mStreet;
            pictureResult.picture_folder = item.isCamera;
            pictureResult.tag_list = item.labels;
            if (mSimplyWeather != null) {
                pictureResult.w_condition = mSimplyWeather.w_condition;
                pictureResult.w_icon = mSimplyWeather.w_icon;
                pictureResult.w_temperature = mSimplyWeather.w_temperature;
                pictureResult.w_wind_level = mSimplyWeather.w_wind_level;
                pictureResult.w_aqi = mSimplyWeather.w_aqi;
                // Builds a readable summary, for example 25, 晴, 东风3级 and 良 give 25℃晴，东风3级，空气质量：良.
                // Empty parts are left out along with their separators.
                StringBuilder builder = new StringBuilder();
                String temperature = String.valueOf(mSimplyWeather.temperature);
                String condition = mSimplyWeather.condition;
                String windDesc = mSimplyWeather.windDescription;
                String aqiDesc = mSimplyWeather.aqiDescription;
                builder.append(temperature).append("℃");
                if (!TextUtils.isEmpty(condition)) {
                    builder.append(condition);
                }
                if (!TextUtils.isEmpty(windDesc)) {
                    builder.append("，").append(windDesc);
                }
                if (!TextUtils.isEmpty(aqiDesc)) {
                    builder.append("，").append("空气质量：").append(aqiDesc);
                }
                pictureResult.weather_desc = builder.toString();
            }
            resultList.add(pictureResult);

            long endTime = System.currentTimeMillis();
            long time = endTime - startTime;
            String net = DeviceTool.getNetworkType();
            String address;
            // With a POI, the address is city·title, or the title alone when the city name is
            // empty. Without a POI and without a located city name, the current area's city is
            // used instead. Otherwise the address is empty. In each branch mAreaInfo is non-null
            // before cityId is read.
            if (mPoiSimply != null) {
                address = Utils.isEmptyWithCheckNull(mPoiSimply.cityName) ? mPoiSimply.title : mPoiSimply.cityName + "·" + mPoiSimply.title;
            } else if (mAreaInfo == null || TextUtils.isEmpty(mAreaInfo.cityName)) {
                mAreaInfo = MJAreaManager.getCurrentArea();
                if (mAreaInfo == null) {
                    mAreaInfo = new AreaInfo();
                }
                address = mAreaInfo.cityName;
            } else {
                address = "";
            }

            mPictureRequest = new NewPictureRequest(resultList, time, net, mAreaInfo.cityId, mLastPictureId, mLatitude, mLongitude, address, "", mMode, mFlag, 6);
            mPictureRequest.execute(new MJSimpleCallback<UpLoadPictureSuccessResult>() {
                @Override
                protected void onSuccess(UpLoadPictureSuccessResult uploadPictureSuccessResult) {
                    List<Long> pic_ids = uploadPictureSuccessResult.pic_ids;
                    // Only the first returned picture id is sent for identification; an empty or
                    // missing id list ends here with no further view change.
                    if (pic_ids != null && pic_ids.size() > 0) {
                        mPresenter.identifyCloudWeatherDetail(uploadPictureSuccessResult.pic_ids.get(0));
                    }
                }

                @Override
                protected void onFailed(int errCode, @NonNull String errMsg) {
                    if (DeviceTool.isConnected()) {
                        showRecognitionFailed();
                    } else {
                        showNetworkError();
                    }
                }
            });
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            ToastTool.showToast(R.string.cancel_upload);
        }
    }
}
