/*
 * Shows gift entries in a RecyclerView with two row layouts, chosen by each entry's type. Type 1
 * rows show a name, a description and a use button styled by use_status, and they report button
 * clicks to the listener given to the adapter. Rows of every other type show a value parsed from
 * the entry's JSON expand_param, with either a unit label or an icon. replaceData swaps the whole
 * list. getItemViewType passes each entry's type on to onCreateViewHolder, which picks the layout,
 * and onBindViewHolder then dispatches on the holder's class.
 */
package com.dradenix.credit.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.dradenix.credit.R
import com.dradenix.http.credit.entity.GiftDetailResp.ExpandParam
import com.dradenix.http.credit.entity.GiftDetailResp.Present
import com.dradenix.tool.DeviceTool

class GiftDetailsAdapter(private val actionListener: (View, Int, Present) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var presents: List<Present> = emptyList()

    /**
     * Holder for type 1 rows. It keeps the last bound entry and position so that a button click
     * can pass them to the listener.
     */
    class GirlDetailsItemViewHolder(itemView: View, private val actionListener: (View, Int, Present) -> Unit) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private var present: Present? = null
        private var position: Int = 0

        // Only the use button gets the listener, so taps elsewhere on the row do nothing.
        init {
            itemView.findViewById<Button>(R.id.mUseView).setOnClickListener(this)
        }

        // Status 1 gets the active name colour, background and label. Every other status gets the
        // grey style, and the label tells 4 apart from the rest. For example, status 2 gets the
        // grey style with the "used" label.
        private fun applyUseStatus(useStatus: Int) {
            if (useStatus == 1) {
                //可使用
                itemView.findViewById<TextView>(R.id.mNameView).setTextColor(DeviceTool.getColorById(R.color.c_4294ea))
                itemView.findViewById<Button>(R.id.mUseView).setBackgroundResource(
                        R.drawable.sub_button_background)
                itemView.findViewById<Button>(R.id.mUseView).setText(R.string.credit_present_use)
                itemView.findViewById<Button>(R.id.mUseView).setTextColor(Color.WHITE)
            } else {
                itemView.findViewById<TextView>(R.id.mNameView).setTextColor(DeviceTool.getColorById(R.color.mj_component_c8c8c8))
                itemView.findViewById<Button>(R.id.mUseView).setBackgroundResource(
                        R.drawable.credit_present_button_used_bg)

                if (useStatus == 4) {
                    //已失效
                    itemView.findViewById<Button>(R.id.mUseView).setText(R.string.credit_present_invalid)
                } else {
                    //已使用
                    itemView.findViewById<Button>(R.id.mUseView).setText(R.string.credit_present_used)
                }
                itemView.findViewById<Button>(R.id.mUseView).setTextColor(DeviceTool.getColorById(R.color.c_999999))
            }
        }

        fun bind(present: Present, position: Int) {
            this.present = present
            this.position = position
            itemView.findViewById<TextView>(R.id.mNameView).text = present.name
            itemView.findViewById<TextView>(R.id.mExpiredDateView).text = present.desc
            applyUseStatus(present.use_status)
        }

        // Passes the whole row view, not the clicked button v, along with the position from the
        // last bind. Nothing fires if bind has not run yet.
        override fun onClick(v: View?) {
            present?.let {
                actionListener.invoke(itemView, position, it)
            }
        }
    }

    /**
     * Holder for every type other than 1. It has no click handling.
     */
    class GirlDetailsItemOtherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(present: Present, position: Int) {
            itemView.findViewById<TextView>(R.id.mGiftNameView).text = present.name
            itemView.findViewById<TextView>(R.id.mGiftExplain).text = present.desc
            // expand_param is parsed as JSON on each bind. If the result is null, the term, value,
            // text and icon views are not touched and keep whatever they last showed.
            val param = Gson().fromJson(present.expand_param, ExpandParam::class.java)
            if (param != null) {
                // An empty or null value_desc hides the term line entirely instead of showing a
                // blank line.
                if (TextUtils.isEmpty(param.value_desc)) {
                    itemView.findViewById<TextView>(R.id.mGiftTermExplain).visibility = View.GONE

                } else {
                    itemView.findViewById<TextView>(R.id.mGiftTermExplain).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.mGiftTermExplain).text = param.value_desc
                }

                itemView.findViewById<TextView>(R.id.mGiftNum).text = param.value

                // Types 2 and 3 hide the unit text and show an icon instead. Type 2 gets the shell
                // icon and type 3 the gas icon. Any other type shows the fixed unit text and hides
                // the icon.
                when (present.type) {
                    2,
                    3 -> {
                        itemView.findViewById<TextView>(R.id.mGiftText).visibility = View.GONE
                        itemView.findViewById<ImageView>(R.id.mGiftImg).visibility = View.VISIBLE
                        if (present.type == 2) {
                            itemView.findViewById<ImageView>(R.id.mGiftImg).setImageResource(R.drawable.icon_gift_moji_shell)
                        } else {
                            itemView.findViewById<ImageView>(R.id.mGiftImg).setImageResource(R.drawable.icon_gift_moji_gas)
                        }
                    }
                    else -> {
                        itemView.findViewById<TextView>(R.id.mGiftText).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.mGiftText).text = "元"
                        itemView.findViewById<ImageView>(R.id.mGiftImg).visibility = View.GONE
                    }
                }
            }
        }

    }

    /**
     * Stores the given list reference as-is and redraws every row.
     */
    fun replaceData(list: List<Present>) {
        presents = list
        notifyDataSetChanged()
    }

    /**
     * The entry's own type doubles as the view type. An entry of type 1 gets the button layout;
     * types 2, 3 or any other value get the other layout.
     */
    override fun getItemViewType(position: Int): Int {
        return presents[position].type
    }

    override fun getItemCount(): Int = presents.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The when has no else branch, so a holder of any other class is left unbound.
        when (holder) {
            is GirlDetailsItemViewHolder -> holder.bind(presents[position], position)
            is GirlDetailsItemOtherViewHolder -> holder.bind(
                    presents[position], position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemViewHolder: RecyclerView.ViewHolder
        // Only view type 1 inflates item_gift_details. Every other value, including 0 or a
        // negative type, inflates item_gift_details_other.
        if (viewType == 1) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_gift_details, parent, false)
            itemViewHolder = GirlDetailsItemViewHolder(view,actionListener)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_gift_details_other, parent, false)
            itemViewHolder = GirlDetailsItemOtherViewHolder(view)
        }
        return itemViewHolder

    }
}
