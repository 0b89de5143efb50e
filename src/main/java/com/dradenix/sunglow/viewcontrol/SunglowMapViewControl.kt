/*
 * Shows the glow page's map as a rounded card and handles location, the area overlay, full-screen
 * navigation and sharing. Binding stores the page bean and area, works out a center point, and
 * defers all map setup until the map reports it has loaded. The host page forwards its lifecycle
 * through the onMap methods, which reach the MapView only once onCreatedView has found it.
 * myLocation is shared state: binding sets it, a successful locate replaces it, and both the
 * location button and the camera listener read it. Sharing merges a render of this card with a
 * screenshot taken by the map itself.
 */
package com.dradenix.sunglow.viewcontrol

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.UiSettings
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.GroundOverlayOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.dradenix.CatchParentEventView
import com.dradenix.common.area.AreaInfo
import com.dradenix.http.sunglow.GlowPageBean
import com.dradenix.location.MJLocationListener
import com.dradenix.location.MJLocationManager
import com.dradenix.location.MJLocationSource
import com.dradenix.location.entity.MJLocation
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.location.util.LocationUtil
import com.dradenix.router.MJRouter
import com.dradenix.share.ShareImageManager
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.sunglow.R
import com.dradenix.sunglow.SunglowMainActivity
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.viewcontrol.MJViewControl
import com.dradenix.weatherprovider.provider.WeatherProvider
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

open class SunglowMapViewControl(context: Context) : MJViewControl<GlowPageBean>(context) {
    /**
     * The layout must provide mapView, catchEventView, ivMyLocation and ivFullScreen, because this
     * class looks up each of those ids.
     */
    override fun getResLayoutId(): Int {
        return R.layout.item_sunglow_mapview
    }

    /**
     * 地图定位
     */
    private var myLocation: LatLng? = null

    /**
     * 地图
     */
    private var map: AMap? = null

    /**
     * 地区
     */
    private var areaInfo: AreaInfo? = null

    /**
     * 我的MapView
     */
    private var mapView: MapView? = null

    /**
     * GlowPageBean
     */
    private var pageBean: GlowPageBean? = null

    /**
     * 我的定位图标Marker
     */
    private var myLocationMarker: Marker? = null

    /**
     * 范围边界target
     */
    private var boundaryTarget: Target? = null

    /**
     * 一进入应用地图的默认中心点
     */
    private var defaultPoint = LatLng(37.19717716517642, 105.29488107010673)

    /**
     * 一进入应用地图的默认最小的zoom
     */
    private val minZoom = 1.7f

    /**
     * 定位到当前位置的zoom
     */
    private val locateZoom = 10f

    /**
     * 持续动画时间 ms
     */
    private val animDuration = 300

