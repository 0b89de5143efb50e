/*
 * Hosts the libGDX weather scene from MJSceneManager in a TextureView and feeds it a gravity or
 * accelerometer sensor while resumed. On pause it snapshots the rendered frame as a background.
 * When useFallbackBitmap is set or the API level is below 21, it does this synchronously into the
 * tagged bgImageView; otherwise it does it on an IO thread into the container's background. After
 * each resume, a delayed task sets a static preview drawable on the container. The sensor chosen
 * in onCreate is registered in onResume and unregistered in onPause.
 */
package com.dradenix.weathersence;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJFutureTask;
import com.dradenix.weathersence.sceneegg.SceneEggStateChangeListener;
import com.dradenix.weathersence.screen.CustomSensorListener;
import com.dradenix.weathersence.screen.SensorHolder;

import java.util.concurrent.Callable;

/**
 * 天气场景
 */
public class MJSceneFragment extends AndroidFragmentApplication {
	public static final String TAG = "MJSceneFragment";
	/**
	 * Minimum time in ms between resume and pause before a snapshot is taken. For example,
	 * resuming at 10000 and pausing at 10300 gives a 300 ms gap and no capture, while pausing at
	 * 10800 gives 800 ms and captures.
	 */
	public static final int MIN_PAUSE_GAP = 500;
	private CustomSensorListener sensorListener;
	private Sensor sensor;
	private SensorManager sensorManager;
	@Nullable
	private ImageView bgImageView;
	/**
	 * Bound to the thread that constructs the fragment. captureTask posts through it so the
	 * container background is set off the IO thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Id of the capture submitted to MJThreadManager, or -1 when there is none. onPause cancels it
	 * before submitting another.
	 */
	private int pendingTaskId = -1;
	private TextureView textureView;
	private View container;
	private boolean useFakeBackground = false;
	private boolean useFallbackBitmap = DeviceTool.isHuawei();
	/**
	 * Runs 5000 ms after resume unless a pause removes it first.
	 */
	private Runnable fakePreviewTask = new Runnable() {
		@Override
		public void run() {
			if (container != null) {
				container.setBackgroundResource(R.drawable.fake_scene_preview);
			}
		}
	};
	private Callable<Boolean> captureTask = new Callable<Boolean>() {

		@Override
		public Boolean call() {
			if (textureView != null) {
				try {
					// RGB_565 uses half the memory of ARGB_8888. A zero width or height makes
					// createBitmap throw; the catch logs this and the task returns false.
					Bitmap bitmap = Bitmap.createBitmap(getResources().getDisplayMetrics(), textureView.getWidth(), textureView.getHeight(), Bitmap.Config.RGB_565);
					final Bitmap snapshot = textureView.getBitmap(bitmap);
					// The frame is copied on the IO thread but applied on the handler's thread,
					// because views must be changed there.
					handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								ViewCompat.setBackground(container, new BitmapDrawable(snapshot));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					return true;
				} catch (Throwable e) {
					MJLogger.e(TAG, e);
				}
			}
			return false;
		}
	};
	private long lastResumeTime = 0;

