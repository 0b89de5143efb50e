/*
 * Feeds a RecyclerView with rainbow forecasts in two modes: on the main page it shows a title row
 * followed by at most three forecasts, or the title plus one empty-state row; elsewhere it shows
 * every forecast with no title. getItemCount and getItemViewType decide the row layout from
 * isMainPage and the current list, and onBindViewHolder maps positions back to list indexes.
 * updateData replaces the list and the request result. The adapter is also the click listener for
 * the title's enter button.
 */
package com.dradenix.rainbow.forecast

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.http.rainbow.RainbowForecast
import com.dradenix.rainbow.R
import com.dradenix.rainbow.RainbowMoreForecastActivity
import com.dradenix.statistics.EVENT_TAG
import com.dradenix.statistics.EventManager

class RainbowForecastAdapter(rainbowForecastList: List<RainbowForecast.Rainbow>?, private val isMainPage: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    /**
     * Stays null until a non-empty list arrives in the constructor or updateData is called, and
     * both null and empty count as empty.
     */
    private var rainbows: MutableList<RainbowForecast.Rainbow>? = null

    /**
     * Chooses the empty row's message and is set only by updateData.
     */
    private var requestSuccess = true

    companion object {
        const val TYPE_TITLE = 1
        const val TYPE_FORECAST = 2
        const val TYPE_FORECAST_EMPTY = 3
    }

    init {
        if (rainbowForecastList != null && !rainbowForecastList.isEmpty()) {
            rainbows = ArrayList<RainbowForecast.Rainbow>(rainbowForecastList)
        }
    }

    private fun isEmptyState() = isMainPage && rainbows.isNullOrEmpty()

    /**
     * Main page with 5 forecasts gives 4 rows, with 2 it gives 3, and with none it gives 2;
     * elsewhere 5 forecasts give 5 rows and none give 0.
     */
    override fun getItemCount(): Int {
        if (isEmptyState()) {
            //主页空态显示：1标题，一行空态
            return 2
        }
        rainbows?.let {
            if (!it.isNullOrEmpty()) {
                return if (isMainPage) {
                    //主页显示标题和最多3条预报
                    when {
                        it.size >= 3 -> 4
                        else         -> it.size + 1
                    }
                } else {
                    it.size
                }
            }
        }
        return 0
    }

    /**
     * Outside the main page every row is a forecast; on the main page position 0 is the title and
     * the rest are forecasts, or the empty row when the list is empty.
     */
    override fun getItemViewType(position: Int): Int {
        var viewType = TYPE_FORECAST
        if (isEmptyState()) {
            if (position == 0) {
                viewType = TYPE_TITLE
            } else {
                viewType = TYPE_FORECAST_EMPTY
            }
        } else {
            if (isMainPage && position == 0) {
                viewType = TYPE_TITLE
            }
        }
        return viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_TITLE          -> {
                if (holder is RainbowForecastTitleHolder) {
                    holder.bindData(rainbows)
                }
            }
            TYPE_FORECAST       -> {
                // On the main page the title takes position 0, so position 1 shows rainbows[0];
                // the bounds check skips positions past the list's end.
                val index = if (isMainPage) (position - 1) else position
                rainbows?.let {
                    if (!it.isNullOrEmpty() && index >= 0 && index < it.size) {
                        if (holder is RainbowForecastItemHolder) {
                            holder.bindData(it[index], index)
                        }
                    }
                }
            }
            TYPE_FORECAST_EMPTY -> {
                (holder as ForecastEmptyHolder).setMsg(requestSuccess)
            }


        }


    }

    /**
     * Opens the more-forecast screen and logs the click only when there is at least one forecast.
     */
    override fun onClick(view: View?) {
        view?.let {
            rainbows?.let {
                if (!it.isNullOrEmpty()) {
                    val intent = Intent(view.context, RainbowMoreForecastActivity::class.java)
                    val rainbowForLimit = arrayListOf<RainbowForecast.Rainbow>()
                    it.map {
                        if (it != null) rainbowForLimit.add(it)
                    }
                    EventManager.getInstance().notifEvent(EVENT_TAG.RAINBOW_24H_MORE_CLICK)
                    view.context.startActivity(intent)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = when (viewType) {
            TYPE_TITLE          -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_rainbow_forecast_title, parent, false)
                RainbowForecastTitleHolder(view, this)
            }
            TYPE_FORECAST_EMPTY -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_no_forecast, parent, false)
                ForecastEmptyHolder(view)
            }
            else                -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_rainbow_forecast, parent, false)
                RainbowForecastItemHolder(view, isMainPage)
            }
        }
        return holder
    }


    /**
     * Creating the list here means later empty updates leave an empty list, which isEmptyState
     * still treats as empty. Both branches redraw the whole list, since the row count and row
     * types can change.
     */
    fun updateData(rainbows: List<RainbowForecast.Rainbow>?, success: Boolean) {
        if (this.rainbows == null) {
            this.rainbows = ArrayList<RainbowForecast.Rainbow>()
        }
        requestSuccess = success
        this.rainbows?.clear()
        if (rainbows != null && !rainbows.isEmpty()) {
            this.rainbows?.addAll(rainbows)
            notifyDataSetChanged()

        } else {
            notifyDataSetChanged()

        }
    }


}
