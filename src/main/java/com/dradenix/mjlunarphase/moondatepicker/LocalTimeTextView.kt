/*
 * Observes picked-time data and rewrites its own text as that moment in the picked city's zone,
 * using the share date format from resources.
 */
package com.dradenix.mjlunarphase.moondatepicker

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.dradenix.mjlunarphase.R
import com.dradenix.mjlunarphase.phase.PhaseUtils
import java.util.TimeZone

/**
 * Shows the picked time in the picked city's own time zone.
 */
class LocalTimeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr), Observer<DatePickerData> {

    override fun onChanged(data: DatePickerData?) {
        // Null updates leave the last text in place.
        if (data == null) {
            return
        }
        // A city without a time zone falls back to the device's default zone.
        text = PhaseUtils.formatDateTime(context.getString(R.string.phase_share_date_format), data.mSelectedTime,
                data.mSimpleCityInfo.timeZone ?: TimeZone.getDefault())
    }
}
