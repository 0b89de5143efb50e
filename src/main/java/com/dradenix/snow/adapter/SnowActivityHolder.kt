/*
 * A RecyclerView block for one snow activity: its name, a picture grid fed by SnowActivityAdapter,
 * and two "more" views. Both of those views open the promotion page for the activityId stored by
 * the last update call. update also resizes the grid to fit one or two rows before handing it the
 * pictures.
 */
package com.dradenix.snow.adapter

import android.view.View
import android.widget.GridView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.http.snow.bean.SnowActivity
import com.dradenix.router.MJRouter
import com.dradenix.snow.R
import com.dradenix.snow.view.SnowActivityView
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool

class SnowActivityHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView), View.OnClickListener {
    private val adapterLazy: Lazy<SnowActivityAdapter> = lazy { SnowActivityAdapter(rootView.context) }
    private val spacing: Float = DeviceTool.getDeminVal(R.dimen.snow_activity_space)
    /**
     * It stays 0 until update runs, so a click before the first update sends 0.
     */
    private var activityId: Long = 0
    val view: View
        get() = rootView

    init {
        rootView.findViewById<TextView>(R.id.mBottomMore).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.mMoreView).setOnClickListener(this)
        val mGridView = rootView.findViewById<GridView>(R.id.mGridView)
        // Reading adapter here creates the lazy SnowActivityAdapter.
        mGridView.adapter = adapter
    }

    override fun onClick(v: View?) {
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SNOWPILEUP_ACTIVITYSEEMORE_CK)
        MJRouter.getInstance().build("newlive/promotion").withLong("extra_data_activity_id", activityId).start(rootView.context)
    }

    fun update(result: SnowActivity) {
        activityId = result.id
        rootView.findViewById<TextView>(R.id.label).text = result.name
        // More than three pictures take two rows. The adapter keeps at most six.
        val row = if (result.pictureList.size > 3) 2 else 1
        val layoutParams = rootView.findViewById<GridView>(R.id.mGridView).layoutParams
        // The height is rows times (item size + spacing), minus the trailing spacing, plus 0.5 to
        // round. For item size 100 and spacing 10, two rows give 210.
        layoutParams.height = (row * (SnowActivityView.mItemSize + spacing) - spacing + 0.5f).toInt()
        adapter.setData(result.pictureList)

    }

    private val adapter: SnowActivityAdapter
        get() = adapterLazy.value
}
