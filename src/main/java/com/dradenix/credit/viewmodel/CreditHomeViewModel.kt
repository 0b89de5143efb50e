/*
 * Drives a credit home screen: it loads the growth card and the daily and achievement task lists
 * in parallel, publishes them through LiveData fields, and lets the user claim a task reward that
 * patches the card and user data in place. Network calls run on the IO dispatcher inside a scope
 * whose parent Job is cancelled in onCleared. Screen-wide status goes through updateUiStatus and
 * showError from the parent class, while the claim flow reports through its own loading-dialog
 * status. Guide selection and tab lookup read mCurrentTaskTabType and mTaskListData, so they only
 * give useful results after refreshData has posted data.
 */
package com.dradenix.credit.viewmodel

import androidx.lifecycle.MutableLiveData
import com.dradenix.account.data.AccountProvider
import com.dradenix.account.data.UserInfo
import com.dradenix.credit.data.CreditManager
import com.dradenix.credit.data.CreditTaskListType
import com.dradenix.credit.data.UiStatus
import com.dradenix.credit.util.CreditSharedPref
import com.dradenix.http.credit.CreditGrowthCenterRequest
import com.dradenix.http.credit.CreditReceiveTaskRewardRequest
import com.dradenix.http.credit.CreditTaskListRequest
import com.dradenix.http.credit.entity.CreditHomeResp
import com.dradenix.http.credit.entity.CreditReceiveTaskRewardResp
import com.dradenix.http.credit.entity.CreditTaskListResp
import com.dradenix.http.credit.entity.CreditTaskStatus
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.log.MJLogger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import org.json.JSONArray

class CreditHomeViewModel : CreditStatusViewModel() {
    val mUserInfoData = MutableLiveData<UserInfo>()
    val mCardData = MutableLiveData<CreditHomeResp>()
    val mTaskListData = MutableLiveData<CreditTaskListResp>()
    val mCurrentTaskTabType = MutableLiveData<CreditTaskListType>()
    val mGuideTaskNum = MutableLiveData<Int>()
    val mLoadingDialogStatus = MutableLiveData<UiStatus>()
    /**
     * Tab and list index of a task whose reward was just claimed, so the view can redraw that
     * single row.
     */
    val mUpdatedTaskPosition = MutableLiveData<Pair<CreditTaskListType, Int>>()
    val mUpgradeDialogData = MutableLiveData<CreditReceiveTaskRewardResp>()
    val mTaskDisplayPositionData = MutableLiveData<Pair<CreditTaskListType, Int>>()
    val mGuideRemoveData = MutableLiveData<Unit>()
    private val mPrefs by lazy {
        CreditSharedPref(AppDelegate.getAppContext())
    }
    /**
     * Parent of every coroutine launched through scope; cancelling it in onCleared cancels work
     * started by receiveReward and refreshData.
     */
    private val mJob = Job()
    private val mScope by lazy {
        CoroutineScope(mJob + Dispatchers.Main)
    }

    override fun onCleared() {
        super.onCleared()
        mJob.cancel()
    }

