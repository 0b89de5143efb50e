/*
 * Robolectric tests of the cross-process API layer. The first test answers bindService with the
 * binders of APIBGService and MainProcessAPIService, initialises APIManager, and checks that a
 * registered EchoImpl comes back as the same instance. It then files that implementation under a
 * different pid, so connect has to give back another object whose echo still works. The second
 * test drives both binder interfaces through a forwarding binder, so every argument and result is
 * marshalled. The third checks what a proxy call returns when no implementation exists.
 */
package com.dradenix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;

import com.dradenix.api.entity.APIBundle;
import com.dradenix.api.handler.APInvokeHandler;
import com.dradenix.api.ipc.APIClass;
import com.dradenix.api.ipc.APIMethod;
import com.dradenix.api.ipc.APIParameter;
import com.dradenix.api.ipc.APIResult;
import com.dradenix.api.service.APIBGService;
import com.dradenix.api.service.IAPIManagerInterface;
import com.dradenix.api.service.IAPInterface;
import com.dradenix.api.service.MainProcessAPIService;
import com.dradenix.api.util.BundleHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

/**
 * An API registered in one process is found by interface there directly, and from another process
 * through the main process's registry (APIBGService) and the owning process's API service.
 */
@RunWith(RobolectricTestRunner.class)
public class APIManagerTest {

    /**
     * echo takes a String and a primitive int and returns a String, so both kinds of argument and
     * the result must cross a parcel.
     */
    public interface EchoAPI extends IAPI {
        String echo(String text, int times);
    }

    public static class EchoImpl implements EchoAPI {
        @Override
        public String echo(String text, int times) {
            // times copies of text are joined: echo("ab", 2) gives "abab", and a times of zero or
            // less gives "".
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < times; i++) {
                sb.append(text);
            }
            return sb.toString();
        }
    }

    /**
     * count returns a primitive int, and no class here implements it. The third test relies on
     * both facts.
     */
    public interface CountAPI extends IAPI {
        int count();
    }

    /** A binder that only forwards transactions, so asInterface must use the parcel proxy. */
    private static IBinder remote(final Binder target) {
        // Each transaction is handed to the target's transact, so the target stub's own onTransact
        // decodes the parcel.
        Binder binder = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return target.transact(code, data, reply, flags);
            }
        };
        // A descriptor of its own, so queryLocalInterface answers null for the real ones.
        binder.attachInterface(null, "forwarding");
        return binder;
    }

    /**
     * Makes bindService for an intent that names this service class connect to the given binder.
     */
    private static void serve(Application app, Class<?> service, IBinder binder) {
        ComponentName name = new ComponentName(app.getPackageName(), service.getName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(name), name, binder);
    }

    @Test
    public void registeredApiIsFoundLocallyAndFromAnotherProcess() {
        Application app = RuntimeEnvironment.getApplication();
        // setupService creates the service. Its onBind result is the binder that serve hands out.
        IBinder registry = Robolectric.setupService(APIBGService.class).onBind(new Intent());
        IBinder mainService = Robolectric.setupService(MainProcessAPIService.class).onBind(new Intent());
        serve(app, APIBGService.class, registry);
        serve(app, MainProcessAPIService.class, mainService);

        APIManager.init(app, MainProcessAPIService.class, false);
        // Runs what init queued on the main looper before anything is registered or looked up.
        shadowOf(Looper.getMainLooper()).idle();

        EchoImpl impl = new EchoImpl();
        APIManager.register(EchoAPI.class, impl);
        // In the registering process, get and getLocal both return the registered instance itself.
        assertSame(impl, APIManager.get(EchoAPI.class));
        assertSame(impl, APIManager.getLocal(EchoAPI.class));

        // As seen from another process: the implementation is held under a different pid.
        BundleHolder.put(EchoAPI.class, new APIBundle(impl, Process.myPid() + 1));
        // The idle after connect lets any queued connection work finish before get is called.
        APIManager.connect(EchoAPI.class);
        shadowOf(Looper.getMainLooper()).idle();
        EchoAPI remote = APIManager.get(EchoAPI.class);
        assertNotNull(remote);
        // get now returns a different object, but the call below still reaches EchoImpl: "ab"
        // twice gives "abab".
        assertNotSame(impl, remote);
        assertEquals("abab", remote.echo("ab", 2));
    }

    @Test
    public void callsAndRegistrationsCrossTheParcel() throws Exception {
        // Every call on registry is marshalled through a parcel into APIBGService's stub.
        IAPIManagerInterface registry = IAPIManagerInterface.Stub.asInterface(
                remote((Binder) Robolectric.setupService(APIBGService.class).onBind(new Intent())));
        // Registering maps the API's class name to the service's class name. Unregistering removes
        // the mapping, so the lookup then returns null.
        assertTrue(registry.registerRemoteAPI(EchoAPI.class.getName(), MainProcessAPIService.class.getName()));
        assertEquals(MainProcessAPIService.class.getName(), registry.getRemoteAPI(EchoAPI.class.getName()));
        assertTrue(registry.unRegisterRemoteAPI(EchoAPI.class.getName()));
        assertEquals(null, registry.getRemoteAPI(EchoAPI.class.getName()));

        // Filed under this process's own pid, which is the process the service runs in here.
        BundleHolder.put(EchoAPI.class, new APIBundle(new EchoImpl(), Process.myPid()));
        IAPInterface service = IAPInterface.Stub.asInterface(
                remote((Binder) Robolectric.setupService(MainProcessAPIService.class).onBind(new Intent())));
        // The method is looked up with its exact parameter types, String and primitive int. The 3
        // is boxed to Integer in the array.
        APIResult result = service.call(new APIClass(EchoAPI.class),
                new APIMethod(EchoAPI.class.getMethod("echo", String.class, int.class)),
                new APIParameter(new Object[]{"x", 3}));
        assertEquals(APIResult.RESULT_CODE_SUCCESS, result.getResultCode());
        // "x" repeated three times gives "xxx".
        assertEquals("xxx", result.getResult());

        // With the bundle removed, the same call reports RESULT_CODE_FAIL_REMOTE_INSTANCE_ERROR
        // instead of throwing.
        BundleHolder.remove(EchoAPI.class);
        result = service.call(new APIClass(EchoAPI.class),
                new APIMethod(EchoAPI.class.getMethod("echo", String.class, int.class)),
                new APIParameter(new Object[]{"x", 3}));
        assertEquals(APIResult.RESULT_CODE_FAIL_REMOTE_INSTANCE_ERROR, result.getResultCode());
    }

    @Test
    public void aFailedRemoteCallAnswersZeroForANumber() {
        // no implementation of CountAPI is held in the service's process
        IAPInterface service = IAPInterface.Stub.asInterface(
                remote((Binder) Robolectric.setupService(MainProcessAPIService.class).onBind(new Intent())));
        // A dynamic proxy sends every count() call through APInvokeHandler to the service.
        CountAPI api = (CountAPI) Proxy.newProxyInstance(CountAPI.class.getClassLoader(),
                new Class<?>[]{CountAPI.class}, new APInvokeHandler(CountAPI.class, service));
        // A proxy handler that returns null for a primitive return type makes the call throw
        // NullPointerException. So the failed call has to come back as the int default, 0.
        assertEquals(0, api.count());
    }
}
