/*
 * Routes MJLogger output into Bugly: init registers the single instance as MJLogger's callback,
 * then starts Bugly with a strategy carrying app version, channel, upload process and a crash
 * hook, and each LogCallback method forwards to the matching BuglyLog or CrashReport call.
 */
package com.dradenix.log;

import android.content.Context;

import com.dradenix.tool.log.LogCallback;
import com.dradenix.tool.log.MJLogger;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

public class MJCrashReport implements LogCallback {
    /**
     * Created eagerly; the private constructor keeps it the only instance, and init hands it to
     * MJLogger.
     */
    private static MJCrashReport instance = new MJCrashReport();

    private MJCrashReport() {

    }

    public static void init(Context context, boolean debug,
                            String versionName, String appChannel, String currentProcessName) {
        MJLogger.setCallback(instance);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppVersion(versionName);
        strategy.setAppChannel(appChannel);
        // Uploading is enabled only when no process name is given or the process name equals the
        // package name.
        strategy.setUploadProcess(currentProcessName == null || currentProcessName.equals(context.getPackageName()));
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback(){
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                // Crash details are logged through MJLogger, which after init forwards to
                // BuglyLog, before the default handling builds the returned map.
                MJLogger.e("crash",errorType + "\n" + errorMessage + "\n" + errorStack);
                return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
            }
        });
        Bugly.init(context, "YOUR_BUGLY_APP_ID", debug, strategy);
    }

    public static void setUserIdentity(String cookie) {
        // The given cookie string becomes Bugly's user ID.
        CrashReport.setUserId(cookie);
    }

    @Override
    public void d(String tag, String msg) {
        BuglyLog.d(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        BuglyLog.e(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        BuglyLog.i(tag, msg);
    }

    @Override
    public void postCatchedException(Throwable throwable) {
        CrashReport.postCatchedException(throwable);
    }

    @Override
    public void v(String tag, String msg) {
        BuglyLog.v(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        BuglyLog.w(tag, msg);
    }

    @Override
    public void e(String tag, String msg, Throwable e) {
        BuglyLog.e(tag, msg, e);
    }
}
