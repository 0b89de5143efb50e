/*
 * Routes lookups of API interfaces either to implementations registered in the current process or
 * to binder services in other processes of the same package. init stores the context and binds the
 * package's APIBGService, which acts as a registry mapping API class names to the service class
 * that hosts them. register publishes a local implementation to that registry, and queues it until
 * the registry binding is up. get, getAsync and connect resolve a service name from the registry,
 * bind the named service through RemoteServiceConn and wrap its binder in a dynamic proxy. All
 * static state is shared across threads under the class lock, and connect, disConnect, get,
 * getAsync and isConnected throw IllegalStateException before init.
 */
package com.dradenix.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.api.actions.Action;
import com.dradenix.api.actions.RegisterAction;
import com.dradenix.api.entity.APIBundle;
import com.dradenix.api.handler.APInvokeHandler;
import com.dradenix.api.log.APILogger;
import com.dradenix.api.service.APIBGService;
import com.dradenix.api.service.IAPIManagerInterface;
import com.dradenix.api.service.IAPInterface;
import com.dradenix.api.util.BundleHolder;
import com.dradenix.api.util.TypeUtil;

import java.lang.ref.SoftReference;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * API管理类
 */
public class APIManager {
    private static final String LOG_TAG = "APIManager";
    /**
     * When true, both register paths first run TypeUtil.checkIMPLRegister on the implementation;
     * init sets it.
     */
    public static boolean sDebugMode = false;
    /**
     * Holds the application context when init got one, else the context passed in; it stays null
     * until init, which is what checkInitialized tests.
     */
    private static Context context;
    /**
     * Binder to the registry service, set in onServiceConnected and cleared on disconnect; while
     * it is null, registrations are queued and remote names cannot be resolved.
     */
    private static IAPIManagerInterface mainService;
    /**
     * Class name passed to init; registerRemoteImpl publishes it as the service other processes
     * should bind for each API registered here.
     */
    private static String serviceClassName;
    /**
     * Live remote binders keyed by service name, filled by RemoteServiceConn on connect and
     * removed on disconnect or binder death.
     */
    private static final ConcurrentHashMap<String, IAPInterface> remoteServices = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, ServiceConnection> remoteConnections = new ConcurrentHashMap<>();
    /**
     * Holds register calls made before the registry binder arrived; flushPendingActions drains
     * them in order. The 5 is only an initial capacity, since ArrayDeque grows.
     */
    private static ArrayDeque<Action> pendingActions = new ArrayDeque<>(5);
    /**
     * True while a bindService for the registry is outstanding, so ensureMainServiceBound does not
     * issue a second bind.
     */
    private static boolean mainServiceBinding = false;
    /**
     * Caches API class name to service name, filled only when the registry returns a non-empty
     * name; notifyAPINotFound gives up while it is empty.
     */
    private static final ConcurrentHashMap<String, String> apiServiceNames = new ConcurrentHashMap<>();
    private static List<APINotFoundListener> notFoundListeners = new ArrayList<>();
    private static List<APIManagerInitListener> initListeners = new ArrayList<>();

    /**
     * If init already ran, the listener fires at once as well as being kept, so a later init call
     * fires it again.
     */
    public static synchronized void addAPIManagerInitListener(APIManagerInitListener listener) {
        if (listener == null) {
            return;
        }
        if (initListeners != null) {
            initListeners.add(listener);
        }
        if (context != null) {
            listener.onAPIManagerReady();
        }
    }

    /**
     * 添加服务未找到回调, 在获取对应的服务实例时使用，如果获取实例的服务未注册，则会回调此接口进行服务注册
     */
    public static synchronized void addAPINotFoundListener(APINotFoundListener listener) {
        if (listener == null) {
            return;
        }
        if (notFoundListeners != null) {
            notFoundListeners.add(listener);
        }
    }

    /**
     * @return true 已连接 false 需要重连
     */
    public static synchronized boolean connect(@NonNull Class<? extends IAPI> apiClass) {
        // Local implementations count as connected without binding. Otherwise true means the
        // service is already alive, or that bindService accepted the request; the binder itself
        // arrives later in RemoteServiceConn, so true does not yet mean remoteServices holds it.
        checkInitialized();
        ensureMainServiceBound();
        if (isLocalImpl(apiClass)) {
            return true;
        }
        if (isConnected(apiClass)) {
            return true;
        }
        String serviceName = getRemoteServiceName(apiClass);
        if (TextUtils.isEmpty(serviceName)) {
            return false;
        }
        return bindRemoteService(serviceName, new RemoteServiceConn<>(serviceName, apiClass, 0, null));
    }

