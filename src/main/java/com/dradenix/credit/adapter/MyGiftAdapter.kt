/*
 * Shows a list whose first row is a header with the gift count, followed by one row per gift.
 * Adapter position 0 is the header (view type 1), and each later position maps to the gift just
 * before it in the list. replaceData swaps in a new list and redraws every row. Each row holder
 * keeps the gift and position it was last bound to. A tap on a row's get button therefore passes
 * the row view, the adapter position and that gift to the callback given to the adapter's
 * constructor.
 */
package com.dradenix.credit.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dradenix.credit.R
import com.dradenix.credit.util.CreditUtils
import com.dradenix.http.credit.entity.GiftListResp
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool

class MyGiftAdapter(private val mActionClickListener: (View, Int, GiftListResp.Gift) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var gifts: List<GiftListResp.Gift> = emptyList()

    override fun getItemCount(): Int {
        // The extra slot is the header, so an empty list still shows one row: the header with
        // count 0.
        return gifts.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // onCreateViewHolder reads this result: 1 builds the header holder and any other value
        // builds a gift row.
        return if (0 == position) 1 else 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MyGiftHeaderHolder) {
            holder.bind(gifts.size)
        } else if (holder is MyGiftHolder){
            // The header shifts the index by one, so adapter position 3 shows gifts[2]; the
            // unshifted position goes to the holder and later to the click callback.
            holder.bind(gifts[position - 1], position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return if (1 == viewType) {
            MyGiftHeaderHolder(layoutInflater.inflate(R.layout.item_my_gift_header, parent, false))
        } else {
            MyGiftHolder(layoutInflater.inflate(R.layout.item_my_gift, parent, false), mActionClickListener)
        }
    }

    fun replaceData(data: List<GiftListResp.Gift>) {
        this.gifts = data
        // No finer change events are sent, so the header count and every row are rebound together.
        notifyDataSetChanged()
    }

    class MyGiftHeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val countView: TextView = itemView.findViewById(R.id.mCountView)
        fun bind(count: Int) {
            countView.text = count.toString()
        }
    }

    class MyGiftHolder(itemView: View, private val clickListener:(View, Int, GiftListResp.Gift) -> Unit) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        /**
         * Filled by bind so onClick can report the row's current content; it stays null until the
         * first bind.
         */
        private var gift: GiftListResp.Gift? = null
        private var position = 0

        init {
            // Set once when the holder is created; a recycled holder reads its gift and position
            // fields at click time, so the listener never needs resetting.
            itemView.findViewById<TextView>(R.id.mGetView).setOnClickListener(this)
        }

        fun bind(gift: GiftListResp.Gift, position: Int) {
            this.gift = gift
            this.position = position
            // Type 1 gifts hide the star and show a fixed icon; every other type gets grade and
            // star icons from the gift's grade and star.
            if (gift.type == 1) {
                itemView.findViewById<ImageView>(R.id.mStarIconView).visibility = View.INVISIBLE
                itemView.findViewById<ImageView>(R.id.mGradeIconView).setImageResource(R.drawable.icon_login_gift)
            } else {
                CreditUtils.loadGradeAndStarIcon(itemView.findViewById(R.id.mGradeIconView), itemView.findViewById(R.id.mStarIconView),
                    gift.grade, gift.star, true)
            }
            itemView.findViewById<TextView>(R.id.mNameView).text = gift.name
            itemView.findViewById<TextView>(R.id.mSummaryView).text = gift.desc
            applyUseStatus(gift.use_status)
        }

        private fun applyUseStatus(useStatus: Int) {
            // Only use_status 0 gives the white "get" button with the status view hidden; any
            // other value shows the status view and the "check" styling.
            if (useStatus == 0) {
                itemView.findViewById<TextView>(R.id.mStatusView).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.mGetView).setBackgroundResource(R.drawable.sub_button_background)
                itemView.findViewById<TextView>(R.id.mGetView).setTextColor(Color.WHITE)
                itemView.findViewById<TextView>(R.id.mGetView).setText(R.string.credit_gift_get)
            } else {
                itemView.findViewById<TextView>(R.id.mStatusView).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.mGetView).setBackgroundResource(R.drawable.credit_gift_check_button_bg_selector)
                val colorStateList = ContextCompat.getColorStateList(AppDelegate.getAppContext(),
                    R.color.credit_gift_check_text_selector)
                // If the color state list cannot be resolved, a single fixed color is used, so the
                // text loses its state-dependent colors.
                if (colorStateList != null) {
                    itemView.findViewById<TextView>(R.id.mGetView).setTextColor(colorStateList)
                } else {
                    itemView.findViewById<TextView>(R.id.mGetView).setTextColor(DeviceTool.getColorById(R.color.c_4294ea))
                }
                itemView.findViewById<TextView>(R.id.mGetView).setText(R.string.credit_gift_check)
            }
        }

        override fun onClick(v: View?) {
            // Taps made before the first bind are ignored because no gift is set yet.
            if (gift != null) {
                clickListener.invoke(itemView, position, gift!!)
            }
        }
    }

    companion object
}
