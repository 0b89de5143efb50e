/*
 * Collects a caption, a place and a watermark choice for the photos passed in the intent, then
 * uploads each photo and publishes them together as one post. On start it shows a loading state
 * and locates the device. A successful location starts a nearby-place search and, when any item
 * came from the camera, a weather request; a failed location, an empty place search, a weather
 * reply or a delayed timeout then reveals the content and the publish button. Publishing runs
 * AsyncUploadPic on an IO thread, which compresses and uploads each image in turn and then sends a
 * NewPictureRequest built from the returned paths, item metadata, location and weather. Request
 * codes 101, 102, 103 and 123 feed place selection, login and tag editing back into the shared
 * liveViewItems list shown by the grid.
 */
package com.dradenix.newliveview.camera.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradenix.ArcProcess;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.account.data.UserInfoSQLiteManager;
import com.dradenix.api.APIManager;
import com.dradenix.camera.PhotoActivity;
import com.dradenix.camera.model.CropOptions;
import com.dradenix.camera.model.GalleryOptions;
import com.dradenix.camera.model.Image;
import com.dradenix.camera.utils.FileUtils;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.snsforum.NewPictureRequest;
import com.dradenix.http.snsforum.entity.Label;
import com.dradenix.http.snsforum.entity.NewPictureResult;
import com.dradenix.http.snsforum.entity.PictureDynamic;
import com.dradenix.http.snsforum.entity.UpLoadPictureSuccessResult;
import com.dradenix.http.snsforum.entity.UploadResult;
import com.dradenix.http.upload.UploadImage;
import com.dradenix.iapi.credit.ICreditApi;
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
import com.dradenix.newliveview.base.BaseLiveViewActivity;
import com.dradenix.newliveview.base.LiveViewPrefer;
import com.dradenix.newliveview.base.SimplyWeatherManager;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.camera.CompressUtils;
import com.dradenix.newliveview.camera.adapter.UploadPhotoAdapter;
import com.dradenix.newliveview.camera.model.LiveViewItem;
import com.dradenix.newliveview.camera.model.PoiItemSimply;
import com.dradenix.newliveview.dynamic.DynamicHomeActivity;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.ProgressListener;
import com.dradenix.requestcore.RequestBuilder;
import com.dradenix.router.MJRouter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.util.ArrayList;

