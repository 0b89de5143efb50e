/*
 * Schedules, cancels and runs a persisted periodic weather-update job whose id is 2.
 * scheduleWeatherUpdate registers the job with JobScheduler. When the job fires, onStartJob passes
 * its JobParameters and a ResultHandler to WeatherUpdateWorker. ResultHandler waits for a
 * HANDLER_JOB_FINISH message whose obj is those JobParameters and whose arg1 says whether to
 * reschedule, and then calls jobFinished to release the job.
 */
package com.dradenix.weatherprovider.work;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.dradenix.tool.log.MJLogger;

import java.lang.ref.SoftReference;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class WeatherJobSchedulerService extends JobService  {
    /**
     * Values for Message.arg1 in a HANDLER_JOB_FINISH message. Only JOB_NEED_RESCHEDULE makes
     * jobFinished ask for a retry under the backoff policy.
     */
    public static final int JOB_NO_NEED_RESCHEDULE = 0;
    public static final int JOB_NEED_RESCHEDULE = 1;
    public static final int HANDLER_JOB_FINISH = 233;

    private ResultHandler resultHandler;

    /**
     * Creates the handler on the first job start and reuses it afterwards. It binds to the looper
     * of the calling thread, which for onStartJob is the service's main thread.
     */
    private void ensureHandler(){
        if(resultHandler == null)
            resultHandler = new ResultHandler(this);
    }

    public static void cancelWeatherUpdate(Context context){
        if(context == null){
            return;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            try{
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                if(jobScheduler == null){
                    return;
                }

                // Id 2 must match the id used in scheduleWeatherUpdate and the one checked in
                // onStartJob. Cancelling an id that has no pending job does nothing.
                jobScheduler.cancel(2);
            }catch (Exception e){
                MJLogger.e("WeatherJobSchedulerService","cancelWeatherUpdate",e);
            }
        }
    }

    @SuppressLint("MissingPermission")
    public static void scheduleWeatherUpdate(Context context,int latencyMillis){
        if(context == null){
            return;
        }

        try{
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler == null){
                return;
            }

            ComponentName jobService = new ComponentName(context,WeatherJobSchedulerService.class);

            JobInfo.Builder builder = new JobInfo.Builder(2,jobService);
            // After a failed run, retries start 5*60*1000 = 300000 ms (five minutes) later and
            // grow linearly. The job needs any network, survives reboot through setPersisted, and
            // repeats every latencyMillis.
            builder.setBackoffCriteria(5*60*1000,JobInfo.BACKOFF_POLICY_LINEAR)
                    .setPeriodic(latencyMillis)
                    .setPersisted(true)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                builder.setRequiresStorageNotLow(true);
            }
            // Scheduling again with the same id replaces the earlier job, so calling this a second
            // time only changes the period and constraints.
            jobScheduler.schedule(builder.build());
        }catch (Exception e){
            MJLogger.e("WeatherJobSchedulerService","scheduleWeatherUpdate",e);
        }
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters){
        if(jobParameters.getJobId() == 2){
            ensureHandler();
            WeatherUpdateWorker.Companion.doUpdate(jobParameters,resultHandler);
        }

        // Returning true tells the system the work continues asynchronously, so the job stays open
        // until ResultHandler calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters){
        // Returning false asks the system not to reschedule a job it stops early.
        return false;
    }

    private static final class ResultHandler extends Handler{
        /**
         * The soft reference keeps the handler from holding the service alive. Once the reference
         * is cleared, late finish messages are dropped.
         */
        private SoftReference<WeatherJobSchedulerService> serviceRef;

        ResultHandler(WeatherJobSchedulerService _service){
            serviceRef = new SoftReference<>(_service);
        }

        @Override
        public void handleMessage(Message msg){
            if(!(msg.obj instanceof JobParameters)){
                return;
            }

            if(serviceRef == null)
                return;

            final WeatherJobSchedulerService service = serviceRef.get();
            if(service == null)
                return;

            if(msg.what == HANDLER_JOB_FINISH){
                // An arg1 of 1 requests a reschedule. For example, an arg1 of 0 finishes the job
                // normally, and it runs again at its next period.
                service.jobFinished((JobParameters)msg.obj,msg.arg1 == JOB_NEED_RESCHEDULE);
            }
        }
    }

}
