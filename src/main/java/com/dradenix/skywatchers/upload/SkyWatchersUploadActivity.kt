/*
 * Gathers pictures from the camera or album, tags from a tag list request, the watermark choice,
 * and the place and weather from a location lookup started in onCreate, then publishes them with
 * the upload task. Publishing needs at least one picture and a logged-in user; without login it
 * opens the login screen and tries again if that comes back logged in. On success the published
 * pictures, each with its id, size, city and the selected tags, go back to the caller under
 * EXTRA_PICTURES and the screen closes. The location lookup is stopped in onDestroy.
 */
package com.dradenix.skywatchers.upload

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.account.data.AccountProvider
import com.dradenix.base.MJActivity
import com.dradenix.camera.PhotoActivity
import com.dradenix.camera.model.CropOptions
import com.dradenix.camera.model.GalleryOptions
import com.dradenix.camera.model.Image
import com.dradenix.common.area.AreaInfo
import com.dradenix.http.skywatchers.SkyWatchersTagListRequest
import com.dradenix.http.skywatchers.entity.SkyWatchersPicture
import com.dradenix.http.skywatchers.entity.SkyWatchersTag
import com.dradenix.http.skywatchers.entity.SkyWatchersTagListResult
import com.dradenix.http.snsforum.entity.NewPictureResult
import com.dradenix.location.MJLocationListener
import com.dradenix.location.MJLocationManager
import com.dradenix.location.MJLocationSource
import com.dradenix.location.entity.MJLocation
import com.dradenix.newliveview.R
import com.dradenix.newliveview.base.SimplyWeatherManager
import com.dradenix.requestcore.MJSimpleCallback
import com.dradenix.skywatchers.upload.adapter.SkyWatcherUploadPhotoAdapter
import com.dradenix.skywatchers.upload.adapter.SkyWatchersTagAdapter
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.ToastTool
import com.dradenix.tool.thread.ThreadPriority
import com.dradenix.tool.thread.ThreadType

/**
 * 天空观察者上传: up to nine pictures, up to three tags and a few words, sent with the place and
 * weather by [SkyWatcherUploadAsyncTask].
 */
class SkyWatchersUploadActivity : MJActivity(), SkyWatcherUploadPhotoAdapter.ClickCallback, MJLocationListener {

