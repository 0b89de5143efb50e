/*
 * Turns typed text and city settings into paged list requests or keyword searches on a
 * LeafCountryViewModel, and routes each CountryData it emits to one Callback method. Keystrokes
 * enter through afterTextChanged, which debounces them with a Handler. The handler then either
 * switches back to the list for empty text or calls request. request checks connectivity, takes
 * coordinates from the last stored location when isLocation is set, and forwards to requestData.
 * cityId and isLocation stay at 0 and false until updateCityID is called.
 */
package com.dradenix.redleaves.presenter

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dradenix.base.MJPresenter
import com.dradenix.location.MJLocationSource
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.redleaves.LeafCountryActivity
import com.dradenix.redleaves.data.CountryData
import com.dradenix.redleaves.data.LeafCountryViewModel
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger
import java.lang.ref.WeakReference

class LeafCountryPresenter(callback: LeafCountryActivity)
    : MJPresenter<LeafCountryPresenter.Callback>(callback), Observer<CountryData> {

    companion object {
        const val TAG: String = "LeafCountryPresenter"
        const val TEXT_CHANGE = 100
    }
    /**
     * Created lazily, so the Handler is built on the thread of the first afterTextChanged call and
     * uses that thread's looper.
     */
    private val searchHandler by lazy { SearchHandler(this@LeafCountryPresenter) }
    /**
     * Page counter for the unfiltered list. Each empty-keyword request sends the current value and
     * then increments it, giving 1, 2, 3 and so on. Keyword searches send 0 and leave the counter
     * unchanged.
     */
    private var nextPage = 1
    private var cityId: Int = 0
    private var isLocation: Boolean = false
    private var cityViewModel: LeafCountryViewModel

    init {
        // The view model is scoped to the activity, and observing with the activity as owner ties
        // delivery to its lifecycle.
        cityViewModel = ViewModelProviders.of(callback).get(LeafCountryViewModel::class.java)
        cityViewModel.data.observe(callback, this)
    }

    fun afterTextChanged(text: String) {
        MJLogger.d(TAG, "afterTextChanged $text")
        // Removing any pending message first means only the last text inside the 500 ms window
        // reaches the handler. For example, typing "a" and then "ab" 200 ms later sends only "ab",
        // 500 ms after the second keystroke.
        searchHandler.removeMessages(TEXT_CHANGE)
        val msg = searchHandler.obtainMessage(TEXT_CHANGE)
        msg.obj = text
        searchHandler.sendMessageDelayed(msg, 500)
    }

    private fun switchList() {
        mCallback.onSwitchList()
    }

    private class SearchHandler constructor(presenter: LeafCountryPresenter) :
        Handler() {
        private val presenterRef: WeakReference<LeafCountryPresenter> = WeakReference(presenter)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // If the presenter has already been collected, the message is dropped.
            val presenter = presenterRef.get() ?: return
            when {
                msg.what == TEXT_CHANGE -> {
                    MJLogger.d(TAG, "handleMessage " + msg.obj)
                    val text = msg.obj as String
                    presenter.run {
                        when {
                            // Empty text switches back to the list and makes no request.
                            TextUtils.isEmpty(text) -> {
                                switchList()
                            }
                            else -> {
                                request(text)
                            }
                        }
                    }
                }
            }
        }
    }

    // -11111.0 is passed when no coordinate is available
    fun request(keyWord: String) {
        // Connectivity is checked first, so nothing is requested while offline. With isLocation
        // set but no stored location, the call falls back to the same arguments as the
        // non-location branch.
        when {
            !DeviceTool.isConnected() -> {
                mCallback.onNoNet()
            }
            isLocation -> {
                HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION)?.run {
                    // The handler sends empty text to switchList instead of here, so an empty
                    // keyword reaches this point only through a direct call to request.
                    requestData(cityId, keyWord, longitude, latitude, if(TextUtils.isEmpty(keyWord))  nextPage++ else 0, 20)
                } ?: kotlin.run {
                    requestData(cityId, keyWord, -11111.0, -11111.0, if(TextUtils.isEmpty(keyWord))  nextPage++ else 0, 20)
                }
            }
            else -> {
                requestData(cityId, keyWord, -11111.0, -11111.0,
                    if(TextUtils.isEmpty(keyWord))  nextPage++ else 0, 20)
            }
        }
    }

    fun requestData(cityID: Int, keyWord: String, lon: Double, lat: Double, page_no: Int, page_size: Int) {
        cityViewModel.requestData(cityID, keyWord, lon, lat, page_no, page_size)
    }

    fun updateCityID(cityID: Int, isLocation: Boolean) {
        this.cityId = cityID
        this.isLocation = isLocation
    }

    /**
     * Checks run in this order. Null or failure is a server error. Search data reports either
     * empty or results. For list data, null spots mean empty on the first page and no more on
     * later pages. A list whose spots is non-null but empty still goes to onDataReady, whereas an
     * empty search goes to onSearchEmpty.
     */
    override fun onChanged(leafData: CountryData?) {
        when {
            leafData == null || leafData.isFailure -> {
                mCallback.onServerError()
            }
            leafData.isSearch -> {
                when {
                    leafData.spots.isNullOrEmpty() -> {
                        mCallback.onSearchEmpty()
                    }
                    else -> {
                        mCallback.onSearchResult(leafData)
                    }
                }
            }
            leafData.spots == null -> {
                when {
                    leafData.mIsFirstPage -> {
                        mCallback.onDataEmpty()
                    }
                    else -> {
                        mCallback.onDataNoMore()
                    }
                }
            }
            else -> {
                mCallback.onDataReady(leafData)
            }
        }
    }

    /**
     * Each onChanged outcome calls exactly one of these methods. onNoNet comes from request, and
     * onSwitchList comes from the debounced handler.
     */
    interface Callback : ICallback {
        fun onServerError()
        fun onNoNet()
        fun onDataEmpty()
        fun onDataReady(leafData: CountryData)
        fun onDataNoMore()
        fun onSwitchList()
        fun onSearchEmpty()
        fun onSearchResult(data:CountryData)
    }
}
