/*
 * Shows sunglow pictures in a two-column staggered waterfall, paging through SunglowViewModel,
 * whose LiveData this fragment observes itself. The first page loads once per view, only when the
 * fragment both has a view and is visible; onViewCreated and setUserVisibleHint both check this
 * through viewReady and dataRequested, and onDestroyView clears both flags. The shared refreshing
 * flag remembers whether the last request was the first page. onChanged uses it to either drive
 * the vStatus views and replace the list, or append items and set the adapter's footer status.
 */
package com.dradenix.sunglow

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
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
import com.dradenix.account.data.AccountProvider
import com.dradenix.api.APIManager
import com.dradenix.base.MJFragment
import com.dradenix.bus.Bus
import com.dradenix.http.snsforum.ClickPraiseRequest
import com.dradenix.http.snsforum.entity.ClickPraiseResult
import com.dradenix.http.snsforum.entity.ThumbPictureItem
import com.dradenix.http.snsforum.entity.WaterFallPicture
import com.dradenix.http.sunglow.GlowPictureListBean
import com.dradenix.iapi.credit.ICreditApi
import com.dradenix.mjweather.ipc.view.WaterFallPraiseView
import com.dradenix.newliveview.category.PraiseEvent
import com.dradenix.newliveview.detail.PictureDetailActivity
import com.dradenix.prelollipop.ActivityTransitionLauncher
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.sunglow.adapter.SunglowPicAdapter
import com.dradenix.sunglow.model.SunglowViewModel
import com.dradenix.sunglow.view.WaterFallItemDecoration
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ToastTool
import kotlinx.android.synthetic.main.fragment_sunglowpic_list.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.max
import kotlin.math.min

class SunglowPicFragment : MJFragment(), Observer<GlowPictureListBean> {
    private lateinit var mViewModel: SunglowViewModel
    /**
     * Holds only the most recent non-empty page received, not the whole list; the adapter owns the
     * full data.
     */
    private var pictures: List<WaterFallPicture>? = null
    private var mAdapter: SunglowPicAdapter? = null

    // 是否为刷新（第一页）加载
    private var refreshing = true
    /**
     * These defaults are overwritten in onCreate by init(), which falls back to 0 for type when
     * the argument is absent.
     */
    private var type = 1
    private var cityId: Long = 0
    private var visitType: Int = 1
    private var rootView: View? = null
    private var creditApi: ICreditApi? = null

    // 标识是否已请求过数据，默认选中就加载
    private var dataRequested = false

    // 标识视图是否准备好
    private var viewReady = false

    /**
     * Snapshots every adapter item, copying path into url; needs mAdapter, so it is only usable
     * after onViewCreated.
     */
    private fun collectThumbItems(): ArrayList<ThumbPictureItem> {
        return mAdapter!!.data.mapTo(ArrayList()) {
            val item = ThumbPictureItem()
            item.id = it.id
            item.url = it.path
            item.width = it.width
            item.height = it.height
            item
        }
    }

    /**
     * Positions outside the list are ignored. For lists over 150 items, only a window of about 100
     * items around the tap is sent. Example: 200 items, position 120 gives subList(70, 170) and
     * targetPosition 50. Position 30 gives subList(0, 100) and targetPosition 30.
     */
    private fun openPictureDetail(view: View, position: Int, data: ArrayList<ThumbPictureItem>, drawableRid: Int) {
        val listSize = data.size
        if (position < 0 || position >= data.size) {
            return
        }
        var thumbPictureList = data
        var targetPosition = position
        // 图片过多时只传递目标位置附近的一段
        if (listSize > 150) {
            val subList = if (position <= 50)
                data.subList(0, 100)
            else
                data.subList(position - 50, min(listSize, position + 50))
            thumbPictureList = java.util.ArrayList(subList)
            // The window starts at 0 when position is 50 or less, so the index is position itself;
            // otherwise it starts at position - 50, so the index is 50.
            targetPosition = min(position, 50)
        }
        val intent = Intent(activity, PictureDetailActivity::class.java)
        val bundle = Bundle(5).apply {
            putParcelableArrayList("extra_data_thumb_picture_list", thumbPictureList)
            putInt("extra_data_target_position", targetPosition)
        }
        intent.putExtras(bundle)
        // The target image's url lets the transition launcher animate from the tapped view to the
        // detail screen.
        val url = thumbPictureList[targetPosition].url
        ActivityTransitionLauncher.with(activity)
                .from(view)
                .url(url)
                .equalsRatio()
                .deliverBitmap(true)
                .launch(intent)
    }

