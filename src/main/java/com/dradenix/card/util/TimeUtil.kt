package com.dradenix.card.util

import java.util.Calendar

/**
 * 卡片显示时间段的判断
 */
class TimeUtil {
    companion object {
        /**
         * Whether [now] lies in one of the ranges "HH:mm-HH:mm" (start included, end excluded; a
         * range whose end is before its start runs over midnight). No ranges at all means no
         * limit; items that cannot be read are skipped.
         */
        fun checkTimeRange(ranges: Array<String?>?, now: Calendar): Boolean {
            if (ranges == null || ranges.isEmpty()) {
                return true
            }
            val minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
            for (range in ranges) {
                val parts = range?.split("-") ?: continue
                if (parts.size != 2) continue
                val start = toMinute(parts[0]) ?: continue
                val end = toMinute(parts[1]) ?: continue
                val inRange = if (start <= end) minute in start until end else minute >= start || minute < end
                if (inRange) {
                    return true
                }
            }
            return false
        }

        private fun toMinute(text: String): Int? {
            val hm = text.trim().split(":")
            val hour = hm[0].toIntOrNull() ?: return null
            val minute = if (hm.size > 1) hm[1].toIntOrNull() ?: return null else 0
            return hour * 60 + minute
        }
    }
}
