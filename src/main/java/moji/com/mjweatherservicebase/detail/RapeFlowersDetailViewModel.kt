/*
 * Loads a rape-flowers spot's detail and the user's subscription state off the main thread, and
 * publishes each outcome to mFlowersDetailLiveDate as DetailData. loadDetailData fetches the
 * detail, sets has_sub on it and caches it in mLastResults. reloadSubStatus only refreshes has_sub
 * on that cached result, so it needs an earlier successful load.
 */
package moji.com.mjweatherservicebase.detail

import androidx.annotation.WorkerThread
import com.dradenix.account.data.AccountProvider
import com.dradenix.http.rapeflowers.RapeFlowersDetailRequest
import com.dradenix.http.rapeflowers.RapeFlowersDetailSubRequest
import com.dradenix.preferences.ProcessPrefer
import com.dradenix.requestcore.MJException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RapeFlowersDetailViewModel : BaseFlowersDetailViewModel() {

    @WorkerThread
    private fun hasSubscription(spotId: Long): Boolean {
        // When the user is logged out, no subscription request is sent; otherwise a response code
        // of 0 counts as subscribed.
        return AccountProvider.getInstance().isLogin
                && RapeFlowersDetailSubRequest(spotId).executeSyncOrThrowException().code == 0
    }

    override fun loadDetailData(spotId: Long) {
        // The second argument is 1 for VIP users and 0 otherwise.
        val request = RapeFlowersDetailRequest(spotId, if (ProcessPrefer().isVip) 1 else 0)
        GlobalScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    request.executeSyncOrThrowException()
                }
                if (response.OK()) {
                    val subscription = withContext(Dispatchers.IO) {
                        hasSubscription(spotId)
                    }
                    response.has_sub = subscription
                    mLastResults = response
                    mFlowersDetailLiveDate.postValue(DetailData(true, response, null))
                } else {
                    // A non-OK response becomes MJException(602), so the catch below posts it as a
                    // failure with no data.
                    throw MJException(602)
                }
            } catch (e: MJException) {
                mFlowersDetailLiveDate.postValue(DetailData(false, null, e))
            }
        }
    }

    override fun reloadSubStatus(spotId: Long) {
        GlobalScope.launch {
            try {
                // Without a cached result, nothing is posted.
                val results = mLastResults ?: return@launch
                val subscription = withContext(Dispatchers.IO) {
                    hasSubscription(spotId)
                }
                results.has_sub = subscription
                mFlowersDetailLiveDate.postValue(DetailData(true, results, null))
            } catch (e: MJException) {
                mFlowersDetailLiveDate.postValue(DetailData(false, null, e))
            }
        }
    }
}
