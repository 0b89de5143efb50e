/*
 * Shows a full-screen camera preview where a single finger focuses and two fingers zoom; the
 * action button takes a picture, which is processed off the main thread. The JPEG bytes from the
 * CameraView callback are decoded at a reduced sample size, rotated by their EXIF orientation and
 * cut to the screen aspect ratio. The result is then shown in the holder ImageView so the fixed
 * crop square can be read from its drawing cache, rotated by the device orientation and saved to
 * CAMERA_CROP_PATH. After a successful save CameraResultActivity opens, and its OK result finishes
 * this activity with RESULT_OK.
 */
package com.dradenix.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.camera.model.Exif;
import com.dradenix.camera.model.Param;
import com.dradenix.cameraview.CameraView;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogLoadingControl;
import com.dradenix.tool.BitmapTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CameraActivity extends MJActivity implements View.OnClickListener {

	/**
	 * The single output file shared with CameraResultActivity and GalleryOpActivity; every save
	 * overwrites it, and the result screen decodes it from this path.
	 */
	public static final String CAMERA_CROP_PATH = FilePathUtil.getRootMojiPath() + File.separator + "camera_crop.jpg";

	private CameraView cameraView;
	private CameraView.Callback cameraCallback;
	private View actionView;
	private View cancelView;
	private int screenWidth, screenHeight;
	private ImageView holder;
	/**
	 * A square in holder pixel coordinates, built in onCreate, that captureCropArea cuts out of
	 * the holder's drawing cache.
	 */
	private Rect cropRect;
	/**
	 * Written by photoTask on the IO thread and read on the main thread in saveCroppedPhoto, which
	 * only runs from that task's onPostExecute.
	 */
	private Bitmap croppedBitmap;
	private MJDialog loadingDialog;
	private MJAsyncTask photoTask, saveTask;

	/**
	 * Finger distance in pixels at the last zoom step; the initial 1 only matters if a two-finger
	 * ACTION_MOVE arrives before any ACTION_POINTER_DOWN.
	 */
	private float lastSpacing = 1;
	private OrientationEventListener orientationListener;
	/**
	 * Device rotation in degrees (0, 90, 180 or 270) applied to the saved crop; it stays 0 when no
	 * orientation listener was created.
	 */
	private int rotation;
	public static final int REQUEST_CODE = 233;
	public static final String PARAMS = "params";



	/**
	 * Limits x to the range [min, max]; here it keeps focus-area edges inside the camera's
	 * -1000..1000 area space.
	 */
	private static int clamp(int x, int min, int max) {
		if (x > max) {
			return max;
		}
		if (x < min) {
			return min;
		}
		return x;
	}

	/**
	 * Maps a touch point in screen pixels to Camera.Area coordinates, where each axis of the
	 * preview runs from -1000 to 1000. For example, a tap at x=540 on a 1080-wide screen gives
	 * centerX = 540/1080*2000-1000 = 0, and with focusAreaSize 1 the area is 300, so left=-150 and
	 * right=150. Near an edge, clamping shrinks the rectangle instead of shifting it: centerX 950
	 * gives right=1000, not 1100.
	 */
	private static Rect toFocusRect(float x, float y, float focusAreaSize, int width, int height) {

		int centerX = (int) (x / width * 2000 - 1000);

		int centerY = (int) (y / height * 2000 - 1000);
		// 设置点击对焦区域的大小是300*300
		int areaSize = Float.valueOf(focusAreaSize * 300).intValue();
		int left = clamp(centerX - areaSize / 2, -1000, 1000);
		int top = clamp(centerY - areaSize / 2, -1000, 1000);
		int right = clamp(centerX + areaSize / 2, -1000, 1000);
		int bottom = clamp(centerY + areaSize / 2, -1000, 1000);
		//设置对焦区域的坐标
		RectF rectF = new RectF(left, top, right, bottom);
		return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
	}

	/**
	 * Reads the holder as it is rendered, scaled by the ImageView, and cuts out cropRect. If
	 * cropRect does not fit inside the cache bitmap, the whole cache bitmap is returned uncropped.
	 * The caller must set the holder image first.
	 */
	private Bitmap captureCropArea() {
		holder.setDrawingCacheEnabled(true);
		holder.buildDrawingCache();
		Bitmap bitmap = holder.getDrawingCache();

		if (cropRect.left + cropRect.width() <= bitmap.getWidth()
				&& cropRect.top + cropRect.height() <= bitmap.getHeight()) {
			bitmap = Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(),
					cropRect.height());
			holder.destroyDrawingCache();
		}
		return bitmap;
	}

	/**
	 * Euclidean distance between pointers 0 and 1; callers only use it when at least two pointers
	 * are down.
	 */
	private static float getFingerSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Cancels any running autofocus, then sets one focus area around the touch point when the
	 * device supports focus areas, and starts autofocus. The focus mode read before setParameters
	 * is written back once focusing ends. Touch coordinates are scaled against the screen size, so
	 * the preview is taken to cover the full screen.
	 */
	private void focusOnTouch(MotionEvent event, Camera camera) {

		final int screenWidth = this.screenWidth;
		final int screenHeight = this.screenHeight;

		Rect focusRect = toFocusRect(
				event.getX(),
				event.getY(),
				1,
				screenWidth,
				screenHeight);

		camera.cancelAutoFocus();
		Camera.Parameters parameters = camera.getParameters();

		// 如果设备支持设置对焦区域
		if (parameters.getMaxNumFocusAreas() > 0) {
			List<Camera.Area> focusAreas = new ArrayList<>();
			// Camera.Area weights range from 1 to 1000; 800 gives this single area a high
			// priority.
			focusAreas.add(new Camera.Area(focusRect, 800));
			parameters.setFocusAreas(focusAreas);
		} else {
			MJLogger.i("CameraActivity", "focus areas not supported");
		}
		final String currentFocusMode = parameters.getFocusMode();
		camera.setParameters(parameters);

		camera.autoFocus(new Camera.AutoFocusCallback() {
			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				Camera.Parameters params = camera.getParameters();
				params.setFocusMode(currentFocusMode);
				//恢复聚焦前的对焦模式
				camera.setParameters(params);
			}
		});
	}

	/**
	 * Moves the zoom index one step per call, bounded to 0..getMaxZoom(); at a bound the same
	 * value is set again.
	 */
	private void changeZoom(boolean isZoomIn, final Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		if (parameters.isZoomSupported()) {
			int maxZoom = parameters.getMaxZoom();
			int currentZoom = parameters.getZoom();
			if (isZoomIn && currentZoom < maxZoom) {
				currentZoom++;
			} else if (!isZoomIn && currentZoom > 0) {
				currentZoom--;
			}
			parameters.setZoom(currentZoom);
			camera.setParameters(parameters);
		} else {
			MJLogger.i("CameraActivity", "zoom not supported");
		}

	}

	/**
	 * Runs on the main thread from photoTask's onPostExecute, because it sets the image on the
	 * view and reads the view's drawing cache. Only the rotation and the file and media writes go
	 * to the IO thread.
	 */
	private void saveCroppedPhoto() {
		holder.setImageBitmap(croppedBitmap);
		final Bitmap bitmap = captureCropArea();

		saveTask = new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.BACKGROUND) {

			@Override
			protected Boolean doInBackground(Void... voids) {
				if (isCancelled()) {
					return false;
				}
				// rotation is read when the task runs, so it reflects the device orientation at
				// save time, not at shutter time.
				final boolean success = BitmapTool.saveBitmap(rotateBitmap(bitmap, rotation), CAMERA_CROP_PATH);
				try {
					// A failed gallery insert is only printed; the returned success depends on
					// saveBitmap alone.
					MediaStore.Images.Media.insertImage(getContentResolver(), CAMERA_CROP_PATH, "camera_crop.jpg", null);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + CAMERA_CROP_PATH)));

				MJLogger.d("CameraActivity", "saveOrigin");
				return success;
			}

			@Override
			protected void onPostExecute(Boolean success) {
				loadingDialog.dismiss();
				if (success) {
					// This activity stays open under the result screen until onActivityResult
					// decides whether to finish.
					CameraResultActivity.start(CameraActivity.this, CameraResultActivity.REQ_CODE);
				} else {
					setResult(PhotoCameraImpl.RESULT_FAIL);
					finish();
				}
			}
		}.execute(ThreadType.IO_THREAD);
	}

	/**
	 * Returns a new bitmap rotated by the given degrees with filtering. createBitmap sizes the
	 * output to the rotated bounds, so 90 or 270 swaps width and height.
	 */
	private Bitmap rotateBitmap(Bitmap origin, int errori) {

		Matrix matrix = new Matrix();

		int w = origin.getWidth();

		int h = origin.getHeight();

		matrix.setRotate(errori);
		// 围绕原地进行旋转

		return Bitmap.createBitmap(origin, 0, 0, w, h, matrix, true);

	}

	private void initData() {
		cameraCallback = new CameraView.Callback() {
			@Override
			public void onCameraClosed(CameraView cameraView) {
				MJLogger.d("CameraActivity", "onCameraClosed");
			}

			@Override
			public void onCameraOpened(CameraView cameraView) {
				MJLogger.d("CameraActivity", "onCameraOpened");
			}

			@Override
			public void onPictureTaken(CameraView cameraView, final byte oringe[]) {
				photoTask = new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.BACKGROUND) {

					@Override
					protected Boolean doInBackground(Void... params) {
						if (isCancelled()) {
							return false;
						}
						// Stops the preview after the shot; onResume starts it again when the
						// activity returns to the foreground.
						CameraActivity.this.cameraView.stop();
						// Reads the capture's EXIF orientation in degrees so the decoded bitmap
						// can be turned upright before cropping.
						final int errori = Exif.getOrientation(oringe);
						// Decodes at a sample size that fits the screen dimensions rather than the
						// full sensor resolution.
						Bitmap bitmap = getFitSampleBitmap(oringe, screenWidth, screenHeight);
						bitmap = rotateBitmap(bitmap, errori);

						try {

							int x = 0, y = 0, width, height;
							final float bitmapWidth = bitmap.getWidth();
							final float bitmapHeight = bitmap.getHeight();
							final float screenWidthRatio = (float) screenWidth / screenHeight;

							// Crops the decoded photo to the screen aspect ratio, anchored at the
							// top-left corner. A photo wider than the screen keeps its full
							// height, and the width becomes screenWidth scaled by bitmapHeight /
							// screenHeight. A taller photo keeps its full width, and the height
							// becomes screenHeight scaled by bitmapWidth / screenWidth.
							if (bitmapWidth / bitmapHeight > screenWidthRatio) {
								// Example: a 1600x900 bitmap on a 1080x1920 screen has ratio 1.78
								// > 0.5625, so ratio = 900/1920 = 0.46875, width =
								// (int)(1080*0.46875) = 506 and height = 900.
								float ratio = bitmapHeight / screenHeight;
								width = (int) (screenWidth * ratio);
								height = (int) bitmapHeight;
							} else {
								float ratio = bitmapWidth / screenWidth;
								width = (int) bitmapWidth;
								height = (int) (screenHeight * ratio);
							}

							croppedBitmap = Bitmap.createBitmap(bitmap, x, y, width, height);

						} catch (Exception e) {
							e.printStackTrace();
							return false;
						}
						return true;
					}

					@Override
					protected void onPostExecute(Boolean result) {
						super.onPostExecute(result);
						if (result) {
							// Continues on the main thread, where the holder view can be updated
							// and captured.
							saveCroppedPhoto();
						} else {
							loadingDialog.dismiss();
							setResult(PhotoCameraImpl.RESULT_FAIL);
							finish();
						}
					}
				}.execute(ThreadType.IO_THREAD);
			}
		};
		cameraView.addCallback(cameraCallback);
		actionView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}

	/**
	 * The Param travels as a Serializable extra; onCreate reads it back to pick a tip and to
	 * create the orientation listener.
	 */
	public static void start(Activity activity, int requestCode, Param param) {
		Intent intent = new Intent(activity, CameraActivity.class);
		intent.putExtra(PARAMS, param);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Uses the bounds that were decoded into options. For a landscape image the two limits are
	 * swapped so they match its orientation, and the smaller of the two downscale ratios is
	 * rounded. Example: a 4000x3000 photo with limits 1080x1920 becomes 1920x1080; the ratios are
	 * 2.08 and 2.78, so the result is 2. An image within both limits keeps 1.
	 */
	public int getFitInSampleSize(int maxWidth, int maxHeight, BitmapFactory.Options options) {
		int extraX = options.outWidth;
		int extraY = options.outHeight;
		if (extraX > extraY) {
			int temp = maxHeight;
			maxHeight = maxWidth;
			maxWidth = temp;
		}

		int inSampleSize = 1;

		if (extraX > maxWidth || extraY > maxHeight) {
			inSampleSize = Math.round(Math.min(
					(float) extraX / maxWidth,
					(float) extraY / maxHeight)
			);
		}
		return inSampleSize;
	}

	/**
	 * Decodes twice: first only the bounds, to choose inSampleSize, then the pixels at that sample
	 * size.
	 */
	public Bitmap getFitSampleBitmap(byte data[], int width, int height) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = getFitInSampleSize(width, height, options);
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * An OK from the result screen returns RESULT_OK and closes the camera. Any other result sets
	 * RESULT_CANCEL but leaves the camera open for another shot.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CameraResultActivity.REQ_CODE) {
			setResult(resultCode == RESULT_OK ? RESULT_OK : PhotoCameraImpl.RESULT_CANCEL);
			if (resultCode == RESULT_OK) {
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The action button builds a new loading dialog and triggers a capture; processing continues
	 * in onPictureTaken.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.camera_cancel) {
			finish();
		} else if (id == R.id.action) {
			loadingDialog = new MJDialogLoadingControl.Builder(this)
					.loadingMsg("图片处理中...")
					.cancelable(true)
					.canceledOnTouchOutside(false)
					.build();
			loadingDialog.show();
			cameraView.takePicture();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fullscreen flags are set before super.onCreate and setContentView so the layout is
		// created without the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);

		cameraView = (CameraView) findViewById(R.id.surface);
		actionView = findViewById(R.id.action);
		cancelView = findViewById(R.id.camera_cancel);
		screenWidth = DeviceTool.getScreenWidth();
		screenHeight = DeviceTool.getScreenHeight();

		holder = (ImageView) findViewById(R.id.holder);
		cameraView.getCamera();

		// Builds a square crop with side screenWidth minus twice (camera_margin + 4dp), starting
		// clip_top pixels from the top. Example: screenWidth 1080 with real 52 px gives a side of
		// 976 and the rectangle (52, top, 1028, top+976).
		int top = (int) DeviceTool.getDeminVal(R.dimen.clip_top);
		float small = DeviceTool.dp2px(4);
		float real = DeviceTool.getDeminVal(R.dimen.camera_margin) + small;
		float reckon = screenWidth - 2 * real;
		cropRect = new Rect();
		cropRect.set((int) real, top, (int) (real + reckon), (int) (top + reckon));

		initData();
		Intent intent = getIntent();
		if (intent != null && intent.getSerializableExtra(PARAMS) != null) {
			Serializable params = intent.getSerializableExtra(PARAMS);
			if (params != null) {
				List<String> tips = ((Param) params).focus_list;
				if (tips != null && !tips.isEmpty()) {
					TextView textView = (TextView) findViewById(R.id.tips);
					// Uses the current time modulo the list size as a cheap index, which always
					// falls within 0..size-1.
					int index = (int) (System.currentTimeMillis() % tips.size());
					textView.setText(tips.get(index));
				}
			}
			// The listener is created only when a PARAMS extra is present. onPause and onResume
			// skip it when it is absent.
			orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
				@Override
				public void onOrientationChanged(int orientation) {
					// Within 10 degrees of upright the rotation is set to 0. Readings inside the
					// windows around 90, 180 and 270 (the last being 260..290) set that angle.
					// Other readings keep the previous value, so 120 leaves an earlier 90 in
					// place.
					if (orientation == ORIENTATION_UNKNOWN) {
						rotation = 0;
						return;
					}
					if (orientation <= 350 && orientation >= 10) {
						if (orientation > 80
								&& orientation < 100) {
							rotation = 90;
						} else if (orientation > 170 && orientation < 190) {
							rotation = 180;
						} else if (orientation > 260 && orientation < 290) {
							rotation = 270;
						}
					} else {
						rotation = 0;
					}
					MJLogger.d("tes", "Orientation changed to " + orientation);
				}
			};
		}
	}

	/**
	 * Releases the camera and detaches the callback, then cancels a photo or save task only if it
	 * is still running, so a task that has already finished is left alone.
	 */
	@Override
	protected void onDestroy() {
		if (cameraView != null && cameraCallback != null) {
			if (cameraView.getCamera() != null) {
				cameraView.getCamera().release();
			}
			cameraView.removeCallback(cameraCallback);
			cameraCallback = null;
		}

		if (photoTask != null && !photoTask.isCancelled() && photoTask.getStatus() == MJAsyncTask.Status.RUNNING) {
			photoTask.cancel(true);
			photoTask = null;
		}
		if (saveTask != null && !saveTask.isCancelled() && saveTask.getStatus() == MJAsyncTask.Status.RUNNING) {
			saveTask.cancel(true);
			saveTask = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the preview and orientation updates while the activity is in the background;
		// onResume restarts both.
		cameraView.stop();
		if (orientationListener != null) {
			orientationListener.disable();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		cameraView.start();
		if (orientationListener != null) {
			orientationListener.enable();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final Camera camera = cameraView.getCamera();
		if (camera == null) {
			return super.onTouchEvent(event);
		}
		if (event.getPointerCount() == 1) {
			//单指手势
			focusOnTouch(event, camera);
		} else {
			//双指手势
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_POINTER_DOWN:
					//记录初始手势的间距
					lastSpacing = getFingerSpacing(event);
					break;
				case MotionEvent.ACTION_MOVE:
					float currentSpacing = getFingerSpacing(event);

					// 间距差值10用于降低灵敏度防抖动
					if (Math.abs(currentSpacing - lastSpacing) < 10) {
						// Small changes leave lastSpacing unchanged, so slow pinches build up
						// until they pass the 10 px threshold.
						return true;
					}
					// 根据手势间距增大或减小状态进行变焦
					if (currentSpacing > lastSpacing) {
						changeZoom(true, camera);
					} else if (currentSpacing < lastSpacing) {
						changeZoom(false, camera);
					}
					lastSpacing = currentSpacing;
					break;
			}
		}
		return true;
	}
}
