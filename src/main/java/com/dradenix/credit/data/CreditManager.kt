/*
 * Keeps an in-memory cache of credit task statuses keyed by task number, plus a queue of tasks
 * finished on the device but not yet reported, and reports that queue to the server. requestTasks
 * fetches the task list and refills the cache, opCredit queues a finished action and shows a
 * one-time toast, and completeTasks sends the queue once the user is logged in and online. Cache
 * and queue changes run in GlobalScope coroutines on MJDispatchers.UI, and blocking requests
 * switch to Dispatchers.IO. Tip-shown flags live in CreditTipsPref and can be cleared once per
 * day. The class also copies grade and credit values into the locally stored user info.
 */
package com.dradenix.credit.data

import com.dradenix.account.data.AccountProvider
import com.dradenix.account.data.AccountUtils
import com.dradenix.account.data.UserInfo
import com.dradenix.account.data.UserInfoSQLiteManager
import com.dradenix.account.data.event.UserInfoUpdateEvent
import com.dradenix.bus.Bus
import com.dradenix.credit.event.CreditChange
import com.dradenix.credit.util.CreditSharedPref
import com.dradenix.credit.util.CreditTipsPref
import com.dradenix.credit.util.CreditToastHelper
import com.dradenix.dispatcher.MJDispatchers
import com.dradenix.http.credit.CreditCompleteTasksRequest
import com.dradenix.http.credit.CreditGrowthCenterRequest
import com.dradenix.http.credit.CreditTaskStatusRequest
import com.dradenix.http.credit.entity.CreditCompleteTasksResp
import com.dradenix.http.credit.entity.CreditHomeResp
import com.dradenix.http.credit.entity.CreditTaskStatus
import com.dradenix.http.credit.entity.CreditTaskStatusResp
import com.dradenix.http.ugc.account.GetInfoRequest
import com.dradenix.http.ugc.bean.account.UserInfoEntity
import com.dradenix.iapi.credit.CreditType
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

object CreditManager {

    /**
     * Pending uploads: task number mapped to the status's inkrity at the time the action was
     * recorded. An entry is removed once the server confirms it, or once the cached task no longer
     * needs completion.
     */
    private val mUploadTasks by lazy { ConcurrentHashMap<Int, Int>() }
    private val mCreditTasks by lazy { ConcurrentHashMap<Int, CreditTaskStatus>() }
    /**
     * Set after the first successful task list request, so requestTasks(false) skips any further
     * fetches.
     */
    private val mHasTaskSuccess by lazy { AtomicBoolean(false) }

    private val mTipsPrefs by lazy { CreditTipsPref() }
    private val mPrefs by lazy { CreditSharedPref(AppDelegate.getAppContext()) }
    private val mCreditToastHelper by lazy { CreditToastHelper() }

    /**
     * Shows the toast at most once per task until the tip flags are cleared. Tasks that are not
     * client tasks, tasks already flagged and tasks with a blank name are skipped. The flag is set
     * before the toast is shown.
     */
    private fun showTaskTips(status: CreditTaskStatus) {
        val taskNum = status.task_num

        if (!CreditType.isClientTask(taskNum)) {
            return
        }

        if (mTipsPrefs.getHasTipsShown(taskNum)) {
            return
        }

        val name = status.name
        if (name.isNullOrBlank()) {
            return
        }

        mTipsPrefs.setHasTipsShown(taskNum, true)
        mCreditToastHelper.show(name, status.inkrity, status.ink_shell, status.task_num)
    }

    /**
     * Rebuilds the cache from scratch, and a null list leaves it empty. Tip flags are reset only
     * when a list arrives, then set again for tasks that are already done so they never toast. The
     * queue is then pruned: with pending {3, 5}, task 3 still open and task 5 done, only 3 stays.
     * Tasks missing from the list are dropped too.
     */
    private fun updateTaskCache(list: List<CreditTaskStatus>?) {
        GlobalScope.launch(MJDispatchers.UI) {
            mCreditTasks.clear()

            list?.let {
                mTipsPrefs.clear()

                for (status in it) {
                    mCreditTasks[status.task_num] = status

                    if (!status.needToBeCompleted()) {
                        mTipsPrefs.setHasTipsShown(status.task_num, true)
                    }
                }
            }

            for (key in mUploadTasks.keys) {
                if (mCreditTasks[key]?.needToBeCompleted() == true) {
                    continue
                }

                mUploadTasks.remove(key)
            }
        }
    }

