package com.dradenix.credit.fragment

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dradenix.credit.CreditDialogActivity
import com.dradenix.credit.R
import com.dradenix.credit.util.CreditUtils
import com.dradenix.http.credit.entity.CreditReceiveTaskRewardResp
import com.dradenix.router.MJRouter
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.log.MJLogger

/**
 * Dialog shown after a credit upgrade; it reads its data only from the "credit_info" argument and
 * finishes the host activity when that is absent.
 */
class CreditUpgradeDialogFragment : CreditBaseDialogFragment(), View.OnClickListener {
    private var creditInfo: CreditReceiveTaskRewardResp? = null

    private fun finishHost() {
        (activity as? CreditDialogActivity)?.finish()
    }

    private fun updateSummary(
        creditInfo: CreditReceiveTaskRewardResp,
        gradeName: String,
        starName: String
    ) {
        val summaryPart1 = getString(R.string.credit_upgrade_summary_1)
        val summaryPart2 = getString(R.string.credit_upgrade_summary_2)
        val summaryPart3 = getString(R.string.credit_upgrade_summary_3)

        val summary = SpannableStringBuilder().apply {
            append(summaryPart1)
            // Span bounds are taken from the builder's length before and after each append, so the
            // grade name plus star name and the rank are bolded without counting characters.
            var start = length
            append(gradeName)
            append(starName)
            // SPAN_INCLUSIVE_EXCLUSIVE keeps the bold from spreading into summaryPart2, which is
            // appended right at the span's end.
            setSpan(StyleSpan(Typeface.BOLD), start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            append(summaryPart2)
            start = length
            append(creditInfo.cur_rank)
            setSpan(StyleSpan(Typeface.BOLD), start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            append(summaryPart3)
        }

        requireView().findViewById<TextView>(R.id.mSummaryView).text = summary
    }

    private fun openNextPage(creditInfo: CreditReceiveTaskRewardResp, context: Context) {
        // The click event value tells the two outcomes apart: "2" means the user goes to the gift
        // page, "1" means the credit home.
        if (creditInfo.has_gift) {
            // 正确发送升级时有礼物的事件点
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_LEVEL_POPUP_UPGRADE_CK, "2")
            MJRouter.getInstance()
                .build("credit/myGift")
                .start(context)
        } else {
            // 正确发送升级时没有礼物的事件点
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_LEVEL_POPUP_UPGRADE_CK, "1")
            MJRouter.getInstance()
                .build("credit/home")
                .start(context)
        }

        // The host is finished after routing, so going back does not show this dialog again.
        finishHost()
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }

        // Views are matched by identity with the looked-up views because one listener serves both
        // the action and close buttons.
        if (v == requireView().findViewById<TextView>(R.id.mActionView)) {
            // If there is no creditInfo the tap does nothing; onCreate has already asked the host
            // to finish in that case.
            creditInfo?.let { openNextPage(it, v.context) }
        } else if (v == requireView().findViewById<ImageView>(R.id.mCloseView)) {
            finishHost()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing bundle, a missing key or a parcelable of another type all leave creditInfo
        // null.
        creditInfo = arguments?.getParcelable<Parcelable>("credit_info") as? CreditReceiveTaskRewardResp
        // 如果没有升级信息，则不显示此对话框
        if (creditInfo == null) {
            // Finishing the host only closes this screen; onCreateView and onViewCreated still
            // run, and the null check in onViewCreated leaves the view empty.
            finishHost()
        } else {
            MJLogger.d(TAG, "onCreate: ${creditInfo?.cur_rank}")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_fragment_credit_upgrade, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        creditInfo?.let { creditInfo ->
            // 更新等级与星级图标
            CreditUtils.loadGradeAndStarIcon(
                requireView().findViewById(R.id.mGradeIconView),
                requireView().findViewById(R.id.mStarIconView),
                creditInfo.cur_grade, creditInfo.cur_star, true
            )

            // 更新等级与星级等级名
            val gradeName = CreditUtils.getGradeName(creditInfo.cur_grade)
            val starName = CreditUtils.getStarName(creditInfo.cur_star)
            requireView().findViewById<TextView>(R.id.mGradeNameView).text =
                gradeName + starName

            // 更新升级描述
            updateSummary(creditInfo, gradeName, starName)

            // 更新操作按钮
            if (creditInfo.has_gift) {
                requireView().findViewById<TextView>(R.id.mActionView).setText(R.string.credit_upgrade_gift)
            } else {
                requireView().findViewById<TextView>(R.id.mActionView).setText(R.string.credit_upgrade_success)
            }

            // 设置监听
            requireView().findViewById<ImageView>(R.id.mCloseView).setOnClickListener(this)
            requireView().findViewById<TextView>(R.id.mActionView).setOnClickListener(this)

        }
    }

    companion object {
        private const val TAG = "CreditUpgradeDialogFragment"

        /**
         * The key must match the one read in onCreate.
         */
        fun newInstance(info: CreditReceiveTaskRewardResp): CreditUpgradeDialogFragment {
            val fragment = CreditUpgradeDialogFragment()
            val args = Bundle()
            args.putParcelable("credit_info", info)
            fragment.arguments = args
            return fragment
        }
    }
}