    private fun loadMore() {
        loadData(false)
    }

    /**
     * A logged-out user is sent to login with request code 11. A picture already praised only
     * shows a tip and sends no request.
     */
    private fun onPraise(view: WaterFallPraiseView, picture: WaterFallPicture) {
        if (AccountProvider.getInstance().isLogin) {
            if (view.isPraised) {
                view.alreadyPraisedTip()
            } else {
                praise(view, picture)
            }
        } else {
            AccountProvider.getInstance().openLoginActivityForResult(
                    activity, 11)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the fragment's whole lifetime and paired with unRegister in onDestroy, so
        // praise events can arrive while no view exists.
        Bus.getInstance().register(this)
        init()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_sunglowpic_list, container, false)
        // Lets setUserVisibleHint know a view exists before it triggers the first load.
        if (!viewReady) viewReady = true
        return view
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A new layout manager with two spans is installed so the staggered layout is recomputed
        // for the new configuration.
        rv.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mAdapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.getInstance().unRegister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing both flags makes the next created view load the first page again once visible.
        viewReady = false
        dataRequested = false
    }

    /**
     * Passed to the adapter as a function reference; it logs the click and then opens the detail
     * screen with the current data.
     */
    fun onItemClick(view: View, position: Int, defaultDrawableRes: Int) {
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SUNSET_HOME_PICTURE_CK)
        openPictureDetail(view, position, collectThumbItems(), defaultDrawableRes)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rootView = view
        // 将触摸滑动转交给外层的嵌套滚动布局
        vStatus.setOnTouchListener(object : View.OnTouchListener {
            var mVelocityTracker: VelocityTracker? = null
            var eventY = 0f
            var mMaximumVelocity = 0f
            var mScrollOffset = intArrayOf(0, 0)
            // Reuses the existing tracker by clearing it, so each gesture starts with no old
            // samples.
            private fun initVelocityTracker() {
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain()
                } else {
                    mVelocityTracker!!.clear()
                }
            }

            private fun recycleVelocityTracker() {
                if (mVelocityTracker != null) {
                    mVelocityTracker!!.recycle()
                    mVelocityTracker = null
                }
            }

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (activity != null && activity is SunglowBaseActivity) {
                    val viewNested = (activity as SunglowBaseActivity).findViewById<NestedScrollLinearLayout>(R.id.viewNested)
                    if (viewNested != null) {
                        when (event.action) {
                            MotionEvent.ACTION_DOWN -> {
                                initVelocityTracker()
                                eventY = event.rawY
                            }
                            MotionEvent.ACTION_MOVE -> {
                                // The delta since the last event is negated: a finger moving down
                                // 30 px passes dy = -30 to the nested parent.
                                val distanceY = (event.rawY - eventY).toInt()
                                (activity as SunglowBaseActivity).findViewById<NestedScrollLinearLayout>(R.id.viewNested).onNestedPreScroll(vStatus, 0, -distanceY, mScrollOffset)
                                eventY = event.rawY
                            }
                            MotionEvent.ACTION_UP -> {
                                if (mVelocityTracker != null) {
                                    // Velocity is measured in pixels per 500 ms and capped at the
                                    // system maximum fling velocity; the y velocity is negated
                                    // like the move delta.
                                    mVelocityTracker!!.computeCurrentVelocity(500, mMaximumVelocity)
                                    (activity as SunglowBaseActivity).findViewById<NestedScrollLinearLayout>(R.id.viewNested).onNestedPreFling(vStatus, mVelocityTracker!!.xVelocity, -mVelocityTracker!!.yVelocity)
                                }
                                recycleVelocityTracker()
                            }
                        }
                    }
                }
                // The tracker is created on DOWN before this runs and is already null after UP, so
                // only DOWN and MOVE samples are recorded.
                mVelocityTracker?.addMovement(event)
                return true
            }

