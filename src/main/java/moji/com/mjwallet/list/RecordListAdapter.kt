/*
 * Adapter that shows the bills as rows and adds one footer row after them. The footer's text comes
 * from two flags that the caller sets through updateHasMore and updateLoadingMoreFail. Neither
 * update method calls a notify method, so a new footer text appears only when the footer row is
 * bound again. Every row is a padded TextView built in code.
 */
package moji.com.mjwallet.list

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.pcd.BillItem
import com.dradenix.tool.DateFormatTool
import com.dradenix.tool.DeviceTool
import moji.com.mjwallet.R
import java.text.DecimalFormat

/**
 * The bills, one row each, and a last row that says whether more are loading or loading failed.
 */
class RecordListAdapter(private val bills: List<BillItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var hasMore = false
    private var loadMoreFailed = false

    fun updateHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
        // A new page result clears an earlier failure, so the footer goes back to "load more" or
        // "no more".
        loadMoreFailed = false
    }

    fun updateLoadingMoreFail() {
        // This flag outranks hasMore in onBindViewHolder, so a failure is shown even while more
        // pages exist.
        loadMoreFailed = true
    }

    /**
     * An empty list also drops the footer. Otherwise the footer is one extra row: 20 bills give 21
     * rows, with the footer at position 20.
     */
    override fun getItemCount(): Int = if (bills.isEmpty()) 0 else bills.size + 1

    override fun getItemViewType(position: Int): Int = if (position == bills.size) TYPE_FOOTER else TYPE_BILL

    /**
     * Bill rows are start-aligned and the footer is centred. The holder is an anonymous subclass
     * that only wraps the TextView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = TextView(parent.context)
        // 15dp is converted to this device's pixels and used on all four sides.
        val padding = DeviceTool.dp2px(15f)
        view.setPadding(padding, padding, padding, padding)
        view.gravity = if (viewType == TYPE_FOOTER) Gravity.CENTER else Gravity.START
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView as TextView
        if (getItemViewType(position) == TYPE_BILL) {
            // Here position is below bills.size, because the footer position was handled by
            // getItemViewType.
            val bill = bills[position]
            // the amount is held in hundredths, as the wallet's balance
            view.text = "${bill.title ?: ""}  ${DecimalFormat("0.00").format(bill.amount / 100.0)}\n" +
                    DateFormatTool.format(bill.create_time, "yyyy-MM-dd HH:mm")
        } else {
            // The order matters: failure is checked first, then hasMore, and otherwise the list
            // has ended.
            view.setText(when {
                loadMoreFailed -> R.string.footer_fail
                hasMore -> R.string.footer_load_more
                else -> R.string.footer_no_more
            })
        }
    }

    companion object {
        private const val TYPE_BILL = 0
        private const val TYPE_FOOTER = 1
    }
}
