/*
 * Checks how MJHttpCallback turns a finished request into onSuccess or onFailed. Recorder keeps
 * what each hook received, and entities are parsed from JSON through ResponseToEntityConverter.
 * The main looper is idled between handing over the result and reading the fields.
 */
package com.dradenix.requestcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradenix.requestcore.converter.ResponseToEntityConverter;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.SocketTimeoutException;

/** Callbacks get success only for OK entities; every failure carries its status code. */
@RunWith(RobolectricTestRunner.class)
public class CallbackCodeTest {

    /**
     * Keeps the argument of whichever hook ran; a field still null means that hook was not called.
     */
    static class Recorder extends MJHttpCallback<MJBaseRespRc> {
        MJBaseRespRc success;
        MJException failure;

        @Override
        protected void onSuccess(MJBaseRespRc t) {
            success = t;
        }

        @Override
        protected void onFailed(MJException e) {
            failure = e;
        }
    }

    private static MJBaseRespRc entity(String json) throws MJException {
        return new ResponseToEntityConverter<MJBaseRespRc>().parseResponseToDataEntity(json, MJBaseRespRc.class);
    }

    @Test
    public void okEntityReachesOnSuccessOnTheCallersThread() throws Exception {
        Recorder callback = new Recorder();
        // An "rc" code of 0 is the only code that counts as success.
        MJBaseRespRc ok = entity("{\"rc\":{\"c\":0}}");
        callback.onRequestDone(ok);
        // onRequestDone does not call onSuccess at once: success stays null until the main looper
        // is idled.
        assertNull(callback.success);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(ok, callback.success);
        assertNull(callback.failure);
    }

    @Test
    public void failedEntityBecomesAParseErrorWithTheServerText() throws Exception {
        Recorder callback = new Recorder();
        // The server's code 17 is not passed on. The failure gets HTTP_PARSE_ERROR as its code and
        // the "p" text as its message.
        callback.onRequestDone(entity("{\"rc\":{\"c\":17,\"p\":\"no such topic\"}}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(callback.success);
        assertEquals(IStatusHttp.HttpStatus.HTTP_PARSE_ERROR, callback.failure.getCode());
        assertEquals("no such topic", callback.failure.getMessage());
    }

    @Test
    public void requestFailuresKeepTheirCodeAndCause() {
        Recorder callback = new Recorder();
        SocketTimeoutException timeout = new SocketTimeoutException("slow");
        callback.onRequestFailure(new MJException(IStatusHttp.HttpStatus.HTTP_TIME_OUT, timeout));
        shadowOf(Looper.getMainLooper()).idle();
        // HTTP_TIME_OUT is asserted by its number, 198, and the original timeout stays reachable
        // as the cause.
        assertEquals(198, callback.failure.getCode());
        assertSame(timeout, callback.failure.getCause());
        assertTrue(callback.failure.toString().contains("198"));
        // An MJException built from the code 1001 alone reports CLIENT_NET_OFFLINE, which ties
        // that constant to 1001.
        assertEquals(IStatusHttp.ClientStatus.CLIENT_NET_OFFLINE, new MJException(1001).getCode());
    }
}
