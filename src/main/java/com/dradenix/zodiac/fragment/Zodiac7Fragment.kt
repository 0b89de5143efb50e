/*
 * Shows zodiac trend data in a list when the observed ZodiacResp changes. onChanged picks the
 * error, empty or content state and removes or adds the activity's share action to match. Only
 * trends that carry day_trend entries reach the adapter. The host must be a ZodiacActivity and
 * mAdapter a Zodiac7Adapter, or the casts throw.
 */
package com.dradenix.zodiac.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dradenix.http.zodiac.ZodiacResp
import com.dradenix.zodiac.R
import com.dradenix.zodiac.ZodiacActivity
import com.dradenix.zodiac.adapter.Zodiac7Adapter

class Zodiac7Fragment :ZodiacBaseFragment() {

    override fun onChanged(c: ZodiacResp?) {
        // Null or unsuccessful data shows the error view; its retry asks the same sign and time
        // type again.
        if (c == null || !c.isSuccess) {
            stateView?.showServerErrorView(View.OnClickListener {
                    requestData(mZodiacId, mTimeType)
            })
            (activity as ZodiacActivity).removeShareAction()
            return
        }
        val trends = c.trends
        // A null trends list and an empty one both lead to the empty view.
        if (trends.isNullOrEmpty()) {
            stateView?.showEmptyView()
            (activity as ZodiacActivity).removeShareAction()
            return
        }
        // 过滤出天数数据
        val b = ArrayList<ZodiacResp.TrendsBean>()
        // For example, three trends whose day_trend sizes are 2, 0 and null leave only the first
        // in b.
        for (bean in c.trends) {
            val trend: List<ZodiacResp.TrendsBean.DayTrendBean>? = bean.day_trend
            if (trend?.isNotEmpty() == true) {
                b.add(bean)
            }
        }
        // If no trend has any days, the result is treated as having no trends at all.
        if(b.isEmpty()) {
            stateView?.showEmptyView()
            (activity as ZodiacActivity).removeShareAction()
            return
        }
        (activity as ZodiacActivity).addShareAction()
        stateView?.showContentView()
        // The adapter update is posted to listView's queue, so it runs after the content view is
        // shown. If listView is null, the update is skipped.
        listView?.post(Runnable {
            (mAdapter as Zodiac7Adapter).updateData(b, c.source)
        })
    }

    companion object {
        const val TAG = "Zodiac7Fragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_zodiac7, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
