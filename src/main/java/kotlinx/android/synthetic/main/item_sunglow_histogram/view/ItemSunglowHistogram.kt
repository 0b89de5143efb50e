/*
 * Getters for the children of the sunglow histogram item. Each one looks its id up on the receiver
 * at every read, and the !! throws if the id is absent.
 */
package kotlinx.android.synthetic.main.item_sunglow_histogram.view

import android.view.View
import android.widget.TextView
import com.dradenix.sunglow.R
import com.dradenix.sunglow.view.SunglowHistogramView

/** The views of layout item_sunglow_histogram that SunglowContributionViewControl reads by id. */
val View.cityRankTV: TextView get() = findViewById<TextView>(R.id.cityRankTV)!!
/**
 * includeStatus is typed as a plain View, so only View members can be used through it without a
 * cast.
 */
val View.includeStatus: View get() = findViewById<View>(R.id.includeStatus)!!
val View.mSunglowHistogramView: SunglowHistogramView get() = findViewById<SunglowHistogramView>(R.id.mSunglowHistogramView)!!
val View.tvSunglowCityRankTitle: TextView get() = findViewById<TextView>(R.id.tvSunglowCityRankTitle)!!
