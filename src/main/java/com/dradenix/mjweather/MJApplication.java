/*
 * Sets up app-wide services for whichever process of the app is starting, with the work depending
 * on the process name. attachBaseContext stores the process name, the package name and two process
 * flags in static fields, and every later step reads them; Android calls it before onCreate.
 * onCreate first maps the process name to a per-process API service class for APIManager. It then
 * runs setup shared by all processes: preferences, the logger bridge, file paths, Rx schedulers,
 * networking and the WebView directory. Last, it branches into a full setup for "mj" processes, a
 * reduced one for ":mjskin", and a minimal one for every other process.
 */
package com.dradenix.mjweather;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.StrictMode;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.core.util.ObjectsCompat;
import androidx.multidex.MultiDexApplication;

import com.dradenix.api.APILifeCycle;
import com.dradenix.api.APIManager;
import com.dradenix.api.log.APILogger;
import com.dradenix.api.log.IAPILogger;
import com.dradenix.api.service.MainProcessAPIService;
import com.dradenix.api.service.ProcessQSAPIService;
import com.dradenix.api.service.ProcessdownloaderAPIService;
import com.dradenix.api.service.ProcessmjskinAPIService;
import com.dradenix.api.service.ProcessmonitorServiceAPIService;
import com.dradenix.api.service.ProcessnpthAPIService;
import com.dradenix.api.service.ProcesspushserviceAPIService;
import com.dradenix.appwidget.core.WidgetWeatherObserver;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJLifecycleAPILifeCycleHelper;
import com.dradenix.base.MJLifecycleHandler;
import com.dradenix.base.notify.MJNotifationChannelManager;
import com.dradenix.channel.ChannelReader;
import com.dradenix.common.InstallFrom;
import com.dradenix.common.MJProperty;
import com.dradenix.download.MJDownLoadManager;
import com.dradenix.dynamic.DynamicLoadManager;
import com.dradenix.helper.ContextLanguageHelper;
import com.dradenix.https.UrlReplaceInterceptor;
import com.dradenix.iapi.app.IAppApi;
import com.dradenix.index.IndexShareAPILifeCycle;
import com.dradenix.index.jump.MJIndexLifecycleAPILifeCycleHelper;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.mjweather.http.HttpListenerImpl;
import com.dradenix.mjweather.sdk.SDKInitHelper;
import com.dradenix.mjweather.setting.language.LanguageHelper;
import com.dradenix.mjweather.start_time.StartTimeHolder;
import com.dradenix.notify.NotifyLifeCycleHelper;
import com.dradenix.notify.NotifyPreference;
import com.dradenix.preferences.ActivityLifePrefer;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.SettingNotificationPrefer;
import com.dradenix.push.PushAPILifeCycleHelper;
import com.dradenix.requestcore.MJUAInterceptor;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.requestcore.datause.DataUsageInterceptor;
import com.dradenix.router.MJRouter;
import com.dradenix.share.entity.ShareNewConfig;
import com.dradenix.statistics.EventCommBody;
import com.dradenix.statistics.upload.LargeLogFileUploader;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.preferences.core.BaseProcessSafePreference;
import com.dradenix.tool.preferences.core.PrefenceManager;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.schedulers.MJSchedulersHelper;
import com.dradenix.tool.thread.wrapper.MJRunnable;
import com.dradenix.weatherprovider.api.WeatherAPILifeCycleHelper;
import com.dradenix.weatherprovider.provider.WeatherDataProvider;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.AutoUpdateManager;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import moji.com.service_loader_lib.MJServiceLoader;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.json.JSONObject;

public class MJApplication extends MultiDexApplication {