    internal suspend fun completeTasks() {
        withContext(MJDispatchers.UI) {
            // This is a live key view of the concurrent map, not a snapshot, and it is passed
            // whole to JSONArray as the request body.
            val doneList = mUploadTasks.keys

            if (doneList.isEmpty()) return@withContext

            var response: CreditCompleteTasksResp?

            withContext(Dispatchers.IO) {
                // Exceptions and wrong response types both become null, which leads to the failure
                // branch and keeps the queue intact.
                response = kotlin.runCatching {
                    CreditCompleteTasksRequest(JSONArray(doneList)).executeSync() as CreditCompleteTasksResp
                }.getOrNull()
            }

            if (response?.OK() == true) {
                // Only task numbers the server lists in done_list are marked done (status 1) and
                // removed. Any others stay queued for the next call.
                response?.done_list?.forEach {
                    it?.let { taskNum ->
                        mCreditTasks[taskNum]?.status = 1
                        mUploadTasks.remove(taskNum)
                    }
                }

                // Posted for every OK response, even when done_list is empty.
                Bus.getInstance().post(CreditChange())
            } else {
                MJLogger.d("CreditManager", "Complete tasks failed.")
            }
        }
    }

    fun hasTaskSuccess() = mHasTaskSuccess.get()

    /**
     * The action is ignored if the task is not cached or is already complete. Otherwise it is
     * queued even when offline or logged out, so a later completeTasks can report it. The first
     * inkrity queued for a type is kept.
     */
    fun opCredit(type: Int) {
        GlobalScope.launch(MJDispatchers.UI) {
            MJLogger.i("CreditManager", "op credit:$type.")
            val status = mCreditTasks[type] ?: return@launch

            if (!status.needToBeCompleted()) {
                return@launch
            }

            if (!mUploadTasks.containsKey(type)) {
                mUploadTasks[type] = status.inkrity
            }

            showTaskTips(status)

            if (!AccountProvider.getInstance().isLogin()) {
                return@launch
            }

            if (!DeviceTool.isConnected()) {
                return@launch
            }

            completeTasks()
        }
    }

    fun requestTasks(force: Boolean) {
        GlobalScope.launch(MJDispatchers.UI) {
            // force bypasses the once-only guard, for example to refetch after an account change.
            if (!force && mHasTaskSuccess.get()) {
                return@launch
            }

            if (!DeviceTool.isConnected()) {
                return@launch
            }

            var response: CreditTaskStatusResp?

            withContext(Dispatchers.IO) {
                response = kotlin.runCatching {
                    CreditTaskStatusRequest().executeSync() as CreditTaskStatusResp
                }.getOrNull()
            }

            if (response?.OK() != true) {
                MJLogger.d("CreditManager", "Invalid task list response.")
            } else {
                MJLogger.d("CreditManager", "Request task list success.")
                mHasTaskSuccess.set(true)

                // updateTaskCache starts its own coroutine. completeTasks then sends whatever is
                // queued.
                updateTaskCache(response?.list)
                completeTasks()
            }
        }
    }

    /**
     * The connectivity and login checks run on the caller's thread, and only the request moves to
     * IO.
     */
    fun requestUserCredits() {
        if (!DeviceTool.isConnected()) {
            return
        }

        val accountProvider = AccountProvider.getInstance()

        if (!accountProvider.isLogin()) {
            return
        }

        GlobalScope.launch(Dispatchers.IO) {
            val response = kotlin.runCatching {
                CreditGrowthCenterRequest().executeSync() as CreditHomeResp
            }.getOrNull()

            if (response?.OK() == true) {
                // Failures while saving the values to the local database are swallowed here.
                kotlin.runCatching {
                    updateLocalUserCredits(
                        response.grade,
                        response.star,
                        response.inkrity,
                        response.ink_shell
                    )
                }
            } else {
                MJLogger.d("CreditManager", "requestUserCredits response invalid.")
            }

        }
    }