public class UploadPhotoActivity extends BaseLiveViewActivity implements MJLocationListener, View.OnClickListener,
		MJOnPoiSearchListener, UploadPhotoAdapter.ClickCallback {

	public static final String EXTRA_DATA_ACTIVITY_ID = "extra_data_activity_id";
	public static final String EXTRA_DATA_ACTIVITY_NAME = "extra_data_activity_name";
	/**
	 * Pipe-separated category codes passed as the type filter of the nearby-place search in
	 * onLocateSuccess.
	 */
	public static final String AMAP_SEARCH_POI_TYPE = "110000|120000|60000|80000|50000|70300|100000|990000|150000" +
			"|130000|140000|160000|170000|71400|90000|10000|180200|180300|190000";

	public static final String EXTRA_DATA = "extra_data";
	public static final String EXTRA_DATA_OPEN_CAMERA_TYPE = "extra_data_open_camera_type";
	public static final String EXTRA_DATA_UPLOAD_TYPE = "extra_data_upload_type";
	public static final String EXTRA_DATA_SOURCE = "extra_data_source";

	/**
	 * Delay in milliseconds, given to postDelayed in initData, after which onLocationTimeout may
	 * force the content view.
	 */
	public static final int OVER_TIME = 5001;
	private MJMultipleStatusLayout statusLayout;
	private MJTitleBar titleBar;
	private EditText messageEdit;
	private TextView limitNumView;
	private RecyclerView pictureRecyclerView;
	private View locationLayout;
	private TextView locationText;
	private TextView watermarkSwitch;
	private View processLayout;
	private ArcProcess arcProcess;
	/**
	 * Set each time publishing starts; cancelUpload only cancels it while its status is RUNNING.
	 */
	private AsyncUploadPic uploadTask;
	/**
	 * Replaced for every photo inside doInBackground, so cancelUpload reaches only the latest
	 * upload request.
	 */
	private UploadImage uploadImage;
	private NewPictureRequest publishRequest;
	/**
	 * Stays null until a location callback arrives; publishPictures substitutes an empty AreaInfo
	 * so that cityId can still be read.
	 */
	private AreaInfo areaInfo;
	/**
	 * These location fields are written only by onLocateSuccess, so after a failed location the
	 * publish request carries their defaults.
	 */
	private double latitude;
	private double longitude;
	private String address;
	private String province;
	private String city;
	private String district;
	private String street;

	private MJLocationManager locationManager;
	/**
	 * Holds the first search result by default or the place picked in SelectLocationActivity; null
	 * means no place, and then buildDynamic and publishPictures send an empty place name.
	 */
	private PoiItemSimply selectedPoi;
	/**
	 * Becomes 1 only when the user picks a place through request 101; the automatic first search
	 * result leaves it at 0.
	 */
	private int locationType = 0;
	/**
	 * Toggled between 1 and 0 by the watermark switch and sent with the publish request.
	 */
	private int watermarkEnabled = 1;
	private long activityId;
	private String activityName;
	private View ruleLayout;
	private int openCameraType = 0;
	/**
	 * Stays -1 when the launching intent has no source extra; it is reported with the open and
	 * success events.
	 */
	private int source;
	private long resumeTime;

	@Nullable
	private ICreditApi creditApi;
	private SimplyWeatherManager.SimplyWeather weather;

	/**
	 * Stops each stage of a publish: the background task, the current image upload and the publish
	 * request. The back key and the left title button call it while the progress overlay is
	 * visible, and onDestroy calls it as well.
	 */
	private void cancelUpload() {
		if (uploadTask != null && !uploadTask.isCancelled() && uploadTask.getStatus() ==
				MJAsyncTask.Status.RUNNING) {
			uploadTask.cancel(true);
			uploadTask = null;
		}
		if (uploadImage != null) {
			uploadImage.cancelRequest();
		}
		if (publishRequest != null) {
			publishRequest.cancelRequest();
		}
	}

	/**
	 * The grid adapter receives this list in initView, so result 103 clears and refills it in
	 * place and result 123 removes from it in place, rather than assigning a new list.
	 */
	private ArrayList<LiveViewItem> liveViewItems = new ArrayList<>();

	/**
	 * Builds a local preview of the post for DynamicHomeActivity. It uses the stored profile of
	 * the current user, the caption, the chosen place and the original local image URIs rather
	 * than the uploaded paths, and marks the post with is_local = 1. An empty account id gives
	 * sns_id 0, and every image gets the nick, or a default name derived from sns_id when the nick
	 * is empty.
	 */
	private PictureDynamic buildDynamic(long dynamic_id) {
		PictureDynamic dynamic = new PictureDynamic();
		UserInfo userInfo = UserInfoSQLiteManager.getInstance(AppDelegate.getAppContext()).getUserInfoBySnsId
				(AccountProvider.getInstance().getSnsId());
		if (userInfo != null) {
			dynamic.face = userInfo.face;
			dynamic.sns_nick = userInfo.nick;
			dynamic.is_vip = userInfo.isVip();
			dynamic.offical_type = userInfo.offical_type;
		} else {
			dynamic.face = "";
			dynamic.sns_nick = "";
		}
		dynamic.group_message = messageEdit.getText().toString();
		dynamic.sns_id = TextUtils.isEmpty(AccountProvider.getInstance().getSnsId()) ? 0 : Long.valueOf
				(AccountProvider.getInstance().getSnsId());
		dynamic.dynamic_id = dynamic_id;
		dynamic.activity_id = activityId;
		dynamic.create_time = System.currentTimeMillis();
		dynamic.city_name = "";
		if (selectedPoi != null) {
			// String concatenation binds tighter than the conditional, so cityName "A" with title
			// "B" gives "A·B", while an empty cityName gives just "B".
			dynamic.city_name = Utils.isEmptyWithCheckNull(selectedPoi.cityName) ? selectedPoi.title : selectedPoi.cityName
					+ "·" + selectedPoi.title;
		}
		dynamic.picture_list = new ArrayList<>();
		dynamic.tag_list = new ArrayList<>();
		for (LiveViewItem liveViewItem : liveViewItems) {
			PictureDynamic.Image image = new PictureDynamic.Image();
			image.picture_url = liveViewItem.originalUri.toString();
			image.original_url = liveViewItem.originalUri.toString();
			image.width = liveViewItem.width;
			image.height = liveViewItem.height;
			image.nick = TextUtils.isEmpty(dynamic.sns_nick) ? GlobalUtils.createUserDefaultName(dynamic.sns_id) :
					dynamic.sns_nick;
			dynamic.picture_list.add(image);

			for (Label label : liveViewItem.labels) {
				PictureDynamic.Tab tab = new PictureDynamic.Tab();
				tab.tag_name = label.tag_name;
				dynamic.tag_list.add(tab);
			}
		}

		dynamic.is_local = 1;
		return dynamic;
	}

	/**
	 * Set once the content or error view is shown, so the delayed timeout does nothing afterwards;
	 * the retry listener resets it before calling initData again.
	 */
	private boolean contentShown = false;

	/**
	 * Replaced by each place search result and handed to SelectLocationActivity as the list to
	 * choose from.
	 */
	private ArrayList<MJPoiItem> poiItems = new ArrayList<>();

	/**
	 * A failure shows the error view with its retry button; success stores the weather for
	 * publishPictures and reveals the content.
	 */
	private void requestWeather() {
		SimplyWeatherManager.getInstance().getWeather(areaInfo,
				new SimplyWeatherManager.OnGainWeatherCallback() {
					@Override
					public void onFail() {
						showErrorView(R.string.no_network);
					}

					@Override
					public void onSuccess(SimplyWeatherManager.SimplyWeather simplyWeather) {
						weather = simplyWeather;
						showContentView();
					}
				});
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP makes Android reuse an existing DynamicHomeActivity in the task and
	 * clear the activities above it.
	 */
	private void openDynamicHome(long dynamic_id) {
		Intent intent = new Intent(this, DynamicHomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("dynamic", buildDynamic(dynamic_id));
		startActivity(intent);
	}

	private void showContentView() {
		contentShown = true;
		statusLayout.showContentView();
		titleBar.showRightLayout();
	}

	private void showErrorView(@StringRes int id) {
		contentShown = true;
		statusLayout.showErrorView(id);
	}

	/**
	 * Runs OVER_TIME ms after initData. It returns at once if a callback has already shown
	 * content; otherwise it stops locating and shows the content anyway. The failure text is set
	 * only when the label is still empty, because a place search with results fills the label
	 * without marking content as shown.
	 */
	private void onLocationTimeout() {
		if (contentShown) {
			return;
		}
		if(locationManager != null){
			locationManager.stopLocation();
		}
		if (TextUtils.isEmpty(locationText.getText())) {
			locationText.setText(DeviceTool.getStringById(R.string.location_fail));
		}
		showContentView();
	}

	/**
	 * Looks the credit API up lazily and keeps it; when no implementation is found the report is
	 * skipped.
	 */
	private void reportCredit() {
		if (creditApi == null) {
			creditApi = APIManager.getLocal(ICreditApi.class);
		}
		if (creditApi != null) {
			creditApi.opCredit(12);
		}
	}

	/**
	 * Also rerun by the retry button. When the screen was opened for an activity with a name, the
	 * caption starts as "#name#", which the text watcher then keeps as a fixed prefix. Each run
	 * posts a fresh timeout and starts a new location manager.
	 */
	@Override
	protected void initData() {
		if (activityId != 0 && !TextUtils.isEmpty(activityName)) {
			messageEdit.setText("#" + activityName + "#");
		}
		statusLayout.showLoadingView();
		statusLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLocationTimeout();
			}
		}, OVER_TIME);
		locationManager = new MJLocationManager();
		locationManager.startLocation(getApplicationContext(), MJLocationSource.MOJI_LOCATION, this);
		//规则项
		if (TextUtils.isEmpty(LiveViewPrefer.getInstance().getRuleH5Url())) {
			ruleLayout.setVisibility(View.GONE);
		} else {
			ruleLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Confirms before leaving the screen with unsaved edits. The publish-click event gets "2" when
	 * the dialog is shown, while the publish action reports "1".
	 */
	private void showExitDialog() {
		String title = getString(R.string.exit_this_edit);
		MJDialogDefaultControl.Builder builder = new MJDialogDefaultControl.Builder(this);
		builder.content("\n" + title + "\n");
		builder.negativeText(R.string.crop__cancel);
		builder.canceledOnTouchOutside(true);
		builder.positiveText(R.string.exit);
		builder.onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
			@Override
			public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.show();
		EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PUBLISH_CLICK, "2");
	}

	/**
	 * While the progress overlay is visible, the left title button cancels the upload instead of
	 * asking to exit. Publishing needs a login: without one it starts the login flow with request
	 * code 102, and onActivityResult starts the upload once login has succeeded.
	 */
	@Override
	protected void initEvent() {
		titleBar.setLeftText("取消", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (processLayout.getVisibility() == View.VISIBLE) {
					cancelUpload();
				} else {
					showExitDialog();
				}
			}
		});
		titleBar.addAction(new MJTitleBar.ActionText(R.string.publish) {
			@Override
			public void performAction(View view) {
				EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PUBLISH_CLICK, "1");
				if (AccountProvider.getInstance().isLogin()) {
					uploadTask = new AsyncUploadPic(ThreadPriority.NORMAL);
					uploadTask.execute(ThreadType.IO_THREAD);
				} else {
					AccountProvider.getInstance().loginForResultWithSource(UploadPhotoActivity.this, 102, 1);
				}
			}
		});
		// The publish action stays hidden until showContentView runs, so it cannot be used before
		// location or weather has settled.
		titleBar.hideRightLayout();
		locationLayout.setBackgroundDrawable(new MJStateDrawable(R.drawable.d_ffffffff, 1));
		ruleLayout.setBackgroundDrawable(new MJStateDrawable(R.drawable.d_ffffffff, 1));
		locationLayout.setOnClickListener(this);
		ruleLayout.setOnClickListener(this);
		watermarkSwitch.setOnClickListener(this);
		statusLayout.setOnRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				contentShown = false;
				initData();
			}
		});
		// Limits the caption to 140 characters and keeps the activity hashtag prefix. Deleting
		// characters or calling setText inside afterTextChanged runs the watcher again, so pasting
		// up to 150 characters briefly shows (150/140), then ends at (140/140) after the
		// truncation pass. If an edit removes the "#name#" prefix, the previous text is restored
		// and the caret moves to its end.
		messageEdit.addTextChangedListener(new TextWatcher() {
			private String previousText;

			@Override
			public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				int length = editable.length();
				limitNumView.setText("(" + length + "/140)");
				if (length > 140) {
					editable.delete(140, editable.length());
					ToastTool.showToast(R.string.at_most_140_character);
				}
				if (activityId != 0 && !TextUtils.isEmpty(activityName)) {
					if (!editable.toString().startsWith("#" + activityName + "#")) {
						messageEdit.setText(previousText);
						messageEdit.setSelection(previousText.length());
					}
				}
				previousText = messageEdit.getText().toString();
			}
		});
	}

	/**
	 * A three-column grid shows the items; the adapter gets this activity as its ClickCallback,
	 * which it uses to call openCamera.
	 */
	@Override
	protected void initView() {
		statusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
		titleBar = (MJTitleBar) findViewById(R.id.title_layout);
		messageEdit = (EditText) findViewById(R.id.et_message_content);
		limitNumView = (TextView) findViewById(R.id.tv_limit_num);
		pictureRecyclerView = (RecyclerView) findViewById(R.id.picture_recyclerview);
		locationLayout = findViewById(R.id.rl_loaction);
		locationText = (TextView) findViewById(R.id.location);
		watermarkSwitch = (TextView) findViewById(R.id.tv_water_mark_switch);
		processLayout = findViewById(R.id.process_layout);
		arcProcess = (ArcProcess) findViewById(R.id.arcprocess);
		ruleLayout = findViewById(R.id.ll_rule_layout);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
		pictureRecyclerView.setLayoutManager(gridLayoutManager);
		UploadPhotoAdapter uploadPhotoAdapter = new UploadPhotoAdapter(liveViewItems, this, openCameraType);
		pictureRecyclerView.setAdapter(uploadPhotoAdapter);
	}

	/**
	 * Reads the items, activity id and name, camera type and source from the launching intent. If
	 * there is no intent, the fields keep their defaults.
	 */
	@Override
	protected void initWindow() {
		setContentView(R.layout.activity_upload_photo);
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		liveViewItems = intent.getParcelableArrayListExtra(EXTRA_DATA);
		activityId = intent.getLongExtra(EXTRA_DATA_ACTIVITY_ID, 0);
		activityName = intent.getStringExtra(EXTRA_DATA_ACTIVITY_NAME);
		openCameraType = intent.getIntExtra(EXTRA_DATA_OPEN_CAMERA_TYPE, 0);
		source = intent.getIntExtra(EXTRA_DATA_SOURCE, -1);
		EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PUBLISH, "" + source);
	}

	/**
	 * Uploads the photos one by one on a background thread, then publishes them from the
	 * main-thread completion callback.
	 */
	private class AsyncUploadPic extends MJAsyncTask<Void, Integer, ArrayList<String>> {

		/**
		 * Set when the background work starts; publishPictures sends the time elapsed since then
		 * as the upload duration.
		 */
		private long startTime;

		public AsyncUploadPic(ThreadPriority threadPriority) {
			super(threadPriority);
		}

		/**
		 * Resets the progress overlay so the screen can be edited again, and tells the user the
		 * upload was cancelled.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			arcProcess.setAngle(0);
			processLayout.setVisibility(View.GONE);
			ToastTool.showToast(R.string.cancel_upload);
		}

		/**
		 * Hides the keyboard and shows the progress overlay; the back key and the left button
		 * check this overlay's visibility to tell whether an upload is in progress.
		 */
		@Override
		protected void onPreExecute() {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
			processLayout.setVisibility(View.VISIBLE);
			arcProcess.setAngle(0);
		}

		/**
		 * Cancellation is checked before each item, after compression and after the upload, and a
		 * cancelled run returns null. When compression fails, the original file path is uploaded
		 * instead. An empty, non-JSON or pathless response skips the item, leaving fewer paths
		 * than items, which publishPictures treats as a failure.
		 */
		@Override
		protected ArrayList<String> doInBackground(Void... voids) {
			startTime = System.currentTimeMillis();
			ArrayList<String> paths = new ArrayList<String>();
			final int itemCount = liveViewItems.size();
			for (int i = 0; i < itemCount; i++) {
				if (isCancelled()) {
					return null;
				}
				LiveViewItem item = liveViewItems.get(i);
				Uri originalUri = item.originalUri;
				String originalFilePath = ImageUtils.getImgPathByUri(originalUri);
				File tempImage = FileUtils.getTempFile("liveview_photo" + System.currentTimeMillis(), "jpg");
				String picFilePath = tempImage.getPath();
				boolean compress = CompressUtils.compress(originalUri, tempImage);
				if (isCancelled()) {
					return null;
				}
				if (compress) {
					originalFilePath = picFilePath;
				}

				final int itemIndex = i;
				uploadImage = new UploadImage(originalFilePath, "https://upload.example/snsupload/upload/json/upload",
						new ProgressListener() {
							@Override
							public void update(long bytesWritten, long contentLength, boolean done) {
								// Turns the progress of one file into overall progress: with 3
								// items and item index 1 at 50%, (100 + 50) / 3 = 50. The value is
								// capped at 99 so that 100 appears only after the publish
								// succeeds.
								int rawProcess = (int) (bytesWritten * 100 / contentLength);
								int process = (itemIndex * 100 + rawProcess) / itemCount;
								if (process >= 99) {
									process = 99;
								}
								publishProgress(process);
							}
						});
				RequestBuilder requestBuilder = new RequestBuilder.Builder()
						.connectTimeout(60)
						.readTimeout(60)
						.writeTimeout(60)
						.build();
				uploadImage.setRequestBuilder(requestBuilder);
				String result = uploadImage.executeSync();
				if (isCancelled()) {
					return null;
				}
				// A response with a non-zero code but a path still counts as uploaded; its message
				// is only shown as a toast.
				if (!TextUtils.isEmpty(result) && Utils.isJSONFormat(result)) {
					Gson gson = new GsonBuilder().create();
					UploadResult uploadResult = gson.fromJson(result, UploadResult.class);
					if (uploadResult == null || TextUtils.isEmpty(uploadResult.path)) {
						continue;
					}
					if (uploadResult.code != 0 && !TextUtils.isEmpty(uploadResult.msg)) {
						ToastTool.showToast(uploadResult.msg);
					}
					paths.add(uploadResult.path);
				}
			}
			return paths;
		}

		@Override
		protected void onPostExecute(ArrayList<String> paths) {
			publishPictures(paths);
		}

		/**
		 * A null list from a cancelled run, or fewer paths than items, resets the overlay, asks
		 * the user to retry and logs the item count and network type. Otherwise path i is paired
		 * with item i; the order matches because paths are added in item order and a full list
		 * means no item was skipped.
		 */
		private void publishPictures(ArrayList<String> paths) {
			final int itemCount = liveViewItems.size();
			if (paths == null || paths.size() < itemCount) {
				arcProcess.setAngle(0);
				processLayout.setVisibility(View.GONE);
				ToastTool.showToast(R.string.new_live_view_publish_failed_retry);
				EventManager.getInstance().notifEventWithProperty(EVENT_TAG.NEWLIVEVIEW_PUBLISH_FAIL,
						"" + itemCount, DeviceTool.getNetworkType());
			} else {
				final int successCount = paths.size();
				ArrayList<NewPictureResult> rs = new ArrayList<>();
				for (int i = 0; i < paths.size(); i++) {
					String path = paths.get(i);
					LiveViewItem item = liveViewItems.get(i);
					NewPictureResult result = new NewPictureResult();
					result.device = item.model;
					result.path = path;
					result.location = item.lbs;
					result.latitude = item.latitude;
					result.longitude = item.longitude;
					result.location_type = item.location_type;
					result.orientation = item.orientation;
					result.take_time = item.time;
					// A missing size of 0 is sent as 500.
					result.width = item.width == 0 ? 500 : item.width;
					result.height = item.height == 0 ? 500 : item.height;
					// Province, city, district and street come from the device location and are
					// shared by every picture, unlike the per-item coordinates.
					result.province = province;
					result.city = city;
					result.district = district;
					result.street = street;
					result.picture_folder = item.isCamera;
					result.tag_list = item.labels;
					// Weather exists only when a camera item triggered requestWeather and it
					// succeeded. The description starts with the temperature and "℃", then adds
					// the condition and the comma-separated wind and air-quality parts, each left
					// out when empty.
					if (weather != null) {
						result.w_condition = weather.w_condition;
						result.w_icon = weather.w_icon;
						result.w_temperature = weather.w_temperature;
						result.w_wind_level = weather.w_wind_level;
						result.w_aqi = weather.w_aqi;
						// 塞入天气描述数据
						StringBuilder desc = new StringBuilder();
						desc.append(weather.temperature);
						desc.append("℃");
						if (!TextUtils.isEmpty(weather.condition)) {
							desc.append(weather.condition);
						}
						if (!TextUtils.isEmpty(weather.windDescription)) {
							desc.append("，");
							desc.append(weather.windDescription);
						}
						if (!TextUtils.isEmpty(weather.aqiDescription)) {
							desc.append("，");
							desc.append("空气质量：");
							desc.append(weather.aqiDescription);
						}
						result.weather_desc = desc.toString();
					}
					rs.add(result);
				}
				long uploadTime = System.currentTimeMillis() - startTime;
				String networkType = DeviceTool.getNetworkType();
				String message = messageEdit.getText().toString();
				String poiName = "";
				if (selectedPoi != null) {
					if (Utils.isEmptyWithCheckNull(selectedPoi.cityName)) {
						poiName = selectedPoi.title;
					} else {
						poiName = selectedPoi.cityName + "·" + selectedPoi.title;
					}
				}
				if (areaInfo == null) {
					areaInfo = new AreaInfo();
				}

				// Falls back to 1 when the intent has no upload type extra.
				int type = 1;
				if (getIntent() != null) {
					type = getIntent().getIntExtra(EXTRA_DATA_UPLOAD_TYPE, 1);
				}
				publishRequest = new NewPictureRequest(rs, uploadTime, networkType, areaInfo.cityId,
						activityId, latitude, longitude, poiName, message, locationType, watermarkEnabled, type);
				publishRequest.execute(new MJBaseHttpCallback<UpLoadPictureSuccessResult>() {
					@Override
					protected void onSuccess(UpLoadPictureSuccessResult response) {
						// A reply that is not OK shows the server description and then calls
						// onFailed(null), which hides the overlay without a second toast.
						if (!response.OK()) {
							ToastTool.showToast(response.getDesc());
							onFailed(null);
							return;
						}
						publishProgress(100);
						processLayout.setVisibility(View.GONE);
						if (successCount != itemCount) {
							ToastTool.showToast(DeviceTool.getStringById(R.string.new_live_view_publish_failed,
									successCount, (itemCount - successCount)));
						} else {
							ToastTool.showToast(R.string.publish_success);
						}
						// After success it reports the credit, opens the local preview, finishes
						// this screen and logs the success with the source.
						reportCredit();
						openDynamicHome(response.group_id);
						finish();
						EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PUBLISH_SUCCESS, "" + source);
					}

					@Override
					protected void onFailed(MJException e) {
						processLayout.setVisibility(View.GONE);
						if (e != null) {
							ToastTool.showToast(R.string.new_live_view_publish_failed_retry);
						}
					}
				});
			}

		}

		/**
		 * Passes the 0 to 100 percentage from publishProgress to the arc view.
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			arcProcess.setAngle(values[0]);
		}
	}

	/**
	 * Codes 101, 102, 103 and 123 match the requests started by this screen: 101 for place
	 * selection, 102 for login, 103 for the tag editor, and 123 for the picker or camera result
	 * that leads into the editor.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 101) { // 获取位置信息
			if (resultCode == RESULT_OK) {
				PoiItemSimply simply = data.getParcelableExtra("result_extra_location_info");
				// type -2 is treated as no place: the label shows extraText, the selection is
				// cleared and locationType returns to 0.
				if (simply.type == -2) {
					locationText.setText(simply.extraText);
					locationType = 0;
					selectedPoi = null;
				} else {
					if (Utils.isEmptyWithCheckNull(simply.cityName)) {
						locationText.setText(simply.title);
					} else {
						locationText.setText(simply.cityName + "·" + simply.title);
					}
					locationType = 1;
					selectedPoi = simply;
				}
			}
		} else if (requestCode == 102) { // 登录
			// Login was requested from the publish action, so the upload restarts only if the user
			// is now logged in.
			if (AccountProvider.getInstance().isLogin()) {
				uploadTask = new AsyncUploadPic(ThreadPriority.NORMAL);
				uploadTask.execute(ThreadType.IO_THREAD);
			}
		} else if (requestCode == 123) { // 编辑标签; 上一页返回数据,或者是照相机直接返回
			if (resultCode == RESULT_OK) {
				ArrayList<Image> images = data.getParcelableArrayListExtra("result_extra_data");
				boolean isCamera = data.getBooleanExtra("result_extra_from_camera", false);
				if (!isCamera) {  // 选择
					for (int i = 0; i < this.liveViewItems.size(); i++) {
						LiveViewItem item = this.liveViewItems.get(i);
						Image findImage = null;
						// 找到原先已经编辑过的
						for (Image image : images) {
							if (item.originalUri.equals(image.originalUri)) {
								// item 对应的image在之前已经选过并且编辑了;
								findImage = image;
								break;
							}
						}
						if (findImage == null) {
							// 这个item在第一次编辑时选中过,但之后用户未选中
							liveViewItems.remove(item);
							i--;
						} else {
							//已经编辑过的直接移除相册中选中的
							images.remove(findImage);
						}
					}
				}

				Intent intent = new Intent(this, EditLableActivity.class);
				intent.putParcelableArrayListExtra("extra_data_liveview_item", this
						.liveViewItems);
				intent.putParcelableArrayListExtra("extra_data_image", images);
				intent.putExtra("extra_data_activity_id", activityId);
				intent.putExtra("extra_data_activity_name", activityName);
				intent.putExtra("extra_data_open_camera_type", openCameraType);
				startActivityForResult(intent, 103);
			}
		} else if (requestCode == 103) { // 编辑标签, 返回显示liveview
			if (resultCode == RESULT_OK) {
				ArrayList<LiveViewItem> liveViewItems = data.getParcelableArrayListExtra("extra_data");
				this.liveViewItems.clear();
				this.liveViewItems.addAll(liveViewItems);
				pictureRecyclerView.getAdapter().notifyDataSetChanged();
			}
		}
	}

	/**
	 * The watermark switch toggles straight away, while the location and rules rows go through
	 * Utils.canClick first. The place search radius sent is 5000 when no place is selected and
	 * 3000 otherwise.
	 */
	@Override
	public void onClick(final View view) {
		if (view.getId() == R.id.tv_water_mark_switch) {
			watermarkEnabled = watermarkEnabled == 1 ? 0 : 1;
			if (watermarkEnabled == 0) {
				watermarkSwitch.setText(R.string.close_water_mark);
				watermarkSwitch.setBackgroundResource(R.drawable.activity_upload_photo_watermark_close);
			} else {
				watermarkSwitch.setText(R.string.open_water_mark);
				watermarkSwitch.setBackgroundResource(R.drawable.activity_upload_photo_watermark_open);
			}
		} else if (Utils.canClick()) {
			int id = view.getId();
			if (id == R.id.rl_loaction) { // 地址
				Intent intent = new Intent(this, SelectLocationActivity.class);
				Bundle bundle = new Bundle(5);
				bundle.putParcelable("extra_selected_item", selectedPoi);
				bundle.putParcelableArrayList("extra_pois", PoiItemSimply.convert(poiItems));
				bundle.putInt("extra_location_radius", selectedPoi == null ? 5000 : 3000);
				intent.putExtras(bundle);
				startActivityForResult(intent, 101);
				EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PUBLISH_LOCATION_CLICK);
			} else if (id == R.id.ll_rule_layout) { // 规则layout
				String ruleH5Url = LiveViewPrefer.getInstance().getRuleH5Url();
				if (!TextUtils.isEmpty(ruleH5Url)) {
					MJRouter.getInstance().build("web/activity").withString("target_url", ruleH5Url).start();
					EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PUBLISH_RULES_CLICK);
				}
			}
		}
	}

	/**
	 * Cancels any upload in flight and stops location updates, so no callback reaches the
	 * destroyed screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelUpload();
		if (locationManager != null) {
			locationManager.stopLocation();
		}
	}

	/**
	 * Always consumes the back key: during an upload it cancels it, otherwise it asks before
	 * exiting.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (processLayout.getVisibility() == View.VISIBLE) {
				cancelUpload();
			} else {
				showExitDialog();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * An empty AreaInfo lets publishing continue without a city; the label shows the failure text
	 * and the content appears.
	 */
	@Override
	public void onLocateError(MJLocation location) {
		areaInfo = new AreaInfo();
		locationText.setText(DeviceTool.getStringById(R.string.location_fail));
		showContentView();
	}

	/**
	 * Stores the city details and coordinates, then searches for places within 3000 around the
	 * point with an empty keyword; onPoiSearched handles the reply.
	 */
	@Override
	public void onLocateSuccess(MJLocation location) {
		areaInfo = new AreaInfo();
		areaInfo.cityId = location.getMJCityID();
		areaInfo.cityName = location.getMJCityName();
		areaInfo.streetName = location.getStreet();
		areaInfo.isLocation = true;
		areaInfo.timestamp = String.valueOf(System.currentTimeMillis());

		latitude = location.getLatitude();
		longitude = location.getLongitude();
		address = location.getAddress();
		province = location.getProvince();
		city = location.getCity();
		district = location.getDistrict();
		street = location.getStreet();
		// 地图poi搜索
		MJLocationManager.poiSearchBuilder(getApplicationContext()).setQuery("",
				AMAP_SEARCH_POI_TYPE, "")
				.setBounds(new MJLatLonPoint(latitude, longitude), 3000)
				.setListener(this).build().searchPOIAsyn();
		// 判断是否有相机的项
		boolean hasCameraItem = false;
		// Weather is fetched only when at least one item has isCamera == 1; otherwise the content
		// is shown right away, and the place search may still fill the label later.
		for (LiveViewItem item : liveViewItems) {
			if (item.isCamera == 1) {
				hasCameraItem = true;
				break;
			}
		}
		// 有相机的项再去请求天气
		if (hasCameraItem) {
			requestWeather();
		} else {
			showContentView();
		}
	}

	@Override
	public void onOtherDataReady(MJLocation location) {

	}

	/**
	 * Reports the time since the last onResume as the duration event with tag "3".
	 */
	@Override
	protected void onPause() {
		super.onPause();
		long time = System.currentTimeMillis() - resumeTime;
		EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_CAMERA_DURATION, "3", time);
	}

	@Override
	public void onPoiItemSearched(MJPoiItem poiResult, int rCode) {

	}

	/**
	 * With no results, the label shows the street address and the content appears. Otherwise the
	 * first result becomes the default selection and the label, but content is left to the weather
	 * reply or the timeout, and locationType stays 0.
	 */
	@Override
	public void onPoiSearched(MJPoiResult result, int rCode) {
		poiItems = result.getPois();
		if (poiItems == null || poiItems.size() < 1) {
			locationText.setText(address);
			showContentView();
		} else {
			MJPoiItem poiItem = poiItems.get(0);
			String cityName = poiItem.getCityName();
			String subName = poiItem.getTitle();
			if (Utils.isEmptyWithCheckNull(cityName)) {
				locationText.setText(subName);
			} else {
				locationText.setText(cityName + "·" + subName);
			}
			selectedPoi = PoiItemSimply.convert(poiItem);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeTime = System.currentTimeMillis();
	}

	/**
	 * Called by the adapter. It passes the current items to PhotoActivity as already chosen
	 * images, in camera mode without the gallery, with a limit of 9 and all crop values 0.
	 */
	@Override
	public void openCamera() {
		ArrayList<Image> data = new ArrayList<>();
		if (liveViewItems != null) {
			for (LiveViewItem item : liveViewItems) {
				Image image = new Image(item.originalUri);
				image.contentUri = item.contentUri;
				image.isCamera = item.isCamera;
				data.add(image);
			}
		}
		PhotoActivity.takePhoto(this, new GalleryOptions.Builder().setSingle(false).setLimit(9).useGallery(false)
						.create(),
				new CropOptions.Builder().setAspectX(0).setAspectY(0).setOutputX(0).setOutputY(0).create(),
				openCameraType,
				data);
	}
}
