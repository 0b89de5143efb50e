/*
 * Drives a horizontal moon-date picker. It turns the recycler's accumulated scroll into a picked
 * timestamp, one item per hour counted from the view model's start time, and publishes that
 * timestamp with nearby rise and set data through LiveData. The view model's city, load-finished
 * and recompute-finished signals are observed against the activity's lifecycle. scrollToTime
 * positions the list, then delays the scroll-stop signal until the next layout change or the end
 * of a data recompute, depending on how far it jumped. Picked data stays empty until a city with
 * data arrives.
 */
package moji.com.moondatepicker

import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.MoonRecyclerView
import androidx.recyclerview.widget.RecyclerView

import com.dradenix.mjlunarphase.R
import com.dradenix.mjlunarphase.moondatepicker.DatePickerData
import com.dradenix.mjlunarphase.moondatepicker.MoonDatePickerView
import com.dradenix.mjlunarphase.moondatepicker.MoonDatePickerViewModel
import com.dradenix.mjlunarphase.moondatepicker.SimpleCityInfo
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger

import java.util.Calendar

import kotlin.Pair
import kotlin.math.abs

class MoonDatePickerPresenter(private val mActivity: FragmentActivity, private val datePickerView: MoonDatePickerView) : Observer<SimpleCityInfo>, View.OnLayoutChangeListener {
    private val pickedDataLiveData = MutableLiveData<DatePickerData>()
    private val statedLiveData = MutableLiveData<Boolean>()
    /**
     * Pixel width of one hour item; scroll pixels divided by it give hours past the start time.
     */
    private val itemWidth = DeviceTool.dp2px(10f)
    private val viewModel: MoonDatePickerViewModel
    internal val ONE_HOUR = 60 * 60 * 1000L
    private var reloadPending: Boolean = false
    private val scrollListener: ScrollListener
    private val calendar: Calendar
    private var cityInfo: SimpleCityInfo? = null
    /**
     * Scroll position in pixels from the start time. onScrolled adds each dx to it, and
     * scrollToTime overwrites it after a jump.
     */
    var mScrollX = 0.0
    /**
     * Cleared by afterComputeData once a recompute finishes, while pendingLayoutScrollStop below
     * is cleared by the next onLayoutChange.
     */
    private var pendingScrollStop = false
    private var pendingLayoutScrollStop = false

