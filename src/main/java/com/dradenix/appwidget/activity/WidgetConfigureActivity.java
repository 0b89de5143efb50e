/*
 * Lets the user pick a skin for a home-screen weather widget by showing a preview image per
 * candidate skin in a paged view kept in step with a cover-flow gallery, then applying the chosen
 * skin. initData builds the candidate list, sizes the previews for the widget size and starts two
 * tasks: one loads the plain "ORG" preview quickly, the other produces every preview from cached
 * PNGs, bundled drawables, or by switching the live widget to each skin and copying the face image
 * it writes. The preview task hands results back through WidgetPreviewListener, which swaps them
 * into imageInfos and rebuilds both adapters. Applying a skin stores it, restarts the skin in a
 * SetSkinThread and finishes, and finish() registers and refreshes the widget.
 */
package com.dradenix.appwidget.activity;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.SettingRepeater;
import com.dradenix.appwidget.WeatherRepeater;
import com.dradenix.appwidget.core.AWPrefer;
import com.dradenix.appwidget.core.ELayer;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.core.MJAppWidgetProvider;
import com.dradenix.appwidget.core.MJWidgetManager;
import com.dradenix.appwidget.skin.DozeUtil;
import com.dradenix.appwidget.skin.Resolution;
import com.dradenix.appwidget.skin.SkinInfoSqliteManager;
import com.dradenix.viewpager.ScrollEnableViewPager;
import com.dradenix.fancycoverflow.FancyCoverFlow;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.tool.preferences.core.BaseProcessSafePreference;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.WeatherUpdateListener;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Acts as the widget configuration screen and as its own listener for button clicks, gallery
 * selection and clicks, and pager page changes, so the handlers below share selectedIndex and
 * interactionEnabled.
 */
