/*
 * Binds the home-page zodiac card and tracks which zodiac items have been seen. Binding reloads
 * zodiac data through a ZodiacListControl only when the card is flagged as updated. Whenever the
 * inner RecyclerView stops scrolling, recordVisibleZodiacs checks that the whole card sits between
 * the title bar and the bottom tab bar. It then sends one show event for the first qualifying
 * position among 0 to 11 and clears the flags of positions that have left the visible range, so
 * those positions can be reported again. setRecordedZodiac lets callers mark a position as already
 * reported.
 */
package com.dradenix.mjweather.weather.control

import android.content.Context
import android.util.SparseBooleanArray
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.mjweather.weather.entity.ZodiacCard
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger
import com.dradenix.zodiac.entrance.ZodiacListControl
import moji.com.mjweather.R

class WeatherZodiacViewControl(context: Context) : MJWhetherViewControl<ZodiacCard>(context) {

    private val zodiacControl: ZodiacListControl by lazy {
        ZodiacListControl(context)
    }

    override fun getResLayoutId(): Int {
        return R.layout.homepage_zodiac
    }

    /**
     * Vertical screen bounds of the usable area; -1 means they have not been computed yet.
     */
    private var maxViewBottom = -1
    private var minViewTop = -1

    /**
     * Per-position flag for an already-sent show event; keys that were never set read as false.
     */
    private val recordedZodiacs = SparseBooleanArray()
    private val screenWidth = DeviceTool.getScreenWidth()

    override fun onCreatedView(view: View) {
        // The cast requires the view's context to be a FragmentActivity, whose lifecycle is handed
        // to the zodiac control.
        val activity = view.context as FragmentActivity
        view.findViewById<RecyclerView>(R.id.mRecyclerView)!!.addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    recordVisibleZodiacs()
                }
            }
        })
        zodiacControl.setLifecycle(activity.lifecycle)
    }

    fun setRecordedZodiac(pos: Int) {
        recordedZodiacs.put(pos, true)
    }

    /**
     * Reports a show event for the first visible zodiac once, and clears the records of zodiacs scrolled out of view.
     */
    private fun recordVisibleZodiacs() {
        // The bounds are computed once, on the first idle scroll, from the screen height minus the
        // tab bar and from the title bar plus the status bar.
        if (maxViewBottom == -1){
            maxViewBottom = (DeviceTool.getScreenHeight() - DeviceTool.getDeminVal(R.dimen.main_fragment_tab_height)).toInt()
            minViewTop = (DeviceTool.getDeminVal(R.dimen.main_title_bar_height) + DeviceTool.getStatusBarHeight()).toInt()
        }
        val location = IntArray(2)
        val zodiacContainer = getView()

        zodiacContainer.getLocationOnScreen(location)
        val containerTop = location[1]
        val containerBottom = containerTop + zodiacContainer.height
        // The card must lie fully inside the bounds; for example, with maxViewBottom 1800, a card
        // ending at 1850 records nothing.
        if (containerBottom > maxViewBottom || location[1] < minViewTop){
            return
        }
        val recyclerView = zodiacContainer.findViewById<RecyclerView>(R.id.mRecyclerView)!!
        val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        var position = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
        if (position == RecyclerView.NO_POSITION) {
            // no completely visible item: fall back to the first visible one if it starts on screen
            position = linearLayoutManager.findFirstVisibleItemPosition()
            val firstChild = linearLayoutManager.findViewByPosition(position)
            if (firstChild != null) {
                firstChild.getLocationOnScreen(location)
                // A negative x means the item's left edge is off-screen, so the item does not
                // count.
                if (location[0] < 0){
                    position = RecyclerView.NO_POSITION
                }
            } else {
                position = RecyclerView.NO_POSITION
            }
        }else if (position < 0 || position > 11){
            position = RecyclerView.NO_POSITION
        }

        if (position != RecyclerView.NO_POSITION){
            // At most one event is sent per position between resets.
            if (!recordedZodiacs[position]){
                EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_CONSTELLATIONS_SHOW, position.toString())
                recordedZodiacs.put(position, true)
            }
        }

        val firstVisibleItemPos = linearLayoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPos = linearLayoutManager.findLastVisibleItemPosition()
        // The last index is capped at 11, and an item starting at or past the screen width is not
        // really visible; for example, first 3 and last 6 with an x equal to screenWidth gives the
        // range 3..5.
        val min = Math.min(lastVisibleItemPos, 11)
        var lastPos = min
        val localL = IntArray(2)
        // If the last item has no laid-out view, no flags are cleared.
        val childAt = linearLayoutManager.findViewByPosition(lastPos) ?: return
        childAt.getLocationOnScreen(localL)
        MJLogger.d(TAG, "recordZodiacHori: last ${localL[0]} sw=$screenWidth")
        if (localL[0] >= screenWidth) {
            lastPos --
        }
        MJLogger.d(TAG, "recordZodiacHori: range $firstVisibleItemPos----$lastPos")

        if (firstVisibleItemPos > lastPos) {
            return
        }
        // Every flag outside the visible range is cleared, so scrolling back to that position
        // reports it again.
        for (i in 0..11){
            if (i !in firstVisibleItemPos .. lastPos){
                recordedZodiacs.put(i, false)
            }
        }
    }

    /**
     * Clearing isUpdate afterwards makes later binds of the same card do nothing.
     */
    override fun onBindViewData(indexCard: ZodiacCard) {
        if (indexCard.isUpdate) {
            zodiacControl.init(getView())
            getView().findViewById<TextView>(R.id.mDateView)!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceTool.getDeminVal(R.dimen.main_day15_control_text_size))
            getView().findViewById<TextView>(R.id.mDescView)!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceTool.dp2px(13f).toFloat())
            zodiacControl.getZodiac()
            indexCard.isUpdate = false
        }
    }

    override fun onBindView(view: View?) {
    }

    companion object {
        const val TAG = "ZodiacControl"
    }
}
