package com.dradenix.mjlunarphase.moondatepicker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.mjlunarphase.R
import moji.com.moondatepicker.MoonDatePickerPresenter

/**
 * Horizontal hour ruler of the moon phase page: one item per hour, the picked time under the
 * centre line. Must sit in a FragmentActivity, whose view models hold the city and rise/set data.
 */
class MoonDatePickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private val recyclerView: RecyclerView
    private val presenter: MoonDatePickerPresenter

    /** The "now" label whose baseline the ruler's texts follow */
    val tvNow: TextView?

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_moon_date_picker, this, true)
        recyclerView = findViewById(R.id.moon_recycler_view)
        tvNow = findViewById(R.id.tv_now)
        presenter = MoonDatePickerPresenter(context as FragmentActivity, this)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = MoonDatePickerAdaptar(presenter)
        recyclerView.addItemDecoration(MoonItemDecoration(context, presenter))
        recyclerView.addOnScrollListener(presenter.onScrollListener)
    }

    fun getCurrentCityLatLng(): LiveData<SimpleCityInfo> = presenter.getCurrentCityLatLng()

    /** true once the rise and set times of the city are computed, false when they failed */
    fun getRiseAndSetResult(): LiveData<Boolean> = presenter.getComputeState()

    fun getPickedData(): LiveData<DatePickerData> = presenter.getPickedData()

    /** Posts true each time the ruler comes to rest */
    fun getScrollStateData(): LiveData<Boolean> = presenter.getStatedData()

    fun reloadCityData() {
        presenter.reloadCityData()
    }

    fun scrollToTime(timeMillis: Long) {
        presenter.scrollToTime(timeMillis)
    }

    fun scrollToNow() {
        presenter.scrollToTime(System.currentTimeMillis())
    }

    fun stopScroll() {
        recyclerView.stopScroll()
    }

    fun scrollToPosition(position: Int, offsetPx: Int) {
        (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, offsetPx)
    }
}
