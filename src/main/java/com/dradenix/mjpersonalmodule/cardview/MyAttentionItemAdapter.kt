/*
 * Shows the user's concern cards in a RecyclerView and handles taps on them. It inflates either a
 * list or a grid row from the single `mode` value, then hands each card to a processor chosen by
 * the card's code, which fills and enables or dims the row. A tap first calls
 * `listener.clearGuide()`. If the card has a link, type-1 link URIs get the current language and
 * unit settings written into their parameters, a click event tagged with the card code is logged,
 * and the link is passed to `EventJumpTool`. `updateMode` switches every row between the two
 * layouts.
 */
package com.dradenix.mjpersonalmodule.cardview

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dradenix.common.area.AreaInfo
import com.dradenix.mjpersonalmodule.R
import com.dradenix.mjpersonalmodule.processor.LocationCardProcessor
import com.dradenix.mjpersonalmodule.processor.MoonPhaseCardProcessor
import com.dradenix.mjpersonalmodule.processor.NormalCardProcessor
import com.dradenix.mjpersonalmodule.utils.replaceUriParameter
import com.dradenix.mpc.personal.vo.pb.MojiConcern
import com.dradenix.preferences.units.SettingCenter
import com.dradenix.preferences.units.UNIT_PRESSURE
import com.dradenix.preferences.units.UNIT_TEMP
import com.dradenix.share.EventJumpTool
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager

/**
 * Both `onBindViewHolder` and the click handler read `cardList` by position. The adapter only
 * passes `mInfo` on to the moon-phase processor.
 */
class MyAttentionItemAdapter(private val cardList: List<MojiConcern.ConcernInfo.Concern>,
                              private var mode: Int, private val mInfo: AreaInfo, private val listener: OnClearListener) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
    /**
     * `bindData` compares these codes with `Concern.code`; any code not listed here is rendered by
     * `NormalCardProcessor`.
     */
    companion object {
        const val CODE_REDLEAF = 1003
        const val CODE_SUNSTROKE = 1005
        const val CODE_MOON_PHASE = 1012
    }

    /**
     * Every row reports the current mode as its view type, so after `updateMode` the RecyclerView
     * cannot reuse a holder inflated with the other layout.
     */
    override fun getItemViewType(position: Int): Int {
        return mode
    }

    override fun getItemCount(): Int {
        return cardList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any mode other than `LinearMode`, whatever its value, gets the grid layout.
        return if (mode == MyAttentionViewControl.LinearMode) {
            val view = inflater.inflate(R.layout.personal_myattention_list_item, parent, false)
            CardViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.personal_myattention_grid_item, parent, false)
            CardViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val cardViewHolder = holder as CardViewHolder
        cardViewHolder.bindData(cardList[position])
        // Each bind sets a new listener, replacing the one a recycled row carried for its previous
        // card.
        holder.itemView.setOnClickListener {
            listener.clearGuide()
            // A card without a link still clears the guide on tap, but it logs no event and jumps
            // nowhere.
            cardList[position].link?.let {
                var param = it.param
                // Only type-1 links are parsed as a URI with `lang`, `tu`, `wu` and `au` replaced;
                // every other type passes `param` to the jump unchanged.
                if (1 == it.type) {
                    val parse = Uri.parse(param)
                    // The unit symbols are inserted as they are; the URI builder encodes them.
                    param = parse.replaceUriParameter("lang", SettingCenter.getInstance().currentLanguage.name).replaceUriParameter("tu", UNIT_TEMP.getSymbolByCurrentUnitTemp())
                            .replaceUriParameter("wu", SettingCenter.getInstance().currentUnitSpeed.httpTag).replaceUriParameter("au", UNIT_PRESSURE.getSymbolByCurrentUnitPressure())
                            .toString()
                }
                // The event is logged before the jump, and only for cards that have a link.
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_UPSTAR_PAGE_CK, cardList[position].code.toString())
                EventJumpTool.processJump(it.type, it.subType, param)
            }
        }
    }

    /**
     * `notifyDataSetChanged` rebinds every row, and together with `getItemViewType` this forces
     * new holders in the new layout.
     */
    fun updateMode(showMode: Int) {
        mode = showMode
        notifyDataSetChanged()
    }

    inner class CardViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        fun bindData(cardInfo: MojiConcern.ConcernInfo.Concern) {
            when (cardInfo.code) {
                //赏红叶、防中暑
                CODE_REDLEAF, CODE_SUNSTROKE -> {
                    LocationCardProcessor(cardInfo, itemView).process()
                }
                //赏月
                CODE_MOON_PHASE -> {
                    MoonPhaseCardProcessor(cardInfo, itemView, mInfo).process()
                }
                else -> {
                    //默认处理
                    NormalCardProcessor(cardInfo, itemView).process()
                }
            }
        }
    }

}
