/*
 * Keeps at most one receiver per Context in a static map. registerReceiver ignores a Context that
 * is already registered, and unregisterReceiver removes it and unregisters it from that same
 * Context. onReceive turns each broadcast action into one IPackageInfoAction callback. A download
 * that finishes and one that fails both end in onDownloadFinish.
 */
package com.dradenix.mjappstore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dradenix.mjappstore.engine.DefaultPackageInfoAction;
import com.dradenix.tool.log.MJLogger;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 应用商店页面的应用状态广播：系统的安装、卸载、替换，以及商店自己的下载中、下载完成、下载失败。
 * 每个页面（Context）注册一个接收者，收到后交给 IPackageInfoAction；不指定时用 DefaultPackageInfoAction。
 */
public class AppStorePackageReceiver extends BroadcastReceiver {
    private static final String ACTION_DOWNLOADING = "com.dradenix.mjweather.appstore.package_downloading";
    private static final String ACTION_DOWNLOAD_FINISH = "com.dradenix.mjweather.appstore.package_download_finish";
    private static final String ACTION_DOWNLOAD_FAILURE = "com.dradenix.mjweather.appstore.package_download_failure";
    /**
     * WeakHashMap entries disappear once their Context key is no longer strongly reachable
     * elsewhere.
     */
    private static final Map<Context, AppStorePackageReceiver> RECEIVERS = new WeakHashMap<>();

    private final IPackageInfoAction mAction;

    private AppStorePackageReceiver(IPackageInfoAction action) {
        mAction = action;
    }

    public static synchronized void registerReceiver(Context context, IPackageInfoAction action) {
        // A second registration for the same Context is ignored, even with a different action, so
        // the first action stays in use.
        if (context == null || RECEIVERS.containsKey(context)) {
            return;
        }
        AppStorePackageReceiver receiver = new AppStorePackageReceiver(
                action != null ? action : new DefaultPackageInfoAction(context.getApplicationContext()));
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(ACTION_DOWNLOADING);
        filter.addAction(ACTION_DOWNLOAD_FINISH);
        filter.addAction(ACTION_DOWNLOAD_FAILURE);
        // Once a data scheme is set, only intents with package: data match. The store's own
        // download broadcasts are received only if they also carry such data.
        filter.addDataScheme("package");
        context.registerReceiver(receiver, filter);
        RECEIVERS.put(context, receiver);
    }

    /**
     * Removes the receiver that was registered for this context; the action argument is not used.
     */
    public static synchronized void unregisterReceiver(Context context, IPackageInfoAction action) {
        AppStorePackageReceiver receiver = context == null ? null : RECEIVERS.remove(context);
        if (receiver != null) {
            try {
                // Unregistering a receiver the Context no longer holds throws
                // IllegalArgumentException, which is logged and not rethrown.
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                MJLogger.e("AppStorePackageReceiver", e);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            // An update sends REMOVED and ADDED with EXTRA_REPLACING before REPLACED.
            if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                mAction.onInstalled();
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            // The REMOVED broadcast of an update is skipped too, so an update reaches the page
            // only as onReplaced.
            if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                mAction.onUninstalled();
            }
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            mAction.onReplaced();
        } else if (ACTION_DOWNLOADING.equals(action)) {
            mAction.onDownloading();
        } else if (ACTION_DOWNLOAD_FINISH.equals(action) || ACTION_DOWNLOAD_FAILURE.equals(action)) {
            mAction.onDownloadFinish();
        }
    }

    /**
     * 应用状态变化时页面要做的事
     */
    public interface IPackageInfoAction {
        void onInstalled();

        void onUninstalled();

        void onReplaced();

        void onDownloading();

        void onDownloadFinish();
    }
}
