/*
 * Keeps the paging state of a flower-spot list and sends each request to one of three abstract
 * loaders: region, inner or outer. Callers set the coordinates with setCityInfo and the VIP flag
 * with setVipState before they call request. When reset is true, request first clears the cursors,
 * the outer-more flag and the shared RFlowersSpot object. Subclasses fill that object and publish
 * it through mLiveData.
 */
package moji.com.mjweatherservicebase.list

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dradenix.tool.log.MJLogger

abstract class BaseFlowersSpotListViewModel : ViewModel() {
    companion object {
        const val TAG = "RFlowersViewModel"
        const val TYPE_INNER = 1
        const val TYPE_OUTER = 2
    }

    protected var mIsVip: Boolean = false
    protected var mOuterMore: Boolean = false
    protected var mNearCursor: String? = ""
    protected var mRegionCursor: String? = ""
    protected val data: RFlowersSpot by lazy { RFlowersSpot() }

    /**
     * Both coordinates stay at -11111.0 until setCityInfo runs, and request passes whatever value
     * they hold to the loaders unchanged.
     */
    private var latitude = -11111.0
    private var longitude = -11111.0

    val mLiveData: MutableLiveData<RFlowersSpot> by lazy { MutableLiveData<RFlowersSpot>() }

    private fun reset() {
        data.isEmpty = false
        data.isFailure = false
        data.isInner = false
        data.data = null
        mNearCursor = ""

        mOuterMore = false
        data.intercept = false

        mRegionCursor = ""
    }

    fun request(nearby: Boolean, cityId: Long, inner: Boolean, reset: Boolean) {
        MJLogger.d("RFlowersSpotViewModel", "request: $inner")
        if (reset) {
            reset()
        }
        // A request that is not nearby ignores inner and the coordinates and only calls
        // requestRegion.
        if (!nearby) {
            requestRegion(cityId)
            return
        }
        MJLogger.d("RFlowersSpotViewModel", "request in or out:$inner ")
        if (inner) {
            requestInner(cityId, longitude, latitude)
        } else {
            requestOuter(cityId, longitude, latitude, false)
        }
    }

    abstract fun requestInner(cityId: Long, lon: Double, lat: Double)

    abstract fun requestOuter(cityId: Long, lon: Double, lat: Double, fromInner: Boolean)
    abstract fun requestRegion(cityId: Long)

    fun setCityInfo(lat: Double, lon: Double) {
        this.latitude = lat
        this.longitude = lon
    }

    fun setVipState(isVip: Boolean) {
        this.mIsVip = isVip
    }
}
