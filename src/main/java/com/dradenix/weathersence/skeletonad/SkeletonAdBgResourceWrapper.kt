/*
 * Holds the inputs for one load: the egg and scene folders, the id echoed in every callback, egg
 * looping, the ad type, and the flags passed to showAdEgg.
 */
package com.dradenix.weathersence.skeletonad

data class SkeletonAdBgResourceWrapper(val eggResourceFolder: String,
                                       val sceneResourceFolder: String,
                                       val resourceId: Long,
                                       val isEggAnimationLoop: Boolean,
                                       val adType: SkeletonAdType,
                                       val eggMD5:String,
                                       val showEgg : Boolean,
                                       val canClick : Boolean)
