/*
 * A RecyclerView adapter shows one list of Spot rows in layouts chosen by spotFrom. For
 * SPOT_FROM_MAIN and SPOT_FROM_JP, row 0 uses a header layout. For SPOT_FROM_COUNTRY, a text label
 * row is inserted at position 3 and a footer row showing the paging status is added at the end, so
 * adapter positions and spotList indices differ by up to one. The fields spotList, loadStatus and
 * isSearching drive the view types, the row count and the binding together. setSearchData swaps
 * search results in and caches the full list, and switchList puts the cached list back.
 */
package com.dradenix.redleaves.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.http.redleaves.entity.Spot
import com.dradenix.http.redleaves.entity.SubscribeEvent
import com.dradenix.redleaves.R
import com.dradenix.redleaves.data.CountryData
import com.dradenix.redleaves.viewholder.LabelHolder
import com.dradenix.redleaves.viewholder.LeafLoadHolder
import com.dradenix.redleaves.viewholder.LeafSpotHolder

class LeafSpotAdapter(mContext: Context, private val spotFrom: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val SPOT_FROM_MAIN = 1
        const val SPOT_FROM_COUNTRY = 2
        const val SPOT_FROM_NEARBY = 11
        const val SPOT_FROM_AREA_SCENE = 12
        const val SPOT_FROM_JP = 33
    }

    private val spotList = ArrayList<Spot>()
    private val inflater: LayoutInflater = LayoutInflater.from(mContext)
    private var loadStatus = -1
    private var isSearching = false
    private var cachedList = ArrayList<Spot>()
    private var savedLoadStatus = loadStatus
    private var cityId: Int = 0
    private var isLocation: Boolean = false

    /**
     * Every type other than 3 and 7 is bound by LeafSpotHolder, so the header row at position 0
     * still shows spotList[0]. For other spotFrom values, super returns 0, which
     * onCreateViewHolder maps to item_spot.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            if (spotFrom == SPOT_FROM_MAIN || spotFrom == SPOT_FROM_JP) {
                return 1
            }
        }
        if (spotFrom == SPOT_FROM_MAIN) {
            return 2
        }

        if (spotFrom == SPOT_FROM_JP) {
            return 8
        }

        if (spotFrom == SPOT_FROM_COUNTRY) {
            // This condition must stay the same as isCountryFolded, or binding would shift indices
            // for a row that is not a label.
            if (spotList.size > 3 && position == 3 && !isSearching) {//第4行插入排序说明标签
                return 3
            }
            if (position == itemCount - 1) {//最后一个是footer
                return 7
            }
            return 4
        }
        return super.getItemViewType(position)
    }

    /**
     * For the country list, 5 spots give 7 rows (label and footer), 3 spots give 4 rows, and 5
     * search results give 6 rows (footer only).
     */
    override fun getItemCount(): Int {
        if (spotFrom != SPOT_FROM_COUNTRY) {
            return spotList.size
        }
        if (isSearching) {
            return spotList.size + 1
        }
        return if (spotList.size > 3) {
            spotList.size + 2//标签和footer
        } else {
            spotList.size + 1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutRes: Int
        when (viewType) {
            1 -> {
                layoutRes = R.layout.item_spot_main_header
            }
            3 -> {
                //标题
                val labelView = inflater.inflate(R.layout.item_country_label, parent, false) as TextView
                labelView.text = "以下按枫叶染色时间排序"
                return LabelHolder(labelView)
            }
            4 -> {
                layoutRes = R.layout.item_country_spot
            }
            7 -> {
                //footer
                val footView = inflater.inflate(R.layout.item_country_footer, parent, false)
                return LeafLoadHolder(footView)
            }
            8 -> {
                layoutRes = R.layout.item_jp_spot
            }
            else -> {
                layoutRes = R.layout.item_spot
            }
        }
        val view = inflater.inflate(layoutRes, parent, false)
        return LeafSpotHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LeafLoadHolder) {
            // loadStatus starts at -1, so the footer stays hidden until the first page or status
            // arrives, and it is always hidden during a search.
            if (loadStatus == -1 || isSearching) {
                holder.item.visibility = View.GONE
            } else {
                holder.item.visibility = View.VISIBLE
                if (loadStatus == 3) {
                    holder.vFooter.refreshStatus(3,
                            R.string.pull_up_loading_more)
                } else {
                    holder.vFooter.refreshStatus(loadStatus)
                }
            }
            return
        }
        if (holder is LeafSpotHolder) {
            var pos = position

            // While the label sits at position 3, position 4 maps to spotList[3]. The return at
            // position 3 is only a guard, since the label row uses a LabelHolder.
            if (isCountryFolded()) {
                if (pos == 3) {
                    return
                } else if (pos > 3) {
                    pos--
                }
            }
            val spot = spotList[pos]
            holder.bindData(spot, spotFrom, pos, spotList.size, cityId, isLocation, isSearching)
        }
    }

    private fun isCountryFolded(): Boolean {
        return spotFrom == SPOT_FROM_COUNTRY && spotList.size > 3 && !isSearching
    }

    fun setData(data: List<Spot>) {
        spotList.clear()
        spotList.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * This does not refresh any rows; the new values only appear as rows are bound again.
     */
    fun updateCityID(cityID: Int, isLocation: Boolean) {
        this.cityId = cityID
        this.isLocation = isLocation
    }

    fun updateData(data: CountryData) {
        // If spots is null, the list and status stay unchanged. A page of 20 or more sets status
        // 3, so hasMore becomes true; a shorter page sets 4. The page is appended to spotList
        // rather than replacing it.
        val list = data.spots ?: return
        loadStatus = if (list.size >= 20) {
            3
        } else {
            4
        }
        spotList.addAll(list)
        notifyDataSetChanged()
    }

    fun hasMore(): Boolean {
        return loadStatus == 3
    }

    fun refreshStatus(status: Int) {
        loadStatus = status
        // This assumes the last row is the footer, which only holds for the country list.
        notifyItemChanged(itemCount - 1)
    }

    fun onNoMore() {
        loadStatus = 4
        notifyItemChanged(itemCount - 1)
    }

    fun setSearchData(spots: List<Spot>) {
        // Caches only on the first search. A second search in a row must not overwrite the cached
        // full list and its status with earlier search results.
        if (!isSearching) {
            cachedList.clear()
            cachedList.addAll(spotList)
            savedLoadStatus = loadStatus
        }
        isSearching = true
        spotList.clear()
        spotList.addAll(spots)
        // Search results are one complete set, so status 4 makes hasMore false and keeps more
        // pages from being requested.
        loadStatus = 4
        notifyDataSetChanged()
    }

    /**
     * If this runs before any setSearchData, cachedList is empty and the list ends up empty.
     */
    fun switchList() {
        isSearching = false
        spotList.clear()
        spotList.addAll(cachedList)
        loadStatus = savedLoadStatus
        notifyDataSetChanged()
    }

    fun subscribe(event: SubscribeEvent) {
        if (spotFrom != SPOT_FROM_COUNTRY) {
            return
        }
        val size = spotList.size
        for (i in 0 until size) {
            val spot = spotList[i]
            if (spot.attraction_id == event.mSpot.attraction_id) {
                // A true subscribe flag stores sub_state 0, and a false flag stores 1.
                spot.sub_state = if (event.subscribe) 0 else 1
                // A spot at index 3 or higher sits one row lower because of the label. Here i >= 3
                // already implies more than three spots, so this matches isCountryFolded.
                notifyItemChanged(if (i >= 3 && !isSearching) i + 1 else i)
                break
            }
        }
    }
}