    /**
     * Returns false for in-process implementations and for names the registry does not know;
     * otherwise true only if a recorded connection was unbound.
     */
    public static synchronized boolean disConnect(@NonNull Class<? extends IAPI> apiClass) {
        checkInitialized();
        ensureMainServiceBound();
        if (isLocalImpl(apiClass)) {
            return false;
        }
        String serviceName = getRemoteServiceName(apiClass);
        if (TextUtils.isEmpty(serviceName)) {
            return false;
        }
        return disconnectRemote(serviceName);
    }

    /**
     * 获取本地或远程服务实例，为同步方法，请尽可能使用异步
     *
     * @return 如果获取的是本地服务，会直接返回，否则会根据配置通过binder调用，通过此方式获取远程服务时，有可能会抛出RemoteException，请捕获处理。
     */
    @Nullable
    public static synchronized <T extends IAPI> T get(@NonNull final Class<T> apiClass) {
        // Order matters: an in-process implementation wins, then an already connected remote
        // service. get never binds a new service, so a first call for an unbound remote API
        // returns null while notifying not-found listeners.
        checkInitialized();
        ensureMainServiceBound();
        APIBundle apiBundle = BundleHolder.get(apiClass);
        if (apiBundle != null) {
            if (Process.myPid() == apiBundle.pid) {
                return (T) apiBundle.apiIMPL;
            }
        }
        T instance = createRemoteProxy(apiClass);
        if (instance != null) {
            return instance;
        }
        // Listeners run off the caller's thread and outside the lock; their result is ignored
        // here, so the caller has to call again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                notifyAPINotFound(apiClass);
            }
        }).start();
        return null;
    }

    /**
     * @param apiClass 需要的apiClass
     * @param listener 调用接口
     */
    public static <T extends IAPI> void getAsync(@NonNull final Class<T> apiClass, final APIListener<T> listener) {
        // Only the lookup holds the class lock. The listener runs outside it: on the calling
        // thread for local hits, otherwise on whichever thread getRemoteAsync or the binding
        // callback uses.
        APIBundle bundle;
        synchronized (APIManager.class) {
            checkInitialized();
            ensureMainServiceBound();
            bundle = BundleHolder.get(apiClass);
        }
        if (bundle != null && Process.myPid() == bundle.pid) {
            if (listener != null) {
                listener.onSuccess((T) bundle.apiIMPL);
            }
            return;
        }
        // false marks the first attempt, which allows one not-found round before failing.
        getRemoteAsync(apiClass, listener, false);
    }

    /**
     * Works like get but never consults remote services and needs no init.
     */
    @Nullable
    public static synchronized <T extends IAPI> T getLocal(@NonNull final Class<T> service) {
        APIBundle bundle = BundleHolder.get(service);
        if (bundle != null && Process.myPid() == bundle.pid) {
            return (T) bundle.apiIMPL;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                notifyAPINotFound(service);
            }
        }).start();
        return null;
    }

    /**
     * On a miss, a background thread asks the not-found listeners to register the API and
     * re-checks BundleHolder once. If that still yields no in-process implementation, it reports
     * failure code 3.
     */
    public static <T extends IAPI> void getLocalAsync(@NonNull final Class<T> service, final APIListener<T> listener) {
        APIBundle bundle;
        synchronized (APIManager.class) {
            bundle = BundleHolder.get(service);
        }
        if (bundle != null && Process.myPid() == bundle.pid) {
            if (listener != null) {
                listener.onSuccess((T) bundle.apiIMPL);
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (notifyAPINotFound(service)) {
                    APIBundle bundle;
                    synchronized (APIManager.class) {
                        bundle = BundleHolder.get(service);
                    }
                    if (bundle != null && Process.myPid() == bundle.pid) {
                        if (listener != null) {
                            listener.onSuccess((T) bundle.apiIMPL);
                        }
                        return;
                    }
                }
                if (listener != null) {
                    listener.onFailed(3);
                }
            }
        }).start();
    }

    /**
     * Called from the registry's death recipient outside the lock; ensureMainServiceBound takes
     * the lock itself.
     */
    static void reconnectMainService() {
        ensureMainServiceBound();
    }

    /**
     * Can be called again; each call replaces the context, debug flag and service class name, and
     * fires every init listener.
     */
    public static synchronized void init(Context context, Class serviceClass, boolean debug) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        if (serviceClass == null) {
            throw new IllegalArgumentException("serviceClazz can not be null");
        }
        APILogger.i(LOG_TAG, "init , service:" + serviceClass + ", debugMode:" + debug);
        // The application context outlives any component; the given context is kept only when
        // getApplicationContext returns null.
        if (context.getApplicationContext() == null) {
            APIManager.context = context;
        } else {
            APIManager.context = context.getApplicationContext();
        }
        APIManager.sDebugMode = debug;
        // Binding is asynchronous, so mainService is still null when init returns, and register
        // calls made right after init are queued.
        ensureMainServiceBound();
        // Set after the bind call but within the same locked call, so it is in place before
        // onServiceConnected can take the lock and flush queued registrations.
        APIManager.serviceClassName = serviceClass.getName();
        if (initListeners != null && !initListeners.isEmpty()) {
            for (APIManagerInitListener listener : initListeners) {
                if (listener != null) {
                    listener.onAPIManagerReady();
                }
            }
        }
    }

    /**
     * For remote APIs it asks the registry for the service name on each call, then requires the
     * cached binder to be alive and to answer a ping.
     */
    public static synchronized boolean isConnected(@NonNull final Class<? extends IAPI> apiClass) {
        checkInitialized();
        ensureMainServiceBound();
        if (isLocalImpl(apiClass)) {
            return true;
        }
        String serviceName = getRemoteServiceName(apiClass);
        if (TextUtils.isEmpty(serviceName)) {
            return false;
        }
        return isRemoteConnected(serviceName);
    }

    /**
     * Only classes whose service name was resolved earlier reach the listeners; with an empty
     * cache or an unknown class it returns false without calling any. Every listener is called
     * even after one returns true, because its result is computed before the OR; the return is
     * true if any listener returned true.
     */
    private static boolean notifyAPINotFound(@NonNull final Class<? extends IAPI> apiClass) {
        synchronized (APIManager.class) {
            if (apiServiceNames.isEmpty()) {
                return false;
            }
        }
        if (notFoundListeners != null && !notFoundListeners.isEmpty()) {
            boolean result = false;
            String serviceName = "";
            synchronized (APIManager.class) {
                serviceName = apiServiceNames.get(apiClass.getName());
            }
            if (!TextUtils.isEmpty(serviceName)) {
                for (APINotFoundListener listener : notFoundListeners) {
                    if (listener != null) {
                        boolean tag = listener.onAPINotFound(apiClass, serviceName);
                        result = result || tag;
                    }
                }
            }
            return result;
        }
        return false;
    }

    /**
     * Second stage of getRemoteAsync. After listeners report re-registration, an in-process
     * implementation is delivered directly; otherwise getRemoteAsync runs once more with retried
     * set. If no listener succeeded, the result is failure code 5.
     */
    private static <T extends IAPI> void fetchRemoteAsync(final Class<T> apiClass, final APIListener<T> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (notifyAPINotFound(apiClass)) {
                    APIBundle bundle;
                    synchronized (APIManager.class) {
                        bundle = BundleHolder.get(apiClass);
                    }
                    if (bundle != null && Process.myPid() == bundle.pid) {
                        if (listener != null) {
                            listener.onSuccess((T) bundle.apiIMPL);
                        }
                        return;
                    }
                    getRemoteAsync(apiClass, listener, true);
                    return;
                }
                if (listener != null) {
                    listener.onFailed(5);
                }
            }
        }).start();
    }

    private static void checkInitialized() {
        if (context == null) {
            throw new IllegalStateException("Should call APIManager.init(ApplicationContext) to init first");
        }
    }

    /**
     * Binds when there is neither a binder nor a pending bind, or when the held binder is dead or
     * fails a ping. Example: if the registry process dies without a disconnect callback,
     * mainService is still set but pingBinder fails, so a new bind starts.
     */
    private static synchronized void ensureMainServiceBound() {
        if ((mainService == null && !mainServiceBinding)
                || (mainService != null
                && (!mainService.asBinder().isBinderAlive() || !mainService.asBinder().pingBinder()))) {
            APILogger.i(LOG_TAG, "checkMainProcess main service need bind main service");
            if (context == null) {
                APILogger.i(LOG_TAG, "checkMainProcess main service need bind main service but no context");
                return;
            }
            try {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(context.getPackageName(),
                        APIBGService.class.getName()));
                // bindService's return records whether a connection is pending; false leaves the
                // flag clear so the next call tries again.
                mainServiceBinding = context.bindService(intent, mainServiceConnection,
                        Context.BIND_AUTO_CREATE);
            } catch (Throwable e) {
                mainServiceBinding = false;
                APILogger.e(LOG_TAG, "bindService main service failed", e);
            }
        }
    }

    /**
     * On refusal or exception, the listener gets failure code 4 if it is still reachable, and the
     * connection object is passed to unbindService.
     */
    private static boolean bindRemoteService(String serviceName, RemoteServiceConn listener) {
        if (TextUtils.isEmpty(serviceName)) {
            return false;
        }
        boolean result = false;
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(), serviceName));
            result = context.bindService(intent, listener, Context.BIND_AUTO_CREATE);
        } catch (Throwable e) {
            APILogger.e(LOG_TAG, "connectRemoteService:" + serviceName + " failed", e);
        }
        if (!result) {
            SoftReference<APIListener<?>> listenerRef = listener.listenerRef;
            if (listenerRef != null) {
                APIListener<?> iListener = listenerRef.get();
                if (iListener != null) {
                    iListener.onFailed(4);
                }
            }
            context.unbindService(listener);
        }
        return result;
    }

    /**
     * Unbinds the connection recorded at connect time and drops the cached binder; returns false
     * when no connection was recorded for the name.
     */
    private static synchronized boolean disconnectRemote(String serviceName) {
        checkInitialized();
        if (remoteConnections.containsKey(serviceName)) {
            ServiceConnection connection = remoteConnections.remove(serviceName);
            if (connection != null) {
                APILogger.i(LOG_TAG, "disConnect:" + serviceName);
                context.unbindService(connection);
                remoteServices.remove(serviceName);
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Stores the implementation with this process id, so lookups here stay in-process, then tells
     * the registry that this API is served by serviceClassName. The return value is the outcome of
     * that registry call.
     */
    private static boolean registerRemoteImpl(Class<? extends IAPI> apiClass, IAPI apiInstance) {
        checkInitialized();
        ensureMainServiceBound();
        if (sDebugMode) {
            TypeUtil.checkIMPLRegister(apiClass, apiInstance);
        }
        synchronized (APIManager.class) {
            BundleHolder.put(apiClass, new APIBundle(apiInstance, android.os.Process.myPid()));
        }
        return registerInMainService(apiClass, APIManager.serviceClassName);
    }

    /**
     * Uses the same local storage as registerRemoteImpl but never publishes to the registry, so
     * other processes cannot find the API through it; it always reports true.
     */
    private static boolean registerLocalImpl(Class<? extends IAPI> apiClass, IAPI apiInstance) {
        ensureMainServiceBound();
        if (sDebugMode) {
            TypeUtil.checkIMPLRegister(apiClass, apiInstance);
        }
        synchronized (APIManager.class) {
            BundleHolder.put(apiClass, new APIBundle(apiInstance, android.os.Process.myPid()));
        }
        return true;
    }

    /**
     * Without a registry binder, the request is queued and replayed by flushPendingActions once
     * the registry connects. The implementation is not stored in BundleHolder until then, so a
     * local get before that misses.
     */
    public static synchronized void register(final Class<? extends IAPI> apiClass, @NonNull final IAPI apiImpl) {
        if (mainService == null) {
            pendingActions.offer(new RegisterAction(apiClass, apiImpl));
        } else {
            registerRemoteImpl(apiClass, apiImpl);
        }
    }

    /**
     * Needs no init: when there is no context, the bind attempt inside is skipped.
     */
    public static synchronized void registerLocal(final Class<? extends IAPI> apiClass, @NonNull final IAPI apiImpl) {
        registerLocalImpl(apiClass, apiImpl);
    }

    /**
     * Called with the class lock held from onServiceConnected. It drains the queue in arrival
     * order, and drops action types other than 3.
     */
    private static void flushPendingActions() {
        do {
            Action action = pendingActions.poll();
            if (action == null) {
                break;
            }
            switch (action.getType()) {
                // register action
                case 3:
                    RegisterAction registerAction = (RegisterAction) action;
                    registerRemoteImpl(registerAction.mApiClass, registerAction.mApiImpl);
                    break;
            }
        } while (true);
    }

    /**
     * Returns an empty string when the registry is not bound or the call throws, otherwise
     * whatever the registry returns; callers treat empty and null alike through TextUtils.isEmpty.
     */
    private static String getRemoteServiceName(final Class<? extends IAPI> apiClass) {
        String serviceName = "";
        synchronized (APIManager.class) {
            if (mainService != null) {
                try {
                    serviceName = mainService.getRemoteAPI(apiClass.getName());
                    if (!TextUtils.isEmpty(serviceName)) {
                        apiServiceNames.put(apiClass.getName(), serviceName);
                    }
                } catch (Throwable e) {
                    APILogger.e(LOG_TAG, "getAPIInterfaceServiceName failed", e);
                }
            }
        }
        return serviceName;
    }

    /**
     * A cached binder counts only if it is alive and answers a ping, so a stale entry left after
     * an unreported death reads as disconnected.
     */
    private static synchronized boolean isRemoteConnected(String serviceName) {
        if (!remoteServices.containsKey(serviceName)) {
            return false;
        }
        IAPInterface service = remoteServices.get(serviceName);
        if (service == null) {
            return false;
        }
        return service.asBinder().isBinderAlive() && service.asBinder().pingBinder();
    }

    /**
     * Only APIs present in BundleHolder are considered. The local entry is removed only when the
     * registry confirms; on false or an exception it stays.
     */
    public static synchronized boolean unRegister(@NonNull Class<? extends IAPI> gClass) {
        if (!BundleHolder.containsKey(gClass)) {
            APILogger.w(LOG_TAG, "unRegister but no such class");
            return false;
        }
        checkInitialized();
        ensureMainServiceBound();
        if (mainService != null) {
            try {
                boolean result = mainService.unRegisterRemoteAPI(gClass.getName());
                if (result) {
                    BundleHolder.remove(gClass);
                }
                return result;
            } catch (Throwable e) {
                APILogger.e(LOG_TAG, "unRegister failed", e);
            }
        }
        return false;
    }

    /**
     * Removes only the in-process entry; a registration published to the registry by register
     * stays there.
     */
    public static synchronized boolean unRegisterLocal(@NonNull Class<? extends IAPI> gClass) {
        if (!BundleHolder.containsKey(gClass)) {
            APILogger.w(LOG_TAG, "unRegister but no such class");
            return false;
        }
        BundleHolder.remove(gClass);
        return true;
    }

    /**
     * An entry counts as local only if it was stored with this process's id.
     */
    private static boolean isLocalImpl(Class<? extends IAPI> apiClass) {
        APIBundle bundle = null;
        synchronized (APIManager.class) {
            bundle = BundleHolder.get(apiClass);
        }
        return bundle != null && Process.myPid() == bundle.pid;
    }

    /**
     * Returns null unless the service is already bound and alive. The proxy implements only
     * apiClass and forwards each call to APInvokeHandler, which holds the binder.
     */
    @Nullable
    private static <T extends IAPI> T createRemoteProxy(@NonNull final Class<T> apiClass) {
        String serviceName = getRemoteServiceName(apiClass);
        if (!TextUtils.isEmpty(serviceName)) {
            IAPInterface service = null;
            synchronized (APIManager.class) {
                service = remoteServices.get(serviceName);
            }
            if (service != null && service.asBinder().isBinderAlive()
                    && service.asBinder().pingBinder()) {
                return (T) Proxy.newProxyInstance(apiClass.getClassLoader(),
                        new Class<?>[]{apiClass},
                        new APInvokeHandler(apiClass, service));
            }
        }
        return null;
    }

    /**
     * Three outcomes: a live cached binder yields an immediate proxy, and a known but unbound
     * service is bound and answered from RemoteServiceConn. An unknown name triggers one not-found
     * round; after it, the result is failure code 2 when the registry is unbound, or 3 when it is
     * bound but knows no service.
     */
    private static <T extends IAPI> void getRemoteAsync(final Class<T> apiClass, final APIListener<T> listener, boolean retried) {
        String serviceName = "";
        synchronized (APIManager.class) {
            // getRemoteServiceName locks on its own; the outer lock is reentrant.
            serviceName = getRemoteServiceName(apiClass);
        }
        if (!TextUtils.isEmpty(serviceName)) {
            IAPInterface service = null;
            synchronized (APIManager.class) {
                service = remoteServices.get(serviceName);
            }
            if (service != null && service.asBinder().isBinderAlive()
                    && service.asBinder().pingBinder()) {
                if (listener != null) {
                    listener.onSuccess((T) Proxy.newProxyInstance(apiClass.getClassLoader(),
                            new Class<?>[]{apiClass},
                            new APInvokeHandler(apiClass, service)));
                }
            } else {
                // This connection carries the listener, so the result arrives in
                // onServiceConnected, or as failure 4 from bindRemoteService.
                RemoteServiceConn serviceConn = new RemoteServiceConn(serviceName, apiClass, 0, listener);
                bindRemoteService(serviceName, serviceConn);
            }
        } else {
            if (!retried) {
                fetchRemoteAsync(apiClass, listener);
            } else {
                boolean mainInited = false;
                synchronized (APIManager.class) {
                    mainInited = mainService != null;
                }
                if (!mainInited) {
                    if (listener != null) {
                        listener.onFailed(2);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed(3);
                    }
                }
            }
        }
    }

    /**
     * Returns false when the registry is not bound or the binder call throws.
     */
    private static boolean registerInMainService(Class<? extends IAPI> apiClass, String serviceClassName) {
        synchronized (APIManager.class) {
            if (mainService != null) {
                try {
                    return mainService.registerRemoteAPI(apiClass.getName(), serviceClassName);
                } catch (Throwable e) {
                    APILogger.e(LOG_TAG, "registerInMainProcess failed", e);
                }
            }
        }
        return false;
    }

    /**
     * Single connection for the registry service; both callbacks clear the binding flag so
     * ensureMainServiceBound can bind again.
     */
    private static ServiceConnection mainServiceConnection = new ServiceConnection() {

        // Counts registry deaths for the whole process and is never reset, so the death recipient
        // stops reconnecting after three deaths in total. Example: deaths one and two give 1 and
        // 2, below 3, and rebind; the third gives 3 and stops. Later lookups still rebind through
        // ensureMainServiceBound.
        private AtomicInteger retryCount = new AtomicInteger(0);
        private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
            @Override
            public void binderDied() {
                APILogger.i(LOG_TAG, "MainService binderDied retryTimes" + retryCount);
                if (mainService != null) {
                    try {
                        // Removes this recipient's link from the dead binder before a new binding
                        // is made.
                        mainService.asBinder().unlinkToDeath(this, 0);
                    } catch (Throwable e) {
                        APILogger.e(LOG_TAG, e);
                    }
                }
                if (retryCount.addAndGet(1) < 3) {
                    APILogger.i(LOG_TAG, "MainService binderDied try reconnect, retryTimes" + retryCount);
                    reconnectMainService();
                }
            }
        };

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            APILogger.i(LOG_TAG, "MainService onServiceConnected :" + name);
            try {
                // A failed link is only logged, and the binder is still used.
                service.linkToDeath(deathRecipient, 0);
            } catch (Throwable e) {
                APILogger.e(LOG_TAG, e);
            }
            synchronized (APIManager.class) {
                mainServiceBinding = false;
                // Publishing the binder and flushing happen under one lock, so a concurrent
                // register either queues before the flush or sees the binder after it; no queued
                // action is left behind.
                mainService = IAPIManagerInterface.Stub.asInterface(service);
                if (mainService != null) {
                    flushPendingActions();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            APILogger.i(LOG_TAG, "MainService onServiceDisconnected :" + name);
            synchronized (APIManager.class) {
                // Clearing both fields lets the next lookup rebind through ensureMainServiceBound.
                mainServiceBinding = false;
                mainService = null;
            }
        }
    };

    /**
     * Holds one binding to a remote service for one API class. It optionally carries the caller's
     * listener, and a retry count that its death recipient passes on to the connection it creates.
     */
    private static class RemoteServiceConn<T extends IAPI> implements ServiceConnection {
        private Class apiClass;
        private String serviceName;
        /**
         * Soft reference: if the listener is garbage collected before the connection arrives, no
         * callback is made.
         */
        private SoftReference<APIListener<T>> listenerRef = null;
        private AtomicInteger retryCount;
        private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
            @Override
            public void binderDied() {
                APILogger.i(LOG_TAG, "RemoteService binderDied service:"
                        + serviceName + ", for class:" + apiClass
                        + ", retryTimes" + retryCount);
                if (TextUtils.isEmpty(serviceName)) {
                    return;
                }
                IAPInterface service = null;
                synchronized (APIManager.class) {
                    // Removing under the lock makes later lookups treat the service as unbound
                    // right away.
                    service = remoteServices.remove(serviceName);
                }
                if (service != null) {
                    try {
                        service.asBinder().unlinkToDeath(this, 0);
                    } catch (Throwable e) {
                        APILogger.e(LOG_TAG, e);
                    }
                }
                // Forms a chain of reconnects: each death adds one and rebinds with the new count.
                // Example: a first connection at 0 dies, giving 1 and a rebind; that one dies,
                // giving 2 and a rebind; the next death gives 3 and stops. That makes at most two
                // automatic rebinds, and none of them carries a listener.
                if (retryCount.addAndGet(1) < 3) {
                    APILogger.i(LOG_TAG, "RemoteService binderDied try reconnect service:"
                            + serviceName + ", for class:" + apiClass + ", retryTimes" + retryCount.get());
                    bindRemoteService(serviceName,
                            new RemoteServiceConn<>(serviceName, apiClass, retryCount.get(), null));
                }
            }
        };

        RemoteServiceConn(String serviceName, Class apiClass, int retryCount, APIListener<T> listener) {
            this.serviceName = serviceName;
            this.apiClass = apiClass;
            if (listener != null) {
                this.listenerRef = new SoftReference<>(listener);
            }
            // The count starts from the value passed in, so a rebind continues its predecessor's
            // chain.
            this.retryCount = new AtomicInteger(retryCount);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
            APILogger.i(LOG_TAG, "RemoteService onServiceConnected :" + name);
            IAPInterface service = IAPInterface.Stub.asInterface(serviceBinder);
            try {
                serviceBinder.linkToDeath(deathRecipient, 0);
            } catch (Throwable e) {
                APILogger.e(LOG_TAG, e);
            }
            if (service != null) {
                synchronized (APIManager.class) {
                    remoteServices.put(serviceName, service);
                    // Recorded only once connected, so disconnectRemote cannot cancel a bind that
                    // is still pending. A later connection for the same service name replaces this
                    // entry and unbinds the one it replaces.
                    ServiceConnection previous = remoteConnections.put(serviceName, RemoteServiceConn.this);
                    // The identity check skips unbinding when this same connection reconnects.
                    if (previous != null && previous != RemoteServiceConn.this) {
                        try {
                            context.unbindService(previous);
                        } catch (Throwable e) {
                            APILogger.e(LOG_TAG, e);
                        }
                    }
                }
                if (listenerRef != null) {
                    APIListener<T> iListener = listenerRef.get();
                    if (iListener != null) {
                        // Re-checks liveness, since the service may have died between binding and
                        // this callback; otherwise the listener gets failure code 4.
                        if (apiClass != null && service.asBinder().isBinderAlive()
                                && service.asBinder().pingBinder()) {
                            iListener.onSuccess((T) Proxy.newProxyInstance(apiClass.getClassLoader(),
                                    new Class<?>[]{apiClass},
                                    new APInvokeHandler(apiClass, service)));
                        } else {
                            iListener.onFailed(4);
                        }
                    }
                }
            } else {
                // A null interface is reported as failure 4 and is not cached.
                if (listenerRef != null) {
                    APIListener<T> iListener = listenerRef.get();
                    if (iListener != null) {
                        iListener.onFailed(4);
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            APILogger.i(LOG_TAG, "RemoteService onServiceDisconnected :" + name);
            synchronized (APIManager.class) {
                // Only the cached binder is dropped; the remoteConnections entry stays, so
                // disConnect can still unbind it.
                remoteServices.remove(serviceName);
            }
        }
    }
}