    /**
     * Marks every cached task as not done (0) without touching the upload queue, so opCredit will
     * accept those tasks again.
     */
    fun resetTaskStatus() {
        GlobalScope.launch(MJDispatchers.UI) {
            mCreditTasks.forEach { (_, status) ->
                status.status = 0
            }
        }
    }

    fun resetTipsStatus() {
        mTipsPrefs.clear()
    }

    fun resetTipsStatusWithTimeCheck() {
        val lastRefreshTipStatusTime = mPrefs.lastRefreshTipStatusTimeMills
        // Days are counted by whole-day division of epoch millis, so they roll over at UTC
        // midnight. For example, 23:00 UTC and 01:00 UTC the next day give different day numbers
        // and trigger a reset.
        val lastRefreshTimeDay = TimeUnit.MILLISECONDS.toDays(lastRefreshTipStatusTime)
        val currentTime = System.currentTimeMillis()
        val currentTimeInDay = TimeUnit.MILLISECONDS.toDays(currentTime)

        if (lastRefreshTimeDay != currentTimeInDay) {
            mTipsPrefs.clear()
            mPrefs.lastRefreshTipStatusTimeMills = currentTime
        }
    }

    /**
     * Changes the current user object in place and saves it only if at least one of the four
     * values differs. Returns that object, or null when no user info is present.
     */
    fun updateLocalUserCredits(grade: Int, star: Int, inkrity: Int, inkShell: Int): UserInfo? {
        val accountProvider = AccountProvider.getInstance()
        val currentUserInfo = accountProvider.currentUserInfo
        currentUserInfo?.let {
            val changed = grade != it.grade || star != it.star
                    || inkrity != it.inkrity || inkShell != it.ink_shell

            if (changed) {
                it.grade = grade
                it.star = star
                it.inkrity = inkrity
                it.ink_shell = inkShell

                UserInfoSQLiteManager.getInstance(AppDelegate.getAppContext()).saveUserInfo(it)
            }
        }

        return currentUserInfo
    }

    fun updateTaskCacheStatus(list: List<CreditTaskStatus>) {
        // An empty list is ignored, so the cache is never wiped through this path.
        if (list.isEmpty()) return

        GlobalScope.launch(MJDispatchers.UI) {
            // With nothing cached yet, the list becomes the full cache. Otherwise only the status
            // of tasks already cached is copied, unknown task numbers are ignored, and tip flags
            // are only set, never cleared.
            if (mCreditTasks.isEmpty()) {
                updateTaskCache(list)
            } else {
                for (status in list) {
                    mCreditTasks[status.task_num]?.status = status.status

                    if (!status.needToBeCompleted()) {
                        mTipsPrefs.setHasTipsShown(status.task_num, true)
                    }
                }

                // Same pruning as in updateTaskCache: a queued task stays only while its cached
                // entry still needs completion.
                for (key in mUploadTasks.keys) {
                    if (mCreditTasks[key]?.needToBeCompleted() == true) {
                        continue
                    }

                    mUploadTasks.remove(key)
                }
            }
        }
    }

    fun updateUserInfo() {
        val accountProvider = AccountProvider.getInstance()

        if (!accountProvider.isLogin()) {
            return
        }

        GetInfoRequest(1, "", accountProvider.accessToken).execute(object :
            MJHttpCallback<UserInfoEntity>() {
            override fun onSuccess(result: UserInfoEntity) {
                val userInfo = AccountUtils.warpUserInfoForDB(result)

                // Listeners get the event before the database save. Request failures are ignored,
                // so the stored user info is left unchanged.
                Bus.getInstance().post(UserInfoUpdateEvent(userInfo))

                UserInfoSQLiteManager.getInstance(AppDelegate.getAppContext()).saveUserInfo(userInfo)
            }

            override fun onFailed(e: MJException) {}
        })
    }
}
