/*
 * Keeps the float ball's saved state in the private preference file "float_ball": its last Y
 * position and which edge it hugs, when the guide was shown, the raw badge config string and a
 * badge-click date period string. Each accessor reads or writes through BasePreferences on every
 * access, and this class caches nothing. FloatBallAPIImpl writes badgeConfig through a fresh
 * instance, so instances are cheap to create anywhere.
 */
package com.dradenix.mjfloatball.data

import android.content.Context
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.preferences.core.BasePreferences
import com.dradenix.tool.preferences.core.IPreferKey

/**
 * Built on the application context, so it can be created without an Activity.
 */
class FloatBallPreference : BasePreferences(AppDelegate.getAppContext()) {
    /* XML名字 */
    override fun getPreferenceName(): String = "float_ball"

    /**
     * MODE_PRIVATE keeps the preference file readable only by this app.
     */
    override fun getFileMode() = Context.MODE_PRIVATE

    /**
     * 未设置返回-1
     */
    var lastPositionY: Int
        get() = getInt(LAST_POSITION_Y_KEY, -1)
        /* 保存 Y 轴位置 */
        set(y) {
            setInt(LAST_POSITION_Y_KEY, y)
        }

    /**
     * true 贴合右边，false，贴合左边
     */
    var lastEdgeRight: Boolean
        get() = getBoolean(LAST_EDGE_RIGHT_KEY, true)
        set(isEdgeRight) {
            setBoolean(LAST_EDGE_RIGHT_KEY, isEdgeRight)
        }


    /**
     * Returns 0 when no time was ever saved; callers decide the unit of the stored Long.
     */
    fun getShowFloatBallGuideTime(): Long {
        return getLong(SHOW_FLOAT_BALL_GUIDE_TIME_KEY, 0)
    }

    fun setShowFloatBallGuideTime(time: Long) {
        setLong(SHOW_FLOAT_BALL_GUIDE_TIME_KEY, time)
    }


    /**
     * Holds the raw first string passed to FloatBallAPIImpl.updateBadgeConfig, unparsed; it is
     * empty when unset.
     */
    var badgeConfig: String
        set(value) {
            setString(BADGE_CONFIG_KEY, value)
        }
        get() = getString(BADGE_CONFIG_KEY, "")

    /**
     * Returns an empty string when unset; the format is whatever callers write.
     */
    var badgeClickDatePeriod: String
        set(value) {
            setString(BADGE_CLICK_DATE_PERIOD_KEY, value)
        }
        get() = getString(BADGE_CLICK_DATE_PERIOD_KEY, "")

    companion object {
        // The stored key is the name() string, so renaming it leaves values saved under the old
        // name unread.
        private val LAST_POSITION_Y_KEY: IPreferKey = object : IPreferKey{
            override fun name() = "LAST_POSITION_Y"
        }
        private val LAST_EDGE_RIGHT_KEY:IPreferKey = object :IPreferKey{
            override fun name() = "LAST_EDGE_RIGHT"
        }

        private val SHOW_FLOAT_BALL_GUIDE_TIME_KEY = object :IPreferKey{
            override fun name() = "SHOW_FLOAT_BALL_GUIDE_TIME"
        }

        private val BADGE_CONFIG_KEY= object :IPreferKey {
            override fun name() = "BADGE_CONFIG"
        }

        private val BADGE_CLICK_DATE_PERIOD_KEY = object : IPreferKey {
            override fun name() = "BADGE_CLICK_DATE_PERIOD"
        }
    }
}
