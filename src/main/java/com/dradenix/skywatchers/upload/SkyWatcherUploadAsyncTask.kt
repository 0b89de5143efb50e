/*
 * Uploads the pictures held by the upload activity one at a time on a background thread, then
 * publishes them as one post with location, message text, watermark choice and selected tags.
 * doInBackground compresses and uploads each picture and collects a NewPictureResult for each one
 * the server returns a path for. onPostExecute hands that list to submitPictures, which sends the
 * publish request only when the list is at least as long as the activity's picture list. The
 * ArcProcess view shows progress: uploads map into 0–99, and 100 is shown only after publishing
 * succeeds. currentUpload and publishRequest are kept so onCancelled can abort whichever request
 * is in flight.
 */
package com.dradenix.skywatchers.upload

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import com.google.gson.GsonBuilder
import com.dradenix.ArcProcess
import com.dradenix.api.APIManager
import com.dradenix.camera.model.Image
import com.dradenix.camera.utils.FileUtils
import com.dradenix.http.skywatchers.entity.SkyWatchersTag
import com.dradenix.http.snsforum.NewPictureRequest
import com.dradenix.http.snsforum.entity.NewPictureResult
import com.dradenix.http.snsforum.entity.UpLoadPictureSuccessResult
import com.dradenix.http.snsforum.entity.UploadResult
import com.dradenix.http.upload.UploadImage
import com.dradenix.iapi.credit.ICreditApi
import com.dradenix.location.MJLocationManager
import com.dradenix.newliveview.R
import com.dradenix.newliveview.camera.CompressUtils
import com.dradenix.newliveview.camera.ExifUtils
import com.dradenix.newliveview.camera.model.LiveViewItem
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.ProgressListener
import com.dradenix.requestcore.RequestBuilder
import com.dradenix.statistics.EVENT_TAG
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ToastTool
import com.dradenix.tool.Utils
import com.dradenix.tool.thread.ThreadPriority
import com.dradenix.tool.thread.task.MJAsyncTask
import java.lang.ref.WeakReference

class SkyWatcherUploadAsyncTask(priority: ThreadPriority, activity: SkyWatchersUploadActivity, private val callback: CallBack) : MJAsyncTask<Void, Int, ArrayList<NewPictureResult>>(priority) {
    /**
     * Held weakly so a running upload does not keep the activity alive; every UI access below goes
     * through get() and silently does nothing once it is gone.
     */
    private val activityRef = WeakReference(activity)
    private var startTime: Long = 0
    private var publishRequest: NewPictureRequest? = null
    private var creditApi: ICreditApi? = null
    interface CallBack {
        fun onSuccess(ids: List<Long>, list: ArrayList<NewPictureResult>)
    }

    private var currentUpload: UploadImage? = null

    private fun consumeCredit() {
        // Looked up on the first call and cached for later calls; if the lookup returns null, no
        // credit is consumed.
        if (creditApi == null) {
            creditApi = APIManager.getLocal(ICreditApi::class.java)
        }
        creditApi?.opCredit(12)
    }


    private fun submitPictures(results: ArrayList<NewPictureResult>) {
        val pictureCount = activityRef.get()?.mPictures?.size ?: 0
        // A picture whose upload failed is not added to results, so any single failure lands here
        // and nothing is published. The progress ring is reset and hidden, and the failure is
        // reported.
        if (results.size < pictureCount) {
            activityRef.get()?.findViewById<ArcProcess>(R.id.arcProcess)?.apply { setAngle(0) }
            activityRef.get()?.findViewById<FrameLayout>(R.id.flProcessLayout)?.apply { visibility = View.GONE }
            ToastTool.showToast(R.string.new_live_view_publish_failed_retry)
            EventManager.getInstance().notifEventWithProperty(EVENT_TAG.NEWLIVEVIEW_PUBLISH_FAIL, "" + pictureCount, DeviceTool.getNetworkType())
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SKY_PUBLISH_SUCCESS_ST, "1")
            return
        }

        val size = results.size
        // startTime is set at the start of doInBackground, so this measures the whole upload phase
        // up to the moment of publishing.
        val elapsedTime = System.currentTimeMillis() - startTime
        val networkType: String = DeviceTool.getNetworkType()
        // When the activity or its location is missing, city id, latitude and longitude fall back
        // to 0.
        val cityId: Long = activityRef.get()?.mLocation?.let { it.getMJCityID().toLong() } ?: 0
        val lat: Double = activityRef.get()?.mLocation?.let { it.getLatitude() } ?: 0.0
        val lng: Double = activityRef.get()?.mLocation?.let { it.getLongitude() } ?: 0.0
        val sCity: String? = activityRef.get()?.mLocation?.getCity()
        val sContent: Editable? = activityRef.get()?.findViewById<EditText>(R.id.etMessage)?.text
        val sMovable = activityRef.get()?.mShowWatermark ?: 1
        val tags = StringBuilder()
        val tagLength = activityRef.get()?.mTagAdapter?.mSelectedTags?.size ?: 0
        val mTags: ArrayList<SkyWatchersTag>? = activityRef.get()?.mTagAdapter?.mSelectedTags
        // Joins the selected tag ids with commas and no trailing separator, e.g. ids 3 and 7 give
        // "3,7"; no selected tags gives an empty string.
        for ((index, tag) in mTags.orEmpty().withIndex()) {
            tags.append(tag.id)
            if (index < tagLength - 1) {
                tags.append(",")
            }
        }

