/*
 * Resolves route paths to activity class names and starts those activities from a Postcard. init
 * stores the Application and passes the singleton's route map to ActivityInfo.load. It must run
 * first, because buildIntent reads both the Application and that map. dispatch builds the Intent
 * at once on the calling thread, then starts it on the main thread using whichever caller type it
 * was given. inject fills an activity's fields through a class found by name, cached in a small
 * LRU.
 */
package com.dradenix.router;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MJRouter {
	/**
	 * Created eagerly, so getInstance never returns null, but the route map stays empty until init
	 * runs.
	 */
	private static MJRouter instance = new MJRouter();

	private static Application application;
	private Map<String, RouteMeta> routes;
	/**
	 * Holds at most 10 injectors, keyed by the injector class name that inject builds.
	 */
	private LruCache<String, ISyringe> syringeCache;

	private static boolean logEnabled = false;

	private MJRouter() {
		routes = new HashMap<>();
		syringeCache = new LruCache<>(10);
	}

	private Intent buildIntent(Postcard postcard, boolean isApplication) {
		if (logEnabled) {
			for (Map.Entry<String ,RouteMeta> entry : routes.entrySet()) {
				String log = "start: " + entry.getKey() + ", " + entry.getValue();

			}
		}

		// A path missing from the map throws IllegalArgumentException to the caller of dispatch,
		// because buildIntent runs before anything is posted.
		RouteMeta meta = routes.get(postcard.getPath());
		if (meta == null) {
			throw new IllegalArgumentException("MJRouter：Can not find activity which path is " + postcard.getPath());
		}

		Intent intent = new Intent();
		// The destination is resolved inside the application's own package, so a route can only
		// name a class in this app.
		intent.setComponent(new ComponentName(application.getPackageName(), meta.getDestination()));
		intent.putExtras(postcard.getExtras());

		String action = postcard.getAction();
		if (!TextUtils.isEmpty(action)) {
			intent.setAction(action);
		}

		Uri data = postcard.getData();
		String type = postcard.getType();
		// The data and the type are set in one call because Intent.setData clears the type and
		// setType clears the data.
		if ((data != null) || !TextUtils.isEmpty(type)) {
			intent.setDataAndType(data, type);
		}

		ArrayList<String> category = postcard.getCategory();

		if ((category != null) && !category.isEmpty()) {
			for (String cg : category) {
				intent.addCategory(cg);
			}
		}

		// A flags value of -1 means no flags were ever set on the postcard; any other value is
		// used as given.
		int flags = postcard.getFlags();
		// A non-Activity caller needs FLAG_ACTIVITY_NEW_TASK. For example, flags -1 gives exactly
		// NEW_TASK, and flags CLEAR_TOP gives CLEAR_TOP|NEW_TASK.
		if (isApplication) {
			if (-1 != flags) {
				if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				intent.addFlags(flags);
			} else {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		} else {
			// From an Activity or Fragment, the flags replace the Intent's flags only when the
			// postcard set some.
			if (-1 != flags) {
				intent.setFlags(flags);
			}
		}

		return intent;
	}

	public static MJRouter getInstance() {
		return instance;
	}

	/**
	 * 初始化路由表
	 * @param application
	 */
	public static void init(Application application) {
		MJRouter.application = application;
		ActivityInfo.load(getInstance().routes);
	}

	/**
	 * 设置调试模式开关
	 * @param enable
	 */
	public static void setLog(boolean enable) {
		logEnabled = enable;
	}

	/**
	 * There is no caller here, so the Application context is the target and the new-task flag is
	 * forced.
	 */
	void start(Postcard postcard) {
		dispatch(application, -1, postcard);
	}

	public Postcard build(String path) {
		if (TextUtils.isEmpty(path)) {
			throw new IllegalArgumentException("MJRouter：Parameter is invalid!");
		} else {
			return new Postcard(path);
		}
	}

	/**
	 * Any target that is not an Activity or a Fragment of either kind counts as an application
	 * caller. Exceptions raised inside the posted Runnable surface on the main thread, not in the
	 * caller.
	 */
	void dispatch(final Object target, final int requestCode, final Postcard postcard) {
		final boolean isApplication = !(target instanceof Activity) && !(target instanceof Fragment)
				&& !(target instanceof android.app.Fragment);
		final Intent intent = buildIntent(postcard, isApplication);

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Only a positive requestCode asks for a result; 0 and -1 both take the plain
				// start path.
				if (requestCode > 0) {
					if (target instanceof Activity) {
						ActivityCompat.startActivityForResult((Activity) target, intent,
								requestCode, postcard.getOptionsBundle());
					} else if (target instanceof Fragment) {
						((Fragment) target).startActivityForResult(intent, requestCode,
								postcard.getOptionsBundle());
					} else if (target instanceof android.app.Fragment) {
						// The startActivityForResult overload that takes an options bundle exists
						// from API 16; older devices drop the options.
						if (Build.VERSION.SDK_INT >= 16) {
							((android.app.Fragment) target).startActivityForResult(intent,
									requestCode, postcard.getOptionsBundle());
						} else {
							((android.app.Fragment) target).startActivityForResult(intent,
									requestCode);
						}
					} else {
						throw new IllegalArgumentException("MJRouter：Can not start activity for result with" + target);
					}
				} else {
					// Activity is tested before Context because every Activity is also a Context.
					if (target instanceof Activity) {
						if (Build.VERSION.SDK_INT >= 16) {
							((Activity) target).startActivity(intent, postcard.getOptionsBundle());
						} else {
							((Activity) target).startActivity(intent);
						}
					} else if (target instanceof Context) {
						if (Build.VERSION.SDK_INT >= 16) {
							((Context) target).startActivity(intent, postcard.getOptionsBundle());
						} else {
							((Context) target).startActivity(intent);
						}
					} else if (target instanceof Fragment) {
						((Fragment) target).startActivity(intent, postcard.getOptionsBundle());
					} else if (target instanceof android.app.Fragment) {
						if (Build.VERSION.SDK_INT >= 16) {
							((android.app.Fragment) target).startActivity(intent, postcard.getOptionsBundle());
						} else {
							((android.app.Fragment) target).startActivity(intent);
						}
					} else {
						throw new IllegalArgumentException("MJRouter：Can not start activity with" + target);
					}
				}
			}
		});
	}

	public void inject(Activity t) {
		try {
			// For an activity class com.a.Main, the looked-up class is com.a.Main$ParamInjector,
			// created through its public no-arg constructor.
			String injectorName = t.getClass().getName() + "$ParamInjector";
			ISyringe injector = syringeCache.get(injectorName);
			if (null == injector) {
				Class<?> injectorClazz = Class.forName(injectorName);
				injector = (ISyringe)injectorClazz.getConstructor().newInstance();
			}
			injector.inject(t);
			// Putting the injector back after each use also marks it as most recently used in the
			// LRU.
			syringeCache.put(injectorName, injector);
		} catch (Exception e) {
			// Any failure, such as a missing injector class, is swallowed; it is printed only when
			// logging is on.
			if (logEnabled) {
				e.printStackTrace();
			}
		}
	}
}
