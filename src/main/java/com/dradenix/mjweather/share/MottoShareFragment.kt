/*
 * Builds a share card from the current area's weather, a motto and a background image, then
 * captures that card as a bitmap for sharing. onActivityCreated fills the text views from
 * WeatherProvider data and lays the motto out as columns. It also loads
 * MainShareActivity.mBackground on an io thread. A TIME_OUT runnable and the load result race on
 * loadFinish: whichever arrives first sets the image, and the other does nothing. checkImg forces
 * the default image if loading is unfinished, then snapshots mShareContent into mBitmap and
 * records the image bounds in mImageRect for opImage in the base class.
 */
package com.dradenix.mjweather.share

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.base.WeatherDrawable
import com.dradenix.share.ShareImageManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger
import com.dradenix.weatherprovider.provider.WeatherProvider
import com.squareup.picasso.Picasso
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import moji.com.mjweather.R

/**
 * 天气日历号，格言
 */
class MottoShareFragment : ShareBaseFragment() {
    /**
     * Found in onCreateView; ensureImageView looks it up again from the view if it is still null.
     */
    private var mImageView: ImageView? = null
    private var mDisposable: Disposable? = null
    /**
     * Kept so onDestroyView can remove the timeout if it has not fired yet.
     */
    private var mTimeoutRunnable: Runnable? = null
    /**
     * Set true by whichever of the timeout, the load result or checkImg places an image first; the
     * later ones see true and leave the image untouched.
     */
    var loadFinish = false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_motto, container, false)
        mShareContent = view.findViewById(R.id.mShareContent)
        mImageView = view.findViewById(R.id.mImageView)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // If the current area has no weather or no detail, nothing is filled, no background load
        // starts and no click listener is set.
        val weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea()) ?: return
        val weatherDetail = weather.mDetail ?: return
        var typeface: Typeface? = null
        // If the font cannot be created the error is only logged, and the temperature views keep
        // their default typeface.
        try {
            typeface = Typeface.createFromAsset(context?.assets, "fonts/mjnumber.otf")
        } catch (e: RuntimeException) {
            MJLogger.e(TAG, e)
        }
        if (typeface != null) {
            requireView().findViewById<TextView>(R.id.mTempView)!!.typeface = typeface
            requireView().findViewById<TextView>(R.id.mTempUnitView)!!.typeface = typeface
        }
        requireView().findViewById<TextView>(R.id.mAreaView)!!.text = weatherDetail.cityBriefName
        val condition = weatherDetail.mCondition
        if (condition != null) {
            requireView().findViewById<TextView>(R.id.mTempView)!!.text = condition.mTemperature.toString()
            requireView().findViewById<TextView>(R.id.mTempDescView)!!.text = condition.mCondition
            // The share_date string is used as the DateFormat pattern for the update time.
            requireView().findViewById<TextView>(R.id.mDateView)!!.text = DateFormat.format(getString(R.string.share_date), condition.mUpdatetime)
            requireView().findViewById<ImageView>(R.id.mTempIcon)!!.setImageResource(WeatherDrawable.getWeatherIconResourceId(condition.mIcon, weatherDetail.isDay))
        }
        val air = requireView().findViewById<TextView>(R.id.mAirView)!!
        setAqiOrWarn(air, weatherDetail)
        // The default text is replaced only by a non-empty mText, and the code assumes the host
        // activity is a MainShareActivity.
        var motto = DeviceTool.getStringById(R.string.share_default_text)
        if (activity != null) {
            val shareActivity = activity as MainShareActivity
            if (!TextUtils.isEmpty(shareActivity.mText)) {
                motto = shareActivity.mText!!
            }
        }
        //输出图片
        if (activity != null) {
            ensureImageView()
            if (mImageView != null) {
                // White placeholder shown until the background or the default image replaces it.
                mImageView!!.setImageDrawable(ColorDrawable(Color.WHITE))
            }
            if (mImageView != null) {
                // After TIME_OUT ms, if nothing has landed yet, this cancels any Picasso request
                // bound to the view and shows share_default instead.
                mImageView!!.postDelayed(Runnable {
                    if (!loadFinish) {
                        MJLogger.d(TAG, "timeout use default")
                        loadFinish = true
                        if (mImageView != null) {
                            Picasso.get().cancelRequest(mImageView!!)
                            mImageView!!.setImageResource(R.drawable.share_default)
                        }
                    }
                }.also { mTimeoutRunnable = it }, TIME_OUT)
            }
            // Picasso's get() blocks, so it runs on Schedulers.io(). A load exception is caught
            // and logged, and a ShareImg with a null bitmap is still emitted, so the subscriber
            // gets one item either way.
            mDisposable = Observable.create(ObservableOnSubscribe<ShareImg> { emitter ->
                val shareImg = ShareImg(null)
                try {
                    shareImg.bitmap = Picasso.get().load((activity as MainShareActivity).mBackground).error(R.drawable.share_default).get()
                } catch (e: Exception) {
                    MJLogger.e(TAG, e)
                }
                emitter.onNext(shareImg)
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<ShareImg> {
                    override fun accept(shareImg: ShareImg) {
                        // The load result and the timeout both run on the main thread, so this
                        // check decides which of them sets the image.
                        if (!loadFinish) {
                            loadFinish = true
                            if (shareImg.bitmap != null) {
                                MJLogger.d(TAG, "onSuccess")
                                if (mImageView != null) {
                                    mImageView!!.setImageBitmap(shareImg.bitmap)
                                }
                            } else {
                                MJLogger.d(TAG, "onError")
                                if (mImageView != null) {
                                    mImageView!!.setImageResource(R.drawable.share_default)
                                }
                            }
                        }
                    }
                })
        }
        // Each line becomes its own one-em-wide TextView, so its characters stack vertically. For
        // example, "AB\nCD" gives two columns, added left to right with an 8dp left margin each.
        val motto1 = motto.split("\n")
        for (i in motto1.indices) {
            val textView = TextView(context)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            textView.setTextColor(Color.WHITE)
            textView.setEms(1)
            textView.text = motto1[i]
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.leftMargin = DeviceTool.dp2px(8f)
            textView.layoutParams = layoutParams
            requireView().findViewById<LinearLayout>(R.id.mMottoLayout)!!.addView(textView)
        }
        // A click goes to ShareBaseFragment.onClick, which opens the preview.
        mImageView?.setOnClickListener(this)
    }

    override fun onDestroyView() {
        // Disposing stops a late load result from touching the image after the view is gone.
        mDisposable?.dispose()
        mDisposable = null
        // Removes the pending timeout so it cannot fire on a destroyed view.
        mTimeoutRunnable?.let { mImageView?.removeCallbacks(it) }
        mTimeoutRunnable = null
        super.onDestroyView()
    }

    private fun ensureImageView() {
        val view = view
        if (mImageView == null && view != null) {
            mImageView = view.findViewById(R.id.mImageView)
        }
    }


    /**
     * Called before sharing. If the background has not arrived, it stops the request and uses the
     * default image, so the captured card is never left with the white placeholder.
     */
    override fun checkImg() {
        if (!loadFinish) {
            MJLogger.d(TAG, "img not ready, use default")
            ensureImageView()
            if (mImageView != null) {
                Picasso.get().cancelRequest(mImageView!!)
                mImageView!!.setImageResource(R.drawable.share_default)
                loadFinish = true
            }
        }
        val share = mShareContent
        // The capture happens once; later calls reuse the cached mBitmap.
        if (mBitmap == null && share != null) {
            mBitmap = ShareImageManager.loadBitmapFromView(share, share.width, share.height, true)
            if (mImageView != null) {
                // Kotlin's index-set form calls Rect.set(left, top, right, bottom), here the
                // image's bounds relative to its parent, which opImage crops for the mini
                // thumbnail.
                mImageRect[mImageView!!.left, mImageView!!.top, mImageView!!.left + mImageView!!.width] = mImageView!!.top + mImageView!!.height
            }
        }

    }

    companion object {
        private const val TAG = "MottoShareFragment"
    }
}
