/*
 * A left-side entry view drawn as a bar with a rounded right end, showing one icon chosen from a
 * card response plus an animated right-hand image. setIcon picks a card, looks up level-based
 * resources for its classify and shows or hides the icon, while onSizeChanged rebuilds the outline
 * paths that dispatchDraw paints beneath the children. The animation runs while the view is
 * attached and the host activity is resumed, driven by both attach callbacks and lifecycle events.
 * Touches are claimed from the parent, and their active state is passed to the nearest
 * XDrawerLayout ancestor, which is found lazily and cached.
 */
package com.dradenix.card.mainpage.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.dradenix.card.R
import com.dradenix.card.lastscreen.XDrawerLayout
import com.dradenix.card.util.LastScreenHelper
import com.dradenix.http.card.NewCardData
import com.dradenix.http.card.NewCardRespCards
import com.dradenix.tool.DeviceTool

/**
 * 左侧入口
 */
class WeatherNegativeScreenIcon : ConstraintLayout, LifecycleObserver {

    /**
     * The stroke paint draws the outline, and the fill paint draws the inset background under the
     * children.
     */
    private val strokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var arcBounds = RectF()
    private val strokeWidth = DeviceTool.dp2px(1f).toFloat()
    private val strokePath = Path()
    private val fillPath = Path()
    private var arcX: Float = 0f
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; it is forwarded to the drawer on
     * every touch event.
     */
    private var touchActive: Boolean = false
    /**
     * Cached ancestor that is set only once found, so a failed lookup is retried on the next
     * touch.
     */
    private var drawerLayout: XDrawerLayout? = null

    var data:NewCardRespCards? = null



    init {
        strokePaint.color = Color.parseColor("#4CFFFFFF")
        strokePaint.strokeWidth = strokeWidth
        strokePaint.style = Paint.Style.STROKE
        // Clipping is turned off so that children are not clipped to the bounds or the padding.
        clipChildren = false
        clipToPadding = false
        fillPaint.style = Paint.Style.FILL
        fillPaint.color = Color.parseColor("#26000000")
        LayoutInflater.from(context).inflate(R.layout.weather_negative_screen_icon, this, true)
        // The lifecycle is observed only when the context is a FragmentActivity; with any other
        // context, onPause and onResume are never called and only attach and detach drive the
        // animation.
        if (context is FragmentActivity) {
            val lifecycle = (context as FragmentActivity).lifecycle
            lifecycle.addObserver(this)
        }

    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    /**
     * The lookup runs only while the view is attached, so the parent is non-null before the loop
     * dereferences it; the result stays null until an XDrawerLayout ancestor is found.
     */
    private fun findDrawerLayout(): XDrawerLayout? {
        if (drawerLayout == null && ViewCompat.isAttachedToWindow(this)) {
            var parent: ViewParent? = parent

            // Climbs one parent at a time; if the root is reached without a match, parent holds
            // the topmost ancestor, which fails the check below.
            while (parent !is XDrawerLayout) {
                parent = parent!!.parent ?: break
            }
            if (parent != null && parent is XDrawerLayout) {
                drawerLayout = parent as XDrawerLayout
            }
        }
        return drawerLayout
    }


    /**
     * 根据classify,选择要用的card
     */
    private fun selectCard(list:List<NewCardData>,classify:String):NewCardData{
        // For SIRIASIS, picks the first card with a non-empty levelDesc and type 0, or the first
        // card if none match; any other classify uses the first card. The list must be non-empty,
        // which setIcon checks.
        when(classify){
            "SIRIASIS"->{
                for (data in list){
                    if (!TextUtils.isEmpty(data.levelDesc) && data.type == 0 ){
                        return data
                    }
                }
            }
            else->{
                return list[0]
            }
        }
        return list[0]
    }


    /**
     * The animation starts only when the right image's drawable is an AnimationDrawable; other
     * drawables are left alone.
     */
    private fun startIconAnimation() {
        val iv = findViewById<ImageView>(R.id.negative_screen_icon_right)
        val drawable = iv.drawable
        if (drawable is AnimationDrawable) {
            drawable.start()
        }
    }

    private fun stopIconAnimation() {
        val iv = findViewById<ImageView>(R.id.negative_screen_icon_right)
        val drawable = iv.drawable
        if (drawable is AnimationDrawable) {
            drawable.stop()
        }
    }

    /**
     * The paths are drawn before the children, fill over stroke, so the children appear on top of
     * the outline.
     */
    override fun dispatchDraw(canvas: Canvas) {
        canvas?.drawPath(strokePath, strokePaint)
        canvas?.drawPath(fillPath, fillPaint)
        super.dispatchDraw(canvas)
    }

    /**
     * Reports icon visibility as the string "1" or "0", so INVISIBLE and GONE both give "0".
     */
    fun hasShowIcon():String{
        val iv = findViewById<ImageView>(R.id.screen_icon)
        return if (iv.visibility == View.VISIBLE){
            "1"
        }else{
            "0"
        }
    }

    val isIconVisible: Boolean
        get() = findViewById<ImageView>(R.id.screen_icon).visibility == View.VISIBLE

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        startIconAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        stopIconAnimation()
    }

