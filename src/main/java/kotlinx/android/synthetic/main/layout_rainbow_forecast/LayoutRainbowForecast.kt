/*
 * Getters for the rainbow forecast layout's banner and texts. Each read looks the id up on the
 * receiver view, and the !! throws if the view is missing.
 */
package kotlinx.android.synthetic.main.layout_rainbow_forecast

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dradenix.rainbow.R

/** The views of layout layout_rainbow_forecast that RainbowForecastView reads by id. */
val View.mBannerView: ImageView get() = findViewById<ImageView>(R.id.mBannerView)!!
val View.mLabelView: TextView get() = findViewById<TextView>(R.id.mLabelView)!!
val View.mSubTitleView: TextView get() = findViewById<TextView>(R.id.mSubTitleView)!!
val View.mTitleView: TextView get() = findViewById<TextView>(R.id.mTitleView)!!
