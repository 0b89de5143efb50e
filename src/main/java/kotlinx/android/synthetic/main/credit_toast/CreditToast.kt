/*
 * Extension properties that look up the credit_toast views by id on a View, with one findViewById
 * search on every read and nothing cached. A missing id makes the !! throw NullPointerException,
 * so the receiver must be a view tree that contains these ids.
 */
package kotlinx.android.synthetic.main.credit_toast

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dradenix.credit.R

/** The views of layout credit_toast that CreditToastView reads by id. */
val View.mActionView: TextView get() = findViewById<TextView>(R.id.mActionView)!!
val View.mCloseView: ImageView get() = findViewById<ImageView>(R.id.mCloseView)!!
val View.mInkShellIconView: ImageView get() = findViewById<ImageView>(R.id.mInkShellIconView)!!
val View.mInkShellTextView: TextView get() = findViewById<TextView>(R.id.mInkShellTextView)!!
val View.mInkrityIconView: ImageView get() = findViewById<ImageView>(R.id.mInkrityIconView)!!
val View.mInkrityTextView: TextView get() = findViewById<TextView>(R.id.mInkrityTextView)!!
val View.mTipsView: TextView get() = findViewById<TextView>(R.id.mTipsView)!!
