/*
 * Runs AbsLocationWorker.startLocation with a FakeWorker that answers from its answer field and a
 * RecordingListener that keeps the last success and the last error. Each test's options ask for a
 * single location with a timeout. The timeout tests advance the main looper 7 s, past a 6 s
 * timeout. AppDelegate is initialized with the application context before each test.
 */
package com.dradenix.location.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dradenix.location.MJLocationListener;
import com.dradenix.location.entity.ILocationParser;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.options.IOptionsParser;
import com.dradenix.location.options.MJLocationOptions;
import com.dradenix.tool.AppDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * A location result reaches the listener as success only with error code 0; other results and a
 * timeout (code 99) go to onLocateError, and a timeout also stops the worker.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationResultHandlingTest {

    /** A worker whose provider answers with the location it is given (or not at all). */
    static class FakeWorker extends AbsLocationWorker<MJLocationOptions, MJLocation> {
        /**
         * A null answer means no callback at all, and that is how the timeout tests get no result.
         */
        MJLocation answer;
        /**
         * Set by stopLocation, so tests can tell whether the worker was stopped.
         */
        boolean stopped;

        @Override
        public void doLocation(Context context, AbsMJLocationListener<MJLocation> listener, MJLocationOptions option) {
            // The answer is delivered inside doLocation, and the tests with an answer assert right
            // after startLocation without idling the looper.
            if (answer != null) {
                listener.onLocated(answer);
            }
        }

        @Override
        public void stopLocation() {
            stopped = true;
        }

        @Override
        protected IOptionsParser<MJLocationOptions> getOptionParser() {
            // The parsers return their input unchanged, so the options and the location reach the
            // worker and listener as built.
            return new IOptionsParser<MJLocationOptions>() {
                @Override
                public MJLocationOptions parseOptions(MJLocationOptions options) {
                    return options;
                }
            };
        }

        @Override
        protected ILocationParser<MJLocation> getLocationParser() {
            return new ILocationParser<MJLocation>() {
                @Override
                public MJLocation parseLocation(MJLocation location) {
                    return location;
                }
            };
        }
    }

    /**
     * Each callback overwrites its field, so a test sees the last result of each kind.
     * onOtherDataReady is ignored.
     */
    static class RecordingListener implements MJLocationListener {
        MJLocation success;
        MJLocation error;

        @Override
        public void onLocateError(MJLocation location) {
            error = location;
        }

        @Override
        public void onLocateSuccess(MJLocation location) {
            success = location;
        }

        @Override
        public void onOtherDataReady(MJLocation location) {
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppDelegate.initContext(app, true);
    }

    /**
     * locationTimeOut is in milliseconds, as the 6000 and 7 s pairing below shows.
     */
    private static MJLocationOptions options(long timeout) {
        MJLocationOptions options = new MJLocationOptions();
        options.locationTimeOut = timeout;
        options.locationOnce = true;
        return options;
    }

    @Test
    public void fixWithCodeZeroIsSuccess() {
        FakeWorker worker = new FakeWorker();
        MJLocation fix = new MJLocation("test");
        // Only code 0 counts as a success.
        fix.setErrorCode(0);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        worker.answer = fix;
        RecordingListener listener = new RecordingListener();

        worker.startLocation(app, listener, options(10000));

        assertNotNull(listener.success);
        assertEquals(39.9, listener.success.getLatitude(), 1e-6);
        assertNull(listener.error);
    }

    @Test
    public void fixWithErrorCodeIsError() {
        FakeWorker worker = new FakeWorker();
        MJLocation failed = new MJLocation("test");
        // Any non-zero code, here 12, goes to onLocateError with the location as given.
        failed.setErrorCode(12);
        worker.answer = failed;
        RecordingListener listener = new RecordingListener();

        worker.startLocation(app, listener, options(10000));

        assertNull(listener.success);
        assertEquals(12, listener.error.getErrorCode());
    }

    @Test
    public void noAnswerTimesOutAndStops() {
        FakeWorker worker = new FakeWorker();
        RecordingListener listener = new RecordingListener();

        worker.startLocation(app, listener, options(6000));
        // Advancing the paused looper 7 s runs the 6 s timeout, which reports code 99 and stops
        // the worker.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));

        assertNotNull(listener.error);
        assertEquals(99, listener.error.getErrorCode());
        assertTrue(worker.stopped);
    }

    @Test
    public void noNetworkReportsCodeFourAndNoLaterTimeout() {
        // A null active network stands for no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        FakeWorker worker = new FakeWorker();
        RecordingListener listener = new RecordingListener();

        worker.startLocation(app, listener, options(6000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));

        // The error still carries code 4 after 7 s, so no timeout replaced it.
        assertEquals(4, listener.error.getErrorCode());
        // This error path leaves the worker not stopped.
        assertFalse(worker.stopped);
    }
}
