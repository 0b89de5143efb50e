/*
 * Shows a reward toast at the bottom of the top activity. Calling show with a ToastRecord fills in
 * the tips and reward texts, inserts the view into the activity's content FrameLayout, slides it
 * up and logs a display event. While attached, it listens on the default EventBus for
 * CreditToastDismissEvent, which slides it down and removes it; the close button does the same.
 * The action button opens the credit home route but leaves the toast in place. toastRecord is
 * shared state set by show and read by the click and dismiss paths, so those paths have nothing to
 * report until show has run.
 */
package com.dradenix.credit.view

import android.animation.Animator
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import com.dradenix.account.data.AccountProvider
import com.dradenix.base.MJActivityStack
import com.dradenix.credit.R
import com.dradenix.credit.data.ToastRecord
import com.dradenix.credit.event.CreditToastDismissEvent
import com.dradenix.router.MJRouter
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.statistics.EventParams
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.Utils
import kotlinx.android.synthetic.main.credit_toast.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CreditToastView constructor(
    context: Context
) : FrameLayout(context), View.OnClickListener {
    /**
     * Gap in pixels between the toast and the bottom of the content view. It is read from the app
     * context rather than from the view's own context.
     */
    private val bottomMargin = AppDelegate.getAppContext().resources.getDimensionPixelOffset(R.dimen.x62)
    /**
     * Set by setupData and null until show runs. While it is null, openCreditHome returns early
     * and dismissToast logs an empty task number.
     */
    private var toastRecord: ToastRecord? = null

    init {
        // Inflating into this FrameLayout itself is what makes the synthetic view references below
        // resolve.
        LayoutInflater.from(context).inflate(R.layout.credit_toast, this)
        mActionView.setOnClickListener(this)
        mCloseView.setOnClickListener(this)
    }

    /**
     * Logs the dismissal with "0" when it comes from the event and "1" when it comes from the
     * close button. It then moves the toast down 300 px and fades it to 0.3 alpha over 200 ms
     * before detaching it.
     */
    private fun dismissToast(isAutoDismiss: Boolean) {
        EventManager.getInstance().notifEvent(
            EVENT_TAG2.MAIN_LEVEL_POPUP_REWARD_CL,
            toastRecord?.task_num?.toString() ?: "",
            EventParams.getProperty(if (isAutoDismiss) "0" else "1")
        )
        animate().translationY(300F).alpha(0.3F).setDuration(200).setInterpolator(AccelerateInterpolator())
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator?) {
                }

                // Removal waits for the animation to end. Removing the view detaches it from the
                // window, which in turn unregisters it from EventBus.
                override fun onAnimationEnd(animator: Animator?) {
                    if (parent is ViewGroup) {
                        (parent as ViewGroup).removeView(this@CreditToastView)
                    }
                }

                override fun onAnimationCancel(animator: Animator?) {
                }

                override fun onAnimationStart(animator: Animator?) {
                }

            }).start()
    }

    /**
     * Logs the tap with the login state as "1" or "0", then routes to credit/home with this
     * record's task number and the jump_login and need_scroll_task flags. The toast itself stays
     * on screen.
     */
    private fun openCreditHome() {
        if (toastRecord == null) {
            return
        }
        val isLogin = AccountProvider.getInstance().isLogin
        EventManager.getInstance().notifEvent(
            EVENT_TAG2.MAIN_LEVEL_POPUP_REWARD_CK, toastRecord!!.task_num.toString(),
            EventParams.getProperty(if (isLogin) "1" else "0"))
        MJRouter.getInstance().build("credit/home")
            .withBoolean("jump_login", true)
            .withBoolean("need_scroll_task", true)
            .withInt("task_num", toastRecord!!.task_num)
            .start()
    }

    private fun attachToActivity() {
        // Returns silently when there is no top activity or its content view is not a FrameLayout.
        // In that case show still logs the display event even though nothing was attached.
        val topActivity = MJActivityStack.getInstance().peekTopActivity() ?: return

        val contentView = topActivity.findViewById<View>(android.R.id.content) as? FrameLayout ?: return
        // Detaching first lets show run again on a toast that is already showing. Without it,
        // addView would throw because the view already has a parent.
        if (parent is ViewGroup) {
            (parent as ViewGroup).removeView(this@CreditToastView)
        }
        val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        params.bottomMargin = this@CreditToastView.bottomMargin
        contentView.addView(this@CreditToastView, params)

        // Starts from the same offset and alpha that dismissToast ends at, so entering mirrors
        // leaving.
        this@CreditToastView.translationY = 300F
        this@CreditToastView.alpha = 0.3F
        // setListener(null) clears the removal listener that a previous dismissToast left on the
        // animator. Otherwise this entry animation would remove the view as soon as it finished.
        this@CreditToastView.animate().translationY(0F).setDuration(200).alpha(1F).setInterpolator(DecelerateInterpolator()).setListener(null).start()
    }


    /**
     * For each reward amount, the icon and text are shown only when the amount is above zero. Zero
     * or negative amounts hide both with GONE, so the row collapses.
     */
    private fun setupData(toastRecord: ToastRecord) {
        this.toastRecord = toastRecord
        mTipsView.text = DeviceTool.getStringById(R.string.credit_toast_tips, toastRecord.tips)
        if (toastRecord.ink_shell > 0) {
            mInkShellIconView.visibility = View.VISIBLE
            mInkShellTextView.visibility = View.VISIBLE
            mInkShellTextView.text = DeviceTool.getStringById(R.string.credit_toast_ink_shell_text, toastRecord.ink_shell)
        } else {
            mInkShellIconView.visibility = View.GONE
            mInkShellTextView.visibility = View.GONE
        }
        if (toastRecord.inkrity > 0) {
            mInkrityIconView.visibility = View.VISIBLE
            mInkrityTextView.visibility = View.VISIBLE
            mInkrityTextView.text = DeviceTool.getStringById(R.string.credit_toast_inkrity_text, toastRecord.inkrity)
        } else {
            mInkrityIconView.visibility = View.GONE
            mInkrityTextView.visibility = View.GONE
        }
    }

    /**
     * Data is set before attaching so the first frame on screen already shows the right texts.
     */
    fun show(toastRecord: ToastRecord) {
        setupData(toastRecord)
        attachToActivity()
        EventManager.getInstance().notifEvent(
            EVENT_TAG2.MAIN_LEVEL_POPUP_REWARD_SW,
            toastRecord.task_num.toString(),
            EventParams.getProperty(if(AccountProvider.getInstance().isLogin) "1" else "0")
        )
    }

    /**
     * Registration follows window attachment, so only a toast that is currently on screen receives
     * dismiss events.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
    }

    override fun onClick(view: View?) {
        // Ignores the tap when Utils.canClick(500L) returns false. This throttles rapid repeat
        // taps that would otherwise start a second animation or route.
        if (!Utils.canClick(500L)) {
            return
        }
        when (view) {
            mCloseView -> {
                dismissToast(false)
            }
            mActionView -> {
                openCreditHome()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread because dismissToast starts a view animation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDismissEvent(event: CreditToastDismissEvent) {
        dismissToast(true)
    }

}
