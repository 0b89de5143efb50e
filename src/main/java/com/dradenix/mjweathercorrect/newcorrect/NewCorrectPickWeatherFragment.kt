/*
 * Lets the user pick a corrected weather condition from eight card options, where the rain and
 * snow cards also open a row of bubble sub-options, and sends the pick as a correction request.
 * Card and bubble clicks both go through updateCheckedState, which records or clears the selection
 * and sets the checked and dimmed look of every option in the group. On submit, the bubble model
 * is used if set, otherwise the card model, together with the current weather of the location area
 * and the last stored AMAP coordinates. On success it saves the feedback through
 * WeatherCorrectModel and tells the host WeatherNewCorrectActivity to replace the take-photo
 * fragment and request data.
 */
package com.dradenix.mjweathercorrect.newcorrect

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.base.MJFragment
import com.dradenix.http.rdimg.ShortFeedResp
import com.dradenix.http.wcr.WCRWeatherCorrectResp
import com.dradenix.http.wcr.WeatherCorrectRequest
import com.dradenix.location.MJLocationSource
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.mjweathercorrect.R
import com.dradenix.mjweathercorrect.model.WeatherCorrectModel
import com.dradenix.mjweathercorrect.model.WeatherIconModel
import com.dradenix.mjweathercorrect.ui.WeatherCorrectIconView
import com.dradenix.mjweathercorrect.ui.WeatherNewCorrectActivity
import com.dradenix.preferences.DefaultPrefer
import com.dradenix.preferences.ProcessPrefer
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback
import com.dradenix.statistics.EVENT_TAG
import com.dradenix.statistics.EventManager
import com.dradenix.tipview.MJTipView
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ToastTool
import com.dradenix.weatherprovider.data.Weather
import com.dradenix.weatherprovider.provider.WeatherProvider
import kotlinx.android.synthetic.main.fragment_correct_choose_weather.*

class NewCorrectPickWeatherFragment : MJFragment() {
    // Card that is checked right now; it goes back to null when the checked card is tapped again.
    private var mCheckedCardOptionView: WeatherCorrectIconView? = null
    private var mCheckedBubbleOptionView: WeatherCorrectIconView? = null
    private var mCheckedCardModel: WeatherIconModel? = null
    // Stays null when the "uncertainly" bubble is picked, so submitting falls back to the card
    // model.
    private var mCheckedBubbleModel: WeatherIconModel? = null
    // Both lists are set in onViewCreated; each list's order must match the index order of the
    // model list it is paired with in setupOptionViews.
    private lateinit var mBubbleOptionViews: List<WeatherCorrectIconView>
    private lateinit var mCardOptionViews: List<WeatherCorrectIconView>
    private lateinit var mWeatherCorrectModel: WeatherCorrectModel
    private lateinit var mFrom: String
    // Kept so that onDestroy can cancel a request that is still running.
    private var mRequest: WeatherCorrectRequest? = null
    // Stays 0.0 when no history location exists, and is then sent as it is.
    private var mLatitude = 0.0

    private var mLongitude = 0.0

