/*
 * Shows a sunrise and sunset glow forecast page for the current area: three view controls
 * (probability, map, contribution) sit above a two-tab pager of picture fragments. reloadData asks
 * the view model for city-rank and page data, and the two LiveData observers fill the controls
 * when results arrive. The flags refreshing and switchingArea are set before each request and
 * cleared by the page observer; they decide whether a failure shows a toast or a full error view,
 * and which loadDataType the map gets. Changing city goes through the area-management screen
 * launched for result, and the page reloads only after weather for the new area is read or
 * fetched. Sharing captures the title bar, probability view, map and contribution view into one
 * image on an IO thread, then reports the outcome to the share manager.
 */
package com.dradenix.sunglow

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.collection.ArrayMap
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.dradenix.NestedScrollLinearLayout
import com.dradenix.api.APIManager
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.camera.PhotoActivity
import com.dradenix.common.area.AreaInfo
import com.dradenix.dialog.MJDialog
import com.dradenix.dialog.control.MJDialogCustomControl
import com.dradenix.dialog.control.MJDialogDefaultControl
import com.dradenix.dialog.control.MJDialogLoadingControl
import com.dradenix.dialog.type.ETypeAction
import com.dradenix.http.sunglow.GlowCityRankBean
import com.dradenix.http.sunglow.GlowPageBean
import com.dradenix.iapi.push.IPushSwitch
import com.dradenix.location.entity.MJLocation
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.newliveview.camera.activity.EditLableActivity
import com.dradenix.router.annotation.Router
import com.dradenix.share.MJThirdShareManager
import com.dradenix.share.ShareImageManager
import com.dradenix.share.entity.ShareChannelType
import com.dradenix.share.entity.ShareContentConfig
import com.dradenix.share.entity.ShareContentType
import com.dradenix.share.entity.ShareFromType
import com.dradenix.share.image.ShareImageControl
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.sunglow.adapter.TabPagerFragmentAdapter
import com.dradenix.sunglow.model.SunglowViewModel
import com.dradenix.sunglow.utils.DateUtils
import com.dradenix.sunglow.utils.SunglowPrefer
import com.dradenix.sunglow.viewcontrol.SunglowContributionViewControl
import com.dradenix.sunglow.viewcontrol.SunglowMapViewControl
import com.dradenix.sunglow.viewcontrol.SunglowProbabilityViewControl
import com.dradenix.swiperefreshlayout.SwipeRefreshLayout
import com.dradenix.tablayout.TabLayout
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.FileTool
import com.dradenix.tool.ToastTool
import com.dradenix.tool.log.MJLogger
import com.dradenix.tool.thread.MJThreadManager
import com.dradenix.tool.thread.ThreadPriority
import com.dradenix.tool.thread.ThreadType
import com.dradenix.tool.thread.wrapper.MJRunnable
import com.dradenix.tool.toast.PatchedToast
import com.dradenix.viewpager.CeilViewPager
import com.dradenix.weatherprovider.city.MJCityNameFormat
import com.dradenix.weatherprovider.data.Weather
import com.dradenix.weatherprovider.provider.WeatherProvider
import com.dradenix.weatherprovider.update.Result
import com.dradenix.weatherprovider.update.WeatherUpdateListener
import com.dradenix.weatherprovider.update.WeatherUpdater
import com.garvenia.area.AreaManageActivity

import java.io.File
import java.util.ArrayList

@Router(path = "sunglow/main")
class SunglowMainActivity : SunglowBaseActivity() {