    class ScrollListener(private val presenter: MoonDatePickerPresenter) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Only the idle state counts as a stop; dragging and settling send nothing.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                presenter.notifyScrollStop()
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Updated before computePickedData, which reads mScrollX to derive the time.
            presenter.mScrollX += dx
            presenter.computePickedData()
        }

    }

    class CityDateChangeObserver(val presenter: MoonDatePickerPresenter) : Observer<Boolean> {
        override fun onChanged(result: Boolean) {
            presenter.onLoadFinished(result)
            MJLogger.d("MoonDatePickerPresenter", "onLoadDataFinish")
        }
    }

    class NewRiseAndSerObserver(val presenter: MoonDatePickerPresenter) : Observer<Boolean> {
        override fun onChanged(result: Boolean) {
            presenter.afterComputeData()
        }
    }

    /**
     * The activity is the lifecycle owner for all three observers, so callbacks stop when it is
     * destroyed.
     */
    init {
        this.viewModel = ViewModelProviders.of(mActivity).get(MoonDatePickerViewModel::class.java)
        this.viewModel.loadCityInfo()
        this.viewModel.getCurrentCityLatLng().observe(mActivity, this)
        this.viewModel.getRiseAndSetLiveData().observe(mActivity, CityDateChangeObserver(this))
        this.viewModel.getMNewRiseAndSetDataFinishedLiveData().observe(mActivity, NewRiseAndSerObserver(this))
        // Layout changes of the recycler can release a delayed scroll-stop signal in
        // onLayoutChange.
        datePickerView.findViewById<MoonRecyclerView>(R.id.moon_recycler_view).addOnLayoutChangeListener(this)
        this.scrollListener = ScrollListener(this)
        calendar = Calendar.getInstance()


    }

    private fun ignoreLoad() {

    }

    /**
     * On a successful load after reloadCityData, a user-picked time that is not "now" is kept.
     * Every other successful load scrolls to the current time, and a failed load does nothing.
     */
    private fun onLoadFinished(loadState: Boolean) {
        if (loadState) {
            if (reloadPending) {
                val value = pickedDataLiveData.value
                if (value != null && !value.isCurrentTime) {
                    val mSelectedCalendar = value.mSelectedTime
                    scrollToTime(mSelectedCalendar)
                } else {
                    scrollToTime(System.currentTimeMillis())
                }
                reloadPending = false
            } else {
                scrollToTime(System.currentTimeMillis())
            }
        } else {
            ignoreLoad()
        }
    }

    private fun afterComputeData() {
        MJLogger.d(TAG, "afterComputeData")
        computePickedData()
        datePickerView.findViewById<MoonRecyclerView>(R.id.moon_recycler_view).invalidate()
        if (pendingScrollStop) {
            notifyScrollStop()
            pendingScrollStop = false
        }
    }

    private fun computePickedData() {
        if (cityInfo == null) {
            return
        }
        // Example: if mScrollX is 250 and itemWidth is 10, then d is 25 hours. The time becomes
        // startTime plus 25 hours, ratio is about 1.04 days, and the preload call below receives
        // 1.
        val d = mScrollX / itemWidth
        val mTimeOffset = (viewModel.startTime + ONE_HOUR * d).toLong()
        val ratio = d / 24.0
        // Counts as "now" within half a second of the device clock.
        val isNow = abs(System.currentTimeMillis() - mTimeOffset) < 500
        val nearRiseAndSet = viewModel.findCurrentOrAfterRiseAndSet(mTimeOffset, ratio)
        // cityInfo is non-null here because of the early return above.
        pickedDataLiveData.value = DatePickerData(cityInfo!!, mTimeOffset, nearRiseAndSet, isNow)
        MJLogger.d(TAG, "onTimeSelected" + nearRiseAndSet.toString())
        viewModel.proLoadRiseAndSet(ratio.toInt(), false)

    }

    fun getCurrentCityLatLng(): LiveData<SimpleCityInfo> {
        return viewModel.getCurrentCityLatLng()
    }

    fun getComputeState(): LiveData<Boolean> {
        return viewModel.getRiseAndSetLiveData()
    }

    fun getItemTime(position: Int): Long {
        // Position 1 maps to startTime itself, so position 0 is one hour before it.
        return viewModel.startTime + ONE_HOUR * (position - 1)
    }

    fun getNearbyRiseAndSet(centerTimeStamp: Int): List<Pair<Long, Long>> {
        return viewModel.findNearbyRiseAndSet(centerTimeStamp)
    }

    override fun onChanged(cityInfo: SimpleCityInfo) {
        MJLogger.d(TAG, cityInfo.toString())
        // A city without data is skipped, leaving the previous cityInfo and time zone in place.
        if (cityInfo.noData) {
            MJLogger.d(TAG, "onChanged bug no data")
            return
        }
        calendar.timeZone = cityInfo.timeZone
        this.cityInfo = cityInfo

    }


    fun reloadCityData() {
        viewModel.loadCityInfo()
        reloadPending = true
    }

    val activity: FragmentActivity
        get() = mActivity


    fun scrollToTime(targetMillis: Long) {
        // Half the view width in hours, so the target time lands at the centre of the picker.
        val offset = (datePickerView.width / 2).toDouble() / itemWidth
        calendar.timeInMillis = viewModel.startTime
        val target = (targetMillis - viewModel.startTime) / ONE_HOUR.toDouble()
        MJLogger.d(TAG, "now is " + calendar.time)
        val firstItem: Int
        val px: Int
        // A target within half a view of the start cannot be centred, so the list stays at item 0
        // with a pixel shift.
        if (target < offset) {
            firstItem = 0
            px = (-target * itemWidth).toInt()
        } else {
            // Example: target 100 hours, offset 18, itemWidth 10 gives position 83.5, firstItem 83
            // and px -5.
            val position = target - offset + 1.5
            firstItem = position.toInt()
            px = (-(position - firstItem) * itemWidth).toInt()
        }
        datePickerView.scrollToPosition(firstItem, px)
        val canMovePx = target * itemWidth
        // A jump of more than a day waits for the new data; a short one only for the next layout
        val skipState = Math.abs(canMovePx - mScrollX) / itemWidth > 24
        // mScrollX is reset to the target in pixels, so later onScrolled deltas build on the
        // jumped position.
        mScrollX = canMovePx
        computePickedData()
        if (!skipState) {
            pendingLayoutScrollStop = true
        } else {
            pendingScrollStop = true
        }
    }

    val onScrollListener: RecyclerView.OnScrollListener
        get() = scrollListener

    fun getPickedData(): LiveData<DatePickerData> {
        return pickedDataLiveData
    }

    fun getStatedData(): LiveData<Boolean> {
        return statedLiveData
    }

    fun notifyScrollStop() {
        MJLogger.d(TAG, "notifyScrollStop")
        // The value is set from a task posted to the view, so observers see it after pending view
        // work runs.
        datePickerView.post {
            statedLiveData.postValue(true)
        }
    }

    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        MJLogger.d(TAG, "onLayoutChange")
        if (pendingLayoutScrollStop) {
            notifyScrollStop()
            pendingLayoutScrollStop = false
        }
    }

    companion object {
        const val TAG = "MoonDatePickerPresenter"
    }

    val textBase: Int
        get() {
            // Baseline of the "now" text in its parent's coordinates, or 0 when the view has no
            // such text view.
            val textView = datePickerView.tvNow
            if (textView != null)
                return textView.top + textView.baseline
            return 0
        }


}
