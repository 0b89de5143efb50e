/*
 * A static registry that maps a service interface class to the set of implementation instances for
 * it. The static initializer runs registerAll once, when the class is first used, and fills two
 * groups: EventBus subscriber indexes under SubscriberInfoIndex and API lifecycle objects under
 * APILifeCycle. Each register call gets or creates the set for its key and adds one instance.
 * MJServiceLoader reads the map directly, and class initialization guarantees the map is filled
 * before that read.
 */
package moji.com.service_loader_lib;

import com.dradenix.MJAdModuleBusIndex;
import com.dradenix.MJAreaModuleBusIndex;
import com.dradenix.MJCreditBusIndex;
import com.dradenix.MJFeedBusIndex;
import com.dradenix.MJFloatBallBusIndex;
import com.dradenix.MJForumBusIndex;
import com.dradenix.MJLockScreenBusIndex;
import com.dradenix.MJMemberModuleBusIndex;
import com.dradenix.MJNewLiveViewBusIndex;
import com.dradenix.MJPersonalModuleBusIndex;
import com.dradenix.MJPostCardBusIndex;
import com.dradenix.MJRainbowBusIndex;
import com.dradenix.MJRedLeavesBusIndex;
import com.dradenix.MJRedPointBusIndex;
import com.dradenix.MJSakuraModuleBusIndex;
import com.dradenix.MJSkinShopBusIndex;
import com.dradenix.MJStarGazeBusIndex;
import com.dradenix.MJSunStrokeBusIndex;
import com.dradenix.MJSunglowBusIndex;
import com.dradenix.MJUserModuleBusIndex;
import com.dradenix.MJVideoTabModuleBusIndex;
import com.dradenix.MJWeatherCardBusIndex;
import com.dradenix.MJWeatherCoreBusIndex;
import com.dradenix.MJWeatherCorrectBusIndex;
import com.dradenix.MJWeatherServiceBaseBusIndex;
import com.dradenix.MJWebViewModuleBusIndex;
import com.dradenix.MJWidgetBusIndex;
import com.dradenix.MJZodiacBusIndex;
import com.dradenix.api.APILifeCycle;
import com.dradenix.credit.api.CreditAPILifeCycle;
import com.dradenix.mjfloatball.api.FloatBallAPILifeCycleHelper;
import com.dradenix.mjfloatball.api.JCAPILifeCycleHelper;
import com.dradenix.mjlockscreen.LockScreenAPILifeCycleHelper;
import com.dradenix.mjlockscreen.onepixelactivity.api.OnePixelAPILifeCycleHelper;
import com.dradenix.mjlunarphase.api.PhaseAPILifeCycleHelper;
import com.dradenix.mjweather.api.AppAPILifeCycle;
import com.dradenix.mjweather.api.PushSwitchLifeCycleHelper;
import com.dradenix.mjweather.helper.ShareAPILifeCycle;
import com.dradenix.mjweather.quicksetting.QuickSetingApiLifeCycle;
import com.dradenix.mjweather.setting.api.SettingAPILifeCycleHelper;
import com.dradenix.weathersence.api.SceneAPILifeCycle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

class MJServiceImplPool {
    /**
     * Keys are the interface classes passed to register. Values are HashSets, so iteration order
     * does not follow registration order, and an instance equal to one already present is dropped.
     * The map is package-visible and read directly by MJServiceLoader.
     */
    static Map<Class, Set<Object>> serviceImpls = new HashMap<>();

    static {
        // Because this runs during class initialization, the first MJServiceLoader lookup triggers
        // it before serviceImpls is read.
        registerAll();
    }


