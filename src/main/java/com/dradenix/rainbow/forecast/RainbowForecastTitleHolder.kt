/*
 * Holds the forecast title row, whose enter button forwards clicks to the given listener; in the
 * adapter that listener opens the full forecast screen. The row height is forced to a fixed
 * dimension here, and bindData shows the button only when there are more forecasts than the main
 * page lists.
 */
package com.dradenix.rainbow.forecast

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.http.rainbow.RainbowForecast
import com.dradenix.rainbow.R
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.drawable.MJStateDrawable

class RainbowForecastTitleHolder(val view: View, val listener: View.OnClickListener) : RecyclerView.ViewHolder(view) {

    private val iconView: ImageView

    private val descView: TextView

    private val enterLayout: LinearLayout

    private val enterIconView: ImageView

    init {
        iconView = view.findViewById(R.id.rainbow_forecast_title_icon)
        descView = view.findViewById(R.id.rainbow_forecast_title_desc)
        enterLayout = view.findViewById(R.id.rainbow_forecast_title_enter)
        enterIconView = view.findViewById(R.id.rainbow_forecast_title_enter_icon)
        enterLayout.setOnClickListener(listener)
        enterIconView.setImageDrawable(MJStateDrawable(R.drawable.rainbow_more_forecast_enter, 0))
        // Replacing the layout params sets a fixed height from the dimension resource, whatever
        // the inflated layout asked for.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceTool.getDeminVal(R.dimen.rainbow_forecast_title_height).toInt())

    }


    fun bindData(rainbows : List<RainbowForecast.Rainbow>?){
        // With three or fewer forecasts the main page already shows them all, so the button is
        // hidden; INVISIBLE keeps its space so the title does not shift.
        if (rainbows.isNullOrEmpty()||rainbows.size<=3){
            enterLayout.visibility = View.INVISIBLE
        }else{
            enterLayout.visibility =View.VISIBLE
        }
    }
}
