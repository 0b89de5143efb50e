/*
 * Binds one credit task to a list row: its name, a "new" tag, an optional description, reward rows
 * for inkrity, ink shell and VIP bonus, a progress bar with text, and an action button whose look
 * depends on status. The adapter creates rows through newInstance, which inflates
 * item_credit_task. The init block registers the holder as the action view's click listener. bind
 * stores the task and position so that onClick can hand both to mOnActionClick. Rows are recycled,
 * so every branch sets visibility both ways, and no state carries over from the previous task.
 */
package com.dradenix.credit.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.math.MathUtils
import androidx.recyclerview.widget.RecyclerView

import com.dradenix.account.data.AccountProvider
import com.dradenix.credit.R
import com.dradenix.credit.view.CreditTaskProgressView
import com.dradenix.http.credit.entity.CreditTaskListResp
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.drawable.MJStateDrawable

class CreditTaskItemHolder(
    itemView: View,
    private val mOnActionClick: (task: CreditTaskListResp.CreditTask, position: Int) -> Unit
) : RecyclerView.ViewHolder(itemView),
    View.OnClickListener {

    /**
     * Adapter position passed to the last bind, not the index into the task list; with the banner
     * row first, the first task is 1.
     */
    private var boundPosition: Int = 0
    /**
     * Null until the first bind, and onClick does nothing while it is null.
     */
    private var currentTask: CreditTaskListResp.CreditTask? = null

    /**
     * Every view is looked up with findViewById on each bind, and each optional field is set to
     * shown or hidden in both branches, so a recycled row shows nothing from the task it held
     * before.
     */
    fun bind(task: CreditTaskListResp.CreditTask, position: Int) {
        this.currentTask = task
        this.boundPosition = position

        itemView.findViewById<TextView>(R.id.mNameView).apply {
            text = task.name
        }

        itemView.findViewById<TextView>(R.id.mTagView).apply {
            visibility = if (task.is_new) View.VISIBLE else View.GONE
        }

        //任务描述文案
        if (task.desc.isNullOrBlank()) {
            itemView.findViewById<TextView>(R.id.mSummaryView).apply {
                visibility = View.GONE
            }
        } else {
            itemView.findViewById<TextView>(R.id.mSummaryView).apply {
                text = task.desc
                visibility = View.VISIBLE
            }
        }

        // A reward row appears only for a positive amount; zero or a negative amount hides both
        // its icon and its text.
        if (task.inkrity > 0) {
            itemView.findViewById<ImageView>(R.id.mInkrityIconView).apply {
                visibility = View.VISIBLE
            }
            itemView.findViewById<TextView>(R.id.mInkrityTextView).apply {
                visibility = View.VISIBLE
                text = DeviceTool.getStringById(R.string.credit_home_user_inkrity_text, task.inkrity)
            }
        } else {
            itemView.findViewById<ImageView>(R.id.mInkrityIconView).apply {
                visibility = View.GONE
            }
            itemView.findViewById<TextView>(R.id.mInkrityTextView).apply {
                visibility = View.GONE
            }
        }

        if (task.ink_shell > 0) {
            itemView.findViewById<ImageView>(R.id.mInkShellIconView).apply {
                visibility = View.VISIBLE
            }
            itemView.findViewById<TextView>(R.id.mInkShellTextView).apply {
                visibility = View.VISIBLE
                text = DeviceTool.getStringById(R.string.credit_home_user_ink_shell_text, task.ink_shell)
            }
        } else {
            itemView.findViewById<ImageView>(R.id.mInkShellIconView).apply {
                visibility = View.GONE
            }
            itemView.findViewById<TextView>(R.id.mInkShellTextView).apply {
                visibility = View.GONE
            }
        }

        // The VIP bonus needs non-blank text and a VIP account at bind time, so a change in VIP
        // state shows only after the row is bound again.
        if (task.vip_bonus.isNullOrBlank() || !AccountProvider.getInstance().isVip) {
            itemView.findViewById<ImageView>(R.id.mMemberIconView).apply {
                visibility = View.GONE
            }
            itemView.findViewById<TextView>(R.id.mMemberTextView).apply {
                visibility = View.GONE
            }
        } else {
            itemView.findViewById<ImageView>(R.id.mMemberIconView).apply {
                visibility = View.VISIBLE
            }
            itemView.findViewById<TextView>(R.id.mMemberTextView).apply {
                visibility = View.VISIBLE
                text = task.vip_bonus
            }
        }

        //进度
        val total = Math.max(task.process_total, 1)
        // The total is floored at 1 and the current value is clamped into 0..total before it
        // reaches the bar; for example, process_total 0 and process_cur 3 become 1 of 1, a full
        // bar.
        val cur = MathUtils.clamp(task.process_cur, 0, total)
        itemView.findViewById<CreditTaskProgressView>(R.id.mProgressView).apply {
            setProgress(cur, total)
        }
        // This text gets the raw process_cur and process_total rather than the clamped values, so
        // it can differ from what the bar shows.
        itemView.findViewById<TextView>(R.id.mProgressTextView).apply {
            text = DeviceTool.getStringById(R.string.credit_task_progress_text, task.process_cur, task.process_total)
        }

        // Status 0 shows an optional link button, status 1 shows the gift button with the done
        // text, and any other value shows the received text.
        when (task.status) {
            0 -> {
                // The link text is trimmed first; null, or empty after trimming, hides the button.
                val linkText = task.link_text?.trim()
                if (linkText.isNullOrEmpty()) {
                    itemView.findViewById<TextView>(R.id.mActionView).apply {
                        visibility = View.GONE
                    }
                } else {
                    itemView.findViewById<TextView>(R.id.mActionView).apply {
                        visibility = View.VISIBLE
                        background = MJStateDrawable(R.drawable.credit_task_btn_undone, 1)
                        // Keeps at most the first four characters; for example, "Go finish"
                        // becomes "Go f".
                        text = if (linkText.length > 4) linkText.substring(0, 4) else linkText
                    }
                }
            }
            1 -> {
                itemView.findViewById<TextView>(R.id.mActionView).apply {
                    visibility = View.VISIBLE
                    background = MJStateDrawable(R.drawable.credit_task_btn_gift, 1)
                    text = DeviceTool.getStringById(R.string.credit_task_status_done)
                }
            }
            else -> {
                itemView.findViewById<TextView>(R.id.mActionView).apply {
                    visibility = View.VISIBLE
                    setBackgroundResource(R.drawable.credit_task_btn_done)
                    text = DeviceTool.getStringById(R.string.credit_task_status_received)
                }
            }
        }

    }

    /**
     * Only the action view has this listener, and the click is matched against that same looked-up
     * view.
     */
    override fun onClick(v: View?) {
        when (v) {
            itemView.findViewById<TextView>(R.id.mActionView) -> {
                currentTask?.apply {
                    mOnActionClick.invoke(this, boundPosition)
                }
            }
        }
    }

    companion object {
        /**
         * Inflates with the parent but does not attach, so the parent's layout params apply and
         * RecyclerView attaches the row itself.
         */
        fun newInstance(
            parent: ViewGroup,
            mOnActionClick: (task: CreditTaskListResp.CreditTask, position: Int) -> Unit
        ): CreditTaskItemHolder {
            return CreditTaskItemHolder(
                itemView = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_credit_task,
                    parent,
                    false
                ),
                mOnActionClick = mOnActionClick
            )
        }
    }

    /**
     * Runs once per holder, so the listener stays across rebinds, and each bind only swaps
     * currentTask.
     */
    init {
        itemView.findViewById<TextView>(R.id.mActionView).apply {
            setOnClickListener(this@CreditTaskItemHolder)
        }
    }

}
