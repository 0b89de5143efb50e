/*
 * Shows current weather as a draggable overlay window that sits against the left or right screen
 * edge, with a badge and a short-lived push banner. Drags on the icon shift the window by the
 * touch deltas. On release the view slides to the nearer edge with animLeft, and when the slide
 * ends it applies that side's ConstraintSet and background. The side and vertical position are
 * saved in FloatBallPreference, and each content change re-derives x from them after the next
 * layout. Window updates only take effect once show has added the view, and updates on a detached
 * view are skipped.
 */
package com.dradenix.mjfloatball.view

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.util.ObjectsCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible

import com.dradenix.base.WeatherLottieDrawable
import com.dradenix.bus.Bus
import com.dradenix.common.area.AreaInfo
import com.dradenix.mjfloatball.FloatBallManager
import com.dradenix.mjfloatball.R
import com.dradenix.mjfloatball.data.BadgeConfigPeriod
import com.dradenix.mjfloatball.data.FloatBallGuideRemoveEvent
import com.dradenix.mjfloatball.data.FloatBallPreference
import com.dradenix.mjfloatball.util.FloatBallHelper
import com.dradenix.mjfloatball.util.FloatBallOpenHelper
import com.dradenix.mjfloatball.util.FloatBallScreenHelper
import com.dradenix.mjfloatball.util.SimpleAnimatorListener
import com.dradenix.preferences.units.UNIT_TEMP
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.Utils
import com.dradenix.tool.log.MJLogger
import com.dradenix.weatherprovider.data.Weather

import kotlinx.android.synthetic.main.layout_float_ball_single.view.*

class FloatBallView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), IFloatBallView, View.OnClickListener {

    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    // Two layout variants cloned once; applying one mirrors the icon and text placement for that
    // edge.
    private val leftConstraintSet =
        ConstraintSet().apply { clone(context, R.layout.layout_float_ball_single_left) }
    private val rightConstraintSet =
        ConstraintSet().apply { clone(context, R.layout.layout_float_ball_single_right) }

    // Slides the window x between two ints over 300 ms, for example from 400 to 0 after a release
    // on the left half; frames are dropped while detached, and the end re-applies the edge layout.
    private val animLeft = ValueAnimator().apply {
        interpolator = AccelerateDecelerateInterpolator()
        duration = 300
        addUpdateListener {
            val x = it.animatedValue as? Int ?: return@addUpdateListener
            if (ViewCompat.isAttachedToWindow(this@FloatBallView)) {
                layoutParams.x = x
                updateWindowLayout()
            }
        }
        addListener(SimpleAnimatorListener(onEnd = { applyEdgeLayout() }))
    }

    // Last period given to onBadgeStatusChanged; a click stores its day-period string so the badge
    // stays hidden for that period.
    private var badgePeriod: BadgeConfigPeriod? = null
    // Pushes widen the view, so after hiding the banner the x position is recomputed for a
    // right-edge ball.
    private val hideRunnable = Runnable {
        //隐藏推送
        setPushVisible(false)
        refreshPositionLater()
    }
    // Intent of the latest push, opened when the push view is clicked; each new push replaces it.
    private var pendingPushIntent: Intent? = null
    // 是否展示中
    private var showing = false
    // Starts true, so before the first weather data a click opens details in error mode and edge
    // changes restore the logo state.
    private var hasError = true
    private var badgeShown = false
    // 上一次天气描述
    private var lastCondition: String? = null
    // 上一次icon
    private var lastIcon = -1

    // Loaded on first use; the getters are compared by reference with the icon background so it is
    // only reset when it differs.
    private val iconBackgroundLazy = lazy {
        ContextCompat.getDrawable(context, R.drawable.float_ball_icon_bg)
    }

    private val logoDrawableLazy = lazy {
        ContextCompat.getDrawable(context, R.drawable.float_ball_logo)
    }

