/*
 * Decides, for each city keyed by AreaInfo.cacheKey, whether a main-page card icon may show, and
 * hides it while a competing element reports itself visible: a background ad, avatar ads, the
 * small window, the short curve or the ad bubble. getViewModule registers the city's icon and
 * attaches an observer to the card LiveData of MainPageCardViewModule, and updateCityData triggers
 * a request. The observer filters and sorts the returned cards and stores the chosen one on the
 * icon. Each state callback records visibility, then either hides a showing icon or schedules a
 * delayed show, and finally notifies navigation listeners. All state lives in this singleton's
 * maps and is driven from the UI thread.
 */
package com.dradenix.card.mainpage

import android.text.TextUtils
import android.view.View
import androidx.annotation.UiThread
import androidx.collection.SparseArrayCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dradenix.card.data.WeatherCardPreference
import com.dradenix.card.mainpage.data.MainPageCardViewModule
import com.dradenix.card.mainpage.listener.AdEggStateListener
import com.dradenix.card.mainpage.listener.AvatarWindowStateListener
import com.dradenix.card.mainpage.listener.BGADStateListener
import com.dradenix.card.mainpage.listener.MainPageCardStateListener
import com.dradenix.card.mainpage.listener.MainPageShortCurveStateListener
import com.dradenix.card.mainpage.listener.NavigateIconStateListener
import com.dradenix.card.mainpage.view.WeatherNegativeScreenIcon
import com.dradenix.card.util.TimeUtil
import com.dradenix.common.area.AreaInfo
import com.dradenix.http.card.NewCardResp
import com.dradenix.http.card.NewCardRespCards
import com.dradenix.mjad.avatar.AvatarADStateListener
import com.dradenix.mjad.avatar.AvatarDynamicADStateListener
import com.dradenix.mjad.avatar.AvatarSuitADStateListener
import com.dradenix.preferences.units.ELanguage
import com.dradenix.preferences.units.SettingCenter
import com.dradenix.tool.log.MJLogger
import com.dradenix.weathersence.sceneegg.SceneEggStateChangeListener
import java.util.Calendar
import java.util.Collections

/**
 * One shared instance acts as every listener, and the accessor functions near the end return this
 * same object typed as each interface.
 */