    /** Shared with the photo adapter, which removes deleted pictures from it */
    internal val mPictures = ArrayList<Image>()
    /**
     * Filled once by the tag list request; a failed request leaves the tag grid empty without any
     * message.
     */
    private val tags = ArrayList<SkyWatchersTag>()
    internal val mTagAdapter = SkyWatchersTagAdapter(tags)
    /**
     * Set by the location and weather callbacks; both stay null when locating or the weather
     * lookup fails.
     */
    internal var mLocation: MJLocation? = null
    internal var mWeather: SimplyWeatherManager.SimplyWeather? = null
    /** 1 watermark on, 0 off; sent with the publish request */
    internal var mShowWatermark = 1
    private val locationManager = MJLocationManager()
    /**
     * Kept so that the back key can cancel the upload while the progress layout shows.
     */
    private var uploadTask: SkyWatcherUploadAsyncTask? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sky_watchers_upload)
        val titleBar = findViewById<MJTitleBar>(R.id.title_bar)
        titleBar.setTitleText(R.string.sky_watchers_title)
        titleBar.addAction(object : MJTitleBar.ActionText(R.string.sky_watchers_publish) {
            override fun performAction(view: View) {
                upload()
            }
        })
        findViewById<RecyclerView>(R.id.rvPicture).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = SkyWatcherUploadPhotoAdapter(mPictures, this@SkyWatchersUploadActivity)
        }
        findViewById<RecyclerView>(R.id.rvTag).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = mTagAdapter
        }
        val watermarkView = findViewById<TextView>(R.id.tvWatermark)
        watermarkView.setOnClickListener {
            // Each tap flips 1 to 0 or 0 to 1, and the text and background follow the new value.
            mShowWatermark = if (mShowWatermark == 1) 0 else 1
            watermarkView.setText(if (mShowWatermark == 1) R.string.open_water_mark else R.string.close_water_mark)
            watermarkView.setBackgroundResource(if (mShowWatermark == 1) R.drawable.activity_upload_photo_watermark_open
                    else R.drawable.activity_upload_photo_watermark_close)
        }
        SkyWatchersTagListRequest().execute(object : MJSimpleCallback<SkyWatchersTagListResult>() {
            override fun onSuccess(result: SkyWatchersTagListResult) {
                // Tags are only added, never cleared, because the request runs once per screen.
                result.tag_list?.let { tags.addAll(it) }
                mTagAdapter.notifyDataSetChanged()
            }

            override fun onFailed(code: Int, message: String) {
            }
        })
        locationManager.startLocation(applicationContext, MJLocationSource.MOJI_LOCATION, this)
    }

    private fun upload() {
        // The picture check comes first, so a user with no pictures is never sent to log in.
        if (mPictures.isEmpty()) {
            ToastTool.showToast(R.string.at_least_one_picture)
            return
        }
        if (!AccountProvider.getInstance().isLogin) {
            // The login screen answers in onActivityResult with REQUEST_LOGIN, which calls upload
            // again only if the user is now logged in.
            AccountProvider.getInstance().openLoginActivityForResult(this, REQUEST_LOGIN)
            return
        }
        uploadTask = SkyWatcherUploadAsyncTask(ThreadPriority.NORMAL, this, object : SkyWatcherUploadAsyncTask.CallBack {
            override fun onSuccess(ids: List<Long>, list: ArrayList<NewPictureResult>) {
                // the published pictures go back to the home, which shows them under their tags
                val pictures = ArrayList<SkyWatchersPicture>()
                // Ids and results are paired by position, and results past the end of the ids are
                // dropped; for example, three results with two ids give two pictures. Each picture
                // gets its own copy of the same selected tags.
                list.forEachIndexed { index, result ->
                    if (index < ids.size) {
                        pictures.add(SkyWatchersPicture().apply {
                            id = ids[index]
                            path = result.path
                            width = result.width
                            height = result.height
                            // An empty city when nothing was located.
                            location = mLocation?.city ?: ""
                            tag_list = ArrayList(mTagAdapter.mSelectedTags)
                        })
                    }
                }
                setResult(RESULT_OK, Intent().putParcelableArrayListExtra(EXTRA_PICTURES, pictures))
                finish()
            }
        })
        uploadTask?.execute(ThreadType.IO_THREAD)
    }

    override fun openCamera() {
        // Multiple choice with a limit of nine pictures; a copy of the current pictures goes to
        // the picker as the existing choice.
        PhotoActivity.takePhoto(this, GalleryOptions.Builder().setSingle(false).setLimit(9).from(GalleryOptions.FROM_SKY_WATCHER).create(),
                CropOptions.Builder().create(), PhotoActivity.OPEN_CHOOSE, ArrayList(mPictures))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_LOGIN && AccountProvider.getInstance().isLogin) {
            upload()
        } else if (requestCode == PhotoActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            val images = data?.getParcelableArrayListExtra<Image>("result_extra_data") ?: return
            // A new camera photo comes alone and joins the list; the album hands back the whole selection.
            if (images.size == 1 && images[0].isCamera == 1 && mPictures.none { it.originalUri == images[0].originalUri }) {
                mPictures.addAll(images)
            } else {
                mPictures.clear()
                mPictures.addAll(images)
            }
            findViewById<RecyclerView>(R.id.rvPicture).adapter?.notifyDataSetChanged()
        }
    }

    override fun onBackPressed() {
        // While the progress layout is visible, back cancels the upload instead of closing the
        // screen.
        if (findViewById<View>(R.id.flProcessLayout).visibility == View.VISIBLE) {
            uploadTask?.cancel(true)
        } else {
            super.onBackPressed()
        }
    }

    override fun onLocateSuccess(location: MJLocation?) {
        // A null location is handled like a failed one.
        if (location == null) {
            onLocateError(null)
            return
        }
        mLocation = location
        findViewById<TextView>(R.id.tvLocation).text = location.address
        val area = AreaInfo()
        area.cityId = location.mjCityID
        area.cityName = location.mjCityName
        area.streetName = location.street
        area.isLocation = true
        area.timestamp = System.currentTimeMillis().toString()
        // The weather comes back later; until then, or after a failure, mWeather stays null.
        SimplyWeatherManager.getInstance().getWeather(area, object : SimplyWeatherManager.OnGainWeatherCallback {
            override fun onSuccess(simplyWeather: SimplyWeatherManager.SimplyWeather) {
                mWeather = simplyWeather
            }

            override fun onFail() {
            }
        })
    }

    override fun onLocateError(location: MJLocation?) {
        findViewById<TextView>(R.id.tvLocation).setText(R.string.location_fail)
    }

    override fun onOtherDataReady(location: MJLocation?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the lookup started in onCreate, so no callback reaches the closed screen.
        locationManager.stopLocation()
    }

    companion object {
        private const val REQUEST_LOGIN = 102
        /**
         * Key of the picture list in the result intent; the home screen reads the list under this
         * key.
         */
        const val EXTRA_PICTURES = "sky_watchers_pictures"
    }
}
