/*
 * Parses JSON into MJBaseRespRc, its subclass PictureResult, MJBaseRespResult and MJBaseRespBare
 * through ResponseToEntityConverter. It then checks OK(), getCode(), getDesc() and
 * formatBaseDescInfo(), and that broken JSON raises an MJException.
 */
package com.dradenix.requestcore.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.converter.ResponseToEntityConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The status of a response comes from its "rc" (or "result") object; code 0 is the only success. */
@RunWith(RobolectricTestRunner.class)
public class ResponseStatusTest {

    /**
     * Adds a body field, to show that fields beside "rc" are read into a subclass.
     */
    public static class PictureResult extends MJBaseRespRc {
        public int praise_num;
    }

    private static <M> M parse(String json, Class<M> type) throws MJException {
        return new ResponseToEntityConverter<M>().parseResponseToDataEntity(json, type);
    }

    @Test
    public void rcCodeZeroIsSuccessAndTheBodyIsRead() throws Exception {
        PictureResult result = parse("{\"rc\":{\"c\":0,\"p\":\"ok\"},\"praise_num\":12}", PictureResult.class);
        assertTrue(result.OK());
        assertEquals(0, result.getCode());
        // praise_num is read from the top level, next to "rc".
        assertEquals(12, result.praise_num);
    }

    @Test
    public void otherRcCodesFailWithTheServerText() throws Exception {
        MJBaseRespRc result = parse("{\"rc\":{\"c\":26,\"p\":\"forbidden\"}}", MJBaseRespRc.class);
        assertFalse(result.OK());
        assertEquals(26, result.getCode());
        assertEquals("forbidden", result.getDesc());
        // With true, the code follows the text in parentheses: "forbidden" and 26 give
        // "forbidden(26)". With false, only the text is returned.
        assertEquals("forbidden(26)", result.formatBaseDescInfo(true));
        assertEquals("forbidden", result.formatBaseDescInfo(false));
    }

    @Test
    public void missingStatusGivesTheDefaults() throws Exception {
        // Without any "rc", the response counts as OK and its desc is the empty string.
        MJBaseRespRc result = parse("{}", MJBaseRespRc.class);
        assertTrue(result.OK());
        assertEquals("", result.getDesc());
        assertTrue(parse("{}", MJBaseRespBare.class).OK());
    }

    @Test
    public void resultStatusPrefersDescAndFallsBackToMsg() throws Exception {
        // desc is empty here, so getDesc() falls back to msg, "busy".
        MJBaseRespResult failed = parse("{\"result\":{\"code\":3,\"msg\":\"busy\",\"desc\":\"\"}}", MJBaseRespResult.class);
        assertFalse(failed.OK());
        assertEquals(3, failed.getCode());
        assertEquals("busy", failed.getDesc());
        // When both are present, desc ("d") wins over msg ("m").
        MJBaseRespResult done = parse("{\"result\":{\"code\":0,\"msg\":\"m\",\"desc\":\"d\"}}", MJBaseRespResult.class);
        assertTrue(done.OK());
        assertEquals("d", done.getDesc());
    }

    @Test
    public void malformedJsonIsReportedAs1003() {
        try {
            // The JSON is cut off after "rc":, so parsing throws MJException with code 1003;
            // fail() is reached only if nothing is thrown.
            parse("{\"rc\":", MJBaseRespRc.class);
            fail();
        } catch (MJException e) {
            assertEquals(1003, e.getCode());
        }
    }
}
