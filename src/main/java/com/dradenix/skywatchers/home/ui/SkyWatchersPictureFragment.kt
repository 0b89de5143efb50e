/*
 * Shows a paged two-column staggered grid of pictures for one type id: requests go through
 * SkyWatchersPicturesViewModel, and its LiveData results are rendered into the adapter and the
 * status layout. loadDataFirst wires the scroll listener, layout manager and adapter, then starts
 * the first refresh. Scrolling near the end requests the next page using the pageCursor and
 * hasMore from the last result. The loading flag blocks overlapping requests and is cleared only
 * when the observer receives a result. Touches on the status layout are forwarded as nested
 * pre-scroll and pre-fling calls to the host activity's NestedScrollLinearLayout.
 */
package com.dradenix.skywatchers.home.ui

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dradenix.NestedScrollLinearLayout
import com.dradenix.http.skywatchers.entity.SkyWatchersPicture
import com.dradenix.http.skywatchers.entity.SkyWatchersPictureListResult
import com.dradenix.http.snsforum.entity.ThumbPictureItem
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.newliveview.R
import com.dradenix.newliveview.base.BaseFragment
import com.dradenix.newliveview.detail.PictureDetailActivity
import com.dradenix.prelollipop.ActivityTransitionLauncher
import com.dradenix.skywatchers.home.adapter.SkyItemDecoration
import com.dradenix.skywatchers.home.adapter.SkyWatchersPictureAdapter
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.widget.R as WidgetR
import kotlinx.android.synthetic.main.fragment_sky_watcher_picture.*
import kotlin.math.max
import kotlin.math.min

class SkyWatchersPictureFragment : BaseFragment() {

    companion object {
        const val KEY_TYPE = "key_type"
        /**
         * PAGE_PAST_NEW is sent for refresh requests and PAGE_PAST_NEXT for every later page, as
         * the second argument of getSkyWatchersPictures.
         */
        const val PAGE_PAST_NEW = 0
        const val PAGE_PAST_NEXT = 1

        /**
         * The type is stored under KEY_TYPE, and init reads it back with a default of -1.
         */
        fun newInstance(type: Long): SkyWatchersPictureFragment {
            return SkyWatchersPictureFragment().apply {
                val bundle = Bundle()
                bundle.putLong(KEY_TYPE, type)
                arguments = bundle
            }
        }
    }

    /**
     * Stays null until loadDataFirst creates it, and remains null if no activity was attached
     * then; most callers dereference it with !!.
     */
    private var adapter: SkyWatchersPictureAdapter? = null

    /**
     * Set true just before a request and reset only in the observer, for both data and null
     * results, so loadData calls made in between are dropped.
     */
    private var loading: Boolean = false

    /**
     * Cursor returned by the last result and sent with the next request; a refresh resets it to
     * null so the first page is fetched.
     */
    private var pageCursor: String? = null
    private var hasMore: Boolean = true
    private var viewModel: SkyWatchersPicturesViewModel? = null

    /**
     * 这里需要把传入的ScrollableView兼容到NestedScrollView
     */
    private val touchListener = object : View.OnTouchListener {
        // Raw coordinates are screen-relative, so the delta stays correct even while the status
        // layout itself moves as the parent scrolls.
        private var lastRawY = 0f
        // Output array reused for every onNestedPreScroll call; its contents are never read here.
        private val consumedScroll = IntArray(2)
        private var velocityTracker: VelocityTracker? = null
        private var maxFlingVelocity: Int = 0

        // Obtains a tracker and the maximum fling velocity on the first ACTION_DOWN; later
        // gestures only clear the old samples.
        private fun initVelocityTracker() {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain()
                val configuration = ViewConfiguration.get(activity)
                maxFlingVelocity = configuration.scaledMaximumFlingVelocity
            } else {
                velocityTracker!!.clear()
            }
        }

        // The tracker is set to null after recycling so the next ACTION_DOWN obtains a fresh one.
        private fun recycleVelocityTracker() {
            if (velocityTracker != null) {
                velocityTracker!!.recycle()
                velocityTracker = null
            }
        }

