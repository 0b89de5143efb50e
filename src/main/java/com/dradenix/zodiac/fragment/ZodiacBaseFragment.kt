/*
 * Base fragment for one zodiac fortune tab. It reads the tab type and zodiac id from its
 * arguments, builds an adapter that fits the type, and asks a shared view model for data once the
 * lazy load runs. Responses come back through the Observer callback, which subclasses override, or
 * through update; the state layout and the host activity's share action then follow what was
 * received. shareBit draws every adapter row into one tall bitmap for sharing.
 */
package com.dradenix.zodiac.fragment

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.dradenix.base.LazyFragment
import com.dradenix.http.zodiac.ZodiacResp
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger
import com.dradenix.zodiac.R
import com.dradenix.zodiac.ZodiacActivity
import com.dradenix.zodiac.adapter.Zodiac7Adapter
import com.dradenix.zodiac.adapter.ZodiacAdapter
import com.dradenix.zodiac.entity.ZodiacViewModel

abstract class ZodiacBaseFragment : LazyFragment(), Observer<ZodiacResp> {
    private var recyclerView: RecyclerView? = null
    /**
     * Found in the fragment's root view on first read and kept after that; it is null until a view
     * exists.
     */
    var stateView: MJMultipleStatusLayout? = null
        get() {
            if (field == null) {
                field = view?.findViewById(R.id.mStateView)
            }
            return field
        }
        private set
    /**
     * Becomes true at the end of onLazyLoad. After that, setZodiacId does nothing and a change in
     * visibility may trigger a reload.
     */
    private var dataLoaded2 = false
    protected var mTimeType = 1
    protected var mZodiacId = 10
    /**
     * The view model is scoped to this fragment and is created on first use, which happens in
     * onLazyLoad or requestData.
     */
    private val viewModel: Lazy<ZodiacViewModel> = lazy {
        ViewModelProviders.of(this@ZodiacBaseFragment).get(ZodiacViewModel::class.java)
    }
    /**
     * The adapter type is fixed on first access from whatever mTimeType holds then. onViewCreated
     * reaches it after onCreate has read the arguments, so type 6 gets Zodiac7Adapter and every
     * other type gets ZodiacAdapter.
     */
    private val adapter: Lazy<RecyclerView.Adapter<RecyclerView.ViewHolder>> = lazy {
        if (mTimeType == 6) {
            Zodiac7Adapter(this@ZodiacBaseFragment)
        } else ZodiacAdapter(this@ZodiacBaseFragment)
    }

    private val viewModel1: ZodiacViewModel
        get() = viewModel.value

    protected val mAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
        get() = adapter.value

    val listView: RecyclerView?
        get() {
            if (recyclerView == null) {
                recyclerView = view?.findViewById(R.id.mRecyclerView)
            }
            return recyclerView
        }

    // Renders every adapter item off-screen and stacks the results into one bitmap.
    open val shareBit: Bitmap?
        get() {
            // Each row is inflated and bound away from the screen, measured to the list's exact
            // width with an unbounded height, laid out, and then cached as a bitmap.
            MJLogger.d("ZodiacFragment", "getShareBit: $mTimeType  $this")
            val itemCount = mAdapter.itemCount
            var height = 0
            val bitmaps = ArrayList<Bitmap>()
            val listView = listView
            // Reading listView sets recyclerView whenever it returns non-null, so the non-null
            // assertions below hold inside this block.
            if (listView != null) {
                for (position in 0 until itemCount) {
                    val holder = mAdapter.createViewHolder(listView, mAdapter.getItemViewType(position))
                    mAdapter.onBindViewHolder(holder, position)
                    holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(recyclerView!!.width, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                    holder.itemView.layout(0, 0, holder.itemView.measuredWidth, holder.itemView.measuredHeight)
                    holder.itemView.isDrawingCacheEnabled = true
                    holder.itemView.buildDrawingCache()
                    val drawingCache = holder.itemView.drawingCache
                            ?: return null
                    bitmaps.add(drawingCache)
                    height += holder.itemView.measuredHeight
                }
                val width = recyclerView!!.measuredWidth
                if (height == 0 || width == 0) {
                    return null
                }
                // The rows are stacked in order. For example, rows of height 100, 200 and 150 give
                // a bitmap 450 tall, with the rows drawn at y = 0, 100 and 300.
                val bigBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val bigCanvas = Canvas(bigBitmap)
                val paint = Paint()
                var iHeight = 0f
                for (bmp in bitmaps) {
                    bigCanvas.drawBitmap(bmp, 0f, iHeight, paint)
                    iHeight += bmp.height.toFloat()
                }
                return bigBitmap
            }
            return null
        }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When arguments exist but a key is missing, Bundle.getInt returns 0. The fallback after
        // the elvis operator applies only when arguments is null.
        mTimeType = arguments?.getInt("type") ?: 1
        mZodiacId = arguments?.getInt("zodiac_id") ?: 1
    }

