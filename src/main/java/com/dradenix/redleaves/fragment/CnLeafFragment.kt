/*
 * Shows leaf data for one area and lets the user pick photos for a label editor. The area comes
 * from the "area_info" argument, then the location area, then the current area; a spot is swapped
 * for its parent city. onActivityCreated must run first, because it sets the lateinit activity and
 * presenter, registers on Bus and makes the first request. The presenter answers through the
 * RedLeavesCallback methods, which switch the status layout between loading, empty, no-network,
 * server-error and content. The first content build sets up the RecyclerView and the activity's
 * sub and share actions, and later loads only refresh the adapter.
 */
package com.dradenix.redleaves.fragment

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.base.ISwitchFrontAndBack
import com.dradenix.bus.Bus
import com.dradenix.camera.PhotoActivity
import com.dradenix.camera.model.CropOptions
import com.dradenix.camera.model.GalleryOptions
import com.dradenix.common.area.AreaInfo
import com.dradenix.http.redleaves.entity.SubscribeEvent
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.newliveview.camera.activity.EditLableActivity
import com.dradenix.redleaves.LeafTool
import com.dradenix.redleaves.R
import com.dradenix.redleaves.RedLeavesActivity
import com.dradenix.redleaves.adapter.CnLeafAdapter
import com.dradenix.redleaves.adapter.LeafStateHolder
import com.dradenix.redleaves.callback.RedLeavesCallback
import com.dradenix.redleaves.data.LeafData
import com.dradenix.redleaves.presenter.RedLeavesPresenter
import com.dradenix.redleaves.view.LeafTypeDecoration
import com.dradenix.statistics.EVENT_TAG
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.weatherprovider.provider.WeatherProvider
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CnLeafFragment : LeafFragment(), RedLeavesCallback, View.OnClickListener, LeafStateHolder.OnCityChangeListener, ISwitchFrontAndBack {

    /**
     * Set in onActivityCreated by a cast, so the host must be a RedLeavesActivity or that cast
     * throws ClassCastException.
     */
    private lateinit var mActivity: RedLeavesActivity
    /**
     * Both are handed to the adapter on every onDataReady, and mAreaName stays null until
     * onCityChange sets it.
     */
    private var mAreaInfo: AreaInfo? = null
    private var mAreaName: String? = null
    /**
     * Becomes true once the sub and share actions are installed, and is reset when onDataEmpty or
     * onNoNet removes them, so the next content reinstalls them.
     */
    private var mActionsSet = false
    private lateinit var mPresenter: RedLeavesPresenter
    /**
     * The layout's root view must be an MJMultipleStatusLayout, and first access is only valid
     * after onCreateView has returned it.
     */
    private val mMultiStatusView: MJMultipleStatusLayout by lazy {
        view as MJMultipleStatusLayout
    }
    /**
     * Sent to EditLableActivity and overwritten by each onDataReady, so the defaults apply if
     * photos are picked before data arrives.
     */
    private var mLiveViewId = 115L
    private var mLiveViewTitle = ""
    private val mAdapter: CnLeafAdapter by lazy {
        CnLeafAdapter(this@CnLeafFragment, this@CnLeafFragment)
    }

    /**
     * 获取AreaInfo
     */
    private fun resolveAreaInfo(arguments: Bundle?): AreaInfo {
        // The first non-null wins: the "area_info" argument, then the location area when
        // MJAreaManager reports one, then the current area.
        var areaInfo: AreaInfo? = null
        if (arguments != null) {
            areaInfo = arguments.getParcelable("area_info")
        }
        if (areaInfo != null) {
            return areaInfo
        }
        if (MJAreaManager.hasLocationArea()) {
            val locationArea = MJAreaManager.getLocationArea()
            if (locationArea != null) {
                return locationArea
            }
        }
        var currentAreaInfo = MJAreaManager.getCurrentArea()
        val weatherDetail = WeatherProvider.getInstance().getWeather(currentAreaInfo)
        if (weatherDetail?.mDetail != null) {
            // When the current area's weather marks it as a spot (isSpot == 1), a new AreaInfo
            // carrying only the parent city's id and name is returned instead.
            if (weatherDetail.mDetail.isSpot == 1) {
                currentAreaInfo = AreaInfo()
                val areaInfo = weatherDetail.mDetail
                currentAreaInfo.cityId = areaInfo.pCityId.toInt()
                currentAreaInfo.cityName = areaInfo.pCityName
            }
        }
        return currentAreaInfo
    }

    private fun selectPhoto() {
        // Allows up to 9 images at once, and the result comes back to onActivityResult under
        // REQUEST_CODE.
        val option = GalleryOptions.Builder().setSingle(false).setLimit(9).useGallery(false).create()
        val crop = CropOptions.Builder().setAspectX(0).setAspectY(0).setOutputX(0).setOutputY(0).create()
        PhotoActivity.takePhoto(this, DeviceTool.getStringById(R.string.please_select), option, crop, REQUEST_CODE, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The images are forwarded as they are under "extra_data_image", so if data is null
            // the editor gets a null list.
            val images = data?.getParcelableArrayListExtra<Parcelable>("result_extra_data")
            val intent = Intent(activity, EditLableActivity::class.java)
            intent.putParcelableArrayListExtra("extra_data_image", images)
            intent.putExtra("extra_data_activity_id", mLiveViewId)
            intent.putExtra("extra_data_activity_name", mLiveViewTitle)
            startActivity(intent)
        } else if (requestCode == 3125) {
            getAdapter().checkVIPState()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Paired with unRegister in onDestroy so EventBus stops delivering to a destroyed
        // fragment.
        Bus.getInstance().register(this)
        mActivity = activity as RedLeavesActivity
        // Resolved before the presenter exists, so the first requestData already has an area.
        this.mAreaInfo = resolveAreaInfo(arguments)
        mPresenter = RedLeavesPresenter(this)
        mPresenter.requestData(mAreaInfo)
        requireView().findViewById<View>(R.id.mPhotoView).setOnClickListener(this)
        mActivity.setFronBackListener(this)
    }

    override fun onBackToForeground() {
    }

    override fun onForeToBackground() {
    }

    /**
     * 切换城市
     */
    override fun onCityChange(info: AreaInfo, areaName: String) {
        // Skips the update once the fragment is detached, because the callback can arrive after
        // that.
        if (isAdded && !isDetached && activity != null) {
            mAreaInfo = info
            mAreaName = areaName
            mPresenter.requestData(info)
            mActivity.updateCity(info)
        }
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        // The photo view is the only view this listener is attached to.
        if (v == view?.findViewById<View>(R.id.mPhotoView)) {
            EventManager.getInstance().notifEvent(EVENT_TAG.LEAF_PHOTOGRAPHY_BUTTON_CLICK)
            selectPhoto()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The adapter recomputes its configuration-dependent state, then a full rebind applies it.
        getAdapter().onConfigChange()
        getAdapter().notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cn_leaf, container, false)
    }

    override fun onDataEmpty() {
        if (isAdded && !isDetached && activity != null) {
            mActivity.removeAllActions()
            mActionsSet = false
            getMultiStatusView().showEmptyView()
        }
    }

    override fun onDataReady(data: LeafData) {
        if (isAdded && !isDetached && activity != null) {
            getMultiStatusView().showContentView()
            // Installs the activity's sub and share actions only once until an empty or no-network
            // result clears them.
            if (mActionsSet.not()) {
                mActivity.setSubAction(data.subPicPath)
                mActivity.setShareAction(data.sharePicPath)
                mActionsSet = true
            }
            // Filled before the adapter is attached, so the first bind already has data.
            getAdapter().updateData(data, mAreaInfo, mAreaName)
            // A null adapter means this is the first content, so the divider and layout manager
            // are added only here and repeated loads don't stack decorations.
            if (requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter == null) {
                val divider = LeafTypeDecoration(DeviceTool.getDeminVal(R.dimen.leaf_type_divider).toInt(), true)
                requireView().findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(divider)
                requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = getAdapter()
            } else {
                getAdapter().notifyNonMapDataChanged()
            }
            // Kept for the photo flow, and a null title becomes "".
            mLiveViewId = data.liveViewID
            mLiveViewTitle = data.liveViewTitle ?: ""
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.getInstance().unRegister(this)
        // The adapter's own presenter is released together with the Bus subscription.
        getAdapter().distroyPresenter()
    }

    override fun onLoading() {
        getMultiStatusView().showLoadingView()
    }

    override fun onNoNet() {
        // Unlike onServerError, this also drops the activity actions, so the next content
        // reinstalls them.
        mActivity.removeAllActions()
        mActionsSet = false
        getMultiStatusView().showNetworkUnaviable {
            mPresenter.requestData(mAreaInfo)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs the feedback check only when LeafTool.needCheckFeedback is set and the activity is
        // on tab 0.
        if (LeafTool.needCheckFeedback) {
            if (mActivity.tabPos == 0) {
                mPresenter.checkFeedback(activity)
            }
        }
    }

    override fun onServerError() {
        // The retry re-requests the area currently stored, which may have been changed by
        // onCityChange.
        getMultiStatusView().showServerErrorView {
            mPresenter.requestData(mAreaInfo)
        }
    }

    /**
     * EventBus delivers on the main thread, and the possibly null event goes straight to the
     * adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribe(event: SubscribeEvent?) {
        getAdapter().subscribe(event)
    }

    private fun getAdapter(): CnLeafAdapter {
        return mAdapter
    }

    private fun getMultiStatusView(): MJMultipleStatusLayout {
        return mMultiStatusView
    }

    companion object {
        private const val REQUEST_CODE = 123
    }
}