public class WidgetConfigureActivity extends MJActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener,
		AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {

	private static final String TAG = "WidgetConfigureActivity";
	
	/**
	 * Singleton handle obtained in onCreate before initData, which needs it to list installed
	 * skins for this resolution and widget size.
	 */
	private SkinInfoSqliteManager skinManager;
	
	private ImageView backgroundView;
	
	private ScrollEnableViewPager previewPager;
	private FancyCoverFlow flowGallery;
	private Button moreButton;
	private Button applyButton;
	private LinearLayout loadingView;
	
	WidgetConfigPagerAdapter pagerAdapter;
	WidgetConfigFlowAdapter flowAdapter;
	
	/**
	 * Created in initData and reused by onResume and loadSkinSettingsIfEmpty to build the same
	 * resolution string for skin queries.
	 */
	Resolution resolution;
	private EWidgetSize widgetSize;
	
	// 必须保持image和skin一一对应
	private List<WidgetConfigImageInfo> imageInfos;
	
	// 首次配置使用
	private List<WidgetConfigImageInfo> newImageInfos;
	// the setting of each preview in newImageInfos, at the same position
	private List<WidgetUpdateSetting> previewSettings;
	/**
	 * Full candidate list in display order: five built-in entries followed by installed skins;
	 * rebuilt by buildSkinSettingList and walked by the preview task.
	 */
	private List<WidgetUpdateSetting> updateSettings;
	
	
	// 组件本身高度
	private int baseHeight;
	
	// 用于显示的宽高
	private int previewWidth;
	/**
	 * Size passed to the gallery adapter and used to derive negative gallery spacing; both come
	 * from calculateWidthHeight.
	 */
	private int previewHeight;
	
	// 宽度
	private int contentWidth;
	
	/**
	 * Widget height divided by width; used to compute baseHeight and to pad drawable previews to
	 * the same aspect in decodeCroppedPreview.
	 */
	private double sizeRatio = 0.5;
	
	/**
	 * Position of the current image in imageInfos and previewSettings; -1 until the first
	 * selection is recorded.
	 */
	private int selectedIndex = -1;
	
	// 是否跳过onResume(首次进入时跳过，义务过多）
	private boolean skipResume = false;
	// 是否禁止可与互动(有义务在初始化时禁止)
	private boolean interactionEnabled = true;
	
	private boolean selfInvoked = false;
	/**
	 * 0 when the screen is opened by the app itself, otherwise the id from the widget host, echoed
	 * back in the result intent.
	 */
	private int appWidgetId;
	
	/**
	 * Volatile because the preview task checks it from its worker thread to stop early and to skip
	 * capturing after onDestroy.
	 */
	private volatile boolean activityAlive = false;
	
	/**
	 * Count of installed skins for this size at the last load; onResume compares against a fresh
	 * count to decide whether to reload.
	 */
	private int skinCount = 0;
	
	// Skin the user applied while previews were still being captured
	private volatile WidgetUpdateSetting appliedSetting = null;
	
	// Whether a preview task is still running
	private boolean previewRunning = false;
	
	/**
	 * Reads how the screen was opened and derives widgetSize, which every later sizing and
	 * file-naming step depends on, so it runs first in onCreate.
	 */
	protected void initArgs() {
		
		Intent intent = getIntent();
		if (intent != null) {
			selfInvoked = intent.getBooleanExtra("isSelfInvoke", false);
			
			// A self-invoked launch carries the size as a string extra; a host launch only carries
			// the widget id, so the size is read from the provider registered for it.
			if (selfInvoked) {
				appWidgetId = 0;
				String widgetSizeStr = intent.getStringExtra("widgetSize");
				widgetSize = parseWidgetSize(widgetSizeStr);
			} else {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
					widgetSize = getWidgetSizeFromProvider(appWidgetId);
					
					// Setting RESULT_OK here, before any choice is made, means leaving the screen
					// by any path still reports success to the widget host, which treats a
					// canceled configuration result as a failure.
					Intent resultValue = new Intent();
					resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					setResult(RESULT_OK, resultValue);
				}
			}
		}
	}

	protected void initWindow() {
		setContentView(R.layout.activity_widget_configure);
	}

	protected void initView() {
		backgroundView = (ImageView) findViewById(R.id.iv_widget_config_bg);
		previewPager = (ScrollEnableViewPager) findViewById(R.id.vp_widget_preview);
		flowGallery = (FancyCoverFlow) findViewById(R.id.fcf_widget_choose);
		moreButton = (Button) findViewById(R.id.btn_widget_more);
		applyButton = (Button) findViewById(R.id.btn_widget_apply);
		loadingView = (LinearLayout) findViewById(R.id.ll_widget_preview_loading);
	}

	protected void initEvent() {
		moreButton.setOnClickListener(this);
		applyButton.setOnClickListener(this);
		flowGallery.setOnItemClickListener(this);
		flowGallery.setOnItemSelectedListener(this);
		previewPager.addOnPageChangeListener(this);
	}

	/**
	 * Runs from onCreate and again from onResume when the skin count changes; it starts a fresh
	 * imageInfos list and launches both the quick first-preview task and the full preview task,
	 * which later replace the list contents and rebuild the adapters.
	 */
	protected void initData() {

		resolution = new Resolution();
		
		// A null result from the skin query is treated as zero skins; buildSkinSettingList still
		// adds the five built-in entries in that case.
		List<String> skinLists = skinManager.findSKinByEWidgetSize(resolution.getResolutionString(this), widgetSize);
		if (null == skinLists) {
			skinCount = 0;
		} else {
			skinCount = skinLists.size();
		}
		
		buildSkinSettingList(skinLists);
		
		calculateWidthHeight();
		
		imageInfos = new ArrayList<WidgetConfigImageInfo>();
		
		// 加载当前皮肤
		loadFirstPreview();
		// 加载全部皮肤
		preparePreviewData();
		
	}
	
	/**
	 * Derives preview sizes from the usable screen width. Example with contentWidth 1000: ST_4x1
	 * gives baseHeight 250 and, with adjust 0.8, previewWidth 200 and previewHeight 800; ST_4x2
	 * gives baseHeight 541 and, with adjust 0.6, previewWidth 324 and previewHeight 600.
	 */
	private void calculateWidthHeight() {
		// 最大宽度应为减去两侧各15dp
		contentWidth =  DeviceTool.getScreenWidth() - DeviceTool.dp2px(2 * 15);
		
		// Without a known size the ratio defaults to 0.5 and the shrink factor to 0.6, the same as
		// the 5x2 case.
		if (null == widgetSize) {
			sizeRatio = 0.5;
			baseHeight = (int) (contentWidth * sizeRatio);
			previewWidth = (int) (baseHeight * 0.6);
			previewHeight = (int) (contentWidth * 0.6);
		} else {
			double adjust = 0.6;
			switch (widgetSize) {
			case ST_4x1:
				sizeRatio = 0.25;
				baseHeight = (int) (contentWidth * sizeRatio);
				adjust = 0.8;
				break;
			case ST_4x2:
				sizeRatio = 0.54166;
				baseHeight = (int) (contentWidth * sizeRatio);
				break;
			case ST_5x1:
				sizeRatio = 0.25;
				baseHeight = (int) (contentWidth * sizeRatio);
				adjust = 0.8;
				break;
			case ST_5x2:
				sizeRatio = 0.5;
				baseHeight = (int) (contentWidth * sizeRatio);
				break;
			default:
				sizeRatio = 0.5;
				baseHeight = (int) (contentWidth * sizeRatio);
				break;
			}

			// The one-row sizes use the larger factor 0.8, the two-row sizes keep 0.6.
			previewWidth = (int) (baseHeight * adjust);
			previewHeight = (int) (contentWidth * adjust);
			MJLogger.i(TAG, "calculateWidthHeight:" + previewWidth + ":" + previewHeight);
		}
	}

	
	/**
	 * One candidate: a skin id plus, for the "ORG" skin only, whether it is drawn with a
	 * background; the flag also selects the cached file name and drawable.
	 */
	private class WidgetUpdateSetting {
		
		public String skinId;
		public boolean background;
		
		public WidgetUpdateSetting(String skinId, boolean background) {
			this.skinId = skinId;
			this.background = background;
		}
	}
	
	// 先加载本地资源
	private void loadFirstPreview() {
		// Loads the background-less "ORG" preview off the main thread, from its cached PNG if that
		// decodes, otherwise from the bundled drawable (which also writes the cache), so one image
		// can appear before the full preview run finishes.
		new MJAsyncTask<Void, Void, Void>(ThreadPriority.HIGH) {

			private List<WidgetConfigImageInfo> firstPreviews;
			@Override
			protected void onPreExecute() {
				firstPreviews = new ArrayList<WidgetConfigImageInfo>();
				super.onPreExecute();
			}
			
			@Override
			protected Void doInBackground(Void... params) {
				try {
					WidgetUpdateSetting setting = new WidgetUpdateSetting("ORG", false);
					Bitmap fistBitmap = null;

					if (isLocalPreviewValid(setting)) {
						fistBitmap = BitmapFactory.decodeFile(getPreviewFilePath(setting));
					} else {
						fistBitmap = loadPreviewBitmap(widgetSize, setting);
						
					}

					// A null, recycled or zero-width bitmap is dropped, leaving nothing to add and
					// the gallery unchanged.
					if (fistBitmap != null && !fistBitmap.isRecycled() && fistBitmap.getWidth() > 0) {
						firstPreviews.add(new WidgetConfigImageInfo(fistBitmap));
						MJLogger.i(TAG, "setFirstPreview:" + firstPreviews.size());
					}
				} catch (Exception e) {
					MJLogger.e(TAG, e);
				} catch (OutOfMemoryError e) {
					MJLogger.e(TAG, e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Appends rather than replaces; the full preview task later clears imageInfos
				// before filling it, so this early image does not linger beside the final list.
				imageInfos.addAll(firstPreviews);
				notifyDataSetChanged();
				
				initGalleryAdapters(false);
				super.onPostExecute(result);
			}
			
		}.execute(ThreadType.CPU_THREAD);
	}
	
	// 按比例补齐预览图，居中绘制原图
	private Bitmap decodeCroppedPreview(int id) {
		// Pads a bundled preview drawable onto a transparent canvas whose height/width equals
		// sizeRatio, centering the original. Example with sizeRatio 0.5: a 400x150 image gets a
		// 400x200 canvas drawn at top 25; a 400x300 image is taller than 0.5 allows, so the canvas
		// becomes 600x300 and the image is drawn at left 100.
		Bitmap paddedBmp = null;
		try {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
			
			if (null == bitmap) {
				return null;
			}
			
			double originWidth = bitmap.getWidth();
			double originHeight = sizeRatio * bitmap.getWidth();
			int left = 0;
			int top = (int) ((originHeight - bitmap.getHeight()) / 2.0);
			// When the image is already taller than the ratio allows, the height is kept and the
			// width grown instead, so the image is padded left and right rather than cropped.
			if (originHeight < bitmap.getHeight()) {
				originHeight = bitmap.getHeight();
				originWidth = originHeight / sizeRatio;
				top = 0;
				left = (int) ((originWidth - bitmap.getWidth()) / 2.0);
			}
			paddedBmp = Bitmap.createBitmap((int) originWidth, (int) originHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(paddedBmp);
			canvas.drawBitmap(bitmap, left, top, null);
			
			// The decoded source is recycled because only the padded copy is returned to callers.
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
			return paddedBmp;
		} catch (OutOfMemoryError e) {
			MJLogger.e(TAG, e);
			System.gc();
		} catch (Exception e) {
			MJLogger.e(TAG, e);
		}
		return paddedBmp;
	}
	
	// 需要判断有无必要显示，判断当前系统中当前皮肤是否是预览皮肤
	// 	如果是，则通过更换皮肤预览
	//  改用异步预览
	private class AsyncGetWidgetPreview extends MJAsyncTask<Void, Void, Void> implements WidgetConfigListener {

		/**
		 * 是否加载完毕 
		 */
		private boolean loadingDone;
		// 注册监听，更新，然后获取bitmap
		private EWidgetSize widgetSize;
		
		/**
		 * Capacity-1 handshake between the preview loop and the skin-change callback: the loop
		 * puts before each live skin change and widgetConfigured takes after capturing, so a
		 * second put blocks until the previous skin's image has been copied and only one skin
		 * change is in flight.
		 */
		private LinkedBlockingQueue<Integer> skinQueue;
		
		private int previewIndex;
		private WidgetPreviewListener listener;
		
		private WidgetUpdateSetting currentSetting;
		
		private String originalSkinId = null;
		
		private boolean skinIdPending;
		
		public AsyncGetWidgetPreview(EWidgetSize widgetSize, WidgetPreviewListener listener) {
			super(ThreadPriority.HIGH);
			this.listener = listener;
			this.widgetSize = widgetSize;
			// Creating the task resets the shared newImageInfos and previewSettings, so both lists
			// start empty and stay the same length for each run.
			skinQueue = new LinkedBlockingQueue<Integer>(1);
			previewIndex = 0;
			newImageInfos = new ArrayList<WidgetConfigImageInfo>();
			previewSettings = new ArrayList<WidgetUpdateSetting>();
		}
		
		@Override
		protected void onPreExecute() {
			// loadingDone starts true so onPostExecute hides the loading view, unless the
			// early-ready path in addPreview has already done so; skinIdPending makes the loop
			// record the pre-preview skin just once.
			loadingDone = true;
			skinIdPending = true;
		}
		
		/**
		 * Callback from the widget manager after a requested skin change. On a successful ack
		 * while the activity lives, it copies the face image written for this widget size into the
		 * preview cache path, decodes it as the next preview and deletes the source file.
		 */
		@Override
		public void widgetConfigured(boolean isSuccessAckReceived) {
			try {
				if (isSuccessAckReceived && activityAlive) {
					
					// 存储路径
					String previewFile = getPreviewFilePath(currentSetting);
					// Built-in "ORG" settings never reach a live skin change because the loop
					// handles any id containing "org" from drawables, so no capture is attempted
					// for them.
					if (!"ORG".equalsIgnoreCase(currentSetting.skinId)) {
						String originFileName = null;
						switch (WidgetConfigureActivity.this.widgetSize) {
						case ST_4x1:
							originFileName = TIME_FILE_NAME_41;
							break;

						case ST_4x2:
							originFileName = TIME_FILE_NAME_42;
							break;
							
						case ST_5x1:
							originFileName = TIME_FILE_NAME_51;
							break;
							
						case ST_5x2:
							originFileName = TIME_FILE_NAME_52;
							break;
							
						default:
							break;
						}
						
						if (!TextUtils.isEmpty(originFileName)) {
							File f = new File(AppDelegate.getAppContext().getFilesDir(), originFileName);
							
							if (f.exists()) {
								MJLogger.i(TAG, "widgetConfigured:file exists" + f.getName());
								// The copy makes this skin's preview a cached file, so a later run
								// finds it through isLocalPreviewValid and skips the live skin
								// change.
								FileTool.copyFile(f.getAbsolutePath(), previewFile);
								decodePreviewFile(previewFile, previewIndex++, false, currentSetting);
								FileTool.deleteFile(f.getAbsolutePath());
							} else {
								MJLogger.i(TAG, "widgetConfigured:file not exists" + f.getName());
							}
						} else {
							MJLogger.i(TAG, "widgetConfigured:file null");
						}
					}
					
				}
				// Releases the queue slot whether or not the ack succeeded, so the blocked preview
				// loop can move to the next skin.
				skinQueue.take();
				
			} catch (Exception e) {
				MJLogger.e(TAG, e);
			}

		}

		/**
		 * Walks updateSettings in order and adds one preview per setting it can produce, choosing
		 * per entry: a valid cached PNG is decoded; an id containing "org" comes from a bundled
		 * drawable; any other skin is applied to the live widget and captured later in
		 * widgetConfigured.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try {
				if (null == widgetSize) {
					return null;
				}

				loadSkinSettingsIfEmpty();
				
				int length = updateSettings.size();
				
				MJLogger.i(TAG, "AsyncGetWidgetPreview:" + length);
				
				BaseProcessSafePreference pp = new ProcessPrefer();
				
				for (int i = 0; i < length; i++) {
					// Stops as soon as the activity is destroyed or the user applies a skin, so no
					// further live skin changes are started.
					if (!activityAlive || null != appliedSetting) {
						break;
					}
					
					WidgetUpdateSetting setting = updateSettings.get(i);
					if (null == setting || TextUtils.isEmpty(setting.skinId)) {
						continue;
					}
					
					MJLogger.i(TAG, "AsyncGetWidgetPreview:for " + setting.skinId);
					// 判断本地预览是否可使用，可使用者只读
					if (isLocalPreviewValid(setting)) {
						MJLogger.i(TAG, "AsyncGetWidgetPreview:for isLocalPreviewValid");
						decodePreviewFile(getPreviewFilePath(setting), previewIndex++, true, setting);
						continue;
					} else {
						MJLogger.i(TAG, "AsyncGetWidgetPreview:for no isLocalPreviewValid");
					}
					
					
					// The test is case-insensitive, so any id containing "org" is treated as
					// built-in and never switched on the live widget.
					if (setting.skinId.toLowerCase().contains("org")) {
						MJLogger.i(TAG, "AsyncGetWidgetPreview:for isLocalPreviewValid org");
						addOrgPreview(widgetSize, setting);
						continue;
					} else {
						MJLogger.i(TAG, "AsyncGetWidgetPreview:for isLocalPreviewValid !org");
					}
					
					// 阻塞获取
					skinQueue.put(1);
					
					// The skin in use before previewing is read only right before the first live
					// skin change, so originalSkinId stays null and no restore happens when every
					// preview came from files or drawables.
					if (skinIdPending) {
						originalSkinId = new SettingRepeater().getSkinID();
						skinIdPending = false;
					}
					
					// Stored for widgetConfigured, which runs later and needs to know which skin
					// the captured face image belongs to.
					currentSetting = setting;
					// 需要保存背景信息
					saveBackgroundPreference(setting);
					// 更新皮肤
					pp.setString(ProcessPrefer.KeyConstant.SKIN_ID, setting.skinId);
					// Passes this task as the listener so widgetConfigured is called once the
					// widget has been redrawn with the skin.
					MJWidgetManager.getInstance().changeSkin(getApplicationContext(), setting.skinId,
							this, widgetSize);
					
					MJLogger.i(TAG, "AsyncGetWidgetPreview:for end");
				}

				// A final put() waits until the last callback has taken the slot, so restoring
				// cannot race the last capture. Restores the skin that was active before previewing,
				// or the one the user applied meanwhile; this is skipped when every preview came
				// from local files or drawables.
				if (!TextUtils.isEmpty(originalSkinId)) {
					skinQueue.put(1);
					if (null != appliedSetting) {
						new SetSkinThread(appliedSetting).run();
					} else {
						pp.setString(ProcessPrefer.KeyConstant.SKIN_ID, originalSkinId);
						MJWidgetManager.getInstance().changeSkin(getApplicationContext(), originalSkinId, null, MJAppWidgetProvider.getUsingWidgetArr());
					}
				}
				
				// A destroyed activity gets no previews, so onPreviewLoaded receives an empty
				// newImageInfos.
				if (!activityAlive) {
					newImageInfos.clear();
					return null;
				}

			} catch (Exception e) {
				MJLogger.e(TAG, e);
			}
			
			return null;
		}
		
		/**
		 * Rebuilds the candidate list from the skin database when it is missing or empty, sharing
		 * buildSkinSettingList with initData and refreshing skinCount to match.
		 */
		private void loadSkinSettingsIfEmpty() {
			if (null == updateSettings || updateSettings.isEmpty()) {
				List<String> skinLists = skinManager.findSKinByEWidgetSize(resolution.getResolutionString(WidgetConfigureActivity.this), WidgetConfigureActivity.this.widgetSize);
				
				if (null == skinLists) {
					skinCount = 0;
				} else {
					skinCount = skinLists.size();
				}
				
				buildSkinSettingList(skinLists);
			}
		}

		/**
		 * Hands all captured previews to the activity through onPreviewLoaded, then clears the
		 * loading state only if the early-ready path did not.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (listener != null) {
				listener.onPreviewLoaded();
			}
			
			if (loadingDone) {
				setLoading("AsyncGetWidgetPreview", false);
			}
		}
		
		/**
		 * Produces a built-in preview from the bundled drawables; previewIndex advances only when
		 * a usable bitmap is returned.
		 */
		private void addOrgPreview(EWidgetSize widgetSize, WidgetUpdateSetting setting) {
			if (setting.skinId.toLowerCase().contains("org")) {
				Bitmap bitmap = loadPreviewBitmap(widgetSize, setting);
				if (null != bitmap && !bitmap.isRecycled()) {
					addPreview(bitmap, previewIndex++, false, setting);
				}
			}
		}
		
		/**
		 * Appends the bitmap and its setting together under the list lock, keeping newImageInfos
		 * and previewSettings index-aligned for ReInitData and the apply button.
		 */
		private void addPreview(Bitmap bitmap, int index, boolean isRemote, WidgetUpdateSetting setting) {
			try {
				if (null != bitmap && !bitmap.isRecycled() && bitmap.getWidth() > 0) {
					synchronized (newImageInfos) {
						newImageInfos.add(new WidgetConfigImageInfo(bitmap));
						previewSettings.add(setting);
					}

					// 在需要显示loading的情况下，有loading,没loading显示箭头
					if (!isRemote && index == 2
							&& listener != null && updateSettings.size() != 1) {
						// 如果数量为1
						// 第三张添加进入时，加载完成
						loadingDone = false;
						
						// Shows what is loaded so far and hides the loading view; clearing
						// loadingDone keeps onPostExecute from hiding it a second time.
						listener.onPreviewReady();
					}
				}
			} catch (Exception e) {
				MJLogger.e(TAG, e);
			}
		}
		
		/**
		 * 有可能是原始图片需要裁剪
		 * @param file
		 * @param index
		 * @param isRemote
		 * @param setting
		 * 
		 */
		private void decodePreviewFile(String file, int index, boolean isRemote, WidgetUpdateSetting setting) {
			// Decodes a preview PNG in two passes: first only its bounds, then the pixels at a
			// sample size chosen against the area of contentWidth by baseHeight.
			try {
				if (!TextUtils.isEmpty(file)) {
					// 获取BITMAP宽、高
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(file, opts);

					// A file whose header yields no positive size adds nothing, and the caller has
					// already advanced previewIndex.
					if (!opts.mCancel && opts.outHeight > 0 && opts.outWidth > 0) {
						opts.inSampleSize = calculateSampleSize(opts, contentWidth, baseHeight);
						opts.inJustDecodeBounds = false;
						Bitmap bitmap = BitmapFactory.decodeFile(file, opts);
						addPreview(bitmap, index, isRemote, setting);
					}
				}
			} catch (Exception e) {
				MJLogger.e(TAG, e);
			} catch (OutOfMemoryError e) {
				MJLogger.e(TAG, e);
			}
		}
	}
	
	/**
	 * Maps one of the four built-in ids and the widget size to a bundled drawable; sizes other
	 * than the four listed fall back to the 4x2 drawable, and the background flag matters only for
	 * "ORG". Any other id returns null.
	 */
	private Bitmap loadPreviewBitmap(EWidgetSize widgetSize, WidgetUpdateSetting setting) {
		int id = 0;
		
		if ("ORG".equalsIgnoreCase(setting.skinId)) {
			switch (widgetSize) {
			case ST_4x1:
				id = setting.background ? R.drawable.org3_widget_4x1_bg_preview : R.drawable.org3_widget_4x1_preview;
				break;

			case ST_4x2:
				id = setting.background ? R.drawable.org3_widget_4x2_bg_preview : R.drawable.org3_widget_4x2_preview;
				break;
				
			case ST_5x1:
				id = setting.background ? R.drawable.org3_widget_5x1_bg_preview : R.drawable.org3_widget_5x1_preview;
				break;
				
			case ST_5x2:
				id = setting.background ? R.drawable.org3_widget_5x2_bg_preview : R.drawable.org3_widget_5x2_preview;
				break;
				
			default:
				id = setting.background ? R.drawable.org3_widget_4x2_bg_preview : R.drawable.org3_widget_4x2_preview;
				break;
			}
		} else if ("ORG_BLACK".equalsIgnoreCase(setting.skinId)) {
			switch (widgetSize) {
			case ST_4x1:
				id = R.drawable.org3_widget_4x1_preview_black;
				break;

			case ST_4x2:
				id = R.drawable.org3_widget_4x2_preview_black;
				break;
				
			case ST_5x1:
				id = R.drawable.org3_widget_5x1_preview_black;
				break;
				
			case ST_5x2:
				id = R.drawable.org3_widget_5x2_preview_black;
				break;
				
			default:
				id = R.drawable.org3_widget_4x2_preview_black;
				break;
			}
		} else if ("ORG_WHITE".equalsIgnoreCase(setting.skinId)) {
			switch (widgetSize) {
			case ST_4x1:
				id = R.drawable.org3_widget_4x1_preview_white;
				break;

			case ST_4x2:
				id = R.drawable.org3_widget_4x2_preview_white;
				break;
				
			case ST_5x1:
				id = R.drawable.org3_widget_5x1_preview_white;
				break;
				
			case ST_5x2:
				id = R.drawable.org3_widget_5x2_preview_white;
				break;
				
			default:
				id = R.drawable.org3_widget_4x2_preview_white;
				break;
			}
		} else if ("ORG_7910".equalsIgnoreCase(setting.skinId)) {
			switch (widgetSize) {
			case ST_4x1:
				id = R.drawable.org_7910_4_1;
				break;

			case ST_4x2:
				id = R.drawable.org_7910_4_2;
				break;
				
			case ST_5x1:
				id = R.drawable.org_7910_5_1;
				break;
				
			case ST_5x2:
				id = R.drawable.org_7910_5_2;
				break;
				
			default:
				id = R.drawable.org_7910_4_2;
				break;
			}
			
		} else {
			return null;
		}
		
		Bitmap bitmap = decodeCroppedPreview(id);
		
		// The padded bitmap is also written to the preview cache path, so the next run decodes it
		// from file instead of drawing it again.
		if (null != bitmap && !bitmap.isRecycled() && bitmap.getWidth() > 0) {
			String previewFile = getPreviewFilePath(setting);
			saveBitmapToFile(previewFile, bitmap);
			return bitmap;
		}

		return null;
	}
	
	/**
	 * Writes the bitmap as PNG to the given path, closing the stream in finally even when compress
	 * or flush fails; errors are only logged and the caller still uses the bitmap.
	 */
	private void saveBitmapToFile(String previewFile, Bitmap bitmap) {
		if (!TextUtils.isEmpty(previewFile)) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(previewFile); //Create a new file, specify the path, and the filename of the image file to be output  
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();  
			} catch (Exception e) {
				MJLogger.e(TAG, e);
			} finally {
				try {
					if (null != fos) {
						fos.close();
					}
				} catch (Exception e) {
					MJLogger.e(TAG, e);
				}
			}
		}
	}
	
	/**
	 * Shows the loading view, which also disables interaction, then runs the full preview task;
	 * its listener places the results into the gallery and pager.
	 */
	private void preparePreviewData() {
		setLoading("preparePreviewData", true);
		// Cleared in onPreviewLoaded; while set, onResume does not restart loading when the skin
		// count changes.
		previewRunning = true;
		
		new AsyncGetWidgetPreview(widgetSize, new WidgetPreviewListener() {
			
			@Override
			public void onPreviewReady() {
				runOnUiThread(new ReInitData());
			}
			
			@Override
			public void onPreviewLoaded() {
				// Runs after the task finishes and replaces the gallery contents with every
				// preview produced, keeping the user's position where possible.
				previewRunning = false;
				// save
				int changed = selectedIndex;
				
				// set enabled false
				setInteractionEnabled(false);

				
				// Interaction is disabled around the swap so selection events fired while adapters
				// are replaced do not overwrite the saved position.
				imageInfos.clear();
				imageInfos.addAll(newImageInfos);
				
				notifyDataSetChanged();
				
				// re init UI
				initGalleryAdapters(false);
				
				// set enabled true
				setInteractionEnabled(true);
				
				// Clamps the saved position into range. Example: position 7 with 5 images becomes
				// 4; -1, or any position with an empty list, becomes 0.
				if (null != imageInfos && changed >= imageInfos.size()) {
					changed = imageInfos.size() - 1;
				}
				
				if (changed < 0) {
					changed = 0;
				}
				
				selectedIndex = changed;

				if (null != imageInfos && !imageInfos.isEmpty()) {
					flowGallery.setSelection(changed, false);
					previewPager.setCurrentItem(changed, false);
				}
			}
		}).execute(ThreadType.CPU_THREAD);
	}
 
	/**
	 * Rebuilds updateSettings in place. The five built-ins always lead in a fixed order: plain
	 * "ORG", "ORG" with background, white, black and 7910. Installed skins follow, skipping empty
	 * ids and any id containing "ORG" in any case so a built-in is not listed twice. Null is
	 * returned for a null or empty skin list, yet updateSettings still holds the five built-ins.
	 */
	private List<WidgetUpdateSetting> buildSkinSettingList(List<String> skinLists) {

		if (updateSettings == null) {
			updateSettings = new ArrayList<WidgetUpdateSetting>();
		} else {
			updateSettings.clear();
		}
		
		updateSettings.add(new WidgetUpdateSetting("ORG", false));
		updateSettings.add(new WidgetUpdateSetting("ORG", true));
		
		// 加入皮肤显示以供选择   没有添加进去就不要显示
		updateSettings.add(new WidgetUpdateSetting("ORG_WHITE", false));
		updateSettings.add(new WidgetUpdateSetting("ORG_BLACK", false));
		updateSettings.add(new WidgetUpdateSetting("ORG_7910", false));

		MJLogger.i(TAG, "convertSkinInfoStrList2SkinSettingList:" + (skinLists == null));
		if (null != skinLists && !skinLists.isEmpty()) {
			for (String skin : skinLists) {
				MJLogger.i(TAG, "convertSkinInfoStrList2SkinSettingList:" + skin);
				// 过滤掉不能使用的皮肤
				if (TextUtils.isEmpty(skin) || skin.toUpperCase().contains("ORG")) {
					continue;
				}
				
				updateSettings.add(new WidgetUpdateSetting(skin, false));
			}
		} else {
			return null;
		}
		
		return updateSettings;
	}

	/**
	 * Builds new adapters over the current imageInfos and styles the gallery; an empty list leaves
	 * the existing adapters in place. restore resets both views to the first image.
	 */
	@SuppressWarnings("deprecation")
	private void initGalleryAdapters(boolean restore) {
		if (null == imageInfos || imageInfos.isEmpty()) {
			return;
		}
		flowAdapter = new WidgetConfigFlowAdapter(getApplicationContext(),
				imageInfos, previewWidth, previewHeight, widgetSize, sizeRatio);
		flowGallery.setMaxRotation(0);
		flowGallery.setUnselectedAlpha(0.5f);
		flowGallery.setUnselectedSaturation(0);
		flowGallery.setUnselectedScale(0.4f);
		// Negative spacing overlaps neighbouring gallery items by a share of the preview height.
		// Example: previewHeight 600 for 4x2 on a screen at most 720 pixels wide gives -(600 ×
		// 0.23 × 0.8) = -110; sizes without a case keep the gallery's current spacing.
		boolean sizeStander = DeviceTool.getScreenWidth() <= 720;
		switch (widgetSize) {
		case ST_4x1:
			flowGallery.setSpacing((int) -(previewHeight * 0.33));
			break;

		case ST_4x2:
			flowGallery.setSpacing((int) -(previewHeight * 0.23 * (sizeStander ? 0.8 : 1.0)));
			break;
			
		case ST_5x1:
			flowGallery.setSpacing((int) -(previewHeight * 0.33));
			break;
			
		case ST_5x2:
			flowGallery.setSpacing((int) -(previewHeight * 0.27));
			break;
		}
		
		flowGallery.setScaleDownGravity(0.5f);

		pagerAdapter = new WidgetConfigPagerAdapter(getApplicationContext(),
				contentWidth, widgetSize, imageInfos);
		previewPager.removeAllViews();
		previewPager.setAdapter(pagerAdapter);
		flowGallery.setAdapter(flowAdapter);
		
		if (restore) {
			selectedIndex = 0;
			flowGallery.setSelection(0, false);
			previewPager.setCurrentItem(0, false);
		}
	}

	/**
	 * The "more" button opens the skin shop and the apply button applies the selected preview's
	 * skin; both fall back to location setup or the app's system settings page when the widget
	 * permissions are missing.
	 */
	@Override
	public void onClick(View v) {
		if (moreButton == v) {
			// 跳转！
			if (!EasyPermissions.hasPermissions(WidgetConfigureActivity.this, MJWidgetManager.PERMS)) {
				// With no saved city, missing permissions lead to refreshLocationWeather, which
				// relaunches the app; with cities, the user is sent to grant them in system
				// settings.
				if (new WeatherRepeater().getCityCount() == 0) {
					refreshLocationWeather();
				} else {
					openAppSettings();
				}
			} else {
				// The skin shop is started by explicit class name within this package.
				ComponentName cn = new ComponentName(getPackageName(), "com.dradenix.skinshop.SkinSelectorActivity");
				Intent intent = new Intent();
				intent.setComponent(cn);
				startActivity(intent);
			}
		} else if (applyButton == v) {
			
			if (EasyPermissions.hasPermissions(WidgetConfigureActivity.this, MJWidgetManager.PERMS)) {
				// selectedIndex is an image position, so it indexes previewSettings, which holds
				// each image's setting: a setting that produced no image shifts no later one.
				if (selectedIndex >= 0 && null != previewSettings
						&& selectedIndex < previewSettings.size()) {
					// Some skins require the user to answer a doze notice first; the apply then
					// runs from that notice's callback.
					if (DozeUtil.needDozeNotice(this, previewSettings.get(selectedIndex).skinId)) {
						DozeUtil.showDozeNotice(WidgetConfigureActivity.this, new DozeUtil.UserSettingListener() {
							@Override
							public void userSettled() {
								// selectedIndex is read when the user responds, not when the
								// notice was shown.
								applySkinSetting(previewSettings.get(selectedIndex));
							}
						});
					} else {
						applySkinSetting(previewSettings.get(selectedIndex));
					}
				}
				// Runs after applySkinSetting has begun finishing, so a first use without a saved
				// city also starts location and weather setup.
				if (new WeatherRepeater().getCityCount() == 0) {
					refreshLocationWeather();
				}
			} else {
				if (new WeatherRepeater().getCityCount() == 0) {
					refreshLocationWeather();
				} else {
					openAppSettings();
				}
			}

		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	// 切换上下图
	@Override
	public void onPageSelected(int pageIndex) {
		// Keeps the gallery in step with the pager by sending it a one-step arrow key in the
		// direction of the page change; selectedIndex is updated before the key so the gallery's
		// own selection callback sees a matching index and does not drive the pager back.
		if (interactionEnabled && selectedIndex != pageIndex) {
			// A move right from the initial -1 sends no key and only records the new index.
			if (selectedIndex != -1 && pageIndex > selectedIndex) {
				selectedIndex = pageIndex;
				flowGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			} else if (pageIndex < selectedIndex) {
				selectedIndex = pageIndex;
				flowGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			}
			selectedIndex = pageIndex;
		}
	}

	// 切换左右图
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pageIndex,
			long position) {
		// The reverse direction: a gallery selection moves the pager, guarded by the same index
		// check and by interactionEnabled.
		if (interactionEnabled && selectedIndex != pageIndex) {
			selectedIndex = pageIndex;
			previewPager.setCurrentItem(pageIndex);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pageIndex,
			long position) {
		// A click only moves the pager; selectedIndex is updated through the resulting
		// page-selected callback.
		if (interactionEnabled) {
			previewPager.setCurrentItem(pageIndex);
		}
	}
	
	/**
	 * 是否设置ui enabled
	 * 
	 */
	private void setInteractionEnabled(boolean enabled) {
		// The flag gates the selection and page callbacks, while scrolling and both buttons are
		// toggled directly so the user cannot act during loading or an adapter swap.
		interactionEnabled = enabled;
		flowGallery.setCanScroll(enabled);
		previewPager.setCanScroll(enabled);
		moreButton.setEnabled(enabled);
		applyButton.setEnabled(enabled);
	}
	
	/**
	 * Posted to the UI thread through runOnUiThread from the early-ready callback; its run method
	 * executes there and no new thread is started.
	 */
	private class ReInitData extends Thread {
		@Override
		public void run() {
			imageInfos.clear();
			// Locked because the preview task may still be adding to newImageInfos on its worker
			// thread while this copies it.
			synchronized (newImageInfos) {
				imageInfos.addAll(newImageInfos);
			}
			// Appends an entry with a null bitmap after the previews loaded so far; the final
			// onPreviewLoaded swap replaces the whole list.
			imageInfos.add(new WidgetConfigImageInfo(null));
			
			notifyDataSetChanged();

			// re init UI
			initGalleryAdapters(true);
			
			setLoading("ReInitData", false);
		}
	}
	
	/**
	 * Writes the chosen skin to preferences and tells the widget manager to apply it to every
	 * widget in use. applySkinSetting starts it on a new thread, while the preview task calls run
	 * directly on its own worker thread.
	 */
	private class SetSkinThread extends Thread {
		
		private WidgetUpdateSetting setting;
		private String skinId;
		
		public SetSkinThread(WidgetUpdateSetting setting) {
			this.setting = setting;
		}
		
		@Override
		public void run() {
			if (setting != null && !TextUtils.isEmpty(setting.skinId)) {
				skinId = setting.skinId;
				saveBackgroundPreference(setting);
			}
			
			if (!TextUtils.isEmpty(skinId)) {
				// 更新皮肤
				BaseProcessSafePreference pp = new ProcessPrefer();
				pp.setString(ProcessPrefer.KeyConstant.SKIN_ID, skinId);

				MJWidgetManager.getInstance().changeSkin(WidgetConfigureActivity.this, skinId, 
						null, MJAppWidgetProvider.getUsingWidgetArr());
			}

		}
	}

	/**
	 * For "ORG" the background flag maps to setWidgetUseBackOrg(0) when set and 1 when not; any
	 * other skin sets setWidgetUseBack(0).
	 */
	@SuppressWarnings("deprecation")
	private void saveBackgroundPreference(WidgetUpdateSetting setting) {
		AWPrefer awp = new AWPrefer(this);
		
		if ("ORG".equalsIgnoreCase(setting.skinId)) {
			awp.setWidgetUseBackOrg(setting.background ? 0 : 1);
		} else {
			awp.setWidgetUseBack(0);
		}
		
	}
	
	@Override
	protected void onResume() {
		// Skipped on the first resume after onCreate because initData has just run. Later resumes,
		// such as returning from the skin shop, reload only if the installed-skin count changed
		// and no preview task is running.
		if (!skipResume) {
			List<String> skinLists = skinManager.findSKinByEWidgetSize(resolution.getResolutionString(this), widgetSize);
			
			int size = 0;
			if (null == skinLists) {
				size = 0;
			} else {
				size = skinLists.size();
			}
			
			if (skinCount != size && !previewRunning) {
				skinCount = size;
				initData();
			}
		}
		
		// Reset so only the resume immediately after creation is skipped.
		skipResume = false;
		
		super.onResume();
	}
	
	/**
	 * Setup order matters: arguments first for widgetSize, activityAlive before the preview tasks
	 * that check it, the skin manager before initData, and views before listeners and data.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initArgs();
		
		// Without the widget permissions a blocking dialog offers the system settings page, but
		// setup below continues either way so previews still load.
		if (!EasyPermissions.hasPermissions(WidgetConfigureActivity.this, MJWidgetManager.PERMS)) {
			String message = getResources().getString(R.string.skin_fast_change_no_perm);
			View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_permission_setting, null);
			TextView title= (TextView) dialogView.findViewById(R.id.rational_text_title);
			TextView msg = (TextView) dialogView.findViewById(R.id.rational_text_content);
			TextView setting  = (TextView) dialogView.findViewById(R.id.rational_positive);
			TextView notuse  = (TextView) dialogView.findViewById(R.id.rational_negative);
			
			title.setText(R.string.widget_permiss_title);
			msg.setText(message);
			setting.setText(R.string.widget_permiss_sure);
			notuse.setText(R.string.widget_permiss_no);
			
			final MJDialog dialog = new MJDialogDefaultControl.Builder(this).build();
			dialog.setContentView(dialogView);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			
			setting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					SystemClock.sleep(100);
					openAppSettings();
				}
			});
			
			notuse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			SystemClock.sleep(100);
			dialog.show();
		}
		
		activityAlive = true;
		skipResume = true;
		
		skinManager = SkinInfoSqliteManager.getInstance();
		
		initWindow();
		initView();
		initEvent();
		initData();
	}
	
	/**
	 * Clearing the flag makes the preview loop stop at its next check and makes widgetConfigured
	 * skip capturing.
	 */
	@Override
	protected void onDestroy() {
		activityAlive = false;
		super.onDestroy();
		
	}
	
	/**
	 * Loading and interaction are opposite: showing the loading view disables scrolling and both
	 * buttons, hiding it enables them again.
	 */
	private void setLoading(String from, boolean loading) {
		MJLogger.i(TAG, "setLoading:" + from + loading);
		setInteractionEnabled(!loading);
		if (loading) {
			loadingView.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Either adapter may be null before initGalleryAdapters first runs, so each is checked.
	 */
	private void notifyDataSetChanged() {
		if (null != pagerAdapter) {
			pagerAdapter.notifyDataSetChanged();
		}
		
		if (null != flowAdapter) {
			flowAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * A cached preview counts as usable only if the file exists and its header decodes to positive
	 * width and height; any exception yields false.
	 */
	private boolean isLocalPreviewValid(WidgetUpdateSetting setting) {
		boolean valid = false;
		try {
			String filePath = getPreviewFilePath(setting);
			if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
				// get width, height
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filePath, opts);
				if (!opts.mCancel && opts.outHeight > 0
						&& opts.outWidth > 0) {
					valid = true;
				}
			}
		} catch (Exception e) {
			MJLogger.e(TAG, e);
		}

		return valid;
	}
	
	/**
	 * Returns null for a null setting or empty skin id. Example: skin "ORG" with background on a
	 * 4x2 widget gives the widget_preview directory path followed by
	 * "/ORGtrans_widget_preview.4x2.bkg.png"; a failed mkdirs is only logged.
	 */
	private String getPreviewFilePath(WidgetUpdateSetting setting) {
		String previewFile = null;
		if (null != setting && !TextUtils.isEmpty(setting.skinId)) {
			File dir = FileTool.getFilesDir(this, "widget_preview");
			// 目录不存在时创建
			String filePath = dir.getAbsolutePath();
			try {
				if (!dir.exists()) {
					boolean mkdirs = dir.mkdirs();
					if (!mkdirs) {
						MJLogger.w(TAG, "file not exists and mkdirs failed");
					}
				}
			} catch (Exception e) {
				MJLogger.e(TAG, e);
			}
			previewFile = filePath + "/" + setting.skinId + TRANS_WIDGET_PREIVEW + getSizeSuffix(setting.background);
		}
		return previewFile;
	}

	/**
	 * Sizes without a case get no size part, giving just ".png" or ".bkg.png".
	 */
	private String getSizeSuffix(boolean background) {
		String suffix = "";

		switch (widgetSize) {
		case ST_4x1:
			suffix = ".4x1";
			break;

		case ST_4x2:
			suffix = ".4x2";
			break;
			
		case ST_5x1:
			suffix = ".5x1";
			break;
			
		case ST_5x2:
			suffix = ".5x2";
			break;
		}
		
		if (background) {
			suffix += ".bkg";
		}
		
		suffix += ".png";
		
		return suffix;
	}
	
	/**
	 * Picks the smaller rounded ratio of actual to requested size, so the decoded image stays at
	 * least as large as requested in one dimension. Example: 2000x1000 against 1000x250 gives
	 * height ratio 4 and width ratio 2, so 2; 1200x600 against 1000x500 rounds both to 1.
	 */
	private int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			int heightRatio = 1;
			int widthRatio = 1;
			// A zero requested dimension leaves that ratio at 1 instead of dividing by zero.
			if (reqHeight != 0) {
				heightRatio = Math.round((float) height / (float) reqHeight);
			}
			if (reqWidth != 0) {
				widthRatio = Math.round((float) width / (float) reqWidth);
			}

			inSampleSize = (heightRatio < widthRatio) ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}
	
	/**
	 * Defaults to 4x2 when the host has no info for the id or the lookup throws; otherwise parses
	 * the provider component's text.
	 */
	private EWidgetSize getWidgetSizeFromProvider(int id) {
		EWidgetSize widgetSize = EWidgetSize.ST_4x2;
		try {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
			AppWidgetProviderInfo awpi = appWidgetManager.getAppWidgetInfo(id);
			if (null != awpi) {
				widgetSize = parseWidgetSize(awpi.provider.toString());
			}
		} catch (Exception e) {
			MJLogger.e(TAG, e);
		}
		return widgetSize;
	}
	
	private EWidgetSize parseWidgetSize(String providerStr) {
		// Tested in order by substring, and text matching none of the three becomes 5x2.
		if (providerStr.contains("4x1")) {
			return EWidgetSize.ST_4x1;
		} else if (providerStr.contains("4x2")) {
			return EWidgetSize.ST_4x2;
		} else if (providerStr.contains("5x1")) {
			return EWidgetSize.ST_5x1;
		} else {
			return EWidgetSize.ST_5x2;
		}
	}
	
	/**
	 * onPreviewReady fires from the preview task's worker thread once enough images exist to show;
	 * onPreviewLoaded fires after the task completes.
	 */
	private interface WidgetPreviewListener {
		public void onPreviewReady();
		
		public void onPreviewLoaded();
	}
	
	private void finishWithResult() {
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		setResult(RESULT_OK, resultValue);
		finish();
	}
	
	/**
	 * Every exit path, including back, registers the widget for this size and asks for a refresh
	 * at the config layer when the size is known.
	 */
	@Override
	public void finish() {
		// 添加按钮
		if (null != widgetSize) {
			MJAppWidgetProvider.addWidget(this, widgetSize);
			MJWidgetManager.getInstance().update(this, ELayer.CONFIG, widgetSize);
		}
		super.finish();
	}

	
	/**
	 * If either the location permissions or the widget permissions are missing, the app's launcher
	 * activity is opened in a new task and nothing else happens; otherwise a located weather
	 * update is requested.
	 */
	private void refreshLocationWeather() {
		boolean locationGranted = EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		boolean permissionGranted = EasyPermissions.hasPermissions(this, MJWidgetManager.PERMS);
		if (!locationGranted || !permissionGranted) {

			Intent intent = AppDelegate.getAppContext().getPackageManager()
					.getLaunchIntentForPackage(AppDelegate.getAppContext().getPackageName());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivity(intent);
			return;
		}
		if (locationGranted && permissionGranted) {
			final AreaInfo areaInfo = new AreaInfo();
			areaInfo.isLocation = true;
			new WeatherUpdater().updateWeather(areaInfo, new WeatherUpdateListener() {
				@Override
				public void onSuccess(List<Weather> list, com.dradenix.weatherprovider.update.Result result) {
					final Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);
					// Only a located result with a positive city id and a non-empty city name is
					// saved, as the current area at index 0 with the current time as its
					// timestamp.
					if (weather != null && weather.mDetail != null && weather.mDetail.mCityId > 0
							&& !TextUtils.isEmpty(weather.mDetail.mCityName)) {
						AreaInfo area = new AreaInfo();
						area.isLocation = true;
						area.isFootStep = false;
						area.cityId = (int)weather.mDetail.mCityId;
						area.cityName = weather.mDetail.mCityName;
						area.streetName = weather.mDetail.mStreetName;
						area.city_index = 0;
						area.timestamp = String.valueOf(System.currentTimeMillis());
						MJAreaManager.addAreaSetCurrent(area);
					}
				}

				@Override
				public void onFailure(List<AreaInfo> list, com.dradenix.weatherprovider.update.Result result) {
				}

				@Override
				public void onLocated(AreaInfo areaInfo, MJLocation mjLocation) {
				}
			});
		}
	}
	
	private void applySkinSetting(final WidgetUpdateSetting setting){
		// Set first so a running preview loop stops at its next check and, when restoring, applies
		// this setting instead of the skin that was active before previewing.
		appliedSetting = setting;
		final Thread thread = null != setting ? new SetSkinThread(setting) : null;
		if (null != thread) {
			thread.start();
			PatchedToast.makeText(this,
					R.string.skin_switch, 0).show();
		}
		// Finishing right away calls the overridden finish, which adds and refreshes the widget
		// while the skin change runs on its own thread.
		finishWithResult();
	}
	
	/** 定位AppWidget的存储相对路径 */
	public static final String TRANS_WIDGET_PREIVEW = "trans_widget_preview";
	
	/**
	 * File names in the app's files directory from which widgetConfigured copies the face image
	 * after a skin change, one per widget size.
	 */
	public static final String TIME_FILE_NAME_42 = "face_42.png";
	public static final String TIME_FILE_NAME_51 = "face_51.png";
	public static final String TIME_FILE_NAME_52 = "face_52.png";
	public static final String TIME_FILE_NAME_41 = "face_41.png";
	
	/**
	 * Opens this package's system details page; a device without that screen only logs the
	 * failure.
	 */
	private void openAppSettings() {
		try {
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.parse("package:" + getPackageName()));
			startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			MJLogger.e(TAG, anfe);
		}
	}

}
