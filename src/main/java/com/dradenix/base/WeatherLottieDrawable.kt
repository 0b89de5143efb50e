/*
 * Shows a weather icon on a LottieAnimationView: first a static drawable, unless the caller skips
 * it, then a zipped Lottie animation picked by weather ID and day or night. The zip comes from a
 * dynamically downloaded file set; if that set is not ready yet, a download is started and loading
 * waits for onTypeReady. Loading runs in an IO coroutine, and WeakLottieListener applies the
 * result on the UI dispatcher. The shared latestFileNames map records the last requested file per
 * view, so a load that finishes after a newer request is discarded.
 */
package com.dradenix.base

import android.text.TextUtils
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieListener
import com.dradenix.dispatcher.MJDispatchers
import com.dradenix.dynamic.DynamicLoadListener
import com.dradenix.dynamic.DynamicLoadManager
import com.dradenix.dynamic.DynamicLoadType
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.log.MJLogger
import java.io.BufferedInputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.lang.ref.WeakReference
import java.util.WeakHashMap
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object WeatherLottieDrawable {

    const val TAG = "WeatherLottieDrawable"

    // The file most recently requested for each view; only a load for that file may update it.
    private val latestFileNames = WeakHashMap<LottieAnimationView, String>()

    /**
     * An ID with no animation yields an empty file name: only the static icon shows, and any
     * pending load for this view is discarded.
     */
    fun setAnimationIcon(lottieView: LottieAnimationView,
                         weatherID: Int,
                         isDay: Boolean,
                         ignoreStatic: Boolean = false) {
        // Stops a still-looping earlier animation before the new icon replaces it.
        lottieView.cancelAnimation()
        if (!ignoreStatic) {
            lottieView.setImageResource(WeatherDrawable(weatherID).getWeatherDrawable(isDay))
        }
        try {
            val fileName = getLottieFileName(weatherID, isDay)
            // Recorded before any load starts. For example, if w1.zip is requested and then
            // w31.zip, and the w1 load finishes last, the map already holds w31.zip, so w1 is
            // dropped.
            latestFileNames[lottieView] = fileName
            if (!TextUtils.isEmpty(fileName) && DynamicLoadManager.isTypeReady(DynamicLoadType.WEATHER_LOTTIE_ICON)) {
                realLoadLottie(fileName, lottieView, weatherID)
            } else if (!TextUtils.isEmpty(fileName)) {
                DynamicLoadManager.startDownloadByType(lottieView.context, DynamicLoadType.WEATHER_LOTTIE_ICON, object : DynamicLoadListener {
                    override fun onTypeReady(type: DynamicLoadType) {
                        realLoadLottie(fileName, lottieView, weatherID)
                    }
                })
            }
        } catch (e: Throwable) {
            MJLogger.e(TAG, "load local file failed.", e)
        }
    }

    private fun realLoadLottie(fileName: String, lottieView: LottieAnimationView, weatherID: Int) {
        // The file checks and stream opening run off the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val animationFilePath = DynamicLoadManager.getLocalFilePath(AppDelegate.getAppContext(), DynamicLoadType.WEATHER_LOTTIE_ICON)
                // A path of "UNKNOWN" is treated like an empty path, and nothing is loaded.
                if (!TextUtils.isEmpty(animationFilePath) && animationFilePath != "UNKNOWN") {
                    val fullFilePath = animationFilePath + File.separator + fileName
                    val zipFile = File(fullFilePath)
                    // A missing or unreadable zip is skipped silently, leaving the static icon.
                    if (zipFile.exists() && zipFile.canRead()) {
                        val inputStream = ZipInputStream(BufferedInputStream(FileInputStream(zipFile)))
                        // The cache key is "v1_" plus the file name, so repeated requests for one
                        // file can reuse Lottie's cached composition. The stream is closed by the
                        // success listener or by the failure listener below.
                        LottieCompositionFactory.fromZipStream(inputStream, "v1_$fileName").addListener(WeakLottieListener(WeakReference(lottieView), WeakReference(inputStream)).apply { expectedFileName = fileName }).addFailureListener(object : LottieListener<Throwable> {
                            override fun onResult(error: Throwable) {
                                closeQuietly(inputStream)
                                MJLogger.e(TAG, "load zip failed:$weatherID", error)
                            }
                        })
                    }
                }
            } catch (e: Throwable) {
                MJLogger.e(TAG, "load local file failed.", e)
            }
        }
    }

    /**
     * Some IDs share a file. For day/night pairs, isDay alone decides, not the ID: 31 with isDay
     * true gives "w1.zip", and 0 at night gives "w30.zip". Unmapped IDs return "".
     */
    private fun getLottieFileName(weatherID: Int, isDay: Boolean): String {
        return when (weatherID) {
            0,
            30 ->
                "w" + (if (isDay) "0" else "30") + ".zip"
            8,204 ->
                "w8.zip"
            15,205 ->
                "w15.zip"
            45,46 ->
                "w45.zip"
            1,
            31 ->
                "w" + (if (isDay) "1" else "31") + ".zip"
            2 ->
                "w2.zip"
            3,
            33 ->
                "w" + (if (isDay) "3" else "33") + ".zip"
            4 ->
                "w4.zip"
            5 ->
                "w5.zip"
            6 ->
                "w6.zip"
            7 ->
                "w7.zip"
            9 ->
                "w9.zip"
            10, 11 ->
                "w10.zip"
            13, 34 ->
                "w" + (if (isDay) "13" else "34") + ".zip"
            14 ->
                "w14.zip"
            16 ->
                "w16.zip"
            17 ->
                "w17.zip"
            18, 32 ->
                "w" + (if (isDay) "18" else "32") + ".zip"
            19 ->
                "w19.zip"
            20, 36 ->
                "w20.zip"
            29, 35 ->
                "w" + (if (isDay) "29" else "35") + ".zip"
            else ->
                ""
        }
    }


    /**
     * A null is ignored, and close errors are logged instead of thrown.
     */
    private fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (throwable: Throwable) {
            MJLogger.e(TAG, throwable)
        }
    }


    /**
     * Weak references keep a pending load from holding the view; if the view is gone, nothing is
     * applied.
     */
    private class WeakLottieListener(private val mView: WeakReference<LottieAnimationView>, private val mInputSteam: WeakReference<InputStream>) : LottieListener<LottieComposition> {

        var expectedFileName: String? = null

        override fun onResult(composition: LottieComposition?) {
            if (composition != null) {
                mView.get()?.let {
                    // View changes happen on the UI dispatcher.
                    GlobalScope.launch(MJDispatchers.UI) {
                        // Skips the result if a newer request for this view has changed the
                        // recorded file name.
                        if (latestFileNames[it] != expectedFileName) return@launch
                        it.setComposition(composition)
                        it.repeatMode = LottieDrawable.RESTART
                        it.repeatCount = LottieDrawable.INFINITE
                        it.playAnimation()
                    }
                }
            }
            MJLogger.d(TAG, "success:${composition != null}")
            // Runs whether or not a composition arrived; if the stream reference is already
            // cleared, this does nothing.
            closeQuietly(mInputSteam.get())
        }
    }
}
