/*
 * Initialises MJRouter with the application before each test. The tests then route a path to its
 * activity's intent with typed extras, and combine a postcard with an intent that has no extras.
 * They also read a RouteMeta's destination, expect an unknown path to throw, and inject an
 * activity through a nested ParamInjector.
 */
package com.dradenix.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A route path opens the activity of its RouteMeta with the postcard's extras, and inject() hands
 * the activity to its "$ParamInjector".
 */
@RunWith(RobolectricTestRunner.class)
public class MJRouterParamsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test, so each build() uses a router set up with the application.
        MJRouter.init(app);
    }

    @Test
    public void routeWithParametersStartsTheRouteActivity() {
        MJRouter.getInstance().build("login/bindMobile")
                .withString("titleName", "change")
                .withInt("key_type_action", 1)
                .withBoolean("close_after_bind", true)
                .start(app);
        // Lets the start finish on the main thread before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Takes the intent of the activity the application started, or null if none was started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        // The path "login/bindMobile" resolves to this class name; the three extras of each type
        // follow it unchanged.
        assertEquals("com.dradenix.mjweather.me.activity.BindMobileActivity", intent.getComponent().getClassName());
        assertEquals("change", intent.getStringExtra("titleName"));
        assertEquals(1, intent.getIntExtra("key_type_action", 0));
        assertTrue(intent.getBooleanExtra("close_after_bind", false));
        // Started from a non-activity context.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void intentWithoutExtrasKeepsThePostcardExtras() {
        // withIntent gets an intent without extras; the postcard's own extras must stay.
        Postcard postcard = MJRouter.getInstance().build("login/snsCode")
                .withString("titleName", "change")
                .withIntent(new Intent());
        assertEquals("change", postcard.getExtras().getString("titleName"));
    }

    @Test
    public void routeMetaNamesItsDestination() {
        // The destination class name comes first, then two path strings.
        RouteMeta meta = new RouteMeta("a.b.C", "x/y", "x/y");
        assertEquals("a.b.C", meta.getDestination());
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownPathIsRejected() {
        // start() throws IllegalArgumentException for a path with no route, and the test's
        // annotation expects it.
        MJRouter.getInstance().build("no/such/route").start(app);
    }

    @Test
    public void injectUsesTheParamInjector() {
        Intent intent = new Intent().putExtra("name", "value");
        // Only create() is run; the injector reads the "name" extra from this intent.
        InjectedActivity activity = Robolectric.buildActivity(InjectedActivity.class, intent).create().get();
        MJRouter.getInstance().inject(activity);
        assertEquals("value", activity.name);
    }

    /** An activity with a hand-written injector, as the annotation processor would make it. */
    public static class InjectedActivity extends Activity {
        String name;

        /**
         * The binary name of this nested class is InjectedActivity$ParamInjector.
         */
        public static class ParamInjector implements ISyringe {
            @Override
            public void inject(Object target) {
                // The cast fails for any target that is not an InjectedActivity.
                InjectedActivity activity = (InjectedActivity) target;
                activity.name = activity.getIntent().getStringExtra("name");
            }
        }
    }
}