    /**
     * Area whose data is shown. It is null only when no current area exists at startup; the
     * activity then finishes and initData skips all loading.
     */
    private var currArea: AreaInfo? = null
    /**
     * True while the request in flight came from pull-to-refresh. The page observer reads it to
     * stop the spinner and to pick the error style and loadDataType, then resets it.
     */
    private var refreshing: Boolean = false
    /**
     * Set in onResume so onPause can report how long the page was visible.
     */
    private var resumeTimeMillis: Long = 0
    /**
     * Copied from the last successful page bean and forwarded with photo results to
     * EditLableActivity. It stays 0 until a page bean arrives.
     */
    private var activityId: Long = 0
    private var activityName: String? = null
    /**
     * Set by showWeather just before the reload that follows a city change. While true, failures
     * show a full error view instead of a toast and the map gets loadDataType 2. The page observer
     * clears it.
     */
    private var switchingArea = false
    /**
     * Built once on the first city-change return that has no cached weather, then reused.
     * showWeather and showSwitchCityFailed dismiss it.
     */
    private var loadingDialog: MJDialog<MJDialogDefaultControl.Builder>? = null
    /**
     * The updater and its listener are created lazily by weatherHandler and reused, so
     * openAreaManage can cancel a pending update through the same listener.
     */
    private var weatherUpdater: WeatherUpdater? = null
    private var weatherUpdateListener: WeatherUpdateListener? = null
    /**
     * Assigned only inside doStarShare's delayed runnable. shareSunglow and composeShareImage
     * depend on that assignment having already run.
     */
    private lateinit var shareManager: MJThirdShareManager
    /**
     * Keys 0 and 1 are tab positions. loadTabData looks both up with !!, so both entries must
     * exist.
     */
    private var tabFragments = ArrayMap<Int, SunglowPicFragment>()

    // 页面布局中的控件
    private val topLayout: LinearLayout get() = findViewById(R.id.topLayout)
    /**
     * Each of these getters calls findViewById on every access instead of caching the view, so
     * they return valid views only after the layout is set.
     */
    private val pullRefresh: SwipeRefreshLayout get() = findViewById(R.id.pullRefresh)
    private val viewpager: CeilViewPager get() = findViewById(R.id.viewpager)
    private val vIndicator: TabLayout get() = findViewById(R.id.vIndicator)
    private val statusLayout: MJMultipleStatusLayout get() = findViewById(R.id.statusLayout)
    private val mTitleBar: MJTitleBar get() = findViewById(R.id.mTitleBar)
    private val mTakePhotoView: ImageView get() = findViewById(R.id.mTakePhotoView)
    private val viewNested: NestedScrollLinearLayout get() = findViewById(R.id.viewNested)

    /**
     * The three controls are built on first use in initView. The probability and map controls take
     * the activity, while the contribution control takes the application context.
     */
    private val probabilityViewControl by lazy {
        SunglowProbabilityViewControl(this@SunglowMainActivity)
    }
    private val contributionViewControl by lazy {
        SunglowContributionViewControl(AppDelegate.getAppContext())
    }
    private val mapViewControl by lazy {
        SunglowMapViewControl(this@SunglowMainActivity)
    }

    private var viewModel: SunglowViewModel? = null
    /**
     * Handler bound to the looper of the thread that builds the activity. It runs the delayed
     * finish after a map failure, and onDestroy clears it.
     */
    private val mainHandler: Handler = Handler()
    /**
     * Resolved lazily and may be null. showNotifyDialog returns at once in that case.
     */
    private val pushSwitch: IPushSwitch? by lazy {
        APIManager.get(IPushSwitch::class.java)
    }

