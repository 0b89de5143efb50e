/*
 * Draws a bar chart of at most five cities' picture_num values, with names along the bottom, six
 * y-axis labels, one solid baseline and five dashed grid lines, and opens a picture page when a
 * bar is tapped. update() stores the data, caps the count, sets column width and y labels, then
 * invalidates; onSizeChanged() fixes the chart's bottom, right edge and label baseline from the
 * view size. onDraw() must draw names before bars, because drawCityNames() writes each CityRank.x
 * that drawBars() reads as the bar centre. drawBars() also rebuilds barRects, which both touch
 * handlers use for hit tests.
 */
package com.dradenix.sunglow.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.dradenix.http.sunglow.GlowCityRankBean
import com.dradenix.http.sunglow.GlowCityRankBean.CityRank
import com.dradenix.router.MJRouter
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool

class SunglowHistogramView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * 柱状图宽度
     */
    private val mBarWidth by lazy {
        DeviceTool.dp2px(17f)
    }

    /**
     * 距离左侧的宽度
     */
    private val mLeftMargin by lazy {
        DeviceTool.dp2px(41f)
    }

    /**
     * 距离右侧的宽度
     */
    private val mRightMargin by lazy {
        DeviceTool.dp2px(15f)
    }

    /**
     * 距离底部文本所在line底部的偏移值, 用于获取文本的baseline
     */
    private val mBaseLineOffset by lazy {
        DeviceTool.dp2px(2f)
    }

    /**
     * 网格线间隔 高度
     */
    private val mGridLineHeight by lazy {
        DeviceTool.dp2px(28f)
    }

    /**
     * 距离底部的高度, 用于获取底部坐标值
     */
    private val mBottomMargin by lazy {
        DeviceTool.dp2px(20f)
    }

    /**
     * 距离左侧的宽度, 用于获取Y轴文字坐标
     */
    private val mLabelLeft by lazy {
        DeviceTool.dp2px(14f)
    }

    /**
     * 用来画柱状画笔
     */
    private val mBarPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG)
    }

    private val mTextPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG)
    }
    private val mGridPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG)
    }
    private val mDashPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG)
    }

    /**
     * 每个柱子的宽度
     */
    private var mColumnWidth = DeviceTool.dp2px(65f)

    /**
     * y 轴标签数据
     */
    private var mYLabels = ArrayList<String>(6)

    /**
     * 用来给柱状图填充的颜色
     */
    private var mBarColor = Color.parseColor("#FD8047")

    private var mViewWidth: Int = 0
    private var mViewHeight: Int = 0

    /**
     * X 轴实际占用宽度
     */
    private var mChartRight: Float = 0f

    /**
     * 画 柱体名称的基线
     */
    private var mLabelBaseline: Int = 0

    private val mGridPath by lazy {
        Path()
    }

    /**
     * 每个柱子画完之后的高度
     */
    private var mChartBottom: Int = 0

    private var cityRanks = ArrayList<CityRank>()

    /**
     * Starts at 0 because the list is empty; update() sets it to at most 5, and onDraw() draws
     * nothing while it is 0.
     */
    private var number: Int = cityRanks.size

    /**
     * 上一个文字的宽度, 用于计算位置
     */
    private var mLastLabelWidth: Int = 0

    /**
     * Index i is the bar of cityRanks[i], which is also currentData.list[i] in the tap handler.
     */
    private var barRects = ArrayList<Rect>()

    //城市数据
    private var mCurrentData: GlowCityRankBean? = null

    /**
     * 控件是否可以点击
     */
    private var mClickEnable = true

    /**
     * 按下的时间, 毫秒数
     */
    private var mDownTime: Long = 0

    /**
     * 记录按下的坐标, 用于点击事件
     */
    private var mDownX: Int = 0
    private var mDownY: Int = 0

    init {
        initPaints()
    }

    private fun drawCityNames(canvas: Canvas) {
        for (i in 0 until number) {
            val cityRank = cityRanks[i]
            val cityName = if (cityRank.city_name.length > 4)
                // The shortened name, four characters plus "...", is used only for drawing; the
                // CityRank object keeps the full name.
                cityRank.city_name.substring(0,4)+"..." else cityRank.city_name
            mLastLabelWidth = mTextPaint.measureText(cityName).toInt()
            // Column centre, later used as the bar centre: with a 123px left margin and 180px
            // columns, city 1 gets 123 + 90 + 180 = 393.
            val startX =
                mLeftMargin + (mColumnWidth / 2) + i * (mColumnWidth)
            val drawTextX =
                mLeftMargin + (mColumnWidth - mLastLabelWidth) / 2 + i * (mColumnWidth)
            cityRank.x = startX
            canvas.drawText(cityName, drawTextX.toFloat(), mLabelBaseline.toFloat(),mTextPaint)
        }
    }

    private fun drawBars(canvas: Canvas) {
        barRects.clear()
        for (i in 0 until number) {
            val cityRank: CityRank = cityRanks[i]
            val centerX = cityRank.x.toFloat()
            val pictureNumY = valueToY(cityRank.picture_num)
            // The bar spans from valueToY(picture_num) down to mChartBottom and is mBarWidth wide
            // around the stored centre.
            val rect = Rect((centerX - mBarWidth / 2).toInt(), pictureNumY, (centerX + mBarWidth / 2).toInt(), mChartBottom)
            barRects.add(rect)
            canvas.drawRect(rect, getBodyPaint())
        }
    }

    /**
     * 绘制背景和文字
     */
    private fun drawGrid(canvas: Canvas) {
        mTextPaint.textAlign = Paint.Align.LEFT
        // i = 0 is the solid baseline at mChartBottom; i = 1..5 are dashed lines every 28dp above
        // it, and each row also draws mYLabels[i].
        for (i in 0..5) {
            val currentHeight: Int = mChartBottom - mGridLineHeight * i
            if (i != 0) {
                mGridPath.reset()
                mGridPath.moveTo(mLeftMargin.toFloat(),currentHeight.toFloat())
                mGridPath.lineTo( mChartRight,currentHeight.toFloat())
                canvas.drawPath(mGridPath, mDashPaint)
            } else {
                canvas.drawLine(mLeftMargin.toFloat(), currentHeight.toFloat(), mChartRight, currentHeight.toFloat(), mGridPaint)
            }
            //绘制文字
            val rect = Rect()
            mTextPaint.getTextBounds(mYLabels[i], 0, mYLabels[i].length, rect)
            // Adding half the text height to the line's y places the label roughly centred on its
            // grid line.
            canvas.drawText(mYLabels[i], mLabelLeft.toFloat(), currentHeight.toFloat() + rect.height() / 2, mTextPaint)
        }
    }

    /**
     * 坐标转换
     */
    private fun valueToY(value: Int): Int {
        // Maps a value linearly onto the five grid steps, with the last label at the top line: top
        // label 25 and value 10 give mChartBottom - 5 * 28dp * 0.4, that is two grid steps up.
        return (mChartBottom - mGridLineHeight * 5 * (value / mYLabels[mYLabels.size - 1].toFloat())).toInt()
    }

    /**
     * 初始化文本画笔
     */
    @SuppressLint("useChinaStyleVersion")
    private fun initPaints() {
        //文字画笔
        mTextPaint.textSize = DeviceTool.dp2px(12f).toFloat()
        mTextPaint.color = Color.parseColor("#999999")
        mTextPaint.textAlign = Paint.Align.LEFT
        //背景
        mGridPaint.color = Color.parseColor("#f2f2f2")
        mGridPaint.strokeWidth = DeviceTool.dp2px(1f).toFloat()

        mDashPaint.color = Color.parseColor("#f2f2f2")
        // Draws 2px dashes with 2px gaps, starting at phase 0.
        val pathEffects= DashPathEffect(floatArrayOf(2f, 2f), 0f)
        mDashPaint.pathEffect = pathEffects
        mDashPaint.style = Paint.Style.STROKE
    }

    /**
     * 获取柱状画笔
     */
    @SuppressLint("useChinaStyleVersion")
    private fun getBodyPaint(): Paint {
        // Sets style and colour on every call, so the shared paint always matches mBarColor at
        // draw time.
        mBarPaint.style = Paint.Style.FILL
        mBarPaint.color = mBarColor
        return mBarPaint
    }

    /**
     * 1、处理与父布局的滑动冲突
     * 2、按下时落在柱体上则禁止父布局拦截touch事件
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // A press inside any bar, edges included, stops the parent from intercepting, so the tap
        // can reach onTouchEvent; the first move hands interception back to the parent.
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                if (barRects.isNotEmpty()) {
                    mDownX = ev.x.toInt()
                    mDownY = ev.y.toInt()
                    // minOf keeps the loop inside barRects, which stays empty until the first
                    // drawBars() call.
                    for (i in 0 until minOf(number, barRects.size)) {
                        val rect = barRects[i]
                        if (mDownX >= rect.left && mDownX <= rect.right) {
                            if (mDownY < rect.top || mDownY > rect.bottom) {
                                continue
                            }
                            parent.requestDisallowInterceptTouchEvent(true)
                            break
                        }
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        super.dispatchTouchEvent(ev)
        // Returns true whatever super returns, so this view reports every event dispatched to it
        // as handled.
        return true
    }

    /**
     * 获取y轴的标签数据
     * @param cityRanks 数据
     */
    fun getYData(cityRanks: List<CityRank>) {
        mYLabels.clear()
        // With an empty list the labels stay empty.
        if (cityRanks.size > 0) {
            var maxValue = 0
            for (rank in cityRanks) {
                rank?.picture_num?.let {
                    if (it > maxValue) maxValue = it
                }
            }
            // Rounds up to the next multiple of 5, and an exact multiple still gains 5: 23 gives
            // 25, 20 gives 25, and 0 gives 5, so the labels for 25 read 0, 5, 10, 15, 20, 25.
            val yTitle = maxValue + (5 - maxValue % 5)
            for (i in 0..5) {
                mYLabels.add((yTitle / 5 * i).toString())
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (number== 0) {
            return
        }
        // Names first: this pass sets the x positions that drawBars() needs.
        drawCityNames(canvas)
        drawGrid(canvas)
        drawBars(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mViewWidth = w
        // The label baseline sits 2dp above the bottom edge and the chart bottom 20dp above it.
        mViewHeight = height
        //X 轴实际占用宽度
        mChartRight = (mViewWidth - mRightMargin).toFloat()
        //画 柱体名称的基线
        mLabelBaseline = height - mBaseLineOffset
        //每个柱子画完之后的高度
        mChartBottom = height - mBottomMargin
        // Without data the column width is left alone; update() recomputes it once data arrives.
        if (number > 0) {
            //平均分配的每列的宽度
            mColumnWidth = (mViewWidth - mLeftMargin - mRightMargin) / number
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A tap is a press followed by a release within 150 ms; the hit test uses the press
        // position, not the release position.
        when (event!!.action) {
            MotionEvent.ACTION_DOWN -> {
                mClickEnable = true
                //记录按下时的时间
                mDownTime = System.currentTimeMillis()
                mDownX = event.x.toInt()
                mDownY = event.y.toInt()
            }
            MotionEvent.ACTION_UP -> {
                val delta = System.currentTimeMillis() - mDownTime
                val isClickTime: Boolean = delta < 150
                //判断区域, 条件都满足才响应
                if (mClickEnable && isClickTime) {
                    for (i in 0 until minOf(number, barRects.size)) {
                        val rect = barRects.get(i)
                        if (mDownX >= rect.left && mDownX <= rect.right) {
                            if (mDownY < rect.top || mDownY > rect.bottom) {
                                continue
                            }
                            //点击统计
                            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SUNSET_HOME_RANKING_CK)
                            //跳转
                            MJRouter.getInstance().build("rosyclouds/sunglowpic")
                                .withParcelable("areaInfo", mCurrentData!!.userAreaInfo)
                                .withParcelable("cityRank", mCurrentData!!.list[i]).start()
                            // Consumes the release only when a bar was hit; any other event goes
                            // to the default handling.
                            return true
                        }
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }

    fun update(currentData: GlowCityRankBean) {
        // Stored before the empty check, so the tap handler always reads the latest data.
        mCurrentData = currentData
        val cityRank_list = currentData.list
        if (cityRank_list == null || cityRank_list.isEmpty()) {
            visibility = GONE
            return
        }
        visibility = VISIBLE
        cityRanks.clear()
        cityRanks.addAll(cityRank_list)
        // Only the first five cities are drawn, whatever the list size.
        number = if (cityRanks.size > 5) 5 else cityRanks.size
        // Before the first layout mViewWidth is 0, so onSizeChanged() computes the width instead.
        if (mViewWidth > 0) {
            //平均分配的每列的宽度
            mColumnWidth = (mViewWidth - mLeftMargin - mRightMargin) / number
        }
        // The y scale comes from the whole list, so the maximum may belong to a city that is not
        // drawn.
        getYData(cityRank_list)
        invalidate()
    }
}
