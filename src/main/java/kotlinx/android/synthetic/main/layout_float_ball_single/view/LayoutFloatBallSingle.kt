/*
 * Getters for the children of the single float ball layout. Each read searches the receiver by id,
 * and the !! throws when nothing is found.
 */
package kotlinx.android.synthetic.main.layout_float_ball_single.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.dradenix.mjfloatball.R

/** The views of layout layout_float_ball_single that FloatBallView reads by id. */
val View.mBadgeView: ImageView get() = findViewById<ImageView>(R.id.mBadgeView)!!
val View.mDescView: TextView get() = findViewById<TextView>(R.id.mDescView)!!
/**
 * The layout's element must be a LottieAnimationView or a subclass, or the lookup's cast fails.
 */
val View.mIconView: LottieAnimationView get() = findViewById<LottieAnimationView>(R.id.mIconView)!!
val View.mPushDivider: View get() = findViewById<View>(R.id.mPushDivider)!!
val View.mPushView: TextView get() = findViewById<TextView>(R.id.mPushView)!!
