/*
 * Builds the credit home screen. It fills a ViewPager with task-list pages, links it to a custom
 * TabLayout, and connects both to the activity-scoped CreditHomeViewModel and
 * CreditHomeTitleViewModel. When a tab is selected, its list type is published to the home model.
 * Content scroll offsets go to the title model. Position events from the home model switch the
 * visible page and can scroll the content down.
 */
package com.dradenix.credit.fragment

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders

import com.dradenix.credit.R
import com.dradenix.credit.adapter.CreditTaskPagerAdapter
import com.dradenix.credit.data.CreditTaskListType
import com.dradenix.credit.util.nonNullObserver
import com.dradenix.credit.viewmodel.CreditHomeTitleViewModel
import com.dradenix.credit.viewmodel.CreditHomeViewModel
import com.dradenix.tablayout.TabLayout

import kotlinx.android.synthetic.main.fragment_credit_home.*

class CreditHomeFragment : CreditBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_credit_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity ?: return
        // The models are taken from the activity, not the fragment, so CreditHomeTitleFragment
        // gets the same CreditHomeTitleViewModel instance and sees the scroll updates sent from
        // here.
        val model = ViewModelProviders.of(activity).get(CreditHomeViewModel::class.java)
        val titleModel = ViewModelProviders.of(activity).get(CreditHomeTitleViewModel::class.java)
        val adapter = CreditTaskPagerAdapter(childFragmentManager)
        mPagerView.adapter = adapter
        val indicatorDrawable = ContextCompat.getDrawable(activity, R.drawable.credit_tab_indicator_bg)
        // 在选中标签下方居中绘制指示器图片
        mTabView.setDrawIndicatorListener(object : TabLayout.DrawIndicatorListener {
            override fun drawIndicator(canvas: Canvas, left: Int, right: Int, bottom: Int, height: Int, width: Int, paint: Paint) {
                indicatorDrawable?.run {
                    // Saving and restoring the canvas leaves its state unchanged for the rest of
                    // the tab layout's drawing.
                    canvas.save()
                    // Centres the drawable under the tab. For example, left=100, right=300 and
                    // width=40 give (400-40)/2=180, so the bounds run from 180 to 220 around the
                    // centre at 200. The vertical bounds sit height pixels above the bottom edge.
                    val indicatorLeft = (right + left - width).div(2)
                    val indicatorRight = indicatorLeft + width
                    this.setBounds(indicatorLeft, bottom - height, indicatorRight, bottom)
                    this.draw(canvas)
                    canvas.restore()
                }
            }
        })
        mTabView.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    // Selected tabs use bold text; onTabUnselected switches them back to the
                    // default typeface.
                    it.textView?.typeface = Typeface.DEFAULT_BOLD
                    // The tab position is turned into a list type through the pager adapter, so
                    // tab order follows the adapter's page order.
                    val tabListType = adapter.getTaskListType(it.position)
                    model.mCurrentTaskTabType.value = tabListType
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let {
                    it.textView?.typeface = Typeface.DEFAULT
                }
            }
        })
        mTabView.setupWithViewPager(mPagerView)
        // Both the new and old offsets are passed on, so the title bar can tell when scrolling
        // crosses its threshold.
        mContentScrollView.setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, oldScrollY: Int ->
            titleModel.updateTitleBarStyle(scrollY, oldScrollY)
        }
        // 任务列表位置变化时通知viewpager改变选中页面
        model.mTaskDisplayPositionData.observe(viewLifecycleOwner, nonNullObserver {
            // ACHIEVEMENT maps to page 1 and every other list type to page 0.
            val position = when (it.first) {
                CreditTaskListType.ACHIEVEMENT -> 1
                else -> 0
            }
            // Passing false switches the page at once, without a smooth-scroll animation.
            mPagerView.setCurrentItem(position, false)
            // A positive second value scrolls the content by the measured height of its first
            // child, moving the view toward the end of the content.
            if (it.second > 0) {
                mContentScrollView?.getChildAt(0)?.run {
                    mContentScrollView.scrollTo(0, measuredHeight)
                }
            }
        })
    }

    // Only calls the superclass.
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