        publishRequest = NewPictureRequest(results, elapsedTime, networkType, cityId, 0, lat, lng, sCity, sContent.toString(), 0, sMovable, 11, tags.toString())
        publishRequest?.execute(object : MJBaseHttpCallback<UpLoadPictureSuccessResult>() {
            override fun onSuccess(result: UpLoadPictureSuccessResult?) {
                // A server reply that is not OK shows its description and is routed through
                // onFailed, so the UI cleanup stays in one place. A null result is not treated as
                // a failure.
                if (result != null && !result.OK()) {
                    ToastTool.showToast(result.getDesc())
                    onFailed(null)
                    return
                }
                // Only a successful publish reaches 100, because upload progress is capped at 99.
                publishProgress(100)
                activityRef.get()?.findViewById<FrameLayout>(R.id.flProcessLayout)?.apply { visibility = View.GONE }
                if (size != pictureCount) {
                    ToastTool.showToast(DeviceTool.getStringById(R.string.new_live_view_publish_failed, size, pictureCount - size))
                } else {
                    ToastTool.showToast(R.string.publish_success)
                }
                consumeCredit()
                // The caller is notified only when the response carries picture ids.
                result?.pic_ids?.let { callback.onSuccess(it, results) }

                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PUBLISH_SUCCESS)
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SKY_PUBLISH_SUCCESS_ST, "0")
            }