    /**
     * Every call creates fresh instances, so a second call adds them alongside the first batch
     * unless their equals treats them as the same.
     */
    static void registerAll() {
        // SubscriberInfoIndex is the EventBus interface for generated subscriber indexes, the type
        // an EventBus builder accepts through addIndex; this block registers 28 of them.
        register(SubscriberInfoIndex.class, new MJRainbowBusIndex());
        register(SubscriberInfoIndex.class, new MJNewLiveViewBusIndex());
        register(SubscriberInfoIndex.class, new MJFloatBallBusIndex());
        register(SubscriberInfoIndex.class, new MJRedLeavesBusIndex());
        register(SubscriberInfoIndex.class, new MJSkinShopBusIndex());
        register(SubscriberInfoIndex.class, new MJPersonalModuleBusIndex());
        register(SubscriberInfoIndex.class, new MJWeatherCoreBusIndex());
        register(SubscriberInfoIndex.class, new MJAreaModuleBusIndex());
        register(SubscriberInfoIndex.class, new MJLockScreenBusIndex());
        register(SubscriberInfoIndex.class, new MJFeedBusIndex());
        register(SubscriberInfoIndex.class, new MJWidgetBusIndex());
        register(SubscriberInfoIndex.class, new MJStarGazeBusIndex());
        register(SubscriberInfoIndex.class, new MJVideoTabModuleBusIndex());
        register(SubscriberInfoIndex.class, new MJRedPointBusIndex());
        register(SubscriberInfoIndex.class, new MJWeatherCardBusIndex());
        register(SubscriberInfoIndex.class, new MJWeatherServiceBaseBusIndex());
        register(SubscriberInfoIndex.class, new MJWeatherCorrectBusIndex());
        register(SubscriberInfoIndex.class, new MJPostCardBusIndex());
        register(SubscriberInfoIndex.class, new MJSunStrokeBusIndex());
        register(SubscriberInfoIndex.class, new MJForumBusIndex());
        register(SubscriberInfoIndex.class, new MJAdModuleBusIndex());
        register(SubscriberInfoIndex.class, new MJSunglowBusIndex());
        register(SubscriberInfoIndex.class, new MJCreditBusIndex());
        register(SubscriberInfoIndex.class, new MJZodiacBusIndex());
        register(SubscriberInfoIndex.class, new MJUserModuleBusIndex());
        register(SubscriberInfoIndex.class, new MJSakuraModuleBusIndex());
        register(SubscriberInfoIndex.class, new MJMemberModuleBusIndex());
        register(SubscriberInfoIndex.class, new MJWebViewModuleBusIndex());

        // The second group registers 12 APILifeCycle implementations under their shared interface
        // key.
        register(APILifeCycle.class, new ShareAPILifeCycle());
        register(APILifeCycle.class, new PushSwitchLifeCycleHelper());
        register(APILifeCycle.class, new SceneAPILifeCycle());
        register(APILifeCycle.class, new AppAPILifeCycle());
        register(APILifeCycle.class, new QuickSetingApiLifeCycle());
        register(APILifeCycle.class, new OnePixelAPILifeCycleHelper());
        register(APILifeCycle.class, new SettingAPILifeCycleHelper());
        register(APILifeCycle.class, new PhaseAPILifeCycleHelper());
        register(APILifeCycle.class, new FloatBallAPILifeCycleHelper());
        register(APILifeCycle.class, new LockScreenAPILifeCycleHelper());
        register(APILifeCycle.class, new CreditAPILifeCycle());
        register(APILifeCycle.class, new JCAPILifeCycleHelper());

    }


    /**
     * The raw Class key is not checked against impl's type, so the cast in getAllImpl holds only
     * if each registration pairs a class with a matching implementation.
     */
    static void register(Class serviceClass, Object impl) {
        Set<Object> objects = serviceImpls.get(serviceClass);
        // On the first call for a key, for example the first APILifeCycle registration, the lookup
        // returns null and a new set starts; later calls for that key reuse the same set.
        if (objects == null) {
            objects = new HashSet<>();
        }
        objects.add(impl);
        // The put matters only when the set was just created; for an existing key it stores the
        // same set again.
        serviceImpls.put(serviceClass, objects);
    }
}