    // Full pixel height that the bubble row grows to; mBubbleTopGap sets how far the content is
    // shifted up while the row is still short.
    private val mBubbleHeight = DeviceTool.dp2px(64f)
    private val mBubbleTopGap = DeviceTool.dp2px(57f)
    private lateinit var mPrefer: DefaultPrefer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sent as the parameter of the submit event.
        mFrom = arguments?.getString("from", "") ?: ""
        mWeatherCorrectModel = WeatherCorrectModel(AppDelegate.getAppContext())
        mPrefer = DefaultPrefer()
        val pos = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(),MJLocationSource.AMAP_LOCATION)
        if (null != pos) {
            mLatitude = pos.latitude
            mLongitude = pos.longitude
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_correct_choose_weather, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        mRequest?.cancelRequest()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateTipsText()
        // setupOptionViews reads optionModels[index] for each view, so a model list shorter than
        // eight throws.
        mCardOptionViews = arrayListOf(
            w0_view, w1_view, option_rain_view, option_snow_view,
            w4_view, w5_view, w6_view, w7_view
        )
        mBubbleOptionViews = arrayListOf(
            bubble_option_light,
            bubble_option_moderate, bubble_option_heavy, bubble_option_uncertainly
        )
        // Only the cards are set up here; the bubble views get their models only when a rain or
        // snow card is chosen.
        setupOptionViews(mCardOptionViews, mWeatherCorrectModel.weatherIconModels, this@NewCorrectPickWeatherFragment::onCardOptionClicked)
        submitView.setOnClickListener {
            submitFeedback()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Centres the indicator under the view. For example, with view.x 100, width 80 and indicator
    // width 20, the centre is 140 and the result is 130; the widths are halved with integer
    // division.
    private fun computeIndicatorX(view: WeatherCorrectIconView) : Float {
        val center = view.x + view.width/2
        return center - indicatorView.width/2
    }

    private fun isRainOrSnowOption(view: WeatherCorrectIconView) = view == option_rain_view || view == option_snow_view


    // The submit event is logged even when nothing is selected and no request goes out.
    private fun submitFeedback() {
        if (!DeviceTool.isConnected()) {
            //没有联网
            ToastTool.showToast(R.string.network_unaviable)
        } else {
            //尝试提交，没有选择则不提交
            submitCorrectionIfReady()
            EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_NEWDETAIL_SUBMIT, mFrom)
        }
    }

    // Pairs each view with the model at the same index. The icon is set only for a non-zero
    // resource id, so the current image stays otherwise. Every view is reset to unchecked and not
    // dimmed, and its click listener is replaced on each call.
    private fun setupOptionViews(
        optionViews: List<WeatherCorrectIconView>,
        optionModels: List<WeatherIconModel>,
        onClick: (WeatherCorrectIconView, WeatherIconModel) -> Unit
    ) {
        optionViews.forEachIndexed { index, view ->
            val model = optionModels[index]
            if (model.icon_res_id != 0) {
                view.setImageResource(model.icon_res_id)
            }
            view.setText(getString(model.description_id))
            view.setCheckedNoAnim(false)
            view.setDarkMode(false)
            view.setOnClickListener { onClick(view, model) }
        }
    }

    // Measures how many characters fit across the screen width minus two x25 margins, then inserts
    // a newline after that prefix. String.replace changes every match of the prefix, and when the
    // whole text fits the newline is added at the end.
    private fun updateTipsText() {
        val text = getString(R.string.correct_weather_tips)
        val maxWidth = DeviceTool.getScreenWidth() - AppDelegate.getAppContext().resources.getDimensionPixelSize(R.dimen.x25) * 2
        val line = tipsView.paint.breakText(text, 0, text.length, true, maxWidth.toFloat(), null)
        val hardLine = text.substring(0, line)
        tipsView.text = text.replace(hardLine, hardLine + "\n", false)
    }

    // Clears the bubble selection first, so a switch of card never submits an intensity that was
    // picked under the previous card.
    private fun onCardOptionClicked(view: WeatherCorrectIconView, model: WeatherIconModel) {
        mCheckedBubbleOptionView = null
        mCheckedBubbleModel = null
        val lastOptionView = mCheckedCardOptionView
        val options = mCardOptionViews

        val isOptionChanged = updateCheckedState(options, view, lastOptionView, model, {
            mCheckedCardOptionView = view
            mCheckedCardModel = model
        }, {
            mCheckedCardOptionView = null
            mCheckedCardModel = null
        })

        // Read from the previous card before the update, to know whether the bubble row is open
        // right now.
        val isLastOptionShowBubble = lastOptionView != null && isRainOrSnowOption(lastOptionView)
        // A change to rain or snow slides the indicator if the row is already open, or places it
        // and opens the row. A change to another card, or tapping rain or snow again, closes the
        // row if it was open.
        if (isOptionChanged && isRainOrSnowOption(view)) {
            setupOptionViews(mBubbleOptionViews, model.details, this@NewCorrectPickWeatherFragment::onBubbleOptionClicked)
            val x = computeIndicatorX(view)

            if (isLastOptionShowBubble) {
                indicatorView.animate()
                    .x(x)
                    .setDuration(300)
                    .start()
            } else {
                indicatorView.x = x
                animateBubble(true)
            }
        } else if (isLastOptionShowBubble) {
            animateBubble(false)
        }

        // Enabled only while a card is selected; tapping the selected card again unchecks it and
        // disables submit.
        submitView.isEnabled = isOptionChanged
    }

    // Bubble picks only change the bubble fields; the card selection and submit state stay as they
    // are.
    private fun onBubbleOptionClicked(view: WeatherCorrectIconView, model: WeatherIconModel) {
        val options = mBubbleOptionViews
        val lastOptionView = mCheckedBubbleOptionView
        updateCheckedState(options, view, lastOptionView, model, {
            mCheckedBubbleOptionView = view
            mCheckedBubbleModel = if (view == bubble_option_uncertainly) null else model
        }, {
            mCheckedBubbleOptionView = null
            mCheckedBubbleModel = null
        })
    }

    // Returns true when a view other than the last one was tapped. That view is then checked and
    // all the others are dimmed. Tapping the same view again unchecks every option and removes the
    // dimming. The choose event is logged only for a newly chosen option.
    private fun updateCheckedState(
        options: List<WeatherCorrectIconView>,
        optionView: WeatherCorrectIconView,
        lastOptionView: WeatherCorrectIconView?,
        optionModel: WeatherIconModel,
        onOptionChanged: () -> Unit,
        onOptionKept: () -> Unit
    ): Boolean {
        val isOptionChanged = optionView != lastOptionView
        if (isOptionChanged) {
            onOptionChanged()
        } else {
            onOptionKept()
        }

        for (opt in options) {
            if (isOptionChanged && opt == optionView) {
                opt.setChecked(true)
                opt.setDarkMode(false)
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_NEWDETAIL_CHOOSEWEATHER, optionModel.iconID.toString())
            } else {
                opt.setChecked(false)
                opt.setDarkMode(isOptionChanged)
            }
        }
        return isOptionChanged
    }

    private fun submitCorrectionIfReady() {
        // The bubble pick comes first, because it is the more specific condition under the chosen
        // card.
        val model = mCheckedBubbleModel ?: mCheckedCardModel
        if (null != model) {
            val locationArea = MJAreaManager.getLocationArea()
            if (null != locationArea) {
                val weather = WeatherProvider.getInstance().getWeather(locationArea)
                // Without a location area, weather or detail, nothing is sent and no loading is
                // shown.
                if (weather != null && weather.mDetail != null) {
                    val weatherDesc = DeviceTool.getStringById(model.description_id)
                    val iconID = model.iconID
                    requestCorrection(weather, iconID, weatherDesc, mLatitude, mLongitude)
                    if (activity != null && activity is WeatherNewCorrectActivity) {
                        (activity as WeatherNewCorrectActivity).showLoading(DeviceTool.getStringById(R.string.weather_correct_commiting))
                    }
                }
            }
        }
    }

    private fun requestCorrection(weather: Weather, iconID: Int, desc: String, latitude: Double, longitude: Double) {
        // Sent as an empty string when there is no short forecast content.
        var shortData = ""
        if (null != weather.mDetail.mShortData && !TextUtils.isEmpty(weather.mDetail.mShortData.content)) {
            shortData = weather.mDetail.mShortData.content
        }
        var correctionRequest = WeatherCorrectRequest(
            weather.mDetail.mCityId,
            weather.mDetail.mCondition.mIcon,
            weather.mDetail.mCondition.mCondition,
            iconID, desc, weather.mDetail.mStreetName,
            latitude, longitude, weather.mDetail.mCondition.mUpdatetime, shortData
        )
        mRequest = correctionRequest
        // Both callbacks return early once the fragment is no longer attached, so they don't touch
        // an activity that is gone.
        mRequest!!.execute(object : MJHttpCallback<WCRWeatherCorrectResp>() {
            // Shows a failure tip and hides the loading; the selection stays, so the user can
            // submit again.
            override fun onFailed(e: MJException) {
                if (activity == null || isDetached || !isAdded)
                    return
                MJTipView.Builder(AppDelegate.getAppContext())
                    .message(DeviceTool.getStringById(R.string.weather_correct_commit_fail))
                    .showMode(MJTipView.TipMode.FAIL)
                    .show()
                (activity as WeatherNewCorrectActivity).dismissLoading()
            }

            override fun onSuccess(result: WCRWeatherCorrectResp) {
                if (activity == null || isDetached || !isAdded)
                    return
                // Saves the time and details of this feedback, including the old and new weather
                // ids, the response id and the temperature, before the host moves to the photo
                // step.
                mWeatherCorrectModel.saveFeedBackTime()
                mPrefer.setHaveFeedBackPhoto(false)
                val data = ShortFeedResp.Data()
                data.correctDesc = desc
                data.correctIcon = iconID
                data.correctType = 2
                data.correctTime = System.currentTimeMillis()
                data.latitude = latitude
                data.longitude = longitude
                data.sourceDesc = weather.mDetail.mCondition.mCondition
                data.sourceIcon = weather.mDetail.mCondition.mIcon
                data.correctUserId = ProcessPrefer().userID
                data.isMyFeedBackData = true
                // The server id is also passed to replaceTakePhotoFragment below.
                data.correctId = result.id
                mWeatherCorrectModel.saveLastFeedBackData(data)
                mWeatherCorrectModel.saveLastCorrectOldWID(weather.mDetail.mCondition.mIcon)
                mWeatherCorrectModel.saveLastCorrectNewWID(iconID)
                mWeatherCorrectModel.saveCorrectID(result.id)
                mWeatherCorrectModel.saveLastCorrectTemp(weather.mDetail.mCondition.mTemperature)
                MJTipView.Builder(AppDelegate.getAppContext())
                    .message(DeviceTool.getStringById(R.string.weather_correct_commit_success))
                    .showMode(MJTipView.TipMode.SUCCESS)
                    .show()
                (activity as WeatherNewCorrectActivity).replaceTakePhotoFragment(result.id)
                (activity as WeatherNewCorrectActivity).requestData()
            }

        })
    }

    // Line breaking depends on screen width, so the tips text is split again after a configuration
    // change.
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateTipsText()
    }

    // Animates the bubble row's height between 0 and mBubbleHeight over 300 ms by applying a
    // ConstraintSet on each frame. The row is GONE at height 0. The top padding is set to minus
    // max(0, mBubbleTopGap - height), so while the row is short its content is drawn shifted
    // upward; for example, at height 20dp the shift is 37dp, and at full height it is 0.
    private fun animateBubble(isShow: Boolean) {

        val isLowEnd = DeviceTool.isLowEndDevice()
        val anim = if (isShow) ValueAnimator.ofInt(0, mBubbleHeight) else ValueAnimator.ofInt(mBubbleHeight, 0)
        anim.duration = 300
        anim.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                // The layout can be gone if the view is destroyed during the animation; the frame
                // is then skipped.
                val contentLayout: ConstraintLayout = content_view ?: return
                val height = animation.animatedValue as Int
                val constraintSet = ConstraintSet()
                constraintSet.clone(contentLayout)
                constraintSet.constrainHeight(R.id.bubbleView, height)
                constraintSet.applyTo(contentLayout)
                bubbleView.visibility = if (height != 0) View.VISIBLE else View.GONE
                val paddingTop = Math.max(0, mBubbleTopGap - height)
                bubbleView.setPadding(0, -paddingTop, 0, 0)
            }

        })
        // Low-end devices run only the linear height animation; others also fade alpha between 0.3
        // and 1 with a decelerating height.
        if (isLowEnd) {
            anim.start()
        } else {
            val alphaAnimator = if (isShow)
                ObjectAnimator.ofFloat(bubbleView, "alpha", 0.3f, 1.0f)
            else
                ObjectAnimator.ofFloat(bubbleView, "alpha", 1.0f, 0.3f)
            alphaAnimator.duration = 300
            anim.interpolator = DecelerateInterpolator()
            val set = AnimatorSet()
            set.playTogether(anim, alphaAnimator)
            set.start()
        }
    }
}
