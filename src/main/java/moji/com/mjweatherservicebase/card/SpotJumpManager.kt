package moji.com.mjweatherservicebase.card

import com.dradenix.router.MJRouter

/**
 * Opens the detail page of a flower spot tapped on the map.
 */
object SpotJumpManager {

    fun openSpotDetailActivity(spotId: Int) {
        // The detail page reads the id as a long.
        MJRouter.getInstance().build("rflowers/detail")
                .withLong("spot_id", spotId.toLong())
                .start()
    }
}
