/*
 * Builds a title bar that slides into view with a drawer and shows a guide for pulling it down.
 * The bar sizes itself to the status bar plus a title-bar dimension. The drawer host calls
 * onDrawerSlide, which sets this view's translationY. draw then clips the view so only its bottom
 * offsetHeight pixels show. Guide text depends on firstTimeGuideShown, which showFirstTimeGuide
 * sets and onDRawerClose clears, and on IAreaAPI location state. Slide thresholds come from a
 * DrawerOffsetViewModel shared through the hosting activity.
 */
package com.dradenix.mjpersonalmodule.title

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.dradenix.api.APIManager
import com.dradenix.iapi.weather.IAreaAPI
import com.dradenix.mjpersonalmodule.R
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger

class TitleViewGroup : ConstraintLayout {
    private var firstTimeGuideShown: Boolean = false
    private var drawerOffsetViewModel: DrawerOffsetViewModel? = null
    private var viewCache: HashMap<Int, View?>? = null
    private var arrowAnimator: ValueAnimator? = null

    constructor(context: Context) : super(context) {
        // The context must be a FragmentActivity or this cast throws; the activity scope lets the
        // drawer host and this view share one DrawerOffsetViewModel.
        this.drawerOffsetViewModel = ViewModelProviders.of(context as FragmentActivity).get(DrawerOffsetViewModel::class.java)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.drawerOffsetViewModel = ViewModelProviders.of(context as FragmentActivity).get(DrawerOffsetViewModel::class.java)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.drawerOffsetViewModel = ViewModelProviders.of(context as FragmentActivity).get(DrawerOffsetViewModel::class.java)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // On API 19–27 the status bar height comes from DeviceTool. API 28+ waits for
        // onAttachedToWindow, because rootWindowInsets is only available once attached.
        if (Build.VERSION.SDK_INT < 28 && Build.VERSION.SDK_INT >= 19) {
            val statusBarHeight = DeviceTool.getStatusBarHeight()
            // The parent must supply MarginLayoutParams, or this cast throws.
            val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.height = (statusBarHeight + DeviceTool.getDeminVal(R.dimen.main_title_bar_height)).toInt()
            setLayoutParams(layoutParams)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (Build.VERSION.SDK_INT >= 28) {
            // Uses the largest status height reported by the window insets, which can include a
            // display cutout.
            val statusHeight = DeviceTool.getMaxStatusHeight(rootWindowInsets)
            val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.height = (statusHeight + DeviceTool.getDeminVal(R.dimen.main_title_bar_height)).toInt()
            setLayoutParams(layoutParams)
        }
    }

    override fun setTranslationY(translationY: Float) {
        super.setTranslationY(translationY)
        MJLogger.d(TAG, "setTranslationY y: " + translationY)
        // Forces a redraw so draw recomputes its clip for the new offset.
        invalidate()
    }

    override fun draw(canvas: Canvas) {
        if (translationY >= 0) {
            canvas.save()
            // Only the bottom translationY pixels are drawn, so the bar seems revealed from its
            // bottom edge. Example: height 200 and translationY 50 give top 150, a 50px strip.
            // When translationY ≥ height, the whole view shows.
            val top: Float = (height - translationY)
            MJLogger.d(TAG, "clipRect top: $top")
            canvas.clipRect(0f, top, width.toFloat(), height.toFloat())
            super.draw(canvas)
            canvas.restore()
        } else {
            super.draw(canvas)
        }
    }

    private fun getMIAreaAPI(): IAreaAPI? = APIManager.getLocal(IAreaAPI::class.java)

    // Looks up a child view once and caches it by id.
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedViewById(id: Int): T {
        // The map is created on the first lookup. An id whose lookup returned null is searched
        // again on each call.
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var view = cache[id]
        if (view == null) {
            view = findViewById(id)
            cache[id] = view
        }
        // The cast is unchecked, so asking for the wrong view type fails where the result is used,
        // not here.
        return view as T
    }

    fun showFirstTimeGuide() {
        firstTimeGuideShown = true
        findCachedViewById<ConstraintLayout>(com.dradenix.mjpersonalmodule.R.id.first_time_guide).visibility = View.VISIBLE
        findCachedViewById<TextView>(com.dradenix.mjpersonalmodule.R.id.guide_text_normal).visibility = View.GONE

        // With no location area, or one outside China, the first-time guide shows an explanatory
        // text and hides the arrow image. Otherwise the layout's default text and arrow stay.
        getMIAreaAPI()?.let {
            if (!it.hasLocationArea()) {
                findCachedViewById<TextView>(com.dradenix.mjpersonalmodule.R.id.guide_text_first)
                    .text = context.getString(R.string.add_location_city_tip)
                findCachedViewById<ImageView>(com.dradenix.mjpersonalmodule.R.id.guide_image_first).visibility = View.GONE
            } else if (!it.isLocationAreaChina) {
                findCachedViewById<TextView>(com.dradenix.mjpersonalmodule.R.id.guide_text_first)
                    .text = context.getString(R.string.not_support_floor)
                findCachedViewById<ImageView>(com.dradenix.mjpersonalmodule.R.id.guide_image_first).visibility = View.GONE
            }
        }
    }

    fun onDrawerSlide(offsetHeight: Float, slideOffset: Float) {
        MJLogger.d(TAG, "slideOffset: $slideOffset")
        // If either dependency is missing, nothing is updated, including translationY.
        val mIAreaAPI = getMIAreaAPI() ?: return
        val offsetModel = drawerOffsetViewModel ?: return
        val releaseOffset = offsetModel.releaseSlideOffset
        // Fades the bar in until releaseSlideOffset. Example: release 0.4 and slide 0.2 give alpha
        // 0.5, and 1 from 0.4 on.
        alpha = if (slideOffset < releaseOffset) slideOffset / releaseOffset else 1f
        if (firstTimeGuideShown) {
            if (mIAreaAPI.isLocationAreaChina) {
                if (slideOffset >= offsetModel.releaseSlideOffset) {
                    // Past the release offset the text changes from the pull hint to the welcome
                    // text.
                    findCachedViewById<TextView>(com.dradenix.mjpersonalmodule.R.id.guide_text_first).setText(R.string.welcom_floor)
                } else {
                    findCachedViewById<TextView>(com.dradenix.mjpersonalmodule.R.id.guide_text_first).setText(R.string.try_pull)
                }
            }
            MJLogger.d(TAG, "slideOffset percent: ${slideOffset / offsetModel.maxSlideOffset}")

            if (slideOffset < offsetModel.maxSlideOffset * 0.65) {
                findCachedViewById<ConstraintLayout>(com.dradenix.mjpersonalmodule.R.id.first_time_guide).alpha = 0f
            } else if (slideOffset >= offsetModel.maxSlideOffset * 0.65 && slideOffset <= offsetModel.maxSlideOffset * 0.85) {
                // Ramps from 0 at 65% to 1 at 85% of maxSlideOffset, since the 0.2 span times 5 is
                // 1. Example: max 100 and slide 75 give (75−65)/100·5 = 0.5.
                findCachedViewById<ConstraintLayout>(com.dradenix.mjpersonalmodule.R.id.first_time_guide).alpha = (slideOffset - 0.65f * offsetModel.maxSlideOffset) / offsetModel.maxSlideOffset * 5
            } else {
                findCachedViewById<ConstraintLayout>(com.dradenix.mjpersonalmodule.R.id.first_time_guide).alpha = 1f
            }

            if (0 < slideOffset && slideOffset <= offsetModel.maxSlideOffset) {
                // 向下滑动
                findCachedViewById<ConstraintLayout>(com.dradenix.mjpersonalmodule.R.id.first_time_guide).translationY = (this.height - offsetHeight) / 2
            }
        } else {
            if (mIAreaAPI.isLocationAreaChina) {
                if (slideOffset >= offsetModel.releaseSlideOffset) {
                    findCachedViewById<TextView>(com.dradenix.mjpersonalmodule.R.id.guide_text_normal).setText(R.string.welcom_floor)
                } else {
                    findCachedViewById<TextView>(com.dradenix.mjpersonalmodule.R.id.guide_text_normal)
                        .setText(R.string.try_pull)
                }
                // In China the arrow drawable sits left of the text. setCompoundDrawables needs
                // explicit bounds, so they are set to the intrinsic size first.
                val drawable = ContextCompat.getDrawable(context, R.drawable.floor_guide2)
                drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                findCachedViewById<TextView>(com.dradenix.mjpersonalmodule.R.id.guide_text_normal)
                    .setCompoundDrawables(drawable, null, null, null)
            }

            // Runs after the China block, so a missing location or a non-China location overrides
            // its text and clears its drawable.
            if (!mIAreaAPI.hasLocationArea()) {
                findCachedViewById<TextView>(com.dradenix.mjpersonalmodule.R.id.guide_text_normal).setText(context.getString(R.string.add_location_city_tip))
                findCachedViewById<TextView>(com.dradenix.mjpersonalmodule.R.id.guide_text_normal).setCompoundDrawables(null, null, null, null)
            } else if (!mIAreaAPI.isLocationAreaChina) {
                findCachedViewById<TextView>(com.dradenix.mjpersonalmodule.R.id.guide_text_normal).text = context.getString(R.string.not_support_floor)
                findCachedViewById<TextView>(com.dradenix.mjpersonalmodule.R.id.guide_text_normal).setCompoundDrawables(null, null, null, null)
            }

            if (slideOffset < offsetModel.maxSlideOffset * 0.2) {
                findCachedViewById<TextView>(com.dradenix.mjpersonalmodule.R.id.guide_text_normal).alpha = 0f
            } else if (slideOffset >= offsetModel.maxSlideOffset * 0.2 && slideOffset <= offsetModel.maxSlideOffset * 0.5) {
                // Ramps from 0 at 20% to 0.99 at 50% of maxSlideOffset (0.3 × 3.3), then jumps to
                // 1 above 50%.
                findCachedViewById<TextView>(com.dradenix.mjpersonalmodule.R.id.guide_text_normal).alpha = (slideOffset - 0.2f * offsetModel.maxSlideOffset) / offsetModel.maxSlideOffset * 3.3f
            } else {
                findCachedViewById<TextView>(com.dradenix.mjpersonalmodule.R.id.guide_text_normal).alpha = 1f
            }

            if (0 < slideOffset && slideOffset <= offsetModel.maxSlideOffset) {
                // 向下滑动
                findCachedViewById<TextView>(com.dradenix.mjpersonalmodule.R.id.guide_text_normal).translationY = (this.height - offsetHeight) / 2
            } else {
                // Outside (0, max] the normal text goes back to its layout position. The
                // first-time branch above leaves its guide where it was.
                findCachedViewById<TextView>(com.dradenix.mjpersonalmodule.R.id.guide_text_normal).translationY = 0f
            }
        }

        // Set last, so the overridden setTranslationY invalidates and draw clips to the new
        // offset.
        translationY = offsetHeight
    }

    fun startArrowAnimation() {
        val mIAreaAPI = getMIAreaAPI() ?: return
        // With no location area the arrow is hidden by showFirstTimeGuide, so it is not animated.
        if (!mIAreaAPI.hasLocationArea()) {
            return
        }

        // The base offset is read once from the text view, so later changes to that text's
        // translation are not followed.
        val startY = findCachedViewById<TextView>(com.dradenix.mjpersonalmodule.R.id.guide_text_first).translationY
        val offsetY = DeviceTool.dp2px(1f).toFloat()
        // Moves the arrow image between −1dp and +1dp around startY, reversing forever until
        // cancelAnimation is called.
        arrowAnimator = ValueAnimator.ofFloat(-offsetY, offsetY)
        arrowAnimator?.repeatMode = ValueAnimator.REVERSE
        arrowAnimator?.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            findCachedViewById<ImageView>(com.dradenix.mjpersonalmodule.R.id.guide_image_first).translationY = (startY + value)
        }
        arrowAnimator?.repeatCount = ValueAnimator.INFINITE
        arrowAnimator?.start()
    }

    fun cancelAnimation() {
        // Only the animator stored by the most recent startArrowAnimation call is cancelled.
        arrowAnimator?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }
    }

    fun onOpen() {
        // INVISIBLE keeps the bar's layout space while the drawer is fully open.
        visibility = View.INVISIBLE
    }

    fun onDRawerClose() {
        // Returns to the normal guide, so later slides take the non-first-time branch of
        // onDrawerSlide.
        firstTimeGuideShown = false
        findCachedViewById<ConstraintLayout>(com.dradenix.mjpersonalmodule.R.id.first_time_guide).visibility = View.GONE
        findCachedViewById<TextView>(com.dradenix.mjpersonalmodule.R.id.guide_text_normal).visibility = View.VISIBLE
    }

    fun onClose() {
        visibility = View.VISIBLE
    }

    companion object {
        const val TAG = "TitleViewGroup"
    }
}
