package com.dradenix.mjweather.weather.control

interface IFeedsControl {
    /**
     * The information flow tab, switching the visibility of the advertisement frame
     */
    fun changeAdVisibilityWhenFeedisTop(isFeedsTop:Boolean)

    /**
     * Ability: information flow fragment scrolls back to the top
     */
    fun scrollToTop()


    fun updateFeedTopBannerAdByForce()


}
