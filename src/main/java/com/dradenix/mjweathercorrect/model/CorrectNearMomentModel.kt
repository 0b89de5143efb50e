/*
 * Holds one page of waterfall pictures, with flags for refresh and whether more pages exist.
 */
package com.dradenix.mjweathercorrect.model

import com.dradenix.http.snsforum.entity.WaterFallPicture

data class CorrectNearMomentModel(val isRefresh: Boolean, val pictures: List<WaterFallPicture>, val hasMore: Boolean)