	/**
	 * 24 × 3600 × 1000 = 86,400,000 milliseconds, one day.
	 */
	public static final long HOUR24 = 24 * 3600 * 1000;
	/**
	 * Stays -1 until the main process measures its startup span in onCreate.
	 */
	public static long sStartTimeSplash = -1;
	/**
	 * Set by initProcessState from the running-process list. It is "" when the current pid is not
	 * found.
	 */
	public static String sProcessName;
	public static String sPackageName;
	/**
	 * True only when the process name equals the package name.
	 */
	public static boolean sIsMainProcess;
	/**
	 * True for the main process and for any process whose name starts with "<package>:mj". For
	 * example, "<package>:mjskin" counts, but "<package>:pushservice" does not.
	 */
	public static boolean sIsMJProcess;
	/**
	 * Starts empty and is filled by resolveChannel on the background init thread.
	 */
	public static String sPKGChannel = "";
	public static boolean sIsGray;
	/**
	 * Feeds the user-agent suffix, the logger and the stored version that initCommParams compares
	 * against its upgrade threshold.
	 */
	public static final int VERSION = 1007095802;

	/**
	 * Passed to SDKInitHelper.initSDK. This class never assigns it, so it holds Java's default
	 * false.
	 */
	private boolean sdkInitFlag;

	/**
	 * Configures the shared RequestManagerCenter. A URL-replacing interceptor and a network
	 * interceptor that adds the VERSION-based user-agent suffix are registered, and then the
	 * addHttpLog hook receives the instance.
	 */
	private void initNetwork() {
		RequestManagerCenter.setDebugFlag(isDebugBuild());
		RequestManagerCenter instance = RequestManagerCenter.getInstance();
		instance.setCacheDir(getCacheDir());
		instance.setListener(HttpListenerImpl.getInstance());

		instance.addInterceptor(new UrlReplaceInterceptor());

		instance.addNetworkInterceptor(new MJUAInterceptor(MJProperty.getMJUASuffix(VERSION)));
		addHttpLog(instance);
	}

	/**
	 * Re-reads the channel whenever the cached value is empty or still the default "4999", so a
	 * real channel replaces the default once the file yields one. For example, "" leads to a file
	 * read; if that read also gives "" or null, the value is set to "4999". Later calls with a
	 * real channel return the cached value without reading.
	 */
	private String resolveChannel() {
		if (TextUtils.isEmpty(sPKGChannel) || "4999".equals(sPKGChannel)) {
			sPKGChannel = readChannelFromFile();
			//如果无法从channel文件中拿到，将设置为默认值
			if (TextUtils.isEmpty(sPKGChannel)) {
				sPKGChannel = "4999";
			}
		}
		return sPKGChannel;
	}

