/*
 * Builds a shareable graph image in the background and shows its preview. onCreateView takes the
 * bitmap list from IMainShareAPI. onActivityCreated then runs opImage on an io thread. opImage
 * stacks a title bitmap and list pieces into a weather image and a QR strip, then passes both,
 * with background images, to ShareImageManager for the graph, preview and WX paths. Back on the
 * main thread, Picasso loads PREVIEW_PATH into the image view. mImgDone stops a second
 * composition, and onDestroyView disposes the pending subscription.
 */
package com.dradenix.mjweather.share

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dradenix.api.APIManager
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.mjweather.helper.UIHelper
import com.dradenix.share.ShareImageManager
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.FileTool
import com.dradenix.tool.ToastTool
import com.dradenix.tool.log.MJLogger
import com.dradenix.weathersence.MJSceneManager
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.io.InputStream
import moji.com.mjweather.R

/**
 * @see IMainShareAPI
 * @see MainShareActivity
 * @see ShareBaseFragment
 */
class GraphShareFragment : ShareBaseFragment() {
    /**
     * Pieces supplied by IMainShareAPI in onCreateView; opImage removes the last one or two
     * entries, so the list is consumed by composition.
     */
    private var bitmaps: MutableList<ShareImageManager.BitmapCompose>? = null

    /**
     * Shown as the title's status text; an empty or null value hides that text, and it must be set
     * before opImage runs to take effect.
     */
    private var shareCity: String? = null

    /**
     * Held only so onDestroyView can dispose it.
     */
    private var composeDisposable: Disposable? = null

    fun setShareCity(shareCity: String?) {
        this.shareCity = shareCity
    }

