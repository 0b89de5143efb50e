package moji.com.mjweatherservicebase.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradenix.http.rapeflowers.RapeFlowersDetailResp

/**
 * Loads a flower spot's detail into mFlowersDetailLiveDate; subclasses talk to their service.
 */
abstract class BaseFlowersDetailViewModel : ViewModel() {

    val mFlowersDetailLiveDate = MutableLiveData<DetailData>()

    /** The last detail loaded, which reloadSubStatus updates */
    protected var mLastResults: RapeFlowersDetailResp? = null

    abstract fun loadDetailData(spotId: Long)

    /** Reads the spot's subscription again after the user may have changed it */
    abstract fun reloadSubStatus(spotId: Long)
}
