/*
 * Plain mutable record for one scene egg: its link settings, asset path, ad flag and optional
 * click listener.
 */
package com.dradenix.weathersence.sceneegg

import com.dradenix.weathersence.skeletonad.OnSkeletonAdBgClickListener

data class EggData(
    var egg_id: Long,
    var canClick: Boolean,
    var link_type: Int,
    var link_sub_type: Int,
    var link_param: String,
    var egg_path: String,
    var isAD: Boolean,
    var mOnSkeletonAdBgClickListener: OnSkeletonAdBgClickListener?
)
