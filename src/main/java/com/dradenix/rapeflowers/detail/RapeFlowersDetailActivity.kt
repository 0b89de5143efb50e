/*
 * Adapts the shared flowers detail screen to rape flowers by overriding its hooks. It names the
 * view model class and card presenter to create, and returns fixed share, map-enter and VIP
 * values. It also maps each screen action to its own statistics event. No state is kept: every
 * override returns a constant or fires events.
 */
package com.dradenix.rapeflowers.detail

import android.os.Bundle
import android.view.View

import com.dradenix.rapeflowers.view.RFlowersFeedbackDialog
import com.dradenix.router.annotation.Router
import com.dradenix.share.entity.ShareFromType
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager

import moji.com.mjweatherservicebase.detail.BaseFlowersDetailActivity
import moji.com.mjweatherservicebase.detail.BaseFlowersDetailCardPresenter
import moji.com.mjweatherservicebase.detail.BaseFlowersDetailViewModel
import moji.com.mjweatherservicebase.detail.RapeFlowersDetailViewModel

@Router(path = "rflowers/detail")
class RapeFlowersDetailActivity : BaseFlowersDetailActivity() {
    override fun getMapEnterFlag(): Int {
        return 5
    }

    override fun getShareFrom(): ShareFromType {
        return ShareFromType.RFlowersDetail
    }

    override fun getVipFrom(): Int {
        return 12
    }

    /**
     * Only the class is returned; creating the view model instance is left to the caller.
     */
    override fun getDetailViewModelClass(): Class<out BaseFlowersDetailViewModel?> {
        return RapeFlowersDetailViewModel::class.java
    }

    override fun getCardPresenter(viewById: View): BaseFlowersDetailCardPresenter {
        return RapeFlowersDetailCardPresenter(viewById)
    }

    /**
     * Logs the click with value "1", then adds the dialog with spot_id in its arguments, then logs
     * that the alert was shown. commitAllowingStateLoss lets the add go through even after the
     * activity has saved its state, at the cost of the dialog not being restored then. The null
     * tag means the dialog cannot later be found by tag.
     */
    override fun showFeedbackDialog(spotId: Int) {
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSTOP_FEEDBACK_CK, "1")
        val statusDialog = RFlowersFeedbackDialog()
        val args = Bundle()
        args.putInt("spot_id", spotId)
        statusDialog.arguments = args
        supportFragmentManager.beginTransaction().add(statusDialog, null).commitAllowingStateLoss()
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSTOP_ALERT_SW)
    }

    override fun eventEnterMain() {
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSDETAILS_PAGE_SW)
    }

    override fun eventShareClick() {
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSDETAILS_SHARE_CK)
    }

    override fun eventScroll() {
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSDETAILS_PAGEUP_SD)
    }

    override fun eventImageCicked() {
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSDETAILS_PHOTO_CK)

    }

    override fun eventSubScribeCk() {
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSTOP_SUBSCRIBE_CK, "1")

    }

}
