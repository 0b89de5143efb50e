/*
 * Runs one background weather refresh on a pool thread and reports the outcome to a Handler.
 * doUpdate queues the work on MJPools, and doBackgroundWork then runs two phases. First it updates
 * the location area on its own. Then it updates every other area in batches of at most ten and
 * merges the batch results into one Result. Each phase catches its own exceptions, so a failure in
 * the first does not skip the second. Both results are judged by isResultSuccessful, and the
 * verdict goes to the handler as message 233 with the JobParameters in obj and arg1 set to 0 or 1.
 */
package com.dradenix.weatherprovider.work

import android.app.job.JobParameters
import android.os.Handler
import android.os.Message

import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.common.area.AreaInfo
import com.dradenix.tool.log.MJLogger
import com.dradenix.tool.thread.MJPools
import com.dradenix.weatherprovider.Service.WeatherUpdateService
import com.dradenix.weatherprovider.provider.WeatherProvider
import com.dradenix.weatherprovider.update.Result
import com.dradenix.weatherprovider.update.WeatherUpdater

class WeatherUpdateWorker {

    /**
     * A null result, which comes from a skipped or failed phase, is a failure. Otherwise the
     * result counts as a success if every area succeeded, if at least one area succeeded, or if
     * any failed area carries code 3 or 9.
     */
    private fun isResultSuccessful(result: Result?): Boolean {
        if (result == null) {
            return false
        }
        var isSuccessful = result.isAllSuccess || !result.successList.isEmpty()
        if (!isSuccessful) {
            val failedList: List<AreaInfo> = result.failedList
            // failures with error code 3 or 9 still count as a successful run
            for (info in failedList) {
                if (result.getErrorCode(info) == 3
                    || result.getErrorCode(info) == 9
                ) {
                    isSuccessful = true
                    break
                }
            }
        }
        return isSuccessful
    }

    fun doBackgroundWork(jobParameters: JobParameters?, handler: Handler?) {
        var loc_result: Result? = null
        var non_loc_result: Result? = null
        var update: Message? = null
        MJLogger.i("WeatherUpdateWorker", "doBackgroundWork start")
        var area: AreaInfo? = null
        try {
            // If there is no location area, loc_result stays null, and isResultSuccessful counts
            // that phase as failed.
            area = MJAreaManager.getLocationArea()
            area?.apply {
                MJLogger.i("WeatherUpdateWorker", "doBackgroundWork updateWeather for location area:$area")
                val loc_update = WeatherUpdater(true)
                loc_result = loc_update.updateWeatherSync(
                    area,
                    WeatherUpdater.UPDATE_TYPE.BACKGROUND
                )
            }
        } catch (exp: Exception) {
            MJLogger.e("WeatherUpdateWorker", "doBackgroundWork updateWeather failed for location area:$area", exp)
        }
        var allAreas: MutableList<AreaInfo>? = null
        try {
            val nonLocationAreas: MutableList<AreaInfo>? = MJAreaManager.getAllAreas()
            allAreas = nonLocationAreas
            nonLocationAreas?.apply {
                area?.apply {
                    // Takes the location area out of the list returned by getAllAreas, so the
                    // batches below do not update it a second time.
                    nonLocationAreas.remove(this)
                }
                if (nonLocationAreas.isNotEmpty()) {
                    // Starts empty and collects the merged result of each batch. If no other areas
                    // remain, it stays null and this phase counts as failed.
                    non_loc_result = Result()
                    val SINGLE_TASK_CAPACITY = 10
                    var taskAreasList: ArrayList<AreaInfo>
                    var toIndex: Int
                    var fromIndex = 0

                    do {
                        // The end index is clamped to the list size. For example, 23 areas give
                        // the batches [0,10), [10,20) and [20,23), and the loop stops once
                        // fromIndex reaches 23.
                        toIndex =
                            if (fromIndex + SINGLE_TASK_CAPACITY >= nonLocationAreas.size) nonLocationAreas.size else fromIndex + SINGLE_TASK_CAPACITY
                        // Copies the subList view into its own ArrayList before handing it to the
                        // updater.
                        taskAreasList = ArrayList(nonLocationAreas.subList(fromIndex, toIndex))
                        if (taskAreasList.isNotEmpty()) {
                            val update_result = WeatherUpdater(true).updateWeatherSync(
                                taskAreasList,
                                WeatherUpdater.UPDATE_TYPE.BACKGROUND
                            )
                            // A batch that returns null is skipped, so the merged result covers
                            // only the batches that returned.
                            if (update_result != null) {
                                non_loc_result?.merge(update_result)
                            }
                        }
                        fromIndex = toIndex
                    } while (fromIndex < nonLocationAreas.size)
                    MJLogger.i("WeatherUpdateWorker", "doBackgroundWork updateWeather for non-location area:$nonLocationAreas")
                }
            }
            // Runs only if the batch loop did not throw, because it sits inside the same try
            // block.
            WeatherUpdateService.checkEventUpload(WeatherProvider.getContext())
        } catch (exp: Exception) {
            MJLogger.e("WeatherUpdateWorker", "doBackgroundWork updateWeather failed for non-location:$allAreas", exp)
        }
        if (handler != null) {
            // Without a handler no message is built or sent, but the outcome is still logged
            // below.
            update = handler.obtainMessage(233)
        }
        update?.obj = jobParameters
        // -1 is only an initial value. The checks below always replace it with 0 or 1 before
        // sending.
        update?.arg1 = -1
        if (isResultSuccessful(loc_result)) {
            MJLogger.i("WeatherUpdateWorker", "doBackgroundWork updateWeather success for loc-result:$loc_result")
            update?.arg1 = 0
        }
        if (isResultSuccessful(non_loc_result)) {
            MJLogger.i("WeatherUpdateWorker", "doBackgroundWork updateWeather success for non-loc-result:$non_loc_result")
            update?.arg1 = 0
        }
        // One successful phase is enough. For example, if the location update throws but one batch
        // succeeds, arg1 stays 0.
        if (update == null || update.arg1 != 0) {
            MJLogger.i(
                "WeatherUpdateWorker",
                "doBackgroundWork updateWeather failed: loc-result:$loc_result, non-loc-result:$non_loc_result"
            )
            update?.arg1 = 1
        }
        if (update != null) {
            handler?.sendMessage(update)
        }
    }

    companion object {
        /**
         * Returns at once. A fresh worker runs on the pool thread, so the handler receives its
         * message from that thread later.
         */
        fun doUpdate(
            jobParameters: JobParameters?,
            handler: Handler?
        ) {
            MJPools.executeWithMJThreadPool {
                WeatherUpdateWorker().doBackgroundWork(jobParameters, handler)
            }
        }
    }
}
