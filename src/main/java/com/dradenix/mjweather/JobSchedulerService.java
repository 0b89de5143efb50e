package com.dradenix.mjweather;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.dradenix.appwidget.core.MJAppWidgetProvider;
import com.dradenix.tool.log.MJLogger;

/**
 * 保活任务：周期性唤醒应用并拉起通知栏天气（与同步账号 SyncAdapter 做的相同）。任务 id 1（天气更新任务用 2）
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerService extends JobService {

    private static final int JOB_ID_DAEMON = 1;

    /**
     * @param intervalSeconds 周期（秒），与同步账号的周期单位相同
     */
    public static void scheduleDaemon(Context context, int intervalSeconds) {
        try {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler == null) {
                return;
            }
            JobInfo job = new JobInfo.Builder(JOB_ID_DAEMON, new ComponentName(context, JobSchedulerService.class))
                    .setPeriodic(intervalSeconds * 1000L)
                    .setPersisted(true)
                    .build();
            jobScheduler.schedule(job);
        } catch (Exception e) {
            MJLogger.e("JobSchedulerService", e);
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        MJAppWidgetProvider.startNotifyService();
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
