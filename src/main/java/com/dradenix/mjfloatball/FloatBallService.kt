/*
 * Keeps a floating weather ball on screen in step with weather data, the current area, permissions
 * and badge schedules. Weather-provider and area changes only emit on refreshSubject, and a
 * throttled subscriber turns bursts of them into single refreshWeather calls on the main thread. A
 * separate 3-second interval re-matches the badge against the configured time periods.
 * onStartCommand shows the ball and starts a 900 ms poll that shows or hides it by overlay
 * permission and foreground scene. EventBus events toggle that poll, reload badge config or
 * forward push titles, and onDestroy undoes the registrations made in onCreate and hides the view.
 */
package com.dradenix.mjfloatball

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.bus.Bus
import com.dradenix.common.area.AreaInfo
import com.dradenix.mjfloatball.data.BadgeConfig
import com.dradenix.mjfloatball.data.BadgeConfigChangeEvent
import com.dradenix.mjfloatball.data.BadgeConfigPeriod
import com.dradenix.mjfloatball.data.FloatBallPreference
import com.dradenix.mjfloatball.data.FloatBallWeatherObserver
import com.dradenix.mjfloatball.data.ListenLauncherEvent
import com.dradenix.mjfloatball.data.UpdateFloatBallEvent
import com.dradenix.mjfloatball.receiver.LockScreenReceiver
import com.dradenix.mjfloatball.util.FloatBallHelper
import com.dradenix.mjfloatball.util.FloatBallPermissionHelper
import com.dradenix.mjfloatball.util.FloatOpsListener
import com.dradenix.mjfloatball.view.FloatBallView
import com.dradenix.mjfloatball.view.IFloatBallView
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.log.MJLogger
import com.dradenix.weatherprovider.provider.WeatherDataProvider
import com.dradenix.weatherprovider.provider.WeatherProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FloatBallService : LifecycleService() {

    companion object {
        /**
         * Boolean extra read in onStartCommand; when true the ball is shown even if it is set to
         * appear only over the launcher.
         */
        const val KEY_MANUAL = "manual"
        private const val TAG = "FloatBallService"
    }

    private val floatBallView: IFloatBallView by lazy {
        FloatBallView(AppDelegate.getAppContext())
    }

    /**
     * The callback runs on the main looper and only emits on refreshSubject, so a burst of
     * provider notifications passes through the throttle instead of reloading weather once per
     * notification.
     */
    private val weatherObserver by lazy {
        FloatBallWeatherObserver(Handler(Looper.getMainLooper())) {
            refreshSubject.onNext(Unit)
        }
    }

    private val lockScreenReceiver by lazy {
        LockScreenReceiver()
    }

    private val prefs by lazy {
        FloatBallPreference()
    }

    private val disposables = CompositeDisposable()

    /**
     * Public so other code can request a refresh; emissions are coalesced by the throttleLast
     * subscription set up in onCreate.
     */
    val refreshSubject: PublishSubject<Unit> = PublishSubject.create()

    private var launcherDisposable: Disposable? = null

    /**
     * Null when badges are disabled, the stored config is empty or it fails to parse; reloaded on
     * BadgeConfigChangeEvent.
     */
    private var badgePeriods: List<BadgeConfigPeriod>? = null

    private val floatOpsListener = FloatOpsListener(this::onFloatOpsChange)

    override fun onCreate() {
        super.onCreate()
        contentResolver.registerContentObserver(
                WeatherDataProvider.getAllWeatherUri(packageName),
                true, weatherObserver
        )
        MJAreaManager.getCurrentAreaLiveData().observe(this,
                Observer<AreaInfo> { _ ->
                    refreshSubject.onNext(Unit)
                })
        Bus.getInstance().register(this)
        lockScreenReceiver.register(this)
        floatOpsListener.register()

        // throttleLast emits only the last item of each 500 ms window, e.g. emissions at 0, 100
        // and 400 ms produce one refreshWeather when the window closes.
        disposables.add(refreshSubject.throttleLast(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    refreshWeather()
                }, {
                    MJLogger.e(TAG, "Refresh data failed.", it)
                }))

        // Periods are loaded before the first refreshBadge so the badge is right at once; the
        // interval then ticks first at 500 ms and every 3000 ms, so a period boundary shows up
        // within about 3 s.
        badgePeriods = loadBadgePeriods()
        refreshBadge()
        disposables.add(Observable.interval(500, 3000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    refreshBadge()
                }, {
                    MJLogger.e(TAG, "Badge refresh failed.", it)
                }))
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.getInstance().unRegister(this)
        contentResolver.unregisterContentObserver(weatherObserver)
        lockScreenReceiver.unregister(this)
        disposables.dispose()
        launcherDisposable?.dispose()
        launcherDisposable = null
        floatOpsListener.unregister()
        // Removes the ball when the service dies so no overlay is left behind.
        floatBallView.hide(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onListenLauncherEvent(event: ListenLauncherEvent) {
        if (event.mShouldListen) {
            startListenLauncher()
        } else {
            // Only disposes; the field is nulled the next time startListenLauncher runs.
            launcherDisposable?.dispose()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBadgeConfigChangeEvent(event: BadgeConfigChangeEvent) {
        badgePeriods = loadBadgePeriods()
        refreshBadge()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdate(event: UpdateFloatBallEvent) {
        // Ignores blank titles and pushes while the ball is hidden; weather is refreshed first so
        // the view holds current data when the push is shown.
        if (floatBallView.isShow() && !event.title.isBlank()) {
            refreshWeather()
            floatBallView.onPushReceived(event.title, event.intent)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        refreshWeather()
        val manual = intent?.getBooleanExtra(KEY_MANUAL, false) ?: false
        // Shows the ball immediately when the start was manual, when display is not limited to the
        // launcher, or when usage permission is missing; the launcher poll started next may then
        // hide it again.
        if (manual || !FloatBallManager.shouldShowOnlyLauncher() ||
                !FloatBallPermissionHelper.hasUsagePermission()) {
            floatBallView.show()
        }
        startListenLauncher()
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Both arguments are ignored; any change re-runs showIfAvailable(false).
     */
    private fun onFloatOpsChange(type: String, permission: String) {
        FloatBallManager.showIfAvailable(false)
    }

    private fun refreshWeather() {
        // Prefers the location area and falls back to the current area; each missing piece logs,
        // calls onError and returns without touching the view further.
        val areaInfo = MJAreaManager.getLocationArea()
                ?: (MJAreaManager.getCurrentArea() ?: return kotlin.run {
                    MJLogger.i(TAG, "Area data null")
                    floatBallView.onError()
                })
        val weatherData = WeatherProvider.getInstance()
                .getWeather(areaInfo) ?: return kotlin.run {
            MJLogger.i(TAG, "Weather data null")
            floatBallView.onError()
        }
        val detail = weatherData.mDetail ?: return kotlin.run {
            MJLogger.i(TAG, "Weather data null")
            floatBallView.onError()
        }
        // Weather data older than two hours is treated as invalid
        if (abs(System.currentTimeMillis() - detail.mTimeStamp) > 7200000L) {
            MJLogger.i(TAG, "Weather data invalid, weather timestamp:${detail.mTimeStamp}, " +
                    "current:${System.currentTimeMillis()}")
            floatBallView.onError()
        } else {
            MJLogger.i(TAG, "Refresh weather data succeed.")
            floatBallView.onWeatherData(areaInfo, weatherData)
        }
    }

    private fun refreshBadge() {
        findCurrentPeriod().run {
            // A null period turns the badge off and passes null as the period.
            floatBallView.onBadgeStatusChanged(this != null, this)
        }
    }

    private fun startListenLauncher() {

        // Disposing first keeps only one poll alive when this is called repeatedly from
        // onStartCommand and ListenLauncherEvent.
        launcherDisposable?.dispose()
        launcherDisposable = null

        if (!shouldListenLauncher()) {
            return
        }

        // First check at 200 ms, then every 900 ms; the map runs on the interval's scheduler and
        // only the show/hide calls are moved to the main thread.
        launcherDisposable = Observable.interval(200, 900, TimeUnit.MILLISECONDS)
                .map {
                    shouldShowFloatBall()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it) {
                        floatBallView.show()
                    } else {
                        floatBallView.hide()
                    }
                }, {
                    MJLogger.e(TAG, "listen launcher failed.", it)
                })
    }

    private fun findCurrentPeriod(): BadgeConfigPeriod? {

        if (badgePeriods.isNullOrEmpty()) {
            return null
        }

        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        // Current time encoded as HHmm, e.g. 1330
        val time = calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE)
        // Bounds are inclusive and the first matching period wins, e.g. 13:30 gives 1330, which
        // matches a period with start 1300 and end 1400.
        badgePeriods?.forEach { period ->
            if (time in period.start..period.end) {
                return period
            }
        }
        return null
    }

    private fun loadBadgePeriods(): List<BadgeConfigPeriod>? {
        val badgeConfig = prefs.badgeConfig
        // Returns null for a null or empty preference before trying to parse.
        badgeConfig.takeIf {
            !it.isNullOrEmpty()
        } ?: return null

        // runCatching turns malformed JSON into null; a config whose show flag is false also
        // yields null, which disables the badge.
        return kotlin.runCatching {
            Gson().fromJson(badgeConfig, BadgeConfig::class.java)
        }.getOrNull()?.run {
            if (show) periods else null
        }
    }

    private fun shouldShowFloatBall(): Boolean =
            FloatBallManager.isSupportedVersion() && FloatBallManager.canDrawOverlays()
                    && shouldShowInCurrentScene()

    /**
     * True when display is not restricted to the launcher, when usage permission is missing, or
     * when this app is in the background and FloatBallHelper.shouldShowFloatBall() agrees.
     */
    private fun shouldShowInCurrentScene() =
            (!FloatBallManager.shouldShowOnlyLauncher() ||
                    !FloatBallManager.hasUsagePermission() ||
                    (!FloatBallHelper.isAppForeground() && FloatBallHelper.shouldShowFloatBall()))

    /**
     * Unlike shouldShowInCurrentScene, this requires usage permission, so without it no poll runs
     * and the ball stays as onStartCommand left it.
     */
    private fun shouldListenLauncher(): Boolean = FloatBallManager.isSupportedVersion()
            && FloatBallManager.needShowFloatBall() && FloatBallManager.canDrawOverlays()
            && FloatBallManager.hasUsagePermission()
}