    private val iconBackground: Drawable?
        get() = iconBackgroundLazy.value

    private val logoDrawable: Drawable?
        get() = logoDrawableLazy.value

    // One mutable instance that is passed to every addView and updateViewLayout call.
    private val layoutParams = FloatBallLayoutParams()
    private val preference = FloatBallPreference()
    private val screenHelper = FloatBallScreenHelper(windowManager)
    private val handler = Handler(Looper.getMainLooper())

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_float_ball_single, this)
        // The touch listener tells taps from drags; a tap goes through onClick so it gets the same
        // debounce and badge handling.
        mIconView.setOnTouchListener(FloatBallTouchListener({ onClick(mIconView) }, ::onBallMove, ::onBallRelease))
        mDescView.setOnClickListener(this)
        mPushView.setOnClickListener(this)
    }

    // The manager is told the ball is shown even when this returns early; the early return only
    // happens when already showing and visible.
    override fun show() {
        FloatBallManager.setFloatBallShow(true)
        if (showing && isVisible) {
            return
        }
        showing = true
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_DESKTOPBALL_BALL_SW)
        addToWindow()
        refreshPositionLater()
        isVisible = true
        animate().alpha(1f).setDuration(200).setListener(SimpleAnimatorListener()).start()
    }

    // With remove set, the view leaves the window only after the 300 ms fade-out ends, even if it
    // was already gone.
    override fun hide(remove: Boolean) {
        FloatBallManager.setFloatBallShow(false) //保存浮球被隐藏的状态
        showing = false
        if (visibility == View.GONE && !remove) return //未显示不改变状态
        animate().alpha(0f).setDuration(300).setListener(SimpleAnimatorListener(onEnd = {
            isVisible = false
            if (remove) removeFromWindow()
        })).start()
    }

    override fun isShow(): Boolean {
        return showing
    }

    // The badge is suppressed when the stored clicked period equals this period's string;
    // INVISIBLE keeps its layout space.
    override fun onBadgeStatusChanged(show: Boolean, period: BadgeConfigPeriod?) {
        badgePeriod = period
        badgeShown = show
        //哪个时间段点击过了就不展示
        if (badgeShown && period != null && isBadgeClickedInPeriod(period)) {
            badgeShown = false
        }
        mBadgeView.visibility = if (badgeShown) View.VISIBLE else View.INVISIBLE
    }

    // Taps within 500 ms of an accepted one are ignored; any accepted click records the period and
    // clears the badge, including push clicks.
    override fun onClick(v: View?) {
        if (!Utils.canClick(500)) return
        badgePeriod?.run {
            preference.badgeClickDatePeriod = FloatBallHelper.getDayPeriodString(this)
        }
        onBadgeStatusChanged(false, this.badgePeriod)
        if (v == mIconView || v == mDescView) {
            MJLogger.d("FloatBallView", "click:" + System.currentTimeMillis())
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_DESKTOPBALL_BALL_CK)
            FloatBallOpenHelper.openDetails(hasError)
            Bus.getInstance().post(FloatBallGuideRemoveEvent())
        } else if (v == mPushView) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_DESKTOPBALL_BALLPUSH_CK)
            pendingPushIntent?.let { FloatBallOpenHelper.openPush(it) }
            Bus.getInstance().post(FloatBallGuideRemoveEvent())
        }
    }

    // After a rotation the screen size is re-read and x is animated to the saved edge; nothing
    // happens if x already matches.
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        screenHelper.updateSize(true)
        val x = if (preference.lastEdgeRight) screenHelper.getScreenWidth() - width else 0
        if (layoutParams.x == x) return
        animLeft.setIntValues(layoutParams.x, x)
        animLeft.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops pending slides and the push timer so neither touches a view that has left the
        // window; the push is hidden now instead.
        animLeft.cancel()
        handler.removeCallbacks(hideRunnable)
        setPushVisible(false)
    }

    // Clearing the last icon and condition makes the next weather update count as a change.
    override fun onError() {
        hasError = true
        //强制清空信息
        lastCondition = null
        lastIcon = -1
        if (mIconView.background != logoDrawable) {
            mIconView.background = logoDrawable
        }
        mIconView.setImageDrawable(null)
        mDescView.text = ""
        mDescView.visibility = View.INVISIBLE
        //角标刷新
        refreshBadgeStatus()
        setPushVisible(false)
        refreshPositionLater()
    }

    // Each push restarts the 3 s hide timer, so a second push inside that time keeps the banner up
    // longer.
    override fun onPushReceived(title: String, intent: Intent) {
        handler.removeCallbacks(hideRunnable)
        pendingPushIntent = intent
        setPushVisible(true)
        refreshPositionLater()
        handler.postDelayed(hideRunnable, 3000)
    }

    /**
     * 更新浮球数据
     */
    override fun onWeatherData(areaInfo: AreaInfo, weather: Weather) {
        // Without detail the call returns early, leaving the previous display and error flag
        // unchanged.
        val detail = weather.mDetail
        detail ?: return
        hasError = false
        val day = detail.isDay
        if (iconBackground != mIconView.background) {
            mIconView.background = iconBackground
        }
        val mCondition = detail.mCondition
        val curIcon = mCondition.mIcon
        val curCondition = mCondition.mCondition
        // True only when both icon and condition equal the previous call's; after onError it is
        // false.
        val animClear = lastIcon == curIcon && ObjectsCompat.equals(lastCondition, curCondition)
        WeatherLottieDrawable.setAnimationIcon(mIconView, curIcon, day, animClear)
        lastCondition = curCondition
        lastIcon = curIcon
        //更新文字
        val temperature = UNIT_TEMP.getValueStringByCurrentUnitTemp(detail.mCondition.mTemperature, true)
        val span = SpannableStringBuilder()
        val tempSpan = TextAppearanceSpan(context, R.style.FloatBallTempText)
        span.append(temperature)
        span.setSpan(tempSpan, 0, span.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        span.append("\n")
        val p2Start = span.length
        val weatherText = FloatBallHelper.subText(curCondition, 3, "...")
        val weatherSpan = TextAppearanceSpan(context, R.style.FloatBallWeatherText)
        span.append(weatherText)
        span.setSpan(weatherSpan, p2Start, span.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        mDescView.text = span
        mDescView.visibility = View.VISIBLE
        //角标刷新
        refreshBadgeStatus()
        refreshPositionLater()
    }

    // For example, window x 0, icon left 10 and icon width 60 give a center of 40.
    private fun getIconCenterX(): Int {
        //图标中心x坐标
        return layoutParams.x + mIconView.left + (mIconView.width / 2f).toInt()
    }

    // A negative stored y means none saved; the default is a third of the screen height, e.g. 2400
    // gives 800.
    private fun getLastPositionY(): Int {
        var positionY = preference.lastPositionY
        if (positionY < 0) {
            val windowHeight = screenHelper.getScreenHeight()
            positionY = (windowHeight / 3f).toInt()
        }
        return positionY
    }

    /**
     * 添加到Window
     */
    private fun addToWindow() {
        // Adding twice would throw, so an attached view is left alone. Any failure while adding,
        // such as a missing overlay permission, leaves the ball off screen and not marked shown.
        if (ViewCompat.isAttachedToWindow(this)) return
        try {
            //浮球默认到靠边
            if (preference.lastEdgeRight) {
                setBackgroundResource(R.drawable.float_ball_right_bg)
                rightConstraintSet.applyTo(this)
                // measuredWidth can still be 0 before the first layout; show follows with
                // refreshPositionLater, which recomputes x.
                layoutParams.x = screenHelper.getScreenWidth() - measuredWidth
            } else {
                leftConstraintSet.applyTo(this)
                setBackgroundResource(R.drawable.float_ball_left_bg)
                layoutParams.x = 0
            }
            refreshBadgeStatus()
            layoutParams.y = getLastPositionY()
            windowManager.addView(this, layoutParams)
        } catch (ignore: Throwable) {
            showing = false
        }
    }

    /**
     * 刷新位置
     */
    private fun refreshPosition() {
        // Uses measuredWidth, so a right-edge ball tracks width changes from text or the push
        // banner.
        if (!ViewCompat.isAttachedToWindow(this)) return
        //浮球默认到靠边
        if (preference.lastEdgeRight) {
            layoutParams.x = screenHelper.getScreenWidth() - measuredWidth
        } else {
            layoutParams.x = 0
        }
        layoutParams.y = getLastPositionY()
        updateWindowLayout()
    }

    private fun isBadgeClickedInPeriod(period: BadgeConfigPeriod) =
        ObjectsCompat.equals(preference.badgeClickDatePeriod, FloatBallHelper.getDayPeriodString(period))

    // The side follows the icon center: on a 1080 px screen a center of 600 is past 540, so the
    // side is right and x becomes 1080 minus the view width.
    private fun snapToEdge() {
        // 吸附到左右边
        val windowWidth = screenHelper.getScreenWidth()
        //计算x getIconCenterX()
        val x = if (getIconCenterX() > windowWidth / 2f) {
            preference.lastEdgeRight = true
            windowWidth - width
        } else {
            preference.lastEdgeRight = false
            0
        }
        // Side and y are saved before the slide starts, so later refreshes use the new position
        // even if the animation is cancelled.
        preference.lastPositionY = layoutParams.y
        animLeft.setIntValues(layoutParams.x, x)
        animLeft.start()
    }

    private fun onBallMove(dx: Int, dy: Int) {
        // Drags are ignored while a push is showing.
        if (mPushView.isVisible) return
        if (!ViewCompat.isAttachedToWindow(this)) return
        //移动中不展示天气文字
        mDescView.visibility = View.INVISIBLE
        mBadgeView.visibility = View.INVISIBLE
        background = null
        layoutParams.x += dx
        layoutParams.y += dy
        updateWindowLayout()
    }

    private fun onBallRelease() {
        snapToEdge()
    }

    private fun refreshPositionLater() {
        // Posting defers the refresh until after the pending layout pass, so measuredWidth
        // reflects the new content.
        post { refreshPosition() }
    }

    private fun removeFromWindow() {
        runCatching {
            // Exceptions from removal are swallowed, so this is a no-op for a view not in the
            // window.
            windowManager.removeViewImmediate(this)
        }
    }

    private fun refreshBadgeStatus() {
        // Re-runs the badge rule with the stored values, so a click recorded since then now hides
        // the badge.
        onBadgeStatusChanged(badgeShown, badgePeriod)
    }

    // Text gravity is START on the right edge and END on the left edge.
    private fun applyEdgeLayout() {
        if (preference.lastEdgeRight) {
            setBackgroundResource(R.drawable.float_ball_right_bg)
            rightConstraintSet.applyTo(this)
            mDescView.gravity = Gravity.START
        } else {
            leftConstraintSet.applyTo(this)
            setBackgroundResource(R.drawable.float_ball_left_bg)
            mDescView.gravity = Gravity.END
        }
        refreshBadgeStatus() // 更新Badge
        // Edge changes reset the background, so the error state is re-applied to restore the logo.
        if (hasError) {
            onError()
        }
    }

    private fun updateWindowLayout() {
        runCatching {
            // Exceptions from the window update are swallowed.
            windowManager.updateViewLayout(this, layoutParams)
        }
    }

    private fun setPushVisible(visible: Boolean) {
        // The divider and push view always change visibility together.
        mPushDivider.isVisible = visible
        mPushView.isVisible = visible
    }

    companion object
}
