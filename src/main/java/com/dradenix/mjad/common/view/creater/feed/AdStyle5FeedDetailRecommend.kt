/*
 * Inflates the style 5 recommend-list layout as the root view; all other behaviour comes from the
 * inherited creator.
 */
package com.dradenix.mjad.common.view.creater.feed

import android.content.Context

import com.dradenix.mjad.R

/**
 *    样式5 推荐列表
 */
class AdStyle5FeedDetailRecommend(context: Context, showTopline: Boolean) : AdStyleFeedChannelOneCreater(context, showTopline) {

    override fun initRootView() {
        mView = getView(R.layout.adstyle5_feed_detail_recommend)
    }

}