	/**
	 * Finds the current pid in ActivityManager's running-process list. It returns "" when the list
	 * is null or empty or has no matching entry, and with "" both process flags end up false.
	 */
	private String getProcessName(Context context) {
		//获取当前进程的pid
		int pid = Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
		if (appProcesses == null || appProcesses.isEmpty()) {
			return "";
		}
		for (int i = 0, size = appProcesses.size(); i < size; i++) {
			ActivityManager.RunningAppProcessInfo appProcess = appProcesses.get(i);
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return "";
	}

	/**
	 * Parses the channel extra as JSON with keys uid, snsId and cSrc; optString yields "" for any
	 * missing key. An empty extra, or any exception such as malformed JSON, gives null, and
	 * initCommParams then leaves the install-source preferences unchanged.
	 */
	private InstallFrom readInstallFrom() {
		try {
			String content = ChannelReader.getExtra(this);
			if (TextUtils.isEmpty(content)) {
				return null;
			}
			JSONObject json = new JSONObject(content);
			String uid = json.optString("uid");
			String snsId = json.optString("snsId");
			String cSrc = json.optString("cSrc");
			InstallFrom data = new InstallFrom(uid, snsId, cSrc);
			return data;
		} catch (Exception e) {
			MJLogger.e("getInstallFrom", e);
		}
		return null;
	}

	/**
	 * Builds one line of space-separated KEY:[value] pairs from Build fields and stored
	 * preferences for MJLogger.init. If any read throws, appending stops, and the text gathered so
	 * far is still returned.
	 */
	private static String buildDeviceInfo() {
		StringBuilder sb = new StringBuilder();
		ProcessPrefer processPrefer = new ProcessPrefer();
		try {
			sb.append("VERSION.RELEASE:[" + Build.VERSION.RELEASE + "]");
			sb.append(" VERSION.CODENAME:[" + Build.VERSION.CODENAME + "]");
			sb.append(" VERSION.INCREMENTAL:[" + Build.VERSION.INCREMENTAL + "]");
			sb.append(" BOARD:[" + Build.BOARD + "]");
			sb.append(" DEVICE:[" + Build.DEVICE + "]");
			sb.append(" DISPLAY:[" + Build.DISPLAY + "]");
			sb.append(" FINGERPRINT:[" + Build.FINGERPRINT + "]");
			sb.append(" HOST:[" + Build.HOST + "]");
			sb.append(" MANUFACTURER:[" + Build.MANUFACTURER + "]");
			sb.append(" MODEL:[" + Build.MODEL + "]");
			sb.append(" PRODUCT:[" + Build.PRODUCT + "]");
			sb.append(" TAGS:[" + Build.TAGS + "]");
			sb.append(" TYPE:[" + Build.TYPE + "]");
			sb.append(" USER:[" + Build.USER + "]");
			sb.append(" BUILD_TYPE:[" + "prodrelease" + "]");
			sb.append(" BUILD_BRANCH:[" + "" + "]");
			sb.append(" BUILD_COMMIT:[" + "ec5b803" + "]");
			sb.append(" BUILD_TIME:[" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1615345430603L)) + "]");
			// Reads the channel that initCommParams stored. Because initBackgroundTasks runs
			// initCommParams before initLogger, the stored channel is written before this reads
			// it.
			sb.append(" CHANNEL:[" + processPrefer.getString(ProcessPrefer.KeyConstant.CHANNEL, "4999") + "]");
			sb.append(" VERSION:[" + processPrefer.getString(ProcessPrefer.KeyConstant.VERSION, "") + "]");
			sb.append(" PROCESS_MODE:[" + DynamicLoadManager.getCPUArch() + "]");
			sb.append(" UID:[" + processPrefer.getUserID() + "]");
			sb.append(" SNSID:[" + processPrefer.getSnsId() + "]");
			sb.append(" IDENTIFIER:[" + DeviceTool.getIMEI() + "]");
			sb.append(" AVATAR:[" + new DefaultPrefer().getAvatarId() + "]");
			sb.append(" PUSH_TOKEN:[" + processPrefer.getClientId() + "]");
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Bridges the API module's log calls to MJLogger. Each overload forwards its arguments
	 * unchanged to the MJLogger method of the same level.
	 */
	private void initApiLogger() {
		APILogger.setLogger(new IAPILogger() {
			@Override public void e(String tag, String msg) {
				MJLogger.e(tag, msg);
			}

			@Override public void i(String tag, String msg) {
				MJLogger.i(tag, msg);
			}

			@Override public void w(String tag, String msg) {
				MJLogger.w(tag, msg);
			}

			@Override public void e(String tag, String msg, Throwable tr) {
				MJLogger.e(tag, msg, tr);
			}

			@Override public void e(String tag, Throwable tr) {
				MJLogger.e(tag, tr);
			}
		});
	}

	/**
	 * Calls onSubCreate on every APILifeCycle implementation that the service loader finds. A null
	 * or empty set throws a RuntimeException that nothing here catches, so startup of the main
	 * process fails.
	 */
	private void initApiLifeCycle() {
		Set<APILifeCycle> lifeCycles = MJServiceLoader.getAllImpl(APILifeCycle.class);
		if (lifeCycles != null && lifeCycles.size() > 0) {
			for (APILifeCycle lifeCycle : lifeCycles) {
				lifeCycle.onSubCreate();
			}
		} else {
			MJLogger.i("initApiLifeCycle", "not found impl");
			throw new RuntimeException(" service loader error ");
		}
	}

	/**
	 * Adds every subscriber index from the service loader to one builder and installs the result
	 * as EventBus's default instance. An empty set, or an already installed default bus (which
	 * makes installDefaultEventBus throw), is caught and logged, and startup continues.
	 */
	private void initEventBusIndex() {
		try {
			EventBusBuilder eventBusBuilder = EventBus.builder();

			//手动加载全部注册的eventbus lib index
			Set<SubscriberInfoIndex> eventBusList = MJServiceLoader.getAllImpl(SubscriberInfoIndex.class);
			MJLogger.i("SubscriberInfoIndex", "found eventBusList " + eventBusList.size());
			if (eventBusList.size() == 0) {
				throw new RuntimeException("found eventbus index error");
			}

			for (SubscriberInfoIndex eventBus : eventBusList) {
				eventBusBuilder.addIndex(eventBus);
			}

			eventBusBuilder.installDefaultEventBus();
		} catch (Exception e) {
			MJLogger.e("initEventBusIndex", e);
		}

	}

	private void initFilePathConfig() {
		FilePathUtil.initFilePathConfig("moji", "Moji");
	}

	/**
	 * Runs from attachBaseContext, so it cannot rely on anything that onCreate sets up.
	 * AppDelegate receives the main-process flag computed from the same name comparison used for
	 * sIsMainProcess.
	 */
	private void initProcessState(Context context) {
		sProcessName = getProcessName(context);
		sPackageName = getPackageName();
		AppDelegate.initContext(context, sPackageName.equals(sProcessName));
		sIsMJProcess = sPackageName.equals(sProcessName) || (sProcessName.startsWith(sPackageName + ":mj"));
		sIsMainProcess = sPackageName.equals(sProcessName);
	}

	private void initLanguage() {
		LanguageHelper.initLanguageWithOwnerSelect();
	}

	/**
	 * Requires sProcessName to be set already. It is called from the CPU-thread init task, or from
	 * a pool thread in the push-service process.
	 */
	private void initLogger() {
		MJLogger.init(getApplicationContext(), isDebugBuild(), sProcessName, MJApplication.buildDeviceInfo(), VERSION, new LargeLogFileUploader());
	}

	/**
	 * Queues one high-priority task on a CPU thread; it runs alongside the rest of onCreate.
	 * initCommParams comes first so that the channel and version preferences are written before
	 * initLogger builds the device-info string from them.
	 */
	private void initBackgroundTasks() {
		MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.HIGH) {
			@Override public void run() {
				initCommParams();
				initLanguage();
				initLogger();
				MJAreaManager.getAllAreas();
				initShareConfig();
				LocationUtil.initLocation(isDebugBuild());
				initStetho();
				MJDownLoadManager.setGlobalDownloadListener(new MJDownloadListener());
			}
		}, ThreadType.CPU_THREAD);
	}

	/**
	 * Gives Picasso its own OkHttp client. It has a 60 × 1024 × 1024 = 62,914,560-byte disk cache
	 * in an "okhttp" subfolder, data-usage tracking as a network interceptor so only real network
	 * traffic is counted, the user-agent interceptor, and HTTP/1.1 only.
	 */
	private void initPicasso() {
		File file = new File(FilePathUtil.getPicassoCachePath());
		if (!file.exists()) {
			file.mkdirs();
		}
		OkHttpClient okHttpClient = new OkHttpClient.Builder()
			.cache(new Cache(new File(file, "okhttp"), 60 * 1024 * 1024))
			.addNetworkInterceptor(new DataUsageInterceptor())
			.addInterceptor(new MJUAInterceptor(MJProperty.getMJUASuffix(VERSION)))
			.protocols(Collections.singletonList(Protocol.HTTP_1_1))
			.build();
		OkHttp3Downloader okHttp3Downloader = new OkHttp3Downloader(okHttpClient);
		Picasso build = new Picasso.Builder(getApplicationContext())
			.downloader(okHttp3Downloader)
			.build();
		// Picasso rejects a second singleton with IllegalStateException. Catching it keeps the
		// instance installed first, for example when this runs twice in one process.
		try {
			Picasso.setSingletonInstance(build);
		} catch (IllegalStateException e) {
			MJLogger.e("initPicasso", e);
		}
	}

	private void initRxSchedulers() {
		MJSchedulersHelper.initRxSchedulersWithMJPools();
	}

	private void initShareConfig() {
		ShareNewConfig.initShareKey("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", "YOUR_WEIBO_APP_KEY", "YOUR_QQ_APP_ID");
	}

	/**
	 * From Android P on, processes of one app may not share a WebView data directory. Each
	 * non-main process therefore gets a suffix equal to its own name, set before any WebView is
	 * created in that process.
	 */
	private void initWebView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && ! ObjectsCompat.equals(sPackageName, sProcessName)) {
			WebView.setDataDirectorySuffix(sProcessName);
		}
	}

	/**
	 * Gates StrictMode, the canary hook and the debug flags passed to the network, logger,
	 * location and SDK setup.
	 */
	private boolean isDebugBuild() {
		return BuildConfig.MJ_DEBUG;
	}

	/**
	 * Falls back to "4999" only when ChannelReader.get throws. An empty or null result is returned
	 * as is, and resolveChannel then replaces it.
	 */
	private String readChannelFromFile() {
		try {
			return ChannelReader.get(this);
		} catch (Exception e) {

		}
		//如果失败，将拿默认值
		return "4999";
	}

	/**
	 * Stores the process state before onCreate runs, then calls the privacy-checker hook, which
	 * therefore sees the process fields already set.
	 */
	@Override protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		initProcessState(base);
		initPrivacyChecker();
	}

	/**
	 * Runs on the background init thread. It performs a one-time upgrade step, then stores
	 * version, channel and install source before EventCommBody.setParam reads them.
	 */
	public void initCommParams() {
		WeatherProvider.init(getApplicationContext(), isDebugBuild());
		BaseProcessSafePreference processPrefer = new ProcessPrefer();
		if (processPrefer.getInt(ProcessPrefer.KeyConstant.VERSION, VERSION) < 1007000099) {
			SettingNotificationPrefer.getInstance().setSettingPushCityID(MJAreaManager.getCurrentArea());
		}
		processPrefer.setInt(ProcessPrefer.KeyConstant.VERSION, VERSION);
		processPrefer.setString(ProcessPrefer.KeyConstant.CHANNEL, resolveChannel());

		InstallFrom installFrom = readInstallFrom();
		if (installFrom != null) {
			processPrefer.setString(ProcessPrefer.KeyConstant.INSTALL_FROM_UID, installFrom.getUid());
			processPrefer.setString(ProcessPrefer.KeyConstant.INSTALL_FROM_SNS_ID, installFrom.getSnsID());
			processPrefer.setString(ProcessPrefer.KeyConstant.INSTALL_FROM_C_SRC, installFrom.getCSrc());
		}
		EventCommBody.setParam();
	}

	/**
	 * Locale lists exist only from Android N on; on older releases a configuration change leaves
	 * the default language untouched.
	 */
	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			ContextLanguageHelper.setDefaultLanguage(newConfig.getLocales());
		}
	}

	/**
	 * Each process picks its API service class by comparing its name with the package name plus a
	 * suffix, and the first matching branch wins. A name that matches no branch, including "" when
	 * the pid lookup fails, yields null.
	 */
	@Override public void onCreate() {
		Class zuulClazz;
		String defaultPKG = getPackageName();
		String processName = queryProcessName(this);
		if (defaultPKG.equals(processName)) {
			zuulClazz = MainProcessAPIService.class;
		} else if ((new StringBuffer().append(defaultPKG).append(":npth").toString().equals(processName))
			|| (new StringBuffer().append(defaultPKG).append(":npth").toString().equals(processName))) {
			zuulClazz = ProcessnpthAPIService.class;
		} else if ((new StringBuffer().append(defaultPKG).append(":monitorService").toString().equals(processName))) {
			zuulClazz = ProcessmonitorServiceAPIService.class;
		} else if ((new StringBuffer().append(defaultPKG).append(":mjskin").toString().equals(processName))) {
			zuulClazz = ProcessmjskinAPIService.class;
		} else if ((new StringBuffer().append(defaultPKG).append(":monitorService").toString().equals(processName))) {
			zuulClazz = ProcessmonitorServiceAPIService.class;
		} else if ((new StringBuffer().append(defaultPKG).append(":npth").toString().equals(processName))) {
			zuulClazz = ProcessnpthAPIService.class;
		} else if ((new StringBuffer().append(defaultPKG).append(":QS").toString().equals(processName))
			|| (new StringBuffer().append(defaultPKG).append(":QS").toString().equals(processName))) {
			zuulClazz = ProcessQSAPIService.class;
		} else if ((new StringBuffer().append(defaultPKG).append(":downloader").toString().equals(processName))) {
			zuulClazz = ProcessdownloaderAPIService.class;
		} else if ((new StringBuffer().append(defaultPKG).append(":monitorService").toString().equals(processName))) {
			zuulClazz = ProcessmonitorServiceAPIService.class;
		} else if ((new StringBuffer().append(defaultPKG).append(":pushservice").toString().equals(processName))
			|| (new StringBuffer().append(defaultPKG).append(":pushservice").toString().equals(processName))) {
			zuulClazz = ProcesspushserviceAPIService.class;
		} else if ((new StringBuffer().append(defaultPKG).append(":QS").toString().equals(processName))) {
			zuulClazz = ProcessQSAPIService.class;
		} else if ((new StringBuffer().append(defaultPKG).append(":mjskin").toString().equals(processName))) {
			zuulClazz = ProcessmjskinAPIService.class;
		} else if ((new StringBuffer().append(defaultPKG).append(":downloader").toString().equals(processName))) {
			zuulClazz = ProcessdownloaderAPIService.class;
		} else if ((new StringBuffer().append(defaultPKG).append(":mjskin").toString().equals(processName))) {
			zuulClazz = ProcessmjskinAPIService.class;
		} else {
			zuulClazz = null;
		}
		// unknown processes skip the API manager
		if (zuulClazz != null) {
			APIManager.init(this, zuulClazz, false);
		}
		super.onCreate();
		// needReturn returns false in this class; a subclass returning true stops setup right
		// after super.onCreate.
		if (needReturn()) return;
		// Comes before the first preference access below, including the reads in buildDeviceInfo
		// and initCommParams.
		PrefenceManager.init(this);
		initApiLogger();
		if (isDebugBuild()) {
			initCanary();
			// Debug builds only. penaltyLog records violations in the log without stopping the
			// process.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectAll()
				.penaltyLog()
				.build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectAll()
				.penaltyLog()
				.build());
		}
		initFilePathConfig();
		initRxSchedulers();
		initNetwork();
		initWebView();
		// This branch covers the main process and every "<package>:mj…" process, such as
		// ":mjskin".
		if (sIsMJProcess) {
			// Measures only the span from router init through SDK setup. The background task
			// queued by initBackgroundTasks is not included.
			long start = System.currentTimeMillis();
			MJRouter.init(this);
			sIsGray = false;
			MJNotifationChannelManager.createAllMJNotificationChannel();
			initEventBusIndex();
			initPicasso();
			initBackgroundTasks();

			//当用户未签署隐私协议时，禁用所有隐私相关组件
			boolean hasAgreementAgreed = new DefaultPrefer().getHasMainDialogAgreementAgreed();
			SDKInitHelper sdkInitHelper = new SDKInitHelper();
			if (hasAgreementAgreed) {
				//当用户已签署隐私协议时，启用所有隐私相关组件
				sdkInitHelper.enableComponents(this);
				sdkInitHelper.initSDK(this, true, sIsMainProcess, sdkInitFlag, isDebugBuild(), sPKGChannel);
			} else {
				sdkInitHelper.disableComponents(this);
			}

			if (sPackageName.equals(sProcessName)) {
				sStartTimeSplash = System.currentTimeMillis() - start;
				StartTimeHolder.sStartTime = sStartTimeSplash;
				// Loads the weather for the current area on a pool thread, so the main thread does
				// not wait for it.
				MJPools.executeWithMJThreadPool(() -> {
					MJLogger.d("APPStart", "preload weather");
					WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
				});
				// Resets the activity-life flags for this launch before MJLifecycleHandler is
				// registered and starts updating them.
				ActivityLifePrefer instance = ActivityLifePrefer.getInstance();
				instance.setIsFirstCreateApplication(true);
				instance.setIsAppBackground(true);
				instance.setIntoAppTime(0);
				ActivityLifePrefer.getInstance().release();
				registerActivityLifecycleCallbacks(new MJLifecycleHandler());
				NotifyPreference notifyPreference = NotifyPreference.getInstance(this);
				if( notifyPreference != null ) {
					// If notifications were switched off only for this start, they are switched
					// back on and the flag is cleared so this runs once. AutoUpdateManager then
					// receives the new setting.
					if (notifyPreference.closeDuringThisStart()) {
						notifyPreference.setNotifySwitch(true);
						notifyPreference.setCloseDuringThisStart(false);
						AutoUpdateManager.updateNotifySetting(true);
					}
				}

				//其他模块的lifecycle初始化
				NotifyLifeCycleHelper.INSTANCE.onCreate();
				PushAPILifeCycleHelper.INSTANCE.onCreate();
				WeatherAPILifeCycleHelper.INSTANCE.onCreate();
				MJLifecycleAPILifeCycleHelper.INSTANCE.onCreate();
				// Throws if no APILifeCycle implementation is found, which ends startup of the
				// main process here.
				initApiLifeCycle();
				// getLocal may return null, in which case initApp is skipped.
				IAppApi appApi = APIManager.getLocal(IAppApi.class);
				if( appApi != null ) {
					appApi.initApp(this);
				}
				IndexShareAPILifeCycle.INSTANCE.onCreate();
			} else if (sProcessName.equals(sPackageName + ":mjskin")) {
				MJIndexLifecycleAPILifeCycleHelper.INSTANCE.onCreate();
				registerActivityLifecycleCallbacks(new MJLifecycleHandler());
				final ContentResolver cr = getContentResolver();
				if (cr != null) {
					try {
						// The true argument also reports changes to URIs below the all-weather
						// URI. The main-looper Handler delivers the observer callbacks on the main
						// thread. A failed registration is logged, and startup continues.
						cr.registerContentObserver(WeatherDataProvider.getAllWeatherUri(getPackageName()), true, new WidgetWeatherObserver(new Handler(Looper.getMainLooper())));
					} catch (Exception e) {
						MJLogger.e("MJApplication",e);
					}
				}
			}
		} else {
			// Only the push-service process gets the weather provider, the logger and Picasso. It
			// never runs initCommParams, so it does not write the version, channel or
			// install-source preferences.
			if ((sPackageName + ":pushservice").equals(sProcessName)) {
				WeatherProvider.init(getApplicationContext(), isDebugBuild());
				MJPools.executeWithMJThreadPool(new Runnable() {
					@Override public void run() {
						initLogger();
					}
				});
				initPicasso();
			}
			MJDownLoadManager.setGlobalDownloadListener(new MJDownloadListener());
		}
	}

	/**
	 * Same pid lookup as getProcessName, run again at the start of onCreate. A "" result matches
	 * no process suffix, so APIManager is not initialized.
	 */
	private String queryProcessName(Context context) {
		//获取当前进程的pid
		int pid = Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
		if (appProcesses == null || appProcesses.isEmpty()) {
			return "";
		}
		for (int i = 0, size = appProcesses.size(); i < size; i++) {
			ActivityManager.RunningAppProcessInfo appProcess = appProcesses.get(i);
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return "";
	}

	/**
	 * Does nothing in this class. A subclass can override it to add HTTP logging to the
	 * RequestManagerCenter once the interceptors have been added.
	 */
	protected void addHttpLog(RequestManagerCenter instance) {
	}

	/**
	 * Called only in debug builds, before StrictMode is configured.
	 */
	protected void initCanary() {
	}

	/**
	 * Called last but one in the background init task, before the download listener is set.
	 */
	protected void initStetho() {
	}

	protected boolean needReturn() {
		return false;
	}

	/**
	 * Public no-op in this class; subclasses may override it.
	 */
	public void setLeakCanaryEnable(boolean enable) {
	}

	public void setBlockCanaryEnable(boolean enable) {
	}

	/**
	 * Called from attachBaseContext once the process fields are set; it does nothing in this
	 * class.
	 */
	public void initPrivacyChecker(){};
}