    override fun onCreatedView(view: View) {
        //地图找不到就不加载
        mapView = view.findViewById(R.id.mapView)
        // Outline clipping exists only on API 21 and later, so older devices show square corners.
        // The outline is built inside getOutline from the view's current width and height, so it
        // matches the size after layout. The corner radius is 4dp.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.findViewById<CatchParentEventView>(R.id.catchEventView).outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View?, outline: Outline?) {
                    outline!!.setRoundRect(Rect(0,
                        0,
                        view!!.findViewById<CatchParentEventView>(R.id.catchEventView)!!.width,
                        view.findViewById<CatchParentEventView>(R.id.catchEventView).height), DeviceTool.dp2px(4f).toFloat())
                }
            }
            view.findViewById<CatchParentEventView>(R.id.catchEventView)!!.clipToOutline = true
        }
    }

    /**
     * areaInfo must be assigned before getCenterLatLng runs, because that method reads it to pick
     * a source. initMap comes last so it sees the computed myLocation.
     */
    override fun onBindViewData(data: GlowPageBean) {
        pageBean = data
        areaInfo = data.userAreaInfo
        myLocation = getCenterLatLng()

        initMap(data)
    }

    /**
     * 由宿主页面回调地图的生命周期
     */
    fun onMapStart(){
    }
    /**
     * Each forwarder uses a safe call, so it does nothing when the layout had no map. onMapStart
     * and onMapStop forward nothing.
     */
    fun onMapDestroy(){
        mapView?.onDestroy()
    }
    fun onMapLowMemory(){
        mapView?.onLowMemory()
    }
    fun onMapPause(){
        mapView?.onPause()
    }
    /**
     * AMap's MapView expects onCreate to be called before it is used, so the host should call this
     * first.
     */
    fun onMapCreate(savedInstanceState: Bundle?){
        mapView?.onCreate(savedInstanceState)
    }
    fun onMapResume(){

        mapView?.onResume()
    }
    fun onMapStop(){
    }
    fun onMapSaveInstanceState(outState: Bundle){
        mapView?.onSaveInstanceState(outState)
    }

    /**
     * None of the setup touches the map until it has loaded, so zoom limits, gestures, the camera,
     * the marker and the overlay are all applied together on that callback.
     */
    private fun initMap(data: GlowPageBean) {
        map = mapView?.map

        map?.addOnMapLoadedListener {
            map?.minZoomLevel = 1.7f
            map?.maxZoomLevel = 16.0f
            setMapUI(map?.uiSettings)
            addListener()
            // When loadDataType is 2, the camera animates to the user's point at zoom 10.
            // Otherwise it shows the default center at the 1.7 overview zoom. The position marker
            // is placed at myLocation in both cases.
            if (data.loadDataType == 2) {
                animateToPoint(myLocation!!, locateZoom.toDouble())
            } else {
                animateToPoint(defaultPoint, minZoom.toDouble())
            }
            updateMyLocationMarker(myLocation!!)
            if (!data.boundary.isNullOrEmpty()) {
                addBoundaryOverlay(data)
            }


        }


    }

    /**
     * The location button is shown only for location-based areas. With no known position, a tap
     * starts a fresh locate first. Otherwise it just animates back to myLocation.
     */
    private fun addListener() {
        if (areaInfo?.isLocation == true) {
            view.findViewById<ImageView>(R.id.ivMyLocation).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.ivMyLocation).setOnClickListener {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SUNSET_HOME_LOCATION_CK)
                if (myLocation == null)
                    locatedMyLocation(locateZoom)
                else
                    animateToPoint(myLocation!!, locateZoom.toDouble())
            }
        } else {
            view.findViewById<ImageView>(R.id.ivMyLocation).visibility = View.GONE
        }

        map?.addOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(p0: CameraPosition?) {
            }

            // A target with latitude exactly 0.0 is ignored. The button becomes INVISIBLE, which
            // keeps its layout space, when the camera center matches myLocation under
            // LocationUtil.checkDoubleSame. For example, after a tap on the button, the animation
            // ends on myLocation and the button hides. Panning away shows it again.
            override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                if (map == null)
                    return
                if (cameraPosition?.target != null && cameraPosition.target.latitude != 0.0) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SUNSET_HOME_MAP_CK, "1")

                    if (areaInfo != null) {
                        if (areaInfo!!.isLocation && myLocation != null) {
                            if (LocationUtil.checkDoubleSame(cameraPosition.target.latitude, myLocation!!.latitude)
                                && LocationUtil.checkDoubleSame(cameraPosition.target.longitude, myLocation!!.longitude)
                            ) {
                                view.findViewById<ImageView>(R.id.ivMyLocation).visibility = View.INVISIBLE
                            } else {
                                view.findViewById<ImageView>(R.id.ivMyLocation).visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        })
        view.findViewById<ImageView>(R.id.ivFullScreen).setOnClickListener {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SUNSET_HOME_FULLSCREEN_CK)
            // The full-screen page receives the whole bound bean as the parcelable "glowPage".
            // pageBean is set by the time this listener exists, because addListener runs only
            // after a bind.
            MJRouter.getInstance().build("rosyclouds/bigmap").withParcelable("glowPage", pageBean!!).start()
        }
    }

    /**
     * Jumps without animation, unlike animateToPoint.
     */
    fun mapReset() {
        moveCameraTo(defaultPoint, minZoom.toDouble())
    }
    /**
     * 持久动画移动至指定点
     */
    private fun animateToPoint(
        latLng: LatLng,
        zoom: Double
    ) {
        // Animates over animDuration (300 ms) with no completion callback.
        val update =
            CameraUpdateFactory.newLatLngZoom(latLng, zoom.toFloat())

        map?.animateCamera(update, animDuration, null)
    }

    private fun moveCameraTo(latLng: LatLng, zoom: Double) {
        val update =
            CameraUpdateFactory.newLatLngZoom(latLng, zoom.toFloat())

        map?.moveCamera(update)
    }

    /**
     * For a location-based area, the point comes from the last stored AMap location. For other
     * areas, it comes from the latitude and longitude of the cached weather detail. If there is no
     * cached weather, it falls back to defaultPoint.
     */
    private fun getCenterLatLng(): LatLng {
        if (areaInfo?.isLocation == true) {
            //is Location
            val location =
                HistoryLocationHelper.getHistoryLocation(
                    AppDelegate.getAppContext(),
                    MJLocationSource.AMAP_LOCATION
                )
            return LatLng(location!!.latitude, location.longitude)

        } else {
            //请求 Provider 获取之前搜索到的
            val weather = WeatherProvider.getInstance().getWeather(areaInfo)
            return if (weather != null) {
                LatLng(weather.mDetail!!.lat, weather.mDetail!!.lon)
            } else {
                defaultPoint
            }
        }

    }

    /**
     * Reads the first four boundary entries, each a "lat,lon" string. For example, "30.1,120.2"
     * becomes LatLng(30.1, 120.2). The list needs at least four entries. The bounds are the
     * smallest box containing all four points, so the order of the include calls does not matter.
     */
    private fun addBoundaryOverlay(data: GlowPageBean) {
        val a = 0
        val b = 1
        val c = 2
        val d = 3
        val latlngA = data.boundary[a].split(",")
        val latlngB = data.boundary[b].split(",")
        val latlngC = data.boundary[c].split(",")
        val latlngD = data.boundary[d].split(",")
        val builder = LatLngBounds.builder()
            .include(LatLng(latlngB[0].toDouble(), latlngB[1].toDouble()))
            .include(LatLng(latlngA[0].toDouble(), latlngA[1].toDouble()))
            .include(LatLng(latlngD[0].toDouble(), latlngD[1].toDouble()))
            .include(LatLng(latlngC[0].toDouble(), latlngC[1].toDouble()))
            .build()

        // The Target is created only on the first call and kept in a field, so it stays referenced
        // while Picasso loads and is reused by later loads.
        if (boundaryTarget == null) {
            boundaryTarget = object : Target {
                override fun onBitmapLoaded(
                    bitmap: Bitmap?,
                    from: Picasso.LoadedFrom?
                ) {
                    // The loaded image is stretched over the bounds as a ground overlay. A failed
                    // or empty load adds nothing.
                    if (bitmap != null) {
                        val ops = GroundOverlayOptions()
                        val bs = BitmapDescriptorFactory.fromBitmap(
                            bitmap
                        )

                        ops
                            .image(bs)
                            .positionFromBounds(builder)
                        map?.addGroundOverlay(ops)
                    }
                }

                override fun onBitmapFailed(
                    e: Exception?,
                    errorDrawable: Drawable?
                ) {
                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                }
            }
        }
        Picasso.get()
            .load(data.image)
            .into(boundaryTarget!!)
    }

    /**
     * With rotation and tilt disabled, the map stays north-up and flat, and pinch and double tap
     * remain the only ways to zoom.
     */
    private fun setMapUI(uiSettings: UiSettings?) {
        uiSettings?.isRotateGesturesEnabled = false
        uiSettings?.isTiltGesturesEnabled = false
        uiSettings?.isZoomControlsEnabled = false
    }
    /**
     * The callback receives null when the map is missing or the screenshot is null. Otherwise it
     * receives the card render merged with the screenshot.
     */
    fun getMapShareBitmap(callback: SunglowMainActivity.ShareCallback){
        if (map != null) {
            map?.getMapScreenShot(object : AMap.OnMapScreenShotListener{
                override fun onMapScreenShot(p0: Bitmap?) {
                    // The same screenshot comes to the callback below too, which answers the caller.
                }

                override fun onMapScreenShot(bitMap: Bitmap?, p1: Int) {
                    // Without a screenshot, the caller receives null.
                    if (bitMap ==null) {
                        callback.onBack(null)
                        return
                    }
                    // The card view is rendered at its current size, and that render becomes the
                    // top layer of the merge.
                    val mapbitmap = ShareImageManager.loadBitmapFromView(view, view.width, view.height, true)
                    callback.onBack(mergeBitmaps(mapbitmap,bitMap))
                }
            })
        } else {
            callback.onBack(null)
        }
    }

    /**
     * 把两个位图覆盖合成为一个位图，上面的位图在左
     */
    private fun mergeBitmaps(topBitmap:Bitmap,bottomBitmap:Bitmap) :Bitmap{
        // The output takes the top bitmap's size. The bottom bitmap is drawn 14dp to the right,
        // and the top is drawn over it at the origin, so the top's opaque pixels hide the map. For
        // example, with a 1000 px wide top and a 14dp shift of 42 px, the map's rightmost 42 px
        // fall outside and are cropped.
        val width = topBitmap.width
        val height = topBitmap.height

        val newBitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888)
        val cv = Canvas(newBitmap)
        //draw bottom bitmap first, shifted right
        cv.drawBitmap(bottomBitmap, DeviceTool.dp2px(14f).toFloat(), 0f, null)
        //draw top bitmap over it
        cv.drawBitmap(topBitmap, 0f, 0f, null)
        cv.save()
        cv.restore()
        return newBitmap
    }



    @SuppressLint("WrongConstant")
    private fun updateMyLocationMarker(latLng: LatLng) {
        if (map == null)
            return
        if (myLocationMarker == null)
            myLocationMarker = map?.addMarker(
                MarkerOptions()
                    .position(latLng)
                    .anchor(0.5f, 0.5f)
                    .icon(
                        BitmapDescriptorFactory.fromResource(
                            R.drawable.short_time_map_myposition
                        )
                    )
            )
        else {
            myLocationMarker?.remove()

            myLocationMarker =
                map?.addMarker(
                    MarkerOptions()
                        .position(latLng)
                        .anchor(0.5f, 0.5f)
                        .icon(
                            BitmapDescriptorFactory.fromResource(
                                R.drawable.short_time_map_myposition
                            )
                        )
                )
        }
    }

    /**
     * 进行定位，定位后将地图移动到该位置
     */
    private fun locatedMyLocation(zoom: Float) {
        // A new location manager is created for each request.
        val locationManager = MJLocationManager()
        val locateListener: MJLocationListener = object : MJLocationListener {
            // Storing the result means later button taps animate straight to this point without
            // locating again.
            override fun onLocateSuccess(location: MJLocation) {
                myLocation = LatLng(location.latitude, location.longitude)
                animateToPoint(myLocation!!, zoom.toDouble())
            }

            // On error, myLocation is left unchanged and the camera animates to the fixed point
            // (-1.0, -1.0).
            override fun onLocateError(location: MJLocation) {

                val temp = LatLng(-1.0, -1.0)
                animateToPoint(temp, zoom.toDouble())
            }

            override fun onOtherDataReady(location: MJLocation) {}
        }
        locationManager.startLocation(
            view.context,
            MJLocationSource.AMAP_LOCATION,
            locateListener
        )
    }
}