            override fun onFailed(e: MJException?) {
                activityRef.get()?.findViewById<FrameLayout>(R.id.flProcessLayout)?.apply { visibility = View.GONE }
                ToastTool.showToast(R.string.new_live_view_publish_failed_retry)
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SKY_PUBLISH_SUCCESS_ST, "1")
            }

        })

    }

    override fun onCancelled() {
        super.onCancelled()
        // Resets and hides the progress UI, then cancels both the in-flight upload and the publish
        // request, whichever exists.
        activityRef.get()?.findViewById<ArcProcess>(R.id.arcProcess)?.apply { setAngle(0) }
        activityRef.get()?.findViewById<FrameLayout>(R.id.flProcessLayout)?.apply { visibility = View.GONE }
        currentUpload?.cancelRequest()
        publishRequest?.cancelRequest()
        ToastTool.showToast(R.string.cancel_upload)

    }

    override fun onPreExecute() {
        // Hides the keyboard from the message field before the progress overlay is shown, and the
        // ring starts at 0.
        val keyBoard: InputMethodManager = activityRef.get()?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        keyBoard.hideSoftInputFromWindow(activityRef.get()?.findViewById<EditText>(R.id.etMessage)?.windowToken, 0)
        activityRef.get()?.findViewById<FrameLayout>(R.id.flProcessLayout)?.apply { visibility = View.VISIBLE }
        activityRef.get()?.findViewById<ArcProcess>(R.id.arcProcess)?.apply { setAngle(0) }
    }

    override fun doInBackground(vararg p0: Void?): ArrayList<NewPictureResult>? {
        startTime = System.currentTimeMillis()
        val uploadResults = ArrayList<NewPictureResult>()
        val size = activityRef.get()?.mPictures?.size ?: 0
        // size and pictures are read separately from the activity; size is the divisor for the
        // combined progress in getNewPictureResult.
        val pictures = activityRef.get()?.mPictures!!
        for ((index, image) in pictures.withIndex()) {
            // Cancellation is checked before and after each upload. Returning null makes
            // onPostExecute skip publishing.
            if (isCancelled) {
                return null
            }
            val pictureResult = getNewPictureResult(image, index, size)
            if (isCancelled) {
                return null
            }
            // Failed uploads are dropped rather than stopping the loop, so the remaining pictures
            // are still tried.
            pictureResult?.let { uploadResults.add(it) }
        }
        return uploadResults
    }


    override fun onPostExecute(result: ArrayList<NewPictureResult>?) {
        // A null result, from cancellation, means nothing is submitted.
        result?.run { submitPictures(this) }
    }

    override fun onProgressUpdate(vararg values: Int?) {
        // A null progress value is ignored rather than resetting the ring.
        val progress = values[0] ?: return
        activityRef.get()?.findViewById<ArcProcess>(R.id.arcProcess)?.apply { setAngle(progress) }
    }

    /**
     * Uploads one picture; returns null when the task was cancelled or the server returned no path.
     */
    private fun getNewPictureResult(image: Image, index: Int, size: Int): NewPictureResult? {
        val pictureResult = NewPictureResult()
        // Builds the per-picture metadata first: EXIF data read from the image URI supplies
        // device, position, orientation, time and size. The activity's location supplies the
        // address fields.
        val liveViewItem = com.dradenix.newliveview.camera.model.LiveViewItem()
        liveViewItem.originalUri = image.originalUri
        ExifUtils.getExif(liveViewItem, MJLocationManager(), activityRef.get()?.contentResolver)
        pictureResult.device = liveViewItem.model
        pictureResult.location = liveViewItem.lbs
        pictureResult.latitude = liveViewItem.latitude
        pictureResult.longitude = liveViewItem.longitude
        pictureResult.location_type = liveViewItem.location_type
        pictureResult.orientation = liveViewItem.orientation
        pictureResult.take_time = liveViewItem.time
        // A width or height of 0 from EXIF is replaced with 500.
        pictureResult.width = if (liveViewItem.width == 0) 500 else liveViewItem.width
        pictureResult.height = if (liveViewItem.height == 0) 500 else liveViewItem.height
        val location = activityRef.get()?.mLocation
        pictureResult.province = location?.getProvince()
        pictureResult.city = location?.getCity()
        pictureResult.district = location?.getDistrict()
        pictureResult.street = location?.getStreet()
        pictureResult.picture_folder = image.isCamera
        pictureResult.tag_list = null
        val weather = activityRef.get()?.mWeather
        // Weather fields are copied only when the activity has weather. The description starts
        // with the temperature and degree sign, followed by the condition and then the optional
        // wind and air-quality parts, each after a separator.
        weather?.let {
            pictureResult.w_condition = weather.w_condition
            pictureResult.w_icon = weather.w_icon
            pictureResult.w_temperature = weather.w_temperature
            pictureResult.w_wind_level = weather.w_wind_level
            pictureResult.w_aqi = weather.w_aqi
            val descBuilder = StringBuilder()
            descBuilder.append(weather.temperature).append("℃")
            if (!TextUtils.isEmpty(weather.condition)) {
                descBuilder.append(weather.condition)
            }
            if (!TextUtils.isEmpty(weather.windDescription)) {
                descBuilder.append("，").append(weather.windDescription)
            }
            if (!TextUtils.isEmpty(weather.aqiDescription)) {
                descBuilder.append("，").append("空气质量：")
                        .append(weather.aqiDescription)
            }
            pictureResult.weather_desc = descBuilder.toString()
        }

        val url = "https://upload.example/snsupload/upload/json/upload"
        // When the URI has no path part, its full string is used instead.
        var path: String? = image.originalUri?.path
        if (TextUtils.isEmpty(path)) {
            path = image.originalUri.toString()
        }
        val temp = "liveview_photo" + System.currentTimeMillis()
        val temp_tail = "jpg"
        // The picture is compressed into a new temp file. If compression succeeds, the temp file
        // is uploaded in place of the original.
        val targetFile = FileUtils.getTempFile(temp, temp_tail)
        val dst = targetFile.path
        val compressed = CompressUtils.compress(image.originalUri, targetFile)
        // The temp file is deleted here on cancellation, because the later delete is never reached
        // on this path.
        if (isCancelled) {
            targetFile.delete()
            return null
        }
        if (compressed) {
            path = dst
        }
        currentUpload = UploadImage(path, url, object : ProgressListener {
            override fun update(bytesWritten: Long, totalBytes: Long, isDone: Boolean) {
                // Combines the picture's own percentage with how many pictures are already done,
                // over the total count. With 3 pictures, index 1 at half sent: (50 + 100) / 3 =
                // 50; the last picture at 100% would give 100, which is shown as 99.
                val progress: Long = (bytesWritten * 100 / totalBytes + index * 100) / size
                publishProgress(if (progress >= 99) 99 else progress.toInt())
            }
        })
        // Connect, read and write timeouts are all set to 60 for each picture's upload.
        val builder = RequestBuilder.Builder().connectTimeout(60).readTimeout(60).writeTimeout(60).build()
        currentUpload?.setRequestBuilder(builder)
        // Blocks this background thread until the server answers; the temp file is then deleted
        // whatever the answer.
        val str = currentUpload?.executeSync()
        targetFile.delete()
        if (isCancelled) {
            return null
        }
        // Only a non-empty JSON reply is parsed. Anything else makes this picture count as failed.
        if (!TextUtils.isEmpty(str) && Utils.isJSONFormat(str)) {
            val gson = GsonBuilder().create()
            val uploadResult = gson.fromJson(str, UploadResult::class.java)
            // A reply with a path is accepted even when its code is non-zero; in that case only
            // its message is shown to the user.
            if (!TextUtils.isEmpty(uploadResult?.path)) {
                if (uploadResult?.code != 0 && !TextUtils.isEmpty(uploadResult?.msg)) {
                    ToastTool.showToast(uploadResult?.msg)
                }
                pictureResult.path = uploadResult?.path
                pictureResult.full_path = uploadResult?.full_path
                return pictureResult
            }
        }
        return null
    }


}
