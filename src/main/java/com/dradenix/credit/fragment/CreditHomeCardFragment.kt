/*
 * Shows the user's grade cards in a snapping list, with a grade indicator and a user info header.
 * Data comes from the activity-scoped CreditHomeViewModel. Card data goes to setupData, which
 * fills the adapter and the indicator and then scrolls both to the current grade once layout is
 * done. User info goes to updateUserInfoView. The last card response is cached so that a
 * configuration change can rebuild the view.
 */
package com.dradenix.credit.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.math.MathUtils
import androidx.core.util.ObjectsCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.account.data.UserInfo
import com.dradenix.credit.R
import com.dradenix.credit.adapter.CreditCardAdapter
import com.dradenix.credit.util.nonNullObserver
import com.dradenix.credit.viewmodel.CreditHomeViewModel
import com.dradenix.credit.widget.CreditCardItemDecoration
import com.dradenix.credit.widget.CreditCardLayoutManager
import com.dradenix.http.credit.entity.CreditHomeResp
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.Utils
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.fragment_credit_home_card.*

/**
 * 等级卡片
 */
class CreditHomeCardFragment : CreditBaseFragment() {

    /**
     * 等级卡片适配器
     */
    private val cardAdapter: CreditCardAdapter by lazy { CreditCardAdapter() }

    /**
     * 最新的数据, 服务数据
     */
    private var lastCardResp: CreditHomeResp? = null

    /** 配置改变时按最新数据刷新 */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Runs setupData again with the cached response so the cards and the indicator are
        // positioned again; before the first response arrives, this does nothing.
        lastCardResp?.let { setupData(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_credit_home_card, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no attached activity, nothing is set up, and that includes the view-model
        // observers.
        val parent = activity ?: return
        // layout manager
        val layoutManager = CreditCardLayoutManager(parent)
        mCardsView.layoutManager = layoutManager
        mCardsView.adapter = cardAdapter
        mCardsView.addItemDecoration(CreditCardItemDecoration())
        // PagerSnapHelper makes each fling settle on a single card, and later findSnapView returns
        // the card that was snapped to.
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(mCardsView)

        // 监听 RecyclerView 滚动, 同步指示器
        mCardsView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Guards against the synthetic view lookup returning null, for example after the
                // view has been destroyed.
                mIndicatorView ?: return
                // 距离滚动停止同步滑动值
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    snapHelper.findSnapView(layoutManager)?.let {
                        val position = recyclerView.getChildAdapterPosition(it)
                        val cardStage = cardAdapter.getGradeByPosition(position)
                        // Indicator positions are zero-based and clamped to 0..9, so grade 1 maps
                        // to index 0 and grade 12 maps to index 9.
                        mIndicatorView.smoothScrollToPosition(MathUtils.clamp(cardStage - 1, 0, 9))
                    }
                }
            }
        })

        // home vm
        val homeVM = ViewModelProviders.of(parent).get(CreditHomeViewModel::class.java)
        // card data observe
        homeVM.mCardData.observe(viewLifecycleOwner, nonNullObserver(::setupData))
        // user info observe
        homeVM.mUserInfoData.observe(viewLifecycleOwner, nonNullObserver(::updateUserInfoView))
    }

    private fun setupData(data: CreditHomeResp) {
        lastCardResp = data
        // 当前等级/升级积分
        val curStage = data.grade
        // The result is 1 minus upgrade_value's share of grade_difference: with upgrade_value 30
        // and grade_difference 100, percent is 1 - 0.3 = 0.7. Because this is float division, a
        // grade_difference of 0 gives Infinity or NaN instead of throwing.
        val percent = 1F - data.upgrade_value * 1F / data.grade_difference
        mIndicatorView.setupData(curStage, percent)
        // 加载卡片列表
        cardAdapter.replaceData(data)
        // This is looked up after replaceData so that the position refers to the new card list.
        val position = cardAdapter.getPositionByGrade(curStage)

        // Posted so the scroll runs after the new list has been laid out; the views are read again
        // because the view may be destroyed before the runnable runs.
        mCardsView.post {
            val cardsView = mCardsView ?: return@post
            val indicatorView = mIndicatorView ?: return@post
            cardsView.smoothScrollToPosition(position)
            indicatorView.smoothScrollToPosition(MathUtils.clamp(curStage - 1, 0, 9))
            val layoutManager = cardsView.layoutManager
            if (layoutManager is CreditCardLayoutManager) {
                layoutManager.updateCardAlpha()
            }
        }
    }

    /**
     * 更新用户信息
     */
    private fun updateUserInfoView(info: UserInfo) {
        // 加载头像
        val isMan = ObjectsCompat.equals(info.sex, "1")
        // A sex value of "1" picks the male default avatar; any other value, null included, falls
        // back to the female one.
        val defAvatarRes =
            if (isMan) R.drawable.default_user_face_male else R.drawable.default_user_face_female
        if (!Utils.isEmptyWithCheckNull(info.face)) {
            // The default avatar is shown while the image loads, and fit() scales the image to the
            // avatar view's bounds.
            Picasso.get().load(info.face).placeholder(defAvatarRes).fit().into(mAvatarView)
        } else {
            mAvatarView.setImageResource(defAvatarRes)
        }
        // 加载 昵称
        mUsernameView.text = info.nick
        // 加载个人墨值
        mInkrityTextView.text = DeviceTool.getStringById(R.string.credit_home_user_inkrity_text, info.inkrity)
        // 墨豆
        mInkShellTextView.text = DeviceTool.getStringById(R.string.credit_home_user_ink_shell_text, info.ink_shell)
    }

    companion object

}