    /**
     * 生成标题文字
     */
    private fun createTitleBitmap(): Bitmap? {
        // Any Throwable while building the title leaves this null, so callers must skip the title
        // rather than fail.
        var bitmap: Bitmap? = null
        try {
            val area = MJAreaManager.getCurrentArea()
            val titleView = View.inflate(activity, R.layout.share_title_layout, null)
            val dailyText = titleView.findViewById<TextView>(R.id.status_text)!!
            val mAreaTv = titleView.findViewById<TextView>(R.id.area_name_tv)!!
            // The layout is inflated before this check, but with no current area no title bitmap
            // is produced.
            if (area == null) return null
            if (!TextUtils.isEmpty(shareCity)) {
                dailyText.visibility=View.VISIBLE
                dailyText.text = shareCity
            } else {
                dailyText.visibility=View.GONE
            }
            if (area.isLocation) {
                mAreaTv.compoundDrawablePadding =
                    DeviceTool.getDeminVal(R.dimen._6dp).toInt()
                mAreaTv.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.location_tag,
                    0
                )
                mAreaTv.text = UIHelper.formatLocationAddressUseWeatherData()
            } else {
                mAreaTv.text = area.cityName
            }
            // Rendered 92dp narrower than the screen and at the _45dp dimension's height.
            bitmap = ShareImageManager.loadBitmapFromView(
                titleView,
                DeviceTool.getScreenWidth() - DeviceTool.dp2px(92f),
                DeviceTool.getDeminVal(R.dimen._45dp).toInt(), false
            )
        } catch (e: Throwable) {
            // 生成失败时返回 null
        }
        return bitmap
    }

    override fun opImage(path: String, wXPath: String, wxMiniPath: String) {
        // Guard so the costly composition and file output happen once per fragment instance.
        if (!mImgDone) {
            val bitMapList: MutableList<ShareImageManager.BitmapCompose> =
                ArrayList<ShareImageManager.BitmapCompose>()
            val bitMapList2: MutableList<ShareImageManager.BitmapCompose> =
                ArrayList<ShareImageManager.BitmapCompose>()
            val titleBitmap = createTitleBitmap()
            if (titleBitmap != null && !titleBitmap.isRecycled) {
                bitMapList.add(
                    ShareImageManager.BitmapCompose.getInstance(
                        titleBitmap,
                        DeviceTool.dp2px(10f),
                        0
                    )
                )
            }
            // Split example: [A,B,C,D] gives QR list [C,D] and weather list title+[A,B]; [A,B]
            // gives QR [B] and weather title+[A]; [A] gives QR [A] and title only.
            if (bitmaps != null && bitmaps!!.isNotEmpty()) {
                bitMapList2.add(bitmaps!![bitmaps!!.size - 1])
                bitmaps!!.removeAt(bitmaps!!.size - 1)
                // Checked after the first removal, so a second piece is taken only when at least
                // two remain, leaving one or more for the weather image.
                if (bitmaps!!.size > 1) {
                    bitMapList2.add(0, bitmaps!![bitmaps!!.size - 1])
                    bitmaps!!.removeAt(bitmaps!!.size - 1)
                }
                if (bitmaps!!.isNotEmpty()) {
                    bitMapList.addAll(bitmaps!!)
                }
            }


            // Weather image and QR strip are composed separately and combined by
            // addQR2ShareMainWeather.
            val finalWeatherBitmap = ShareImageManager.composeBitmap(bitMapList)
            val qrBitmap = ShareImageManager.composeBitmap(bitMapList2)
            var bgBitmapBlur: Bitmap? = null
            var bgBitmapBlurWithAvatar: Bitmap? = null
            var bgBitmapBlurInputStream: InputStream? = null
            // A failure here leaves either background null; the avatar background gets a fallback
            // below, the blur does not.
            try {
                bgBitmapBlurInputStream =
                    ShareImageManager.getInputStreamFromUri(MJSceneManager.getInstance().blurPath)
                bgBitmapBlurWithAvatar =
                    BitmapFactory.decodeFile(MJSceneManager.getInstance().backGroundWithAvatar)
                bgBitmapBlur = BitmapFactory.decodeStream(bgBitmapBlurInputStream)
            } catch (e: Exception) {
                MJLogger.e(TAG, e.message)
            } finally {
                // Closed in finally so the stream is released whether decoding succeeded or threw.
                if (bgBitmapBlurInputStream != null) {
                    try {
                        bgBitmapBlurInputStream.close()
                    } catch (e: IOException) {
                        MJLogger.e(TAG, e.message)
                    }
                }
            }
            if (bgBitmapBlurWithAvatar == null) {
                try {
                    // Picasso's get() loads synchronously, which is allowed only because opImage
                    // runs on the io scheduler.
                    bgBitmapBlurWithAvatar =
                        Picasso.get().load(MJSceneManager.getInstance().bgPath).get()
                } catch (e: IOException) {
                    MJLogger.e(TAG, e.message)
                }
            }

            // The two calls share the same bitmaps and differ only in output path, preview path
            // and the two boolean flags.
            ShareImageManager.addQR2ShareMainWeather(
                finalWeatherBitmap,
                qrBitmap,
                MainShareActivity.GRAPH_PATH,
                bgBitmapBlurWithAvatar,
                bgBitmapBlur,
                PREVIEW_PATH,
                false,
                false
            )
            ShareImageManager.addQR2ShareMainWeather(
                finalWeatherBitmap,
                qrBitmap,
                MainShareActivity.GRAPH_WX_PATH,
                bgBitmapBlurWithAvatar,
                bgBitmapBlur,
                null,
                true,
                true
            )
            // Set only after both outputs, so an exception above leaves it false and the work can
            // run again.
            mImgDone = true
        }
    }

    override fun checkImg() {}
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //生成图片
        composeDisposable = Observable.create(ObservableOnSubscribe<String> { e ->
            opImage(
                "", "", ""
            )
            // Emitted only after opImage returns, so the subscriber loads PREVIEW_PATH once it has
            // been produced; a throw goes to the error handler instead.
            e.onNext("")
        }).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe({
            // view is null once the view is destroyed, in which case nothing is loaded.
            val mContainer = view
            //            加载图片到imageView
            val imageView = mContainer?.findViewById<ShadowImageView>(R.id.mImageView)
            if (imageView == null) {
                if (mContainer != null) {
                    Picasso.get()
                        .load(File(PREVIEW_PATH))
                        .error(R.drawable.share_default)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(view?.findViewById<ImageView>(R.id.mImageView)!!)
                }
            } else {
                // NO_CACHE keeps the freshly written preview file from being replaced by an older
                // bitmap in Picasso's memory cache.
                Picasso.get()
                    .load(File(PREVIEW_PATH))
                    .error(R.drawable.share_default)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(imageView)
            }
        }, { t ->
            MJLogger.e(TAG, t.message)
        })
        // Attached immediately, before the preview finishes loading.
        requireView().findViewById<ShadowImageView>(R.id.mImageView)!!.setOnClickListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // bitmaps stays null when the API is not registered or returns null; the toast then
        // reports it and opImage composes only the title.
        val mainShareApi = APIManager.getLocal(IMainShareAPI::class.java)
        if (mainShareApi != null) {
            bitmaps = mainShareApi.bitmapList
        }
        if (bitmaps == null) {
            ToastTool.showToast(R.string.error_unknown)
        }
        MJLogger.d(TAG, "bitmap list size: ${bitmaps?.size}")
        return inflater.inflate(R.layout.fragment_graphic, container, false)
    }


    companion object {

        const val TAG = "GraphShareFragment"
        /**
         * Resolved once, when the companion is initialised, under the app's "share" files
         * directory.
         */
        var PREVIEW_PATH: String =
            (FileTool.getFilesDir(AppDelegate.getAppContext(), "share")).absolutePath + File.separator + "share_preview.png"
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the main-thread preview load from touching a destroyed view.
        composeDisposable?.dispose()

    }


}
