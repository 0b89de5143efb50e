package moji.com.mjwallet.list

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradenix.http.pcd.BillItem
import com.dradenix.http.pcd.BillListResp
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException

/**
 * Loads the bill list page by page; each reply (or failure) goes to [listLiveData]. The next page
 * starts after the last bill received.
 */
class RecordListViewModel : ViewModel() {

    val listLiveData = MutableLiveData<ResponsWraper<BillListResp>>()
    private var lastItem: BillItem? = null
    private var loading = false

    /** loads the page after the bill with this id (null: the first page) */
    fun requestData(cursor: String?, type: Int) {
        if (loading) {
            return
        }
        loading = true
        BillListRequest(cursor, type).execute(object : MJBaseHttpCallback<BillListResp>() {
            override fun onSuccess(t: BillListResp) {
                loading = false
                t.bill_list?.lastOrNull()?.let { lastItem = it }
                listLiveData.value = ResponsWraper(t, null)
            }

            override fun onFailed(e: MJException) {
                loading = false
                listLiveData.value = ResponsWraper(null, e)
            }
        })
    }

    /** loads the page after the last bill received */
    fun loadMore(type: Int) {
        requestData(lastItem?.id?.toString(), type)
    }
}