        // Always returns true, so the status layout consumes every event; forwarding happens only
        // when the host is SkyWatchersHomeActivity and it contains viewNestedLayout.
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            activity?.let {
                if (it !is SkyWatchersHomeActivity) return@let
                if (it.findViewById<NestedScrollLinearLayout>(R.id.viewNestedLayout) == null) return@let
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        initVelocityTracker()
                        lastRawY = event.rawY
                    }
                    MotionEvent.ACTION_UP -> {
                        // Velocity is computed per 500 ms and capped at the fling maximum; Y is
                        // negated so an upward finger swipe, which has negative velocity, becomes
                        // a positive fling.
                        velocityTracker?.let { tracker ->
                            tracker.computeCurrentVelocity(500, maxFlingVelocity.toFloat())
                            it.findViewById<NestedScrollLinearLayout>(R.id.viewNestedLayout)
                                .onNestedPreFling(vStatusLayout, tracker.getXVelocity(),
                                    -tracker.getYVelocity())
                        }
                        recycleVelocityTracker()
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Example: a finger moving from raw y 800 to 780 gives deltaY -20, so the
                        // parent is asked to pre-scroll by dy 20.
                        val deltaY = (event.rawY - lastRawY).toInt()
                        it.findViewById<NestedScrollLinearLayout>(R.id.viewNestedLayout)
                            .onNestedPreScroll(
                                vStatusLayout, 0,
                                -deltaY, consumedScroll)
                        // Updated after every move, so each delta is measured from the previous
                        // event and not from ACTION_DOWN.
                        lastRawY = event.rawY
                    }
                }
            }
            // Runs after the switch, so ACTION_DOWN is recorded into the freshly initialised
            // tracker; after ACTION_UP the tracker is already null and nothing is added.
            velocityTracker?.addMovement(event)
            return true
        }
    }
    private var typeId = -1L

    /**
     * Retry reloads as a refresh and is not reported as a pull-down.
     */
    private val retryClickListener = View.OnClickListener {
        loadData(true, false)
    }

    /**
     * Copies id, path as url, width and height from the adapter's current data, keeping its order.
     */
    private fun getThumbPictureList(): ArrayList<ThumbPictureItem> {
        val data = adapter!!.data
        val thumbPictures = ArrayList<ThumbPictureItem>()
        data.forEach {
            val item = ThumbPictureItem()
            item.id = it.id
            item.url = it.path
            item.width = it.width
            item.height = it.height
            thumbPictures.add(item)
        }
        return thumbPictures
    }

    private fun openPictureDetail(
        view: View,
        position: Int,
        thumbPictures: ArrayList<ThumbPictureItem>,
    ) {
        var thumbPictures = thumbPictures
        var targetPosition = position
        // Positions outside the list return without launching anything.
        if (targetPosition < 0 || targetPosition >= thumbPictures.size) {
            return
        }
        val maxSize = 100
        val prefixSize = 50
        val totalSize = thumbPictures.size
        // Lists longer than 150 are cut to about 100 items. Example: with 200 items and position
        // 120, items 70 to 169 are sent and the target becomes 50. With position 30, the first 100
        // are sent and the target stays 30.
        if (totalSize > maxSize + prefixSize) {
            val temp = ArrayList<ThumbPictureItem>()
            if (position <= 50) {
                temp.addAll(thumbPictures.subList(0, maxSize))
            } else {
                temp.addAll(thumbPictures.subList(position - prefixSize,
                    min(totalSize, position + prefixSize)))
                targetPosition = prefixSize
            }
            thumbPictures = temp
        }
        val intent = Intent(activity, PictureDetailActivity::class.java)
        // The 5 is only an initial capacity hint.
        val bundle = Bundle(5)
        bundle.putParcelableArrayList("extra_data_thumb_picture_list", thumbPictures)
        bundle.putInt("extra_data_target_position", targetPosition)
        intent.putExtras(bundle)
        val url = thumbPictures[targetPosition].url
        // Starts the detail screen with a transition from the tapped view, using the target
        // thumbnail's url.
        ActivityTransitionLauncher.with(activity)
            .from(view)
            .url(url)
            .equalsRatio()
            .deliverBitmap(true)
            .launch(intent)
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SKY_HOME_PIC_CK, thumbPictures[targetPosition].id.toString())
    }

    /**
     * A non-null value is treated as a loaded page and null as a failed request.
     */
    private fun createPicturesObserver() = object : Observer<SkyWatchersPictureListResult?> {
        override fun onChanged(picturesData: SkyWatchersPictureListResult?) {
            if (picturesData != null) {
                loading = false
                vStatusLayout.showContentView()
                hasMore = picturesData.has_more
                pageCursor = picturesData.page_cursor
                val pictures = picturesData.picture_list
                // An empty page shows the empty status view when nothing is listed yet; otherwise
                // only the footer changes to status 4.
                if (pictures.isNullOrEmpty()) {
                    if (adapter!!.itemCount == 0) {
                        vStatusLayout.showStatusView(WidgetR.drawable.view_icon_empty,
                            R.string.very_pity,
                            WidgetR.string.empty_data)
                    } else {
                        adapter!!.refreshFooterStatus(4)
                    }
                } else {
                    // A refresh replaces every item and rebinds the whole list.
                    if (picturesData.isRefresh) {
                        adapter!!.clear()
                        adapter!!.addData(pictures, picturesData.has_more)
                        adapter!!.notifyDataSetChanged()
                    } else {
                        // For a load-more page, the new items are inserted before the footer, which
                        // shows the new status, so items already shown are not rebound.
                        val start = adapter!!.data.size
                        adapter!!.addData(pictures, picturesData.has_more)
                        adapter!!.notifyItemRangeInserted(start, pictures.size)
                        adapter!!.notifyItemChanged(adapter!!.itemCount - 1)
                    }
                }
            } else {
                // On failure with items shown, the footer gets status 2 when connected or 5 when
                // offline; with no items, a full-screen error or no-network view offers retry.
                loading = false
                if (adapter!!.itemCount > 0) {
                    if (DeviceTool.isConnected()) {
                        adapter!!.refreshFooterStatus(2)
                    } else {
                        adapter!!.refreshFooterStatus(5)
                    }
                } else if (DeviceTool.isConnected()) {
                    vStatusLayout.showErrorView(DeviceTool.getStringById(R.string.server_error),
                        retryClickListener)
                } else {
                    vStatusLayout.showNoNetworkView(retryClickListener)
                }
            }
        }
    }

    /**
     * Ignored before the adapter exists or for an empty list; scrolls to the top first so the
     * prepended items are visible.
     */
    fun addPicturesToStart(pictures: ArrayList<SkyWatchersPicture>) {
        if (adapter == null || pictures.size <= 0) return
        vStatusLayout.showContentView()
        rvPicture.scrollToPosition(0)
        adapter?.addDataToStart(pictures)
    }

    override fun init() {
        // getLong falls back to -1 when the key is missing, so the value is null only when
        // arguments are absent, which is thrown as NullPointerException.
        val typeId = arguments?.getLong(KEY_TYPE, -1 )
        if ( typeId == null) throw NullPointerException()
        this.typeId = typeId
        viewModel = ViewModelProviders.of(this)[SkyWatchersPicturesViewModel::class.java]
        // The observer is bound to the fragment's lifecycle.
        viewModel!!.getPicturesLiveData().observe(this, createPicturesObserver())
    }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View {
        // Inflating with a null parent means the root's layout params are not derived from
        // container.
        return inflater!!.inflate(R.layout.fragment_sky_watcher_picture, null)
    }

    fun loadData(isRefresh: Boolean, isPullDown: Boolean) {
        if (loading) return
        // When offline, no request is sent and loading stays unchanged: listed items get footer
        // status 5, otherwise the no-network view is shown.
        if (!DeviceTool.isConnected()) {
            if (adapter!!.itemCount > 0) {
                adapter!!.refreshFooterStatus(5)
            } else {
                vStatusLayout.showNoNetworkView(retryClickListener)
            }
            return
        }
        // A full-screen loading view is shown only when the list is empty; otherwise the footer
        // shows status 1.
        if (adapter!!.itemCount == 0) {
            vStatusLayout.showLoadingView()
        } else {
            adapter!!.refreshFooterStatus(1)
        }
        if (isRefresh) pageCursor = null
        loading = true
        // Pages are requested 20 items at a time.
        viewModel!!.getSkyWatchersPictures(typeId, if (isRefresh) PAGE_PAST_NEW else PAGE_PAST_NEXT, 20, pageCursor, isRefresh)
        if (isPullDown) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SKY_HOME_PAGE_LD, "1")
        }
    }

    override fun loadDataFirst() {
        // Returns early when the synthetic views are not available yet.
        if (vStatusLayout == null || rvPicture == null) return
        vStatusLayout.setOnTouchListener(touchListener)
        rvPicture.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val manager = recyclerView.layoutManager as StaggeredGridLayoutManager?
                    if (manager != null) {
                        // Fills one slot per span; the array size of 2 matches the two-span layout
                        // manager. Example: with 43 items and a last fully visible position of 40,
                        // 40 >= 40 triggers the next page.
                        val into = manager.findLastCompletelyVisibleItemPositions(IntArray(2))
                        val lastVisible = max(into[0], into[1])
                        if (lastVisible >= adapter!!.itemCount - 3 && hasMore) {
                            adapter!!.refreshFooterStatus(1)
                            loadData(false, false)
                            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SKY_HOME_PAGE_LD, "0")
                        }
                    }
                }
            }
        })
        rvPicture.addItemDecoration(SkyItemDecoration())
        rvPicture.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // The adapter is created only when an activity is attached, and item taps are routed to
        // onItemClick.
        adapter = activity?.let { SkyWatchersPictureAdapter(it, this::onItemClick) }
        rvPicture.adapter = adapter
        loadData(true, false)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A new layout manager is set and every item is rebound after a configuration change.
        rvPicture.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rvPicture.adapter?.notifyDataSetChanged();
    }

    fun onItemClick(view: View, position: Int) {
        // The thumbnail list is rebuilt from the adapter data on each click.
        openPictureDetail(view, position, getThumbPictureList())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
