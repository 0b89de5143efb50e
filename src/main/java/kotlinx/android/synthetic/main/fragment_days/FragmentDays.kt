/*
 * Extension properties on Fragment that look up, by id, mImageView and two parallel sets of views:
 * mTempIcon, mTempView, mOutLineView and mAirView, and their twins ending in 2. Every read
 * searches the view tree again and throws NullPointerException if the fragment has no view or the
 * id is missing.
 */
package kotlinx.android.synthetic.main.fragment_days

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import moji.com.mjweather.R

/** The views of layout fragment_days that DaysShareFragment reads by id. */
val Fragment.mImageView: ImageView get() = view!!.findViewById<ImageView>(R.id.mImageView)!!
val Fragment.mTempIcon: ImageView get() = view!!.findViewById<ImageView>(R.id.mTempIcon)!!
val Fragment.mTempView: TextView get() = view!!.findViewById<TextView>(R.id.mTempView)!!
val Fragment.mOutLineView: TextView get() = view!!.findViewById<TextView>(R.id.mOutLineView)!!
val Fragment.mAirView: TextView get() = view!!.findViewById<TextView>(R.id.mAirView)!!
val Fragment.mOutLineView2: TextView get() = view!!.findViewById<TextView>(R.id.mOutLineView2)!!
val Fragment.mAirView2: TextView get() = view!!.findViewById<TextView>(R.id.mAirView2)!!
val Fragment.mTempIcon2: ImageView get() = view!!.findViewById<ImageView>(R.id.mTempIcon2)!!
val Fragment.mTempView2: TextView get() = view!!.findViewById<TextView>(R.id.mTempView2)!!