    /**
     * Builds the header and tabs only when a current area exists. Otherwise it shows a toast and
     * finishes.
     */
    override fun initView(savedInstanceState: Bundle?) {
        currArea = MJAreaManager.getCurrentArea()
        if (currArea != null) {
            topLayout.addView(probabilityViewControl.createView())
            // Creating the map can throw. The failure shows a toast and schedules finish 500 ms
            // later, but the rest of setup still runs in the meantime.
            try {
                topLayout.addView(mapViewControl.createView())
            } catch (throwable: Throwable) {
                PatchedToast.makeText(this, R.string.mapbox_map_load_error, Toast.LENGTH_LONG).show()
                mainHandler.postDelayed({ finish() }, 500)
            }

            topLayout.addView(contributionViewControl.createView())
            // The map is handed the saved state only after its view has been created and added.
            mapViewControl.onMapCreate(savedInstanceState)
            // The contribution section stays hidden until the rank observer receives a non-null
            // bean.
            contributionViewControl.hideView()

            pullRefresh.addSwipeRefreshController(viewpager)
            val array: Array<String> = resources.getStringArray(R.array.sunglow_type)
            // Shrinks the pager by the status bar height plus 92 dp. The value is in pixels,
            // converted through dp2px.
            viewpager.setReduceHeight(DeviceTool.getStatusHeight() + DeviceTool.dp2px(92))
            // Adds one tab per entry of the sunglow_type array. setupWithViewPager then links
            // those tabs to the adapter's pages.
            for (i in array.indices) {
                vIndicator.addTab(vIndicator.newTab())
            }
            vIndicator.setupWithViewPager(viewpager, false)

            // Fragments are stored by tab position so that loadTabData can pick the selected one
            // and reset the other.
            tabFragments.put(0, SunglowPicFragment.newInstance(1, currArea!!.cityId.toLong(), 1))
            tabFragments.put(1, SunglowPicFragment.newInstance(2, currArea!!.cityId.toLong(), 1))

            val adapter = TabPagerFragmentAdapter(supportFragmentManager, tabFragments)
            viewpager.adapter = adapter

            // The rank type is treated as 1-based, so subtracting 1 gives the tab index; a type of
            // 2 selects the second tab. A null tab at that index would fail on !!.
            val tabSelected = vIndicator.getTabAt(DateUtils.getSunglowCityRankType(currArea!!) - 1)
            tabSelected!!.select()

            showNotifyDialog()
        } else {
            PatchedToast.makeText(this, "请选择城市后再试～", Toast.LENGTH_LONG).show()
            finish()
        }
    }

