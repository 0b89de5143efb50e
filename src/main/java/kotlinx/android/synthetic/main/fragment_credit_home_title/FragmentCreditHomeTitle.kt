package kotlinx.android.synthetic.main.fragment_credit_home_title

import androidx.fragment.app.Fragment
import com.dradenix.credit.R
import com.dradenix.titlebar.MJTitleBar

/** The views of layout fragment_credit_home_title that CreditHomeTitleFragment reads by id. */
val Fragment.mTitleBar: MJTitleBar get() = view!!.findViewById<MJTitleBar>(R.id.mTitleBar)!!
