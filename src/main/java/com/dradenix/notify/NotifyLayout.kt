/*
 * Groups the six layout resources the notification uses for each device style: normal, short and
 * expanded weather views, plus no-data, no-city and expired-data views. The constructor defaults
 * hold the standard layouts, so each constant overrides only what differs. MIUI_V8 and HUAWEI keep
 * all three default fallback layouts. SPECIAL is the only constant that overrides the expired-data
 * layout.
 */
package com.dradenix.notify

import androidx.annotation.LayoutRes

enum class NotifyLayout(
    @LayoutRes val normalLayout: Int = R.layout.notification_view_new,
    @LayoutRes val shortLayout: Int = R.layout.notification_view1_short_new,
    @LayoutRes val expandLayout: Int = R.layout.notification_view1_expand_new,
    @LayoutRes val noDataLayout: Int = R.layout.notification_no_data1,
    @LayoutRes val noCityLayout: Int = R.layout.notification_no_city,
    @LayoutRes val dataExpiredLayout: Int = R.layout.notification_no_data1
) {

    DEFAULT,

    MIUI_V8(
        normalLayout = R.layout.notification_view1_new_v8,
        shortLayout = R.layout.notification_view1_short_new_v8,
        expandLayout = R.layout.notification_view1_expand_new_v8
    ),

    SPECIAL(
        normalLayout = R.layout.notification_view1_new_special,
        shortLayout = R.layout.notification_view1_short_new_special,
        expandLayout = R.layout.notification_view1_expand_new_special,
        noDataLayout = R.layout.notification_no_data_special,
        noCityLayout = R.layout.notification_no_city_special,
        dataExpiredLayout = R.layout.notification_no_data_special
    ),

    HUAWEI(
        normalLayout = R.layout.notification_view_huawei,
        shortLayout = R.layout.notification_view_short_huawei,
        expandLayout = R.layout.notification_view1_expand_huawei
    ),

    HUAWEI_P7(
        normalLayout = R.layout.notification_view_huawei_p7,
        shortLayout = R.layout.notification_view_short_huawei_p7,
        expandLayout = R.layout.notification_view1_expand_huawei_p7,
        noCityLayout = R.layout.notification_no_city1_emui4
    ),

    /**
     * This overrides the no-data layout but not dataExpiredLayout. Expired data here therefore
     * still uses the default no-data layout, not the EMUI 4 one.
     */
    HUAWEI_EMUI4_1(
        normalLayout = R.layout.notification_view_huawei_emui41,
        shortLayout = R.layout.notification_view_short_huawei_emui4,
        expandLayout = R.layout.notification_view1_expand_huawei_emui4,
        noDataLayout = R.layout.notification_no_data1_emui4,
        noCityLayout = R.layout.notification_no_city1_emui4
    );
}
