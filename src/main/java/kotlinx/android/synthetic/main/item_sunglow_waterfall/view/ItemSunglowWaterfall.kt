/*
 * Getters for the children of the sunglow waterfall item, found by id on each read. Their names
 * match the near-moment item's getters, but they resolve against com.dradenix.sunglow.R.
 */
package kotlinx.android.synthetic.main.item_sunglow_waterfall.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dradenix.mjweather.ipc.view.WaterFallPraiseView
import com.dradenix.sunglow.R

/** The views of layout item_sunglow_waterfall that SunglowPicAdapter reads by id. */
val View.mAddressView: TextView get() = findViewById<TextView>(R.id.mAddressView)!!
val View.mPicView: ImageView get() = findViewById<ImageView>(R.id.mPicView)!!
val View.mPraiseView: WaterFallPraiseView get() = findViewById<WaterFallPraiseView>(R.id.mPraiseView)!!
val View.mTimeView: TextView get() = findViewById<TextView>(R.id.mTimeView)!!
