/*
 * Extension properties on Fragment for the avatar, card list, indicator, two text views and user
 * name, each found by id on every read. Reading one outside the span from view creation to view
 * destruction, or when the layout lacks the id, throws NullPointerException from the !! checks.
 */
package kotlinx.android.synthetic.main.fragment_credit_home_card

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.credit.R
import com.dradenix.credit.widget.CreditIndicatorView

/** The views of layout fragment_credit_home_card that CreditHomeCardFragment reads by id. */
val Fragment.mAvatarView: ImageView get() = view!!.findViewById<ImageView>(R.id.mAvatarView)!!
val Fragment.mCardsView: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.mCardsView)!!
val Fragment.mIndicatorView: CreditIndicatorView get() = view!!.findViewById<CreditIndicatorView>(R.id.mIndicatorView)!!
val Fragment.mInkShellTextView: TextView get() = view!!.findViewById<TextView>(R.id.mInkShellTextView)!!
val Fragment.mInkrityTextView: TextView get() = view!!.findViewById<TextView>(R.id.mInkrityTextView)!!
val Fragment.mUsernameView: TextView get() = view!!.findViewById<TextView>(R.id.mUsernameView)!!
