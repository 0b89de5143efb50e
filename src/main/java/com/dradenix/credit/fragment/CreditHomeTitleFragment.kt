/*
 * Controls the title bar above the credit home content. It switches the bar between a transparent
 * style with white icon and text and an opaque white style. It listens to two LiveData streams on
 * the activity-scoped CreditHomeTitleViewModel: a direct transparency flag and scroll offsets sent
 * by the home fragment. Below a pixel threshold, the background alpha follows the scroll. Crossing
 * the threshold swaps the full style. The opaque style removes every action, so each path that
 * applies it adds the gift action back afterwards.
 */
package com.dradenix.credit.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import androidx.core.math.MathUtils
import androidx.lifecycle.ViewModelProviders

import com.dradenix.credit.MyGiftActivity
import com.dradenix.credit.R
import com.dradenix.credit.util.nonNullObserver
import com.dradenix.credit.viewmodel.CreditHomeTitleViewModel
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool

import kotlinx.android.synthetic.main.fragment_credit_home_title.*

class CreditHomeTitleFragment : CreditBaseFragment() {
    // Scroll distance in pixels at which the bar becomes opaque. It is read from the app context
    // when the fragment is built, so it is ready before any view exists.
    private val scrollThreshold = AppDelegate.getAppContext().resources.getDimensionPixelOffset(R.dimen.x36)
    @ColorInt
    private val titleColor = DeviceTool.getColorById(AppDelegate.getAppContext(), R.color.c_323232)
    @ColorInt
    private val actionTextColor = DeviceTool.getColorById(AppDelegate.getAppContext(), R.color.c_4294ea)
    // A single action instance is reused across style swaps; tapping it opens the gift screen.
    private val giftAction = object : MJTitleBar.ActionText(DeviceTool.getStringById(R.string.credit_home_action_gift)) {
        override fun performAction(view: View) {
            openGift()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_credit_home_title, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity ?: return
        val model = ViewModelProviders.of(activity).get(CreditHomeTitleViewModel::class.java)
        model.mTitleTransparent.observe(viewLifecycleOwner, nonNullObserver {
            if (it) {
                applyTransparentStyle()
            } else {
                applyOpaqueStyle()
                // applyOpaqueStyle removes all actions, so the gift action is added back here.
                mTitleBar.addAction(giftAction)
            }
        })
        model.mScrollData.observe(viewLifecycleOwner, nonNullObserver {
            updateTitleBarForScroll(it.mScrollY, it.mOldScrollY)
        })
        mTitleBar.addAction(giftAction)
    }

    private fun updateTitleBarForScroll(scrollY: Int, oldScrollY: Int) {
        if (scrollY >= scrollThreshold) {
            // Returns when both offsets are at or past the threshold, so the opaque style is only
            // applied on the scroll that crosses it.
            if (oldScrollY >= scrollThreshold) return
            applyOpaqueStyle()
            mTitleBar.addAction(giftAction)
        } else {
            // Below the threshold, alpha rises linearly to at most 0.6. For example, threshold 72
            // and scrollY 36 give 0.3, which is alpha 76. At the threshold the background jumps to
            // full white.
            val alphaRatio = MathUtils.clamp(scrollY * 0.6f / scrollThreshold, 0f, 1f)
            mTitleBar.setBackgroundColor(ColorUtils.setAlphaComponent(Color.WHITE, (255 * alphaRatio).toInt()))
            // The transparent style is only reapplied when scrolling back from at or above the
            // threshold. It resets the background to transparent, which overrides the alpha just
            // set.
            if (oldScrollY < scrollThreshold) return
            applyTransparentStyle()
        }
    }

    /**
     * 更新标题样式为白色透明
     */
    private fun applyTransparentStyle() {
        mTitleBar.setBackgroundColor(Color.TRANSPARENT)
        mTitleBar.setBackIconResource(R.drawable.icon_title_white_back)
        mTitleBar.setStatusBarMaskBgColor(Color.TRANSPARENT)
        mTitleBar.setTitleColor(Color.WHITE)
        mTitleBar.hideBottomLine()
        mTitleBar.setActionTextColor(Color.WHITE)
        // Clearing and then re-adding the gift action leaves it as the only action.
        mTitleBar.removeAllActions()
        mTitleBar.addAction(giftAction)
    }

    /**
     * 更新标题样式为白色不透明
     */
    private fun applyOpaqueStyle() {
        mTitleBar.setBackgroundColor(Color.WHITE)
        mTitleBar.setBackIconResource(R.drawable.icon_title_black_back)
        mTitleBar.setStatusBarMaskDefaultBgColor()
        mTitleBar.setTitleColor(titleColor)
        mTitleBar.showBottomLine()
        mTitleBar.setActionTextColor(actionTextColor)
        // Leaves the bar with no actions; callers add the gift action afterwards.
        mTitleBar.removeAllActions()
    }

    private fun openGift() {
        // Does nothing if the fragment is no longer attached to an activity.
        activity?.run {
            MyGiftActivity.start(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
