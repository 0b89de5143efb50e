/*
 * Lets a logged-in user photograph the weather they just corrected and upload the pictures against
 * that correction. The screen shows the last correction's old and new weather side by side, and
 * the camera button checks login and then camera permission before opening the photo screen.
 * uploadPhoto takes the chosen images and a correction id and starts an IO-thread task. That task
 * compresses and uploads each image, then submitPictures posts the resulting paths together with
 * EXIF data. A successful submit runs checkFeedbackActivity, which ends in handlePublishSuccess on
 * every branch. Upload and submit failures end in showRepublishState, so the user can retry with
 * the same images. The host is cast to WeatherNewCorrectActivity throughout.
 */
package com.dradenix.mjweathercorrect.newcorrect;

import android.Manifest;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJFragment;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.camera.PhotoActivity;
import com.dradenix.camera.model.Image;
import com.dradenix.camera.utils.FileUtils;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.snsforum.FeedbackPictureRequest;
import com.dradenix.http.snsforum.entity.NewPictureResult;
import com.dradenix.http.snsforum.entity.UpLoadPictureSuccessResult;
import com.dradenix.http.snsforum.entity.UploadResult;
import com.dradenix.http.upload.UploadImage;
import com.dradenix.http.wcr.TakePartInActivityRequest;
import com.dradenix.http.wcr.TakePartInActivityResponse;
import com.dradenix.mjweathercorrect.R;
import com.dradenix.mjweathercorrect.WeatherFeedbackHelper;
import com.dradenix.mjweathercorrect.model.WeatherCorrectModel;
import com.dradenix.mjweathercorrect.ui.WeatherNewCorrectActivity;
import com.dradenix.newliveview.camera.CompressUtils;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.OperationEventUpdateListener;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJBaseRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.ProgressListener;
import com.dradenix.requestcore.RequestBuilder;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tipview.MJTipView;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.tool.toast.PatchedToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NewCorrectTakePhotoFragment extends MJFragment implements View.OnClickListener {
    /**
     * Holds the latest upload task so onDestroy can cancel it. Each new upload replaces this
     * reference.
     */
    private UploadPhotoAsyncTask uploadTask;
    /**
     * selectedImages and correctId are stored by the two-argument uploadPhoto and reused unchanged
     * by the no-argument retry.
     */
    private ArrayList<Image> selectedImages;
    private long correctId;
    private LinearLayout republishLayout;
    private TextView cameraButton;
    private ImageView weatherIcon;
    private TextView weatherDesc;
    private TextView weatherTemp;
    private ImageView weatherIcon2;
    private TextView weatherDesc2;
    private TextView weatherTemp2;
    private DefaultPrefer prefer;
    private TextView titleText;
    private TextView tipsWarn;
    /**
     * Assigned inside submitPictures so onDestroy can cancel a picture submit that is still in
     * flight.
     */
    private FeedbackPictureRequest uploadRequest;
    /**
     * Comes from the "from" argument and is attached to camera-click events. It stays null when
     * the fragment has no arguments.
     */
    private String fromSource;

    /**
     * Retry state: hides the camera button and shows the cancel and republish buttons, ends the
     * loading dialog and changes the title. Each failure path of the upload lands here.
     */
    private void showRepublishState() {
        republishLayout.setVisibility(View.VISIBLE);
        cameraButton.setVisibility(View.GONE);
        if (getActivity() != null) {
            ((WeatherNewCorrectActivity) getActivity()).dismissLoading();
        }
        titleText.setText(R.string.weather_correct_republish);
    }

    /**
     * Final step of a successful submit, with or without a record from the activity request. The
     * preference flag is set even when the fragment has no activity. The tip, the fragment swap
     * and the delayed refresh all need the host activity.
     */
    private void handlePublishSuccess(@Nullable TakePartInActivityResponse.Record record) {
        prefer.setHaveFeedBackPhoto(true);
        if (getActivity() != null) {
            new MJTipView.Builder(getContext())
                    .message(R.string.correct_picture_published)
                    .showMode(MJTipView.TipMode.SUCCESS)
                    .show();
            WeatherNewCorrectActivity activity = (WeatherNewCorrectActivity) getActivity();
            activity.dismissLoading();
            activity.replaceHasPhotoFragment(record);
            activity.delayRequest();
        }
    }

    /**
     * Fills the views found by initView with the last correction stored in WeatherCorrectModel, so
     * initView must run first.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromSource = bundle.getString("from", "");
        }
        prefer = new DefaultPrefer();
        WeatherCorrectModel model = new WeatherCorrectModel(AppDelegate.getAppContext());
        int oldWeatherId = model.getLastCorrectOldWID();
        int newWeatherId = model.getLastCorrectNewWID();
        int temp = model.getLastCorrectTemp();
        // Both icons use the same day or night flag from the model.
        weatherIcon.setImageResource(new WeatherDrawable(oldWeatherId).getWeatherDrawable(model.isNowDay()));
        weatherIcon2.setImageResource(new WeatherDrawable(newWeatherId).getWeatherDrawable(model.isNowDay()));
        // A description is set only when getWeatherDesc returns something other than -1; otherwise
        // the layout's own text stays.
        if (WeatherCorrectModel.getWeatherDesc(oldWeatherId) != -1) {
            weatherDesc.setText(WeatherCorrectModel.getWeatherDesc(oldWeatherId));
        }
        if (WeatherCorrectModel.getWeatherDesc(newWeatherId) != -1) {
            weatherDesc2.setText(WeatherCorrectModel.getWeatherDesc(newWeatherId));
        }
        if (getActivity() != null) {
            // Both temperature views show the same stored temperature, formatted by the host
            // activity.
            weatherTemp.setText(((WeatherNewCorrectActivity) getActivity()).getTemperature(temp, false));
            weatherTemp2.setText(((WeatherNewCorrectActivity) getActivity()).getTemperature(temp, false));
        }

        // The tip is tips3, then the remaining time, then tips4, joined with no separator.
        String tipText = DeviceTool.getStringById(R.string.take_photo_tips3) + String.valueOf(model.getRemainTime()) + DeviceTool.getStringById(R.string.take_photo_tips4);
        tipsWarn.setText(tipText);
    }

    private void initView(View rootView) {
        LinearLayout mLayout = rootView.findViewById(R.id.weather_layout);
        // The whole old/new weather pair is drawn at half opacity.
        mLayout.setAlpha(0.5f);
        weatherIcon = rootView.findViewById(R.id.wc_weather_icon);
        weatherTemp = rootView.findViewById(R.id.wc_weather_tmp);
        weatherDesc = rootView.findViewById(R.id.wc_weather_desc);
        weatherIcon2 = rootView.findViewById(R.id.wc_weather_icon2);
        weatherTemp2 = rootView.findViewById(R.id.wc_weather_tmp2);
        weatherDesc2 = rootView.findViewById(R.id.wc_weather_desc2);
        cameraButton = rootView.findViewById(R.id.new_correct_camera);
        cameraButton.setOnClickListener(this);
        titleText = rootView.findViewById(R.id.tv_take_photo_title);
        // The title prefix depends on whether a feedback activity is running. The number 20 is
        // styled blue through HTML and placed ahead of tips2.
        String original = DeviceTool.getStringById(WeatherFeedbackHelper.hasFeedbackActivity() ? R.string.take_photo_tips1_activity : R.string.take_photo_tips1);
        String other = "<font color='#4294ea'>20</font>" + DeviceTool.getStringById(R.string.take_photo_tips2);
        String formatString = original + other;
        titleText.setText(Html.fromHtml(formatString));
        republishLayout = rootView.findViewById(R.id.ll_republish);
        TextView cancelButton = rootView.findViewById(R.id.btn_photo_cancel);
        cancelButton.setOnClickListener(this);
        TextView publishButton = rootView.findViewById(R.id.btn_photo_republish);
        publishButton.setOnClickListener(this);
        tipsWarn = rootView.findViewById(R.id.tv_tips_warn);
    }

    /**
     * Decides whether the upload also takes part in a feedback activity. That requires a located
     * current area, an active feedback activity, and an event at the feedback position with a
     * non-zero link_type and a non-empty link_param. Only then is a take-part request sent, and
     * only an OK response passes its record on. Every other branch, failures included, calls
     * handlePublishSuccess(null), so the pictures are reported as published either way.
     */
    private void checkFeedbackActivity() {
        AreaInfo areaInfo = MJAreaManager.getCurrentArea();
        if (areaInfo == null || !areaInfo.isLocation || !WeatherFeedbackHelper.hasFeedbackActivity()) {
            handlePublishSuccess(null);
            return;
        }

        final OperationEventPosition position = new OperationEventPosition(areaInfo.cityId, OperationEventPage.P_WEATHER_FEEDBACK, OperationEventRegion.R_WEATHER_FEEDBACK_LOTTERY);
        OperationEventManager.getInstance().requestEventUpdate(position, new OperationEventUpdateListener() {
            @Override
            public void onFailure() {
                handlePublishSuccess(null);
            }

            @Override
            public void onSuccess() {
                OperationEvent event = OperationEventManager.getInstance().getEventByPosition(position);
                if (event == null || event.link_type == 0 || TextUtils.isEmpty(event.link_param)) {
                    handlePublishSuccess(null);
                    return;
                }

                String snsId = AccountProvider.getInstance().getSnsId();
                new TakePartInActivityRequest(snsId, TakePartInActivityRequest.Type.TAKE_PHOTO).execute(new MJBaseHttpCallback<TakePartInActivityResponse>() {
                    @Override
                    protected void onSuccess(TakePartInActivityResponse response) {
                        if (response != null && response.OK()) {
                            handlePublishSuccess(response.record);
                        } else {
                            handlePublishSuccess(null);
                        }
                    }

                    @Override
                    protected void onFailed(@NonNull MJException e) {
                        handlePublishSuccess(null);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.new_correct_camera) {
            // Logged-in clicks are logged with property "b" and open the camera. Logged-out users
            // are sent to login instead, and the click is logged with property "a".
            if (AccountProvider.getInstance().isLogin()) {
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_NEWDETAIL_CAMERA_CLICK, fromSource, EventParams.getProperty("b"));
                if (getActivity() != null) {
                    openCamera();
                }
            } else {
                AccountProvider.getInstance().loginForResultWithSource(getActivity(), 100, 10);
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_NEWDETAIL_CAMERA_CLICK, fromSource, EventParams.getProperty("a"));
            }
        } else if (id == R.id.btn_photo_cancel) {
            EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_NEWDETAIL_PICTURE_CANCEL);
            // Cancel returns to the camera button without clearing the stored images or correction
            // id.
            republishLayout.setVisibility(View.GONE);
            cameraButton.setVisibility(View.VISIBLE);
        } else if (id == R.id.btn_photo_republish) {
            EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_NEWDETAIL_PICTURE_RESUBMIT);
            // Retry reuses the images and correction id from the last two-argument uploadPhoto
            // call.
            uploadPhoto();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_correct_take_photo, container, false);
        // initView must come before initData, because initData writes into the views it looks up.
        initView(rootView);
        initData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The background upload task and the picture submit request are cancelled here.
        if (uploadTask != null) {
            uploadTask.cancel(true);
        }
        if (uploadRequest != null) {
            uploadRequest.cancelRequest();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // 2000 is the request code that openCamera uses, so only that request's denial shows the
        // long camera-permission toast.
        if (requestCode == 2000) {
            Toast mToast = PatchedToast.makeText(getContext(), R.string.tip_permission_camera, Toast.LENGTH_LONG);
            PatchedToast.patch(mToast);
            mToast.show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (requestCode == 2000) {
            // Granting re-enters openCamera, which now finds the permission and opens the photo
            // screen.
            openCamera();
        }
    }

    public void openCamera() {
        // Without camera permission it asks with request code 2000, and the answer returns through
        // onPermissionsGranted or onPermissionsDenied above.
        if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA)) {
            PhotoActivity.takePhoto(getActivity(), 1);
        } else {
            EasyPermissions.requestPermissions(this, DeviceTool.getStringById(R.string.camera_permission_content),
                    2000, Manifest.permission.CAMERA);
        }
    }

    /**
     * Retry entry point. It assumes selectedImages was already set by the other overload, and only
     * shows loading and starts a fresh task.
     */
    public void uploadPhoto() {
        if (getActivity() != null) {
            ((WeatherNewCorrectActivity) getActivity()).showLoading(DeviceTool.getStringById(R.string.weather_correct_publishing));
        }
        uploadTask = new UploadPhotoAsyncTask(ThreadPriority.NORMAL);
        uploadTask.execute(ThreadType.IO_THREAD);
    }

    /**
     * Fresh upload entry point. It stores the images and correction id for this run and any later
     * retry, then starts the task.
     */
    public void uploadPhoto(ArrayList<Image> selectedImages, long correctId) {
        if (getActivity() != null) {
            ((WeatherNewCorrectActivity) getActivity()).showLoading(DeviceTool.getStringById(R.string.weather_correct_publishing));
        }
        this.selectedImages = selectedImages;
        this.correctId = correctId;
        uploadTask = new UploadPhotoAsyncTask(ThreadPriority.NORMAL);
        uploadTask.execute(ThreadType.IO_THREAD);
    }

    /**
     * Uploads the images on an IO thread and submits them when done. uploadedImages records, in
     * the same order, the source Image for each path that uploaded, so index n of the path list
     * and of uploadedImages always refers to the same picture even when some uploads are dropped.
     */
    private class UploadPhotoAsyncTask extends MJAsyncTask<Void, Integer, ArrayList<String>> {
        private final ArrayList<Image> uploadedImages = new ArrayList<>();

        private UploadPhotoAsyncTask(ThreadPriority priority) {
            super(priority);
        }

        private void submitPictures(ArrayList<String> picturePathList) throws IOException {
            // A null or empty list means nothing uploaded or the task was cancelled, so it goes
            // straight to the retry state without any request.
            if (picturePathList == null || picturePathList.size() == 0) {
                showRepublishState();
                return;
            }
            ArrayList<NewPictureResult> pictureResultList = new ArrayList<>();
            AreaInfo currentArea = MJAreaManager.getCurrentArea();
            for (int index = 0; index < picturePathList.size(); index++) {
                String path = picturePathList.get(index);
                Image image = uploadedImages.get(index);
                NewPictureResult pictureResult = new NewPictureResult();
                // Metadata comes from the original image, not the compressed copy. Any exception
                // while reading or parsing these tags propagates to onPostExecute, which logs it
                // and shows the retry state.
                ExifInterface exif = ImageUtils.getExifInterface(image.originalUri);
                String model = exif.getAttribute(ExifInterface.TAG_MODEL);
                int width = Integer.parseInt(exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
                int height = Integer.parseInt(exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));
                pictureResult.device = model;
                pictureResult.path = path;
                // City id falls back to -1 when there is no current area; the same fallback is
                // used for the request below.
                pictureResult.city_id = currentArea == null ? -1L : currentArea.cityId;
                pictureResult.type = "1";
                // take_time is the moment of submitting, not a capture time read from EXIF.
                pictureResult.take_time = System.currentTimeMillis();
                pictureResult.width = width;
                pictureResult.height = height;
                pictureResult.correct_id = correctId;
                pictureResultList.add(pictureResult);
            }

            uploadRequest = new FeedbackPictureRequest(pictureResultList, currentArea == null ? -1L : currentArea.cityId, 0, 0d, 0d, null, null, 0, 0);
            uploadRequest.execute(new MJBaseHttpCallback<UpLoadPictureSuccessResult>() {
                @Override
                protected void onFailed(@NonNull MJException e) {
                    showRepublishState();
                }

                @Override
                protected void onSuccess(UpLoadPictureSuccessResult response) {
                    // A non-OK reply shows its desc as a toast, except code 26, which shows the
                    // user_forbidden string instead. An empty desc shows nothing. Every non-OK
                    // reply ends in the retry state.
                    if (response.OK()) {
                        checkFeedbackActivity();
                    } else {
                        if (!TextUtils.isEmpty(response.getDesc())) {
                            if (response.getCode() == 26) {
                                ToastTool.showToast(R.string.user_forbidden);
                            } else {
                                ToastTool.showToast(response.getDesc());
                            }
                        }
                        showRepublishState();
                    }
                }
            });
        }

        @Override
        protected ArrayList<String> doInBackground(Void... voids) {
            // Uploads one image at a time, synchronously. Cancellation is checked before
            // compressing, after compressing and after uploading, and returns null so no further
            // image is started.
            ArrayList<String> picPathList = new ArrayList<>();
            final int total = selectedImages.size();
            for (int index = 0; index < total; index++) {
                if (isCancelled()) {
                    return null;
                }
                Uri uri = selectedImages.get(index).originalUri;
                String originPath = ImageUtils.getImgPathByUri(uri);
                // The temp file name embeds the current millis. The extra plus is unary and leaves
                // the number unchanged.
                File compressedFile = FileUtils.getTempFile("feedback_photo" + +System.currentTimeMillis(), "jpg");
                String compressPath = compressedFile.getPath();
                boolean isSuccess = CompressUtils.compress(uri, compressedFile);
                if (isCancelled()) {
                    return null;
                }
                final int i = index;
                // If compression fails, the original file path is uploaded instead.
                final String path = isSuccess ? compressPath : originPath;
                MJBaseRequest<String, String> request = new UploadImage(path,
                        "https://upload.example/snsupload/upload/json/upload", new ProgressListener() {
                    @Override
                    public void update(long bytesRead, long contentLength, boolean done) {
                        //总进度最多显示到99%
                        int progress = (int) (((bytesRead * 100) / contentLength + i * 100) / total);
                        if (progress >= 99) {
                            progress = 99;
                        }
                        publishProgress(progress);
                    }
                });
                //修改部分request默认参数
                request.setRequestBuilder(new RequestBuilder.Builder().connectTimeout(60).readTimeout(60).writeTimeout(60).build());
                String resultStr = request.executeSync();
                if (isCancelled()) {
                    return null;
                }
                Gson gson = new GsonBuilder().create();
                // A reply that parses to null or has no path drops that image silently. Neither
                // list gets an entry, which keeps the two lists aligned.
                UploadResult result = gson.fromJson(resultStr, UploadResult.class);
                if (result != null && !TextUtils.isEmpty(result.path)) {
                    picPathList.add(result.path);
                    uploadedImages.add(selectedImages.get(index));
                }
            }
            return picPathList;
        }

        @Override
        protected void onPostExecute(ArrayList<String> resultList) {
            super.onPostExecute(resultList);
            try {
                // Any exception thrown by submitPictures, including from EXIF reading, is logged
                // and turned into the retry state.
                submitPictures(resultList);
            } catch (Exception e) {
                MJLogger.e("NewCorrectTakePhotoFragment", e);
                showRepublishState();
            }
        }
    }
}