    /**
     * Pause and resume stop and restart the animation even while the view stays attached.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        stopIconAnimation()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        startIconAnimation()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Example with strokeWidth 2, w 100 and height 40: circleRadius is 18 and arcX is 81, so
        // arcBounds runs from (63,1) to (99,39).
        val circleRadius = (height - 2 * strokeWidth) / 2
        arcX = w - circleRadius - (strokeWidth / 2)
        arcBounds.left = arcX - circleRadius
        arcBounds.top = strokeWidth / 2
        arcBounds.bottom = height - strokeWidth / 2
        arcBounds.right = w - strokeWidth / 2

        val fillArcBounds = RectF()
        fillArcBounds.left = arcX - circleRadius
        fillArcBounds.top = strokeWidth
        fillArcBounds.bottom = height - strokeWidth
        fillArcBounds.right = w - strokeWidth

        // After reset the path starts at the origin; the stroke goes down to half a stroke, along
        // the top to arcX, around the right end from -90 to 90 degrees and back to the left along
        // the bottom. It is left open, so the left side gets no outline.
        strokePath.reset()
        strokePath.lineTo(0f, strokeWidth / 2)
        strokePath.lineTo(arcX, strokeWidth / 2)
        strokePath.arcTo(arcBounds, -90f, 180f)
        strokePath.lineTo(0f, height - strokeWidth / 2)

        // The fill is inset by a full strokeWidth rather than half, so it lies inside the stroke
        // line, and the path is closed to form a solid shape.
        fillPath.reset()
        fillPath.lineTo(0f, strokeWidth)
        fillPath.lineTo(arcX, strokeWidth)
        fillPath.arcTo(fillArcBounds, -90f, 180f)
        fillPath.lineTo(0f, height - strokeWidth)
        fillPath.close()
    }

    /**
     * ACTION_DOWN asks the parent not to intercept so the gesture stays here, and ACTION_UP or
     * ACTION_CANCEL hands control back.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    parent.requestDisallowInterceptTouchEvent(true)
                    touchActive = true
                }

                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_UP -> {
                    parent.requestDisallowInterceptTouchEvent(false)
                    touchActive = false
                }
                else -> {}
            }
        }
        // Runs for every event, including moves, so the drawer gets touchActive each time; nothing
        // is forwarded when there is no XDrawerLayout ancestor.
        findDrawerLayout()?.reDispatchTouchEvent(touchActive)
        super.onTouchEvent(event)
        // Always consumes the event so that the following move and up events keep arriving here.
        return true
    }

    /**
     * Null data, or cardData that is null or empty, hides the icon; otherwise the icon and its
     * background come from the selected card's level and type.
     */
    fun setIcon(data: NewCardRespCards?) {
        if (data != null && data.cardData != null && data.cardData.isNotEmpty()) {
            // A classify with no page resources falls back to MainPageRunningResources.
            val pageResources = LastScreenHelper.getPageResources(data.classify) ?: MainPageRunningResources()
            val selectCard = selectCard(data.cardData,data.classify)
            val mainPageIconSrc = pageResources.getIconSrc(selectCard.level,selectCard.type)
            findViewById<ImageView>(R.id.screen_icon).setImageResource(mainPageIconSrc)
            val iconBG = pageResources.getMainPageIconBG(selectCard.level,selectCard.type)
            findViewById<ImageView>(R.id.screen_icon).setBackgroundResource(iconBG)
            findViewById<ImageView>(R.id.screen_icon).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.screen_icon).visibility = View.GONE
        }
    }


}
