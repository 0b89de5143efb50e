/*
 * Connects the rainbow activity to an activity-scoped view model and turns LiveData updates into
 * IRainbowView callbacks. Forecast data is observed once from construction. Picture data is
 * observed again on each requestData call. requestData stores the page cursor, and onChanged reads
 * it to decide whether a result is a first page or an appended page. The last delivered result is
 * kept so share() can pass its images, drafts, titles and order to the share screen.
 */
package com.dradenix.rainbow.presenter

import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dradenix.base.MJPresenter
import com.dradenix.camera.PhotoActivity
import com.dradenix.camera.model.CropOptions
import com.dradenix.camera.model.GalleryOptions
import com.dradenix.newliveview.R
import com.dradenix.rainbow.RainbowActivity
import com.dradenix.rainbow.RainbowShareActivity
import com.dradenix.rainbow.data.RainbowCombinedData
import com.dradenix.rainbow.data.RainbowMainViewModel
import com.dradenix.tool.DeviceTool

class RainbowPresenter(callback: RainbowActivity) : MJPresenter<IRainbowView>(callback), Observer<RainbowCombinedData> {

    /**
     * The view model is fetched from the activity passed in, so it is scoped to that activity; the
     * init block's first access creates it.
     */
    private val viewModelLazy = lazy {
        ViewModelProviders.of(callback).get(RainbowMainViewModel::class.java)
    }

    private val viewModel: RainbowMainViewModel by viewModelLazy

    private var pageCursor: String? = null

    private var combinedData: RainbowCombinedData? = null

    /**
     * Registered once with the activity's lifecycle, so forecast updates stop when the activity is
     * destroyed.
     */
    init {
        viewModel.getRainbows().observe(mCallback as RainbowActivity, Observer {
            mCallback.onRefreshFore(it)
        })
    }

    fun requestData(cursor: String?) {
        // Returning here leaves pageCursor at its previous value.
        if (!DeviceTool.isConnected()) {
            mCallback.onNoNet()
            return
        }
        pageCursor = cursor

        val rainbowData = viewModel.requestData(pageCursor)
        // Clearing this presenter and any activity-owned observers before observing again keeps
        // repeated requests from stacking observers and receiving each change more than once.
        if (rainbowData.hasObservers()) {
            rainbowData.removeObserver(this)
            rainbowData.removeObservers(mCallback as RainbowActivity)
        }
        rainbowData.observe(mCallback as RainbowActivity, this)
    }

    fun requestFore() {
        viewModel.requestForeData()
    }

    fun share() {
        combinedData?.let {
            RainbowShareActivity.start(this@RainbowPresenter.mCallback as RainbowActivity, it.shareImages, it.shareDrafts,it.shareTitles, it.shareOrder)
        } ?: run {
            RainbowShareActivity.start(this@RainbowPresenter.mCallback as RainbowActivity, null, null, null, null)
        }
    }


    /**
     * The result is stored before validation, so share() can use a non-null but invalid result. A
     * null or empty cursor means a first page: requestData(null) leads to onDataReady, while
     * requestData("abc") leads to onMorePictureData.
     */
    override fun onChanged(data: RainbowCombinedData?) {
        combinedData = data
        if (data != null && data.valid()) {
            if (TextUtils.isEmpty(pageCursor)) {
                mCallback.onDataReady(data)
            } else {
                mCallback.onMorePictureData(data)
            }
        } else {
            mCallback.onNoData()
        }
    }

    fun takeRainbowPhoto() {
        // Allows selecting several images, up to 9, with the gallery option turned off.
        val galleryOptions = GalleryOptions.Builder().setSingle(false).setLimit(9).useGallery(false).create()
        val cropOptions = CropOptions.Builder().setAspectX(0).setAspectY(0).setOutputX(0).setOutputY(0).create()
        PhotoActivity.takePhoto(this@RainbowPresenter.mCallback as RainbowActivity, DeviceTool.getStringById(R.string.please_select), galleryOptions, cropOptions)

    }
}