    override fun onLazyLoad() {
        // The fragment is both the lifecycle owner and the observer, so responses arrive in
        // onChanged.
        viewModel1.getData().observe(this, this)
        mTimeType.let {
            // Type 1 sends no request from here.
            if (it != 1) {
                requestData(mZodiacId, it)
            }
        }
        MJLogger.d("ZodiacBaseFragment", "onLazyLoad: mTimeType")
        dataLoaded2 = true
    }

    fun update(t: ZodiacResp) {
        // The id is taken from the activity's shared value before the data is shown.
        mZodiacId = ZodiacActivity.mZodiacId
        when (mAdapter) {
            is ZodiacAdapter -> {
                if (t.fortunes?.isNotEmpty() == true) {
                    stateView?.showContentView()
                    (activity as ZodiacActivity).addShareAction()
                    (mAdapter as ZodiacAdapter).updateData(t)
                } else {
                    (activity as ZodiacActivity).removeShareAction()
                    stateView?.showEmptyView()
                }
            }
            is Zodiac7Adapter -> {
                // Only trends that have a non-empty day_trend are passed on. For example, 7 trends
                // with 2 empty lists give 5 rows. If none remain, the empty view is shown and
                // sharing is removed.
                if (t.trends?.isNotEmpty() == true) {
                    val list = ArrayList<ZodiacResp.TrendsBean>()
                    for (trends in t.trends!!) {
                        val day_trend = trends.day_trend
                        if (day_trend?.isNotEmpty() == true) {
                            list.add(trends)
                        }
                    }
                    if (list.isEmpty()) {
                        stateView?.showEmptyView()
                        (activity as ZodiacActivity).removeShareAction()
                        return
                    } else {
                        (activity as ZodiacActivity).addShareAction()
                        stateView?.showContentView()
                        (mAdapter as Zodiac7Adapter).updateData(list, t.source)
                        return
                    }
                } else {
                    (activity as ZodiacActivity).removeShareAction()
                    stateView?.showEmptyView()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.mRecyclerView)
        recyclerView?.adapter = mAdapter
        stateView = view.findViewById(R.id.mStateView)
    }

    open fun requestData(zodiacId: Int, timeType: Int) {
        // When there is no connection, the network view's retry listener calls this method again
        // with the same id and type.
        if (DeviceTool.isConnected()) {
            stateView?.showLoadingView()
            viewModel1.requestData(zodiacId, timeType)
        } else {
            stateView?.showNetworkUnaviable(View.OnClickListener { requestData(zodiacId, timeType) })
            (activity as ZodiacActivity).removeShareAction()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        MJLogger.d("ZodiacBaseFragment", "setUserVisibleHint: mTimeType")
        // After the first load, a tab that becomes visible reloads only when the activity's zodiac
        // id differs from this tab's. For example, a tab at 3 with the activity at 5 switches to 5
        // and requests it.
        if (isVisibleToUser && dataLoaded2 && mZodiacId != ZodiacActivity.mZodiacId) {
            mZodiacId = ZodiacActivity.mZodiacId
            requestData(ZodiacActivity.mZodiacId, mTimeType)
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * Does nothing here; subclasses override it to handle responses.
     */
    override fun onChanged(t: ZodiacResp?) {

    }

    fun setZodiacId(zodiacId: Int, t: ZodiacResp) {
        // The id is taken only before the lazy load has run; after that, setUserVisibleHint
        // handles id changes.
        if (!dataLoaded2) {
            this.mZodiacId = zodiacId
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
