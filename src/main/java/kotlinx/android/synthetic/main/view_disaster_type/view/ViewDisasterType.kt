/*
 * Getters for the disaster type choices, each a TextView found by id on every read. A missing id
 * throws through the !!.
 */
package kotlinx.android.synthetic.main.view_disaster_type.view

import android.view.View
import android.widget.TextView
import com.dradenix.rainclould.R

/** The views of layout view_disaster_type that DisasterTypeView reads by id. */
val View.vBore: TextView get() = findViewById<TextView>(R.id.vBore)!!
val View.vEarthquake: TextView get() = findViewById<TextView>(R.id.vEarthquake)!!
val View.vNoDisaster: TextView get() = findViewById<TextView>(R.id.vNoDisaster)!!
val View.vOther: TextView get() = findViewById<TextView>(R.id.vOther)!!
val View.vTyphoon: TextView get() = findViewById<TextView>(R.id.vTyphoon)!!