object MainPageCardManager : AvatarWindowStateListener, BGADStateListener, AvatarADStateListener,
    AvatarSuitADStateListener, MainPageShortCurveStateListener, SceneEggStateChangeListener,
    AvatarDynamicADStateListener, AdEggStateListener {

    const val TAG = "MainPageCardManager"

    /**
     * This flag is global rather than per city: the last background-ad report from any city sets
     * it, and while it is true shouldShowNavigateIcon returns false for every city.
     */
    private var adbgVisible = false

    /**
     * While true, shouldShowNavigateIcon blocks the icon, and notifyNaviListener reports the
     * navigation as hidden.
     */
    private var naviStateSuppressed = false

    /**
     * Holds the icon registered for each city by getViewModule. A city with no entry can never
     * show the icon, and cancelScheduledShow needs the entry to reach the view that holds posted
     * runnables.
     */
    private val cardViewGroupMap = SparseArrayCompat<WeatherNegativeScreenIcon>()

    /**
     * Cached by loadLanguage, and needShowNewCard requires it, so a language change has no effect
     * here until loadLanguage runs again.
     */
    private var isChineseLanguage = true

    /**
     * These maps hold the last visibility each listener reported per city. A missing key reads as
     * null, which every check treats as not showing.
     */
    private val avatarADVisibleMap = SparseArrayCompat<Boolean>()
    private val avatarSuitADVisibleMap = SparseArrayCompat<Boolean>()
    private val avatarDynamicADVisibleMap = SparseArrayCompat<Boolean>()
    private val avatarWindowVisibleMap = SparseArrayCompat<Boolean>()
    private val shortCurveVisibleMap = SparseArrayCompat<Boolean>()
    private val adEggVisibleMap = SparseArrayCompat<Boolean>()

    /**
     * Listeners are keyed by city, so a second registration for the same city replaces the first.
     */
    private val naviIconListenerMap = SparseArrayCompat<NavigateIconStateListener>()
    private val cardStateListenerMap = SparseArrayCompat<MainPageCardStateListener>()

    /**
     * Kept so that getViewModule can detach a city's previous observer before attaching a new one.
     */
    private val liveDataObserverMap = SparseArrayCompat<InternalLiveDataObserver>()

    /**
     * Pending delayed shows by city, so that a newer schedule or onExit can remove the old
     * runnable from the icon's queue.
     */
    private val showingRunnableMap = SparseArrayCompat<ShowingRunnable>()

    /**
     * Runs on first access to the object, so the language flag is set before any needShowNewCard
     * check.
     */
    init {
        loadLanguage()
    }

    /**
     * These helpers return true for a null areaInfo or for a missing or false entry. Only a
     * recorded true blocks the icon.
     */
    private fun isNotShowingAdEgg(areaInfo: AreaInfo?): Boolean {
        return !(areaInfo != null && adEggVisibleMap[areaInfo.cacheKey] == true)
    }

    private fun isNotShowingAvatarAD(areaInfo: AreaInfo?): Boolean {
        return !(areaInfo != null && avatarADVisibleMap[areaInfo.cacheKey] == true)
    }

    private fun isNotShowingAvatarDynamicAD(areaInfo: AreaInfo?): Boolean {
        return !(areaInfo != null && avatarDynamicADVisibleMap[areaInfo.cacheKey] == true)
    }

    private fun isNotShowingAvatarSuitAD(areaInfo: AreaInfo?): Boolean {
        return !(areaInfo != null && avatarSuitADVisibleMap[areaInfo.cacheKey] == true)
    }

    private fun isNotShowingAvatarWindow(areaInfo: AreaInfo?): Boolean {
        return !(areaInfo != null && avatarWindowVisibleMap[areaInfo.cacheKey] == true)
    }

    /**
     * Both the view's VISIBLE state and the icon's own isIconVisible flag must hold. A null icon
     * counts as not showing, which lets callers skip hiding an icon that is absent.
     */
    private fun isIconShowing(icon: WeatherNegativeScreenIcon?): Boolean {
        return icon != null
                && icon.visibility == View.VISIBLE
                && icon.isIconVisible
    }

    /**
     * 卡片数据性质查验
     */
    private fun isCardReadyToShow(cityId: Int, card: NewCardRespCards?): Boolean {
        // A card passes this check only if classify is non-empty, isSeason and isHome are both
        // exactly 1, and cardData has at least one entry. For example, a card with isHome 0 is
        // rejected here.
        if (card == null
            || TextUtils.isEmpty(card.classify)
            || card.isSeason != 1
            || card.isHome != 1
            || card.cardData.isNullOrEmpty()
        ) {
            return false
        }
        // For classify "SIRIASIS", at least one cardData entry must also have type 0 and a
        // non-empty levelDesc; otherwise the card is dropped.
        if (TextUtils.equals("SIRIASIS", card.classify)
            && !card.cardData.any { !TextUtils.isEmpty(it.levelDesc) && it.type == 0 }
        ) {
            return false
        }
        // Finally, cardTime must cover the current moment, as judged by TimeUtil.checkTimeRange
        // against a fresh Calendar.
        if (!TimeUtil.checkTimeRange(card.cardTime, Calendar.getInstance())) {
            return false
        }
        return true
    }

    /**
     * Does nothing when no card-state listener is registered for the city.
     */
    private fun notifyCardStateChanged(areaInfo: AreaInfo?, visible: Boolean) {
        if (areaInfo == null) {
            return
        }
        val listener = cardStateListenerMap[areaInfo.cacheKey]
        listener?.onCardStateChanged(areaInfo, visible)
    }

    /**
     * The runnable is posted on the city's icon, so nothing is scheduled unless that icon is
     * registered and attached to a window.
     */
    private fun scheduleShow(areaInfo: AreaInfo?) {
        if (areaInfo == null) {
            return
        }
        val group = cardViewGroupMap[areaInfo.cacheKey]
        if (group == null || !ViewCompat.isAttachedToWindow(group)) {
            return
        }
        // Cancelling first keeps at most one pending show per city, so rapid state changes restart
        // the 350 ms delay instead of stacking runnables.
        cancelScheduledShow(areaInfo)
        val showingRunnable = ShowingRunnable(areaInfo)
        showingRunnableMap.put(areaInfo.cacheKey, showingRunnable)
        // The runnable checks every condition again when it fires, so a competing element that
        // appears during the delay still prevents the show.
        group.postDelayed(showingRunnable, 350)
    }

    private fun cancelScheduledShow(areaInfo: AreaInfo?) {
        if (areaInfo == null) {
            return
        }
        // Removal goes through the registered icon, so without one the method returns early.
        val group = cardViewGroupMap[areaInfo.cacheKey] ?: return
        val showingRunnable = showingRunnableMap[areaInfo.cacheKey]
        if (showingRunnable != null) {
            group.removeCallbacks(showingRunnable)
            showingRunnableMap.remove(areaInfo.cacheKey)
        }
    }

    /**
     * Showing re-applies the card already stored in icon.data, and hiding passes null. Neither
     * path changes icon.data, so a later show restores the same card. The card-state listener is
     * notified first, then the navigation listener.
     */
    private fun applyIconVisibility(
        icon: WeatherNegativeScreenIcon?,
        visible: Boolean,
        areaInfo: AreaInfo?
    ) {
        if (icon == null) {
            return
        }
        MJLogger.i("MainPageCardManager", "setIconVisibility visible:$visible  area:$areaInfo")
        if (visible) {
            icon.setIcon(icon.data)
        } else {
            icon.setIcon(null)
        }
        notifyCardStateChanged(areaInfo, visible)
        notifyNaviListener(areaInfo)
    }

    /**
     * Sends two signals. The icon state reports whether shouldShowNavigateIcon allows the icon,
     * not whether it is currently visible. The navigation state is false while suppressed or while
     * the ad bubble is recorded visible for the city, and true otherwise.
     */
    private fun notifyNaviListener(areaInfo: AreaInfo?) {
        if (areaInfo == null) {
            return
        }
        val listener = naviIconListenerMap[areaInfo.cacheKey]
        if (listener != null) {
            if (shouldShowNavigateIcon(areaInfo)) {
                listener.onIconStateChange(areaInfo, true)
            } else {
                listener.onIconStateChange(areaInfo, false)
            }
            if (naviStateSuppressed || !isNotShowingAdEgg(areaInfo)) {
                // 导航广告出现时隐藏导航
                listener.onNaviStateChange(areaInfo, false)
            } else {
                listener.onNaviStateChange(areaInfo, true)
            }
        }
    }

    /**
     * A null listener or null area is ignored and leaves any existing entry in place; the same
     * holds for addNaviIconStateListener.
     */
    fun addCardStateListener(areaInfo: AreaInfo?, listener: MainPageCardStateListener?) {
        if (listener != null && areaInfo != null) {
            cardStateListenerMap.put(areaInfo.cacheKey, listener)
        }
    }

    fun addNaviIconStateListener(areaInfo: AreaInfo?, listener: NavigateIconStateListener?) {
        if (listener != null && areaInfo != null) {
            naviIconListenerMap.put(areaInfo.cacheKey, listener)
        }
    }

    /**
     * Returns null, after hiding an icon that is showing, when new cards are disabled, areaInfo is
     * null, or the fragment is not added or is detached. Otherwise it registers the icon and wires
     * an observer for the city.
     */
    fun getViewModule(
        fragment: Fragment?,
        areaInfo: AreaInfo?,
        icon: WeatherNegativeScreenIcon?
    ): MainPageCardViewModule? {

        if (needShowNewCard().not()
            || areaInfo == null
            || fragment == null
            || !fragment.isAdded
            || fragment.isDetached
        ) {
            if (isIconShowing(icon)) {
                applyIconVisibility(icon, false, areaInfo)
            }
            return null
        }

        // 存入icon
        cardViewGroupMap.put(areaInfo.cacheKey, icon)

        // The icon is registered before this check, so non-location cities still have an icon
        // entry, but they never get a view model or an observer.
        if (!areaInfo.isLocation) {
            if (isIconShowing(icon)) {
                applyIconVisibility(icon, false, areaInfo)
            }
            return null
        }

        // ViewModelProviders scopes the view model to the fragment, so repeated calls with the
        // same fragment reach the same instance and its LiveData.
        val viewModule = ViewModelProviders.of(fragment)[MainPageCardViewModule::class.java]
        val liveData: LiveData<NewCardResp>? = viewModule.getCard(areaInfo)

        val dataObserver = liveDataObserverMap[areaInfo.cacheKey]
        // Both the stored observer and any other observers tied to this fragment are removed
        // before the new one is attached, so repeated calls do not deliver each response twice.
        if (liveData != null && liveData.hasObservers()) {
            if (dataObserver != null) {
                liveData.removeObserver(dataObserver)
            }
            liveData.removeObservers(fragment)
        }
        // The stale entry is dropped even when getCard returns null, which leaves the city with no
        // observer.
        liveDataObserverMap.remove(areaInfo.cacheKey)
        if (liveData != null) {
            val observer = InternalLiveDataObserver(areaInfo)
            liveData.observe(fragment, observer)
            liveDataObserverMap.put(areaInfo.cacheKey, observer)
        }
        return viewModule
    }

    /**
     * Only ELanguage.CN counts as Chinese; any other language disables new cards through
     * needShowNewCard.
     */
    fun loadLanguage() {
        val currentLanguage = SettingCenter.getInstance().currentLanguage
        this.isChineseLanguage = currentLanguage == ELanguage.CN
    }

    /**
     * A new WeatherCardPreference is read on each call, so a change to that preference takes
     * effect immediately, unlike the cached language.
     */
    fun needShowNewCard(): Boolean {
        return WeatherCardPreference().needShowNewCard() && isChineseLanguage
    }

    /**
     * 全局ADBG状态变化
     *
     * @param areaInfo
     * @param visible
     */
    @UiThread
    override fun onADBGStateChange(areaInfo: AreaInfo?, visible: Boolean) {
        // The flag is updated before the null check, so a report with a null areaInfo still
        // changes it for all cities.
        adbgVisible = visible
        if (areaInfo == null) {
            return
        }
        MJLogger.i(TAG, "onADBGStateChange visible:$visible  area:${areaInfo.cacheKey}")

        val icon = cardViewGroupMap[areaInfo.cacheKey]
        // At most one branch runs. It hides the icon if the ad appeared while the icon was
        // showing, or schedules a show if nothing blocks the icon, the icon is not showing, new
        // cards are enabled and the city is a location. For example, visible false with the icon
        // already showing matches neither branch.
        when {
            visible && isIconShowing(icon) -> {
                // 背景广告出现，隐藏icon
                applyIconVisibility(icon, false, areaInfo)
            }
            shouldShowNavigateIcon(areaInfo)
                    && !isIconShowing(icon)
                    && needShowNewCard()
                    && areaInfo.isLocation -> {
                // 背景广告消失，icon没显示。进行调度显示
                scheduleShow(areaInfo)
            }
        }
        // Navigation listeners are notified on every report, even when the icon itself did not
        // change.
        notifyNaviListener(areaInfo)
    }

    /**
     * 导航动画气泡的出现监听
     *
     * @param areaInfo
     * @param visible true 出现 气泡
     *                false 消失 气泡
     */
    @UiThread
    override fun onAdEggStateChanged(areaInfo: AreaInfo?, visible: Boolean) {
        if (areaInfo == null) {
            return
        }
        MJLogger.i(TAG, "onAdEggStateChanged visible:$visible  area:${areaInfo.cacheKey}")
        // The state is recorded before the checks below, so shouldShowNavigateIcon and
        // notifyNaviListener already see the new bubble state.
        adEggVisibleMap.put(areaInfo.cacheKey, visible)
        val icon = cardViewGroupMap[areaInfo.cacheKey]
        when {
            visible && isIconShowing(icon) -> {
                // 气泡出现，隐藏icon
                applyIconVisibility(icon, false, areaInfo)
            }
            shouldShowNavigateIcon(areaInfo)
                    && !isIconShowing(icon)
                    && needShowNewCard()
                    && areaInfo.isLocation -> {
                // 气泡消失，icon没显示。进行调度显示
                scheduleShow(areaInfo)
            }
        }

        notifyNaviListener(areaInfo)
    }

    /**
     * 天气形象广告出现监听
     *
     * @param areaInfo
     * @param visible true 出现广告
     *                false 消失广告
     */
    @UiThread
    override fun onAvatarADStateChanged(areaInfo: AreaInfo?, visible: Boolean) {
        if (areaInfo == null) {
            return
        }
        MJLogger.i(TAG, "onAvatarADStateChanged visible:$visible  area:${areaInfo.cacheKey}")
        // The state is recorded first. So when visible is true but the icon is not showing, the
        // second branch finds shouldShowNavigateIcon false and schedules nothing.
        avatarADVisibleMap.put(areaInfo.cacheKey, visible)
        val icon = cardViewGroupMap[areaInfo.cacheKey]
        when {
            visible && isIconShowing(icon) -> {
                // 天气形象广告出现，隐藏icon
                applyIconVisibility(icon, false, areaInfo)
            }
            shouldShowNavigateIcon(areaInfo) -> {
                if (!isIconShowing(icon) && needShowNewCard() && areaInfo.isLocation) {
                    // 天气形象广告消失，icon没显示。进行调度显示
                    scheduleShow(areaInfo)
                }
            }
        }
        notifyNaviListener(areaInfo)
    }

    /**
     * 天气形象动态广告出现监听
     *
     * @param areaInfo
     * @param visible true 出现广告
     *                false 消失广告
     */
    override fun onAvatarDynamicADStateChanged(areaInfo: AreaInfo?, visible: Boolean) {
        if (areaInfo == null) {
            return
        }
        MJLogger.i(
            TAG,
            "onAvatarDynamicADStateChanged visible:$visible  area:${areaInfo.cacheKey}"
        )
        // This handler follows the same record-then-decide order as the other avatar handlers,
        // blocking the icon for this city only while the recorded value is true.
        avatarDynamicADVisibleMap.put(areaInfo.cacheKey, visible)
        val icon = cardViewGroupMap[areaInfo.cacheKey]
        when {
            visible && isIconShowing(icon) -> {
                // 天气形象 动态广隐藏icon
                applyIconVisibility(icon, false, areaInfo)
            }
            shouldShowNavigateIcon(areaInfo) -> {
                if (!isIconShowing(icon) && needShowNewCard() && areaInfo.isLocation) {
                    // 天气形象 动态广告消失，icon没显示。进行调度显示
                    scheduleShow(areaInfo)
                }
            }
        }
        notifyNaviListener(areaInfo)
    }

    /**
     * 天气形象系列装扮广告出现监听
     *
     * @param areaInfo
     * @param visible true 出现广告
     *                false 消失广告
     */
    @UiThread
    override fun onAvatarSuitADStateChanged(areaInfo: AreaInfo?, visible: Boolean) {
        if (areaInfo == null) {
            return
        }
        MJLogger.i(TAG, "onAvatarSuitADStateChanged visible:$visible  area:${areaInfo.cacheKey}")
        // The suit-ad state is recorded per city, and while it is true shouldShowNavigateIcon
        // blocks the icon for this city only.
        avatarSuitADVisibleMap.put(areaInfo.cacheKey, visible)
        val icon = cardViewGroupMap[areaInfo.cacheKey]
        when {
            visible && isIconShowing(icon) -> {
                // 装扮广告出现，隐藏icon
                applyIconVisibility(icon, false, areaInfo)
            }
            shouldShowNavigateIcon(areaInfo) -> {
                if (!isIconShowing(icon) && needShowNewCard() && areaInfo.isLocation)
                // 装扮广告消失，icon没显示。进行调度显示
                    scheduleShow(areaInfo)
            }
        }
        notifyNaviListener(areaInfo)
    }

    /**
     * 外部释放相关资源的节点：如销毁
     */
    fun onExit(areaInfo: AreaInfo?) {
        if (areaInfo == null) {
            return;
        }
        cancelScheduledShow(areaInfo)
    }

    /**
     * 短临曲线出现监听
     *
     * @param areaInfo
     * @param visible true 出现曲线
     *                false 消失曲线
     */
    @UiThread
    override fun onShortCurveStateChanged(areaInfo: AreaInfo?, visible: Boolean) {
        if (areaInfo == null) {
            return
        }
        MJLogger.i(TAG, "onShortCurveStateChanged visible:$visible  area:${areaInfo.cacheKey}")
        // Unlike the other maps, this one is read directly inside shouldShowNavigateIcon rather
        // than through a helper, with the same rule that only true blocks the icon.
        shortCurveVisibleMap.put(areaInfo.cacheKey, visible)
        val icon = cardViewGroupMap[areaInfo.cacheKey]
        when {
            visible && isIconShowing(icon) -> {
                // 短临曲线出现，隐藏icon
                applyIconVisibility(icon, false, areaInfo)
            }
            shouldShowNavigateIcon(areaInfo) -> {
                if (!isIconShowing(icon) && needShowNewCard() && areaInfo.isLocation) {
                    // 短临曲线消失，icon没显示。进行调度显示
                    scheduleShow(areaInfo)
                }
            }
        }
        notifyNaviListener(areaInfo)
    }

    /**
     * 天气形象小视窗出现监听
     *
     * @param areaInfo
     * @param visible true 出现小视窗
     *                false 消失小视窗
     */
    @UiThread
    override fun onWindowStateChange(areaInfo: AreaInfo?, visible: Boolean) {
        if (areaInfo == null) {
            return
        }
        MJLogger.i(TAG, "onWindowStateChange visible:$visible  area:${areaInfo.cacheKey}")
        // While the recorded value is true, the small window blocks the icon for this city.
        avatarWindowVisibleMap.put(areaInfo.cacheKey, visible)
        val icon = cardViewGroupMap[areaInfo.cacheKey]
        when {
            visible && isIconShowing(icon) -> {
                // 天气形象小视窗出现，隐藏icon
                applyIconVisibility(icon, false, areaInfo)
            }
            shouldShowNavigateIcon(areaInfo) -> {
                if (!isIconShowing(icon) && needShowNewCard() && areaInfo.isLocation) {
                    // 天气形象小视窗消失，icon没显示。进行调度显示
                    scheduleShow(areaInfo)
                }
            }
        }
        notifyNaviListener(areaInfo)
    }

    /**
     * This does not check needShowNewCard or isLocation; every caller that schedules or shows the
     * icon adds those checks itself.
     */
    fun shouldShowNavigateIcon(areaInfo: AreaInfo?): Boolean {
        if (areaInfo == null) {
            return false
        }
        val icon = cardViewGroupMap[areaInfo.cacheKey]
        // The icon may show only if no background ad, suppression, avatar ad, suit ad, small
        // window, dynamic ad, ad bubble or short curve is active. A missing entry in a per-city map
        // counts as not showing.
        return !adbgVisible
                && !naviStateSuppressed
                && shortCurveVisibleMap[areaInfo.cacheKey] != true
                && isNotShowingAvatarAD(areaInfo)
                && isNotShowingAvatarSuitAD(areaInfo)
                && isNotShowingAvatarWindow(areaInfo)
                && isNotShowingAvatarDynamicAD(areaInfo)
                && isNotShowingAdEgg(areaInfo)
                && icon != null
    }

    /**
     * Only location cities, with new cards enabled, trigger a request. The navigation listener is
     * told about the request right after tryRequest is called, before any response arrives through
     * the observer.
     */
    fun updateCityData(areaInfo: AreaInfo?, viewModule: MainPageCardViewModule?) {
        if (needShowNewCard() && viewModule != null && areaInfo != null) {
            if (areaInfo.isLocation) {
                viewModule.tryRequest(areaInfo, false)
                naviIconListenerMap[areaInfo.cacheKey]?.onCardDataRequested(areaInfo)
            }
        }
    }

    /**
     * Each accessor returns this same singleton, so every listener type shares the state above.
     */
    fun getADBGWindowStateListener(): BGADStateListener = this
    fun getADEggStateChangeListener(): AdEggStateListener = this
    fun getAvatarDynamicStateListener(): AvatarDynamicADStateListener = this
    fun getAvatarStateListener(): AvatarADStateListener = this
    fun getAvatarSuitStateListener(): AvatarSuitADStateListener = this
    fun getAvatarWindowStateListener(): AvatarWindowStateListener = this
    fun getMainPageShortCurveStateListener(): MainPageShortCurveStateListener = this
    fun getSceneEggStateChangeListener(): SceneEggStateChangeListener = this

    /**
     * One instance exists per city, bound to the fragment lifecycle by getViewModule; it captures
     * only the area and reads the icon afresh on each change.
     */
    private class InternalLiveDataObserver(private val areaInfo: AreaInfo?) :
        Observer<NewCardResp?> {
        override fun onChanged(response: NewCardResp?) {
            if (areaInfo == null) {
                return
            }
            MJLogger.i(TAG, "InternalLiveDataObserver onChanged for city:${areaInfo.cacheKey}")
            val icon = cardViewGroupMap[areaInfo.cacheKey]
            // When new cards are disabled, the city is not a location, no icon is registered, or
            // the response has no cards, the stored data is cleared and the icon hidden, so a
            // later show cannot bring back an old card.
            if (!needShowNewCard()
                || areaInfo.isLocation.not()
                || icon == null
                || response == null
                || response.cards.isNullOrEmpty()
            ) {
                if (icon != null) {
                    icon.data = null
                }
                if (isIconShowing(icon)) {
                    applyIconVisibility(icon, false, areaInfo)
                }
                return
            }
            // Keeps the cards that pass isCardReadyToShow, in response order.
            val classifySet = mutableListOf<NewCardRespCards>()
            for (card in response.cards) {
                val check = isCardReadyToShow(response.cityID, card)
                if (check) {
                    classifySet.add(card)
                } else {
                    MJLogger.i(TAG, "data ${card?.classify} is not ready to show continue")
                }
            }
            if (classifySet.isEmpty()) {
                icon.data = null
                if (isIconShowing(icon)) {
                    applyIconVisibility(icon, false, areaInfo)
                }
                return
            }
            // After an ascending sort by sort and then cardId, the last element has the largest
            // sort value, with ties going to the largest cardId. For example, sort values 2, 5, 5
            // with cardIds 9, 3, 7 select the card with sort 5 and cardId 7.
            Collections.sort(classifySet, CardSortComparator());
            val targetData = classifySet[classifySet.size - 1]
            if (targetData != null) {
                icon.data = targetData
                // An icon already flagged visible swaps in the new card immediately; otherwise the
                // data waits on the icon until the next show.
                if (icon.isIconVisible) {
                    icon.setIcon(icon.data)
                }
            }
            // A delayed show is scheduled only when the icon is allowed and not already showing,
            // and the navigation listener is notified at once, before the show runs.
            if (shouldShowNavigateIcon(areaInfo)
                && !isIconShowing(icon)
                && needShowNewCard()
            ) {
                if (areaInfo.isLocation) {
                    scheduleShow(areaInfo)
                    notifyNaviListener(areaInfo)
                }
            }
        }
    }

    /**
     * Null cards order before non-null ones, and non-null cards order ascending, so the last
     * position holds the highest-ranked card.
     */
    private class CardSortComparator : Comparator<NewCardRespCards?> {
        override fun compare(
            first: NewCardRespCards?,
            second: NewCardRespCards?
        ): Int {
            if (first == null && second == null) {
                return 0;
            }
            if (first == null) {
                return -1;
            }
            if (second == null) {
                return 1;
            }
            // 1. sort 从小到大
            // 2. cardId 从小到大
            val keyOne = first.sort
            val keyTwo = second.sort
            if (keyOne == keyTwo) {
                // Ties on sort fall back to the cardId difference; only the sign of the result
                // matters to the sort.
                return first.cardId - second.cardId;
            }
            return keyOne - keyTwo
        }
    }

    /**
     * This runnable is posted with a 350 ms delay and decides again when it fires, using the
     * current maps rather than the state at scheduling time.
     */
    private class ShowingRunnable(private val areaInfo: AreaInfo?) : Runnable {
        override fun run() {
            if (areaInfo == null) {
                return
            }
            val icon = cardViewGroupMap[areaInfo.cacheKey]
            // Attachment is checked again because the icon may have been detached during the
            // delay, and any competing element that appeared in the meantime makes
            // shouldShowNavigateIcon false.
            if (icon != null
                && ViewCompat.isAttachedToWindow(icon)
                && shouldShowNavigateIcon(areaInfo)
                && !isIconShowing(icon)
                && needShowNewCard()
            ) {
                if (areaInfo.isLocation) {
                    applyIconVisibility(icon, true, areaInfo)
                }
            }
        }
    }
}
