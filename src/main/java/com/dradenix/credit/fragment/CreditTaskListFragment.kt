/*
 * Shows one credit task list (daily, achievement or stage), picked by an int argument, inside an
 * activity whose CreditHomeViewModel is shared by every such fragment. LiveData observers fill the
 * adapter and banner, scroll to or refresh a single task, and add or drop a one-time guide
 * decoration; because all lists see the same events, most observers first check the list type
 * carried in the pair. Taps reach onActionClick, which either follows the task's link or asks the
 * view model to claim the reward. The guide decoration is kept in a field, so removeGuide and
 * showGuide must both go through it.
 */
package com.dradenix.credit.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.dradenix.credit.R
import com.dradenix.credit.adapter.CreditTaskListAdapter
import com.dradenix.credit.data.CreditTaskListType
import com.dradenix.credit.util.CreditSharedPref
import com.dradenix.credit.util.GiftToastHelper
import com.dradenix.credit.util.nonNullObserver
import com.dradenix.credit.viewmodel.CreditHomeViewModel
import com.dradenix.credit.widget.CreditTaskGuideDecoration
import com.dradenix.credit.widget.CreditTaskItemDecoration
import com.dradenix.http.credit.entity.CreditTaskListResp
import com.dradenix.share.EventJumpTool
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger
import kotlinx.android.synthetic.main.fragment_credit_task_list.*
import org.json.JSONObject

class CreditTaskListFragment : CreditBaseFragment() {

    /**
     * Stays DAILY until onCreate reads the argument.
     */
    private var type = CreditTaskListType.DAILY
    private val prefs by lazy { CreditSharedPref(AppDelegate.getAppContext()) }
    private val adapter: CreditTaskListAdapter by lazy {
        CreditTaskListAdapter { task, position ->
            onActionClick(task, position)
        }
    }
    private lateinit var viewModel: CreditHomeViewModel
    /**
     * Skips the full rebind on the first resume, which comes right after view creation; later
     * resumes, such as returning from a task's link, redraw every row.
     */
    private var firstResume = true

    companion object {
        fun newInstance(type: CreditTaskListType): CreditTaskListFragment {
            val fragment = CreditTaskListFragment()
            fragment.arguments = Bundle().apply {
                // The key must match the one read back in onCreate.
                putInt("Type", type.typeValue)
            }
            return fragment
        }
    }

    private var guideDecoration: CreditTaskGuideDecoration? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument or an unknown value falls back to DAILY, e.g. an absent bundle gives
        // DAILY.typeValue and then DAILY.
        val type = arguments?.getInt("Type", CreditTaskListType.DAILY.typeValue)
            ?: CreditTaskListType.DAILY.typeValue
        this.type = CreditTaskListType.fromTypeValue(type) ?: CreditTaskListType.DAILY
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_credit_task_list, container, false)

    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
            return
        }
        adapter.notifyDataSetChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 此函数中View 都初始化完成了，可以做View相关操作
        val activity = activity ?: return
        val toastHelper = GiftToastHelper(activity)
        mTasksView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        mTasksView.adapter = adapter
        mTasksView.addItemDecoration(CreditTaskItemDecoration())
        // The view model is scoped to the activity, so sibling list fragments get the same
        // instance and receive each other's events.
        viewModel = ViewModelProviders.of(activity).get(CreditHomeViewModel::class.java)
        // region 卡片区员宝信息
        viewModel.mCardData.observe(viewLifecycleOwner, nonNullObserver {
            adapter.updateBanner(it.banner_info)
        })
        // endregion

        // 更新列表数据
        viewModel.mTaskListData.observe(viewLifecycleOwner, nonNullObserver {
            // The old guide is dropped because it is tied to an adapter position that the new data
            // may move.
            this@CreditTaskListFragment.removeGuide()
            when (type) {
                CreditTaskListType.DAILY -> adapter.replaceData(it.daily_list)
                CreditTaskListType.ACHIEVEMENT -> adapter.replaceData(it.achievement_list)
                CreditTaskListType.STAGE -> adapter.replaceData(it.stage_list)
            }
        })

        // 某个任务做了领取动作
        viewModel.mGuideTaskNum.observe(viewLifecycleOwner, nonNullObserver { taskNum ->
            mTasksView.post {
                // Posting defers the lookup until the list has handled its pending updates.
                showGuide(taskNum)
            }
        })

        // 某个任务领取
        viewModel.mUpdatedTaskPosition.observe(viewLifecycleOwner, nonNullObserver {
            // first is the list type and second is the adapter position, so only the matching
            // fragment shows the toast and redraws that row.
            if (type == it.first) {
                val tip = DeviceTool.getStringById(R.string.credit_task_tip_received)
                toastHelper.show(tip)
                adapter.notifyItemChanged(it.second)
            }
        })

        // 某个任务做了执行动作
        viewModel.mTaskDisplayPositionData.observe(viewLifecycleOwner, nonNullObserver {
            if (type != it.first) {
                return@nonNullObserver
            }
            val taskNum = it.second
            // A negative result means the task is not in this list, as showGuide also relies on.
            val position = adapter.queryTaskPosition(taskNum)
            if (position > 0) {
                mTasksView.scrollToPosition(position)
            }
        })

        // 领取引导文案消失
        viewModel.mGuideRemoveData.observe(viewLifecycleOwner, Observer {
            removeGuide()
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun onActionClick(task: CreditTaskListResp.CreditTask, position: Int) {
        // Status 0 follows the task's link, 1 claims the reward; any other status does nothing.
        when (task.status) {
            0 -> {
                sendTaskEvent(task.task_num, 2)
                EventJumpTool.processJump(task.link_type, task.link_sub_type, task.link_param)
            }

            1 -> {
                sendTaskEvent(task.task_num, 1)
                // Every fragment observing this clears its guide before the reward request starts.
                viewModel.mGuideRemoveData.postValue(Unit)
                viewModel.receiveReward(type, task, position)
            }
        }
    }

    private fun sendTaskEvent(taskNul: Int, property1: Int) {
        val params = JSONObject().apply {
            try {
                // put can throw JSONException; the failure is only logged, and the event is still
                // sent with whatever params were built.
                this.put("property1", property1)
            } catch (e: Throwable) {
                MJLogger.e(
                    "CreditTaskListFragment", "Generate event param failed, " +
                            "taskNul:$taskNul, property1:$property1", e
                )
            }
        }
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_LEVEL_MOQIHOME_TASKBUTTON_CK, taskNul.toString(), params)
    }

    private fun removeGuide() {
        // The synthetic view is null once the view is destroyed, so this is a no-op then.
        mTasksView?.apply {
            guideDecoration?.apply {
                removeItemDecoration(this)
            }
            guideDecoration = null
        }
    }

    private fun showGuide(taskNum: Int) {
        mTasksView?.apply {
            // After the flag is set the guide never returns, and any leftover decoration is
            // cleared.
            if (prefs.hasTaskReceiveGuideShown) {
                this@CreditTaskListFragment.removeGuide()
                return@apply
            }
            // Keeps at most one guide decoration on the list.
            if (guideDecoration != null) {
                return@apply
            }
            val position = this@CreditTaskListFragment.adapter.queryTaskPosition(taskNum)
            if (position < 0) {
                return@apply
            }
            CreditTaskGuideDecoration(position).also {
                this.addItemDecoration(it)
                guideDecoration = it
            }
            // The flag is saved as soon as the decoration is added, so it is shown once only.
            prefs.hasTaskReceiveGuideShown = true
        }
    }
}