    fun receiveReward(type: CreditTaskListType, task: CreditTaskListResp.CreditTask, position: Int) {
        mLoadingDialogStatus.postValue(UiStatus.LOADING)
        // executeSync blocks the calling thread, so the request runs on IO rather than the scope's
        // Main dispatcher.
        scope.launch(Dispatchers.IO) {
            try {
                val resp = CreditReceiveTaskRewardRequest(task.task_num).executeSync()
                // Throws CancellationException if the view model was cleared during the request,
                // so nothing is posted after that point.
                ensureActive()
                if (resp?.OK() == true) {
                    // Mutates the caller's task object directly, and mTaskListData is not
                    // reposted; the task no longer matches the status == 1 check that
                    // showGuideTask uses.
                    task.status = 2
                    CreditManager.updateLocalUserCredits(resp.cur_grade, resp.cur_star, resp.cur_inkrity, resp.cur_ink_shell)?.also {
                        mUserInfoData.postValue(it)
                    }
                    // The card is patched and reposted as the same object; if no card has been
                    // loaded yet, mCardData stays untouched.
                    mCardData.value?.apply {
                        grade = resp.cur_grade
                        star = resp.cur_star
                        inkrity = resp.cur_inkrity
                        upgrade_value = resp.upgrade_value
                        grade_difference = resp.grade_difference
                        rank = resp.cur_rank
                        next_grade_value = resp.next_grade_value
                        upstar_value = resp.upstar_value
                        ink_shell = resp.cur_ink_shell
                        mCardData.postValue(this)
                    }
                    mUpdatedTaskPosition.postValue(type to position)
                    mLoadingDialogStatus.postValue(UiStatus.SUCCESS)
                    if (resp.upgrade) {
                        mUpgradeDialogData.postValue(resp)
                    }
                } else {
                    mLoadingDialogStatus.postValue(UiStatus.ERROR)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (ignore: Throwable) {
                mLoadingDialogStatus.postValue(UiStatus.ERROR)
            }
        }
    }

    fun refreshData() {
        updateUiStatus(UiStatus.LOADING)
        // Logged-out users get NEED_LOGIN and no request is launched.
        if (!AccountProvider.getInstance().isLogin) {
            updateUiStatus(UiStatus.NEED_LOGIN)
            return
        }
        val startTimeMills = System.currentTimeMillis()
        scope.launch(Dispatchers.IO) {
            try {
                // Both requests start at once, so the wait is roughly the slower of the two rather
                // than their sum.
                val cardReq = async(Dispatchers.IO) {
                    CreditGrowthCenterRequest().executeSync()
                }
                val taskReq = async(Dispatchers.IO) {
                    CreditTaskListRequest(JSONArray().apply {
                        put(CreditTaskListType.DAILY.typeValue)
                        put(CreditTaskListType.ACHIEVEMENT.typeValue)
                    }).executeSync()
                }
                val cardResp = cardReq.await()
                val taskResp = taskReq.await()
                // Both responses must succeed; if either fails nothing is posted, not even the one
                // that worked.
                if (cardResp?.OK() == true && taskResp?.OK() == true) {
                    val info = CreditManager.updateLocalUserCredits(
                        cardResp.grade, cardResp.star, cardResp.inkrity, cardResp.ink_shell
                    )
                    // Keeps the loading state visible for at least one second: if the requests
                    // took 300 ms, this waits 700 ms more; at 0 ms or at 1000 ms and above, no
                    // delay is added.
                    var timeDiff = System.currentTimeMillis() - startTimeMills
                    if (timeDiff in 1..999) {
                        delay(1_000L - timeDiff)
                    }
                    info?.also { mUserInfoData.postValue(it) }
                    mCardData.postValue(cardResp)
                    mTaskListData.postValue(taskResp)
                    // Runs before SUCCESS is posted so the guide target is already set when the
                    // list appears.
                    showGuideTask(taskResp)
                    updateUiStatus(UiStatus.SUCCESS)
                    cacheTaskStatus(taskResp)
                } else {
                    showError()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                MJLogger.e("CreditHomeViewModel", "Load data failed.", e)
                showError(e)
            }
        }
    }

    /**
     * Uses setValue, so it must be called on the main thread; falls back to DAILY when no list is
     * loaded or the task is in neither list.
     */
    fun updateTaskPosition(taskNum: Int) {
        val dataType = findTaskTabType(taskNum, CreditTaskListType.DAILY)
        mTaskDisplayPositionData.value = dataType to taskNum
    }

    /**
     * Uses postValue, so any thread may call it; an unrecognised type value falls back to DAILY.
     */
    fun updateTaskPosition(taskType: Int, taskNum: Int) {
        val dataType = CreditTaskListType.fromTypeValue(taskType) ?: CreditTaskListType.DAILY
        mTaskDisplayPositionData.postValue(dataType to taskNum)
    }

    private fun showGuideTask(resp: CreditTaskListResp) {
        // Once the guide has been shown, no guide task is posted again.
        if (prefs.hasTaskReceiveGuideShown) return
        // Picks the first status 1 task in the current tab, otherwise the first one in the other
        // tab; with no current tab set, both lookups give null and nothing is posted.
        val taskList = when (mCurrentTaskTabType.value) {
            CreditTaskListType.DAILY -> resp.daily_list
            CreditTaskListType.ACHIEVEMENT -> resp.achievement_list
            else -> null
        }
        val guideTask = taskList?.firstOrNull { it.status == 1 }
        if (null != guideTask) {
            mGuideTaskNum.postValue(guideTask.task_num)
            return
        }
        val otherTabGuideTask = when (mCurrentTaskTabType.value) {
            CreditTaskListType.DAILY -> resp.achievement_list
            CreditTaskListType.ACHIEVEMENT -> resp.daily_list
            else -> null
        }?.firstOrNull { it.status == 1 }
        if (null != otherTabGuideTask) {
            mGuideTaskNum.postValue(otherTabGuideTask.task_num)
        }
    }

    /**
     * 缓存任务状态
     */
    private fun cacheTaskStatus(resp: CreditTaskListResp) {
        // Daily tasks come first, then achievements; when both lists are null or empty, the cache
        // is left unchanged.
        val taskList = arrayListOf<CreditTaskListResp.CreditTask>()
        resp.daily_list?.also { taskList.addAll(it) }
        resp.achievement_list?.also { taskList.addAll(it) }
        if (taskList.isEmpty()) return
        val taskStatusList = taskList.map {
            CreditTaskStatus().also { t ->
                t.status = it.status
                t.ink_shell = it.ink_shell
                t.inkrity = it.inkrity
                t.task_num = it.task_num
            }
        }
        CreditManager.updateTaskCacheStatus(taskStatusList)
    }

    private fun findTaskTabType(taskNum: Int, dftType: CreditTaskListType): CreditTaskListType {
        val taskData = mTaskListData.value ?: return dftType
        return when {
            // Daily is checked first, so a task_num present in both lists resolves to DAILY.
            taskData.daily_list.any { it.task_num == taskNum } -> CreditTaskListType.DAILY
            taskData.achievement_list.any { it.task_num == taskNum } -> CreditTaskListType.ACHIEVEMENT
            else -> dftType
        }
    }

    private val prefs get() = mPrefs
    private val scope get() = mScope

    companion object {
    }
}
