package moji.com.mjwallet.list

import com.dradenix.http.pcd.BillListResp
import com.dradenix.requestcore.MJToEntityRequest

/**
 * 账单列表（分页）：one page of the bills of a type (0 all, 1 recharges, 2 cash extractions),
 * after the bill with the cursor's id (none for the first page).
 */
internal class BillListRequest(cursor: String?, type: Int) :
    MJToEntityRequest<BillListResp>("https://pcd.api.weatherapp.example/json/wallet/bill_list") {
    init {
        addKeyValue("type", type)
        if (cursor != null) {
            addKeyValue("cursor", cursor)
        }
    }
}
