/*
 * Fragment for a single-period fortune tab. It inflates the zodiac layout and shows fortunes
 * through a ZodiacAdapter, which it reaches by cast. Data comes from setTodayData or from the view
 * model's callback, and both paths switch the state layout and the activity's share action
 * together.
 */
package com.dradenix.zodiac.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dradenix.http.zodiac.ZodiacResp
import com.dradenix.zodiac.R
import com.dradenix.zodiac.ZodiacActivity
import com.dradenix.zodiac.adapter.ZodiacAdapter

class ZodiacFragment : ZodiacBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_zodiac,container,false)
    }

    fun setTodayData(t: ZodiacResp) {
        if (t.fortunes?.isNotEmpty() == true) {
            // The activity is checked here because this can be called when the fragment is not
            // attached.
            if (activity != null) {
                (activity as ZodiacActivity).addShareAction()
            }
            (mAdapter as ZodiacAdapter).updateData(t)
            stateView?.showContentView()
        } else {
            stateView?.showEmptyView()
            if (activity != null) {
                (activity as ZodiacActivity).removeShareAction()
            }
        }
    }

    override fun onChanged(t: ZodiacResp?) {
        // A null or unsuccessful response shows the server-error view, whose retry button requests
        // the current id and type again.
        if (t == null || !t.isSuccess) {
            (activity as ZodiacActivity).removeShareAction()
            stateView?.showServerErrorView(View.OnClickListener {  requestData(mZodiacId, mTimeType) })
            return
        }
        // A successful response with no fortunes counts as empty rather than as an error.
        if (t.fortunes.isNullOrEmpty()) {
            (activity as ZodiacActivity).removeShareAction()
            stateView?.showEmptyView()
        } else {
            stateView?.showContentView()
            (activity as ZodiacActivity).addShareAction()
            (mAdapter as ZodiacAdapter).updateData(t)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
