/*
 * Binds a section heading row whose itemView must itself be a TextView, or the cast fails. The
 * heading is chosen from the spot's type.
 */
package moji.com.mjweatherservicebase.list

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.http.rapeflowers.RapeFlowersSpotResp
import com.dradenix.tool.DeviceTool

import moji.com.mjweatherservicebase.R

class RFlowersSpotLabelHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindData(spot: RapeFlowersSpotResp.ListBean) {
        (itemView as TextView).text = when (spot.type) {
            // Only type 1 gets the inner heading. Type 7 and every other value get the outer
            // heading.
            1 ->
                DeviceTool.getStringById(R.string.rapeflowers_spot_inner)
            7 ->
                DeviceTool.getStringById(R.string.rapeflowers_spot_outer)
            else -> DeviceTool.getStringById(R.string.rapeflowers_spot_outer)
        }

    }
}