            // Runs when the listener object is built and reads the platform maximum fling velocity
            // for this activity.
            init {
                val configuration = ViewConfiguration.get(activity)
                mMaximumVelocity = configuration.scaledMaximumFlingVelocity.toFloat()
            }
        })
        mViewModel = ViewModelProviders.of(this).get(SunglowViewModel::class.java)
        // The fragment is both the lifecycle owner and the observer, so onChanged receives every
        // page result.
        mViewModel.mData.observe(this, this)
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Paging starts when scrolling stops near the end. Example: with 20 items, a last
                // fully visible position of 17 in either span meets 17 >= 20 - 3, so the next page
                // loads if the adapter reports more.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val manager = rv.layoutManager as StaggeredGridLayoutManager
                    val lastVisibleItem = IntArray(2)
                    val lastPos = manager.findLastCompletelyVisibleItemPositions(lastVisibleItem)
                    val maxPos = max(lastPos[0], lastPos[1])
                    if (maxPos >= mAdapter!!.itemCount - 3) {
                        if (mAdapter!!.hasMore()) {
                            loadData(false)
                        }
                    }
                }
            }
        })
        rv.addItemDecoration(WaterFallItemDecoration())
        rv.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // The adapter calls back into this fragment for clicks, praise and load-more; context!!
        // requires the fragment to be attached.
        mAdapter = SunglowPicAdapter(context!!, ::onItemClick, ::onPraise, ::loadMore)
        rv.adapter = mAdapter
        // Covers a fragment that was already visible before its view was created; otherwise
        // setUserVisibleHint starts the load.
        if (userVisibleHint && !dataRequested) {
            loadData(true)
            dataRequested = true
        }
    }

    /**
     * Finds the first item whose id equals the event id and marks it praised locally, so other
     * screens' praises show here without a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshPraiseEvent(praiseEvent: PraiseEvent?) {
        if (praiseEvent == null) {
            return
        }
        var position = 0
        for (i in 0 until mAdapter!!.data.size) {
            val data = mAdapter!!.data[i]
            if (data.id - praiseEvent.id == 0L) {
                data.praise_num += 1
                data.is_praise = true
                position = i
                break
            }
        }
        mAdapter!!.notifyItemChanged(position)
    }

    /**
     * Only sets the city and clears the flag; the reload happens on the next visibility change
     * while a view exists.
     */
    fun resetData(cityId: Long) {
        this.cityId = cityId
        dataRequested = false
    }

    /**
     * Reads the arguments written by newInstance; arguments!! throws if the fragment was built
     * without them.
     */
    private fun init() {
        arguments!!.run {
            type = getInt(KEY_SUNGLOW_TYPE, 0)
            cityId = getLong(KEY_SUNGLOW_CITYID, 0)
            visitType = getInt(KEY_SUNGLOW_VISITTYPE, 1)
        }
    }

    /**
     * Looks up the credit API lazily once, then reports operation 14 after each successful praise.
     */
    private fun reportSunglowCredit() {
        if (creditApi == null) {
            creditApi = APIManager.getLocal(ICreditApi::class.java)
        }
        creditApi?.opCredit(14)

    }

    /**
     * Sends the picture id and 0. On an OK result it updates the model object and the view in
     * place. Otherwise it shows the server's desc, or a fallback string when desc is empty.
     */
    private fun praise(view: WaterFallPraiseView, picture: WaterFallPicture?) {
        if (picture == null) {
            return
        }
        ClickPraiseRequest(picture.id, 0).execute(object : MJBaseHttpCallback<ClickPraiseResult>() {
            override fun onSuccess(clickPraiseResult: ClickPraiseResult?) {
                if (clickPraiseResult == null) {
                    return
                }
                if (clickPraiseResult.OK()) {
                    picture.praise_num++
                    view.setPraiseNum(picture.praise_num)
                    picture.is_praise = true
                    view.praise()
                    reportSunglowCredit()
                } else {
                    if (TextUtils.isEmpty(clickPraiseResult.desc)) {
                        ToastTool.showToast(R.string.sns_id_null)
                    } else {
                        ToastTool.showToast(clickPraiseResult.desc)
                    }
                }
            }

            override fun onFailed(e: MJException) {
                // 失败时不做处理
            }
        })
    }

    /**
     * A refresh shows the loading view only when no items are shown yet. Paging sets footer status
     * 1 instead. The last argument to the view model is 0 for the first page and 1 for the next
     * page. Offline paging sets status 5, the same status onChanged uses for a null page result.
     */
    fun loadData(refresh: Boolean) {
        refreshing = refresh
        if (refresh) {
            if (mAdapter == null || mAdapter!!.data == null || mAdapter!!.data.isEmpty()) {
                vStatus?.showLoadingView()
            }
        } else {
            mAdapter!!.refreshStatus(1)
        }
        if (DeviceTool.isConnected()) {
            if (refresh) {
                mViewModel.loadData(type, cityId, visitType, 0)
            } else {
                mViewModel.loadData(type, cityId, visitType, 1)
            }
        } else {
            if (refresh) {
                vStatus?.showNoNetworkView {
                    loadData(true)
                }
            } else {
                mAdapter!!.refreshStatus(5)
            }
        }
    }

    /**
     * Changes the city before loading, so later pages also use this city.
     */
    fun loadData(refresh: Boolean, cityId: Long) {
        this.cityId = cityId
        loadData(refresh)
    }

    /**
     * Starts the first load when the fragment becomes visible after its view exists, at most once
     * until onDestroyView or resetData clears dataRequested.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (viewReady && isVisibleToUser && !dataRequested) {
            loadData(true)
            dataRequested = true
        }
    }

    /**
     * A null bean is an error, and an empty list is an end or empty state. The refreshing flag
     * from the latest loadData call decides whether vStatus or the adapter footer (status 4 or 5)
     * shows the result, and whether items replace or extend the list.
     */
    override fun onChanged(t: GlowPictureListBean?) {
        if (t != null) {
            if (t.picture_list.isNullOrEmpty()) {
                if (refreshing) {
                    //显示空
                    vStatus.showEmptyView()
                } else {
                    mAdapter!!.refreshStatus(4)
                }
            } else {
                pictures = t.picture_list
                if (refreshing) {
                    vStatus.showContentView()
                    mAdapter!!.replaceData(pictures!!)
                } else {
                    mAdapter!!.appendData(pictures!!)
                }
            }
        } else {
            if (refreshing) {
                vStatus.showServerErrorView {
                    loadData(true)
                }
            } else {
                mAdapter!!.refreshStatus(5)
            }
        }
    }

    companion object {
        const val KEY_SUNGLOW_TYPE = "key_sunglow_type"
        const val KEY_SUNGLOW_CITYID = "key_sunglow_cityid"
        const val KEY_SUNGLOW_VISITTYPE = "key_sunglow_visittype"

        fun newInstance(type: Int, cityId: Long, visitType: Int): SunglowPicFragment {
            return SunglowPicFragment().apply {
                arguments = Bundle(1).apply {
                    putInt(KEY_SUNGLOW_TYPE, type)
                    putLong(KEY_SUNGLOW_CITYID, cityId)
                    putInt(KEY_SUNGLOW_VISITTYPE, visitType)
                }
            }
        }
    }
}
