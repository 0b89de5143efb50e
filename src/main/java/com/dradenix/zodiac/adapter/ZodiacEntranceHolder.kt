/*
 * Binds one zodiac entry to a row and opens ZodiacActivity when the row is tapped. bind fills the
 * name, date, id-based icon and level label. The star rating is shown only when has_level is 1.
 * bind also stores the id in view.tag, and onClick reads it back to log an event and start the
 * activity.
 */
package com.dradenix.zodiac.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.StarView
import com.dradenix.http.zodiac.ZodiacListResp
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.zodiac.R
import com.dradenix.zodiac.ZodiacActivity
import com.dradenix.zodiac.entity.ConstellationEntity

class ZodiacEntranceHolder(val view: View, private val fromDaily: Boolean) : RecyclerView.ViewHolder(view), View.OnClickListener {
    init {
        // The listener is attached once per holder. A recycled row still reports its current item,
        // because the id comes from the tag set by the latest bind.
        view.setOnClickListener(this)
    }

    fun bind(data: ZodiacListResp.FortunesBean) {
        view.findViewById<TextView>(R.id.mNameView).text = data.name
        view.findViewById<TextView>(R.id.mDateView).text = data.date
        view.findViewById<ImageView>(R.id.mIcon).setImageResource(ConstellationEntity.getIconID(data.id))
        view.findViewById<TextView>(R.id.label).text = data.level_name
        if (data.has_level == 1) {
            view.findViewById<StarView>(R.id.mStarView).visibility = View.VISIBLE
            view.findViewById<StarView>(R.id.mStarView).setValue(data.level)
        } else {
            view.findViewById<StarView>(R.id.mStarView).visibility = View.GONE
        }
        view.tag = data.id
    }

    override fun onClick(v: View) {
        // The tag must hold the Int written by bind, so the row has to be bound before it can be
        // clicked.
        val itemId = v.tag as Int
        // fromDaily picks which event tag is logged, with the entry id sent as a string.
        EventManager.getInstance().notifEvent(if (fromDaily) EVENT_TAG2.FORCAST_PAGE_CONSTELLATION_V2_CLICK else EVENT_TAG2.WEATHER_CONSTELLATIONS_CLICK, itemId.toString())
        ZodiacActivity.start(view.context, itemId)
    }
}