    override fun initData() {
        if (currArea != null) {
            // Reports the page-show event together with the "from" intent extra, which may be
            // null.
            val fromPage = intent.getStringExtra("from")
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SUNSET_HOME_PAGE_SW, fromPage)
            updateTitle(currArea)
            // This first load is not a refresh, so reloadData covers the page with the white
            // loading view.
            reloadData(false)
        }
    }

    override fun initEvent() {
        mTitleBar.setOnTitleClickListener {
            openAreaManage()
        }
        mTakePhotoView.setOnClickListener {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SUNSET_HOME_CAMERA_CK)
            takePhoto()
        }

        // A pull first reselects the tab matching the current rank type. It then reloads page data
        // as a refresh and reloads the tab fragments.
        pullRefresh.setOnRefreshListener {
            val tabSelected = vIndicator.getTabAt(DateUtils.getSunglowCityRankType(currArea!!) - 1)
            tabSelected!!.select()
            reloadData(true)
            loadTabData()
        }
        vIndicator.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SUNSET_HOME_TITLE_CK)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        // viewModel is assigned only here, and reloadData dereferences it with !!, so reloadData
        // must not run before this line.
        viewModel = ViewModelProviders.of(this).get(SunglowViewModel::class.java)
        // Both observers are tied to the activity lifecycle and receive every result of the
        // requests made in reloadData.
        viewModel!!.mGlowCityRankBean.observe(this, this.createCityRankObserver())
        viewModel!!.mGlowPageBean.observe(this, this.createPageObserver())
    }

    /**
     * Starts both data requests, whose results arrive through the observers. When isRefresh is
     * false, it first covers the page with a white loading view.
     */
    fun reloadData(isRefresh: Boolean) {
        refreshing = isRefresh
        if (!isRefresh) {
            statusLayout.setBackgroundColor(Color.WHITE)
            statusLayout.showLoadingView()
        }
        if (DeviceTool.isConnected()) {
            // The city-rank request uses the rank type and time derived from the area, plus the
            // city id.
            val cityRankType = DateUtils.getSunglowCityRankType(currArea!!)
            val cityRankTime = DateUtils.getSunglowCityRankTime(currArea!!)
            viewModel!!.getGlowCityRank(cityRankType, cityRankTime, currArea!!.cityId.toLong())

            // getCityLocation is read as a pair: index 0 gives the latitude and index 1 the
            // longitude for the page request.
            val locationInfo = DateUtils.getCityLocation(currArea!!)
            val lat = locationInfo[0]
            val lon = locationInfo[1]
            val type = DateUtils.getSunglowShowType(currArea!!)

            viewModel!!.getGlowPageBean(lat, lon, type)
        } else {
            // When offline, a plain pull-to-refresh only stops the spinner and shows a toast,
            // keeping the old content. An initial load, or a reload after a city switch, hides the
            // share action and shows the no-network view instead. For example, with isRefresh true
            // and switchingArea true, no toast appears and the no-network view is shown.
            if (isRefresh) {
                pullRefresh.onComplete()
            }
            if (isRefresh && !switchingArea) {
                ToastTool.showToast("网络异常，请检查网络后重试")
            } else {
                if (mTitleBar.getActionCount() > 0) {
                    mTitleBar.hideActionAt(0)
                }
                statusLayout.setBackgroundColor(Color.WHITE)
                // The retry button reloads as a non-refresh, so it shows the loading view again.
                statusLayout.showNoNetworkView { view -> reloadData(false) }
            }

        }
    }

    /**
     * The lambda parameter is the GlowPageBean, and null is treated as a failed request. The error
     * handling mirrors reloadData's offline branch, but with the server-error view.
     */
    private fun createPageObserver(): Observer<GlowPageBean> {
        return Observer<GlowPageBean> { isRequestSuccess ->
            if (refreshing) {
                pullRefresh.onComplete()
            }
            if (isRequestSuccess == null) {
                if (refreshing && !switchingArea) {
                    ToastTool.showToast("服务器异常，请稍后重试")
                } else {
                    if (mTitleBar.getActionCount() > 0) {
                        mTitleBar.hideActionAt(0)
                    }
                    statusLayout.setBackgroundColor(Color.WHITE)
                    statusLayout.showServerErrorView { view -> reloadData(false) }
                }
            } else {
                // Action index 0 always holds the share icon: it is added once, when the title bar
                // has no actions, and afterwards only shown or hidden.
                if (mTitleBar.getActionCount() < 1) {
                    addShareAction()
                } else {
                    mTitleBar.showActionAt(0)
                }
                // Switches to content with a transparent background only if the content is not
                // already showing, which avoids redundant view switches on refresh.
                if (!statusLayout.isShowContent) {
                    statusLayout.setBackgroundColor(Color.TRANSPARENT)
                    statusLayout.showContentView()
                }
                // Saved so that a later photo result can be tagged with this activity.
                activityId = isRequestSuccess.activityId.toLong()
                activityName = isRequestSuccess.activityName
                isRequestSuccess.userAreaInfo = currArea
                probabilityViewControl.fillData(isRequestSuccess)


                // Picks the map load mode: 2 after a city switch, 1 for a pull-to-refresh, 0 for a
                // first load. A switch wins over a refresh; a switch that went through
                // pullRefresh.doRefresh has both flags set and yields 2.
                if (switchingArea)
                    isRequestSuccess.loadDataType = 2
                else {
                    if (refreshing) {
                        isRequestSuccess.loadDataType = 1
                    } else {
                        isRequestSuccess.loadDataType = 0
                    }
                }
                mapViewControl.fillData(isRequestSuccess)
            }
            // Both flags are cleared after every delivery, success or failure, so the next result
            // starts clean. The rank observer never touches them.
            refreshing = false
            switchingArea = false
        }
    }

    /**
     * A null bean hides the contribution section. Otherwise the bean is stamped with the current
     * city name and area before it is filled in.
     */
    private fun createCityRankObserver(): Observer<GlowCityRankBean> {
        return Observer { pRankBean ->
            if (pRankBean == null) {
                contributionViewControl.hideView()
            } else {
                contributionViewControl.showView()
                pRankBean.cityName = currArea!!.cityName
                pRankBean.userAreaInfo = currArea
                contributionViewControl.fillData(pRankBean)
            }
        }
    }

    /**
     * Does nothing when the area is null or has an empty name. The left drawable is the
     * change-city icon, and the right one is the location tag, used only for a located area.
     */
    private fun updateTitle(pCurrArea: AreaInfo?) {
        if (pCurrArea != null && !TextUtils.isEmpty(pCurrArea.cityName)) {
            mTitleBar.setTitleText(MJCityNameFormat.getFormatCityName(pCurrArea))
            mTitleBar.setTitleDrawables(R.drawable.sunglow_phase_change_city, 0, if (pCurrArea.isLocation) R.drawable.location_tag else 0, 0)
            mTitleBar.setTitleEllipsize(TextUtils.TruncateAt.MIDDLE)
        }
    }

    /**
     * Resets the map first, then builds the share after 500 ms on viewNested. A new share manager
     * is created on every share.
     */
    fun doStarShare() {
        mapViewControl.mapReset()
        viewNested.postDelayed({
            shareManager = MJThirdShareManager(this, null)
            shareSunglow()
        }, 500)

    }

    /**
     * Called only when the title bar has no actions, so this icon always sits at action index 0.
     */
    private fun addShareAction() {
        mTitleBar.addAction(object : MJTitleBar.ActionIcon(R.drawable.share_selector) {
            override fun performAction(view: View) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SUNSET_HOME_SHARE_CK)
                doStarShare()
            }
        })
    }

    private fun takePhoto() {
        PhotoActivity.takePhoto(this, 1)
    }

    /**
     * Before leaving, removes any pending weather poll and cancels an in-flight update, so that a
     * stale result cannot reach showWeather. The area screen is launched for result with this
     * page's caller ordinal.
     */
    private fun openAreaManage() {
        weatherHandler.removeCallbacksAndMessages(null)
        //发起请求之前先取消上次请求
        weatherUpdater?.let {
            weatherUpdateListener?.let { listener ->
                it.cancel(listener)
            }
        }
        //跳转到城市切换页面
        val changeAreaIntent = Intent(this@SunglowMainActivity, AreaManageActivity::class.java)
        changeAreaIntent.putExtra("caller", AreaManageActivity.CALLER.SUNGLOW_VIEW.ordinal)
        startActivityForResult(changeAreaIntent, SunglowMainActivity.REQUEST_CODE_CHANGE_AREA)
        overridePendingTransition(com.garvenia.area.R.anim.activity_open_top_in, com.garvenia.area.R.anim.empty_instead)
    }

    companion object {
        /**
         * onActivityResult uses this request code to tell a return from the area screen apart from
         * a photo result.
         */
        const val REQUEST_CODE_CHANGE_AREA = 2379
    }

    //城市切换失败
    private fun showSwitchCityFailed() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
        ToastTool.showToast("切换城市失败，重新切换试一试哦～")
    }

    //城市切换成功
    private fun showWeather(pWeather: Weather) {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }

        val pWeatherDetail = pWeather.mDetail
        if (pWeatherDetail == null || pWeatherDetail.country != 0) {
            MJDialogDefaultControl.Builder(this@SunglowMainActivity)
                    .content("目前该功能仅支持国内朝霞晚霞预测，请切换到国内城市。")
                    .positiveText("确认")
                    .contentGravity(Gravity.CENTER)
                    .onPositive(object : MJDialogDefaultControl.SingleButtonCallback {
                        override fun onClick(dialog: MJDialog<MJDialogDefaultControl.Builder>, which: ETypeAction) {
                            openAreaManage()
                        }
                    })
                    .show()
        } else {
            // Accepts the new area and marks the reload as a switch. If content is showing,
            // doRefresh is used, which presumably goes through the pull listener and from there to
            // reloadData(true) and loadTabData. Otherwise the same two loads run directly as a
            // first load.
            currArea = MJAreaManager.getCurrentArea()
            updateTitle(currArea)
            switchingArea = true
            if (statusLayout.isShowContent()) {
                pullRefresh.doRefresh()
            } else {
                reloadData(false)
                loadTabData()
            }
        }
    }

    /**
     * Every message runs the same callback. It uses cached weather for the current area if
     * present; otherwise it requests an update through the lazily built updater and listener. The
     * callback returns false.
     */
    private val weatherHandler = Handler(Handler.Callback {
        val handleWeather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea())
        if (handleWeather == null) {
            if (weatherUpdater == null) {
                weatherUpdater = WeatherUpdater(false)
            }
            if (weatherUpdateListener == null) {
                weatherUpdateListener = object : WeatherUpdateListener {
                    override fun onLocated(pAreaInfo: AreaInfo?, pLocation: MJLocation?) {

                    }
                    override fun onFailure(pList: List<AreaInfo>?, pResult: Result?) {
                        showSwitchCityFailed()
                    }

                    override fun onSuccess(weathers: MutableList<Weather>?, result: Result?) {
                        // Success counts only when the result is non-null and all-success, and the
                        // first weather in a non-empty list has a detail. Every other case is
                        // reported as a failed switch.
                        if (result == null || !result.isAllSuccess || weathers.isNullOrEmpty()) {
                            showSwitchCityFailed()
                        } else {
                            val weather = weathers!![0]
                            if (weather == null || weather.mDetail == null) {
                                showSwitchCityFailed()
                            } else {
                                showWeather(weather)
                            }
                        }
                    }
                }
            }
            weatherUpdater!!.updateWeather(MJAreaManager.getCurrentArea(), weatherUpdateListener)
        } else {
            showWeather(handleWeather)
        }
        false
    })

    /**
     * The area-request branch runs whatever the resultCode is. Cached weather is shown at once;
     * otherwise the loading dialog appears and weatherHandler is polled after 500 ms.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_CHANGE_AREA) {
            //城市切换回来了
            val weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea())
            weather?.let {
                showWeather(weather)
            } ?: run {
                if (loadingDialog == null) {
                    // The dialog can be cancelled with back but not by touching outside it.
                    loadingDialog = MJDialogLoadingControl.Builder(this@SunglowMainActivity)
                            .loadingMsg("城市切换中...")
                            .cancelable(true)
                            .canceledOnTouchOutside(false)
                            .build()
                }
                if (!loadingDialog!!.isShowing) {
                    loadingDialog!!.show()
                }
                weatherHandler.sendEmptyMessageDelayed(0, 500)
            }
        } else {
            // Any other request code with RESULT_OK and data is treated as a photo result. Its
            // images go to EditLableActivity with the saved activity id and name and source 5.
            if (resultCode == Activity.RESULT_OK && data != null) {
                val parcelableArrayListExtra = data.getParcelableArrayListExtra<Parcelable>("result_extra_data")
                val editLineIntent = Intent(this@SunglowMainActivity, EditLableActivity::class.java)
                editLineIntent.putParcelableArrayListExtra("extra_data_image", parcelableArrayListExtra)
                editLineIntent.putExtra("extra_data_activity_id", activityId)
                editLineIntent.putExtra("extra_data_activity_name", activityName)
                editLineIntent.putExtra("extra_data_source", 5)
                startActivity(editLineIntent)
            }
        }
    }

    /**
     * Writes the share image to picture_sunglow.png in the share folder of the app files
     * directory. Time entry 0 becomes the title, and the text is "#" + entry 0 + "#" + entry 1.
     */
    private fun shareSunglow() {
        val shareDir: File = FileTool.getFilesDir(AppDelegate.getAppContext(), "share")
        val shareFilePath = shareDir.getAbsolutePath() + "/picture_sunglow.png"
        val times = DateUtils.getSunglowShowTime(currArea!!.cityName, currArea!!)

        val builder = ShareContentConfig.Builder(times.get(0), "#" + times.get(0) + "#" + times.get(1))
                .localImagePath(shareFilePath)
                .shareUrl(String.format("https://promo.weather-app.example/app_download/download.html"))
        val config = builder
                .putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.PIC)
                .putShareType(ShareChannelType.QQ, ShareContentType.PIC)
                .putShareType(ShareChannelType.WB, ShareContentType.PICANDTEXT)
                .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC)
                .putShareType(ShareChannelType.MESSAGE, ShareContentType.TEXT)
                .build()

        // doShare starts before the image exists. prepareSuccess later reports whether the image
        // was built.
        shareManager.doShare(ShareFromType.Sunglow, config, true)

        // The map captures its own bitmap and returns it through ShareCallback. A null bitmap ends
        // the share with a toast and prepareSuccess(false).
        mapViewControl.getMapShareBitmap(object : ShareCallback {
            override fun onBack(bitmaps: Bitmap?) {
                if (bitmaps == null) {
                    ToastTool.showToast(R.string.share_data_failed)
                    shareManager.prepareSuccess(false)
                } else {
                    // The back view and share action are hidden and the drawing cache is rebuilt,
                    // so the captured title bar shows neither of them.
                    mTitleBar.hideBackView()
                    mTitleBar.hideActionAt(0)
                    mTitleBar.destroyDrawingCache()
                    mTitleBar.buildDrawingCache()
                    var bmp = mTitleBar.drawingCache

                    val statusBarHeight = mTitleBar.statusBarHeight
                    // Drops the status-bar rows from the top of the capture. For a 150-pixel-high
                    // cache with a 60-pixel status bar, the copy starts at y 60 and is 90 pixels
                    // high.
                    if (statusBarHeight > 0) {
                        bmp = Bitmap.createBitmap(bmp, 0, statusBarHeight, bmp.width, bmp.height - statusBarHeight)
                    }
                    mTitleBar.destroyDrawingCache()

                    try {
                        val pViewControl = probabilityViewControl.view
                        // Both views are captured at their current on-screen width and height.
                        val pList = ShareImageManager.loadBitmapFromView(pViewControl, probabilityViewControl.view.width, probabilityViewControl.view.height, true)

                        val contriViewControl = contributionViewControl.view
                        val contriList = ShareImageManager.loadBitmapFromView(contriViewControl, contributionViewControl.view.width, contributionViewControl.view.height, true)

                        // The bitmaps are passed in this order: title text, title bar,
                        // probability, map, contribution. Any null entry is dropped later in
                        // composeShareImage.
                        composeShareImage(shareFilePath, createShareTitleBitmap(), bmp, pList, bitmaps, contriList)
                    } catch (e: Exception) {
                        MJLogger.e("SunglowMainActivity", e)
                        toast(R.string.share_content_failed)
                        shareManager.prepareSuccess(false)
                    } catch (error: OutOfMemoryError) {
                        MJLogger.e("SunglowMainActivity", error)
                        toast(R.string.share_content_failed)
                        shareManager.prepareSuccess(false)
                    } finally {
                        // Runs as soon as the captures are taken, while composing continues on
                        // another thread, so the title bar is restored right away.
                        mTitleBar.showBackView()
                        mTitleBar.showActionAt(0)
                    }
                }
            }
        })

    }

    /**
     * Loads the selected tab's fragment for the current city and resets the other fragment to the
     * same city id. This relies on exactly the keys 0 and 1.
     */
    private fun loadTabData() {
        val tabPos = vIndicator.selectedTabPosition
        val selectedFragment = tabFragments.get(tabPos)
        selectedFragment!!.loadData(true, currArea!!.cityId.toLong())
        if (tabPos == 0) {
            tabFragments.get(1)!!.resetData(currArea!!.cityId.toLong())
        } else {
            tabFragments.get(0)!!.resetData(currArea!!.cityId.toLong())
        }
    }

    /**
     * Tears down the map, clears both handlers so that no delayed finish or weather poll runs
     * after destroy, and releases the probability control.
     */
    override fun onDestroy() {
        super.onDestroy()
        mapViewControl.onMapDestroy()
        mainHandler?.removeCallbacksAndMessages(null)
        weatherHandler?.removeCallbacksAndMessages(null)
        probabilityViewControl?.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapViewControl.onMapLowMemory()
    }

    override fun onPause() {
        super.onPause()
        // Reports the visible time in milliseconds since the last onResume. A resume at 10 000 and
        // a pause at 25 000 report 15 000.
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SUNSET_HOME_PAGE_DU, "", java.lang.Long.valueOf(System.currentTimeMillis() - resumeTimeMillis))
        mapViewControl.onMapPause()
    }

    override fun onResume() {
        super.onResume()
        resumeTimeMillis = System.currentTimeMillis()
        mapViewControl.onMapResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapViewControl.onMapSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // Starting the map is guarded the same way as creating it, but here a failure only shows a
        // toast and does not finish the activity.
        try {
            mapViewControl.onMapStart()
        } catch (throwable: Throwable) {
            PatchedToast.makeText(this, R.string.mapbox_map_load_error, Toast.LENGTH_LONG).show()
        }
    }

    override fun onStop() {
        super.onStop()
        mapViewControl.onMapStop()
    }

    /**
     * Shown once at most, on the saved flag. It appears only while the push switch is off or
     * system notifications are disabled.
     */
    private fun showNotifyDialog() {
        if (pushSwitch == null) return
        val showed = SunglowPrefer.getSunglowPrefer().getNotifyDialogShow()
        if (!showed) {
            // 推送开关或系统通知任一未开启时才提示
            val tipSwitch = pushSwitch!!.pushSwitchStatus() && DateUtils.isNotificationEnabled(this)
            if (!tipSwitch) {
                val builder = MJDialogCustomControl.Builder(this)
                val view = LayoutInflater.from(this).inflate(R.layout.dialog_sunglow_notify, null)
                builder.customView(view)
                        .setTheme(R.style.MJ_Dialog_Transparent)
                val notifyClose = view.findViewById<ImageView>(R.id.notify_close)
                val notifyPositive = view.findViewById<TextView>(R.id.notify_positive)
                val notifyNegative = view.findViewById<TextView>(R.id.notify_negative)
                // Back and outside touches cannot dismiss it, so one of its three buttons must be
                // used.
                builder.cancelable(false).canceledOnTouchOutside(false)
                builder.needBg(false)
                val notifyDialog = builder.build()

                notifyNegative.setOnClickListener { notifyDialog.dismiss() }
                // Turns the push switch on if it is off, and opens the system notification
                // settings if notifications are disabled.
                notifyPositive.setOnClickListener {
                    if (!pushSwitch!!.pushSwitchStatus())
                        pushSwitch!!.pushSwitch(true)
                    if (!DateUtils.isNotificationEnabled(this)) {
                        DateUtils.gotoNotificationSet(this)
                    }
                    notifyDialog.dismiss()
                }
                notifyClose.setOnClickListener { notifyDialog.dismiss() }
                // The flag is saved on any dismissal, so closing the dialog by any of its buttons
                // stops it from appearing again.
                notifyDialog.setOnDismissListener { SunglowPrefer.getSunglowPrefer().saveNotifyDialogShow(true) }

                notifyDialog.show()
            }
        }
    }

    /**
     * Renders a white 16 dp title on a TextView that is never attached. It is measured exactly at
     * screen width by 48 dp and laid out by hand so the drawing cache has a size.
     */
    private fun createShareTitleBitmap(): Bitmap {
        val view = TextView(this)
        view.layoutParams = LinearLayout.LayoutParams(DeviceTool.getScreenWidth(), DeviceTool.dp2px(48f))
        view.gravity = Gravity.CENTER
        view.text = "朝霞晚霞预报"
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        view.setTextColor(Color.parseColor("#ffffff"))
        view.isDrawingCacheEnabled = true
        view.measure(View.MeasureSpec.makeMeasureSpec(DeviceTool.getScreenWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(DeviceTool.dp2px(48f), View.MeasureSpec.EXACTLY))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        // Copies the cache before destroying it, so the returned bitmap does not depend on the
        // view.
        val bmp = Bitmap.createBitmap(view.drawingCache)
        view.destroyDrawingCache()
        return bmp
    }

    /**
     * Runs on an IO thread and drops null bitmaps. The remaining bitmaps are composed, combined
     * with the background resource and the output path, and addQR2Share's result goes to
     * prepareSuccess.
     */
    private fun composeShareImage(shareFilePath: String, vararg mBitmapCompose: Bitmap?) {
        MJThreadManager.getInstance().execute(object : MJRunnable(ThreadPriority.NORMAL) {
            override fun run() {
                val bitmapComposes = mBitmapCompose.mapNotNullTo(ArrayList<ShareImageManager.BitmapCompose>()) { // 过滤掉为空的bitmap
                    if (it == null) null else ShareImageManager.BitmapCompose.getInstance(it)
                }
                val bitmap = ShareImageManager.composeBitmap(bitmapComposes)
                val shareImageControl = ShareImageControl(bitmap, getResourceUri(R.drawable.sunglow_share_bg), true, shareFilePath)
                shareManager.prepareSuccess(ShareImageManager.addQR2Share(shareImageControl))
            }
        }, ThreadType.IO_THREAD)
    }

    private fun getResourceUri(resId: Int): Uri {
        val resources = resources
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + resources.getResourcePackageName(resId) + '/'.toString() + resources
                .getResourceTypeName(resId) + '/'.toString() + resources.getResourceEntryName(resId))

    }

    /**
     * The map control calls this with the captured bitmap, or with null when capture failed.
     */
    interface ShareCallback {
        fun onBack(bitmaps: Bitmap?)
    }
}