	private void refreshBackground() {
		if (isRemoving()) {
			return;
		}
		// This branch reads the frame synchronously on the calling thread and shows it in
		// bgImageView instead of the container. A null frame falls back to the static preview
		// drawable.
		if (useFallbackBitmap || Build.VERSION.SDK_INT < 21) {
			try {
				Drawable drawable = null;
				Bitmap bitmap = textureView.getBitmap();
				if (bitmap == null) {
					drawable = ContextCompat.getDrawable(getContext(), R.drawable.fake_scene_preview);
					MJLogger.d(TAG, "finish get bitmap null");
				} else {
					drawable = new BitmapDrawable(bitmap);
					MJLogger.d(TAG, "bitmap size: " + bitmap.getByteCount());
				}
				if (bgImageView != null) {
					bgImageView.setImageDrawable(drawable);
					bgImageView.setVisibility(View.VISIBLE);
				}
			} catch (Throwable e) {
				MJLogger.e(TAG, e);
			}
		} else {
			pendingTaskId = MJThreadManager.getInstance().submitCancelable(new MJFutureTask<Boolean>(captureTask, ThreadPriority.HIGH), ThreadType.IO_THREAD);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Object sensorManagerObj = AppDelegate.getAppContext().getSystemService(Context.SENSOR_SERVICE);
		String sensorTag = "0";
		// Low-end devices skip sensors entirely, which leaves sensorTag as "0" and no listener.
		if (sensorManagerObj != null && !DeviceTool.isLowEndDevice()) {
			sensorManager = (SensorManager) sensorManagerObj;
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
			if (sensor == null) {
				sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				if (sensor != null) {
					sensorTag = "2";
				}
			} else {
				sensorTag = "1";
			}
			// mGravityValid is set only when a gravity or accelerometer sensor was found.
			if (sensor != null) {
				sensorListener = new CustomSensorListener();
				SensorHolder.mGravityValid = true;
			}
		}
		// Reports which sensor was chosen: 1 for gravity, 2 for accelerometer, 0 for none.
		EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_SENSOR, sensorTag);
		MJLogger.i(TAG, "mGravityValid: " + sensorTag);
		// Huawei devices on Android 7.x get no fake background
		boolean huaweiNougat = useFallbackBitmap && (Build.VERSION.SDK_INT == 24 || Build.VERSION.SDK_INT == 25);
		useFakeBackground = !huaweiNougat;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.disableAudio = true;
		// libGDX's own accelerometer and compass stay off. Motion input comes from the
		// sensorListener registered in onResume.
		config.useAccelerometer = false;
		config.useCompass = false;
		config.sdcard = FilePathUtil.getRootMobile();
		MJLogger.w(TAG, "onCreateView");
		View gView = initializeForView(MJSceneManager.getInstance().getScreen(), config);
		View root = null;
		if (container != null) {
			root = (View) container.getParent();
		}
		if (root != null) {
			// The background image view is found by tag on the container's parent. It stays null
			// when the container or its parent is missing, and refreshBackground then skips it.
			bgImageView = root.findViewWithTag("iv_weather_bg");
		}
		this.container = container;
		// The cast assumes initializeForView returns a TextureView, since captureTask and
		// refreshBackground read frames from it.
		this.textureView = (TextureView) gView;
		return gView;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		MJLogger.d(TAG, "onDestroy");
		// Releases the scene data and stops the listener after the base class has torn down the
		// libGDX application.
		MJSceneDataManager.Companion.getInstance().releaseScene();
		if (sensorListener != null) {
			sensorListener.stop();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (sensorManager != null && sensorListener != null) {
			sensorListener.reset();
			sensorManager.unregisterListener(sensorListener);
		}
		if (useFakeBackground) {
			// Drops a pending static preview so it cannot overwrite the snapshot taken below.
			handler.removeCallbacks(fakePreviewTask);
			// Resume-to-pause cycles of MIN_PAUSE_GAP ms or less skip the capture and keep
			// whatever background is already set.
			if (SystemClock.uptimeMillis() - lastResumeTime > MIN_PAUSE_GAP) {
				MJThreadManager.getInstance().cancelWork(pendingTaskId);
				pendingTaskId = -1;
				refreshBackground();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (sensorManager != null && sensor != null) {
			// 30000 is the sampling period in microseconds, which is 30 ms between events.
			sensorManager.registerListener(sensorListener, sensor, 30000);
		}
		if (useFakeBackground) {
			handler.postDelayed(fakePreviewTask, 5000);
		}
		// Recorded after registration so onPause can measure how long the fragment has been
		// resumed.
		lastResumeTime = SystemClock.uptimeMillis();
	}

	public void setSceneEggStateListener(SceneEggStateChangeListener chickEggListener) {
	}
}
